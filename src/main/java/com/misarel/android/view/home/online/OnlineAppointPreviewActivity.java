package com.misarel.android.view.home.online;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.ObtainTreatmentFeedbackResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

//线上预约 处方 临床 预览
public class OnlineAppointPreviewActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameLabel;
    private com.misarel.android.view.home.online.OnlinePrescriptionAdapter medicineAdapter;
    private int imageWidthSmall;
    private TextView ageText;
    private LinearLayout bottomLayout;
    private TextView priceLabel;
    private LinearLayout toolbarLayout;
    private RecyclerView medicineRecycler;
    private TextView ageText2;
    private LinearLayout recipeBottomLayout;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData;
    private TextView statusText;
    private LinearLayout actualPayLayout;
    private ObtainTreatmentFeedbackResponse.DataBean feedbackData2;
    private TextView doctorText;
    private TextView doctorLabel;
    private List<String> diagnosisImages;
    private TextView dateText;
    private TextView dateLabel;
    private List<String> remissionImages;
    private TextView followUpText;
    private TextView processText;
    private TextView pharmacyMsgText;
    private TextView ageText3;
    private TextView phoneText;
    private LinearLayout containerLayout;
    private int imageWidthLarge;
    private TextView phoneLabel;
    private LinearLayout ruleLayout;
    private int decoctionFee;
    private TextView addressText;
    private TextView addressLabel;
    private TextView titleAge;
    private RelativeLayout actionLayout;
    private TextView lunarText;
    private ImageView editIcon;
    private TextView ageLabel;
    private TextView diagnosisMoneyText;
    private TextView decoctMoneyText;
    private TextView amountView;
    private TextView amountText;
    private View divider;
    private String token;
    private TextView exteriorInteriorText;
    private String entryTag;
    private IWXAPI wxApi;
    private AnimationDrawable loadingAnimation;
    private TextView epitopeText;
    private TextView eyesText;
    private TextView eyesCountText;
    private TextView allergicHistoryText;
    private TextView isNewPastSickText;
    private TextView degreeText;
    private TextView remissionText;
    private LinearLayout adviceLayout;
    private TextView diagnosisTypeText;
    private LinearLayout diagnosisLayout;
    private TextView phoneText2;
    private LinearLayout fuheLayout;
    private TextView addressText2;
    private TextView diagnosisText;
    private LinearLayout phoneLayout;
    private TextView diagnosisText2;
    private ImageView photoIcon;
    private RelativeLayout bottomLayout2;
    private TextView chiefComplaintText;
    private ImageView closeIcon;
    private RelativeLayout headerLayout;
    private TextView chiefComplaintText2;
    private ImageView arrowIcon;
    private RelativeLayout sickLayout;
    private TextView compoundPathogenesisText;
    private ImageView diagnosisImage;
    private RelativeLayout checkLayout;
    private TextView prescriptionMoneyDiscountText;
    private ImageView arrowImage;
    private TextView routeText;
    private TextView doseText;
    private LinearLayout doctorLayout;
    private TextView fourCardsText;
    private TextView remarkText;
    private EditText inputEditText;
    private TextView pastSickText;
    private TextView allergicText;
    private IndicatorSeekBar indicatorSeekBar;
    private TextView chiefComplaintTitleText;
    private TextView chiefComplaint11Text;
    private LinearLayout otherInfoLayout;
    private List<GetAllMedicineResponse.DataBean> allMedicineList;
    private TextView followUpText2;
    private LinearLayout feedbackLayout;
    private OpenPrescriptionRequest prescriptionRequest;
    private TextView distributePriceText;
    private LinearLayout prescriptionLayout;
    private ClassicalOrderResponse.DataBean classicalOrder;
    private TextView feeText2;
    private LinearLayout moreTreatmentLayout;
    private LinearLayout ideaLayout;
    private TextView feeText;
    private LinearLayout symptomLayout;
    private LinearLayout ageLayout;
    private TextView serviceMoneyText;
    private LinearLayout followUpLayout;
    private LinearLayout exteriorInteriorLayout;
    private TextView diagnosisMoneyTitleText;
    private OrderListResponse.DataBean.RowsBean orderRow;
    private TextView priceText2;
    private String voiceTagBg;
    private String voiceLength;
    private TextView nameText;
    private String diagnosisImg;
    private String makeEquipment;
    private TextView orderNoText;
    private TextView payKeyText;
    private TextView discountText;
    private TextView diagnosisTips;
    private TextView pulseTips;
    private TextView pictureTips;
    private TextView distributeUnitPrice;
    private TextView followUpText11;
    private TextView followUp2;
    private RecyclerView diagnosisRecycler;
    private TextView jxsdText;
    private RecyclerView pulseRecycler;
    private TextView fpzjText;
    private RecyclerView pictureRecycler;
    private int colIndex;
    private TextView statusText2;
    private RecyclerView diagnosisBgRecycle;
    private int discount;
    private String consultType;
    private View contentView;
    private int voucherIdValue;
    private int maxCount;
    private int minCount;
    private int decoctTotal;
    private int defaultPrice;
    private int allMedicinePrice;
    private String adviceVoiceUrl;
    private List<String> diagnosisImages2;
    private Intent intentHolder;
    private String classicsFlagB;
    private String classicsFlagC;
    private String memberInfoFlag;
    private String doctorAdviceChoice;
    private String doctorRemarkFlag;
    private boolean fromSickState;

    public OnlineAppointPreviewActivity() {
        new ArrayList<>();
        consultType = "";
        contentView = null;
        // Stays -1 until checkVoucherAmount accepts a voucher. It is sent as voucherId when the
        // order is confirmed.
        voucherIdValue = -1;
        maxCount = 0;
        minCount = 0;
        decoctTotal = 0;
        defaultPrice = 100;
        allMedicinePrice = 0;
        adviceVoiceUrl = "";
        diagnosisImages2 = new ArrayList<>();
        intentHolder = new Intent();
        new ArrayList<>();
        classicsFlagB = "y";
        classicsFlagC = "y";
        memberInfoFlag = "y";
        doctorAdviceChoice = "";
        doctorRemarkFlag = "";
        fromSickState = false;
    }

    /**
     * Gives the current time in milliseconds with the argument in front, e.g. "a" at 1700000000000
     * gives "a1700000000000". A null argument gives the bare millisecond count.
     */
    private String appendTimestamp(String suffix) {
        return suffix == null ? String.valueOf(System.currentTimeMillis()) : suffix + System.currentTimeMillis();
    }

    private void confirmOrder() {
        // A null and an empty medicine library both stop here, because the price and warning
        // checks below match every herb against this list.
        if (allMedicineList == null) {
            ToastUtils2.showToast("请更新药材库");
            return;
        }
        if (allMedicineList.size() == 0) {
            ToastUtils2.showToast("请更新药材库");
            return;
        }

        // The diagnosis is only required when isNew is present and not "n". A null isNew skips the
        // check.
        if (classicalOrder.getIsNew() != null && !classicalOrder.getIsNew().equals("n")) {
            //没诊断，提醒输入
            if (classicalOrder.getSickState().getDiagnosis().equals("")) {
                showDiagnosisDialog();
                return;
            }
        }

        // The token is set here because recordNo is read from this request when the confirm call
        // is built below.
        prescriptionRequest = MedicineUtils.convertModel(classicalOrder, OpenPrescriptionRequest.class);
        prescriptionRequest.setToken(StoragePaths.authToken);

        //补充价格信息
        List<AutographResponse.DataBean> tipsList = new ArrayList<>();
        // When the order has no prescription list, no dialog is shown and no confirm request is
        // sent.
        if (classicalOrder.getPrescriptions() != null) {

            if (allMedicineList != null) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean p : classicalOrder.getPrescriptions()) {
                    if (p.getList() != null) {
                        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medList = p.getList();
                        for (int n = 0; n < medList.size(); n++) {
                            for (int i = 0; i < allMedicineList.size(); i++) {
                                // Each herb gets its price, opposing ids and dose limits from the
                                // library entry with the same id. If the library holds that id
                                // more than once, the last match wins.
                                if (medList.get(n).getId() == allMedicineList.get(i).getId()) {
                                    medList.get(n).setPrice(allMedicineList.get(i).getPrice());
                                    medList.get(n).setReverseIds(allMedicineList.get(i).getReverseIds());
                                    medList.get(n).setOverQuatity(allMedicineList.get(i).getOverquatity());
                                    medList.get(n).setOverTip(allMedicineList.get(i).getOverTip());

                                    // A name that is already one of the library aliases is kept.
                                    // Otherwise the first '#'-separated alias is used, so "X#Y"
                                    // gives "X". A list without '#' is used whole.
                                    if (medList.get(n).getMedicineName() != null && !TextUtils.isEmpty(medList.get(n).getMedicineName()) && allMedicineList.get(i).getAllAlias().contains(medList.get(n).getMedicineName())) {
                                    } else {
                                        if (allMedicineList.get(i).getAllAlias().contains("#")) {
                                            String all = allMedicineList.get(i).getAllAlias();
                                            String[] nameArr = all.split("#");
                                            medList.get(n).setMedicineName(nameArr[0]);
                                        } else {
                                            medList.get(n).setMedicineName(allMedicineList.get(i).getAllAlias());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }


            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                AutographResponse.DataBean oneTips = new AutographResponse.DataBean();
                //正常计算类的   跳过
                if ("2".equals(classicalOrder.getPrescriptions().get(i).getIs_over_sign())) {

                } else {
                    // The title uses the position in the full list, so skipped prescriptions leave
                    // gaps. If the second is skipped, the third is still titled "处方3".
                    oneTips.setTit("处方" + (i + 1));
                    ClassicalOrderResponse.DataBean.PrescriptionsBean pList = classicalOrder.getPrescriptions().get(i);
                    String mIsShowType = "";
                    String overQuantityTip = "";
                    String overUnitTip = "";
                    String tipContent = "";
                    for (int j = 0; j < classicalOrder.getPrescriptions().get(i).getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean mlist = pList.getList().get(j);
                        //相反药材
                        if (!TextUtils.isEmpty(mlist.getReverseIds())) {

                            // Only later herbs are checked, so each pair is reported once, from
                            // the earlier herb's side.
                            for (int r = j + 1; r < classicalOrder.getPrescriptions().get(i).getList().size(); r++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean rlist = pList.getList().get(r);
                                // Wrapping the id in commas means reverseIds must be
                                // comma-delimited at both ends. For example, ",3,12," matches id
                                // 12 but not id 2 or 112.
                                String rId = "," + String.valueOf(rlist.getId()) + "," ;
                                if (mlist.getReverseIds().contains(rId)) {
                                    mIsShowType = "1";
                                    tipContent = tipContent.concat(mlist.getMedicineName() + "和" + rlist.getMedicineName() + "、");
                                }
                            }
                        }
                        //极致剂量
                        if (mlist.getOverQuatity() > 0) {
                            if (mlist.getMedicineNum() > mlist.getOverQuatity()) {
                                mIsShowType = "1";
                                overQuantityTip = overQuantityTip.concat(mlist.getMedicineName() + "     " + String.valueOf(mlist.getMedicineNum()) + mlist.getUnit() + "、");
                            }
                        }
                        //超常用量提示
                        if (MedicinalType.liquid.getChName().equals(pList.getHandleType().getChName())) {
                            if (mlist.getOverTip() > 0) {
                                if (mlist.getMedicineNum() > mlist.getOverTip()) {
                                    overUnitTip = overUnitTip.concat(mlist.getMedicineName() + "     " + String.valueOf(mlist.getMedicineNum()) + mlist.getUnit() + "、");
                                    if (!"1".equals(mIsShowType)) {
                                        mIsShowType = "2";
                                    }
                                }
                            }
                        }
                    }

                    oneTips.setIsShowType(mIsShowType);
                    oneTips.setOverQuantityTip(overQuantityTip);
                    oneTips.setOverMedicineTip(overUnitTip);
                    oneTips.setTipContent(tipContent);
                    tipsList.add(oneTips);
                }
            }

            // Entries with an empty type are dropped. Once any entry is "1", the list handed on
            // may still contain "2" entries as well.
            List<AutographResponse.DataBean> showTipsList = new ArrayList<>();
            boolean tips = false;
            boolean overTips = false;
            for (AutographResponse.DataBean t : tipsList) {
                if ("1".equals(t.getIsShowType())) {
                    showTipsList.add(t);
                    tips = true;
                }
                if ("2".equals(t.getIsShowType())) {
                    showTipsList.add(t);
                    overTips = true;
                }
            }

            // A type "1" warning anywhere takes over. The confirm path below only runs when there
            // are type "2" warnings alone.
            if (tips) {
                showMedicineDialog(showTipsList);
            } else if (overTips) {
                DialogUtils.showAutographListDialog(mContext, showTipsList, new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                        // Confirming this dialog only closes it, without sending the order.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.c_2 dialog) {
                        // Cancelling this dialog sends the confirmation anyway, with the same
                        // parameters as the no-warning path below.
                        HttpParams params = new HttpParams();
                        params.l("token", StoragePaths.authToken);
                        params.l("recordNo", prescriptionRequest.getRecordNo());
                        params.e("sign", 1);
                        params.e("voucherId", voucherIdValue);
                        getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.l("recordNo", prescriptionRequest.getRecordNo());
                params.e("sign", 1);
                params.e("voucherId", voucherIdValue);
                getDataFromServer("https://app.clinic.example:8443/api/order/confirm", params, BaseResponse.class, true, null);
            }

        }

    }


    private void checkVoucherAmount(ClassicalOrderResponse.DataBean.VoucherEntity data) {
        // For "z" orders the voucher is not checked, and voucherIdValue keeps whatever value it
        // already had.
        if ("z".equals(classicalOrder.getIsClassics())) {

        } else {
            boolean flag = false;
            // A single matching prescription is enough to accept the voucher. A match means either
            // the same handle type as the voucher or a "PRESCRIPTION" voucher.
            for (int i = 0; i < classicalOrder.getPrescriptions().size(); i++) {
                if (classicalOrder.getPrescriptions().get(i).getHandleType().toString().equals(data.getVoucherType())) {
                    float a = MedicineUtils.sumPrescriptionWeight(data.getVoucherType(), classicalOrder.getPrescriptions());
                    // The threshold counts the service and treatment fees too. For example, 80
                    // from the sum plus 10 plus 15 gives 105, which meets a threshold of 100.
                    if ((a + classicalOrder.getServiceFee() + classicalOrder.getTreatmentFee()) >= data.getThroat()) {
                        flag = true;
                    }
                } else if (data.getVoucherType().equals("PRESCRIPTION")) {
                    float a = MedicineUtils.sumPrescriptionWeight(data.getVoucherType(), classicalOrder.getPrescriptions());
                    if ((a + classicalOrder.getServiceFee() + classicalOrder.getTreatmentFee()) >= data.getThroat()) {
                        flag = true;
                    }
                }
            }

            if (flag) {
                // This fixed value is what confirmOrder sends as voucherId.
                voucherIdValue = 9527;
            } else {
                ToastUtils2.showWarning("药材费用不足，或剂型不匹配，请选择其他优惠卷");
                // This resets to -1, the same value the constructor sets, so a rejected voucher is
                // not sent.
                voucherIdValue = -1;
            }
        }


    }
}
