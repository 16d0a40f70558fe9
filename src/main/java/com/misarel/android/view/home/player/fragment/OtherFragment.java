/*
 * Lists content items through ContentAdapter and opens a detail screen when a link in them is
 * tapped. The content arrives only through updateHerbDetails, since initData loads nothing. Link
 * taps go to openDetail, which either starts an activity directly or, for doctors, first requests
 * the doctor's detail and starts the activity from onResponseSuccess. One Intent field is shared
 * by both steps and by every tap.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.HerbsDetailsResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.misarel.android.view.home.player.adapter.ContentAdapter;
import com.lzy.okgo.model.HttpParams;

public class OtherFragment extends BaseLazyFragment {


    private RecyclerView recyclerView;
    private ContentAdapter otherAdapter;
    /**
     * Reused for every open, so extras set by an earlier tap, such as bean, stay on it for later
     * ones.
     */
    private Intent intent = new Intent();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_other;
    }

    public static OtherFragment newInstance() {
        return new OtherFragment();
    }


    @Override
    protected void initData() {


    }


    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        otherAdapter = new ContentAdapter(getContext());
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(otherAdapter);
        // Only link clicks lead anywhere; the two URL callbacks do nothing here.
        otherAdapter.setOnContentActionListener(new ContentAdapter.OnContentActionListener() {
            @Override
            public void onLinkClick(String type, String title, String id) {
                openDetail(type, title, id);
            }

            @Override
            public void onOpenUrl(String url) {

            }

            @Override
            public void onPreviewUrl(String url) {
            }
        });
    }

    /**
     * Puts title and the numeric id on the intent, then picks the target by type code. The id must
     * be decimal integer text, or parseInt throws before any type is checked. A type not listed
     * starts nothing.
     */
    private void openDetail(String type, String title, String id) {


        intent.putExtra("title", title);
        intent.putExtra("id", Integer.parseInt(id));
        switch (type) {
            case "a":
                intent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "d":
                intent.setClass(context, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "b":
                intent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(intent);
                break;
            case "f":
                intent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;

            // Doctor links send the stored auth token and the id as text. The screen opens only
            // when the reply reaches onResponseSuccess.
            case "c":
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", id);
                requestWithResponse("https://app.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;

        }
    }


    @Override
    protected void onRequestError(String error) {
        super.onRequestError(error);
        // Shows the request error text as a toast after the base class has handled it.
        ToastUtils2.showToast(error);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        // Copies five fields of the reply into a PhysicianResponse.DataBean, passes it as the bean
        // extra, and opens the doctor screen with the shared intent that still holds title and id.
        // A reply with no data bean opens nothing.
        if (response instanceof DataResponse) {
            DataResponse temp = ((DataResponse) response);
            if (temp != null && temp.getDataBean() != null) {
                PhysicianResponse.DataBean dataBean = new PhysicianResponse.DataBean();
                dataBean.setHeadPath(temp.getDataBean().getHeadPath());
                dataBean.setName(temp.getDataBean().getName());
                dataBean.setIntroduction(temp.getDataBean().getIntroduction());
                dataBean.setId(temp.getDataBean().getId());
                dataBean.setInitial(temp.getDataBean().getInitial());
                intent.putExtra("bean", dataBean);
                intent.setClass(getContext(), PhsicianDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Needs initView to have run first, since otherAdapter is created there.
     */
    public void updateHerbDetails(HerbsDetailsResponse herbsDetailsResponse) {
        otherAdapter.setHerbsDetails(herbsDetailsResponse);
    }


}
