/*
 * Lists capsule prescription templates of one type with pull-to-refresh and load-more, and deletes
 * them on request. Every list request posts token, type and handleType "capsule" to the template
 * list endpoint. Replies reach onResponseSuccess, which empties rows when start is 0 and then
 * appends the page. Any other reply type, such as the delete result, triggers a reload from offset
 * 0. rows and adapter are built in initView, so methods touching them need it to have run. context
 * must be a CommonPrescriptionManagerActivitySec for the casts in the scroll listener and
 * onActivityResult.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class CapsuleTemplateFragment extends BaseLazyFragment {

    /**
     * Set only by search; loadTemplates adds it as "name" to every refresh and load-more, while
     * initData, setType and the reload paths omit it.
     */
    private String keyword;

    public static CapsuleTemplateFragment newInstance() {
        return new CapsuleTemplateFragment();
    }

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommonPrescriptionAdapter adapter;

    /**
     * Rows accumulated since the last offset-0 reply; load-more sends its size as the next offset,
     * so it must hold exactly the rows received.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> rows;

    /**
     * Row offset sent as "start". At 0 a reply replaces rows instead of being appended. Each
     * load-more starts after the rows received, so full pages go 0, 10, 20.
     */
    private int start = 0;

    /**
     * Only request that carries the current start, e.g. start 20 asks for rows from 20 on; name is
     * added only for a non-empty keyword.
     */
    private void loadTemplates() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        params.put("handleType", "capsule");

        if (!TextUtils.isEmpty(keyword)) {
            params.put("name", keyword);
        }

        requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * Stores the keyword so later paged loads reuse it, then requests from offset 0. An
     * empty key still sends "name" as an empty string.
     */
    public void search(String key) {
        keyword = key;
        start = 0;

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("start", start);
        params.put("handleType", "capsule");

        if (!TextUtils.isEmpty(keyword)) {
            params.put("name", keyword);
        } else {
            params.put("name", "");
        }
        requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    private String type;

    /**
     * With status false it empties the list and requests the first page without start or name.
     * Since rows is already empty, the reply fills it even if a load-more left start non-zero.
     * Needs initView to have run.
     */
    public void setType(boolean status, String type) {
        this.type = type;

        if (!status) {
            rows.clear();
            adapter.notifyDataSetChanged();

            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", this.type);
            params.put("handleType", "capsule");
            requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        // With start 0 the old rows are dropped first, so refresh, search and reloads replace the
        // list instead of duplicating it.
        if (response instanceof CommonPrescriptionResponse) {
            if (start == 0 && rows.size() > 0) {
                rows.clear();
                adapter.notifyDataSetChanged();
            }

            CommonPrescriptionResponse.DataBean dataBean = ((CommonPrescriptionResponse) response).getData();
            // An empty page at start 0 leaves the list empty, as after a search with no matches;
            // at a later offset it adds nothing.
            if (dataBean != null) {
                if (dataBean.getRows() != null && dataBean.getRows().size() > 0) {
                    List<CommonPrescriptionResponse.DataBean.RowsBean> data = dataBean.getRows();
                    rows.addAll(dataBean.getRows());
                    adapter.setPageType(type);

                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any other reply, which among this class's requests is the delete result, resets
            // start so the reload's reply clears and refills rows; with 25 rows shown, all 25 go
            // and the first page is shown again.
            start = 0;
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            params.put("handleType", "capsule");
            requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    protected void initData() {
        // First load sends no start; its reply replaces rows because start is still 0.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("type", type);
        params.put("handleType", "capsule");
        requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        rows = new ArrayList<>();
        adapter = new CommonPrescriptionAdapter(rows, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //下拉刷新样式
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        //上拉加载样式
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        //下拉刷新和上拉加载监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // onLoadMore asks for the rows after those already received.
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Offset equals the rows already shown, e.g. 20 rows gives start 20;
                // finishLoadMore is called here, not when the reply arrives.
                start = rows.size();
                loadTemplates();
                refreshLayout.finishLoadMore();
            }

            // onRefresh resets the offset to 0, so the reply replaces the list.
            @Override
            public void onRefresh(RefreshLayout layout) {
                start = 0;
                loadTemplates();
                refreshLayout.finishRefresh();
            }
        });

        // Any scroll state change, including coming to rest, sets the host's tabEnabled true, and
        // each vertical move sets it false, so tabs stay off while the list moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                ((CommonPrescriptionManagerActivitySec) context).tabEnabled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy != 0) {
                    ((CommonPrescriptionManagerActivitySec) context).tabEnabled = false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 10000 from startForResult with result 10200. It reloads from
        // offset 0 without name, while keyword stays stored for later refreshes, then passes the
        // handlerType extra to the host's selectTab if an Intent came back.
        if (requestCode == 10000 && resultCode == 10200) {
            start = 0;
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("type", type);
            params.put("handleType", "capsule");
            requestWithResponse("https://api.clinic.example:8443/api/template/list", params, CommonPrescriptionResponse.class, true, null);

            if (data != null) {
                String handlerType = data.getStringExtra("handlerType");
                ((CommonPrescriptionManagerActivitySec) context).selectTab(handlerType);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, parses the "medicine" preference into a list of
            // GetAllMedicineResponse.DataBean and gives it to the adapter; an empty preference
            // leaves the adapter's previous list.
            String preference = (String) PreferenceHelper.getPreference(context, "medicine", "");
            if (!TextUtils.isEmpty(preference)) {
                medicines = JsonUtils.parseList(preference, GetAllMedicineResponse.DataBean.class);
                adapter.setMedicineList(medicines);
            }
        }
    }

    private List<GetAllMedicineResponse.DataBean> medicines;

    /**
     * position must be within rows or get throws IndexOutOfBoundsException; the BaseResponse reply
     * makes onResponseSuccess reload the list.
     */
    public void deleteTemplate(int position) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", rows.get(position).getId());
        requestWithResponse("https://api.clinic.example:8443/api/template/delete", params, BaseResponse.class, true, null);
    }

    /**
     * Request code 10000 is the one onActivityResult checks.
     */
    public void startForResult(Intent intent) {
        startActivityForResult(intent, 10000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select_gaofang;
    }
}
