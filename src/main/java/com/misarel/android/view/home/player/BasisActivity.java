/*
 * Shows a paged list of case records (医案) fetched from the server, filtered by a department picked
 * from a drop-down popup. Department names arrive as a comma-separated intent extra, with "全部" put
 * first to mean no filter. A filter pick, a filter clear, pull-to-refresh or load-more each set
 * pageOffset and selectedDept and then call requestData. Its response reaches doGetDataSuccess,
 * where an offset of 0 replaces the list and a larger offset appends to it. Tapping a row opens
 * BasisDetailActivity, and the toolbar icon opens SearchActivity.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BasisTypeResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.ContentPopup;
import com.misarel.android.view.home.player.adapter.BasisTypeAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BasisActivity extends BaseActivity implements View.OnClickListener {
    private TextView filterText, deptText;
    private ImageView clearImage, arrowIcon, searchIcon;
    private RecyclerView consiliaRecycler;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout filterContainer;

    private BasisTypeAdapter consiliaAdapter;
    /**
     * One Intent is reused for every search launch; its "type" extra is simply overwritten each
     * time.
     */
    private Intent resultIntent = new Intent();
    private List<BasisTypeResponse.DataBean.Data> consiliaList = new ArrayList<>();   //医案列表
    private List<String> deptNames = new ArrayList<>();   //科目列表数据

    private ContentPopup deptPopup;   //弹出框-科目
    /**
     * An empty string means no department filter and is sent as the "dept" parameter as is.
     */
    private String selectedDept = "";  //选择的科目名称
    /**
     * Counted in items, not pages; it moves in steps of 15 to match the "limit" sent with each
     * request.
     */
    private int pageOffset = 0;   //分页

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_basis, R.string.title_basis);
    }

    @Override
    protected void initView() {
        arrowIcon = (ImageView) findViewById(R.id.iv_down);
        searchIcon = (ImageView) findViewById(R.id.tv_toolbar_right_img);
        searchIcon.setImageResource(R.mipmap.search_curriculum);
        filterContainer = (RelativeLayout) findViewById(R.id.ll_gone);
        deptText = (TextView) findViewById(R.id.tv_hint);
        clearImage = (ImageView) findViewById(R.id.image_gone);
        consiliaRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        filterText = (TextView) findViewById(R.id.tv_item);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        initData();
        setListeners();
    }

    private void initData() {
        consiliaAdapter = new BasisTypeAdapter(this, consiliaList);
        consiliaRecycler.setLayoutManager(new LinearLayoutManager(this));
        consiliaRecycler.setAdapter(consiliaAdapter);
        deptNames.add("全部");
        // A "deptList" of "a,b" gives the popup entries "全部", "a", "b"; a missing or empty extra
        // leaves only "全部".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("deptList"))) {
            deptNames.addAll(Arrays.asList(getIntent().getStringExtra("deptList").split(",")));
        }
        if (deptPopup == null) deptPopup = new ContentPopup(this, deptNames);
        deptPopup.setListener(new ContentPopup.PopupListener() {
            @Override
            public void onConfirm(String selectedPosition) {
                // The offset is reset first, so the response for the new filter replaces the list
                // instead of appending to it.
                pageOffset = 0;
                // "全部" clears the filter and restores the grey style without a clear icon. Any
                // other name becomes the filter and is shown with a "科目:" prefix, an orange
                // background and a clear icon.
                if ("全部".equals(selectedPosition)) {
                    selectedDept = "";
                    filterContainer.setVisibility(View.VISIBLE);
                    filterContainer.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    deptText.setText("全部");
                    deptText.setTextColor(getResources().getColor(R.color.black9));
                    clearImage.setVisibility(View.GONE);
                } else {
                    selectedDept = selectedPosition;
                    deptText.setText("科目:" + selectedPosition);  // 选择的科目
                    filterContainer.setBackgroundColor(getResources().getColor(R.color.FFF9ED));  //改变背景色-淡橘色
                    clearImage.setVisibility(View.VISIBLE);
                    deptText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                }
                requestData();
            }

            @Override
            public void onSelectionChanged(String selectedPosition) {}

            @Override
            public void onDismiss() {}
        });
        filterContainer.setVisibility(View.VISIBLE);
        filterContainer.setBackgroundColor(getResources().getColor(R.color.F5F5F5));

        deptText.setText("全部");
        deptText.setTextColor(getResources().getColor(R.color.black9));
        clearImage.setVisibility(View.GONE);
        //网络加载数据
        requestData();
    }


    // 网络请求
    private void requestData() {
        HttpParams params = new HttpParams();
        // Each request carries the stored token, the current department, a page size of 15 and the
        // item offset. The reply is parsed as BasisTypeResponse, the type that doGetDataSuccess
        // checks for.
        params.put("token", StoragePaths.authToken);
        params.put("dept", selectedDept);  //科目 (选择的科目名称)
        params.put("limit", 15);
        params.put("start", pageOffset);
        getDataFromServer("https://api.clinic.example:8443/api/college/consilia/list", params, BasisTypeResponse.class, false, null);
    }

    private void setListeners() {
        filterText.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        consiliaAdapter.setListener(new BasisTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intentTo = new Intent(mContext, BasisDetailActivity.class);  //查看医案详情
                // The row's name goes to the detail screen as its title, along with the row's id.
                intentTo.putExtra("title", consiliaList.get(position).getName());
                intentTo.putExtra("id", consiliaList.get(position).getId());
                mContext.startActivity(intentTo);
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {   //上拉加载更多
                // Load-more advances by one page of 15 before requesting, and the footer is closed
                // as soon as the request call returns.
                pageOffset += 15;
                requestData();
                BasisActivity.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {   //下拉刷新
                pageOffset = 0;
                requestData();
                BasisActivity.this.refreshLayout.finishRefresh();
            }
        });
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BasisTypeResponse) {
            BasisTypeResponse dr = (BasisTypeResponse) response;   //医案 获取列表数据
            // The first page replaces everything shown before, which is why every filter change
            // and refresh resets pageOffset to 0.
            if (pageOffset == 0) {   //（第一页时，清除之前的数据）
                consiliaList.clear();
            }
            // When the list already holds as many rows as the server total, nothing is appended.
            // With a total of 30 and 30 rows from two pages, a third load-more adds nothing. A
            // total of 0 on an emptied first page also ends here.
            if (dr.getData() != null && dr.getData().getTotal() == consiliaList.size()) {   //(加载的数据总数和总条数一样不再添加)
                consiliaAdapter.notifyDataSetChanged();
                return;
            }
            // The page is appended only when data and its content list are both non-null.
            if (dr != null && dr.getData()!=null && dr.getData().getContentList() != null) {
                consiliaList.addAll(dr.getData().getContentList());
            }
            consiliaAdapter.notifyDataSetChanged();
        }
    }


    // 请求失败提示
    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        // A failed load-more steps the offset back so the same page is asked for again.
        if (pageOffset >= 15) {
            pageOffset -= 15;
        }
        ToastUtils2.showToast(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item:
                // The filter text toggles the popup, and the arrow points up while the popup is
                // open.
                if (deptPopup != null && deptPopup.isShowing()) {
                    deptPopup.dismiss();
                    arrowIcon.setImageResource(R.mipmap.icon_down);   //箭头朝下展示
                } else {
                    arrowIcon.setImageResource(R.mipmap.icon_up);  //箭头朝上展示
                    deptPopup.showAsDropDown(filterText, 0, 30);
                }
                break;

            case R.id.image_gone:
                // The clear icon drops the filter, clears the popup's selection, restores the grey
                // "全部" style and reloads from offset 0.
                selectedDept = "";
                pageOffset = 0;
                if (deptPopup != null) {
                    deptPopup.clearSelection();
                }
                filterContainer.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                deptText.setText("全部");
                deptText.setVisibility(View.VISIBLE);
                deptText.setTextColor(getResources().getColor(R.color.black9));
                clearImage.setVisibility(View.GONE);
                requestData();
                break;

            case R.id.tv_toolbar_right_img:  // 跳搜索界面
                resultIntent.putExtra("type","医案");
                resultIntent.setClass(this, SearchActivity.class);
                startActivity(resultIntent);
                break;
        }
    }

    @Override
    protected void titleBackHandle() {
        // Back just finishes, without setting a result.
        finish();
    }
}
