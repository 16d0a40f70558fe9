/*
 * Shows paged statistics by doctor in one of two modes, chosen by the "type" intent extra. In
 * "setf" mode it is a landscape list inside refreshLayoutFu. Any other value gives a list inside
 * refreshLayout whose first row is a fixed column-title row. Both modes share pageStart,
 * requestParams and requestStatistics: refresh resets to page 0 with an empty name, load-more
 * advances 20 rows, and a search resets to page 0 with the typed name. doGetDataSuccess appends
 * each page until one with fewer than 20 rows arrives; setfFullPage then stops further appends
 * until the next reset.
 */
package com.misarel.android.view.extension;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.SaleAdapter;
import com.misarel.android.adapter.SetFListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.SetFResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class SaleManBindSetFActivity extends BaseActivity {

    /**
     * Rows for "setf" mode.
     */
    private List<SetFResponse.DataBean.Data> setfRows = new ArrayList<>();
    /**
     * Rows for the other mode. After the first page, index 0 is the title row added in
     * doGetDataSuccess.
     */
    private List<SetFResponse.DataBean.Data> drugRows = new ArrayList<>();

    private int pageStart = 0;
    /**
     * Becomes true once a page with fewer than 20 rows has been appended. It blocks later pages
     * until a response arrives with pageStart back at 0.
     */
    private boolean setfFullPage = false;
    /**
     * Ensures the title row is inserted only once per reset.
     */
    private boolean drugHeaderAdded = false;

    private SetFResponse setfResponse;
    private SetFListAdapter setfAdapter;
    private SaleAdapter drugAdapter;

    private EditText searchEdit;
    private ImageView clearIcon;
    private TextView searchHint;
    private TextView titleText;

    private LinearLayout setfLayout;
    private RecyclerView setfRecycler;
    private RecyclerView numRecycler;

    private SmartRefreshLayout refreshLayout;
    private SmartRefreshLayout refreshLayoutFu;

    /**
     * Reused for every request. put replaces the same keys each time, so only the latest start and
     * name are sent.
     */
    private HttpParams requestParams = new HttpParams();

    // 按医生姓名分页请求统计数据
    private void requestStatistics(String keyword) {
        // The token is the one stored in StoragePaths when login succeeded.
        requestParams.put("token", StoragePaths.authToken);
        requestParams.put("start", pageStart);
        requestParams.put("doctorName", keyword);
        getDataFromServer("https://app.clinic-api.example:8443/api/repere/plasterStatistics", requestParams, SetFResponse.class, true, null);
    }

    private void initData(){
        // The first request uses page 0 and an empty name, so doGetDataSuccess starts from cleared
        // rows.
        requestStatistics("");
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        refreshLayoutFu.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayoutFu.setRefreshFooter(new ClassicsFooter(mContext));
        // Both refresh layouts get listeners, but initView makes only one of them visible.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener(){
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances by the 20-row page size checked in doGetDataSuccess, so the third page
                // starts at 40. Paging keeps the search text; refresh queries with an empty name.
                pageStart = pageStart+20;
                requestStatistics(searchEdit.getText().toString().trim());
                SaleManBindSetFActivity.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes doGetDataSuccess clear the rows and the full-page flag. The
                // search text is not sent.
                pageStart = 0;
                requestStatistics("");
                SaleManBindSetFActivity.this.refreshLayout.finishRefresh();
            }
        });

        refreshLayoutFu.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener(){
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageStart = pageStart+20;
                requestStatistics(searchEdit.getText().toString().trim());
                SaleManBindSetFActivity.this.refreshLayoutFu.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageStart = 0;
                requestStatistics("");
                SaleManBindSetFActivity.this.refreshLayoutFu.finishRefresh();
            }
        });
    }
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SetFResponse) {
            // This check must match the choice in initView, because only that mode's adapter is
            // created.
            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("type")) && this.getIntent().getStringExtra("type").equals("setf")) {
                // pageStart 0 marks a fresh list, so the old rows and the full flag are dropped
                // first.
                if(pageStart == 0) {
                    setfFullPage = false;
                    setfRows.clear();
                }

                setfResponse = (SetFResponse) response;
                // With no rows in the response, the list is redrawn unchanged.
                if (setfResponse == null || setfResponse.getData() == null || setfResponse.getData().getRows() == null) {
                    setfAdapter.notifyDataSetChanged();
                }else {
                    if(setfResponse.getData().getRows().size() > 0) {
                        if (!(setfResponse.getData().getRows().size() < 20) || setfFullPage) {

                        } else {
                            setfFullPage = true;
                            setfRows.addAll(setfResponse.getData().getRows());

                        }
                        if (!setfFullPage) {
                            setfRows.addAll(setfResponse.getData().getRows());
                        }
                        setfAdapter.notifyDataSetChanged();
                    }else{
                        setfAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Besides the rows and the full flag, this mode also resets the title-row flag.
                if(pageStart == 0) {
                    setfFullPage = false;
                    drugHeaderAdded = false;
                    drugRows.clear();
                }

                setfResponse = (SetFResponse) response;
                // 添加标题行
                if(!drugHeaderAdded) {
                    drugHeaderAdded = true;
                    SetFResponse.DataBean.Data headerItem = new SetFResponse.DataBean.Data(
                            "医生姓名", "膏方金额", "", "", "", "", "其他剂型金额", ""
                    );
                    drugRows.add(headerItem);
                }

                if(setfResponse == null || setfResponse.getData() == null || setfResponse.getData().getRows() == null) {
                    drugAdapter.notifyDataSetChanged();
                }else {
                    // Same rule as the "setf" branch. For example, pages of 20 and then 5 rows
                    // give 26 entries, including the title row, and later pages add nothing.
                    if (setfResponse.getData().getRows().size() < 20) {
                        if (!setfFullPage) {
                            setfFullPage = true;
                            drugRows.addAll(setfResponse.getData().getRows());
                        }
                    }

                    if (!setfFullPage) {
                        drugRows.addAll(setfResponse.getData().getRows());
                    }
                    drugAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        // The error message is also shown as a toast.
        ToastUtils2.showMessage(message);
    }

    @Override
    protected void initView() {
        searchEdit = findViewById(R.id.search_tv);
        clearIcon = findViewById(R.id.shape_left);
        searchHint = findViewById(R.id.shape_center);
        titleText = findViewById(R.id.tv_toolbar_title);

        refreshLayoutFu = findViewById(R.id.refreshLayout_fu);
        refreshLayout = findViewById(R.id.refreshLayout);

        setfLayout = findViewById(R.id.ll_sale_setf);
        setfRecycler = findViewById(R.id.recyclerView);
        numRecycler = findViewById(R.id.recyclerView_num);


        // Only the chosen mode's adapter is created, so the other adapter field stays null.
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("type")) && this.getIntent().getStringExtra("type").equals("setf")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            titleText.setText("刮刮乐");
            setfLayout.setVisibility(View.VISIBLE);
            setfRecycler.setVisibility(View.VISIBLE);
            refreshLayoutFu.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
            setfAdapter = new SetFListAdapter(setfRows);
            setfRecycler.setLayoutManager(linearLayoutManager);
            setfRecycler.setAdapter(setfAdapter);
        } else {
            titleText.setText("膏方节");
            setfLayout.setVisibility(View.GONE);
            setfRecycler.setVisibility(View.GONE);
            refreshLayoutFu.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
            numRecycler.setLayoutManager(linearLayoutManager);
            drugAdapter = new SaleAdapter(drugRows);
            // Only the second mode draws dividers between rows.
            numRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            numRecycler.setAdapter(drugAdapter);
        }


        // 搜索框焦点变化监听器
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    searchHint.setVisibility(View.GONE);     // 获得焦点时隐藏提示文字
                    clearIcon.setVisibility(View.VISIBLE);   // 显示左侧图标
                } else {
                    searchHint.setVisibility(View.VISIBLE);  // 显示提示文字
                    clearIcon.setVisibility(View.GONE);      // 失焦时隐藏左侧图标
                }
            }
        });

        // 搜索框点击监听器
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is enabled explicitly so a tap can give the field focus and open the
                // keyboard.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, SaleManBindSetFActivity.this.mContext);
            }
        });

        // 搜索框键盘事件监听器
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                try {
                    // Only the search action triggers a query.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // 搜索内容不为空时按医生姓名搜索
                        if (textView.getText().toString() != null) {
                            // Non-empty text resets to page 0 and queries with the trimmed name.
                            // Empty text queries with an empty name at the current pageStart.
                            if (textView.getText().toString().length() > 0) {
                                pageStart = 0;
                                // In "setf" mode drugRows stays empty, so the null drugAdapter is
                                // never reached here.
                                if (drugRows.size() > 0) {
                                    drugRows.clear();
                                    drugAdapter.notifyDataSetChanged();
                                }
                                requestStatistics(textView.getText().toString().trim());
                                KeyboardUtils.hideKeyboardFromView(searchEdit, SaleManBindSetFActivity.this.mContext);
                            } else {
                                requestStatistics("");
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Returning true consumes every editor action, not only search.
                return true;
            }
        });
        // Runs last, after the refresh layouts and the chosen adapter exist, because the first
        // response and the listeners use them.
        initData();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sale_setf, R.string.title_set_f);
    }
}
