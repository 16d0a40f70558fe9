/*
 * Shows one content list for a herb or patent-medicine record and turns the actions in it into
 * navigation. The host passes data in through showHerbsDetails or showZcyMedicine, and both need
 * initView to have created the adapter first. Link taps go to openDetail, which opens a detail
 * screen or, for type "c", requests the doctor record and opens PhsicianDetailActivity in
 * onResponseSuccess. The save and use actions parse a JSON herb list into one shared prescription
 * object. They hand it, either alone or wrapped in orderData, to AddSpecialActivity or
 * SelectiveDosageActivity.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.DataResponse;
import com.misarel.android.common.bean.HerbsDetailsResponse;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.bean.ZCYMedicineResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.misarel.android.view.home.player.adapter.ContentAdapter;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description：方剂综述
 */
public class OverviewFragment3 extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    /**
     * Order wrapper that only onUsePrescription fills. The same object is kept between calls, so
     * values set on it persist.
     */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    /**
     * Single prescription object reused by both the save and use actions. Each action resets its
     * herb list and handle type before filling it again.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> herbs = new ArrayList<>();
    /**
     * One Intent is shared by openDetail, the doctor response and both prescription actions.
     * Extras put by one path remain on it when another path launches it.
     */
    private Intent intent = new Intent();

    public static OverviewFragment3 newInstance() {
        return new OverviewFragment3();
    }

    @Override
    protected void initData() {

    }

    private void openDetail(String type, String title, String id) {
        intent.putExtra("title", title);
        // A null or non-numeric id makes Integer.parseInt throw NumberFormatException before any
        // navigation happens.
        intent.putExtra("id", Integer.parseInt(id));
        // Unknown type codes match no case, so no activity starts.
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
                // Navigation continues in onResponseSuccess once the doctor record arrives.
                requestWithResponse("https://api.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;

        }
    }

    /**
     * @ Description：显示草药
     */
    public void showHerbsDetails(HerbsDetailsResponse response) {
        // Requires initView to have run first. The adapter decides how the response becomes rows.
        adapter.setHerbsDetails(response);
    }

    /**
     * @ Description：显示中成药
     */
    public void showZcyMedicine(ZCYMedicineResponse response) {
        adapter.setZcyMedicine(response);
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
            // Only a missing data bean stops the jump. The doctor fields are copied into a
            // PhysicianResponse.DataBean and sent as the bean extra.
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
        return R.layout.fragment_overview;
    }

    @Override
    protected void initView() {

        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new ContentAdapter(getContext());
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ContentAdapter.OnContentActionListener() {
            @Override
            public void onLinkClick(String type, String title, String id) {
                openDetail(type, title, id);
            }

            @Override
            public void onSaveTemplate(String content) {
                // A null or empty template is ignored. Otherwise JsonUtils.parseList turns the
                // content into herb entries further down.
                if (TextUtils.isEmpty(content)) return;
                // herbs and prescriptions are the same list objects on every call, so they are
                // cleared first to drop entries left by an earlier action.
                herbs.clear();
                prescriptions.clear();
                intent.putExtra("prescriptionType", "处方模板");
                prescription.setHandleType(MedicinalType.liquid);
                prescription.setHandleTypeCN("汤剂");
                herbs.addAll(JsonUtils.parseList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
                prescription.setList(herbs);
                // Unlike onUsePrescription, this path keeps the raw JSON on the prescription
                // itself.
                prescription.setContent(content);
                prescriptions.add(prescription);
                // The prescription goes out as updatePrescriptionSec, alongside the
                // prescriptionType set above on the same intent.
                intent.putExtra("updatePrescriptionSec", prescription);
                intent.setClass(context, AddSpecialActivity.class);
                startActivity(intent);
            }

            @Override
            public void onUsePrescription(String content) {
                if (TextUtils.isEmpty(content)) return;
                // This is the same reset as in onSaveTemplate. prescription is one shared object,
                // so any content set by an earlier onSaveTemplate is cleared here as well.
                herbs.clear();
                prescriptions.clear();
                prescription.setHandleType(MedicinalType.liquid);
                prescription.setHandleTypeCN("汤剂");
                herbs.addAll(JsonUtils.parseList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
                prescription.setList(herbs);
                // Content is cleared on the prescription here and carried on orderData instead.
                // For example, one tap with a two-herb JSON array gives orderData the content,
                // isClassics "n", channel "saoyisao" and a prescriptions list with one entry
                // holding two herbs.
                prescription.setContent(null);
                orderData.setContent(content);
                orderData.setIsClassics("n");
                orderData.setChannelType("saoyisao");
                prescriptions.add(prescription);
                orderData.setPrescriptions(prescriptions);
                // The same extra key used by onSaveTemplate carries the whole order here, together
                // with a knowledge marker. A prescriptionType from an earlier save stays on the
                // intent.
                intent.putExtra("updatePrescriptionSec", orderData);
                intent.putExtra("knowledge", "knowledge");
                intent.setClass(getContext(), SelectiveDosageActivity.class);
                startActivity(intent);
            }
        });
    }
}
