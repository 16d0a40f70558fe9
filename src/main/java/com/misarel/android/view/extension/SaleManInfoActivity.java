/*
 * Shows a searchable list of per-doctor counts for one period, fetched from the server and fetched
 * again whenever a period tab is tapped or a search is run. initView reads the period code from
 * the launching intent. initData then builds the list, highlights the matching tab, wires the
 * listeners and sends the first request. Every request carries the current dateType and doctorName
 * fields, so tab clicks, the search box and row clicks share these two fields by reading and
 * writing them. Responses arrive in doGetDataSuccess, which refills the list behind the adapter,
 * and tapping a row opens the prescription screen for that doctor.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.DoctorAchievementAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountResponse;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SaleManInfoActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list, so it is cleared and refilled in place rather than
     * replaced; a new list would not reach the adapter.
     */
    private List<SaleUnderDoctorCountResponse.DataBean> doctorList = new ArrayList<>();
    private DoctorAchievementAdapter adapter;
    private TextView toolbarTitle;
    private EditText searchEditText;
    private TextView monthText, lastMonthText, weekText;
    private LinearLayout monthLayout, lastMonthLayout, weekLayout;
    /**
     * Period code sent as "month" in every request; initView overwrites it from the intent, and
     * later each tab click overwrites it.
     */
    private String dateType = "4";
    /**
     * An empty string is sent when no name was searched; only the search box changes it.
     */
    private String doctorName="";
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_man_info, R.string.title);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SaleUnderDoctorCountResponse) {
            SaleUnderDoctorCountResponse data = (SaleUnderDoctorCountResponse) response;
            // The rows are replaced by the response's; an empty or missing list empties them.
            doctorList.clear();
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                doctorList.addAll(data.getData());
            }
            // Runs after both the clear and the refill, so an empty response also clears the rows
            // on screen.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doGetErrorData(String s) {
        super.doGetErrorData(s);
        // The message is shown as a toast; this method does not touch doctorList, so the rows from
        // the last good response stay on screen.
        ToastUtils2.showToast(s);
    }

    @Override
    protected void initView() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        searchEditText = findViewById(R.id.et_search);
        monthLayout = findViewById(R.id.ll_month);
        lastMonthLayout = findViewById(R.id.ll_lastMonth);
        weekLayout = findViewById(R.id.ll_week);
        monthText = findViewById(R.id.tv_month);
        lastMonthText = findViewById(R.id.tv_lastMonth);
        weekText = findViewById(R.id.tv_week);
        recyclerView = findViewById(R.id.rv_list);
        // Every '0' character is removed from the extra, so "04" becomes "4", the form the switch
        // in initData matches. This must run before initData, which reads dateType for both the
        // tab highlight and the first request.
        dateType = getIntent().getStringExtra("date").replace("0", "");
        initData();
    }

    /**
     * The token, dateType and doctorName are read when the method is called, so callers set
     * dateType or doctorName first and then call this.
     */
    private void requestData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("month", dateType);
        httpParams.put("doctorName", doctorName);
        String url = "https://server.example:8443/api/repere/activity/data";
        // The parsed response comes back through doGetDataSuccess, and a failure comes back
        // through doGetErrorData.
        getDataFromServer(url, httpParams, SaleUnderDoctorCountResponse.class, true, null);
    }

    private void initData() {
        String name = getIntent().getStringExtra("title");
        toolbarTitle.setText(name);
        adapter = new DoctorAchievementAdapter(doctorList);
        recyclerView.setLayoutManager(new LinearLayoutManager(SaleManInfoActivity.this));
        recyclerView.setAdapter(adapter);
        // This only sets tab colours. It matches codes "4", "5" and "6"; any other code leaves all
        // three tabs in the colours from the layout.
        switch (dateType) {
            case "4":
                //本月
                monthText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                lastMonthText.setTextColor(getResources().getColor(R.color.black3));
                weekText.setTextColor(getResources().getColor(R.color.black3));
                break;
            case "5":
                //上月
                monthText.setTextColor(getResources().getColor(R.color.black3));
                lastMonthText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                weekText.setTextColor(getResources().getColor(R.color.black3));
                break;
            case "6":
                monthText.setTextColor(getResources().getColor(R.color.black3));
                lastMonthText.setTextColor(getResources().getColor(R.color.black3));
                weekText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                break;
            default:
                break;
        }
        // The tab listeners highlight their own tab and send "7", "8" or "9". These are not the
        // "4"–"6" codes the switch above matches, so after a click dateType no longer matches any
        // case there.
        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                lastMonthText.setTextColor(getResources().getColor(R.color.black3));
                weekText.setTextColor(getResources().getColor(R.color.black3));
                //本月
                dateType = "7";
                requestData();
            }
        });
        lastMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthText.setTextColor(getResources().getColor(R.color.black3));
                lastMonthText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                weekText.setTextColor(getResources().getColor(R.color.black3));
                //上月
                dateType = "8";
                requestData();
            }
        });
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthText.setTextColor(getResources().getColor(R.color.black3));
                lastMonthText.setTextColor(getResources().getColor(R.color.black3));
                weekText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                dateType = "9";
                requestData();
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends a request; typing in the box does not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank box sets doctorName back to empty, so the next request is sent
                    // without a name.
                    if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                        doctorName=searchEditText.getText().toString();
                    }else {
                        doctorName="";
                    }
                    requestData();
                }
                // Returning false tells the editor the action was not consumed, so its default
                // handling still runs after the request is sent.
                return false;
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               // position indexes doctorList, which is the adapter's own list. The doctor's number
               // and name go to the next screen, with the current dateType passed as "timeStamp".
               Intent intent = new Intent(SaleManInfoActivity.this, SalesManPrescriptionInfoActivity.class);
               intent.putExtra("doctorNo", doctorList.get(position).getDoctorNo());
               intent.putExtra("doctorName", doctorList.get(position).getName());
               intent.putExtra("timeStamp", dateType);
               startActivity(intent);
            }
        });
        // The first request is sent only after all listeners are set, so every later change goes
        // through the same requestData path.
        requestData();
    }

}
