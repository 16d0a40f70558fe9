/*
 * Lists one doctor's prescription records for a salesperson, ten per page, with a slide-in name
 * search and paid, unpaid and all filters. setupAdapter reads the doctor and range from the
 * launching intent, binds the shared rows list to the adapter and makes the first request. Every
 * query goes through loadPrescriptions, which sends the current offset, status, searchName and
 * range. doGetDataSuccess clears rows when offset is 0 and appends otherwise. Search, filter
 * changes and loadData reset offset to 0 before requesting, while hideLoadingFooter advances it by
 * one page, so offset decides whether a reply replaces or extends the list.
 */
package com.misarel.android.view.extension;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SaleUnderDoctorCountDetailAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SaleUnderDoctorCountDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SalesManPrescriptionInfoActivity extends BaseRecyclerViewActivity implements View.OnClickListener {
    private ImageView backButton, searchButton;
    private TextView titleView;
    /**
     * Launch extras. timeStamp becomes empty when absent, and startTime and endTime both become
     * empty when no start is given.
     */
    private String doctorNo, doctorName, startTime, endTime,timeStamp;
    /**
     * Row index of the next page, sent as start; it moves in steps of 10, matching the limit sent.
     */
    private int offset = 0;
    private DisplayMetrics screenMetrics;
    private EditText searchEdit;
    private RelativeLayout titleLayout;
    private LinearLayout searchLayout;
    /**
     * Name filter sent with every request; changed only by a search action on the keyboard.
     */
    private String searchName = "";
    /**
     * Backing list owned by this activity and shared by reference with the adapter, so it is
     * changed in place and the adapter is then notified.
     */
    private List<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> rows;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sale_related_doctor_statistics_detail);
    }


    @Override
    protected void setupAdapter() {
        Intent intent = getIntent();
        timeStamp = intent.getStringExtra("timeStamp");
        doctorNo = intent.getStringExtra("doctorNo");
        doctorName = intent.getStringExtra("doctorName");
        startTime = intent.getStringExtra("starTime");
        endTime = intent.getStringExtra("endTime");

        // The screen width is used as the off-screen distance for the search panel slide.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screenMetrics);
        if (timeStamp == null){
            timeStamp = "";
        }
        // Only startTime is checked; when it is empty endTime is cleared too, so loadPrescriptions
        // sends either both bounds or neither.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "";
            endTime = "";
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_visit_manager).setOnClickListener(this);
        titleView.setText(doctorName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        enableLoadMoreOnScroll(true);
        rows = new ArrayList<>();
        loadMoreAdapter = new SaleUnderDoctorCountDetailAdapter(rows);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state above idle (dragging or settling) means the list is moving, which
                // slides the search panel away.
                if (newState > 0) {
                    hideSearchPanel();
                }
            }
        });
        // The first request runs with status already empty from its field initializer, which asks
        // for all records.
        loadPrescriptions();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A search action stores the text, even when empty, and restarts from the first
                // page; returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName = searchEdit.getText().toString();
                    offset = 0;
                    loadPrescriptions();
                }
                return false;
            }
        });

        final TextView completePayTv = (TextView) findViewById(R.id.completepay_tv);
        final TextView noPayTv = (TextView) findViewById(R.id.nopay_tv);
        final TextView allTv = (TextView) findViewById(R.id.all_tv); //全部

        // Each filter button sets status, reloads from page one through loadData and restyles all
        // three buttons so only the chosen one is highlighted.
        completePayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "completepay";
                loadData();
                completePayTv.setTextColor(Color.WHITE);
                noPayTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                allTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                completePayTv.setBackgroundResource(R.drawable.shape_login_btn);
                noPayTv.setBackgroundResource(R.drawable.shape_open_prescription);
                allTv.setBackgroundResource(R.drawable.shape_open_prescription);
            }
        });
        noPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "nopay";
                loadData();
                noPayTv.setTextColor(Color.WHITE);
                completePayTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                allTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                noPayTv.setBackgroundResource(R.drawable.shape_login_btn);
                completePayTv.setBackgroundResource(R.drawable.shape_open_prescription);
                allTv.setBackgroundResource(R.drawable.shape_open_prescription);
            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "";
                loadData();
                allTv.setTextColor(Color.WHITE);
                completePayTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                noPayTv.setTextColor(getResources().getColor(R.color.shape_status_bg));
                allTv.setBackgroundResource(R.drawable.shape_login_btn);
                completePayTv.setBackgroundResource(R.drawable.shape_open_prescription);
                noPayTv.setBackgroundResource(R.drawable.shape_open_prescription);
            }
        });

    }


    /**
     * Filter sent to the server: completepay, nopay, or empty for all; it is set only by the three
     * filter buttons.
     */
    String status = "";

    @Override
    protected void loadData() {
        offset = 0;
        loadPrescriptions();
    }

    private void hideSearchPanel() {
        // Slides the panel one screen width to the right. The title is shown again and the panel
        // hidden only when the animation ends, so the panel stays visible while it moves.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(searchLayout, "translationX", 0, screenMetrics.widthPixels);
        moveOut.setDuration(300);
        moveOut.start();
        moveOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void showSearchPanel() {
        // Reverse of hideSearchPanel; onClick makes the panel visible and hides the title before
        // this runs.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(searchLayout, "translationX", screenMetrics.widthPixels, 0);
        moveIn.setDuration(300);
        moveIn.start();

    }

    private void loadPrescriptions() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("timeStamp",timeStamp);
        // The range is left out of the request when startTime is empty.
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime",startTime);
            params.put("endTime",endTime);
        }
        params.put("doctorNo",doctorNo);
        params.put("status", status);
        // With limit 10, start 0 asks for rows 1 to 10 and start 10 for rows 11 to 20.
        params.put("start", offset);
        params.put("name",searchName);
        params.put("limit", 10);
        getDataFromServer("https://app.clinic.example:8443/api/repere/prescriptionDetail", params, SaleUnderDoctorCountDetailResponse.class, true,null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                searchLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                showSearchPanel();
                break;
            case R.id.tv_visit_manager:
                // Builds a minimal visit record holding just the doctor's name and number for the
                // visit record screen.
                SalesManDoctorVisitRecordResponse.DataBean dataBean = new SalesManDoctorVisitRecordResponse.DataBean();
                dataBean.setDoctorName(doctorName);
                dataBean.setDoctorNo(doctorNo);
                Intent intent = new Intent(mContext,SalesManVisitRecordActivity.class);
                intent.putExtra("dataBean",dataBean);
                startActivity(intent);
                break;
        }
    }



    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SaleUnderDoctorCountDetailResponse) {
            // An offset of 0 means a fresh query, so old rows are dropped before the reply is
            // added.
            if (offset == 0) {
                //刷新所做的操作
                if (rows.size() > 0) {
                    rows.clear();
                }
            }
            if (response != null) {
                SaleUnderDoctorCountDetailResponse detailResponse = (SaleUnderDoctorCountDetailResponse) response;
                if (detailResponse.getData() != null) {
                    List<SaleUnderDoctorCountDetailResponse.DataBean.RowsBean> detailList = detailResponse.getData().getRows();
                    if (detailList != null && detailList.size() > 0) {
                        rows.addAll(detailList);
                        // A full page of 10 means more rows may exist, so load-more is turned back
                        // on. A shorter page leaves it off, since hideLoadingFooter switched it
                        // off before requesting.
                        if (detailList.size() >= 10) {
                            setLoadMoreEnabled(true);
                        }
                    } else {
                        loadMoreAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Notifies even when the reply carries no rows, so a cleared list is redrawn empty.
            loadMoreAdapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void hideLoadingFooter() {
        // Moves to the next page and blocks further load-more triggers until doGetDataSuccess
        // receives a full page.
        offset += 10;
        setLoadMoreEnabled(false);
        loadPrescriptions();
    }
}
