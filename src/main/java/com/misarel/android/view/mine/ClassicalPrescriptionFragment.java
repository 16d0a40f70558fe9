/*
 * Lists common-type prescription templates in a pull-to-refresh list that pages by row offset and
 * can filter by name. Every list request goes through requestWithResponse. onResponseSuccess
 * merges the returned rows into prescriptionList: at offset 0 it replaces them, and at any other
 * offset it appends. The host activity sets the template type through reloadList, and deletes or
 * edit results trigger a fresh request from offset 0. The host must be
 * CommonPrescriptionManagerActivitySec, because the scroll listener and the result handling cast
 * context to it.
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
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ClassicalPrescriptionFragment extends BaseLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Sent as "type" in every request. Only reloadList assigns it, so it stays null until
     * reloadList runs.
     */
    private String templateType;
    /**
     * Holds the last text passed to searchByName. requestList resends it as "name" on refresh and
     * load-more, so paging keeps the filter.
     */
    private String searchName;
    private CommonPrescriptionAdapter adapter;
    private List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionList;
    /**
     * Row offset for the next list request. onResponseSuccess reads it to choose between replacing
     * and appending, so it must be set before each request is sent.
     */
    private int start = 0;
    private List<GetAllMedicineResponse.DataBean> medicineList;

    public static ClassicalPrescriptionFragment newInstance () {
        return new ClassicalPrescriptionFragment ();
    }

    @Override
    protected void initData () {
        // The first load sends no start. start is still 0, so the response replaces whatever rows
        // are present.
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        httpParams.put ("handleType", "common");
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    @Override
    protected void initView () {
        refreshLayout = rootView.findViewById (R.id.refreshLayout);
        recyclerView = rootView.findViewById (R.id.item_recyclerview);
        recyclerView.setLayoutManager (new LinearLayoutManager(context));
        prescriptionList = new ArrayList<> ();
        // After this point the list is only changed in place, and each change is followed by
        // notifyDataSetChanged.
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
                // With 20 rows shown, start becomes 20 and the returned page is appended after
                // them.
                requestList ();
                // The footer closes right after the request is sent, without waiting for the
                // response.
                ClassicalPrescriptionFragment.this.refreshLayout.finishLoadMore ();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Offset 0 makes onResponseSuccess clear the list before it adds the first page.
                start = 0;
                requestList ();
                ClassicalPrescriptionFragment.this.refreshLayout.finishRefresh ();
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
        httpParams.put ("handleType", "common");
        // An empty filter is left out here, while searchByName sends it as an empty string.
        if (!TextUtils.isEmpty (searchName))
            httpParams.put ("name", searchName);
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    public void searchByName (String text) {
        this.searchName = text;
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        // The offset is reset to 0, so the matches replace the rows already shown.
        start = 0;
        httpParams.put ("start", start);
        httpParams.put ("handleType", "common");
        if (!TextUtils.isEmpty (text)) {
            httpParams.put ("name", text);
        } else {
            httpParams.put ("name", "");
        }
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * Always stores the new type. With toSearch true nothing is requested, so the next search or
     * refresh uses the new type. Otherwise the rows are cleared and the view scrolls to the top
     * before an unpaged request, so the response fills an empty list.
     */
    public void reloadList (boolean toSearch, String templateType) {
        this.templateType = templateType;
        if (!toSearch) {
            prescriptionList.clear ();
            adapter.notifyDataSetChanged ();
            recyclerView.scrollToPosition (0);
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", this.templateType);
            httpParams.put ("handleType", "common");
            requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess (E response) {
        if (response instanceof CommonPrescriptionResponse) {
            // A reply at offset 0 drops the old rows first. For example, after a refresh with 30
            // rows shown, those 30 go and the new page takes their place.
            if (start == 0 && prescriptionList.size () > 0) {
                prescriptionList.clear ();
                adapter.notifyDataSetChanged ();
            }
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData ();
            // A null data object leaves the rows untouched. An empty page still notifies the
            // adapter.
            if (data != null) {
                if (data.getRows () != null && data.getRows ().size () > 0) {
                    prescriptionList.addAll (data.getRows ());
                    // The page type reaches the adapter only when rows arrive.
                    adapter.setPageType (templateType);
                    adapter.notifyDataSetChanged ();
                } else {
                    adapter.notifyDataSetChanged ();
                }
            }
        } else {
            // In this fragment only deleteTemplate asks for a non-list response. This branch
            // therefore follows a delete: it shows a toast and reloads from offset 0.
            ToastUtils2.show("删除成功");
            start = 0;
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", templateType);
            httpParams.put ("handleType", "common");
            requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // 10000 is the request code used by startForResult. On result 10200 the list reloads from
        // offset 0 without the name filter. If the result carries a "handlerType" extra, the host
        // activity switches to that tab.
        if (requestCode == 10000) {
            if (resultCode == 10200) {
                start = 0;
                HttpParams httpParams = new HttpParams ();
                httpParams.put ("token", StoragePaths.authToken);
                httpParams.put ("type", templateType);
                httpParams.put ("handleType", "common");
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
    public int getLayoutId () {
        return R.layout.fragment_classical_prescription;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        if (isVisibleToUser) {
            // On becoming visible, the fragment parses the JSON list stored under the "medicine"
            // preference and passes it to the adapter. An empty preference leaves the adapter's
            // list as it was.
            String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
            if (!TextUtils.isEmpty (medicine)) {
                medicineList = JsonUtils.jsonToList(medicine, GetAllMedicineResponse.DataBean.class);
                adapter.setMedicineList (medicineList);
            }
        }
    }
}
