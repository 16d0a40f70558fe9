/*
 * Shows the liquid subset of prescription templates: every list request carries handleType
 * "liquid" along with the token and the current type. initData loads the first rows. Search,
 * refresh and reloads set the start offset to 0 so the response replaces templateRows, while
 * load-more appends from the current row count. Any response other than a template page, such as a
 * delete reply, triggers a first-page reload. The medicine catalog is never fetched here; it is
 * read from the "medicine" preference each time the fragment becomes visible.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.CommonPrescriptionAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class LiquidPrescriptionFragment extends BaseLazyFragment {
    private String searchName;
    private SmartRefreshLayout refreshLayout;
    private CommonPrescriptionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. It is created in initView, so setType, search results
     * and responses need initView to have run first.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> templateRows;
    /**
     * Paging offset: at 0 the next template response replaces templateRows; any other value
     * appends it.
     */
    private int start = 0;

    public static LiquidPrescriptionFragment newInstance() {
        return new LiquidPrescriptionFragment();
    }


    /**
     * Requests a page from start, adding the search term when one is stored.
     */
    private void loadTemplates() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        params.put("handleType","liquid");
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }


    /**
     * The term is kept, so later offset loads through loadTemplates keep filtering. A blank term
     * is sent as an empty name rather than omitted. start is reset to 0, so the results replace the rows.
     */
    public void search(String searchName) {
        this.searchName = searchName;
        start = 0;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        params.put("handleType","liquid");
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        } else {
            params.put("name", "");
        }
        requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * Outside select mode the rows are cleared and the view refreshed at once, then the first page
     * is requested without start or name. start keeps its value, but because the rows are already
     * empty an appended page still shows only the new rows.
     */
    public void setType(boolean isSelectMode, String type) {
        this.type = type;
        if (!isSelectMode) {
            templateRows.clear();
            adapter.notifyDataSetChanged();
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", this.type);
            params.put("handleType","liquid");
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof CommonPrescriptionResponse) {
            // A first-page response clears the existing rows so that reloads do not duplicate
            // them.
            if (start == 0) {
                if (templateRows.size() > 0) {
                    templateRows.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData();
            if (data != null) {
                // Only non-empty pages are appended and pass the type to the adapter; the view is
                // refreshed in either case whenever data is present.
                if (data.getRows() != null && data.getRows().size() > 0) {
                    List<CommonPrescriptionResponse.DataBean.RowsBean> list = data.getRows();
                    templateRows.addAll(data.getRows());
                    adapter.setPageType(type);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // Any other response type, such as the BaseResponse from deleteTemplate, triggers a
            // reload of the first page. That reload sends no start or name.
            start = 0;
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            params.put("handleType","liquid");
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }


    /**
     * Loads the first rows. Unlike loadTemplates, it sends no start, and it sends the name only if
     * a search term is already stored.
     */
    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("handleType","liquid");
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        //创建默认的线性LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The list is created here rather than at the field, and the same instance goes to the
        // adapter, so it must only be changed in place.
        templateRows = new ArrayList<>();
        adapter = new CommonPrescriptionAdapter(templateRows, LiquidPrescriptionFragment.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        //设置 Header
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // 设置 Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // The first callback starts after the rows already received and loads again. The second
        // callback sets start back to 0, so the next response replaces the rows instead of
        // appending.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                start = templateRows.size();
                loadTemplates();
                // The footer is finished right after the request is sent, not when the page
                // arrives.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                start = 0;
                loadTemplates();
                refreshLayout.finishRefresh();
            }
        });

        // Vertical movement sets the host's tabEnabled to false, and any scroll state change sets
        // it back to true. The casts need the context to be CommonPrescriptionManagerActivitySec.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((CommonPrescriptionManagerActivitySec) context).tabEnabled = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy != 0) {
                    ((CommonPrescriptionManagerActivitySec) context).tabEnabled = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by startForResult and the result code 10200.
        if (requestCode == 10000 && resultCode == 10200) {
            // The rows are emptied before the reload, so the response fills a blank list even when
            // start still holds a load-more offset.
            templateRows.clear();
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            params.put("handleType","liquid");
            requestWithResponse("https://api.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
            // handlerType from the returned intent selects the host tab.
            if (data != null) {
                String selectType = data.getStringExtra("handlerType");
                ((CommonPrescriptionManagerActivitySec) context).selectTab(selectType);
            }
        }
    }


    /**
     * Catalog restored from the "medicine" preference, the key CommonPrescriptionFragment writes
     * its flattened catalog to.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;

    /**
     * Each time the fragment becomes visible the cached catalog is read again and handed to the
     * adapter, so a catalog saved in the meantime is picked up. An empty preference leaves the
     * previous list in place.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String map = (String) PreferenceHelper.getPreference(context, "medicine", "");
            if (!TextUtils.isEmpty(map)) {
                medicineList = JsonUtils.fromJsonList(map, GetAllMedicineResponse.DataBean.class);
                adapter.setMedicineList(medicineList);
            }
        }
    }

    /**
     * Deletes by the row's id without storing the position; onResponseSuccess reloads the first
     * page on the reply. pos must be a valid index into templateRows.
     */
    public void deleteTemplate(int pos) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", templateRows.get(pos).getId());
        requestWithResponse("https://api.example:8443/api/template/delete", params, BaseResponse.class, true, null);
    }

    /**
     * Type sent with every list request; it is set only by setType.
     */
    private String type;

    /**
     * Request code 10000 is the one onActivityResult checks.
     */
    public void startForResult(Intent intent) {
        startActivityForResult(intent, 10000);

    }

    /**
     * The layout must contain refreshLayout and item_recyclerview, which initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select_gaofang;
    }


}
