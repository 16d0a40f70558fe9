package com.misarel.android.view.home.fyprescribing;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prescription screen for the FY flow: checks stock in the chosen pharmacy, totals prices and
 * weight, lists vouchers and submits the order.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private List<GetAllMedicineResponse.DataBean> allMedicineList;//药房的全部药材
    private TextView detailText;
    private TextView beizhuText;
    private TextView dateText;
    private TextView countView;
    private String areaNo;//药房编号
    private TextView fyMemberLabel;
    private TextView discountMedicineTextView;
    private TextView distractionText;
    private TextView diagnosisServiceText;
    private RecyclerView historicalVisitRecycler;
    private RecyclerView usageRecycler;
    private RecyclerView decoctRecycler;
    private TextView faliTextView;
    private EditText diagnosisEdit;
    private TextView tvTicketCount;
    private LinearLayout container;
    private TextView tvTicketAmount;
    private int[] colorIds;

    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private float extraFee = 0.0F;
    private int medicineWeight = 0;//药材总克数

    private String decoctFee = "0", ageUnitName = "0";
    //会员ID
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> availableVouchers = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();//药材item选中的集合
    private List<GetAllMedicineResponse.DataBean> decoctMedicineList = new ArrayList<>();
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private int treatmentPercent = 40;
    private String selectedVoucherType = "";
    private double diagnosisServiceFee = 0.0;
    private int checkedCount = 0;
    private String decoctCodes = "";

    /**
     * Rebuilds availableVouchers from vouchers. Usable vouchers are inserted at index 0, so they
     * sit before unusable ones, in reverse of their input order. Only usable ones go into
     * myVouchers, which gives the "可使用" count.
     */
    private void refreshVoucherList() {
        List<VoucherResponse.DataBean> myVouchers = new ArrayList<>();

        // 当前处方剂型对应的券类型
        String yesNow = "liquid";
        // yesNow is only ever "liquid" or "plaster" here, decided by the "fz_gf" extra.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
            yesNow = "plaster";
        }

        if (availableVouchers.size() != 0) {
            availableVouchers.clear();
        }
        // 可使用的券排在列表前面，不可使用的排在后面
        for (VoucherResponse.DataBean bean : vouchers) {
            bean.setClick(false);
            bean.setSquare(true);
            switch (bean.getVoucherType()) {
                case "CASH":
                    bean.setClick(true);
                    myVouchers.add(bean);
                    availableVouchers.add(0, bean);
                    break;
                case "PRESCRIPTION":
                    // extraFee is compared with the voucher threshold, so both must be in the same
                    // unit.
                    if (extraFee >= bean.getThroat()) {
                        bean.setClick(true);
                        myVouchers.add(bean);
                        availableVouchers.add(0, bean);
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
                case "HANDLE":
                    if (!yesNow.equals("capsule")) {
                        bean.setClick(true);
                        myVouchers.add(bean);
                        availableVouchers.add(0, bean);
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
                case "DELIVERY":
                    bean.setClick(true);
                    myVouchers.add(bean);
                    availableVouchers.add(0, bean);
                    break;
                default:
                    // Any other voucher type is usable only when it names the current dosage form
                    // and the threshold is met.
                    if (yesNow.equals(bean.getVoucherType())) {
                        if (extraFee >= bean.getThroat()) {
                            bean.setClick(true);
                            myVouchers.add(bean);
                            availableVouchers.add(0, bean);
                        } else {
                            availableVouchers.add(bean);
                        }
                    } else {
                        availableVouchers.add(bean);
                    }
                    break;
            }
        }
        if (availableVouchers.size() == 0) {
            tvTicketCount.setText("暂无可用券");
            tvTicketAmount.setVisibility(View.GONE);
        } else {
            tvTicketCount.setText("");
            tvTicketAmount.setText(myVouchers.size() + "张可使用");
        }
    }

    /**
     * 总计处理，统一处理
     */
    private void calculateTotals() {
        // Totals are reset on every call, so this can be rerun after any list change without
        // piling up.
        diagnosisServiceFee = 0;
        medicineWeight = 0;
        checkedCount = 0;
        BigDecimal tempPrice = new BigDecimal("0.00");
        if (medicineList2 != null && medicineList2.size() > 0) {
            for (int i = 0; i < medicineList2.size(); i++) {
                // If doctorInfo is null or has no org type, no price is summed and
                // diagnosisServiceFee stays 0.
                if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                        // Prices go through String.valueOf into BigDecimal so binary float noise
                        // does not enter the sum.
                        tempPrice = tempPrice.add(new BigDecimal(String.valueOf(medicineList2.get(i).getPrice())).multiply(new BigDecimal(String.valueOf(medicineList2.get(i).getMedicinalNum()))));
                        if (i == medicineList2.size() - 1) {
                            // The fee is only written after the last item, once the running total
                            // is complete.
                            diagnosisServiceFee = Double.parseDouble(String.valueOf(tempPrice));
                        }
                    } else {
                        BigDecimal tempPrice1 =new BigDecimal(String.valueOf(medicineList2.get(i).getPrice()));  //药材单价
                        BigDecimal tempRatio =new BigDecimal(String.valueOf(medicineList2.get(i).getRatio()));
                        BigDecimal tempRatio2 =new BigDecimal(String.valueOf(MainActivity.doctorInfo.getTaxRate())); // 税率
                        BigDecimal tempPrice2 =new BigDecimal("0.00");
                        // Tax base is price*ratio, but never less than price*1.2. Example: price
                        // 0.1, ratio 1.0, tax 0.06 gives 0.1 + 0.12*0.06 = 0.1072.
                        if(medicineList2.get(i).getRatio()>=1.2){
                            tempPrice2= tempPrice2.add(tempPrice1.multiply(tempRatio).add(tempPrice1.multiply(tempRatio).multiply(tempRatio2)));
                        }else{
                            //ratio<1.2 时税额按药材单价*1.2 计算
                            tempPrice2= tempPrice2.add(tempPrice1.multiply(tempRatio).add(tempPrice1.multiply(new BigDecimal("1.2")).multiply(tempRatio2)));
                        }
                        // Unit price is rounded half-up to 4 places, then up to 3. For example
                        // 0.1072 becomes 0.108, and 10 units give 1.080.
                        tempPrice = tempPrice.add(tempPrice2.setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.UP).multiply(new BigDecimal( String.valueOf( medicineList2.get(i).getMedicinalNum()))));
                        if (i == medicineList2.size() - 1) {
                            diagnosisServiceFee = Double.parseDouble(String.valueOf(tempPrice));
                        }
                    }
                }

                // 部分按个数计的药材折算成克重
                if (medicineList2.get(i).getId() == 238) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 20;
                } else if (medicineList2.get(i).getId() == 239) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 25;
                } else if (medicineList2.get(i).getId() == 1857) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 15;
                } else if (medicineList2.get(i).getId() == 2527) {
                    // The compound assignment casts the float product back to int.
                    medicineWeight += medicineList2.get(i).getMedicinalNum() * 15f;
                } else if (!medicineList2.get(i).getUnit().equals("粒")) {
                    medicineWeight += medicineList2.get(i).getMedicinalNum();
                }
                if ("2".equals(medicineList2.get(i).getIs_over_sign())) {
                    // This flag is only ever set to "2" here and never cleared in this method.
                    prescription.setIs_over_sign("2");//有一味药材超限，整个处方即标为超限
                }

            }
            // Example: a fee of 1.0805 becomes 108.05 cents, and the ceil makes it 109.
            double priceInCents = Double.parseDouble(String.valueOf( new BigDecimal( String.valueOf(diagnosisServiceFee)).multiply(new BigDecimal(String.valueOf(100)))));

            checkedCount += (int) Math.ceil(priceInCents);//按分向上取整
        }

        refreshPriceDisplay();
    }

    /**
     * Marks every selected item missing from this pharmacy's local data. If any are missing it
     * opens AddMedicineActivity and does not submit. It submits only when all items are found and
     * isOrderCheck is true.
     */
    private void checkMedicineStock(final boolean isOrderCheck) {
        if (decoctMedicineList.size() > 0) {
            // Cleared first so items missing from an earlier check do not carry over.
            decoctMedicineList.clear();
        }
        Map<Integer, GetAllMedicineResponse.DataBean> map = new HashMap<>();
        allMedicineList = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(FYPrescribingActivity.this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
        if (allMedicineList == null) {
            // With no local data it returns without recolouring or submitting.
            return;
        }
        for (int j = 0; j < allMedicineList.size(); j++) {
            // Only whether an id is present is used, so duplicate ids are harmless.
            map.put(allMedicineList.get(j).getId(), allMedicineList.get(j));
        }
        for (int i = 0; i < medicineList2.size(); i++) {//药房中找不到的药材标色
            if (map.get(medicineList2.get(i).getId()) == null) {
                decoctMedicineList.add(medicineList2.get(i));
                medicineList2.get(i).setSetColor(true);
            } else {
                medicineList2.get(i).setSetColor(false);
            }
        }
        if (decoctMedicineList.size() > 0) {//跳转到添加药材页面重新选择
            String str = "";
            for (int i = 0; i < decoctMedicineList.size(); i++) {
                str = str.concat(decoctMedicineList.get(i).getName().concat("\n"));
            }
            Intent intent = new Intent(mContext, AddMedicineActivity.class);
            intent.putExtra("medicineList", (Serializable) medicineList2);
            intent.putExtra("prescriptionRequest", prescription);
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("addType", "openToday");
            intent.putExtra("particlesType", "药材库");
            intent.putExtra("areaNo", areaNo);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
            } else {
                intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
            }
            // The result comes back under request code 11.
            startActivityForResult(intent, 11);
        } else if (isOrderCheck) {
            submitPrescription();
        }
    }

    private void submitPrescription() {
        // 处方中只有 kind 为 6 的药材时不可提交
        int flag = 0;
        String str = "";
        for (int i = 0; i < medicineList2.size(); i++) {
            if (medicineList2.get(i).getKind() != null && medicineList2.get(i).getKind().equals("6")) {
                flag++;
                str = str + medicineList2.get(i).getName() + "、";
            }
        }
        // Submission is blocked only when every item is kind 6. An empty list leaves str empty, so
        // it passes this check.
        if (flag == medicineList2.size() && !TextUtils.isEmpty(str)) {
            // substring drops the trailing "、".
            ToastUtils2.showToast(FYPrescribingActivity.this,"您的" + str.substring(0, str.length() - 1) + "，为容易变质液体无法保鲜，不可独立处方");
            return;
        }

        String griefEditStr = diagnosisEdit.getText().toString().trim();

        if (!isDiagnosisValid(griefEditStr)) {
            showDiagnosisRequiredDialog();
            return;
        }
        sickState.setDiagnosis(griefEditStr);
        // Cleared so that repeated submits do not stack duplicate prescriptions.
        prescriptionList.clear();
        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionRequestList = new ArrayList<>();
        if (medicineList2.size() > 0) {
            for (GetAllMedicineResponse.DataBean dataBean : medicineList2) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean orderReviewRequest = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                orderReviewRequest.setId(dataBean.getId());
                orderReviewRequest.setMedicineNum(dataBean.getMedicinalNum());
                orderReviewRequest.setMedicineName(dataBean.getName());
                orderReviewRequest.setOverTip(dataBean.getOverTip());
                orderReviewRequest.setPrice(dataBean.getPrice());//单价
                orderReviewRequest.setKind(dataBean.getKind());//种类
                orderReviewRequest.setUnit(dataBean.getUnit());//单位
                orderReviewRequest.setOverSign(dataBean.getIs_over_sign());//超限标志
                orderReviewRequest.setHandle(dataBean.getHandle());

                orderReviewRequest.setReverseIds(dataBean.getReverseIds());

                prescriptionRequestList.add(orderReviewRequest);
            }
            // The item list is only replaced when there are selected items.
            prescription.setList(prescriptionRequestList);
        }
        // Without the "fz_gf" extra, decoction is always requested.
        if (TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))){
            prescription.setDecoctMedicine("y");
        }
        prescriptionList.add(prescription);
        orderData.setSickState(sickState);//病历参数赋值
        orderData.setPartnerNo(areaNo);
        orderData.setPrescriptions(prescriptionList);

        // Liquid orders are refused when the pharmacy's decoct codes are known but contain no "y".
        // Empty codes are not checked.
        if (orderData.getPrescriptions().get(0).getHandleType() == MedicinalType.liquid && !TextUtils.isEmpty(decoctCodes) && !decoctCodes.contains("y")) {
            ToastUtils2.showShort("该药房不支持代煎，请选择支持代煎的药房");
            return;
        }
        String content = "是否提交处方?";
        // The prompt warns explicitly when a "self" doctor's treatment percent is 0.
        if (MainActivity.doctorInfo!=null && !TextUtils.isEmpty( MainActivity.doctorInfo.getOrgType()) && "self".equals(MainActivity.doctorInfo.getOrgType()) && treatmentPercent == 0) {
            content = "当前诊后病程管理费为0元,是否提交处方?";
        }

        DialogUtils.showAlertDialog(mContext, content, "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.c_2 alertDialog) {
                alertDialog.dismiss();

                // A voucher id of 0 or -1 means no voucher is chosen, so both checks are skipped.
                if (orderData.getVoucherId() != 0 && orderData.getVoucherId() != -1) {
                    // Both fee strings are yuan and are scaled by 100 to compare in cents,
                    // matching the threshold that the message divides by 100. Non-numeric text
                    // makes Float.parseFloat throw NumberFormatException.
                    if (extraFee + (Float.parseFloat(decoctFee) * 100) + (Float.parseFloat(ageUnitName) * 100) < orderData.getVoucherThroat()) {
                        ToastUtils2.showLong("药材费用超过" + (orderData.getVoucherThroat() / 100f)+ "元，才能使用此优惠劵，请选择其他优惠卷");
                        return;
                    }
                    // The four general voucher types fit any form. Any other type must map to the
                    // same Chinese name as the prescription's handle type.
                    if (!(selectedVoucherType.equals("CASH") || selectedVoucherType.equals("PRESCRIPTION") || selectedVoucherType.equals("HANDLE") || selectedVoucherType.equals("DELIVERY")) && !MedicineUtils.voucherTypeToChName(selectedVoucherType).equals(prescription.getHandleType().getChName())) {
                        ToastUtils2.showShort("您选择的优惠券剂型不符合，请重新选择");
                        return;
                    }
                }
                commitPrescription();
            }

            @Override
            public void onCancel(androidx.appcompat.app.c_2 alertDialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
}
