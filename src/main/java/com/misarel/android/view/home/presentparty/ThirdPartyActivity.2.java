package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private PermissionHelper permissionHelper;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private LinearLayout contentLayout;

    private TextView priceText;
    private TextView consultFeeBottomText;
    private TextView unitPriceText;
    private TextView medicineTotalText;
    private TextView decoctMoneyText;
    private TextView couponHintText;
    private TextView totalText2;
    private TextView submitButton;
    private TextView infoText;
    private ImageView imageView;
    private EditText nameEdit;
    private EditText ageEdit;
    private EditText phoneEdit;
    private ThirdPartyHelper thirdPartyHelper;
    private IWXAPI wxApi;

    private boolean hasReservation;
    private boolean isDiagnosisOff;
    private String memberNo;
    private int currentIndex;
    /**
     * Written by index for every entry in percentOptions without a size check. It must hold at
     * least cap/10 + 1 ints; a cap of 30 needs 4.
     */
    private int[] feeArray;
    private float extraFee;
    private float feeRate;

    private List<TabooBean> tabooList = new ArrayList<>();
    float realMoney = 0f;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private View currentView = null;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeRuleMap = new HashMap<>();

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    // 全局医嘱类实例
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    private String chargeType;
    private String decoctMedicine = "";
    private int treatmentNum = 1;
    private int totalMedicineMoney;
    private int otherFee;
    private int medicineMoney = 0;
    private int medicineWeight = 0;
    private float insuranceFee = 0f;
    private float selfFee = 0f;
    // 可选的加价比例列表（动态生成）
    private List<String> percentOptions = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    /**
     * Must contain "%"; the number before it is parsed as the markup percent.
     */
    private String defaultPercent = "30%";
    private String defaultFlag = "0";
    private String createRecordUrl = "https://app.prescription.example:8443/api/record/create";

    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    private float totalMedicinalNum = 0f;

    /**
     * Recomputes every price shown and the order's total price. All money here is in cents except
     * where a value is converted to yuan.
     */
    private void refreshPrice() {
        totalMedicineMoney = medicineMoney;
        insuranceFee = 0f;
        selfFee = 0f;
        // A dose count of 0 or less leaves the total at one dose's price, while the markups below
        // become 0.
        if (treatmentNum > 0) {
            totalMedicineMoney = totalMedicineMoney * treatmentNum;
        }

        // 清空并重新生成加价比例列表
        percentOptions.clear();
        // Options run from 0% to the doctor's cap in steps of 10, inclusive. A cap of 25 yields
        // 0%, 10% and 20%. "self" uses the prescription cap, anything else the third-party cap.
        if (!TextUtils.isEmpty(chargeType) && chargeType.equals("self")) {
            for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i += 10) {
                percentOptions.add(i + "%");
            }
        } else {
            for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i += 10) {
                percentOptions.add(i + "%");
            }
        }
        if (medicineMoney > 0) {
            // 计算各加价比例对应的价格金额
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    if (i == 0) {
                        feeArray[i] = 0;
                    } else {
                        // 提取百分比数值（去掉%）
                        String percentStr = percentOptions.get(i).substring(0, percentOptions.get(i).indexOf("%"));
                        // Cents × percent / 100, then times doses and rounded up. For example,
                        // 1234 × 20 / 100 = 246.8, × 3 doses = 740.4, giving 741 cents.
                        double a = (double) (medicineMoney * Integer.parseInt(percentStr) / 100f);
                        feeArray[i] = (int) Math.ceil(a * treatmentNum);
                    }
                }
            }
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    // 更新百分比选项显示为金额
                    percentOptions.set(i, "¥" + (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(feeArray[i]))));
                }
            }
        } else {
            if (percentOptions != null && percentOptions.size() > 0) {
                for (int i = 0; i < percentOptions.size(); i++) {
                    feeArray[i] = 0;
                }
            }
        }

        String calculateAmountString = MedicineUtils.formatCentsToYuan(totalMedicineMoney).replaceAll("¥", "");
        // 咨询费
        String consultationFee = priceText.getText().toString().replaceAll("¥", "");
        // The fee is taken from the displayed text; once it reads as already paid it counts as 0.
        if ((consultFeeBottomText.getText().toString().trim().equals("已交诊金"))) {
            consultationFee = "0.00";
        }
        if (totalMedicineMoney > 0) {
            // When diagnosis is off, the markup goes to selfFee instead. insuranceFee then stays
            // 0, and the medicine total shows without markup.
            if (!isDiagnosisOff) {
                insuranceFee += (int) Math.ceil((double) (medicineMoney * (this.defaultPercent != null ? Integer.parseInt(this.defaultPercent.substring(0, this.defaultPercent.indexOf("%"))) : 0) / 100f) * treatmentNum);
                insuranceFee = (float) (int) Math.ceil(Double.parseDouble(com.misarel.android.utils.MedicineUtils.formatFloatCents(insuranceFee)));
                selfFee = 0;
            } else {
                insuranceFee = 0f;
                selfFee += (int) Math.ceil((double) (medicineMoney * (this.defaultPercent != null ? Integer.parseInt(this.defaultPercent.substring(0, this.defaultPercent.indexOf("%"))) : 0) / 100f) * treatmentNum);
                selfFee = (float) (int) Math.ceil(Double.parseDouble(com.misarel.android.utils.MedicineUtils.formatFloatCents((selfFee))));
            }
            float priceTotal = totalMedicineMoney;
            priceTotal += (insuranceFee) * 100f;
            String str = com.misarel.android.utils.MedicineUtils.formatFloatCents((priceTotal));
            medicineTotalText.setText("¥" + str);
            // defaultFlag keeps the markup as a two-decimal yuan string. Float.parseFloat reads it
            // back in the coupon sums below.
            defaultFlag = com.misarel.android.utils.MedicineUtils.formatTwoDecimals(insuranceFee);
        } else {
            otherFee = 0;
            insuranceFee = 0;
            defaultFlag = "0.00";
            medicineTotalText.setText("¥" + "0.00");
        }
        float coupon = 0f;
        if (hasReservation) {
            // Both feeRate and calculateAmountString are in yuan. Below feeRate the medicine
            // amount is not counted in coupon, and with a reservation the consultation fee is
            // never added.
            if (com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) < feeRate) {
                coupon = 0f;
            } else {
                coupon = com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) + Float.parseFloat(defaultFlag) - feeRate;
            }
            realMoney = insuranceFee;
            couponHintText.setText("-¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        } else if (com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) < feeRate) {
            coupon = 0 + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            realMoney = insuranceFee + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        } else {
            coupon = com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(calculateAmountString, 0) + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0) + Float.parseFloat(defaultFlag) - feeRate;
            realMoney = insuranceFee + com.misarel.android.utils.MedicineUtils.parseFloatOrDefault(consultationFee, 0);
            couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatFloatCents(realMoney));
        }
        int shouldDecoctMoney = 0;
        if (totalMedicineMoney > 0) {
            try {
                if (patientInfo != null) {
                    if (prescription != null && prescription.getHandleType() != null) {
                        // A handle type missing from feeRuleMap, or a null computeMode or
                        // roundType, throws. The catch below then clears the unit text and leaves
                        // the decoction fee at 0.
                        PrescriptionKindsMoneyResponse.DataBean dataBean = feeRuleMap.get(prescription.getHandleType());
                        if (dataBean.getComputeMode().equals("DOSE")) {
                            // 按剂
                            if (dataBean.getFee() == 0) {
                                unitPriceText.setText("");
                            } else {
                                unitPriceText.setText("¥" + dataBean.getFee() / 100 + "元/剂");
                            }
                            // The rule fee is in cents and is charged per dose, then truncated to
                            // whole yuan. For example, 550 × 3 / 100 = 16.5, which gives 16.
                            shouldDecoctMoney = (int) (0 + (float) dataBean.getFee() * treatmentNum / 100f);
                        } else if (dataBean.getComputeMode().equals("TIMES")) {
                            // 按次
                            if (dataBean.getFee() == 0) {
                                unitPriceText.setText("");
                            } else {
                                unitPriceText.setText("¥" + dataBean.getFee() / 100 + "元/次");
                            }
                            // Charged once, however many doses are prescribed.
                            shouldDecoctMoney = (int) (0 + dataBean.getFee() / 100f);
                        } else if (dataBean.getComputeMode().equals("UNIT")) {
                            unitPriceText.setText("");
                            // 按单位
                            if (dataBean.getRoundType().equals("CELL")) {
                                // 按单位向上取整
                                shouldDecoctMoney = (int) (0 + (float) (Math.ceil(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            } else if (dataBean.getRoundType().equals("FLOOR")) {
                                // 按单位向下取整
                                shouldDecoctMoney = (int) (0 + (float) (Math.floor(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            } else if (dataBean.getRoundType().equals("COMMON")) {
                                // 按单位四舍五入
                                shouldDecoctMoney = (int) (0 + (Math.round(totalMedicinalNum / dataBean.getComputeUnit()) * dataBean.getFee()) / 100f);
                            }
                        }
                        if (MedicinalType.liquid == prescription.getHandleType()) {
                            // Liquid prescriptions marked "n" are not decocted, so the decoction
                            // fee is dropped.
                            if ("n".equals(decoctMedicine)) {
                                shouldDecoctMoney = 0;
                            }
                        }
                        unitPriceText.setVisibility(View.GONE);
                        coupon += shouldDecoctMoney;
                    }
                }
            } catch (Exception e) {
                Logger.e("wwwww", e.getMessage());
                unitPriceText.setText("");
            }
        }
        decoctMoneyText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(shouldDecoctMoney));

        couponHintText.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(realMoney));
        // otherFee is in cents and is converted before being added to coupon, which is in yuan.
        totalText2.setText("¥" + com.misarel.android.utils.MedicineUtils.formatTwoDecimals(coupon + Float.valueOf(MedicineUtils.formatCentsSimple(otherFee))));
        // The total is read back from the text just written, so that text must stay "¥" plus a
        // plain number. Yuan are multiplied by 100 and cast to int to give cents.
        orderData.setAllPrescriptionPrice((int) ((Float.parseFloat(totalText2.getText().toString().replaceAll("¥", ""))) * 100));
    }

    private void shareWebpage(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_share);
            msg.thumbData = BitmapUtils.toPngBytes(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // Sent to a single chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } else {
            ToastUtils2.show("处方已提交，未安装微信请到应用市场下载发送");
            onSubmitSuccess();
        }
    }

    /**
     * 处方行笺协议
     */
    private void showMedicineProtocolDialog(List<AutographResponse.DataBean> data) {
        AlertDialog dialog =
                new AlertDialog.Builder(mContext)
                        .create();
        // Not cancelable by back or outside tap; only tv_ok (with the box checked) or tv_cancel
        // closes it.
        dialog.setCancelable(false);
        final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        MaxHeightRecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
        AutographAdapter adapter2 = new AutographAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter2);
        final CheckBox box = dialogView.findViewById(R.id.cb_medicine_protocol);
        box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!box.isChecked()) {
                    ToastUtils2.show("请勾选无需修改选择框");
                } else {
                    // Every prescription is flagged "2" once the box is confirmed, and only then
                    // is the record sent.
                    for (int i = 0; i < orderData.getPrescriptions().size(); i++) {
                        orderData.getPrescriptions().get(i).setIs_over_sign("2");
                    }
                    getDataFromServer(createRecordUrl, orderData, BaseStringResponse.class, true, submitButton);
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // AlertDialog builds its own content on the first show(), so the custom view is set only
        // after show() to avoid being replaced.
        dialog.getWindow().setContentView(dialogView);
    }

    /**
     * 获取照片权限
     */
    private void getCameraPermissions() {
        // The two prompt strings are set only once, just before the helper is first created.
        if (permissionHelper==null){
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper=new PermissionHelper(this);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片"
                , new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        },permissions);
    }

    private void recalculateTotals() {
        try {
            // Only the first prescription's lines are synced.
            if (prescriptionList.size()!=0&&allMedicines.size()!=0) {
                if (prescriptionList.get(0).getList() != null) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionList.get(0).getList()) {
                        for (GetAllMedicineResponse.DataBean m : allMedicines) {
                            // Matched by id with no break, so when the catalog has duplicate ids
                            // the last match wins. Empty catalog strings never overwrite; price
                            // and overTip always do.
                            if (listBean.getId() == m.getId()) {
                                listBean.setPrice(m.getPrice());
                                listBean.setId(m.getId());
                                if (!TextUtils.isEmpty(m.getKind())) {
                                    listBean.setKind(m.getKind());
                                }
                                if (!TextUtils.isEmpty(m.getName())) {
                                    listBean.setMedicineName(m.getName());
                                }
                                listBean.setOverTip(m.getOverTip());
                                if (!TextUtils.isEmpty(m.getUnit())) {
                                    listBean.setUnit(m.getUnit());
                                }
                                if (!TextUtils.isEmpty(m.getIs_over_sign())) {
                                    listBean.setOverSign(m.getIs_over_sign());
                                }
                                if (!TextUtils.isEmpty(m.getReverseIds())) {
                                    listBean.setReverseIds(m.getReverseIds());
                                }
                            }
                        }
                    }
                }
            }
            if (medicineList2!=null&&allMedicines.size()>0&&allMedicines.size()!=0){
                for (GetAllMedicineResponse.DataBean data : medicineList2) {
                    for (GetAllMedicineResponse.DataBean m : allMedicines) {
                        if (data.getId() == m.getId()) {
                            data.setPrice(m.getPrice());
                            data.setId(m.getId());
                            if (!TextUtils.isEmpty(m.getKind())) {
                                data.setKind(m.getKind());
                            }
                            if (!TextUtils.isEmpty(m.getName())) {
                                data.setName(m.getName());
                            }
                            data.setOverTip(m.getOverTip());
                            if (!TextUtils.isEmpty(m.getUnit())) {
                                data.setUnit(m.getUnit());
                            }
                            if (!TextUtils.isEmpty(m.getIs_over_sign())) {
                                // The flag is stored as a float here, so a non-numeric flag
                                // throws. The catch stops the sync, but totals are still computed
                                // from what was copied.
                                data.setOverSign(Float.valueOf(m.getIs_over_sign()));
                            }
                            if (!TextUtils.isEmpty(m.getReverseIds())) {
                                data.setReverseIds(m.getReverseIds());
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        medicineMoney=0;
        medicineWeight=0;
        totalMedicinalNum=0;
        // Totals are rebuilt from zero each call, so the sums never accumulate across calls.
        if (medicineList2.size()!=0){
            for (GetAllMedicineResponse.DataBean dataBean : medicineList2) {
                // Each line is rounded up on its own. For example, price 3.5 × 15 = 52.5 gives 53.
                medicineMoney += (int) Math.ceil(dataBean.getPrice() * dataBean.getMedicinalNum());
                // These ids add their count times a fixed factor instead of the raw count. Lines
                // in "粒" add nothing to weight but still count in totalMedicinalNum.
                if (dataBean.getId() == 238) {
                    medicineWeight += dataBean.getMedicinalNum() * 20f;
                } else if (dataBean.getId() == 239) {
                    medicineWeight += dataBean.getMedicinalNum() * 25f;
                } else if (dataBean.getId() == 1857) {
                    medicineWeight += dataBean.getMedicinalNum() * 15f;
                } else if (dataBean.getId() == 2527) {
                    medicineWeight += dataBean.getMedicinalNum() * 15f;
                } else if (!(dataBean.getUnit().equals("粒"))) {
                    medicineWeight += dataBean.getMedicinalNum();
                }
                totalMedicinalNum += dataBean.getMedicinalNum();
                // A single line flagged "2" marks both the working prescription and the first
                // prescription in orderData.
                if ("2".equals(dataBean.getIs_over_sign())){
                    prescription.setIs_over_sign("2");
                    if (orderData!=null&&orderData.getPrescriptions()!=null&&orderData.getPrescriptions().size()>0){
                        orderData.getPrescriptions().get(0).setIs_over_sign("2");
                    }
                }
            }
        }
        // Keeps every price text in step with the freshly summed medicine money.
        refreshPrice();
    }

    private String createTransactionId(String type) {
        // A null type gives the bare millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
