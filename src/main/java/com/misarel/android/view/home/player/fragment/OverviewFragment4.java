/*
 * Shows a list of labelled overview sections for a prescription and turns adapter actions into
 * navigation. initView attaches the OverviewDetailAdapter and its listener, and showOverview then
 * fills the list, so showOverview must be called after initView. Link taps go through
 * openItemDetail, where person links are fetched first and opened from onResponseSuccess. The two
 * prescription actions parse the same JSON herb content into one reused PrescriptionsBean. They
 * pass it, alone or wrapped in the classical order, to a template screen or a dosage screen.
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
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.BasisDetailActivity;
import com.misarel.android.view.home.player.HerbsDetailsActivity;
import com.misarel.android.view.home.player.PhsicianDetailActivity;
import com.misarel.android.view.home.player.PrescDetailActivity;
import com.misarel.android.view.home.player.ZCYMedicineDetailActivity;
import com.misarel.android.view.home.player.adapter.OverviewDetailAdapter;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment4 extends BaseLazyFragment {

    private RecyclerView recyclerView;
    private OverviewDetailAdapter adapter;
    /**
     * Appended to by each showOverview call and never cleared, so a second call adds its rows
     * after the first call's rows.
     */
    private List<OverViewResponse> overviews = new ArrayList<>();
    /**
     * The order, the prescription and the lists are single instances reused by both adapter
     * actions, so each action resets the lists before filling them again.
     */
    private ClassicalOrderResponse.DataBean classicalOrder = new ClassicalOrderResponse.DataBean();//处方
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> herbs = new ArrayList<>();
    /**
     * One intent shared by every launch; extras from earlier actions, such as title, id, bean and
     * prescriptionType, stay on it.
     */
    private Intent intent = new Intent();

    public static OverviewFragment4 newInstance() {
        return new OverviewFragment4();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new OverviewDetailAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OverviewDetailAdapter.OnDetailActionListener() {
            @Override
            public void onDetailLink(String linkType, String title, String linkId) {
                openItemDetail(linkType, title, linkId);
            }

            @Override
            public void onSaveTemplate(String content) {//保存模板
                // Clearing first keeps repeated saves from stacking herbs or prescriptions from
                // previous taps.
                prescriptions.clear();
                herbs.clear();
                intent.putExtra("prescriptionType", "处方模板");
                prescription.setHandleType(MedicinalType.liquid);
                prescription.setHandleTypeCN("汤剂");
                // The herbs are parsed from the content JSON into ListBean rows with
                // JsonUtils.parseList, and the raw content is also kept on the prescription.
                herbs.addAll(JsonUtils.parseList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
                prescription.setList(herbs);
                prescription.setContent(content);
                prescriptions.add(prescription);
                // Only the single prescription is sent here, while onPrescribing wraps it in
                // classicalOrder.
                intent.putExtra("updatePrescriptionSec", prescription);
                intent.setClass(context, AddSpecialActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPrescribing(String content) {//开处方
                herbs.clear();
                prescriptions.clear();
                prescription.setHandleType(MedicinalType.liquid);
                prescription.setHandleTypeCN("汤剂");
                herbs.addAll(JsonUtils.parseList(content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
                prescription.setList(herbs);
                // Clears any content that an earlier onSaveTemplate set on the shared prescription.
                prescription.setContent(null);
                // The content goes on the order instead of the prescription, and the order is
                // marked as non-classic with a fixed channel type.
                classicalOrder.setContent(content);
                classicalOrder.setIsClassics("n");//不是经典类方
                classicalOrder.setChannelType("saoyisao");
                prescriptions.add(prescription);
                classicalOrder.setPrescriptions(prescriptions);
                intent.putExtra("updatePrescriptionSec", classicalOrder);
                // The same 'updatePrescriptionSec' key carries a PrescriptionsBean in
                // onSaveTemplate but the whole order here; the knowledge extra is added only on
                // this path.
                intent.putExtra("knowledge","knowledge");
                intent.setClass(getContext(), SelectiveDosageActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openItemDetail(String linkType, String title, String linkId) {
        intent.putExtra("title", title);
        // linkId must parse as an integer or parseInt throws; link types other than a, b, c, d and
        // f set the extras but start nothing.
        intent.putExtra("id", Integer.parseInt(linkId));
        switch (linkType) {
            case "a"://本草
                intent.setClass(getContext(), HerbsDetailsActivity.class);
                startActivity(intent);
                break;
            case "b"://处方
                intent.setClass(getContext(), PrescDetailActivity.class);
                startActivity(intent);
                break;
            case "d"://经典
                intent.setClass(context, BasisDetailActivity.class);
                startActivity(intent);
                break;
            case "f"://中成药
                intent.setClass(getContext(), ZCYMedicineDetailActivity.class);
                startActivity(intent);
                break;
            case "c"://人物
                // Person links need the full record first, so only this case issues a request, and
                // the launch happens in onResponseSuccess.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", linkId);
                requestWithResponse("https://app.service.example:8443/api/college/doctor/detail", params, DataResponse.class, false, null);
                break;
        }
    }

    @Override
    protected void onRequestError(String msg) {
        super.onRequestError(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof DataResponse) {//相关人物详情
            DataResponse dataResponse = (DataResponse) response;
            if (null != dataResponse && null != dataResponse.getDataBean()) {
                // Builds the object used as the bean extra from five fields of the detail
                // response.
                PhysicianResponse.DataBean bean = new PhysicianResponse.DataBean();
                bean.setHeadPath(dataResponse.getDataBean().getHeadPath());
                bean.setName(dataResponse.getDataBean().getName());
                bean.setIntroduction(dataResponse.getDataBean().getIntroduction());
                bean.setId(dataResponse.getDataBean().getId());
                bean.setInitial(dataResponse.getDataBean().getInitial());
                intent.putExtra("bean", bean);
                intent.setClass(getContext(), PhsicianDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    public void showOverview(String overWeight, String modernWeight, String chufan, String s, String jingfang, String usage) {
        // Each section is added only when its text is non-empty, in a fixed order: original dose,
        // modern dose, usage and dosage, modification, formula verse; only the modern dose row
        // also carries usage.
        if (!TextUtils.isEmpty(overWeight))
            overviews.add(new OverViewResponse("原方剂量", overWeight));
        if (!TextUtils.isEmpty(modernWeight))
            overviews.add(new OverViewResponse("现代剂量", modernWeight, usage));
        if (!TextUtils.isEmpty(chufan))
            overviews.add(new OverViewResponse("用法用量", chufan));
        if (!TextUtils.isEmpty(s))
            overviews.add(new OverViewResponse("化裁", s));
        if (!TextUtils.isEmpty(jingfang))
            overviews.add(new OverViewResponse("方歌", jingfang));
        // The whole accumulated list is handed to the adapter on every call.
        adapter.setData(overviews);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overview;
    }
}
