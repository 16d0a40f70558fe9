/*
 * Lists up to four titled text sections and turns taps on links inside them into navigation. A
 * host calls showOverview with the section strings after initView has created the adapter, and
 * empty or null strings are skipped. The adapter reports each link as a type, title and id to
 * openDetail. openDetail either opens a detail activity directly or, for type "c", first requests
 * the doctor record and opens PhsicianDetailActivity from onResponseSuccess. Request errors are
 * shown as a toast.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.text.TextUtils;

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
import com.misarel.android.view.home.player.adapter.OverviewLinkAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description：附方、各家论述、附注与文献
 */
public class OtherFragment2 extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private OverviewLinkAdapter adapter;
    /**
     * Rows shown by the adapter. showOverview appends to this list and nothing here clears it, so
     * a second call adds rows after the first set.
     */
    private List<OverViewResponse> items = new ArrayList<>();

    /**
     * Shared Intent. Title and id are put on it before every jump, and the doctor bean is added to
     * it when the detail response arrives.
     */
    private Intent intent = new Intent();

    public static OtherFragment2 newInstance() {
        return new OtherFragment2();
    }

    private void openDetail(String type, String title, String id) {
        intent.putExtra("title", title);
        // A null or non-numeric id makes Integer.parseInt throw NumberFormatException before any
        // navigation. The id travels as an int extra, while type "c" sends the raw string to the
        // server.
        intent.putExtra("id", Integer.parseInt(id));
        // Type codes other than a, b, c, d and f match no case, so nothing opens, though title and
        // id are still left on the intent.
        switch (type) {
            case "a":
                intent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "b":
                intent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(intent);
                break;
            case "d":
                intent.setClass(context, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "f":
                intent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;
            case "c":
                // 医家详情：先请求数据，在 onResponseSuccess 中跳转
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", id);
                // No activity starts here. Navigation waits for the DataResponse in
                // onResponseSuccess, and a failure goes to onRequestError instead.
                requestWithResponse("https://api.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;

        }
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showMessage(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof DataResponse) {
            DataResponse result = (DataResponse) response;
            // After instanceof has passed, result cannot be null, so only a missing data bean
            // stops the jump. The doctor fields are copied one by one into a
            // PhysicianResponse.DataBean, which is put on the intent as the bean extra.
            if (result != null && result.getDataBean() != null) {
                PhysicianResponse.DataBean bean = new PhysicianResponse.DataBean();
                bean.setHeadPath(result.getDataBean().getHeadPath());
                bean.setName(result.getDataBean().getName());
                bean.setIntroduction(result.getDataBean().getIntroduction());
                bean.setId(result.getDataBean().getId());
                bean.setInitial(result.getDataBean().getInitial());
                intent.putExtra("bean", bean);
                intent.setClass(getContext(), PhsicianDetailActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_other;
    }


    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new OverviewLinkAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Every link tap is routed to openDetail with the adapter's type, title and id.
        adapter.setListener(new OverviewLinkAdapter.OnLinkClickListener() {
            @Override
            public void onLinkClick(String type, String title, String id) {
                openDetail(type, title, id);
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Must be called after initView, since adapter is created there. Sections are added in a fixed
     * order. For example, with attach and note set and the other two empty, two rows appear: the
     * attach section, then the note section.
     */
    public void showOverview(String attach, String comments, String note, String prescription) {
        if (!TextUtils.isEmpty(attach)) items.add(new OverViewResponse("附方", attach));
        if (!TextUtils.isEmpty(comments))
            items.add(new OverViewResponse("各家论述", comments));
        if (!TextUtils.isEmpty(note)) items.add(new OverViewResponse("附注", note));
        if (!TextUtils.isEmpty(prescription)) items.add(new OverViewResponse("文献", prescription));
        // A full refresh is used because rows were only appended.
        adapter.notifyDataSetChanged();
    }
}
