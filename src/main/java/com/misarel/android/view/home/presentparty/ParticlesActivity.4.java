package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * 开方页面
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();

    private boolean isInquiryPaid;//是否是已交过诊金

    public List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();//选中的药
    private LinearLayout decoctLayout;
    private String recordCreateUrl = "https://app.herbal-clinic.example:8443/api/record/create";
    private List<String> imagePaths;
    private EditText phoneInput;
    private EditText heightInput;
    private EditText allergyInput;
    private TextView titleView;//诊金金额
    private EditText priceInput;//诊金
    private EditText remarkEdit;
    private TextView commitPrescription;//提交开方UI
    private TextView diagnosisText;//补充诊金左边的 已交诊金和补充诊金
    private TextView diagnosisMoneyTitle;//补充诊金
    private List<GetAllMedicineResponse.DataBean> medicineDataList = new ArrayList<>();
    private PrescriptionAdapter prescriptionAdapter;
    private int granulesIndex = 0;
    private float granulesPercentRatio;
    //自定义的预约弹窗
    private AppointmentDialog pickerDialog;
    //预约列表
    private List<ReservationResponse.DataBean> reservationList;
    private int retryCount = 0;
    private int selectedPosition = 0;
    private int editPosition = 0;
    private int uploadCount = 0;
    private int pageIndex = 1;
    private int requestType = 0;
    private boolean isAutoRefresh;
    private String memberNo;

    private void checkPrescriptionTips() {
        //用药品数据同步每味药的超量值
        for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
            // Copies each medicine's overQuatity onto the prescription lines by matching id. This
            // must run before the checks below, because they read getOverQuatity.
            ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = (ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(i);
            for (int j = 0; j < medicineDataList.size(); j++) {
                for (int k = 0; k < prescriptionsBean.getList().size(); k++) {
                    if (((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) prescriptionsBean.getList().get(k)).getId() == medicineDataList.get(j).getId()) {
                        ((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) prescriptionsBean.getList().get(k)).setOverQuatity(medicineDataList.get(j).getOverquatity());
                    }
                }
            }

        }
        //判断是否需要弹窗
        List<AutographResponse.DataBean> autographList = new ArrayList<>();
        if (medicineDataList != null) {
            for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = (ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(i);
                //是否超量
                String overQuantityTip = "";
                //是否超煎服
                String overMedicineTip = "";
                //是否有犯冲的
                String tipContent = "";
                //提醒类型
                String isShowType = "";
                // Prescriptions with is_over_sign "2" are skipped entirely and get no tip entry at
                // all.
                if (!"2".equals(prescriptionsBean.getIs_over_sign())) {
                    AutographResponse.DataBean autographTip = new AutographResponse.DataBean();
                    // The number is the position among all prescriptions, so skipped ones leave
                    // gaps, e.g. "处方1" then "处方3".
                    autographTip.setTit("处方" + (i + 1));
                    //查询每个处方是否有超量或犯冲
                    for (int j = 0; j < prescriptionsBean.getList().size(); j++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanI = (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) prescriptionsBean.getList().get(j);
                        //犯冲的提醒
                        if (!TextUtils.isEmpty(listBeanI.getReverseIds())) {
                            // Each pair is checked once, with k starting after j, and only the
                            // earlier medicine's reverseIds list is searched. A clash listed only
                            // on the later medicine is not reported.
                            for (int k = j + 1; k < prescriptionsBean.getList().size(); k++) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanJ = (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) prescriptionsBean.getList().get(k);
                                // The id is wrapped in commas so it matches a whole entry. This
                                // assumes reverseIds is comma-delimited with commas at both ends.
                                // For example, ",5,12," contains ",12," but not ",2,", even though
                                // "12" contains "2".
                                String matchText = ",".concat(String.valueOf(listBeanJ.getId())).concat(",");
                                if (listBeanI.getReverseIds().contains(matchText)) {
                                    //在犯冲列表
                                    tipContent = tipContent.concat(listBeanI.getMedicineName().concat("和").concat(listBeanJ.getMedicineName()).concat("、"));
                                    isShowType = "1";
                                }
                            }
                        }
                        //超量的提醒
                        if (listBeanI.getOverQuatity() > 0 && listBeanI.getMedicineNum() >= listBeanI.getOverQuatity()) {
                            overQuantityTip = overQuantityTip.concat(listBeanI.getMedicineName().concat("     ").concat(String.valueOf(listBeanI.getMedicineNum())).concat(listBeanI.getUnit()).concat("、"));
                            isShowType = "1";
                        }
                        //超煎服的提醒
                        if ((MedicinalType.liquid.getChName().equals(prescriptionsBean.getHandleType().getChName())
                                || MedicinalType.granules.getChName().equals(prescriptionsBean.getHandleType().getChName()))
                                && listBeanI.getOverTip() > 0 && listBeanI.getMedicineNum() > listBeanI.getOverTip()) {
                            // This applies only to liquid and granules, and fires only when the
                            // amount is strictly above overTip, unlike the >= used for
                            // over-quantity.
                            overMedicineTip = overMedicineTip.concat(listBeanI.getMedicineName().concat("     ").concat(String.valueOf(listBeanI.getMedicineNum())).concat(listBeanI.getUnit()).concat("、"));
                            //类型1优先，不覆盖
                            if (!"1".equals(isShowType)) {
                                // "1" (clash or over-quantity) outranks "2". Once a prescription
                                // is "1" it is never lowered.
                                isShowType = "2";
                            }
                        }
                    }
                    // An empty isShowType means nothing was flagged. Such entries are ignored when
                    // building the dialog list below.
                    autographTip.setIsShowType(isShowType);
                    autographTip.setOverQuantityTip(overQuantityTip);
                    autographTip.setOverMedicineTip(overMedicineTip);
                    autographTip.setTipContent(tipContent);
                    autographList.add(autographTip);
                }

            }
        }

        //需要提醒的处方集合
        List<AutographResponse.DataBean> autographDialogList = new ArrayList<>();
        //是否有超煎服的
        boolean hasOverQuantity = false;
        //是否有犯冲或超量的
        boolean hasReverseDrug = false;
        // Each entry carries a single type, so it is added at most once.
        for (AutographResponse.DataBean data : autographList) {
            if ("1".equals(data.getIsShowType())) {
                autographDialogList.add(data);
                hasReverseDrug = true;//有犯冲或超量的
            }
            if ("2".equals(data.getIsShowType())) {
                autographDialogList.add(data);
                hasOverQuantity = true;//有超煎服的
            }
        }

        // Any type "1" entry sends the whole list, including "2" entries, to showAutographTips.
        // Submission is not started here.
        if (hasReverseDrug) {
            //显示犯冲列表
            showAutographTips(autographDialogList);
        } else if (hasOverQuantity) {
            // Only over-decoction tips remain. Confirm just closes the dialog so the doctor can
            // edit, while cancel submits anyway.
            DialogUtils.showAutographListDialog(mContext, autographDialogList, new DialogUtils.AlertListener() {

                @Override
                public void onConfirm(androidx.appcompat.app.c dialogInterface) {
                    dialogInterface.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.c dialogInterface) {
                    // Cancel means "submit as is".
                    getDataFromServer(recordCreateUrl, orderBean, BaseStringResponse.class, true, commitPrescription);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            // Nothing to warn about, so submit directly.
            getDataFromServer(recordCreateUrl, orderBean, BaseStringResponse.class, true, commitPrescription);
        }
    }

    /**
     * 显示已预约弹窗
     */
    private void showReservationDialog() {
        pickerDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {
                // The dialog is closed before the selection is applied.
                pickerDialog.dismiss();
                //选中的记录
                ReservationResponse.DataBean selectedData = reservationList.get(position);
                // A null entry leaves every field unchanged, as if nothing was picked.
                if (selectedData != null) {
                    //已交诊金
                    isInquiryPaid = true;
                    // The fee was already paid with the reservation, so the price field becomes
                    // read-only.
                    priceInput.setFocusable(false);
                    priceInput.setFocusableInTouchMode(false);
                    // inquiryPrice is in cents. It is shown in yuan, but the cent value is stored
                    // on the order.
                    priceInput.setText(MedicineUtils.formatCentsToYuan(selectedData.inquiryPrice));
                    //显示已交诊金文字
                    diagnosisMoneyTitle.setText("已交诊金");
                    //删除线
                    titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    titleView.setTextColor(getResources().getColor(R.color.black9));
                    diagnosisText.setText("已交诊金");
                    orderBean.setInquiryPrice(selectedData.inquiryPrice);
                    orderBean.setInquiryNo(selectedData.inquiryNo);
                    // The "inquiry" channel always goes with a non-empty inquiryNo. The cancel
                    // path sets "saoyisao" and clears the number.
                    orderBean.setChannelType("inquiry");
                }
            }

            @Override
            public void onCancel() {
                isAutoRefresh = false;
                isInquiryPaid = false;
                // Turns the displayed amount back into cents, e.g. "¥30.5" gives 3050. Any other
                // character left after removing "¥" makes Float.valueOf throw
                // NumberFormatException.
                orderBean.setInquiryPrice(Float.valueOf(titleView.getText().toString().replaceAll("¥", "")) * 100);
                orderBean.setInquiryNo("");
                orderBean.setChannelType("saoyisao");
                // Setting flags to 0 removes the strike-through and also the anti-alias flag.
                titleView.getPaint().setFlags(0);
                titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitle.setText("补充诊金");
                // Prices are recomputed because the fee no longer counts as paid.
                updatePrices();
            }
        });
    }

    /**
     * 判断字符串中是否有满足 isChineseChar 的字符
     */
    private boolean containsSpecialChar(String target) {
        // A null string counts as having no such character. An empty string also returns false.
        if (target == null) {
            return false;
        }
        char[] charArr = target.toCharArray();
        for (char c : charArr) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定订单数据
     */
    private void bindOrderData(ClassicalOrderResponse.DataBean bean) {
        // The phone number is locked for old orders.
        if (bean.isOld()) {
            phoneInput.setEnabled(false);
        }
        // This mirrors the reservation-selected path so a reopened paid order looks the same.
        if ("inquiry".equals(bean.getChannelType())) {
            isInquiryPaid = true;
            priceInput.setText(MedicineUtils.formatFloatCents(bean.getInquiryPrice()));
            priceInput.setFocusable(false);
            priceInput.setFocusableInTouchMode(false);
            orderBean.setInquiryNo(bean.getInquiryNo());
            orderBean.setInquiryPrice(bean.getInquiryPrice());
            orderBean.setChannelType("inquiry");
            //显示已交诊金文字
            diagnosisMoneyTitle.setText("已交诊金");
            //删除线
            titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            titleView.setTextColor(getResources().getColor(R.color.black9));
            diagnosisText.setText("已交诊金");
        } else {
            // Only inquiryNo is cleared here. inquiryPrice and the price field's focusability are
            // left as they were.
            isInquiryPaid = false;
            orderBean.setInquiryNo("");
            titleView.getPaint().setFlags(0);
            titleView.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisText.setText("补充诊金");
        }

        // This reads orderBean, not bean, and only its first prescription.
        if (orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
            if (((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList() != null) {
                for (int i = 0; i < ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().size(); i++) {
                    GetAllMedicineResponse.DataBean data = new GetAllMedicineResponse.DataBean();
                    data.setId(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getId());
                    data.setHandle(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getHandle());
                    data.setOverquatity(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getOverQuatity());
                    data.setReverseIds(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getReverseIds());
                    data.setMedicinalNum(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getMedicineNum());
                    data.setName(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getMedicineName());
                    data.setPrice(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getPrice());
                    data.setUnit(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getUnit());
                    data.setKind(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getKind());
                    data.setOverTip(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getOverTip());
                    data.setIs_over_sign(((ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean) ((ClassicalOrderResponse.DataBean.PrescriptionsBean) orderBean.getPrescriptions().get(0)).getList().get(i)).getOverSign());
                    // Items are appended without clearing, so calling this again adds the same
                    // medicines again.
                    selectedMedicines.add(data);
                }
            }
        }
        fillOrderDetails(bean);
    }

}
