/*
 * Lists plaster-type prescription templates. For the "public" type it first loads a two-level
 * menu, and the menu choice filters the list. reloadList either requests the menu, whose response
 * selects the first group and requests its rows, or hides the menu and requests the rows directly.
 * Group and child clicks, refresh, load-more, search and edit results all build the list request
 * from the shared start, level, selectedId, searchName and templateType fields. onResponseSuccess
 * replaces the rows at offset 0 and appends them otherwise. reloadList must run first, because
 * requestList and searchByName call equals on templateType.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.CommonPrescriptionAdapter2;
import com.misarel.android.adapter.GaoFangMenuAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GaoFangTemplateResponse;
import com.misarel.android.config.StoragePaths;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PlasterPrescriptionFragment extends BaseLazyFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonPrescriptionAdapter2 adapter;
    /**
     * The rows the adapter shows. They are only changed in place, and each change is followed by
     * an adapter notify.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> prescriptionList;
    private String templateType;
    /**
     * Row offset of the next list request. onResponseSuccess clears the rows when it is 0 and
     * appends otherwise.
     */
    private int start = 0;
    private RecyclerView menuRecyclerView;
    private GaoFangMenuAdapter menuAdapter;
    /**
     * Menu groups shown by menuAdapter. The select flags on these objects and on their children
     * record the current choice and are set directly here.
     */
    private List<GaoFangTemplateResponse.DataBean> gaoFangList = new ArrayList<> ();
    /**
     * Id of the chosen group or child. It is sent as level1Id or level2Id depending on level, and
     * only for the "public" type.
     */
    private int selectedId = 0;
    // 1: selectedId is a first-level menu id, 2: a second-level one
    private int level = 1;
    /**
     * Last text passed to searchByName. Refresh, load-more and edit results resend it as the name
     * filter.
     */
    private String searchName;

    public static PlasterPrescriptionFragment newInstance () {
        return new PlasterPrescriptionFragment ();
    }

    /**
     * Nothing loads here. The first request waits for reloadList, which supplies the template
     * type.
     */
    @Override
    protected void initData () {}

    @Override
    protected void initView () {
        refreshLayout = rootView.findViewById (R.id.refreshLayout);
        recyclerView = rootView.findViewById (R.id.item_recyclerview);
        menuRecyclerView = rootView.findViewById (R.id.item_menu);
        menuAdapter = new GaoFangMenuAdapter (gaoFangList);
        menuRecyclerView.setLayoutManager (new LinearLayoutManager (context));
        menuRecyclerView.setAdapter (menuAdapter);
        recyclerView.setLayoutManager (new LinearLayoutManager(context));
        prescriptionList = new ArrayList<> ();
        adapter = new CommonPrescriptionAdapter2 (context, prescriptionList);
        recyclerView.setAdapter (adapter);
        recyclerView.setItemAnimator (new DefaultItemAnimator ());
        // Edits started from a row open with request code 10000, so their results return to
        // onActivityResult in this fragment.
        adapter.setEditLauncher(new CommonPrescriptionAdapter2.OnPrescriptionEditListener() {
            @Override
            public void onLaunch(Intent intent) {
                startActivityForResult (intent, 10000);
            }
        });
        menuAdapter.setGroupClickListener(new GaoFangMenuAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int gPosition) {
                // Clicking the group that is already selected only clears every group's select
                // flag and sends no request. Clicking another group selects it alone and loads its
                // rows from offset 0 with level1Id.
                if (gaoFangList.get (gPosition).isSelect()) {
                    for (int k = 0; k < gaoFangList.size (); k++) {
                        gaoFangList.get (k).setSelect(false);
                    }
                } else {
                    for (int k = 0; k < gaoFangList.size(); k++) {
                        gaoFangList.get(k).setSelect(false);
                    }
                    gaoFangList.get(gPosition).setSelect(true);
                    prescriptionList.clear();
                    start = 0;
                    level = 1;
                    selectedId = gaoFangList.get(gPosition).getId();
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("type", templateType);
                    httpParams.put("handleType", "plaster");
                    httpParams.put("level1Id", selectedId);
                    requestWithResponse("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
                }
            }
        });
        menuAdapter.setChildClickListener (new GaoFangMenuAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int parentPos, int childPos) {
                // Only the clicked group's children are deselected, so a child chosen earlier in
                // another group keeps its flag. The group's child list must not be null.
                for (int y = 0; y < gaoFangList.get(parentPos).getChildList().size(); y++) {
                    gaoFangList.get(parentPos).getChildList().get(y).setSelect(false);
                }
                gaoFangList.get(parentPos).getChildList().get(childPos).setSelect(true);
                menuAdapter.notifyDataSetChanged();
                prescriptionList.clear();
                start = 0;
                // Level 2 makes later refresh, load-more and search requests send this child's id
                // as level2Id.
                level = 2;
                selectedId = gaoFangList.get(parentPos).getChildList().get(childPos).getId();
                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("type", templateType);
                httpParams.put("handleType", "plaster");
                httpParams.put("level2Id", selectedId);
                requestWithResponse("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page starts after the rows already received.
                start = prescriptionList.size();
                // With 15 rows shown, start becomes 15 and the returned page is appended. The
                // footer closes without waiting for the response.
                requestList ();
                PlasterPrescriptionFragment.this.refreshLayout.finishLoadMore ();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Offset 0 makes the response replace the current rows.
                start = 0;
                requestList ();
                PlasterPrescriptionFragment.this.refreshLayout.finishRefresh ();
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

    private void requestList () {
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        httpParams.put ("handleType", "plaster");
        httpParams.put ("start", start);
        // Menu filters apply only to the "public" type. Level 1 sends selectedId as level1Id and
        // level 2 sends it as level2Id. For example, after a click on a child with id 7, the
        // request carries level2Id 7.
        if (templateType.equals ("public")) {
            if (level == 1) {
                httpParams.put ("level1Id", selectedId);
            } else {
                httpParams.put ("level2Id", selectedId);
            }
        }
        // The name is always sent, as an empty string when no search is active.
        if (!TextUtils.isEmpty (searchName))
            httpParams.put ("name", searchName);
        else
            httpParams.put ("name", "");
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    public void searchByName (String text) {
        this.searchName = text;
        HttpParams httpParams = new HttpParams ();
        httpParams.put ("token", StoragePaths.authToken);
        httpParams.put ("type", templateType);
        httpParams.put ("handleType", "plaster");
        // The offset is reset, so the matches replace the current rows.
        start = 0;
        httpParams.put ("start", start);
        if (templateType.equals ("public")) {
            if (level == 1) {
                httpParams.put ("level1Id", selectedId);
            } else {
                httpParams.put ("level2Id", selectedId);
            }
        }
        // Unlike requestList, an empty search text sends no name parameter at all.
        if (!TextUtils.isEmpty (text))
            httpParams.put ("name", text);
        requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
    }

    /**
     * With toSearch true this only stores the type. Otherwise start goes to 0 and the rows are
     * cleared. "public" then requests the menu, and the list stays empty until the menu response
     * arrives. Any other type hides the menu and requests rows without menu filters.
     */
    public void reloadList (boolean toSearch, String templateType) {
        this.templateType = templateType;
        if (!toSearch) {
            prescriptionList.clear ();
            adapter.notifyDataSetChanged ();
            start = 0;
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", this.templateType);
            httpParams.put ("handleType", "plaster");
            if (this.templateType.equals ("public")) {
                requestWithResponse ("https://api.herbclinic.example:8443/api/template/menu", httpParams, GaoFangTemplateResponse.class, true, null);
            } else {
                menuRecyclerView.setVisibility (View.GONE);
                requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
            }
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess (E response) {
        if (response instanceof CommonPrescriptionResponse) {
            // Offset 0 means a fresh page, so the old rows are removed before the new ones are
            // added.
            if (start == 0 && prescriptionList.size () > 0) {
                prescriptionList.clear ();
                adapter.notifyDataSetChanged ();
            }
            CommonPrescriptionResponse.DataBean data = ((CommonPrescriptionResponse) response).getData ();
            if (data != null) {
                // A missing data object leaves the rows untouched. An empty page still notifies
                // the adapter.
                if (data.getRows () != null && data.getRows ().size () > 0) {
                    prescriptionList.addAll (data.getRows ());
                    adapter.setPrescriptionType (templateType);
                    adapter.notifyDataSetChanged ();
                } else {
                    adapter.notifyDataSetChanged ();
                }
            }
        } else if (response instanceof GaoFangTemplateResponse) {
            GaoFangTemplateResponse gResponse = (GaoFangTemplateResponse) response;
            // An empty or missing menu leaves the menu, the selection and the rows unchanged, and
            // no list request is sent.
            if (gResponse.getData () != null && gResponse.getData ().size () > 0) {
                gaoFangList.clear ();
                gaoFangList.addAll (gResponse.getData ());
                // The loop marks only the first group as selected and sets no flag on the others.
                for (int i = 0; i < gaoFangList.size (); i++) {
                    if (i == 0) {
                        gaoFangList.get(i).setSelect(true);
                    }
                }
                menuRecyclerView.setVisibility (View.VISIBLE);
                // The first group becomes the level-1 filter. Its rows are requested at the
                // current start, which reloadList reset to 0 before it requested the menu.
                selectedId = gaoFangList.get (0).getId ();
                level = 1;
                menuAdapter.notifyDataSetChanged ();
                HttpParams httpParams = new HttpParams ();
                httpParams.put ("token", StoragePaths.authToken);
                httpParams.put ("type", templateType);
                httpParams.put ("start", start);
                httpParams.put ("handleType", "plaster");
                httpParams.put ("level1Id", selectedId);
                requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
            }
        } else {
            // Any other response type triggers a list request that carries no menu, name or start
            // parameter.
            HttpParams httpParams = new HttpParams ();
            httpParams.put ("token", StoragePaths.authToken);
            httpParams.put ("type", templateType);
            httpParams.put ("handleType", "plaster");
            requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only request code 10000 with result code 10200 refreshes the list. The refresh starts at
        // offset 0 and keeps the menu and name filters.
        if (requestCode == 10000) {
            if (resultCode == 10200) {
                start = 0;
                HttpParams httpParams = new HttpParams ();
                httpParams.put ("token", StoragePaths.authToken);
                httpParams.put ("type", templateType);
                httpParams.put ("handleType", "plaster");
                httpParams.put ("start", start);
                if ("public".equals (templateType)) {
                    httpParams.put (level == 1 ? "level1Id" : "level2Id", selectedId);
                }
                httpParams.put ("name", TextUtils.isEmpty (searchName) ? "" : searchName);
                requestWithResponse ("https://api.herbclinic.example:8443/api/template/list", httpParams, CommonPrescriptionResponse.class, true, null);
                if (data != null) {
                    String resultType = data.getStringExtra ("handlerType");
                    ((CommonPrescriptionManagerActivitySec) context).selectTab (resultType);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_prescription_select_gaofang;
    }
}
