/*
 * Shows titled text sections for a detail entry and opens the detail screens that section links
 * point to. Callers append sections through addOverviewItems, which the shared adapter renders.
 * Link clicks reach openDetail, which routes by link type. Most types start an activity at once,
 * but type "c" first requests physician data, and onResponseSuccess then opens the physician
 * screen. One Intent is reused for every click, so extras carry over between navigations.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.OverViewResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.misarel.android.view.home.player.adapter.OverviewAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends BaseLazyFragment {
    private RecyclerView recyclerView;
    private OverviewAdapter adapter;
    /**
     * Shared with the adapter by reference; sections are only appended, never cleared here.
     */
    private List<OverViewResponse> overviewList = new ArrayList<>();
    /**
     * Extras put on one click stay on this Intent for later clicks, while title, id and target
     * class are overwritten each time.
     */
    private Intent detailIntent = new Intent();

    public static OverviewFragment newInstance() {
        OverviewFragment fragment = new OverviewFragment();
        return fragment;
    }
    /**
     * The id is parsed before routing, so a non-numeric id throws before any screen opens. An
     * unlisted type only sets extras and opens nothing.
     */
    private void openDetail(String type, String title, String id) {
        detailIntent.putExtra("title", title);
        detailIntent.putExtra("id", Integer.parseInt(id));
        switch (type) {
            case "a":
                detailIntent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(detailIntent);
                break;
            case "b":
                detailIntent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(detailIntent);
                break;
            // The physician screen needs server data, so this sends the token and the raw id
            // string and waits for onResponseSuccess.
            case "c":
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", id);
                requestWithResponse("https://api.clinic.example:8443/api/college/doctor/detail", params,
                        DataResponse.class, false, null);
                break;
            case "d":
                detailIntent.setClass(context, BasisDetailActivity.class);
                startActivity(detailIntent);
                break;
            case "f":
                detailIntent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(detailIntent);
                break;
        }
    }

    /**
     * Shows the request's error text as a toast.
     */
    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.show(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
     // Only DataResponse is handled here; its fields are copied into a PhysicianResponse.DataBean
     // passed as "bean", next to the title and id set by openDetail.
     if (response instanceof DataResponse) {
            DataResponse body = (DataResponse) response;
            // A missing body or data bean opens nothing.
            if (body != null && body.getDataBean() != null) {
                PhysicianResponse.DataBean bean = new PhysicianResponse.DataBean();
                bean.setHeadPath(body.getDataBean().getHeadPath());
                bean.setName(body.getDataBean().getName());
                bean.setIntroduction(body.getDataBean().getIntroduction());
                bean.setId(body.getDataBean().getId());
                bean.setInitial(body.getDataBean().getInitial());
                detailIntent.putExtra("bean", bean);
                detailIntent.setClass(getContext(), PhsicianDetailActivity.class);
                startActivity(detailIntent);
            }
        }
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new OverviewAdapter(overviewList);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayout.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new OverviewAdapter.OverviewClickListener() {
            @Override
            public void onLinkClick(String linkTable, String title, String linkId) {
                openDetail(linkTable, title, linkId);
            }
        });
    }

    /**
     * Intentionally empty; content arrives only through addOverviewItems.
     */
    @Override
    protected void initData() {

    }

    /**
     * Appends sections in a fixed order, skipping null or empty texts. For example, only
     * indications and taboo non-empty adds two rows. Each call appends again, and the adapter must
     * already exist from initView.
     */
    public void addOverviewItems(String indications, String taboo, String formula, String preparation,
                                  String application, String desc) {
        if (!TextUtils.isEmpty(indications)) {
            overviewList.add(new OverViewResponse("主治", indications));
        }
        if (!TextUtils.isEmpty(taboo)) {
            overviewList.add(new OverViewResponse("禁忌", taboo));
        }
        if (!TextUtils.isEmpty(formula)) {
            overviewList.add(new OverViewResponse("方解", formula));
        }
        if (!TextUtils.isEmpty(preparation)) {
            overviewList.add(new OverViewResponse("炮制", preparation));
        }
        if (!TextUtils.isEmpty(application)) {
            overviewList.add(new OverViewResponse("运用", application));
        }
        if (!TextUtils.isEmpty(desc)) {
            overviewList.add(new OverViewResponse("研究", desc));
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_attending;
    }
}
