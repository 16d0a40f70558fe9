/*
 * Lists powder-type prescription templates in a pull-to-refresh list that pages by row offset and
 * can filter by name. Each request goes through requestWithResponse. onResponseSuccess merges the
 * returned rows into prescriptionList, replacing them at offset 0 and appending at any other
 * offset, and a delete response triggers a reload from offset 0. The host activity supplies the
 * template type through reloadList, and edits started through startForResult reload the list when
 * they return. The host must be CommonPrescriptionManagerActivitySec, because the scroll handling
 * and result handling cast context to it.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;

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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PowderPrescriptionFragment extends BaseLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set only by reloadList. Every request sends it as "type".
     */
    private String templateType;
    /**
     * Last search text. Refresh and load-more resend it only when it is not empty.
     */
    private String searchName;
    private CommonPrescriptionAdapter adapter;
    private List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionList;
    /**
     * Row offset of the next list request. onResponseSuccess replaces the rows when it is 0 and
     * appends otherwise.
     */
    private int start = 0;
    private List<GetAllMedicineResponse.DataBean> medicineList;

    public static PowderPrescriptionFragment newInstance () {
        return new PowderPrescriptionFragment ();
    }

    @Override
    protected void initData () {
        // The first load carries no start or name. start is still 0, so the response replaces any
        // rows present.
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        httpParams.put ("handleType", "powder");
        requestWithResponse("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    @Override
    protected void initView () {
        refreshLayout = rootView.findViewById (R.id.refreshLayout);
        recyclerView = rootView.findViewById (R.id.item_recyclerview);
        recyclerView.setLayoutManager (new LinearLayoutManager(context));
        prescriptionList = new ArrayList<> ();
        adapter = new CommonPrescriptionAdapter (prescriptionList, this);
        recyclerView.setAdapter (adapter);
        recyclerView.setItemAnimator (new DefaultItemAnimator ());
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page starts after the rows already received.
                start = prescriptionList.size();
                // With 10 rows shown, the request asks from offset 10 and the result is appended.
                // The footer closes right after the request is sent.
                requestList ();
                PowderPrescriptionFragment.this.refreshLayout.finishLoadMore ();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Offset 0 makes the response replace the rows instead of adding to them.
                start = 0;
                requestList ();
                PowderPrescriptionFragment.this.refreshLayout.finishRefresh ();
            }
        });
        // Vertical scrolling disables tab switching in the host activity until the scroll state changes
        recyclerView.addOnScrollListener (new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
                if (dy != 0) {
                    ((CommonPrescriptionManagerActivitySec)context).tabEnabled = false;
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged (recyclerView, newState);
                ((CommonPrescriptionManagerActivitySec)context).tabEnabled = true;
            }
        });
    }

    /**
     * position must be a valid index in prescriptionList. The BaseResponse result falls into the
     * else branch of onResponseSuccess, which reloads from offset 0.
     */
    public void deleteTemplate(int position) {
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("id", prescriptionList.get (position).getId ());
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/delete", httpParams, BaseResponse.class, true, null);
    }

    private void requestList () {
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        httpParams.put ("start", start);
        httpParams.put ("handleType", "powder");
        // No name is sent when the search text is empty, so paging covers the full list.
        if (!TextUtils.isEmpty (searchName))
            httpParams.put ("name", searchName);
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    public void searchByName (String text) {
        this.searchName = text;
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        // The offset is reset so that the results replace the rows on screen.
        start = 0;
        httpParams.put ("start", start);
        httpParams.put ("handleType", "powder");
        // An empty text is still sent, as an empty name.
        if (!TextUtils.isEmpty (text)) {
            httpParams.put ("name", text);
        } else {
            httpParams.put ("name", "");
        }
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * With toSearch true this only records the type for later requests. Otherwise start goes to 0
     * and the rows are cleared before an unpaged request, so the response fills an empty list.
     */
    public void reloadList (boolean toSearch, String templateType) {
        this.templateType = templateType;
        if (!toSearch) {
            start = 0;
            prescriptionList.clear ();
            adapter.notifyDataSetChanged ();
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", this.templateType);
            httpParams.put ("handleType", "powder");
            requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess (E response) {
        if (response instanceof CommonPrescriptionResponse) {
            // For example, a refresh with 25 rows shown drops those 25 before the first page is
            // added.
            if (start == 0 && prescriptionList.size () > 0) {
                prescriptionList.clear ();
                adapter.notifyDataSetChanged ();
            }
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData ();
            // A missing data object leaves the rows untouched. An empty page still notifies the
            // adapter.
            if (data != null) {
                if (data.getRows () != null && data.getRows ().size () > 0) {
                    prescriptionList.addAll (data.getRows ());
                    adapter.setPageType (templateType);
                    adapter.notifyDataSetChanged ();
                } else {
                    adapter.notifyDataSetChanged ();
                }
            }
        } else {
            // Only deleteTemplate asks for a non-list response here, so this branch reloads after
            // a delete, from offset 0.
            start = 0;
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", templateType);
            httpParams.put ("handleType", "powder");
            requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // 10000 matches startForResult. On result 10200 the list reloads from offset 0 without the
        // name filter. A "handlerType" extra, when present, selects that tab in the host.
        if (requestCode == 10000) {
            if (resultCode == 10200) {
                start = 0;
                HttpParams httpParams = new HttpParams ();
                httpParams.put ("token", StoragePaths.authToken);
                httpParams.put ("type", templateType);
                httpParams.put ("handleType", "powder");
                requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
                if (data != null) {
                    String resultType = data.getStringExtra ("handlerType");
                    ((CommonPrescriptionManagerActivitySec) context).selectTab (resultType);
                }
            }
        }
    }

    public void startForResult (Intent intent) {
        startActivityForResult (intent, 10000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select_gaofang;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        // The adapter check skips visibility changes that arrive before initView has built the
        // adapter. The "medicine" preference holds a JSON list, which is parsed and passed to the
        // adapter. An empty preference changes nothing.
        if (isVisibleToUser && adapter != null) {
            String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
            if (!TextUtils.isEmpty (medicine)) {
                medicineList = JsonUtils.jsonToList(medicine, GetAllMedicineResponse.DataBean.class);
                adapter.setMedicineList (medicineList);
            }
        }
    }
}
