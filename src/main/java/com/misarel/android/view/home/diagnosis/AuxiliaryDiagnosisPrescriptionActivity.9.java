package com.misarel.android.view.home.diagnosis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.presentparty.MedicinalTypeAdapter;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private PatientInfEntity patientInfo;
    private int pageType;
    private TextView originLabel;
    private TextView invoiceLabel;
    private TextView deliveryLabel;
    private TextView hintView;
    private EditText nameEdit;
    private EditText sexEdit;
    private EditText ageEdit;
    private EditText phoneEdit;
    private EditText diagnosisEdit;


    private EditText remarkEdit;
    private TextView imageCountText;


    private TextView pharmacyText;
    private TextView bingjiText;
    private TextView dateText;
    private TextView memberTagText;
    private TextView hintText;
    private ImageView clearIcon;
    private ImageView accountIconImage;
    private LinearLayout basicInfoLayout;
    private LinearLayout phoneLayout;
    private TextView ageUnitText;
    private TextView amountLabel;
    private TextView noVoucherHint;
    private TextView discountAmount;
    private TextView dateLabel;
    private NestedScrollView scrollView;
    private TextView processingFeeText;
    private TextView packagingFeeText;
    private TextView decotcMoneyText;
    private TextView copyLabel;
    private TextView feeLabelText;
    private TextView diagnosisServiceTitleText;
    private LinearLayout bottomLayout;

    private boolean loaded = false;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private String diagnosisText = "";
    private String memberNo = "";
    private float inquiryPrice = 0;
    private List<LocalMedia> localMediaList = new ArrayList<>();
    private List<LocalMedia> selectedImages = new ArrayList<>();
    private String eyeImageUrl = "";
    private String tongueImageUrl = "";

    private RecyclerView herbList;
    private float herbTotal = 0;
    private int selectedVoucherIndex = 0;
    private int diagnosisServiceCount = 0;
    private int totalTreatmentNum = 0;
    private VoucherResponse.DataBean selectedVoucher;
    private float voucherMoney;
    private String voucherCode;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> medicinalFeeMap;
    private int basePercent;
    private List<String> doseOptions;
    private int perPrescriptionCost;
    private boolean isFlatRate;
    /**
     * 处方加工费
     */
    private int processingFee;
    private int packagingFee;
    private int packagingFeeAlt;

    private PermissionHelper permissionHelper;
    private Handler handler;
    private MedicinalTypeAdapter lunarAdapter;
    private MedicinalTypeAdapter epitopeAdapter;
    private IWXAPI wxApi;
    private List<String> itemList;
    private String extraText;


    private void fillPatientInfo() {
        if (patientInfo != null) {
            memberNo = patientInfo.getMemberNo();
            memberTagText.setVisibility(View.GONE);
            accountIconImage.setVisibility(View.GONE);
            phoneEdit.setText(patientInfo.getPhone());
            // 设置年龄和年龄单位
            if (0 == patientInfo.getAgeMonth()) {
                ageUnitText.setText("岁");
                ageEdit.setText(patientInfo.getAgeMonth() + "");
            } else if (patientInfo.getAgeMonth() <= 24) {
                ageUnitText.setText("月");
                ageEdit.setText(patientInfo.getAgeMonth() + "");
            } else {
                ageUnitText.setText("岁");
                if (patientInfo.getAgeMonth() % 12 == 0) {
                    ageEdit.setText(patientInfo.getAgeMonth() / 12 + "");
                } else {
                    ageEdit.setText((patientInfo.getAgeMonth() / 12 + 1) + "");
                }
            }
            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                phoneLayout.setVisibility(View.GONE);
            }
            orderData.setAgeMonth(patientInfo.getAgeMonth());
            // A null sex makes getChName() throw. The exception is swallowed, and memberSex keeps
            // whatever the order already had.
            try {
                if ("男".equals(patientInfo.getSex().getChName())) {
                    orderData.setMemberSex(Sex.MALE);
                } else {
                    orderData.setMemberSex(Sex.FEMALE);
                }
            } catch (Exception e) {

            }
            orderData.setRelativeId(patientInfo.getRelativeId());
            if (patientInfo.getSex() != null) {
                sexEdit.setText(patientInfo.getSex().getChName());
            } else {
                sexEdit.setText("");
            }
            nameEdit.setText(patientInfo.getName());
            orderData.setMemberName(patientInfo.getName());

            diagnosisText = patientInfo.getPhone();
            // Once filled from the patient record, the phone cannot be edited.
            phoneEdit.setEnabled(false);
            // 判断是否有账号来控制账号标签的显示
            if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                hintText.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
            }
        }
    }


    private void showGenderDialog() {
        List<String> source = new ArrayList<>();
        source.add("男");
        source.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow the order of source, 0 for "男" and 1 for "女".
                switch (position) {
                    case 0:
                        sexEdit.setText("男");
                        break;
                    case 1:
                        sexEdit.setText("女");
                        break;
                }
            }
        }, source);
    }

    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null,
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                        // The view scrolls to the top first so the diagnosis field is on screen
                        // when it takes focus and the keyboard opens.
                        scrollView.scrollTo(0, 0);
                        diagnosisEdit.requestFocus();
                        KeyboardUtils.showKeyboard(diagnosisEdit, mContext);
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

    private void recalculatePrices() {
        // 初始化计费相关变量
        processingFee = 0;
        totalTreatmentNum = 0;
        herbTotal = 0;
        selectedVoucherIndex = 0;
        diagnosisServiceCount = 0;
        packagingFee = 0;
        packagingFeeAlt = 0;

        // 遍历处方计算费用
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptions) {
            perPrescriptionCost = 0;
            int treatmentNum = prescription.getTreatmentNum();
            double singlePrescriptionCost = 0.00d;
            totalTreatmentNum += prescription.getTreatmentNum();
            BigDecimal bigSingle = new BigDecimal("0.00");
            for (int i = 0; i < prescription.getList().size(); i++) {
                if (prescription.getList().get(i).getPrice() != 0) {
                    // Without doctorInfo or an org type, priced items add no cost. They still
                    // count toward diagnosisServiceCount below.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            // For "self" organisations the exact price × quantity products are
                            // summed in BigDecimal. The sum becomes the double cost only when the
                            // last list item is reached, and it passes through Float.parseFloat.
                            BigDecimal price = new BigDecimal(String.valueOf(prescription.getList().get(i).getPrice()));
                            BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(prescription.getList().get(i).getMedicineNum()));
                            BigDecimal bigDecimal = price.multiply(bigDecimal1);
                            bigSingle = bigSingle.add(bigDecimal);
                            if (i == prescription.getList().size() - 1) {
                                singlePrescriptionCost = Float.parseFloat(String.valueOf(bigSingle));
                            }
                        } else {
                            // 单价 × 系数（含税），逐级取整后乘以药量
                            singlePrescriptionCost += Math.floor(Math.ceil(Math.floor((prescription.getList().get(i).getPrice()
                                    * prescription.getList().get(i).getRatio()
                                    + prescription.getList().get(i).getPrice()
                                    * prescription.getList().get(i).getRatio() * MainActivity.doctorInfo.getTaxRate()) * 10000.0) / 10.0) / 1000.0
                                    * prescription.getList().get(i).getMedicineNum() * 1000.0) / 1000.0;
                        }
                    }
                }
                // This counts medicine quantity across all items, zero-priced ones included. The
                // UNIT decoction fee is based on it.
                diagnosisServiceCount += prescription.getList().get(i).getMedicineNum();
            }
            // This is the per-dose cost in cents, rounded up. 13.091 yuan gives 1310.
            perPrescriptionCost = (int) Math.ceil(singlePrescriptionCost * 100);
            recalculateFee(perPrescriptionCost, doseOptions,
                    prescription.getTreatmentNum() == 0 ? 1 : prescription.getTreatmentNum());
            // A treatment count of 0 is billed as one dose. herbTotal is in cents: 1310 × 7 =
            // 9170.
            double className = ((prescription.getTreatmentNum() == 0 ? 1 : prescription.getTreatmentNum()) * (int) Math.ceil(singlePrescriptionCost * 100));
            herbTotal += className;
            // The processing fee is 10% of the per-dose cents, rounded up, times the raw treatment
            // count. 1310 gives 131 × 7 = 917, and a prescription with 0 doses adds nothing here.
            processingFee += (int) Math.ceil(perPrescriptionCost * 0.1) * treatmentNum;
        }

        // 计算包装费
        if (!isFlatRate) {
            packagingFee = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(packagingFee)));
            packagingFeeAlt = 0;
        } else {
            packagingFee = 0;
            packagingFeeAlt = (int) Math.ceil(Double.parseDouble(MedicineUtils.formatCentsToYuan(packagingFeeAlt)));
        }

        // 设置费用显示
        if (basePercent == 0) {
            packagingFeeText.setText("¥".concat("0.00"));
        } else {
            packagingFeeText.setText("¥".concat(MedicineUtils.formatCentsToYuan(packagingFee * 100)));
        }
        processingFeeText.setText("¥".concat(MedicineUtils.formatCentsToYuan(processingFee)));

        // 初始化代煎费并计算
        selectedVoucherIndex = 0;
        if (medicinalFeeMap != null && medicinalFeeMap.size() > 0) {
            // Whenever the map is non-empty it must contain MedicinalType.liquid, because the next
            // line calls a method on the result of get.
            PrescriptionKindsMoneyResponse.DataBean liquidFee = medicinalFeeMap.get(MedicinalType.liquid);
            if (liquidFee.getComputeMode().equals("DOSE")) {
                // With no doses recorded, the DOSE fee is charged once per prescription instead of
                // per dose.
                if (totalTreatmentNum == 0) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex + (float) liquidFee.getFee()
                            * (prescriptions.size() == 0 ? 0 : prescriptions.size()) / 100.0F);
                } else {
                    selectedVoucherIndex = (int) (selectedVoucherIndex + (float) liquidFee.getFee() * totalTreatmentNum / 100.0F);
                }
            } else if (liquidFee.getComputeMode().equals("TIMES")) {
                selectedVoucherIndex = (int) (selectedVoucherIndex + liquidFee.getFee() / 100.0F);
            } else if (liquidFee.getComputeMode().equals("UNIT")) {
                if (liquidFee.getRoundType().equals("CELL")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + (float) (Math.ceil(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee()) / 100.0F);
                } else if (liquidFee.getRoundType().equals("FLOOR")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + (float) (Math.floor(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee()) / 100.0F);
                } else if (liquidFee.getRoundType().equals("COMMON")) {
                    selectedVoucherIndex = (int) (selectedVoucherIndex
                            + Math.round(diagnosisServiceCount / liquidFee.getComputeUnit()) * liquidFee.getFee() / 100.0F);
                }
            }
        }

        // 检查代金券是否仍然有效
        if (selectedVoucher != null) {
            if (!TextUtils.isEmpty(voucherCode)) {
                if (herbTotal < selectedVoucher.getThroat()) {
                    selectedVoucher = null;
                    deliveryLabel.setVisibility(View.VISIBLE);
                    dateText.setText("");
                    discountAmount.setVisibility(View.GONE);
                    noVoucherHint.setVisibility(View.VISIBLE);
                    originLabel.setText("¥0.00");
                    invoiceLabel.setVisibility(View.GONE);
                    voucherMoney = 0;
                    voucherCode = "";
                    orderData.setVoucherMoney(0);
                    orderData.setVoucherId(-1);
                }
            }
        }

        // 更新代煎费和总价
        decotcMoneyText.setText("¥".concat(MedicineUtils.formatTwoDecimals(selectedVoucherIndex)));
        // From this line on herbTotal is the full goods total in cents: packaging yuan × 100 plus
        // processing cents.
        herbTotal += packagingFee * 100 + processingFee;
        float finalOrderPrice;
        // Orders from the "inquiry" channel leave out inquiryPrice. invoiceLabel shows the total
        // before the voucher is subtracted.
        if ("inquiry".equals(orderData.getChannelType())) {
            finalOrderPrice = selectedVoucherIndex * 100 + herbTotal - voucherMoney;
            invoiceLabel.setText("¥".concat(MedicineUtils.formatFloatCents(selectedVoucherIndex * 100 + herbTotal)));
        } else {
            finalOrderPrice = selectedVoucherIndex * 100 + herbTotal + inquiryPrice - voucherMoney;
            invoiceLabel.setText("¥".concat(MedicineUtils.formatFloatCents(selectedVoucherIndex * 100 + herbTotal + inquiryPrice)));
        }
        amountLabel.setText("¥".concat(MedicineUtils.formatFloatCents(herbTotal)));
        dateLabel.setText("¥".concat(MedicineUtils.formatFloatCents(finalOrderPrice)));
        // The stored order price is the float total in cents, truncated to int.
        orderData.setAllPrescriptionPrice((int) finalOrderPrice);
        // The voucher list is refreshed only when the goods total is positive.
        if (herbTotal > 0) refreshVoucherList();
    }


    /**
     * If WeChat is installed, this only sends the share request. If it is not, the prescription is
     * submitted directly after the toast.
     */
    private void shareToWeChat(String webpageUrl) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的url
            webpage.webpageUrl = webpageUrl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // MainActivity.doctorInfo must be non-null here.
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                msg.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            msg.thumbData = BitmapUtils.toPngBytes(bmp, true);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A distinct transaction per request lets WeChat's response be matched to this share.
            req.transaction = buildTimestampedId("webpage"); //用于唯一标识一个请求
            req.scene = SendMessageToWX.Req.WXSceneSession; //分享目标场景，当前支持发送到会话, 即微信好友
            req.message = msg;

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            submitPrescription();
        }
    }

    /**
     * This dialog has no visible cancel button, but setCancelable(true) still lets back or an
     * outside tap dismiss it without submitting.
     */
    private void showProtocolDialog(List<AutographResponse.DataBean> autographList) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(true);
        // 加载View
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        // 设置View
        RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
        AutographAdapter protocolAdapter = new AutographAdapter(autographList);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));//设置布局管理器
        recyclerView.setAdapter(protocolAdapter);//设置适配器
        //选择同意协议之前确定按钮是灰色的
        CheckBox cb_med_protocol = dialogView.findViewById(R.id.cb_medicine_protocol);
        cb_med_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The background change is only visual. The click handler below checks the box
                // again before submitting.
                if (isChecked) {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                }
            }
        });
        //提交
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cb_med_protocol.isChecked()) {
                    ToastUtils2.showToast("请勾选无需修改选择框");
                } else {
                    // Every prescription is marked "2" before submitRecord(), so the submitted
                    // record carries the flag.
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescription : prescriptions) {
                        prescription.setIs_over_sign("2");
                    }
                    submitRecord();
                    dialog.dismiss();
                }
            }
        });
        //取消
        dialogView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.show();
        // The content view is set after show(), so it replaces the layout the AlertDialog installs
        // when shown.
        dialog.getWindow().setContentView(dialogView);
    }

}
