/*
 * Shows a paged list of sale records for the "zfId" passed in, limited to one of the last six
 * calendar months, with a total shown above. initData builds six month labels, selects the newest,
 * builds the popup menu from them and requests the first page. Choosing a menu item switches the
 * month and requests again from offset 0. Refresh and load-more use the same request with
 * `pageOffset`, and doGetDataSuccess clears the list at offset 0 and appends otherwise. The
 * toolbar icon opens SearchActivity with the current month and "zfId".
 */
package com.misarel.android.view.home.special;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.SearchListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.SearchActivity;
import com.misarel.android.view.home.special.adapter.SearchResultAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UseDetailActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private TextView totalMoney,dateText;
    private ImageView arrowIcon,searchButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private SearchResultAdapter recordAdapter;
    /**
     * Start index sent as "start". A value of 0 means the next reply replaces the list.
     */
    private int  pageOffset = 0;
    private List<SearchListResponse.DataBean.Data> records = new ArrayList<>();
    /**
     * Month sent as "time", in the form "year-MM" taken from a label, for example "Y-02".
     */
    private String selectedMonth;
    /**
     * Month labels, oldest first. A label's index is also its menu item id.
     */
    private List<String> monthOptions;
    private PopupMenu monthPopup;
    /**
     * Flipped on each tap of the date or arrow; it only chooses which arrow image is shown.
     */
    private boolean expanded;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_use_detail, R.string.activity_use_detail);
    }

    @Override
    protected <E extends BaseResponse> void  doGetDataSuccess(E response) {

        super.doGetDataSuccess(response);
        if (response instanceof SearchListResponse) {
            SearchListResponse searchListResponse = (SearchListResponse) response;
            // Old rows are cleared before checking the reply, so an empty first page empties the
            // list.
            if (pageOffset == 0){
                records.clear();
            }
            if (searchListResponse != null && searchListResponse.getData() != null && searchListResponse.getData().getRows()!=null && searchListResponse.getData().getRows().size() > 0){
                // Once the list holds at least getTotal() rows, further rows are not appended.
                // Returning here also leaves the adapter and the total text as they were for this
                // reply.
                if (records.size() >= searchListResponse.getData().getTotal()) {
                    return;
                }
                records.addAll(searchListResponse.getData().getRows());
                recordAdapter.notifyDataSetChanged();
            }else {
                recordAdapter.notifyDataSetChanged();
            }
            // The total falls back to "0" when the reply carries no other data.
            if (searchListResponse != null && searchListResponse.getData() != null && searchListResponse.getData().getOtherData() != null){
                totalMoney.setText(String.valueOf(searchListResponse.getData().getOtherData().getTotalNum()));
            }else {
                totalMoney.setText("0");
            }

        }
    }


    @Override
    protected void  doGetErrorData(String data) {
        super.doGetErrorData(data);
        ToastUtils2.show(data);
    }

    private void  requestRecords() {

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start",pageOffset);
        // "zfId" defaults to 0 if the extra is missing.
        params.put("zfId",getIntent().getIntExtra("zfId",0));
        params.put("time",selectedMonth);
        params.put("limit",20);
        getDataFromServer("https://server.example:8443/api/doctor/zf/sell/list", params, SearchListResponse.class,false, null);
    }
    @Override
    protected void  initView() {

        searchButton = findViewById(R.id.tv_toolbar_right_img);
        totalMoney = findViewById(R.id.tv_pay_month_money);
        dateText = findViewById(R.id.tv_show_date);
        arrowIcon = findViewById(R.id.iv_icon);
        refreshLayout = findViewById(R.id.item_swiperefreshlayout);

        recyclerView = findViewById(R.id.item_recyclerview);
        initData();
        bindEvents();
    }

    private void  initData() {
        searchButton.setImageResource(R.mipmap.shape_bac);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recordAdapter = new SearchResultAdapter(records);
        recyclerView.setAdapter(recordAdapter);
        Calendar calendar = Calendar.getInstance();
        String oldMonth = String.valueOf(calendar.get(Calendar.YEAR));//获取年份
        int oldYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int oldMonth2 = Calendar.getInstance().get(Calendar.MONTH) + 1;
        monthOptions = new ArrayList<String>(6);
        //添加数据
        for (int i = 0; i <= 5; i++) {
            StringBuilder sb = new StringBuilder();
            // Steps back i months with wrap-around. For example, if the current month is 2, i =
            // 0..5 gives 2, 1, 12, 11, 10 and 9, because (2 - 2 + 12) % 12 is 0 and maps to 12.
            int currentMonth=(oldMonth2-i+12)%12==0?12:(oldMonth2-i+12)%12;
            // The year drops by one once the step back reaches or passes January. With the current
            // month at 2, this happens from i = 2 onward.
            if (oldMonth2 <= i){
                sb.append(oldYear - 1);
            }else {
                sb.append(oldYear);
            }
            // Single-digit months are zero-padded, so the label holds two digits, for example
            // "...年02月".
            if (currentMonth > 9){
                sb.append("年").append(currentMonth).append("月");
            }else {
                sb.append("年").append("0"+currentMonth).append("月");
            }
            // Inserting at index 0 reverses the order, so the current month ends up last.
            monthOptions.add(0, sb.toString());
        }
        // Turns the newest label "Y年02月" into "Y-02-". The lines below cut it at the last "-" to
        // get "Y-02".
        selectedMonth = monthOptions.get(monthOptions.size()-1).replaceAll("年", "-").replaceAll("月", "-");
        dateText.setText(monthOptions.get(monthOptions.size()-1));

        if (!TextUtils.isEmpty(selectedMonth)) {
            selectedMonth = selectedMonth.substring(0, selectedMonth.lastIndexOf("-"));
        }
        // The menu is built after the labels exist, and its item ids are the label indexes.
        setupMonthMenu();
        requestRecords();
    }
    private void  bindEvents() {

        arrowIcon.setOnClickListener(this);
        dateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more starts after the rows already received.
                pageOffset = records.size();
                requestRecords();
                UseDetailActivity.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                pageOffset = 0;
                requestRecords();
                UseDetailActivity.this.refreshLayout.finishRefresh();
            }
        });
    }

    private void  setupMonthMenu() {

        monthPopup = new PopupMenu(this, dateText, -2);
        monthPopup.getMenuInflater().inflate(R.menu.city, monthPopup.getMenu());
        monthPopup.setOnMenuItemClickListener(this);
        for (int i = 0; i < monthOptions.size(); i++) {
            // Each item's id is its index in monthOptions, which onMenuItemClick uses to find the
            // label.
            monthPopup.getMenu().add(0, i, 0, monthOptions.get(i));
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_icon:
            case R.id.tv_show_date:
                // Each tap flips the arrow image and opens the month menu.
                if (!expanded) {
                    expanded = true;
                    arrowIcon.setImageResource(R.drawable.icon_detail_down);
                } else {
                    expanded = false;
                    arrowIcon.setImageResource(R.drawable.icon_detail_up);
                }
                if (monthPopup != null) {
                    monthPopup.show();
                }

                break;
            case R.id.tv_toolbar_right_img:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                intent.putExtra("type", "学生名");
                intent.putExtra("date", selectedMonth);
                intent.putExtra("zfId",getIntent().getIntExtra("zfId",0));
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Uses the same conversion as initData. The label "Y年11月" becomes "Y-11", and paging
        // restarts from 0.
        selectedMonth = (monthOptions.get(menuItem.getItemId()).replaceAll("年", "-").replaceAll("月", "-"));
        dateText.setText(monthOptions.get(menuItem.getItemId()));
        pageOffset = 0;
        if (!TextUtils.isEmpty(selectedMonth)) {
            selectedMonth = selectedMonth.substring(0, selectedMonth.lastIndexOf("-"));
        }

        requestRecords();
        return true;
    }

}
