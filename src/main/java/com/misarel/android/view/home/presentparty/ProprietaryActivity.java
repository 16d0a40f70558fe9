package com.misarel.android.view.home.presentparty;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.StringStoreUtils;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import java.util.ArrayList;
import java.util.List;

public class ProprietaryActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {
    private TextView priceText;
    private RelativeLayout discountLayout;
    private TextView titleText;
    private RelativeLayout diagnoseMoneyLayout;
    private int number;
    private TextView subtitleText;
    private LinearLayout otherLayout;
    private float discountRate;
    private TextView nameMark;
    private LinearLayout diagnosisSectionLayout;
    private TextView sexMark;
    private RelativeLayout partnerLayoutDetails;
    private TextView ageMark;
    private NestedScrollView contentScrollView;
    private TextView heightName;
    private TextView allergyLabel;
    private TextView discountLabel;
    private View inputView;
    private EditablePictureAdapter editablePictureAdapter;
    private TextView hintText;
    private ImageView avatarImage;
    private TextView optionalText;
    private ImageView tipIcon;
    private TextView pictureLabel;
    private ImageView chooseDrugIcon;
    private TextView returnVisitLabel;
    private LinearLayout drugListLayout;
    private TextView rootIdea;
    private LinearLayout memberLayout2;
    private PrescriptionAdapter tabooAdapter;
    private TextView examinationLabel;
    private LinearLayout diagnosisContainer;
    private PermissionHelper permissionHelper;
    private TextView pharmacy;
    private RelativeLayout memberLayout;
    private TextView contentText;
    private RecyclerView imageRecycler;
    private TextView detailLabel;
    private RecyclerView prescriptionRecyclerView;
    private IWXAPI wxApi;
    private TextView fourthLabel;
    private RecyclerView caseRecyclerView;
    private int[] expressFees;
    private AppCompatCheckBox followUpCheckBox;
    private TextView inquiryLabel;
    private TextView ageLabel;
    private TextView addDrugText;
    private String memberNo;
    private EditText diagnosisServiceEdit;
    private TextView decotcMoney;
    private String memberName;
    private TextView partnerNameText;
    private TextView allergicHistoryTitle;
    private PatientInfEntity matchedPatient;
    private TextView diagnosisTitle;
    private TextView historicalVisitMore;
    private TextView diagnosisText;
    private TextView prescriptionMessage;
    private String partnerName;
    private EditText phoneEdit;
    private TextView physiotherapyHint;
    private TextView medicineHint;
    private boolean isOff;
    private EditText nameEdit;
    private TextView voucherContent;
    private TextView selectAccount;
    private String partnerNo;
    private EditText sexEdit;
    private TextView voucherNum;
    private List<String> percentOptions;
    private String orderMode;
    private EditText ageEdit;
    private TextView examinationText;
    private String buttonMode;
    private EditText heightEdit;
    private TextView isPublicText;
    private EditText descriptionEdit;
    private TextView conditionRecord;
    private EditText chooseDrug;
    private TextView couponText;
    private EditText weightEdit;
    private TextView previewButton;
    private int ageYears;
    private EditText diagnosisEdit;
    private TextView addPrescriptionLabel;
    private int ageMonth;
    private EditText remarkEdit;
    private TextView mobileLabel;
    private int medicineCount;
    private EditText pastSickEdit;
    private TextView msgUser;
    private EditText adviceEdit;
    private TextView discountHintView;
    private EditText dosageEdit;
    private TextView imageTitle;
    private AppointmentDialog appointmentDialog;
    private EditText allergicEdit;
    private TextView commitPrescription;
    private List<ReservationResponse.DataBean> reservations;
    private EditText priceEdit;
    private TextView diagnosisType;
    private float inquiryPrice;
    private ImageView addPicIcon;
    private TextView moneyAmountText;
    private boolean isAdmin;
    private ImageView deletePicIcon;
    private TextView imageCountText;
    private boolean hasReservation;
    private TextView ageUnitText;
    private ImageView picture;
    private TextView otherTitle;
    private TextView diagnosisMoneyTitle;
    private TextView expressFeeLabel;
    private TextView selectedMedicineText;
    private boolean diagnosisSelected;
    private TextView imageNumLabel;
    private TextView freightMoney;
    private SelectMenuPopup confirmDialog;
    private TextView diagnosisLabel;
    private LinearLayout doctorLayout;
    private String doctorNo;
    private TextView imageLabel;
    private LinearLayout presentUserLayout;
    private String orderSource;
    private TextView diagnosisTitle2;
    private LinearLayout diagnosisInputLayout;
    private String goodsName;
    private TextView inquiryTitle;
    private LinearLayout partnerLayout;
    private String moneyText;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private String createGoodsUrl = "https://app.clinic.example:8443/api/medicinal/goods/create";
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();//禁忌数据
    private List<String> imageList = new ArrayList<>();
    private int currentPage = 0;
    private String currentPercent = "100%";
    private boolean dataLoaded = false;
    private int scrollOffset = 0;
    private int serviceNum = 0;
    private int expressCount = 0;
    float discountAmount = 0.0F;
    private float prescriptionFee = 0.0F;
    private List<SupplierResponse.DataBean> suppliers = new ArrayList<>();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    private List<MedicineListBean.DataBean> medicineList = new ArrayList<>();
    private Intent resultIntent = new Intent();
    private String prescriptionNo = "";
    private boolean isOncePatientCRM = false;
    private boolean isOnce = false;
    private boolean isGetMessageData = false;
    private int selectedPosition = 0;
    private boolean isSupplierChosen = false;
    private boolean moneyVisible = false;
    /**
     * This field is initialised when the activity is constructed on the main thread, so the
     * handler runs there. what 1 loads the default taboos. what 17 carries the typed diagnosis
     * text in obj, which must be non-null. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what != 1) {
                // 诊断输入联想结果
                if (what == 17) {
                    String text = message.obj.toString();
                    ArrayList<String> list = StringStoreUtils.query(mContext, text);
                    if (list != null && list.size() > 0) {
                        // The popup is created once and reused. It is dismissed before new data is
                        // set, then shown again below, so stale suggestions never stay on screen.
                        if (confirmDialog == null) {
                            confirmDialog = new SelectMenuPopup(mContext, list);
                        } else {
                            confirmDialog.dismiss();
                            confirmDialog.setData(list);
                        }
                        confirmDialog.setOnSelectListener(new SelectMenuPopup.OnSelectListener() {
                            @Override
                            public void onSelect(String selected) {
                                diagnosisEdit.setText(selected);
                                diagnosisEdit.setSelection(selected.length());
                                diagnosisSelected = true;
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                confirmDialog.dismiss();
                            }
                        });
                        // Once a suggestion has been picked, diagnosisSelected stays true and
                        // further suggestion lists are not shown.
                        if (!diagnosisSelected) {
                            if (!OpenPrescriptionSecActivity.prescriptionType.equals("wecar")) {
                                if (diagnosisInputLayout.getVisibility() == View.VISIBLE) {
                                    // Past these scroll offsets the popup drops down from the
                                    // field instead of using showAtView. For larger offsets the
                                    // view first scrolls back to a fixed position. The 200 ms
                                    // delay lets the show run after the current message, once any
                                    // scrollTo above has taken effect.
                                    if (scrollOffset >= 810) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                            }
                                        }, 200L);
                                    } else {
                                        confirmDialog.showAtView(confirmDialog, diagnosisEdit);
                                    }
                                } else if (scrollOffset >= 470) {
                                    if (scrollOffset >= 1050) {
                                        contentScrollView.scrollTo(0, 990);
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                        }
                                    }, 200L);
                                } else {
                                    confirmDialog.showAtView(confirmDialog, diagnosisEdit);
                                }
                            } else {
                                if (scrollOffset >= 500) {
                                    contentScrollView.scrollTo(0, 500);
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        confirmDialog.showAsDropDown(diagnosisEdit, 0, -30);
                                    }
                                }, 200L);
                            }
                        }
                    } else if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            } else {
                // 加载默认禁忌
                MedicineAvoidsResponse response = JsonUtils.fromJson("{\"data\":[\"\u65e0\",\"\u5fcc\u8f9b\u8fa3\",\"\u5fcc\u6cb9\u817b\",\"\u5fcc\u751f\u51b7\",\"\u5fcc\u70df\u9152\",\"\u5fcc\u8336\",\"\u5fcc\u53d1\u7269\",\"\u5fcc\u8364\u8165\",\"\u5fcc\u9178\u6da9\",\"\u5fcc\u523a\u6fc0\u6027\u98df\u7269\",\"\u5fcc\u5149\u654f\u6027\u98df\u7269\",\"\u5fcc\u96be\u6d88\u5316\u98df\u7269\",\"\u5907\u5b55\u5fcc\u670d\",\"\u7ecf\u671f\u505c\u670d\",\"\u611f\u5192\u505c\u670d\",\"\u5fcc\u4e0e\u897f\u836f\u540c\u670d\",\"\u5fcc\u6c34\u679c\",\"\u5fcc\u5267\u70c8\u8fd0\u52a8\",\"\u5fcc\u725b\u5976\u53ca\u5976\u5236\u54c1\",\"\u5fcc\u623f\u4e8b\"],\"msg\":\"\u6210\u529f\",\"status\":1}",
                        MedicineAvoidsResponse.class);
                // Each what-1 message appends to tabooList without clearing it, so a repeated
                // message duplicates the entries. Every taboo starts unchecked, and tabooAdapter
                // must exist before the message arrives.
                for (int i = 0; i < response.getData().size(); i++) {
                    tabooList.add(new TabooBean((String) response.getData().get(i), false));
                }
                tabooAdapter.notifyDataSetChanged();
            }
        }
    };
    private float serviceFee = 0.0F;
    private float temporaryServiceFee = 0.0F;
    List<Integer> feeList = new ArrayList<>();

    private void applyPatientEntity(PatientInfEntity e) {
        memberNo = e.getMemberNo();
        orderData.setMemberNo(e.getMemberNo());
        orderData.setRelativeId(e.getRelativeId());

        if ("inquiry".equals(e.getChannelType())) {
            hasReservation = true;
            priceEdit.setText(MedicineUtils.formatCentsToYuan(e.getInquiryPrice()));
            // A fee already paid through the inquiry channel is shown but cannot be edited.
            priceEdit.setFocusable(false);
            priceEdit.setFocusableInTouchMode(false);
            orderData.setInquiryNo(e.getInquiryNo());
            orderData.setInquiryPrice(e.getInquiryPrice());
            orderData.setChannelType("inquiry");

            diagnosisMoneyTitle.setText("已交诊金");
            // setFlags replaces every paint flag. The strike-through therefore includes
            // ANTI_ALIAS_FLAG, and the else branch's 0 clears both strike-through and
            // anti-aliasing.
            priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceText.setTextColor(getResources().getColor(R.color.black9));
            diagnosisType.setText("已交诊金");
            
        } else {
            hasReservation = false;
            orderData.setInquiryNo("");
            priceText.getPaint().setFlags(0);
            priceText.setTextColor(getResources().getColor(R.color.payMoneyColor));
            diagnosisMoneyTitle.setText("补充诊金");
            diagnosisType.setText("补充诊金");
        }

        if (null != e.getPhone() && !TextUtils.isEmpty(e.getPhone()))
            phoneEdit.setText(e.getPhone());

        // For a patient with a unionId, the name is shown only when isSet is exactly "y";
        // otherwise the field is cleared. Without a unionId, the name is always shown.
        if (null != e.getUnionId() && !TextUtils.isEmpty(e.getUnionId())){
            if (null!=e.getIsSet() && !TextUtils.isEmpty(e.getIsSet()) && "y".equals(e.getIsSet())){
                nameEdit.setText(e.getName());
            }else {
                nameEdit.setText("");
            }
        }else {
            nameEdit.setText(e.getName());
        }

        // With no phone, the order is flagged to collect user info. memberLayout2 is hidden only
        // when there is a unionId; otherwise its visibility is left unchanged.
        if(null==e.getPhone() || TextUtils.isEmpty(e.getPhone())){
            phoneEdit.setText("");
            orderData.setGetUserInfo(true);

            if (null!=e.getUnionId() && !TextUtils.isEmpty(e.getUnionId())){
                memberLayout2.setVisibility(View.GONE);
            }

            // A subscribe value of 0 switches the order to the wechat source, endpoint and button
            // text. The else branch does not switch these back, so a later call with a phone keeps
            // them.
            if(e.getSubscribe()==0){
                orderSource =  "wechat";
                createGoodsUrl =  "https://app.clinic.example:8443/api/medicinal/goods/createWx";
                commitPrescription.setText("点击分享微信好友");
                orderData.setRecordKind("wechat");
            }

        }else {
            memberLayout2.setVisibility(View.VISIBLE);
        }

        // 设置性别
        if (null != e.getSex())
            sexEdit.setText(e.getSex().getChName());

        // Age arrives in months. 0 shows a blank year field, up to 24 shows months, and above that
        // shows whole years rounded up, so 30 months shows 3 and 36 shows 3. A negative value
        // falls into the month branch.
        if (e.getAgeMonth() == 0){
            ageUnitText.setText("岁");
            ageEdit.setText("");
        }else if (e.getAgeMonth() <= 24){
            ageUnitText.setText("月");
            ageEdit.setText(e.getAgeMonth()+"");
        }else {
            ageUnitText.setText("岁");
            if (e.getAgeMonth()%12 == 0){
                ageEdit.setText((e.getAgeMonth()/12)+"");
            }else {
                ageEdit.setText((e.getAgeMonth()/12)+1+"");
            }
        }

        heightEdit.setText(e.getHeight());

        weightEdit.setText(e.getWeight());
        allergicEdit.setText(e.getAllergic());
        pastSickEdit.setText(e.getPastSick());

        if (!TextUtils.isEmpty(memberNo)){
            doctorLayout.setVisibility(View.VISIBLE);
        }else {
            doctorLayout.setVisibility(View.GONE);
        }

        orderData.setRelativeId(e.getRelativeId());

        // 获取预约信息
        if (!TextUtils.isEmpty(memberNo)) {
            HttpParams params = new HttpParams();
            params.l("memberNo", memberNo);
            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo", params, ReservationResponse.class, true, null);
        }
    }

    private void showGenderDialog() {
        final List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the items index, and any other position leaves the
                // field unchanged.
                switch (position) {
                    case 0:
                        sexEdit.setText(items.get(0));
                        break;
                    case 1:
                        sexEdit.setText(items.get(1));
                        break;
                }
            }
        }, items);
    }

    private void showDiagnosisRequiredDialog() {
        DialogUtils.showAlertDialog(this, "根据国家法律规定，请填写诊断", "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
                contentScrollView.scrollTo(0, 0);
                // requestFocus does nothing on a view that cannot take focus in touch mode, so
                // this flag must be set first. Scrolling to the top brings the diagnosis field
                // into view.
                diagnosisEdit.setFocusableInTouchMode(true);
                diagnosisEdit.requestFocus();
                KeyboardUtils.showKeyboard(diagnosisEdit, ProprietaryActivity.this);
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

    private void refreshPriceSummary() {
        // medicineCount is serviceNum times expressCount, or plain serviceNum when expressCount is
        // 0 or less. For example, 12000 times 3 gives 36000, which adds 36.0 to totalPrice after
        // the division by 1000.
        medicineCount = serviceNum;
        if (expressCount > 0) {
            medicineCount *= expressCount;
        }

        int i = 0;
        if (null != expressFees) {
            for (int k = 0; k < expressFees.length; k++) {
                i += expressFees[k];
            }
        }
        // expressFees is summed as whole numbers, and null counts as 0. The freight is only
        // displayed; it is never added to totalPrice.
        freightMoney.setText("¥" + MedicineUtils.formatCentsToYuan(i));

        String String1 = String.valueOf(medicineCount).replaceAll("¥", "");//中药
        String String2 = priceText.getText().toString().replaceAll("¥", "");//诊金

        // This compares against the label text that applyPatientEntity writes, so both strings
        // must stay identical. When the fee is already paid, or in "liu" mode, the consultation
        // fee adds nothing to the total.
        if (diagnosisType.getText().toString().trim().equals("已交诊金") || "liu".equals(buttonMode)) {
            String2 = "0.00";
        }

        float serviceFeeValue = 0;

        // serviceFee counts toward the total only when there is a medicine amount. The amount
        // label is written only while moneyVisible is true.
        if (medicineCount > 0) {
            if (moneyVisible)
                moneyAmountText.setText("¥" + MedicineUtils.formatTwoDecimals(serviceFee));
            serviceFeeValue = Float.parseFloat(MedicineUtils.formatTwoDecimals(serviceFee));
        } else {
            moneyAmountText.setText("¥0.00");
        }

        String String3 = "";
        float promissory = 0;
        if (null != feeList && feeList.size() > 0) {
            if (!isOff) {
                // With a non-empty feeList, prescriptionFee is scaled by 100 and the formatted
                // result is rounded up to a whole number, so "1234.50" gives a promissory of 1235.
                // isOff leaves this fee out entirely.
                float RMB = 100 * prescriptionFee;
                String RMB2 = MedicineUtils.formatFloatCents(RMB);
                promissory = (int) Math.ceil(Double.parseDouble(RMB2));//向上取整
                String3 = MedicineUtils.formatTwoDecimals(medicineCount + promissory);
            } else {
                String3 =  MedicineUtils.formatTwoDecimals(medicineCount);
            }

        } else {
            // With no feeList, serviceFee is multiplied by 1000 to match medicineCount, which the
            // totals below divide by 1000.
            String3 = MedicineUtils.formatTwoDecimals(medicineCount +1000 * serviceFee);
        }
        float finalCount = Float.parseFloat(String3);
        inquiryTitle.setText("¥" + MedicineUtils.formatThousandth(finalCount));// 处方金额

        float totalPrice;
        // With a reservation, the consultation fee (String2) is never added, and only this branch
        // prefixes the discount hint with "-". Both branches subtract discountRate, while the hint
        // shows discountAmount. Nothing stops totalPrice from going below zero.
        if (hasReservation) {
            if (null != feeList && feeList.size() > 0) {
                if (!isOff) {
                    totalPrice = promissory + MedicineUtils.parseFloatOrDefault(String1,0) / 1000 - discountRate;
                }else {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 - discountRate;
                }
            } else {
                totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + serviceFeeValue - discountRate;
            }

            discountHintView.setText("-" + "¥" + MedicineUtils.formatFloatCents(discountAmount));
        } else {
            if (null != feeList && feeList.size() > 0) {
                if (!isOff) {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + MedicineUtils.parseFloatOrDefault(String2,0) + promissory - discountRate;
                }else {
                    totalPrice = MedicineUtils.parseFloatOrDefault(String1,0) / 1000 + MedicineUtils.parseFloatOrDefault(String2,0) - discountRate;
                }

            } else {
                totalPrice = MedicineUtils.parseFloatOrDefault(String1,0)/ 1000 + MedicineUtils.parseFloatOrDefault(String2,0) + serviceFeeValue - discountRate;
            }
            discountHintView.setText("¥" + MedicineUtils.formatFloatCents(discountAmount));
        }
        diagnosisTitle2.setText("¥" + MedicineUtils.formatTwoDecimals(totalPrice));
        // 元转分
        orderData.setAllPrescriptionPrice(Math.round(totalPrice * 100));
    }
}
