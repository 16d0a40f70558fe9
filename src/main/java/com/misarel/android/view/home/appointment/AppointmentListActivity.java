/*
 * Shows an appointment search screen: submitting a keyword in the search box fetches matching
 * reservations ten rows at a time into a list that the adapter shares. Pull-to-refresh and
 * scrolling to the bottom reuse the last keyword, and `pageStart` decides whether a result
 * replaces or extends the list. Tapping an item's detail action fetches that prescription. Because
 * both requests report through the one `doGetDataSuccess` callback, the response type picks
 * between refreshing the list and opening a preview screen.
 */
package com.misarel.android.view.home.appointment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.MakeAnAppointmentResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.appointment.month.AppointmentAdapter;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private EditText searchEditText;

    private ImageView leftShapeImage;
    private TextView centerTitleView;

    private TextView cancelView;
    /**
     * Row offset sent as "start"; it is reset to 0 for a new search or refresh and advances by 10
     * to match the request's "limit".
     */
    private int pageStart = 0;
    /**
     * Last submitted trimmed search text, reused by refresh and paging; it stays null until the
     * first search, so those actions send nothing before then.
     */
    private String searchKeyword;
    private SmartRefreshLayout refreshLayout;
    private AppointmentAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here plus a notify
     * call is what updates the screen.
     */
    private List<MakeAnAppointmentResponse.DataBean.RowsBean> appointments;

    public AppointmentListActivity() {
        this.appointments = new ArrayList();
    }

    /**
     * Returns without a request when the keyword is null or empty, which is why refresh and paging
     * do nothing before a search. Otherwise it asks for one page starting at `pageStart`.
     */
    protected void loadAppointments(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("searchContent", str);
        httpParams.put("start", this.pageStart);
        httpParams.put("limit", 10);
        getDataFromServer("https://app.service.example:8443/api/reservation/all", httpParams, MakeAnAppointmentResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        if (baseResponse instanceof MakeAnAppointmentResponse) {
            MakeAnAppointmentResponse makeAnAppointmentResponse = (MakeAnAppointmentResponse) baseResponse;
            // A zero offset means a new search or a refresh, so earlier rows are dropped; a later
            // page is appended instead. For example, with pageStart 10 the second page's rows
            // follow the first ten.
            if (this.pageStart == 0) {
                this.appointments.clear();
            }
            // A missing body, missing data, null rows or zero rows adds nothing, but the adapter
            // is still notified so a cleared list shows as empty.
            if (!(makeAnAppointmentResponse == null || makeAnAppointmentResponse.getData() == null || makeAnAppointmentResponse.getData().rows == null || makeAnAppointmentResponse.getData().rows.size() <= 0)) {
                this.appointments.addAll(makeAnAppointmentResponse.getData().rows);
            }
            this.adapter.notifyDataSetChanged();
        } else if (baseResponse instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) baseResponse).getData();
            if (dataBean != null) {
                Intent intent;
                // A classics flag of "s" opens the other preview screen without expecting a
                // result. Every other value opens the online preview with request code 100.
                if ("s".equals(dataBean.getIsClassics())) {
                    intent = new Intent(this, ZfOnlineAppointPreviewActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("change", "change");
                    startActivity(intent);
                    return;
                }
                intent = new Intent(this, OnlineAppointPreviewActivity.class);
                intent.putExtra("dataBean", dataBean);
                intent.putExtra("change", "change");
                startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    protected void doGetErrorData(String str) {
        super.doGetErrorData(str);
        ToastUtils2.showToast(str);
    }

    protected void initView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        this.searchEditText = (EditText) findViewById(R.id.search_tv);
        this.leftShapeImage = (ImageView) findViewById(R.id.shape_left);
        this.centerTitleView = (TextView) findViewById(R.id.shape_center);
        this.cancelView = (TextView) findViewById(R.id.cancel);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        this.adapter = new AppointmentAdapter(this.appointments);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
        // Cancel runs the base title-back handling before closing this screen.
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppointmentListActivity.this.titleBackHandle();
                AppointmentListActivity.this.finish();
            }
        });
        this.searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // While focused, the left icon replaces
                    // the centre title, and losing focus swaps them back.
                    AppointmentListActivity.this.centerTitleView.setVisibility(View.GONE);
                    AppointmentListActivity.this.leftShapeImage.setVisibility(View.VISIBLE);
                    return;
                }
                AppointmentListActivity.this.centerTitleView.setVisibility(View.VISIBLE);
                AppointmentListActivity.this.leftShapeImage.setVisibility(View.GONE);
            }
        });
        this.searchEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Focusability is set again before focus is requested, so a tap always lets the
                // field take input and raises the keyboard.
                AppointmentListActivity.this.searchEditText.setFocusable(true);
                AppointmentListActivity.this.searchEditText.setFocusableInTouchMode(true);
                AppointmentListActivity.this.searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(AppointmentListActivity.this.searchEditText, AppointmentListActivity.this.mContext);
            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                try {
                    // Only the keyboard's search action with non-empty text starts a query; the
                    // listener returns true, so every editor action is treated as handled.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!(textView.getText().toString() == null || textView.getText().toString().length() <= 0)) {
                            // The old results are cleared and drawn right away, so stale rows
                            // don't show while the new request is pending.
                            if (AppointmentListActivity.this.appointments.size() > 0) {
                                AppointmentListActivity.this.appointments.clear();
                                AppointmentListActivity.this.adapter.notifyDataSetChanged();
                            }
                            AppointmentListActivity.this.pageStart = 0;
                            AppointmentListActivity.this.searchKeyword = textView.getText().toString().trim();
                            AppointmentListActivity.this.loadAppointments(AppointmentListActivity.this.searchKeyword);
                            KeyboardUtils.hideKeyboardFromView(AppointmentListActivity.this.searchEditText, AppointmentListActivity.this.mContext);
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
        this.adapter.setOnItemActionListener(new AppointmentAdapter.OnItemActionListener() {
            public void onCancel(int i) {
            }

            public void onConfirm(int i) {
            }

            // Looks up the tapped row's prescription number by adapter position and requests its
            // detail; the result is handled in `doGetDataSuccess`.
            public void onViewDetail(int i) {
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("recordNo", AppointmentListActivity.this.appointments.get(i).prescriptionNo);
                AppointmentListActivity.this.getDataFromServer("https://app.service.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
            }

            public void onViewPatient(int i) {
            }
        });
        this.refreshLayout.setRefreshHeader(new ClassicsHeader(this.mContext));
        // Only the pull-down header is enabled; further pages come from the scroll listener below.
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            public void onRefresh(RefreshLayout layout) {
                AppointmentListActivity.this.pageStart = 0;
                AppointmentListActivity.this.loadAppointments(AppointmentListActivity.this.searchKeyword);
                // The refresh indicator is closed straight after the request is issued, not when
                // its response arrives.
                AppointmentListActivity.this.refreshLayout.finishRefresh();
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                if (AppointmentListActivity.this.appointments != null && AppointmentListActivity.this.appointments.size() != 0) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The next page loads only when the list cannot scroll further down and its
                    // last item is fully visible.
                    // A further page is asked for only once the current one has arrived full.
                    if (!recyclerView.canScrollVertically(1) && linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount() - 1
                            && AppointmentListActivity.this.appointments.size() >= AppointmentListActivity.this.pageStart + 10) {
                        AppointmentListActivity.this.pageStart += 10;
                        AppointmentListActivity.this.loadAppointments(AppointmentListActivity.this.searchKeyword);
                    }

                }
            }
        });
    }

    /**
     * Inflates the search list layout used by the view lookups in `initView`.
     */
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment_list);
    }
}
