package com.misarel.android.view.home.presentparty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener ,
        IWXAPIEventHandler
{

    private IWXAPI wxApi;

    private String partnerNo;

    private RecyclerView imageRecycler;

    private PermissionHelper loadingDialog;

    private int currentPage = 0;

    private int serviceNum = 0;
    private int[] expressFees;

    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();

    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private TextView nameMark, ageMark;

    private EditText nameEdit, ageEdit, pastSickEdit, phoneEdit;

    private TextView ageUnitText;

    private List<String> imageList;

    private boolean ageInMonths;

    private String createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";

    private AppCompatCheckBox followUpCheckBox;

    private EditablePictureAdapter imageAdapter;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private LinearLayout doctorLayout, drugListLayout, memberLayout2;

    private TextView previewButton;

    private List<String> percentOptions = new ArrayList<>(); //医生服务百分比选项

    private int discountType = 0;

    private int discountNum = 0;

    private String currentPercent = "100%";//当前选择的服务费百分比

    private float inquiryPrice;//问诊费用
    private EditText priceEdit;

    private ImageView addPicIcon;

    private List<ReservationResponse.DataBean> reservations;

    private String buttonMode;

    private int medicineCount;

    private int currentImageIndex;

    private int selectedPosition;

    private float prescriptionFee = 0.0f;

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();

    private PrescriptionAdapter medicineAdapter;

    private String memberName;

    private TextView discountHintView, feeHintView, priceText;

    private LinearLayout diagnosisSectionLayout;

    private float serviceFee = 0.0f;
    private float temporaryServiceFee = 0.0f;

    private String orderMode;

    private boolean hasDiagnosis;

    private boolean hasManualPrice;

    private SelectMenuPopup confirmDialog;

    private TextView optionalText;

    private String orderSource;

    private PatientInfEntity matchedPatient;

    private TextView commitPrescription;

    private String partnerName;

    List<Integer> feeList = new ArrayList<>();

    private String moneyText;

    private void shareToWeChat(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            // The patient's name appears in the share text only when the name field is not blank.
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim()))
                message.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
            else
                message.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            message.thumbData = BitmapUtils.toPngBytes(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.scene = SendMessageToWX.Req.WXSceneSession;//分享到好友
            req.message = message;

            wxApi.sendReq(req);
        } else {
            ToastUtils2.showToast("处方已提交，未安装微信请到应用市场下载发送");
            // Without WeChat the prescription is still treated as submitted, so the flow continues
            // without sharing.
            onPrescriptionSubmitted();
        }
    }

    private void showAgeUnitDialog() {
        List<String> dataList = new ArrayList<>();
        dataList.add("月");
        dataList.add("岁");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the unit clears the age, so a value typed in months is never read as
                // years or the reverse.
                switch (position) {
                    case 0:
                        ageEdit.setText("");
                        ageInMonths = true;
                        ageUnitText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageInMonths = false;
                        ageUnitText.setText("岁");
                        break;
                }
            }
        }, dataList);
    }

    private void initData() {
        if (loadingDialog == null) {
            loadingDialog = new PermissionHelper(this);
        }

        imageList = new ArrayList<>();

        // Two fixed placeholder entries start the picture grid.
        imageList.add("添加");
        imageList.add("示例");

        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageList);
        imageRecycler.setAdapter(imageAdapter);

        prescription.setHandleType(MedicinalType.liquid);

        previewButton.setText("预览");

        if (MainActivity.doctorInfo != null) {
            inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
            priceEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // Reservation price above 2000 after dividing by 100 is shown capped at 200000.
            if((MainActivity.doctorInfo.getReservationPrice()/100) > 2000){
                priceText.setText(MedicineUtils.formatCentsToYuan(200000));
            }else{
                priceText.setText("¥" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
            if(MainActivity.doctorInfo.getReturnFlag().equals("n")){
                followUpCheckBox.setChecked(false);
            }else{
                followUpCheckBox.setChecked(true);
            }
            if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                percentOptions.clear();
                // Options run from 0 to goodsPercent in steps of 5. For example, 30 gives 0%, 5%,
                // …, 30% (7 entries). With 32 the last entry is still 30%.
                for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                    percentOptions.add(i + "%");
                }

                // 如果设置的百分比小于100，默认选中最后一个百分比
                if(MainActivity.doctorInfo.getGoodsPercent() < 100){
                    // The last entry is the highest multiple of 5 not above goodsPercent.
                    currentPercent = percentOptions.get(percentOptions.size() - 1);
                    moneyText = "总服务费的" + currentPercent;
                } else {//否则默认为100%
                    moneyText = "总服务费的100%";
                }
            } else {
                currentPercent = "0%";
                moneyText = "总服务费的0%";
            }
        }
        buttonMode = getIntent().getStringExtra("buttonMode");

        // 读取保存的百分比设置
        int preferenceValue = (Integer) PreferenceHelper.getPreference(mContext,
                PreferenceHelper.proprietaryZcyPercentageKey, Integer.valueOf(0));
        // A saved non-zero percentage overrides the default set above. 0 means nothing is saved,
        // and then the doctor's default percentage is used when present. The order modes below can
        // override both.
        if (preferenceValue != 0) {
            currentPercent = preferenceValue + "%";
            moneyText = "总服务费的" + currentPercent;
        } else if (MainActivity.doctorInfo.getDefaultGoodsPercent() != null) {
            // 使用默认的百分比设置
            currentPercent = MainActivity.doctorInfo.getDefaultGoodsPercent() + "%";
            moneyText = "总服务费的" + currentPercent;
        }
        orderSource = getIntent().getStringExtra("isShowLocal");
        orderMode = getIntent().getStringExtra("zcy");
        partnerNo = getIntent().getStringExtra("partnerNo");

        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // The negated class matches anything other than ASCII letters, digits and CJK
                // U+4E00–U+9FA5. One such character rejects the whole inserted chunk, so pasting
                // "ab c" inserts nothing. Returning null keeps the input.
                String regex = "[^a-zA-Z\\u4E00-\\u9FA50-9]";

                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source);


                if (m.find()) {//含有中文、字母、数字以外的字符
                    return "";
                }
                return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{inputFilter});
        fetchShopDetail();
        if (!TextUtils.isEmpty(orderMode)) {
            // In these modes the order comes from the intent and replaces the empty bean created
            // at field init.
            orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            if (orderMode.equals("修改处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/update";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
            } else if (orderMode.equals("复诊带处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
            } else if (orderMode.equals("不带处方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                drugListLayout.setVisibility(View.GONE);
                phoneEdit.setFocusable(false);
                // Ordering without a prescription drops the copied prescriptions and resets the
                // return visit.
                orderData.getPrescriptions().clear();
                orderData.setReturnVisit(0);
            } else if (orderMode.equals("复制开方")) {
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
                currentPercent = orderData.getTreatmentPercent() + "%";
                moneyText = "总服务费的" + currentPercent;
                // 清除父诊单和复诊信息
                orderData.setFistRecordNo(null);
                orderData.setFatherRecordNo(null);
                orderData.setReturnVisit(0);
            }
            // Sharing by WeChat hides member, drug list, doctor and picture inputs. Name and age
            // lose their required marks, and the order is tagged as a wechat record.
            if ("wechat".equals(orderSource)) {
                memberLayout2.setVisibility(View.GONE);
                drugListLayout.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
                addPicIcon.setVisibility(View.GONE);
                optionalText.setVisibility(View.VISIBLE);
                nameMark.setVisibility(View.GONE);
                feeHintView.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
            }
            fillOrderData(orderData);
            List<SupplierResponse.DataBean> dataList = (List<SupplierResponse.DataBean>) getIntent().getSerializableExtra("dataList");
            setSupplierList(dataList,"n");

        } else if (!TextUtils.isEmpty(orderSource)) {
            List<SupplierResponse.DataBean> dataList = (List<SupplierResponse.DataBean>) getIntent().getSerializableExtra("dataList");
            if (dataList != null && dataList.size() > 0) {
                partnerName = dataList.get(0).getPartnerName();
            }
            if (orderSource.equals("wechat")) {
                memberLayout2.setVisibility(View.GONE);
                drugListLayout.setVisibility(View.GONE);
                doctorLayout.setVisibility(View.GONE);
                addPicIcon.setVisibility(View.GONE);
                optionalText.setVisibility(View.VISIBLE);
                nameMark.setVisibility(View.GONE);
                feeHintView.setVisibility(View.GONE);
                ageMark.setVisibility(View.GONE);
                // A new WeChat order posts to a separate create endpoint. Edit, copy and follow-up
                // modes above keep the regular ones.
                createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/createWx";
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
                setSupplierList(dataList,"n");
            } else if (orderSource.equals("old")) {
                drugListLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(getIntent().getStringExtra("tag"))){
                    // When a "tag" extra is present, a patient already set here is kept. Only
                    // otherwise is the intent's patient loaded.
                    if(matchedPatient == null){
                        matchedPatient = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    }
                }else {
                    matchedPatient = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                }
                // The member section is hidden for a patient who has a member number but no phone.
                if(matchedPatient != null && !TextUtils.isEmpty(matchedPatient.getMemberNo()) && TextUtils.isEmpty(matchedPatient.getPhone())){
                    memberLayout2.setVisibility(View.GONE);
                }
                fillPatientInfo(matchedPatient);
                setSupplierList(dataList,"n");
            } else if ("Show".equals(orderSource)) {
                setSupplierList(dataList,"n");
            }
        }
        fetchPartnerList();
    }

    private String buildTransactionId(String tag) {
        // The tag plus the current millis, such as "webpage" followed by the time, makes each
        // share request distinct. A null tag gives the millis alone.
        return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }

    private void calculatePrices() {
        serviceNum = 0;
        prescriptionFee = 0.0f;
        serviceFee = 0.0f;
        // 非自营时隐藏该区域，服务费百分比置为0%
        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
            diagnosisSectionLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisSectionLayout.setVisibility(View.GONE);
            currentPercent = "0%";
            moneyText = "总服务费的" + currentPercent;
        }

        if(prescriptionList != null && prescriptionList.size() > 0) {

            int expressFee=0;
            int expressThroat=0;
            // Sized to the prescription count. Skipped prescriptions keep the default 0 entry.
            expressFees = new int[prescriptionList.size()];
            int[] pricePer = new int[prescriptionList.size()];
            feeList.clear();
            long percentSum = 0L;// 各方百分比服务费的累计
            for (int m = 0; m < prescriptionList.size(); m++) {
                // Reset per prescription. A prescription with no medicines skips the rest of the
                // loop body and leaves this at 0.
                prescriptionFee = 0.0f;
                if(prescriptionList.get(m).getList() == null || prescriptionList.get(m).getList().size()<=0)
                    continue;

                int price = 0;// 每个方的药费
                int fee=0;// 计算每个方的自定义服务费
                int percent=0;// 计算每个方的百分比服务费
                for (int i = 0; i < prescriptionList.get(m).getList().size(); i++) {
                    // 过滤掉数量为0的药材
                    if (prescriptionList.get(m).getList().get(i).getMedicineNum() <= 0) {
                        continue;
                    }

                    // Each line is price × 1000 × quantity, and the float result is cut to an int
                    // by the compound assignment. For example, 0.35 × 1000 × 12 adds 4200.
                    // serviceNum adds up every prescription, while price adds up only this one.
                    serviceNum += prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f *
                            prescriptionList.get(m).getList().get(i).getMedicineNum();
                    price += prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f *
                            prescriptionList.get(m).getList().get(i).getMedicineNum();
                    float allDrugPrice = prescriptionList.get(m).getList().get(i).getPrice() * 1000.0f
                            * prescriptionList.get(m).getList().get(i).getMedicineNum();
                    if (!TextUtils.isEmpty(prescriptionList.get(m).getFeeMode()) &&
                            "float".equals(prescriptionList.get(m).getFeeMode())) {
                        percent += allDrugPrice * prescriptionList.get(m).getList().get(i).getPercent();
                    } else {
                        fee += prescriptionList.get(m).getList().get(i).getSelfFee() *
                                (int)prescriptionList.get(m).getList().get(i).getMedicineNum();
                    }
                    // Only the last counted medicine of each prescription sets the express fee and
                    // threshold.
                    expressFee = prescriptionList.get(m).getList().get(i).getExpressFee();
                    expressThroat = prescriptionList.get(m).getList().get(i).getExpressThroat();
                }

                // A parse failure here, such as a percent string without a trailing "%", is only
                // logged. The rest of this prescription's work is skipped, and the values computed
                // so far stay.
                try {
                    if (fee != 0)
                        feeList.add(fee);

                    pricePer[m] = percent;
                    percentSum += pricePer[m];
                    // Uses the running percentSum, so the value left after the loop covers every
                    // prescription counted so far. For example, "80%" with a percentSum of 1000000
                    // gives ceil(80 × 1000000 / 10000) / 100 = 80.0.
                    prescriptionFee = (int) Math.ceil(Integer.parseInt(currentPercent.substring(0, currentPercent.length() - 1)) * percentSum / 10000.0f) / 100.0f;

                    BigDecimal percentFee;
                    if (!TextUtils.isEmpty(prescriptionList.get(m).getFeeMode()) &&
                            "float".equals(prescriptionList.get(m).getFeeMode())) {
                        // In "float" mode the percent share is rounded up to two decimals. Other
                        // modes add no percent fee.
                        percentFee = new BigDecimal(pricePer[m] * Double.parseDouble(MedicineUtils.percentToDecimal(currentPercent)))
                                .setScale(2, BigDecimal.ROUND_UP);
                    } else {
                        percentFee = new BigDecimal(0.0).setScale(2, BigDecimal.ROUND_UP);
                    }
                    // 每个方的金额
                    double prescriptionPrice = price / 1000 + Double.parseDouble(percentFee.toString()) / 100.0 / 1000.0;
                    // expressThroat / 100 is also integer division. The express fee applies only
                    // while the prescription total is below that threshold; otherwise this
                    // prescription's fee is 0.
                    if (prescriptionPrice < expressThroat / 100) {
                        expressFees[m]=expressFee;
                    }else {
                        expressFees[m]=0;
                        expressFee = 0;
                    }
                    // 设置优惠选项
                    if (MainActivity.doctorInfo.getGoodsPercent() != null && MainActivity.doctorInfo.getGoodsPercent() != 0) {
                        percentOptions.clear();
                        for (int i = 0; i <= MainActivity.doctorInfo.getGoodsPercent(); i += 5) {
                            percentOptions.add(i + "%");
                        }
                    } else {
                        currentPercent = "0%";
                    }
                    // 如果当前有计算出的药费
                    if (serviceNum > 0 && percentOptions != null && percentOptions.size() > 0) {

                        // 重新设置百分比选项的数值：显示总服务费
                        int sumFee=0;
                        if(feeList != null && feeList.size() > 0){
                            for(int q = 0 ; q < feeList.size(); q ++){
                                sumFee += feeList.get(q);
                            }
                        }
                        for (int i = 0; i < percentOptions.size(); i++) {
                            // percentSum / 1000L truncates before the multiply. For example, 1999
                            // / 1000 = 1, so 1999 at 50% gives 50.
                            double result = percentSum/1000L *
                                    Integer.parseInt(percentOptions.get(i).substring(0, percentOptions.get(i).length() - 1));

                            if(result == 0.0 ){
                                if(sumFee > 0) {
                                    // No percent share, so each option shows only the summed fixed
                                    // fees, or ¥0 when there are none.
                                    percentOptions.set(i, "¥" + (int)Math.ceil(sumFee));
                                }else
                                    percentOptions.set(i, "¥0");
                            }else {
                                // Each option label is relabelled from a percent to the money it
                                // would yield. The fixed fees are added, and the total is rounded
                                // up to whole yuan.
                                int result1 = (int)Math.ceil(result / 100);
                                if(sumFee > 0) {
                                    percentOptions.set(i, "¥" + (int)Math.ceil((result1/100.0f) + sumFee));
                                }else
                                    percentOptions.set(i,  "¥" + (int)Math.ceil((result1/100.0f)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            expressFees= null;
            // An empty list gets one blank prescription so the adapter always has a row. The
            // recursive call then takes the non-empty branch, because the size is now 1.
            prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
            medicineAdapter.notifyDataSetChanged();
            calculatePrices();
        }
        // Without a manual price, serviceFee holds the fixed fees plus a tenth of prescriptionFee.
        // With one, serviceFee keeps only the fixed fees, and the full amount goes to
        // temporaryServiceFee instead.
        if (!hasManualPrice) {
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    serviceFee += feeList.get(i);
                }
            }
            serviceFee += prescriptionFee/10.0f;
            serviceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatTwoDecimals(serviceFee)));
            temporaryServiceFee = 0;
        }else {
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    serviceFee += feeList.get(i);
                }
            }
            serviceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatTwoDecimals(serviceFee)));
            if(feeList != null && feeList.size() > 0){
                for (int i = 0; i < feeList.size(); i++) {
                    temporaryServiceFee += feeList.get(i);
                }
            }
            temporaryServiceFee += prescriptionFee/10.0f;
            temporaryServiceFee = (int)Math.ceil(Double.parseDouble(MedicineUtils.formatFloatCents(temporaryServiceFee)));
        }
        refreshPriceViews();
    }


    private void dismissPopup() {
        PopupWindow popup = confirmDialog;
        if (popup != null) {
            // hasDiagnosis is cleared only when a popup actually exists to dismiss.
            hasDiagnosis = false;
            popup.dismiss();
        }
    }

}
