/*
 * Shows a patient's past visits and lets the user start a follow-up visit, either copying one
 * earlier visit's prescription or starting without one. initView requests the visit list.
 * doGetDataSuccess handles every response by its type, so one callback drives a chain: the visit
 * list, then either a goods-detail lookup, or a partner list followed by a price list stored
 * through MedicinalBeanDao. The button handler and the skill-dialog callbacks prune the chosen
 * visit, held in the shared prescriptionData field. If a typeActivity extra was given, the visit
 * goes back to the caller with setResult; otherwise another screen opens and this one finishes.
 */
package com.misarel.android.view.home.consult;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.ZcyDetailBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.HistoricalVisitDetailsResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.ChineseNumberUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.physiotherapy.PhysiotherapyActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @describe : 历史就诊详情页面(可复制历史处方)
 */
public class HistoricalVisitDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ConsultHistoryAdapter visitAdapter;
    /**
     * Visits from the caseDetail response, reversed in place, and null until that response
     * arrives. The option labels and both dialog branches index into this list, so its order
     * decides which visit each option copies.
     */
    private List<ClassicalOrderResponse.DataBean> visitList;
    private TextView furtherConsultButton;
    /**
     * Holds the visit being copied. It is assigned the list element itself, not a copy, so every
     * field cleared through it also changes that entry in visitList; picking the same visit again
     * sees the earlier edits. The response handlers read it after a network round trip, so it must
     * stay set until then.
     */
    private ClassicalOrderResponse.DataBean prescriptionData = new ClassicalOrderResponse.DataBean();
    /**
     * Partner number chosen from the partner list, used in the version key, the price request, the
     * DAO call and the areaNo extra. It starts null and is never cleared, so a later partner
     * response keeps the old value unless a matching partner overwrites it.
     */
    private String shopNo = null;
    /**
     * Ratio of the chosen partner, sent to the next screen as the changeRatio extra; it stays at
     * its default 0 until a partner is chosen.
     */
    private float changeRatio;
    /**
     * Set by the dialog's first selection callback. Empty or "n" clears every prescription; "y"
     * keeps them and lets the remark and treatment flags prune each one; any other value keeps
     * them untouched.
     */
    private String keepPrescriptions = "y"; //复制患者之前的处方时,是否带上原有处方
    /**
     * Starts as "y" and is read only by onCancel, where an empty or "n" value clears the bewrite,
     * diagnosis and examination fields of the sick state.
     */
    private String keepExamination = "y";
    /**
     * Both start empty, which the checks treat the same as "n": treatment and doctor remark are
     * cleared on each kept prescription unless a dialog callback has set the flag to "y".
     */
    private String keepTreatment = "";
    private String keepDoctorRemark = "";
    /**
     * Read from the kind extra. "granules" and "medicine" select the two RootpageActivity routes
     * for visits marked n, k or t, and only an empty or missing kind allows the
     * PhysiotherapyActivity route for visits marked b.
     */
    private String kind;


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_historical_visit_details, R.string.histotical_visit);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_consult_history);
        furtherConsultButton = findViewById(R.id.tv_further_consultation);
        furtherConsultButton.setOnClickListener(this);
        kind = getIntent().getStringExtra("kind");

        // A missing memberName extra is concatenated as the text "null" in front of the title
        // suffix.
        setToolBarTitle(getIntent().getStringExtra("memberName") + "看诊历程");
        // The caseDetail request is keyed by the memberNo and recordNo extras; its
        // HistoricalVisitDetailsResponse comes back through doGetDataSuccess and fills visitList.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("memberNo", getIntent().getStringExtra("memberNo"));
        httpParams.put("recordNo", getIntent().getStringExtra("recordNo"));
        getDataFromServer("https://app.clinic.example:8443/api/record/caseDetail", httpParams,
                HistoricalVisitDetailsResponse.class, true, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_further_consultation) {

            // Built again on each click from the current visitList, so the labels always match the
            // list as last loaded; before the response arrives visitList is null and only the
            // no-copy option exists.
            final List<String> options = new ArrayList<>();
            if (visitList != null) {
                for (int i = 0; i < visitList.size(); i++) {
                    // Labels count down. With three visits, positions 0, 1 and 2 get the numbers
                    // 3, 2 and 1 from ChineseNumberUtils, so position i shows size − i while the
                    // copy branch reads visitList.get(i).
                    options.add("复制" + ChineseNumberUtils.toChinese(visitList.size() - i) + "诊处方");
                }
            }
            // Always added last, at position visitList.size(), which the no-copy branch relies on
            // when it indexes the list.
            options.add("不复制，直接开方");
            // The listener captures options and tells its two branches apart by the selected label
            // text, not by position.
            SelectDialog selectDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The no-copy branch still takes an earlier visit as the base record, then
                    // empties its prescriptions and clinical notes before sending it on.
                    if (options.get(position).equals("不复制，直接开方")) {
                        // With no visits loaded there is nothing to base the new visit on, so the
                        // click does nothing.
                        if (visitList == null || visitList.isEmpty()) {
                            return;
                        }
                        // Here position equals visitList.size(), so this always reads index 0;
                        // with three visits, 3 − 3 = 0.
                        prescriptionData = visitList.get(visitList.size() - position);
                        if (prescriptionData.getPrescriptions() != null) {
                            // Prescriptions are emptied first, when the list exists, so the
                            // keep-flag loops below find nothing to prune and the granules route
                            // always sees a size of 0.
                            prescriptionData.getPrescriptions().clear();
                        }
                        // isNew "noConsultation" and the disanfang extra mark a follow-up without
                        // a prescription; the teacher number, name and percent are reset so none
                        // of them carry over.
                        prescriptionData.setIsNew("noConsultation");
                        intent.putExtra("disanfang", "复诊不带处方");
                        prescriptionData.setTeacherNo("");
                        prescriptionData.setTeacherName("");
                        prescriptionData.setTeacherPercent(0);
                        if (!options.get(position).equals("不复制，直接开方")) {
                            if ("nopay".equals(prescriptionData.getPayStatus())) {
                                ToastUtils2.show("本次看诊因未支付，暂不能复制");
                                return;
                            }
                        }

                        // Every note on the sick state is blanked, including images and voice
                        // advice, so none of the earlier visit's notes or pictures go into the new
                        // visit.
                        if (prescriptionData.getSickState() != null) {
                            prescriptionData.getSickState().setAdvice("");
                            prescriptionData.getSickState().setPastSick("");
                            prescriptionData.getSickState().setAdviceVoice("");
                            prescriptionData.getSickState().setBewrite("");
                            prescriptionData.getSickState().setDiagnosis("");
                            prescriptionData.getSickState().setDiagnosisImg("");
                            prescriptionData.getSickState().setThinkWay("");
                            prescriptionData.getSickState().setExamination("");
                            prescriptionData.getSickState().setEyeImg("");
                            prescriptionData.getSickState().setTongueImg("");
                        }

                        // A non-empty typeActivity sends the pruned visit back to the calling
                        // screen with setResult instead of opening a new screen.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) { //复制患者之前的处方时,是否带上原有处方
                            // Applies keepPrescriptions: an empty or "n" value drops every
                            // prescription.
                            if (TextUtils.isEmpty(keepPrescriptions) || "n".equals(keepPrescriptions)) {
                                prescriptionData.getPrescriptions().clear();
                            }
                            // Only when keepPrescriptions is "y" does each remaining prescription
                            // get its doctor remark and treatment cleared per the two flags; both
                            // flags start empty, so by default both fields are cleared.
                            for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                                if ("y".equals(keepPrescriptions)) {
                                    if (TextUtils.isEmpty(keepDoctorRemark) || "n".equals(keepDoctorRemark)) {
                                        prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                                    }
                                    if (TextUtils.isEmpty(keepTreatment) || "n".equals(keepTreatment)) {
                                        prescriptionData.getPrescriptions().get(i).setTreatment("");
                                    }
                                }
                            }
                            // "中成药" accepts only visits marked g and then waits for the
                            // goods-detail response, which builds the item list and returns the
                            // result from doGetDataSuccess; in this no-copy branch the
                            // prescriptions are already empty, so that list comes back empty.
                            if ("中成药".equals(getIntent().getStringExtra("typeActivity"))) {
                                if ("g".equals(prescriptionData.getIsClassics())) {
                                    HttpParams httpParams = new HttpParams();//获取详情
                                    httpParams.put("recordNo", prescriptionData.getRecordNo());
                                    getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class,
                                            true, null);
                                } else {
                                    ToastUtils2.show("处方类型不一致，无法复制");
                                }
                            } else if ("颗粒剂".equals(getIntent().getStringExtra("typeActivity"))) {
                                // "颗粒剂" accepts visits marked k, n or t and returns the visit at
                                // once as updatePrescriptionSec, together with the same
                                // typeActivity.
                                if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                                    ToastUtils2.show("处方类型不一致，无法复制");
                                } else {
                                    intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                                    intent.putExtra("updatePrescriptionSec", prescriptionData);
                                    // finish() right after setResult hands the result back to the
                                    // screen that started this one.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else if ("第三方饮片".equals(getIntent().getStringExtra("typeActivity"))) {
                                // For "第三方饮片", an n visit with exactly one prescription that is
                                // not liquid loses that prescription before the same k/n/t check,
                                // so such a copy returns with no prescriptions. Any other
                                // typeActivity value matches no branch and leaves this page open.
                                if ("n".equals(prescriptionData.getIsClassics()) && prescriptionData.getPrescriptions().size() == 1 && prescriptionData.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid) {
                                    prescriptionData.getPrescriptions().clear();
                                }
                                if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                                    ToastUtils2.show("处方类型不一致，无法复制");
                                } else {
                                    intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                                    intent.putExtra("updatePrescriptionSec", prescriptionData);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } else {
                            // Without typeActivity, doctor remark, treatment and plan handling are
                            // cleared on every prescription whatever the keep flags say.
                            if (prescriptionData.getPrescriptions() != null) {
                                for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                                    prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                                    prescriptionData.getPrescriptions().get(i).setTreatment("");
                                    prescriptionData.getPrescriptions().get(i).setPlanHandle("");
                                }
                            }
                            // Visits marked n, k or t are routed by kind, and b visits go to
                            // physiotherapy; any other mark shows the mismatch toast and stays on
                            // this page.
                            if ("n".equals(prescriptionData.getIsClassics()) || "k".equals(prescriptionData.getIsClassics()) || "t".equals(prescriptionData.getIsClassics())) {
                                if (!TextUtils.isEmpty(kind) && kind.equals("granules")) {
                                    intent.putExtra("kind", "granules");
                                    // Only the first prescription is kept: with three, the loop
                                    // removes index 2 and then index 1. The price handler later
                                    // reads get(0), so trimming leaves exactly the entry it uses.
                                    if (prescriptionData.getPrescriptions().size() > 1) {
                                        while (prescriptionData.getPrescriptions().size() > 1) {
                                            prescriptionData.getPrescriptions().remove(prescriptionData.getPrescriptions().size() - 1);
                                        }
                                    }
                                    // An empty prescription list skips the partner and price
                                    // lookups and goes straight to RootpageActivity with the
                                    // change extra.
                                    if (prescriptionData.getPrescriptions().size() == 0) {
                                        // Before the next screen starts, ActivityTracker is asked
                                        // to finish the tracked activities other than MainActivity
                                        // and ChoicePrescriptionActivity.
                                        ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                                        intent.setClass(mContext, RootpageActivity.class);
                                        intent.putExtra("change", "change");
                                        intent.putExtra("updatePrescriptionSec", prescriptionData);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // With one prescription left, the granules partner list is
                                        // requested; its MedicineListBean response picks shopNo
                                        // and starts the price download that finally opens the
                                        // next screen.
                                        HttpParams httpParams1 = new HttpParams();
                                        httpParams1.put("token", StoragePaths.authToken);
                                        httpParams1.put("kind", "granules");
                                        getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams1, MedicineListBean.class, true, null);
                                    }
                                } else if (!TextUtils.isEmpty(kind) && kind.equals("medicine")) {
                                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                                    intent.putExtra("kind", "medicine");
                                    intent.setClass(mContext, RootpageActivity.class);
                                    prescriptionData.setPartnerNo("");
                                    prescriptionData.setPartnerName("");
                                    intent.putExtra("change", "change");
                                    intent.putExtra("updatePrescriptionSec", prescriptionData);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils2.show("处方类型不一致，无法复制");
                                }
                            } else if ("b".equals(prescriptionData.getIsClassics())) {
                                if (TextUtils.isEmpty(kind)) {
                                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                                    Intent intent1 = new Intent(mContext, PhysiotherapyActivity.class);
                                    prescriptionData.setHandleStatus("");
                                    prescriptionData.setHandleStatusCN("");
                                    prescriptionData.setSplitFlag("");
                                    prescriptionData.setSoakFlag("");
                                    prescriptionData.setSplitNum(0);
                                    intent1.putExtra("updatePrescriptionSec", prescriptionData);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    ToastUtils2.show("处方类型不一致，无法复制");
                                }
                            } else {
                                ToastUtils2.show("处方类型不一致，无法复制");
                            }
                        }

                    } else {
                        // Copying uses the visit at the selected position. The channel type
                        // "saoyisao" and isNew "consultation" are set before the unpaid check, so
                        // they stay on the list entry even when that check returns.
                        prescriptionData = visitList.get(position);
                        prescriptionData.setChannelType("saoyisao");
                        prescriptionData.setIsNew("consultation");
                        intent.putExtra("disanfang", "复诊");
                        if (!options.get(position).equals("不复制，直接开方")) {
                            // A visit whose pay status is "nopay" cannot be copied: the toast
                            // shows and the keep-options dialog never opens.
                            if ("nopay".equals(prescriptionData.getPayStatus())) {
                                ToastUtils2.show("本次看诊因未支付，暂不能复制");
                                return;
                            }
                        }
                        // The teacher fields are reset only after the unpaid check has passed.
                        prescriptionData.setTeacherNo("");
                        prescriptionData.setTeacherName("");
                        prescriptionData.setTeacherPercent(0);
                        // The rest of the pruning and routing happens in the callbacks of the
                        // dialog that copyPrescription shows.
                        copyPrescription(intent);
                    }
                }
            }, options);
            selectDialog.show();
        }
    }

    /**
     * 复制处方
     *
     * @param intent
     */
    private void copyPrescription(final Intent intent) {
        // The intent passed in already carries the disanfang extra and is reused for setResult or
        // RootpageActivity. The onSelect callbacks only store the keep flags, which onCancel and
        // onDismiss read, so each flag holds whatever selection was reported before those run.
        // Nothing resets the flags, so they carry over to later copies on this page.
        DialogUtils.showSkillDialog(this, "", "z", new DialogUtils.SkillSelectListener() {
            @Override
            public void onCancel() {
                // onCancel copies the visit according to the flags. Advice, voice advice and the
                // three images are always cleared, while pastSick and thinkWay are left as they
                // were.
                if (prescriptionData.getSickState() != null) {
                    prescriptionData.getSickState().setAdvice("");
                    prescriptionData.getSickState().setAdviceVoice("");
                    prescriptionData.getSickState().setDiagnosisImg("");
                    prescriptionData.getSickState().setEyeImg("");
                    prescriptionData.getSickState().setTongueImg("");
                    // keepExamination starts as "y", so by default bewrite, diagnosis and
                    // examination survive the copy.
                    if (TextUtils.isEmpty(keepExamination) || "n".equals(keepExamination)) {
                        prescriptionData.getSickState().setBewrite("");
                        prescriptionData.getSickState().setDiagnosis("");
                        prescriptionData.getSickState().setExamination("");
                    }
                }
                // Unlike the no-copy branch, these flag checks run before the typeActivity split,
                // so they decide the prescriptions for both kinds of caller.
                if (TextUtils.isEmpty(keepPrescriptions) || "n".equals(keepPrescriptions)) {
                    prescriptionData.getPrescriptions().clear();
                }
                for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                    if ("y".equals(keepPrescriptions)) {
                        if (TextUtils.isEmpty(keepDoctorRemark) || "n".equals(keepDoctorRemark)) {
                            prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                        }
                        if (TextUtils.isEmpty(keepTreatment) || "n".equals(keepTreatment)) {
                            prescriptionData.getPrescriptions().get(i).setTreatment("");
                        }
                    }
                }
                // The typeActivity routes are the same as in the no-copy branch, but here the
                // prescriptions were not emptied beforehand, so the "中成药" goods-detail lookup has
                // items to match.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) {
                    if ("中成药".equals(getIntent().getStringExtra("typeActivity"))) {
                        if ("g".equals(prescriptionData.getIsClassics())) {
                            HttpParams httpParams = new HttpParams();//获取详情
                            httpParams.put("recordNo", prescriptionData.getRecordNo());
                            getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }
                    } else if ("颗粒剂".equals(getIntent().getStringExtra("typeActivity"))) {
                        if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        } else {
                            intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if ("第三方饮片".equals(getIntent().getStringExtra("typeActivity"))) {
                        if ("n".equals(prescriptionData.getIsClassics()) && prescriptionData.getPrescriptions().size() == 1 && prescriptionData.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid) {
                            prescriptionData.getPrescriptions().clear();
                        }
                        if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        } else {
                            intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // Without typeActivity only plan handling is cleared here, because doctor
                    // remark and treatment already followed the keep flags above; the no-copy
                    // branch and onDismiss clear all three.
                    if (prescriptionData.getPrescriptions() != null) {
                        for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                            prescriptionData.getPrescriptions().get(i).setPlanHandle("");
                        }
                    }
                    if ("n".equals(prescriptionData.getIsClassics()) || "k".equals(prescriptionData.getIsClassics()) || "t".equals(prescriptionData.getIsClassics())) {
                        // With kind "granules" and keepPrescriptions "y", a visit with several
                        // prescriptions is cut to its first and goes through the partner and price
                        // lookups; with "n" the list is empty and RootpageActivity opens at once.
                        if (!TextUtils.isEmpty(kind) && kind.equals("granules")) {
                            intent.putExtra("kind", "granules");
                            if (prescriptionData.getPrescriptions().size() > 1) {
                                while (prescriptionData.getPrescriptions().size() > 1) {
                                    prescriptionData.getPrescriptions().remove(prescriptionData.getPrescriptions().size() - 1);
                                }
                            }
                            if (prescriptionData.getPrescriptions().size() == 0) {
                                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                                intent.setClass(mContext, RootpageActivity.class);
                                intent.putExtra("change", "change");
                                intent.putExtra("updatePrescriptionSec", prescriptionData);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                HttpParams httpParams1 = new HttpParams();
                                httpParams1.put("token", StoragePaths.authToken);
                                httpParams1.put("kind", "granules");
                                getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams1, MedicineListBean.class, true, null);
                            }
                        } else if (!TextUtils.isEmpty(kind) && kind.equals("medicine")) {
                            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                            intent.putExtra("kind", "medicine");
                            intent.setClass(mContext, RootpageActivity.class);
                            prescriptionData.setPartnerNo("");
                            prescriptionData.setPartnerName("");
                            intent.putExtra("change", "change");
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }
                    } else if ("b".equals(prescriptionData.getIsClassics())) {
                        if (TextUtils.isEmpty(kind)) {
                            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                            Intent intent1 = new Intent(mContext, PhysiotherapyActivity.class);
                            prescriptionData.setHandleStatus("");
                            prescriptionData.setHandleStatusCN("");
                            prescriptionData.setSplitFlag("");
                            prescriptionData.setSoakFlag("");
                            prescriptionData.setSplitNum(0);
                            intent1.putExtra("updatePrescriptionSec", prescriptionData);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            finish();
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }
                    } else {
                        ToastUtils2.show("处方类型不一致，无法复制");
                    }
                }
            }

            // The first selection stores the prescription flag; the third, fourth and fifth feed
            // keepDoctorRemark, keepTreatment and keepExamination.
            @Override
            public void onSelectOne(String skillOneCode) {
                keepPrescriptions = skillOneCode;
            }

            // The second selection is ignored, and no flag depends on it.
            @Override
            public void onSelectTwo(String diggingPrice) {

            }

            @Override
            public void onSelectThree(String skillCode) {
                keepDoctorRemark = skillCode;
            }

            @Override
            public void onSelectFour(String skillCode) {
                keepTreatment = skillCode;
            }

            @Override
            public void onSelectFive(String skillCode) {
                keepExamination = skillCode;
            }

            // onDismiss applies the no-copy handling to the visit already chosen: prescriptions
            // emptied, isNew set to noConsultation, and the disanfang extra overwritten on the
            // same intent, replacing the "复诊" the copy branch put there.
            @Override
            public void onDismiss() {
                // Because this clear comes first, the keep-flag loop and the "第三方饮片"
                // single-prescription check below see an empty list, and the granules route always
                // takes the size-0 path to RootpageActivity.
                if (prescriptionData.getPrescriptions() != null) {
                    prescriptionData.getPrescriptions().clear();
                }
                prescriptionData.setIsNew("noConsultation");
                intent.putExtra("disanfang", "复诊不带处方");
                prescriptionData.setTeacherNo("");
                prescriptionData.setTeacherName("");
                prescriptionData.setTeacherPercent(0);
                // Unlike onCancel, every sick-state note is cleared here, including pastSick and
                // thinkWay, whatever keepExamination says.
                if (prescriptionData.getSickState() != null) {
                    prescriptionData.getSickState().setAdvice("");
                    prescriptionData.getSickState().setPastSick("");
                    prescriptionData.getSickState().setAdviceVoice("");
                    prescriptionData.getSickState().setBewrite("");
                    prescriptionData.getSickState().setDiagnosis("");
                    prescriptionData.getSickState().setDiagnosisImg("");
                    prescriptionData.getSickState().setThinkWay("");
                    prescriptionData.getSickState().setExamination("");
                    prescriptionData.getSickState().setEyeImg("");
                    prescriptionData.getSickState().setTongueImg("");
                }

                if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) { //复制患者之前的处方时,是否带上原有处方
                    if (TextUtils.isEmpty(keepPrescriptions) || "n".equals(keepPrescriptions)) {
                        prescriptionData.getPrescriptions().clear();
                    }
                    for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                        if ("y".equals(keepPrescriptions)) {
                            if (TextUtils.isEmpty(keepDoctorRemark) || "n".equals(keepDoctorRemark)) {
                                prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                            }
                            if (TextUtils.isEmpty(keepTreatment) || "n".equals(keepTreatment)) {
                                prescriptionData.getPrescriptions().get(i).setTreatment("");
                            }
                        }
                    }
                    if ("中成药".equals(getIntent().getStringExtra("typeActivity"))) {
                        if ("g".equals(prescriptionData.getIsClassics())) {
                            HttpParams httpParams = new HttpParams();//获取详情
                            httpParams.put("recordNo", prescriptionData.getRecordNo());
                            getDataFromServer("https://app.clinic.example:8443/api/medicinal/goods/detail", httpParams, ZcyDetailBean.class, true, null);
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }

                    } else if ("颗粒剂".equals(getIntent().getStringExtra("typeActivity"))) {
                        if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        } else {
                            intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if ("第三方饮片".equals(getIntent().getStringExtra("typeActivity"))) {
                        if ("n".equals(prescriptionData.getIsClassics()) && prescriptionData.getPrescriptions().size() == 1 && prescriptionData.getPrescriptions().get(0).getHandleType() != MedicinalType.liquid) {
                            prescriptionData.getPrescriptions().clear();
                        }
                        if (!"k".equals(prescriptionData.getIsClassics()) && !"n".equals(prescriptionData.getIsClassics()) && !"t".equals(prescriptionData.getIsClassics())) {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        } else {
                            intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    // Same unconditional clearing as in the no-copy branch; with the list already
                    // emptied it changes nothing.
                    if (prescriptionData.getPrescriptions() != null) {
                        for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                            prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                            prescriptionData.getPrescriptions().get(i).setTreatment("");
                            prescriptionData.getPrescriptions().get(i).setPlanHandle("");
                        }
                    }
                    if ("n".equals(prescriptionData.getIsClassics()) || "k".equals(prescriptionData.getIsClassics()) || "t".equals(prescriptionData.getIsClassics())) {
                        if (!TextUtils.isEmpty(kind) && kind.equals("granules")) {
                            intent.putExtra("kind", "granules");
                            if (prescriptionData.getPrescriptions().size() > 1) {
                                while (prescriptionData.getPrescriptions().size() > 1) {
                                    prescriptionData.getPrescriptions().remove(prescriptionData.getPrescriptions().size() - 1);
                                }
                            }
                            if (prescriptionData.getPrescriptions().size() == 0) {
                                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                                intent.setClass(mContext, RootpageActivity.class);
                                intent.putExtra("change", "change");
                                intent.putExtra("updatePrescriptionSec", prescriptionData);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                HttpParams httpParams1 = new HttpParams();
                                httpParams1.put("token", StoragePaths.authToken);
                                httpParams1.put("kind", "granules");
                                getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", httpParams1, MedicineListBean.class, true, null);
                            }
                        } else if (!TextUtils.isEmpty(kind) && kind.equals("medicine")) {
                            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                            intent.putExtra("kind", "medicine");
                            intent.setClass(mContext, RootpageActivity.class);
                            prescriptionData.setPartnerNo("");
                            prescriptionData.setPartnerName("");
                            intent.putExtra("change", "change");
                            intent.putExtra("updatePrescriptionSec", prescriptionData);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }
                    } else if ("b".equals(prescriptionData.getIsClassics())) {
                        if (TextUtils.isEmpty(kind)) {
                            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
                            Intent intent1 = new Intent(mContext, PhysiotherapyActivity.class);
                            prescriptionData.setHandleStatus("");
                            prescriptionData.setHandleStatusCN("");
                            prescriptionData.setSplitFlag("");
                            prescriptionData.setSoakFlag("");
                            prescriptionData.setSplitNum(0);
                            intent1.putExtra("updatePrescriptionSec", prescriptionData);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                            finish();
                        } else {
                            ToastUtils2.show("处方类型不一致，无法复制");
                        }
                    } else {
                        ToastUtils2.show("处方类型不一致，无法复制");
                    }
                }
            }
        });
    }

    /**
     * One callback handles all four requests this page makes. The instanceof chain picks the
     * handler, and a response of any other type gets nothing beyond the superclass call.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E t) {
        super.doGetDataSuccess(t);
        // Each visit-list response replaces visitList and builds a new adapter.
        if (t instanceof HistoricalVisitDetailsResponse) {
            visitList = ((HistoricalVisitDetailsResponse) t).getData();
            // The list is reversed in place before the adapter gets it, so the adapter, the option
            // labels and the click handler all see the same order.
            Collections.reverse(visitList);
            visitAdapter = new ConsultHistoryAdapter(visitList, this, this);
            // A single-column vertical StaggeredGridLayoutManager lays the items out as a plain
            // vertical list.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(visitAdapter);
        } else if (t instanceof ZcyDetailBean) {
            //把处方中的中成药与商品详情匹配，生成商品列表
            ArrayList<SupplierResponse.DataBean> dataList = new ArrayList<>();
            // The goods-detail response for the "中成药" route matches the detail entries against the
            // copied visit's items.
            ZcyDetailBean bean = (ZcyDetailBean) t;
            if (prescriptionData.getPrescriptions() != null) {
                // Every item of every prescription is compared by id with every detail entry. Each
                // match adds one entry, so an item matched by two detail entries appears twice,
                // and items with no match are dropped.
                for (int j = 0; j < prescriptionData.getPrescriptions().size(); j++) {
                    for (int k = 0; k < prescriptionData.getPrescriptions().get(j).getList().size(); k++) {
                        for (int i = 0; i < bean.getData().size(); i++) {
                            if (prescriptionData.getPrescriptions().get(j).getList().get(k).getId() == bean.getData().get(i).getId()) {
                                SupplierResponse.DataBean dataBean = new SupplierResponse.DataBean();
                                dataBean.setId(bean.getData().get(i).getId());
                                // Quantity and usage come from the prescription item, the quantity
                                // narrowed to int by the cast; price, stock, unit and delivery
                                // fields come from the detail entry.
                                dataBean.setShoppingNum((int) prescriptionData.getPrescriptions().get(j).getList().get(k).getMedicineNum());
                                dataBean.setCompany(bean.getData().get(i).getCompany());
                                dataBean.setDiet(bean.getData().get(i).getDiet());
                                dataBean.setEffect(bean.getData().get(i).getEffect());
                                dataBean.setExpressFee(bean.getData().get(i).getExpressFee());
                                dataBean.setPercent(bean.getData().get(i).getPercent());
                                dataBean.setExpressRange(bean.getData().get(i).getExpressRange());
                                dataBean.setExpressThroat(bean.getData().get(i).getExpressThroat());
                                dataBean.setKind(bean.getData().get(i).getKind());
                                dataBean.setImage(bean.getData().get(i).getImage());
                                dataBean.setUsage(prescriptionData.getPrescriptions().get(j).getList().get(k).getUsage());
                                dataBean.setUnit(bean.getData().get(i).getUnit());
                                dataBean.setSalePrice(bean.getData().get(i).getSalePrice());
                                dataBean.setServiceZone(bean.getData().get(i).getServiceZone());
                                dataBean.setSpecification(bean.getData().get(i).getSpecification());
                                dataBean.setPartnerName(bean.getData().get(i).getPartnerName());
                                dataBean.setStock(bean.getData().get(i).getStock());
                                dataBean.setName(bean.getData().get(i).getName());
                                dataBean.setFeeMode(bean.getData().get(i).getFeeMode());
                                dataList.add(dataBean);
                            }
                        }
                    }
                }
            }
            // Doctor remark, treatment and plan handling are cleared on every prescription before
            // the result goes back, whatever the keep flags said.
            if (prescriptionData.getPrescriptions() != null) {
                for (int i = 0; i < prescriptionData.getPrescriptions().size(); i++) {
                    prescriptionData.getPrescriptions().get(i).setDoctorRemark("");
                    prescriptionData.getPrescriptions().get(i).setTreatment("");
                    prescriptionData.getPrescriptions().get(i).setPlanHandle("");
                }
            }
            // The result carries the built goods list, the pruned visit and the caller's
            // typeActivity, and then this page closes.
            Intent intent = new Intent();
            intent.putExtra("dataList", dataList);
            intent.putExtra("updatePrescriptionSec", prescriptionData);
            intent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
            setResult(RESULT_OK, intent);
            finish();
        } else if (t instanceof MedicineListBean) {
            MedicineListBean bean = ((MedicineListBean) t);
            MedicinalPriceDao medicinalPriceDao = new MedicinalPriceDao(this);
            if (prescriptionData != null) {
                //处方的partnerNo能匹配上 则用复制的处方中的partnerNo;
                //若都匹配不上 则默认用列表中的第一个颗粒仓
                if (null != bean && null != bean.getData() && bean.getData().size() > 0) {
                    // For example, partners P1, P2 and P3 with a visit partner P2 give shopNo P2
                    // with P2's ratio, while a visit partner P9 matches none and falls back to P1.
                    // An empty partner list leaves shopNo and changeRatio unchanged.
                    for (int i = 0; i < bean.getData().size(); i++) {
                        if (prescriptionData.getPartnerNo().equals(bean.getData().get(i).getPartnerNo())) {
                            shopNo = prescriptionData.getPartnerNo();
                            changeRatio = bean.getData().get(i).getChangeRatio();
                            break;
                        }
                    }
                    // shopNo is a field that is never cleared, so this fallback runs only while it
                    // is still null or empty.
                    if (TextUtils.isEmpty(shopNo)) {
                        shopNo = bean.getData().get(0).getPartnerNo();
                        changeRatio = bean.getData().get(0).getChangeRatio();
                    }
                }
            }
            // Version 0 is sent unless the doctor's status chName is "已认证" and a version was
            // stored for this work number and shop. The key joins "party_new_medicine_box", the
            // work number and shopNo, so a null shopNo becomes the text "null" in it.
            long versionOld = 0;
            if (null != MainActivity.doctorInfo && null != MainActivity.doctorInfo.getStatusX() && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                if (null != PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                        (long) 0) && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                        (long) 0) != "") {
                    versionOld = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                            (long) 0);
                }
            }
            // The price-list request is keyed by the work number (sent as areaNo), shopNo and the
            // stored version; its response is handled by the GetAllMedicinesPesponse branch.
            HttpParams httpParams1 = new HttpParams();
            httpParams1.put("token", StoragePaths.authToken);
            httpParams1.put("areaNo", MainActivity.doctorInfo.getCurrenWorkNo());
            httpParams1.put("shopNo", shopNo);
            httpParams1.put("version", versionOld);
            getDataFromServer("https://app.clinic.example:8443/api/medicinalPrice/v2/default", httpParams1, GetAllMedicinesPesponse.class, true, null);
        } else if (t instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse bean = ((GetAllMedicinesPesponse) t);
            // Only the first data entry's list is used, and only when it is non-empty; otherwise
            // caching and the version update are skipped, but the next screen still opens below.
            if (null != bean.getData() && bean.getData().size() > 0 && null != bean.getData().get(0).getList() && bean.getData().get(0).getList().size() > 0) {
                List<MedicinalBean> storageList = new ArrayList<>();
                for (GetAllMedicineSecResponse.DataBean.ListBean listBean : bean.getData().get(0).getList()) {
                    if (null != listBean.getAllAlias() && listBean.getAllAlias().contains("#")) {
                        // Java's split drops trailing empty strings: "a#b" gives two pieces and
                        // "a#" only one, while "#a" gives two, the first of them empty. The loop
                        // adds one bean per piece, each filled from the same listBean.
                        String[] splitStr = listBean.getAllAlias().split("#");
                        for (int i = 0; i < splitStr.length; i++) {
                            MedicinalBean medicinalBean = new MedicinalBean();
                            medicinalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                            medicinalBean.setShopNo(shopNo);
                            medicinalBean.setId(listBean.getId());
                            medicinalBean.setAllAlias(listBean.getAllAlias());
                            medicinalBean.setName(listBean.getAllAlias());
                            medicinalBean.setPrice(listBean.getPrice());
                            medicinalBean.setUnit(listBean.getUnit());
                            medicinalBean.setReverseIds(listBean.getReverseIds());
                            // A missing handle is stored as an empty string rather than null.
                            if (null == listBean.getHandle()) {
                                medicinalBean.setHandle("");
                            } else {
                                medicinalBean.setHandle(listBean.getHandle().getChName());
                            }
                            medicinalBean.setOverTip(listBean.getOverTip());
                            medicinalBean.setOverSign(listBean.getOverquatity());
                            medicinalBean.setChmatch(listBean.getMatch());
                            medicinalBean.setKind(listBean.getKind());
                            medicinalBean.setRatio(listBean.getRatio());
                            medicinalBean.setChangeRatio(listBean.getChangeRatio());
                            storageList.add(medicinalBean);
                        }
                    } else {
                        MedicinalBean medicinalBean = new MedicinalBean();
                        medicinalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        medicinalBean.setShopNo(shopNo);
                        medicinalBean.setId(listBean.getId());
                        medicinalBean.setAllAlias(listBean.getAllAlias());
                        medicinalBean.setName(listBean.getAllAlias());
                        medicinalBean.setPrice(listBean.getPrice());
                        medicinalBean.setUnit(listBean.getUnit());
                        medicinalBean.setReverseIds(listBean.getReverseIds());
                        if (null == listBean.getHandle()) {
                            medicinalBean.setHandle("");
                        } else {
                            medicinalBean.setHandle(listBean.getHandle().getChName());
                        }
                        medicinalBean.setOverTip(listBean.getOverTip());
                        medicinalBean.setOverSign(listBean.getOverquatity());
                        medicinalBean.setChmatch(listBean.getMatch());
                        medicinalBean.setKind(listBean.getKind());
                        medicinalBean.setRatio(listBean.getRatio());
                        medicinalBean.setChangeRatio(listBean.getChangeRatio());
                        storageList.add(medicinalBean);
                    }
                }
                // The built list goes to MedicinalBeanDao.replaceAll under the current work number
                // and shopNo.
                MedicinalBeanDao.getInstance(this).replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), shopNo, storageList);
                //记录颗粒剂的version
                long versionNew = 0;
                // The stored version is read again with the same key and rules as for the request.
                // A new one is written only for a verified doctor and only when the server's
                // version differs, so an unverified doctor never stores a version.
                if (null != MainActivity.doctorInfo && null != MainActivity.doctorInfo.getStatusX() && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                    if (null != PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                            (long) 0) && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                            (long) 0) != "") {
                        versionNew = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo,
                                (long) 0);
                    }
                }
                if (null != MainActivity.doctorInfo && null != MainActivity.doctorInfo.getStatusX() && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                    if (versionNew != bean.getData().get(0).getVersion()) {
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + shopNo, bean.getData().get(0).getVersion());
                    }
                }
            }


            // This point is reached only through the partner request, which is sent only when
            // exactly one prescription remained, so get(0) below refers to that prescription.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ChoicePrescriptionActivity.class);
            Intent intent = new Intent();
            // The treatment percent is taken from doctorInfo's granules percent.
            prescriptionData.setTreatmentPercent(MainActivity.doctorInfo.getGranulesPercent());
            // Granules and liquid prescriptions both become granules, with decoction set to "y"
            // and plan handling cleared, and go to AddMedicineActivity; any other handle type
            // keeps its fields and goes to RootpageActivity.
            if (prescriptionData.getPrescriptions().get(0).getHandleType() == MedicinalType.granules || prescriptionData.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid) {
                prescriptionData.getPrescriptions().get(0).setHandleType(MedicinalType.granules);
                prescriptionData.getPrescriptions().get(0).setHandleTypeCN(MedicinalType.granules.getChName());
                prescriptionData.getPrescriptions().get(0).setDecoctMedicine("y");
                prescriptionData.getPrescriptions().get(0).setDecoctMedicineCN("代煎");
                prescriptionData.getPrescriptions().get(0).setPlanHandle("");

                intent.setClass(mContext, AddMedicineActivity.class);
            } else {
                intent.setClass(mContext, RootpageActivity.class);

            }
            intent.putExtra("updatePrescriptionSec", prescriptionData);
            intent.putExtra("kind", "granules");
            // changeRatio is the chosen partner's ratio, or 0 if none was picked; the areaNo extra
            // below carries shopNo, not the work number.
            intent.putExtra("changeRatio", changeRatio);
            intent.putExtra("anotherSide", getIntent().getStringExtra("anotherSide"));
            List<MedicinalBean> list = new ArrayList<>();

            // This request object carries only the handle type and its display name, as they stand
            // after the conversion above.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionRequest = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
            prescriptionRequest.setHandleType(prescriptionData.getPrescriptions().get(0).getHandleType());
            prescriptionRequest.setHandleTypeCN(prescriptionData.getPrescriptions().get(0).getHandleTypeCN());

            // A null or empty item list is replaced by an empty list, so the extra is never null;
            // otherwise MedicineUtils converts the items.
            intent.putExtra("medicineList", (Serializable) (prescriptionData.getPrescriptions().get(0).getList() != null && prescriptionData.getPrescriptions().get(0).getList().size() > 0 ? MedicineUtils.prescriptionItemsToMedicines(prescriptionData.getPrescriptions().get(0).getList()) : list));
            intent.putExtra("prescriptionRequest", prescriptionRequest);
            // decoctMedicine is sent only when it is set; after the granules conversion it is
            // always "y".
            if (!TextUtils.isEmpty(prescriptionData.getPrescriptions().get(0).getDecoctMedicine())) {
                intent.putExtra("decoctMedicine", prescriptionData.getPrescriptions().get(0).getDecoctMedicine());
            }
            intent.putExtra("particlesType", "药材库");
            intent.putExtra("areaNo", shopNo);
            intent.putExtra("memberNo", prescriptionData.getMemberNo());
            intent.putExtra("disanfang", "复诊");
            intent.putExtra("granules", "granules");
            // The MedicinalType extra uses the display name of the handle type, after any
            // conversion above.
            intent.putExtra("MedicinalType", prescriptionData.getPrescriptions().get(0).getHandleType().getChName());
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void titleBackHandle() {
        // StoragePaths.firstLaunch is cleared before the page closes; both the toolbar back action
        // and the hardware back key come through here.
        StoragePaths.firstLaunch = false;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 自定义back返回键逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBackHandle();
        }
        // Returns false for every key and never calls super.onKeyDown, so keys other than back get
        // no handling from this method.
        return false;
    }
}
