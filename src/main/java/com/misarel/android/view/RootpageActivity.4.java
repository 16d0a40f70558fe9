package com.misarel.android.view;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.EstimateBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that gathers the patient form, medical record, prescriptions and follow-up fields. It is
 * the listener for each of those widgets and for its own clicks.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener,
        com.misarel.android.widget.MedicalRecordViews.MedicalRecordListener,
        PrescriptionView.PrescriptionAddListener,
        FollowUpFormView.FollowUpFormListener,
        PrescriptionPanel.OnPanelClickListener,
        View.OnClickListener {

    private PatientFormViews formViews;
    private com.misarel.android.widget.MedicalRecordViews classicalView;
    private FollowUpFormView detailViews;
    private Intent intent = new Intent();
    private PermissionHelper dialogHelper;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<>();
    private String memberNo;
    /**
     * Only partnerNo is initialised. voucherType and teacherNo start as null, which the voucher
     * and teacher checks treat as empty.
     */
    private String voucherType, teacherNo, partnerNo = "";
    /**
     * percent starts at 40 and teacherPercent at 0. teacherPercent is overwritten from the form on
     * each submit.
     */
    private int teacherPercent, percent = 40;
    private String eyeImgPath = "", extraText = "", channel, splitFlag;
    private String kind, answer;
    private float changeRatio, discountRate;
    private Integer inquiryId;
    private boolean classics;
    private GetPatientInfResponse.DataBean patientData;
    private PatientInfEntity patientInfo;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private int prescriptionIndex;
    private PrescriptionListAdapter prescriptionAdapter2;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private ServiceSelectDialog guideDialog;
    private AppointmentDialog appointmentDialog;
    private int state;
    private List<String> labels = new ArrayList<>();
    private int counter = 0;

    /**
     * Validates every prescription and voucher before submitting. Each failed rule shows a toast
     * and returns at once. Some failures open AddMedicineActivity with request code 11 so the
     * doctor can edit that prescription's medicines. An empty prescription list skips all checks
     * and goes straight to the submit dialogs.
     */
    private void checkAndSubmitPrescription() {
        if(prescriptions.size() > 0){
            try {
                float num = 0;
                for (int i = 0; i < prescriptions.size(); i++) {
                    float tNum = 0;
                    for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                        // Lines with id 238, 239, 1857 or 2527 are weighted by a fixed factor (20,
                        // 25, 15 and 15) instead of counting medicineNum directly. For example, id
                        // 239 with medicineNum 4 adds 100. tNum is reset for each prescription.
                        // num is never reset, and teabag prescriptions never add to it.
                        if(prescriptions.get(i).getList().get(j).getId() == 238){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 20);
                                num += (item5.getMedicineNum() * 20);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 20);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 239){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 25);
                                num += (item5.getMedicineNum() * 25);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 25);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 1857){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                                num += (item5.getMedicineNum() * 15);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                            }
                        }else if(prescriptions.get(i).getList().get(j).getId() == 2527){
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                                num += (item5.getMedicineNum() * 15);
                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                tNum += (item5.getMedicineNum() * 15);
                            }
                        }else{
                            if (MedicinalType.teabag != prescriptions.get(i).getHandleType()) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                // Items in the unit "粒" are left out of both totals. Only
                                // non-teabag items count toward num.
                                if(!item5.getUnit().equals("粒")){
                                    tNum += item5.getMedicineNum();
                                    num += item5.getMedicineNum();
                                    Logger.errorTagged("test",item5.getMedicineName() + "--" + item5.getMedicineNum() + "总量:" + num);
                                }

                            } else {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item5 = prescriptions.get(i).getList().get(j);
                                if(!item5.getUnit().equals("粒")) {
                                    tNum += item5.getMedicineNum();
                                }
                            }
                        }
                    }
                    // 茶包 且 处方起做数
                    if (MedicinalType.teabag == prescriptions.get(i).getHandleType() &&
                            prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                        ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() +
                                prescriptions.get(i).getStartMake() + "包起做");
                        return;
                    } else if (MedicinalType.teabag == prescriptions.get(i)
                            .getHandleType())  {
                        if(prescriptions.get(i).getMaxMake() != 0){
                            if(tNum > prescriptions.get(i).getMaxMake()) {
                                ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() +
                                        "最大饮片量为" + prescriptions.get(i).getMaxMake() + "克");
                                return;
                            }
                        }
                    }
                }
                // isLiquid counts the liquid prescriptions. The split-decoction rules below depend
                // on whether there is one of them or several.
                int isLiquid = 0;
                for (int i = 0; i < prescriptions.size(); i++) {
                    // A missing handle type stops validation here. Later code calls
                    // getHandleType().equals and getChName on it.
                    if(prescriptions.get(i).getHandleType() == null){
                        ToastUtils2.showToast("处方" + (i + 1) + "中，剂型为空");
                        return;
                    }
                    // Decocted forms compare the dose count treatmentNum with startMake. The pill,
                    // powder, capsule, poultice and plaster forms below compare the weighted total
                    // num in grams instead.
                    if (MedicinalType.liquid == prescriptions.get(i).getHandleType()) {
                        isLiquid = isLiquid + 1;
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + "汤剂" + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    } else if (MedicinalType.enriched == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    }else if (MedicinalType.tgranules == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                    } else if (MedicinalType.granules == prescriptions.get(i).getHandleType()) {
                        if (prescriptions.get(i).getTreatmentNum() < prescriptions.get(i).getStartMake()) {
                            ToastUtils2.showToast("处方" + (i + 1) + "中，" + prescriptions.get(i).getHandleTypeCN() + prescriptions.get(i).getStartMake() + "剂起做");
                            return;
                        }
                        // 其他剂型
                    } else if (MedicinalType.honey == prescriptions.get(i).getHandleType()) {
                        // num is the running total over every non-teabag prescription in the
                        // order, not just this one. With two non-teabag prescriptions of 300 and
                        // 200 weighted units, num is 500 here for both.
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,蜜丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.bhoney == prescriptions.get(i).getHandleType()) {
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,大蜜丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.wbolus == prescriptions.get(i).getHandleType()) {
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,水丸起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.capsule == prescriptions.get(i).getHandleType()) {
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,胶囊起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.powder == prescriptions.get(i).getHandleType()) {
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,粉剂起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }else if (MedicinalType.waifu == prescriptions.get(i).getHandleType()) {
                        if(num < prescriptions.get(i).getStartMake()){
                            ToastUtils2.showToast("处方" + (i + 1) + "中,外敷包起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                            return;
                        }
                    }
                    else if (MedicinalType.plaster == prescriptions.get(i).getHandleType()){
                        // The plaster minimum only applies to packaging "a" or "c". Other
                        // packaging skips both the minimum and the usage estimate.
                        if(("a".equals(prescriptions.get(i).getDecoctMedicine()) || "c".equals(prescriptions.get(i).getDecoctMedicine()))){
                            if(num < prescriptions.get(i).getStartMake()){
                                ToastUtils2.showToast("处方" + (i + 1) + "中,膏方起始量为"+prescriptions.get(i).getStartMake()+"克，目前尚未达到，请调整药材用量");
                                return;
                            }
                            // For plaster packed as "a" or "c" with no treatment count yet, the
                            // estimate fills treatmentNum from minDay and timeShow from numDay. It
                            // does so only when numDay is non-empty. This changes the prescription
                            // in place before it is submitted.
                            if(prescriptions.get(i).getTreatmentNum() == 0){
                                EstimateBean estimateBean = MedicineUtils.estimateUsageWithGranules(prescriptions.get(i).getList(),
                                        prescriptions.get(i).getHandleType(),prescriptions.get(i).getDecoctMedicine(), prescriptions.get(i).getDose(),
                                        prescriptions.get(i).getTreatmentPer(), prescriptions.get(i).getEveryDayAgent(),
                                        prescriptions.get(i).getSugarNum(), prescriptions.get(i).getTimeShow(),kind);
                                if(estimateBean != null){
                                    if(!TextUtils.isEmpty(estimateBean.getNumDay())){
                                        prescriptions.get(i).setTreatmentNum(estimateBean.getMinDay());
                                        prescriptions.get(i).setTimeShow(estimateBean.getNumDay());
                                    }
                                }
                            }
                        }
                    }
                }
                // 拆方煎煮
                if(!TextUtils.isEmpty(splitFlag) && "y".equals(splitFlag)){
                    // 两张及以上汤剂
                    if(isLiquid > 1){
                        if(TextUtils.isEmpty(orderData.getSoakFlag())){
                            ToastUtils2.showToast("请选择煎煮方式");
                            return;
                        }else if(detailViews.m.isChecked()){
                            String dgType = detailViews.D.getText().toString().trim();
                            if (TextUtils.isEmpty(dgType)) {
                                ToastUtils2.showToast("未选择拆方煎煮方式");
                                return;
                            }
                        }
                    }
                    // 一张汤剂
                    else if(isLiquid == 1){
                        if(TextUtils.isEmpty(orderData.getSoakFlag())){
                            ToastUtils2.showToast("请选择煎煮方式");
                            return;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sugar warnings from every plaster prescription are collected here and shown together
            // after the loop. Every other failure in this loop returns on the first prescription
            // that breaks it.
            StringBuilder plaster_a = new StringBuilder();
            for (int i = 0; i < prescriptions.size(); i++) {
                // 非煎煮类型
                if(MedicinalType.liquid != prescriptions.get(i).getHandleType() &&
                        MedicinalType.enriched != prescriptions.get(i).getHandleType() &&
                        MedicinalType.granules != prescriptions.get(i).getHandleType() &&
                        MedicinalType.tgranules != prescriptions.get(i).getHandleType()){
                    // 茶包
                    if(MedicinalType.teabag == prescriptions.get(i).getHandleType()){
                        if(prescriptions.get(i).getTreatmentNum() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方包数为空");
                            return;
                        }
                    }
                    // 丸药
                    else if(MedicinalType.bhoney == prescriptions.get(i).getHandleType()){
                        // 丸剂规格
                        if(prescriptions.get(i).getDose() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方丸剂规格为空");
                            return;
                        }
                        if(prescriptions.get(i).getTreatmentPer() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方每天次数为空");
                            return;
                        }
                        if(prescriptions.get(i).getEveryDayAgent() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方每次几丸为空");
                            return;
                        }
                    }
                    else if(MedicinalType.waifu == prescriptions.get(i).getHandleType()){
                        if(prescriptions.get(i).getTreatmentNum() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                            return;
                        }
                    }
                    else{
                        if(prescriptions.get(i).getTreatmentPer() == 0){
                            ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                            return;
                        }
                        else if(!"c".equals(prescriptions.get(i).getDecoctMedicine())){
                            if(prescriptions.get(i).getDose() == 0){
                                ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                                return;
                            }
                        }

                    }

                }else{
                    if(prescriptions.get(i).getTreatmentNum() == 0) {
                        ToastUtils2.showToast("第" + (i + 1) + "处方剂量为空");
                        return;
                    }
                    if(prescriptions.get(i).getTreatmentPer() == 0){
                        ToastUtils2.showToast("第" + (i + 1) + "处方每剂次数为空");
                        return;
                    }
                    if(MedicinalType.liquid == prescriptions.get(i).getHandleType()
                            && prescriptions.get(i).getDose() == 0){
                        // 每次毫升
                        ToastUtils2.showToast("第" + (i + 1) + "处方每次毫升为空");
                        return;
                    }
                }
                // Every prescription must have at least one medicine. So by the freshness loop
                // below, no list is empty, and count can equal size only when every item is kind
                // 6.
                if (prescriptions.get(i).getList() == null || prescriptions.get(i).getList().size() == 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                }
                // setColor 缺货
                String errorStr = "";
                int nullNum = 0;
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean :
                        prescriptions.get(i).getList()) {
                    // Out-of-stock names: the first two get a "," after them, and later ones get
                    // "等". Three flagged items A, B and C give "A,B,C等".
                    if (nullNum < 2) {
                        if (bean.isSetColor()) {
                            nullNum = nullNum + 1;
                            errorStr += bean.getMedicineName() + ",";
                        }
                    } else {
                        if (bean.isSetColor()) {
                            nullNum = nullNum + 1;
                            errorStr += bean.getMedicineName() + "等";
                        }
                    }

                }
                // Only the first prescription with out-of-stock items is handled.
                // prescriptionIndex records it so the result of request 11 can be matched back to
                // it.
                if (!TextUtils.isEmpty(errorStr)) {
                    ToastUtils2.showToast("处方" + (i + 1) + "中" + errorStr + "药材缺货");
                    prescription.setHandleType(prescriptions.get(i).getHandleType());
                    KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                    intent.setClass(mContext, AddMedicineActivity.class);
                    intent.putExtra("kind", kind);
                    intent.putExtra("changeRatio", changeRatio);
                    medicineList2.clear();
                    if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                        medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                    }
                    intent.putExtra("medicineList", (Serializable) medicineList2);
                    intent.putExtra("prescriptionRequest", prescription);
                    // For plaster, the out-of-stock editor is not opened until a packaging type is
                    // chosen.
                    if(prescriptions.get(i).getHandleType() == MedicinalType.plaster){
                        if(TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                            ToastUtils2.showToast("请选择膏方包装方式");
                            return;
                        }
                        intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                    }

                    // The teacher extra is added only when the logged-in doctor is the order's
                    // teacher.
                    if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        intent.putExtra("teacher", "teacher");
                    }
                    prescriptionIndex = i;
                    intent.putExtra("particlesType", "药材库");
                    intent.putExtra("areaNo",partnerNo);
                    if(prescriptionKinds != null){
                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                    }
                    intent.putExtra("memberNo",memberNo);
                    if(prescriptions.get(i).getHandleType() == null){
                        ToastUtils2.showToast("请选择剂型");
                        return;
                    }
                    intent.putExtra("MedicinalType", prescriptions.get(i).getHandleType().getChName());
                    startActivityForResult(intent, 11);
                    return;
                }
                String sugStr = "";
                // Plaster needs a packaging type. "a" and "c" need at least one kind-1 item, and
                // "b" goes through the auxiliary-amount check.
                if(prescriptions.get(i).getHandleType().equals(MedicinalType.plaster)){
                    if(TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                        ToastUtils2.showToast("请选择膏方包装类型");
                        return;
                    }
                    else if("a".equals(prescriptions.get(i).getDecoctMedicine()) || "c".equals(prescriptions.get(i).getDecoctMedicine())){
                        boolean checkSugar = false;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if(bean.getKind() != null){
                                if(bean.getKind().equals("1")){
                                    checkSugar = true;
                                }
                            }
                        }
                        if(!checkSugar){
                            sugStr += "处方" + (i + 1) + "请添加糖/代糖,";
                        }

                    }
                    else if("b".equals(prescriptions.get(i).getDecoctMedicine())){
                        int count_1 = 0;
                        int count_2 = 0;
                        int count_7 = 0;
                        // For packaging "b", only kinds 1, 2 and 7 feed the area check. Their
                        // medicineNum values are summed into count_1, count_2 and count_7.
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean : prescriptions.get(i).getList()) {
                            if(bean.getKind() != null){
                                 if(bean.getKind().equals("0") || bean.getKind().equals("5")){
                                    if(bean.getId() == 238){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 239){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 1857){
                                        bean.getMedicineNum();
                                    }else if(bean.getId() == 2527){
                                        bean.getMedicineNum();
                                    }else{
                                        if(bean.getKind().equals("0") || bean.getKind().equals("5")) {
                                            bean.getMedicineNum();
                                        }
                                    }
                                }else if(bean.getKind().equals("1")){
                                    count_1 += bean.getMedicineNum();
                                }else if(bean.getKind().equals("2")){
                                    count_2 += bean.getMedicineNum();
                                }else if(bean.getKind().equals("3")){
                                    bean.getMedicineNum();
                                }else if(bean.getKind().equals("7")){
                                    count_7 += bean.getMedicineNum();
                                }
                            }
                        }

                        // 切片膏需有确定的数量，且辅料用量须在允许范围内
                        if(!TextUtils.isEmpty(prescriptions.get(i).getTimeShow()) && !prescriptions.get(i).getTimeShow().contains("~")){
                            // The argument order is (parsed timeShow, kind-2 total, kind-1 total,
                            // kind-7 total). This branch is reached only when timeShow is
                            // non-empty and has no "~", so it is parsed as a whole number.
                            boolean isPointInArea = MedicineUtils.isPointInArea(Integer.parseInt(prescriptions.get(i).getTimeShow()), count_2, count_1, count_7);
                            if(!isPointInArea){
                                prescription.setHandleType(prescriptions.get(prescriptionIndex).getHandleType());
                                KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                                Intent intent = new Intent();
                                intent.setClass(mContext, AddMedicineActivity.class);
                                intent.putExtra("kind", kind);
                                intent.putExtra("changeRatio", changeRatio);
                                medicineList2.clear();
                                prescriptionIndex = i;
                                if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                                    medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                                }
                                prescription = prescriptions.get(i);
                                intent.putExtra("medicineList", (Serializable) medicineList2);
                                intent.putExtra("prescriptionRequest", prescription);
                                if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                                    intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                                }
                                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                                    intent.putExtra("teacher", "teacher");
                                }
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo",partnerNo);
                                intent.putExtra("memberNo",memberNo);
                                intent.putExtra("MedicinalType", "plaster");
                                if(prescriptionKinds != null){
                                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                }
                                // The toast names the prescription number only when there is more
                                // than one prescription.
                                if(prescriptions.size() == 1){
                                    ToastUtils2.showInActivity(RootpageActivity.this, "依据切片膏常规制作要求，需调整辅料用量");
                                }else{
                                    ToastUtils2.showInActivity(RootpageActivity.this, "您的处方"+ (i + 1) + ",依据切片膏常规制作要求，需调整辅料用量");
                                }
                                startActivityForResult(intent, 11);
                                return;
                            }
                        }else{
                            prescription.setHandleType(prescriptions.get(prescriptionIndex).getHandleType());
                            KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddMedicineActivity.class);
                            intent.putExtra("kind", kind);
                            intent.putExtra("changeRatio", changeRatio);
                            medicineList2.clear();
                            prescriptionIndex = i;
                            if(prescriptions.get(i).getList() != null && prescriptions.get(i).getList().size() > 0){
                                medicineList2 = MedicineUtils.prescriptionItemsToMedicines(prescriptions.get(i).getList());
                            }
                            prescription = prescriptions.get(i);
                            intent.putExtra("medicineList", (Serializable) medicineList2);
                            intent.putExtra("prescriptionRequest", prescription);
                            if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())){
                                intent.putExtra("decoctMedicine", prescriptions.get(i).getDecoctMedicine());
                            }
                            if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                                intent.putExtra("teacher", "teacher");
                            }
                            intent.putExtra("particlesType", "药材库");
                            intent.putExtra("areaNo",partnerNo);
                            intent.putExtra("memberNo",memberNo);
                            intent.putExtra("MedicinalType", "plaster");
                            if(prescriptionKinds != null){
                                intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                            }
                            if(prescriptions.size() == 1){
                                ToastUtils2.showInActivity(RootpageActivity.this, "依据切片膏常规制作要求，需调整辅料用量");
                            }else{
                                ToastUtils2.showInActivity(RootpageActivity.this, "您的处方"+ (i + 1) + ",依据切片膏常规制作要求，需调整辅料用量");
                            }
                            startActivityForResult(intent, 11);
                            return;
                        }
                    }
                }
                if(!sugStr.equals("")){
                    plaster_a.append(sugStr);
                }
            }
            StringBuilder freshnessRequiredMessage = new StringBuilder();
            StringBuilder fragileLiquidMessage = new StringBuilder();
            // Any collected sugar warning blocks submission as one long toast.
            if (!plaster_a.toString().equals("")) {
                ToastUtils2.showLongToast(plaster_a.toString());
                return;
            } else {
                // 遍历检查核销规则
                if(TextUtils.isEmpty(voucherType)) {
                    // A null or empty voucherType forces voucherId to -1, so every voucher check
                    // below is skipped. voucherId 0 also means no voucher.
                    orderData.setVoucherId(-1);
                }

                if (orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1) {
                    // 限定剂型的优惠券，评估处方剂型是否符合使用
                    if(!voucherType.equals("CASH") && !voucherType.equals("PRESCRIPTION")
                    && !voucherType.equals("HANDLE") && !voucherType.equals("DELIVERY")){
                        int isOk = 1;
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                            String typeName = MedicineUtils.getTypeChineseName(voucherType);
                            if(typeName.equals(prescriptionsBean.getHandleType().getChName())){
                                isOk = 0;
                            }
                        }
                        if(isOk == 1){
                            ToastUtils2.showToast("您选择的优惠券剂型不符合，请重新选择");
                            return;
                        }
                    }
                    // 计算总金额是否达标
                    boolean centsOk = MedicineUtils.sumPrescriptionWeight(voucherType, prescriptions) >= (orderData.getVoucherThroat() > 0?orderData.getVoucherThroat():orderData.getVoucher().getThroat());
                    if(!centsOk){
                        ToastUtils2.showLongToast("药材费用超过" + orderData.getVoucherThroat() / 100.0F + "元，才能使用此优惠劵，请选择其他优惠卷");
                        // 停止操作
                        return;
                    }
                    // A HANDLE voucher is rejected if any prescription is a capsule. This runs
                    // only after the form and amount checks have passed.
                    if(voucherType.equals("HANDLE")){
                        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                            if(MedicinalType.capsule.equals(prescriptionsBean.getHandleType())){
                                ToastUtils2.showLongToast("胶囊处方不能使用免加工优惠券");
                                return;
                            }
                        }

                    }

                }

                try {
                    if (prescriptions.size() > 0) {
                        for (int i = 0; i < prescriptions.size(); i++) {
                            int count = 0;
                            String freshName = "";
                            String liquidName = "";
                            // The freshness check applies only to liquid prescriptions marked "n"
                            // for decoction. Items of kind 5 or 6 in them are collected by name.
                            if(!TextUtils.isEmpty(prescriptions.get(i).getDecoctMedicine())
                                    && prescriptions.get(i).getDecoctMedicine().equals("n")
                                    && prescriptions.get(i).getHandleType().equals(MedicinalType.liquid)){
                                // 煎煮方式 -- 不煎煮
                                for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                    if(prescriptions.get(i).getList().get(j).getKind() != null) {
                                        if (prescriptions.get(i).getList().get(j).getKind().equals("5")
                                                || prescriptions.get(i).getList().get(j).getKind().equals("6")) {
                                            freshName += prescriptions.get(i).getList().get(j).getMedicineName() + "、";
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(freshName)) {
                                    freshnessRequiredMessage.append("处方").append(i + 1).append("中").append(freshName);
                                    freshName = "";
                                }
                            }
                            for (int j = 0; j < prescriptions.get(i).getList().size(); j++) {
                                if(prescriptions.get(i).getList().get(j).getKind() != null) {
                                    if (prescriptions.get(i).getList().get(j).getKind().equals("6")) {
                                        count++;
                                        liquidName += prescriptions.get(i).getList().get(j).getMedicineName()
                                                + "、";
                                    }

                                }
                            }
                            // 处方6类型药材数量 等于 处方内所有药材数量
                            if(count == prescriptions.get(i).getList().size()){
                                fragileLiquidMessage.append("处方").append(i + 1).append("中").append(liquidName);
                                liquidName = "";
                            }
                        }
                    }
                    // The substring drops the trailing "、". The freshness message takes priority
                    // over the kind-6 message, so only one is shown.
                    if (!TextUtils.isEmpty(freshnessRequiredMessage.toString())) {
                        ToastUtils2.showInActivity(RootpageActivity.this
                                , "您的" + freshnessRequiredMessage.substring(0, freshnessRequiredMessage.length() - 1)
                                        + "，为生鲜药材或容易变质液体无法保鲜，请选择代煎");
                        return;
                    } else if(!TextUtils.isEmpty(fragileLiquidMessage.toString())){
                        ToastUtils2.showInActivity(RootpageActivity.this
                                , "您的" + fragileLiquidMessage.substring(0, fragileLiquidMessage.length() - 1)
                                        + "，为容易变质液体无法保鲜，不可独立处方");
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // The order fields are filled only after every check has passed, or when there are no
        // prescriptions at all.
        orderData.setSickState(sickState);
        orderData.setPrescriptions(prescriptions);
        orderData.setPartnerNo(partnerNo);
        // 老师分成比例
        if (!TextUtils.isEmpty(detailViews.t.getText().toString().trim())) {
            teacherPercent = Integer.parseInt(detailViews.t.getText().toString().trim());
            orderData.setTeacherPercent(teacherPercent);
        } else {
            teacherPercent = 0;
            orderData.setTeacherPercent(0);
        }
        // channel becomes "wechat" only when formViews.f is empty and patientInfo, or failing that
        // patientData, has subscribe 0. Otherwise channel keeps its earlier value.
        if (TextUtils.isEmpty(formViews.f.getText().toString())) {
            if (patientInfo != null && patientInfo.getSubscribe() == 0) {
                channel = "wechat";
            } else if (patientData != null && patientData.getSubscribe() == 0) {
                channel = "wechat";
            }
        }
        // 问诊信息
        if (inquiryId != null) {
            orderData.setAnswer(answer);
            orderData.setInquiryId(inquiryId);
        }
        String msg;
        // The zero-fee warning is used only for doctors whose org type is "self" and when percent
        // is 0. percent starts at 40.
        if(MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType()) && "self".equals(MainActivity.doctorInfo.getOrgType()) && percent == 0){
            msg = "当前诊后病程管理费为0元,是否提交处方?";
        }else{
            msg = "是否提交处方?";
        }
        String requestType = getIntent().getStringExtra("prescription");
        // When editing a prescription that is not "waitPurch" and whose teacher is another doctor,
        // both buttons submit. Confirm sends it to the teacher and cancel sends it to payment.
        // Dismissing the dialog submits nothing.
        if("修改处方".equals(requestType) && !"waitPurch".equals(orderData.getHandleStatus())
                && !TextUtils.isEmpty(teacherNo) && !teacherNo.equals(MainActivity.doctorInfo.getDoctorNo())){
            DialogUtils.showAlertDialog(mContext, "修改处方后，立即提交处方吗？",
                    "老师指导", "立即提交", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            orderData.setUpdateFlag("toTeacher");
                            submitRecord(); // 提交处方
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            orderData.setUpdateFlag("toPay");
                            submitRecord(); // 提交处方
                            dialog.dismiss();

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
        else if ("wechat".equals(channel)) {
            // On the wechat channel, a zero percent needs confirming before the picker opens. Any
            // other percent opens the picker directly.
            if(percent == 0){
                DialogUtils.showAlertDialog(mContext, msg,
                        "确认", "取消", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                showPickerDialog();
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }else {
                showPickerDialog();
            }
        } else {
            // Every other channel submits only after the doctor confirms.
            DialogUtils.showAlertDialog(mContext, msg, "确认", "取消", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    submitRecord(); // 提交处方
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

}
