/*
 * Shows a paged list of items fetched fifteen at a time from the goods list endpoint, optionally
 * filtered by a category chosen in a drop-down popup. initView looks up the views, then initData
 * builds the category options, popup and adapter and fires the first request; only after that does
 * setListener wire the clicks, so the popup and adapter exist before listeners are attached to
 * them. Every request reads the shared startNum and group_name fields. Filter changes and
 * pull-to-refresh reset startNum to 0, load-more advances it by 15, and the success callback
 * clears the list when the offset is 0 and appends otherwise. Tapping a row opens the detail
 * screen with that row's name and id.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ProvenanceAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BasisResponse;
import com.misarel.android.common.bean.PrescriptionsResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.ContentPopup;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 中成药列表，可按分类筛选并分页加载
 */

public class ZCYMedicineActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProvenanceAdapter adapter;
    private List<BasisResponse> medicineList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * One Intent object is reused for both the search and the detail launches, so extras put by an
     * earlier tap stay on it for the next launch.
     */
    private Intent intent = new Intent();
    /**
     * Offset of the first item to request. It moves in steps of the page size 15 (0, 15, 30, ...),
     * and a value of 0 makes the next reply replace the list rather than extend it.
     */
    private int startNum = 0;
    private ImageView iv_right;
    /**
     * Category sent as groupName; the empty string stands for the 全部 choice.
     */
    private String group_name = "";
    private TextView tv_hint;
    private ImageView image_gone;
    private ImageView iv_down;
    private ContentPopup popup;
    /**
     * Options shown in the popup, with 全部 added first and then the categories passed in by the
     * caller.
     */
    private List<String> list = new ArrayList<String>();
    private TextView tv_item;
    private RelativeLayout ll_gone;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_zcy_medicine,R.string.title_zcy_medicine);
    }

    @Override
    protected void initView() {
        iv_down = findViewById(R.id.iv_down);
        iv_right = findViewById(R.id.tv_toolbar_right_img);
        iv_right.setImageResource(R.mipmap.search_curriculum);
        ll_gone = findViewById(R.id.ll_gone);
        tv_hint = findViewById(R.id.tv_hint);
        image_gone = findViewById(R.id.image_gone);
        recyclerView = findViewById(R.id.recyclerView);
        tv_item = findViewById(R.id.tv_item);
        refreshLayout = findViewById(R.id.item_swiperefreshlayout);
        initData();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_toolbar_right_img:
                intent.putExtra("type","中成药");
                intent.setClass(this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.image_gone:
                // Clearing the filter mirrors choosing 全部 in the popup, and it also clears the
                // popup's selection so the old category no longer shows as chosen.
                group_name = "";
                startNum = 0;
                if (null != popup){
                    popup.clearSelection();
                }
                ll_gone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                tv_hint.setText("全部");
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setTextColor(getResources().getColor(R.color.black9));
                image_gone.setVisibility(View.GONE);
                getData();
                break;
            case R.id.tv_item:
                // The tap toggles the popup and swaps the arrow icon to match its open or closed
                // state.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    iv_down.setImageResource(R.mipmap.icon_down);
                } else {
                    iv_down.setImageResource(R.mipmap.icon_up);
                    popup.showAsDropDown(tv_item, 0, 30);
                }
                break;
            default:
                break;
        }
    }

    private void setListener() {
        tv_item.setOnClickListener(this);
        image_gone.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        popup.setListener(new ContentPopup.PopupListener() {
            @Override
            public void onConfirm(String selectedItem) {
                // Any confirmed choice restarts from the first page, so the reply replaces the
                // current list.
                startNum = 0;
                if ("全部".equals(selectedItem)) {
                    group_name = "";
                    ll_gone.setVisibility(View.VISIBLE);
                    ll_gone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
                    tv_hint.setText("全部");
                    tv_hint.setTextColor(getResources().getColor(R.color.black9));
                    image_gone.setVisibility(View.GONE);
                } else {
                    // A real category both filters the request and switches the bar to its
                    // highlighted look with the clear button image_gone.
                    group_name = selectedItem;
                    tv_hint.setText("分类:" + selectedItem);

                    ll_gone.setBackgroundColor(getResources().getColor(R.color.FFF9ED));
                    image_gone.setVisibility(View.VISIBLE);
                    tv_hint.setTextColor(getResources().getColor(R.color.shape_status_bg));
                }
                getData();

            }

            @Override
            public void onSelectionChanged(String selectedItem) {
            }

            @Override
            public void onDismiss() {
            }
        });

        adapter.setListener(new ProvenanceAdapter.OnItemClickListener() {
            @Override
            public void onPositionClick(int position) {
                // position indexes medicineList, the same list the adapter was built on, so the
                // tapped row and the entry read here match.
                intent.putExtra("title",medicineList.get(position).getName());
                intent.putExtra("id",medicineList.get(position).getId());
                intent.setClass(ZCYMedicineActivity.this,ZCYMedicineDetailActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                startNum = 0;
                getData();
                ZCYMedicineActivity.this.refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // The offset advances to the next page before it is requested; if that request
                // fails, doGetErrorData steps the offset back.
                startNum += 15;
                getData();
                ZCYMedicineActivity.this.refreshLayout.finishLoadMore();
            }
        });
    }

    private void initData() {
        // The deptList extra is a comma-separated string, so "A,B" gives the options 全部, A, B. A
        // missing or empty extra leaves only 全部.
        list.add("全部");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("deptList"))) {
            List<String> stringList = Arrays.asList(getIntent().getStringExtra("deptList").split(","));
            list.addAll(stringList);
        }
        if (null == popup) {
            popup = new ContentPopup(this, list);
        }
        adapter = new ProvenanceAdapter(medicineList,"药材");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        ll_gone.setVisibility(View.VISIBLE);
        ll_gone.setBackgroundColor(getResources().getColor(R.color.F5F5F5));
        tv_hint.setText("全部");
        tv_hint.setTextColor(getResources().getColor(R.color.black9));
        image_gone.setVisibility(View.GONE);
        // The first load uses offset 0 and no category.
        getData();
    }

    private void getData(){
        HttpParams params = new HttpParams();
        // start and limit ask for one page of 15 items beginning at startNum; groupName is empty
        // when no category is chosen.
        params.put("token", StoragePaths.authToken);
        params.put("groupName",group_name);
        params.put("start",startNum);
        params.put("limit",15);
        getDataFromServer("https://app.clinic.example:8443/api/college/goods/list",params, PrescriptionsResponse.class,false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // An offset of 0 means a fresh load, so the old rows are dropped before the reply is
        // added.
        if (startNum == 0){
            medicineList.clear();
        }
        PrescriptionsResponse prescriptionsResponse = (PrescriptionsResponse) response;
        // When the server's total already equals the number of rows held, the reply adds nothing.
        // For example, total 30 with 30 rows after two pages means a further load-more only
        // refreshes the view. On a fresh load with total 0, this branch shows the emptied list.
        if (prescriptionsResponse.getData() != null && prescriptionsResponse.getData().getTotal() == medicineList.size()){
            adapter.notifyDataSetChanged();
        }else {
            if (prescriptionsResponse != null && prescriptionsResponse.getData() != null && prescriptionsResponse.getData().getContentList() != null) {
                // Each content item is copied into a BasisResponse of id, name and provenance, the
                // element type of the list the adapter shows.
                for (int i = 0; i < prescriptionsResponse.getData().getContentList().size(); i++) {
                    BasisResponse basisResponse = new BasisResponse(prescriptionsResponse.getData().getContentList().get(i).getId(),prescriptionsResponse.getData().getContentList().get(i).getName(),prescriptionsResponse.getData().getContentList().get(i).getProvenance());
                    medicineList.add(basisResponse);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void doGetErrorData(String exception) {
        super.doGetErrorData(exception);
        // Only a load-more request runs with a non-zero offset, so step back to the page that failed.
        if (startNum >= 15) {
            startNum -= 15;
        }
        ToastUtils2.show(exception);
    }
}
