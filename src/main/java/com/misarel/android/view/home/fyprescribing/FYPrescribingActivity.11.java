package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.GetFyMedicineResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prescribing screen. It loads patient, pharmacy, medicine, dosage form, voucher and reservation
 * data from the server, fills the form from an inquiry, a family member or an order being edited,
 * and submits the prescription.
 */
public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private RelativeLayout ageUnitLayout;
    private List<GetAllMedicineResponse.DataBean> allMedicineList;
    private RadioButton maleRadio;
    private TextView submitButton;
    private RadioButton singleRadio;
    private PrescriptionContentAdapter medicineAdapter;
    private String baseFeeNote;
    private TextView tipText;
    //复诊
    private AppCompatCheckBox cbAutoFill;
    private TextView hintText;
    //优惠卷
    private VoucherResponse.DataBean newVoucher;
    // 用药类型
    private MedicinalType medicinalType;
    private List<MedicinalType> medicinalTypeList;
    private int currentPosition;
    private ImageView addressArrowIcon;
    private ImageView addMedicineIcon;
    private TextView dosageLabel;
    private TextView partnerNameText;
    private TextView liquidTipText;
    private ImageView diagnosisImage1DeleteIcon;
    private TextView summaryLabel;
    private TextView plasterCButton;
    private ImageView tongueImage;
    private String areaNo;
    private String partnerType;
    private ImageView allergyArrowIcon;
    private MedicinalPriceDao medicineStore;
    private TextView everydayText;
    private List<ReservationResponse.DataBean> reservationList;
    private TextView unitText;
    private ClassicalOrderResponse.DataBean existingOrder;
    private TextView decoctLabel;
    private TextView ciText;
    private TextView priceText;
    private TextView frequencyLabel;
    private TextView dayLabel;
    private AppointmentDialog medicineChooser;
    private TextView doseUnitLabel;
    private TextView ciLabel;
    private UserListResponse.DataBean.RowsBean selectedMember;
    private TextView tvKindPrice;
    private UserInquiryDetailsRes.DataBean inquiryDetail;
    private TextView noteText;
    private BaseClassResponse baseClassResponse;
    private FzGaoQuestionResponse gaoQuestion;
    private TextView publicLabel;
    private TextView tvFastPrice;
    private GetFyMedicineResponse fyMedicine;
    //计数
    private TextView tongueCountText;
    public boolean isSubmitting;
    private TextView eyeCountText;
    //成员项适配器
    private DecoctAdapter decoctAdapter;
    private EditText ageEdit;
    private String inquiryId;
    //历史就诊
    private RecyclerView historicalVisitRecycler;
    private EditText mobileInput;
    private String templateId;
    private MedicineTypeAdapter itemAdapter;
    private EditText nameEdit;
    private TextView tvPayPrices;
    /**
     * True when the age field is in months, which applies to ages of 24 months or less.
     */
    private boolean isMonthAge;
    //图片适配器
    private EditablePictureAdapter imageAdapter;
    //性别
    private EditText etGender;
    private TextView moneyText1;
    private EditText heightEdit;
    /**
     * True once the reservation dialog has been shown, so it is not shown again.
     */
    private boolean isDecoctMode;
    private EditText weightEdit;
    /**
     * True when the consultation fee is already paid through a reservation.
     */
    private boolean isNegativeTotal;
    //保存列表
    private List<String> imageList;
    private EditText inquiryPrice;
    private TextView imageCountLabel;
    private EditText allergyInput;
    private InquiryListAdapter doctorAdapter;
    //年龄单位
    private TextView ageTypeText;
    private EditText pastSickEdit;
    private TextView genderValueView;
    private EditText diagnosisEdit;
    private String dialogTitle;
    private TextView clearPhoneButton;
    private EditText diagnosisEdit2;
    //诊金
    private TextView diagnosisMoneyTitleText;
    private EditText returnVisitEdit;
    private int ageInYears;
    //诊金交易状态
    private TextView consultFeeStatusText;
    private LinearLayout expandLayout;
    private int ageInMonths;
    private TextView expandButton;
    private EditText etTakeTime;
    private LinearLayout feeContainer;
    private EditText dayCountEdit;
    //服用时间
    private EditText dietInput;
    private LinearLayout herbLayout;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsMoneyBeans;
    private TextView cancelButton;
    private EditText doseCountInput;
    private LinearLayout container;
    private TextView courseTextView;
    private EditText addressInput;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private TextView packageTextView;
    //写给药房
    private EditText doctorRemarkEdit;
    private LinearLayout decoctLayout;
    private EditText doctorInput;
    private EditText planHandleEdit;
    private TextView amountText;
    private EditText examinationInput;
    private RelativeLayout voucherLayout;
    private TextView voucherNameText;
    //写给患者
    private EditText treatmentInput;
    private TextView discountText;
    private ImageView ivHelp;
    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();
    /**
     * Consultation fee in cents, as set from the reservation price.
     */
    private float inquiryPriceValue = 0.0F;
    private int selectedPosition = 0;
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList2 = new ArrayList<>();
    private List<MedicainalTypeBean> typeBeans = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    //用药列表项
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    //不在药材库中的药材
    private List<GetAllMedicineResponse.DataBean> decoctMedicineList = new ArrayList<>();
    //优惠卷
    private VoucherResponse.DataBean appliedVoucher = null;
    /**
     * Defaults to 40 but is replaced by an edited order's value or the doctor's default for the
     * pharmacy type.
     */
    private int treatmentPercent = 40;
    private float voucherMoney = 0.0F;
    private String appliedVoucherType = "";
    //优惠卷编号
    private int voucherId = 0;
    private String selectedVoucherType = "";
    //剂数
    private int prescriptionCount = 1;
    //禁忌食物
    private String diet = "";
    //问答
    private String answer = "";
    //选择回传值返回
    private Intent resultIntent = new Intent();
    //面诊记录
    private List<FyInquiryAllBean.Data> doctorBoxList = new ArrayList<>();
    private List<String> percentList = new ArrayList<>();
    private List<MedicineListBean.DataBean> medicineListBeans = new ArrayList<>();
    /**
     * Decoct codes of the current form joined with no separator.
     */
    private String decoctCodes = "";
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetPatientInfResponse) {
            GetPatientInfResponse getPatientInfResponse = (GetPatientInfResponse) response;
            if (getPatientInfResponse.getData() != null) {
                patientInfo = getPatientInfResponse.getData();
                if (patientInfo != null) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                        if (getIntent().getStringExtra("status").equals("修改手机号")) {
                            if (!TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                                ivHelp.setVisibility(View.VISIBLE);
                                clearPhoneButton.setVisibility(View.VISIBLE);
                            } else {
                                ivHelp.setVisibility(View.GONE);
                                clearPhoneButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Profile fields are copied from patientInfo only while this stored preference
                    // is empty. Otherwise whatever is already in the form is kept.
                    if(TextUtils.isEmpty((String)PreferenceHelper.getPreference(this,"seeting_the_man",""))){

                        heightEdit.setText(patientInfo.getHeight());
                        weightEdit.setText(patientInfo.getWeight());
                        allergyInput.setText(patientInfo.getAllergic());
                        pastSickEdit.setText(patientInfo.getPastSick());

                        if (!TextUtils.isEmpty(patientInfo.getSex())) {
                            if ("male".equals(patientInfo.getSex().toLowerCase())) {
                                etGender.setText("男");
                            } else if ("female".equals(patientInfo.getSex().toLowerCase())) {
                                etGender.setText("女");
                            }
                        }

                        // A stored age of 0 months means unknown, so the field is left blank with
                        // the year unit. Up to 24 months the age is shown in months. Above that it
                        // is rounded up to whole years: 30 months shows 3 years, and 36 months
                        // also shows 3 years.
                        if (patientInfo.getAgeMonth() == 0) {
                            isMonthAge = false;
                            ageTypeText.setText("岁");
                            ageEdit.setText("");
                        } else {
                            if (patientInfo.getAgeMonth() <= 24) {
                                isMonthAge = true;
                                ageTypeText.setText("月");
                                // In month mode ageInYears actually holds the month count, so
                                // readers must check isMonthAge before using it.
                                ageInYears = patientInfo.getAgeMonth();
                                ageEdit.setText(String.valueOf(ageInYears));
                            } else {
                                isMonthAge = false;
                                ageTypeText.setText("岁");
                                if (patientInfo.getAgeMonth() % 12 == 0) {
                                    ageInYears = patientInfo.getAgeMonth() / 12;
                                } else {
                                    ageInYears = patientInfo.getAgeMonth() / 12 + 1;
                                }
                                ageEdit.setText(String.valueOf(ageInYears));
                            }
                        }
                        nameEdit.setText(patientInfo.getMemberName());
                    }

                    // memberNo is kept for the reservation lookup sent at the end of this branch.
                    memberNo = patientInfo.getMemberNo();
                    patientInfo.getMemberName();
                    // Any exception in this block is printed and swallowed. Every later step is
                    // then skipped, including the reservation query at the end.
                    try {
                        // Patient details come from the first available source. An inquiry comes
                        // first, then a chosen family member, then an order being edited. Inquiry
                        // fields that are empty fall back to the profile in patientInfo.
                        if (inquiryDetail != null) {
                            ageInMonths = inquiryDetail.ageMonth;
                            mobileInput.setText(inquiryDetail.mobileNo);
                            nameEdit.setText(inquiryDetail.name);

                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }

                            ageInMonths = inquiryDetail.ageMonth;
                            inquiryId = inquiryDetail.inquiryId;
                            if (!TextUtils.isEmpty(inquiryDetail.sex)) {
                                etGender.setText((inquiryDetail.sex.equals("FEMALE")) ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                            } else {
                                etGender.setText("不详");
                            }

                            diagnosisEdit2.setText(inquiryDetail.bewrite);
                            if (!TextUtils.isEmpty(inquiryDetail.pastSick)) {
                                pastSickEdit.setText(inquiryDetail.pastSick);
                            } else {
                                pastSickEdit.setText(patientInfo.getPastSick());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.allergic)) {
                                allergyInput.setText(inquiryDetail.allergic);
                            } else {
                                allergyInput.setText(patientInfo.getAllergic());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.height)) {
                                heightEdit.setText(inquiryDetail.height);
                            } else {
                                heightEdit.setText(patientInfo.getHeight());
                            }
                            if (!TextUtils.isEmpty(inquiryDetail.weight)) {
                                weightEdit.setText(inquiryDetail.weight);
                            } else {
                                weightEdit.setText(patientInfo.getWeight());
                            }

                            // The images arrive as one comma-separated string. The counter shows
                            // the real image count before any placeholders are added. "添加" is
                            // appended only while there are fewer than 8 images, and "示例" is
                            // always last. For example, "a,b,c" becomes [a, b, c, 添加, 示例] with the
                            // label (3/8). With 8 images there is no 添加 entry.
                            if(inquiryDetail.images != null && !inquiryDetail.images.equals("")){
                                try {
                                    if(imageList != null&&imageList.size()>0) {
                                        imageList.clear();
                                    }
                                    imageList.addAll(Arrays.asList(inquiryDetail.images.split(",")));
                                    imageCountLabel.setText("(" + imageList.size() + "/8)");
                                    if (imageList.size() != 8) {
                                        imageList.add("添加");
                                    }
                                    imageList.add("示例");
                                } catch (Exception e) {
                                    imageList.add(inquiryDetail.images);
                                }
                                imageAdapter.notifyDataSetChanged();
                            }

                            if (!TextUtils.isEmpty(inquiryDetail.eyelidImg)) {
                                MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, inquiryDetail.eyelidImg);
                                eyeCountText.setText("(1/1)");
                                diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
                            }

                            if (!TextUtils.isEmpty(inquiryDetail.tongueImg)) {
                                MedicineUtils.loadImageWithPlaceholder(tongueImage, inquiryDetail.tongueImg);
                                tongueCountText.setText("(1/1)");
                                allergyArrowIcon.setVisibility(View.VISIBLE);
                            }

                            // A reservation number means the consultation fee is already paid. The
                            // fee field is locked, the fee display is struck through, and the
                            // order is tied to the reservation with channel type "inquiry".
                            // isNegativeTotal marks this paid state for the totals.
                            if(!TextUtils.isEmpty(inquiryDetail.reservationNo)){
                                isNegativeTotal = true;

                                // 已交诊金时不允许再修改诊金
                                inquiryPrice.setFocusable(false);
                                inquiryPrice.setFocusableInTouchMode(false);

                                inquiryPrice.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                                diagnosisMoneyTitleText.setText("已交诊金");
                                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                                consultFeeStatusText.setText("已交诊金");

                                orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                                orderData.setInquiryNo(inquiryDetail.reservationNo);
                                orderData.setReservationNo(inquiryDetail.reservationNo);
                                orderData.setChannelType("inquiry");

                            }

                            // Only the exact extra "fz_gaofang" switches the form to paste (膏方)
                            // wording. In paste mode the fields read times per day and packs per
                            // time. The day-count field and the decoct choices are hidden, and the
                            // decoct code is preset to "c" with the paste button highlighted. Any
                            // other value gets the decoction (汤剂) wording.
                            if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                                answer = inquiryDetail.answer;

                                dosageLabel.setText("剂      型:     膏方");
                                liquidTipText.setVisibility(View.GONE);
                                container.setVisibility(View.VISIBLE);
                                frequencyLabel.setText("每天");
                                doseUnitLabel.setText("次");
                                everydayText.setText(",每次");
                                unitText.setText("包");
                                decoctLabel.setText(",约用");
                                dayCountEdit.setVisibility(View.GONE);
                                ciText.setText("天");
                                decoctLayout.setVisibility(View.GONE);
                                prescription.setDecoctMedicine("c");
                                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
                            }else{
                                dosageLabel.setText("剂      型:     汤剂");
                                liquidTipText.setVisibility(View.VISIBLE);
                                container.setVisibility(View.GONE);
                                frequencyLabel.setText("共");
                                doseUnitLabel.setText("剂");
                                everydayText.setText(",每天");
                                unitText.setText("剂");
                                decoctLabel.setText(",每剂");
                                dayCountEdit.setVisibility(View.VISIBLE);
                                decoctLayout.setVisibility(View.VISIBLE);
                                ciText.setText("次");
                            }
                            orderData.setRelativeId(inquiryDetail.relativesId);
                        }else if(selectedMember != null){
                            ageInMonths = selectedMember.getAgeMonth();
                            mobileInput.setText(selectedMember.getMobileNo());
                            nameEdit.setText(selectedMember.getMemberName());
                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }
                            // A member picked without an inquiry has inquiry id "0".
                            inquiryId = "0";
                            heightEdit.setText(selectedMember.getHeight());
                            weightEdit.setText(selectedMember.getWeight());
                            etGender.setText(selectedMember.getSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());

                            if (!TextUtils.isEmpty(selectedMember.getPastSick())) {
                                pastSickEdit.setText(selectedMember.getPastSick());
                            } else {
                                pastSickEdit.setText("");
                            }

                            if (!TextUtils.isEmpty(selectedMember.getAllergic())) {
                                allergyInput.setText(selectedMember.getAllergic());
                            } else {
                                allergyInput.setText("");
                            }

                            orderData.setRelativeId(selectedMember.getRelativeId());
                        }else if( getIntent().getSerializableExtra("updatePrescriptionSec") != null ){ // 修改历史处方
                            ageInMonths = orderData.getAgeMonth();
                            mobileInput.setText(orderData.getMobileNo());
                            nameEdit.setText(orderData.getMemberName());
                            if(!TextUtils.isEmpty(orderData.getTemplateId())){
                                templateId = orderData.getTemplateId();
                            }
                            if (ageInMonths == 0) {
                                ageTypeText.setText("岁");
                                ageEdit.setText("");
                            } else {
                                if (ageInMonths <= 24) {
                                    isMonthAge = true;
                                    ageTypeText.setText("月");
                                    ageInYears = ageInMonths;
                                    ageEdit.setText(String.valueOf(ageInYears));
                                } else {
                                    ageTypeText.setText("岁");
                                    if (ageInMonths % 12 == 0) {
                                        ageInYears = ageInMonths / 12;
                                    } else {
                                        ageInYears = ageInMonths / 12 + 1;
                                    }
                                    ageEdit.setText(String.valueOf(ageInYears));
                                }
                            }
                            // The edit field holds months when the age is 24 months or less and
                            // years otherwise. An empty field, which follows from an age of 0
                            // months, makes parseInt throw, and the outer catch then skips the
                            // rest of this restore.
                            ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                            memberNo = orderData.getMemberNo();
                            inquiryId = String.valueOf(orderData.getInquiryId());
                            etGender.setText(orderData.getMemberSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                            if(TextUtils.isEmpty(orderData.getHeight())){
                                heightEdit.setText(patientInfo.getHeight());
                            }else{
                                heightEdit.setText(orderData.getHeight());
                            }
                            if(TextUtils.isEmpty(orderData.getWeight())){
                                weightEdit.setText(patientInfo.getWeight());
                            }else{
                                weightEdit.setText(orderData.getWeight());
                            }
                            if(TextUtils.isEmpty(orderData.getPastSick())){
                                pastSickEdit.setText(patientInfo.getPastSick());
                            }else{
                                pastSickEdit.setText(orderData.getPastSick());
                            }
                            if(TextUtils.isEmpty(orderData.getAllergic())){
                                allergyInput.setText(patientInfo.getAllergic());
                            }else{
                                allergyInput.setText(orderData.getAllergic());
                            }

                            // Items from every prescription are flattened into one medicine list.
                            // Only id, name, amount, unit, price and handle are carried over.
                            if(orderData.getPrescriptions() != null){
                                medicineList2.clear();
                                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : orderData.getPrescriptions()) {
                                    for(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean lb : prescriptionsBean.getList()){
                                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                                        dataBean.setId(lb.getId());
                                        dataBean.setName(lb.getMedicineName());
                                        dataBean.setMedicinalNum(lb.getMedicineNum());
                                        dataBean.setUnit(lb.getUnit());
                                        dataBean.setPrice(lb.getPrice());
                                        dataBean.setHandle(lb.getHandle());
                                        medicineList2.add(dataBean);
                                    }
                                }
                            }

                            medicineAdapter.notifyDataSetChanged();
                            if (medicineList2 != null && medicineList2.size() > 0) {
                                feeContainer.setVisibility(View.VISIBLE);
                            }

                            // A plan handle of null or "0" means none was set, so the single
                            // option is selected instead of filling the text.
                            if ( orderData.getPrescriptions().get(0).getPlanHandle() != null && !orderData.getPrescriptions().get(0).getPlanHandle().equals("0")){
                                planHandleEdit.setText( orderData.getPrescriptions().get(0).getPlanHandle());
                            }else{
                                singleRadio.setChecked(true);
                                maleRadio.setChecked(false);
                            }

                            // Visibility codes: "2" shows names only, "1" shows names and amounts,
                            // and any other non-null value is normalised to "3" (neither shown).
                            if (orderData.getIsPublic() != null) {
                                if(orderData.getIsPublic().equals("2")){
                                    orderData.setIsPublic("2");
                                    publicLabel.setText("药材名可见、克数不可见");
                                }else if(orderData.getIsPublic().equals("1")){
                                    orderData.setIsPublic("1");
                                    publicLabel.setText("药材名、克数均可见");
                                }else{
                                    orderData.setIsPublic("3");
                                    publicLabel.setText("药材名、克数均不可见");
                                }

                            }

                            // A return visit of 0 means no follow-up, so the checkbox is cleared
                            // and the field emptied.
                            if( orderData.getReturnVisit() != 0){
                                cbAutoFill.setChecked(true);
                                returnVisitEdit.setText("" + orderData.getReturnVisit());
                            }else{
                                cbAutoFill.setChecked(false);
                                returnVisitEdit.setText("");
                            }
                            // The fee display is capped at 2000 yuan. The price is in cents, so
                            // 250000 cents is 2500 yuan, which is over the cap, and 200000 cents
                            // (2000.00) is shown instead. Below the cap the actual cents value is
                            // formatted.
                            if ((existingOrder.getInquiryPrice() / 100F) > 2000) {
                                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
                            } else {
                                genderValueView.setText(MedicineUtils.formatFloatCents(existingOrder.getInquiryPrice()));
                            }
                            inquiryPrice.setText(MedicineUtils.formatFloatCents(inquiryPriceValue));
                            // A stored inquiry number means the fee was already paid, so the fee
                            // field is locked and shown as paid, as in the inquiry path.
                            if (!TextUtils.isEmpty(orderData.getInquiryNo())) {
                                inquiryPrice.setFocusable(false);
                                inquiryPrice.setFocusableInTouchMode(false);

                                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                diagnosisMoneyTitleText.setText("已交诊金");
                                consultFeeStatusText.setText("已交诊金");
                                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                                inquiryPriceValue = existingOrder.getInquiryPrice();
                                inquiryPriceValue = orderData.getInquiryPrice();
                            }

                            doseCountInput.setText("" + orderData.getPrescriptions().get(0).getDose());

                            if(!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())){
                                treatmentInput.setText(orderData.getPrescriptions().get(0).getTreatment());
                            }

                            if(!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDoctorRemark())){
                                doctorRemarkEdit.setText(orderData.getPrescriptions().get(0).getDoctorRemark());
                            }

                            // In paste mode the amount per use comes from treatmentPer and the
                            // dosage is recomputed. In decoction mode the dose count, daily doses
                            // and times per day are restored separately. prescriptionCount tracks
                            // the dose count.
                            if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                                addressInput.setText("" + orderData.getPrescriptions().get(0).getTreatmentPer());
                                dayCountEdit.setVisibility(View.GONE);
                                computeDecoctionDosage();
                            }else{
                                addressInput.setText("" + existingOrder.getPrescriptions().get(0).getTreatmentNum());
                                this.prescriptionCount = existingOrder.getPrescriptions().get(0).getTreatmentNum();

                                doctorInput.setText("" + orderData.getPrescriptions().get(0).getEveryDayAgent());

                                dayCountEdit.setText("" + orderData.getPrescriptions().get(0).getTreatmentPer());
                            }

                            etTakeTime.setText(orderData.getPrescriptions().get(0).getTake());
                            // A stored percent of 0 stays 0 rather than reverting to the default
                            // of 40.
                            if (orderData.getTreatmentPercent() != 0){
                                treatmentPercent = orderData.getTreatmentPercent();
                            }else{
                                treatmentPercent = 0;
                            }
                            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDiet())){
                                diet = orderData.getPrescriptions().get(0).getDiet();
                                dietInput.setText(orderData.getPrescriptions().get(0).getDiet());
                            }

                            // An order-level voucher (订单优惠) is settled at the order, so nothing is
                            // deducted from this prescription. Any other voucher is reapplied
                            // here. Its money is divided by 100 to go from cents to yuan, and it
                            // is written back onto the order.
                            if (orderData.getVoucher() != null) {
                                if(orderData.getVoucher().getVoucherTypeCN().equals("订单优惠")){
                                    amountText.setVisibility(View.GONE);
                                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                                    orderData.setVoucherThroat(0.0F);
                                    discountText.setText("");

                                    appliedVoucherType = "";
                                }else{
                                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));

                                    discountText.setText("¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                                    voucherMoney = orderData.getVoucher().getMoney() / 100;
                                    selectedVoucherType = orderData.getVoucher().getVoucherType();
                                    voucherId = orderData.getVoucher().getId();
                                    amountText.setVisibility(View.VISIBLE);
                                    amountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    orderData.setVoucherId(voucherId);
                                    orderData.setVoucherMoney(voucherMoney);
                                    orderData.setVoucheType(orderData.getVoucher().getVoucherType());

                                    packageTextView.setVisibility(View.VISIBLE);
                                    courseTextView.setVisibility(View.GONE);
                                }
                            } else {
                                amountText.setVisibility(View.GONE);
                            }

                            // Only non-empty sick-state values overwrite the fields, so earlier
                            // fallbacks from the profile survive.
                            if(!TextUtils.isEmpty(orderData.getSickState().getDiagnosis())){
                                diagnosisEdit.setText(orderData.getSickState().getDiagnosis());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getBewrite())){
                                diagnosisEdit2.setText(orderData.getSickState().getBewrite());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getPastSick())){
                                pastSickEdit.setText(orderData.getSickState().getPastSick());
                            }
                            if(!TextUtils.isEmpty(orderData.getSickState().getExamination())){
                                examinationInput.setText(orderData.getSickState().getExamination());
                            }

                            // Totals are recalculated only after every restored field is in place.
                            calculateTotals();
                        }

                        // Reservations are looked up only when the screen was not opened with the
                        // "yuyue" extra. The reply is handled in the ReservationResponse branch.
                        if ( TextUtils.isEmpty(getIntent().getStringExtra("yuyue"))) {
                            // 查询该患者的预约记录
                            HttpParams ps = new HttpParams();
                            ps.put("memberNo",memberNo);
                            getDataFromServer("https://app.clinic.example:8443/api/reservation/byMemberNo",ps, ReservationResponse.class,true,null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            } else { // 清空表格内容
                // No patient data was returned. Without an inquiry the form is reset to empty,
                // editable fields, and the fee starts from the doctor's reservation price as a
                // supplementary fee. The order is cleared of any inquiry link and marked with
                // channel type "saoyisao".
                if( inquiryDetail == null ){
                    clearPhoneButton.setVisibility(View.GONE);
                    ivHelp.setVisibility(View.GONE);

                    ageEdit.setText("");
                    ageEdit.setFocusable( true );
                    ageEdit.setFocusableInTouchMode( true );

                    nameEdit.setText("");
                    nameEdit.setFocusable( true );
                    nameEdit.setFocusableInTouchMode( true );


                    etGender.setText("");
                    etGender.setEnabled( true );

                    heightEdit.setText("");
                    heightEdit.setFocusable( true );
                    heightEdit.setFocusableInTouchMode( true );

                    weightEdit.setText("");
                    weightEdit.setFocusable( true );
                    weightEdit.setFocusableInTouchMode( true );

                    diagnosisEdit.setText("");
                    diagnosisEdit.setFocusable( true );
                    diagnosisEdit.setFocusableInTouchMode( true );

                    pastSickEdit.setText("");
                    pastSickEdit.setFocusable( true );
                    pastSickEdit.setFocusableInTouchMode( true );

                    allergyInput.setText("");
                    allergyInput.setFocusable( true );
                    allergyInput.setFocusableInTouchMode( true );

                    memberNo = "";

                    inquiryPrice.setFocusable( true );
                    inquiryPrice.setFocusableInTouchMode( true );

                    inquiryPrice.setText( MedicineUtils.formatCentsToYuan( MainActivity.doctorInfo.getReservationPrice() ) );
                    diagnosisMoneyTitleText.setText("补充诊金");
                    consultFeeStatusText.setText("补充诊金");
                    orderData.setInquiryPrice( 0.0F );
                    orderData.setInquiryNo("");
                    orderData.setChannelType("saoyisao");
                    float iyn = MainActivity.doctorInfo.getReservationPrice();
                    inquiryPriceValue = iyn;
                    // Same 2000-yuan cap as for an edited order. For example, a default
                    // reservation price of 300000 cents (3000 yuan) is displayed as 200000 cents.
                    if((iyn / 100F) > 2000){

                        genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
                    }else{
                        genderValueView.setText(MedicineUtils.formatFloatCents(iyn));
                    }

                }else{
                    ageInMonths = inquiryDetail.ageMonth;
                    mobileInput.setText(inquiryDetail.mobileNo);
                    nameEdit.setText(inquiryDetail.name);
                    if (ageInMonths == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        if (ageInMonths <= 24) {
                            isMonthAge = true;
                            ageTypeText.setText("月");
                            ageInYears = ageInMonths;
                            ageEdit.setText(String.valueOf(ageInYears));
                        } else {
                            ageTypeText.setText("岁");
                            if (ageInMonths % 12 == 0) {
                                ageInYears = ageInMonths / 12;
                            } else {
                                ageInYears = ageInMonths / 12 + 1;
                            }
                            ageEdit.setText(String.valueOf(ageInYears));
                        }
                    }

                    ageInMonths = inquiryDetail.ageMonth;
                    inquiryId = inquiryDetail.inquiryId;
                    if (!TextUtils.isEmpty(inquiryDetail.sex)) {
                        etGender.setText((inquiryDetail.sex.equals("FEMALE")) ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
                    } else {
                        etGender.setText("不详");
                    }

                    diagnosisEdit2.setText(inquiryDetail.bewrite);
                    if (!TextUtils.isEmpty(inquiryDetail.pastSick)) {
                        pastSickEdit.setText(inquiryDetail.pastSick);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.allergic)) {
                        allergyInput.setText(inquiryDetail.allergic);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.height)) {
                        heightEdit.setText(inquiryDetail.height);
                    }
                    if (!TextUtils.isEmpty(inquiryDetail.weight)) {
                        weightEdit.setText(inquiryDetail.weight);
                    }


                    if(inquiryDetail.images != null && !inquiryDetail.images.equals("")){
                        try {
                            if(imageList != null&&imageList.size()>0) {
                                imageList.clear();
                            }
                            imageList.addAll(Arrays.asList(inquiryDetail.images.split(",")));
                            imageCountLabel.setText("(" + imageList.size() + "/8)");
                            if (imageList.size() != 8) {
                                imageList.add("添加");
                            }
                            imageList.add("示例");
                        } catch (Exception e) {
                            imageList.add(inquiryDetail.images);
                        }
                        imageAdapter.notifyDataSetChanged();
                    }

                    if(!TextUtils.isEmpty(inquiryDetail.reservationNo)){
                        isNegativeTotal = true;

                        // 已交诊金时不允许再修改诊金
                        inquiryPrice.setFocusable(false);
                        inquiryPrice.setFocusableInTouchMode(false);

                        inquiryPrice.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                        diagnosisMoneyTitleText.setText("已交诊金");
                        genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        genderValueView.setTextColor(getResources().getColor(R.color.black9));
                        consultFeeStatusText.setText("已交诊金");

                        orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                        orderData.setInquiryNo(inquiryDetail.reservationNo);
                        orderData.setReservationNo(inquiryDetail.reservationNo);
                        orderData.setChannelType("inquiry");


                    }

                }


            }

            if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                getIntent().getStringExtra("status").equals("修改手机号");
            }
            messageHandler.sendEmptyMessage(5);

            // For a new prescription, the visit history holds one blank placeholder entry, so the
            // list shows a single row and the expand button stays hidden. The medicine list and
            // prescription inputs are cleared, and totals are recalculated from empty.
            if(getIntent().getSerializableExtra("updatePrescriptionSec") == null){
                doctorBoxList.clear();
                doctorBoxList.add(new FyInquiryAllBean.Data());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                if (doctorBoxList.size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                doctorAdapter.notifyDataSetChanged();

                medicineList2.clear();
                prescriptionList2.clear();
                medicineAdapter.notifyDataSetChanged();
                feeContainer.setVisibility(View.GONE);

                herbLayout.setVisibility(View.GONE);
                addressInput.setText("");
                dayCountEdit.setText("");
                doseCountInput.setText("");
                etTakeTime.setHint("点击选择用药方法");
                dietInput.setHint("点击选择服药禁忌（可多选）");
                treatmentInput.setText("");
                treatmentInput.setHint("写给患者");
                doctorRemarkEdit.setText("");
                doctorRemarkEdit.setHint("写给药房");
                calculateTotals();
            }

        } else if (response instanceof PrescriptionKindsMoneyResponse) {
            try {

                // Each handle type maps to its fee data. The enriched type is kept in the map but
                // left out of the selectable types list.
                prescriptionKindsMoneyBeans = new HashMap<>();
                decoctItemList.clear();

                medicinalTypeList = new ArrayList<>();

                prescriptionKindsList = ((PrescriptionKindsMoneyResponse) response).getData();
                boolean flag = false;       // 是否返回了 enriched 剂型

                // 记录各剂型信息，enriched 之外的剂型加入用药类型列表
                for (PrescriptionKindsMoneyResponse.DataBean dataBeans : ((PrescriptionKindsMoneyResponse) response).getData()) {

                    prescriptionKindsMoneyBeans.put(dataBeans.getHandleType(), dataBeans);

                    if (dataBeans.getHandleType().equals( MedicinalType.enriched )) {
                        flag = true;
                    }

                    if (dataBeans.getHandleType().equals(MedicinalType.enriched)) {
                        continue;
                    }

                    medicinalTypeList.add(dataBeans.getHandleType());
                }

                // Decoct options are collected only from the plaster entry.
                for (PrescriptionKindsMoneyResponse.DataBean dataBeans : ((PrescriptionKindsMoneyResponse) response).getData()) {
                    if ( MedicinalType.plaster == dataBeans.getHandleType() ) {
                        if (dataBeans.getDecoctList() != null && dataBeans.getDecoctList().size() > 0 ) {
                            decoctItemList.addAll( dataBeans.getDecoctList() );
                        }
                    }
                }

                decoctAdapter.notifyDataSetChanged();

                if ( prescriptionKindsMoneyBeans != null && prescriptionKindsMoneyBeans.size() > 0) {
                    // When the server omits the enriched type, an explicit null entry makes the
                    // key present with no data.
                    if (!flag) { // 未返回 enriched 剂型时补一个空值
                        prescriptionKindsMoneyBeans.put( MedicinalType.enriched, null );
                    }
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        typeBeans.add(new MedicainalTypeBean(medicinalTypeList.get(i), prescriptionKindsList.get(i).getHandleTypeCN() ,false));
                    }
                }

                // The start threshold comes from the plaster entry in paste mode and from the
                // liquid entry otherwise. The first match ends the search.
                if(!TextUtils.isEmpty( getIntent().getStringExtra("fz_gf" )) && getIntent().getStringExtra("fz_gf" ).equals("fz_gaofang")){
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        if (prescriptionKindsList.get(i).getHandleType() != null) {
                            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.plaster) {
                                currentPosition = prescriptionKindsList.get(i).getStartMake();
                                break;
                            }
                        }
                    }
                    String content =  "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + currentPosition + "克</font>方可制膏";
                    noteText.setText("");
                }else{
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        if (prescriptionKindsList.get(i).getHandleType() != null) {
                            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.liquid) {
                                currentPosition = prescriptionKindsList.get(i).getStartMake();
                                break;
                            }
                        }
                    }

                    // For example, a startMake of 3 shows a note that production starts from 3
                    // doses.
                    String content = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + currentPosition + "剂起做";
                    noteText.setText(Html.fromHtml(content));
                }

                // A previously chosen plaster decoct option is re-selected only if the server
                // still offers it. Otherwise the choice and its display name are cleared.
                if (prescription.getHandleType() != null) {
                    if (MedicinalType.plaster == prescription.getHandleType() && !TextUtils.isEmpty( prescription.getDecoctMedicine() )) {
                        boolean isNot = false;
                        for (int i = 0; i < decoctItemList.size(); i++) {
                            if (prescription.getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                isNot = true;
                                break;
                            }
                        }

                        if (isNot) {
                            if (decoctItemList!= null && decoctItemList.size() > 0) {
                                for (int i = 0; i < decoctItemList.size(); i++) {
                                    if (prescription.getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                        decoctItemList.get(i).setSelect( true );
                                        break;
                                    }
                                }
                            }
                        } else {
                            // 原煎药方式已不可用，清空
                            prescription.setDecoctMedicine("");
                            prescription.setDecoctMedicineCN("");
                        }

                        decoctAdapter.notifyDataSetChanged();
                    }
                }

                // For an edited order, the decoct option saved on its first prescription is marked
                // selected.
                if (existingOrder != null ) {
                    if(existingOrder.getPrescriptions() != null){
                        if(existingOrder.getPrescriptions().size() > 0){
                            if ( decoctItemList != null && decoctItemList.size() > 0) {
                                if (!TextUtils.isEmpty(existingOrder.getPrescriptions().get(0).getDecoctMedicine() )) {
                                    for (int i = 0; i < decoctItemList.size(); i++) {
                                        if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals( decoctItemList.get(i).getDecoct() )) {
                                            decoctItemList.get(i).setSelect( true );
                                            break;
                                        }
                                    }
                                    decoctAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                }

                // The dose choices come from the first entry with the current handle type and a
                // non-empty comma list. For example, "1,2,3" gives ["1","2","3"].
                List<String> doseStringList = new ArrayList<>();
                if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        // 当前剂型可选的剂量
                        if (prescriptionKindsList.get(i).getHandleType() == prescription.getHandleType()) {
                            if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                                doseStringList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                                break;
                            }
                        }
                    }
                }

                // For liquid, a dose that is empty or not among the choices is replaced by the
                // first choice. An empty choice list leaves the dose as is.
                if (MedicinalType.liquid == prescription.getHandleType()) {
                    // 剂量不在可选范围内时取第一个
                    if (doseStringList.size() != 0) {
                        if (!TextUtils.isEmpty(doseCountInput.getText().toString().trim())) {
                            if (!MedicineUtils.containsId(doseStringList, Integer.parseInt(doseCountInput.getText().toString().trim()))) {
                                doseCountInput.setText(doseStringList.get(0));
                            }
                        } else {
                            doseCountInput.setText(doseStringList.get(0));
                        }
                    }

                    // Decoct codes are joined with no separator, so codes "a" and "b" give "ab".
                    // The lookup key is the medicinalType field, not the prescription's handle
                    // type.
                    List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeans = prescriptionKindsMoneyBeans.get( medicinalType).getDecoctList();
                    if (dococtBeans != null && dococtBeans.size() > 0) {
                        decoctCodes = "";
                        for (int i = 0; i < dococtBeans.size(); i++) {
                            decoctCodes += dococtBeans.get(i).getDecoct();
                        }
                    }
                } else if (MedicinalType.plaster == prescription.getHandleType() && "a".equals( prescription.getDecoctMedicine() )) {
                    // 剂量不在可选范围内时取第一个
                    if (!TextUtils.isEmpty(doctorInput.getText().toString().trim())) {
                        if (!MedicineUtils.containsId(doseStringList, Integer.parseInt(doctorInput.getText().toString().trim()))) {
                            doctorInput.setText(doseStringList.get(0));
                            prescription.setDose(Integer.parseInt(doseStringList.get(0)));
                        }
                    } else {
                        doctorInput.setText(doseStringList.get(0));
                        prescription.setDose(Integer.parseInt(doseStringList.get(0)));
                    }
                }

                messageHandler.sendEmptyMessage(4);


            } catch ( Exception e ) {

            }
        } else if (response instanceof MedicineAvoidsResponse) {    // 获取服药禁忌
            // Every taboo item starts unselected. Items are appended to whatever the list already
            // holds.
            List<String> datas = ((MedicineAvoidsResponse) response).getData();
            for (int i = 0; i < datas.size(); i++) {
                tabooList.add(new TabooBean(datas.get(i), false));
            }
        } else if (response instanceof VoucherResponse) {
            VoucherResponse voucherResponse = (VoucherResponse) response;

            // A null data field leaves the voucher list and labels untouched. An empty list shows
            // "暂无可用券".
            if (voucherResponse.getData() != null) {
                vouchers.clear();
                if (voucherResponse.getData().size() == 0) {
                    cancelButton.setText("暂无可用券");
                    courseTextView.setVisibility(View.GONE);
                } else {
                    cancelButton.setText("");

                    // The list object is the response's own list, not a copy. The add below for an
                    // edited order therefore goes into it.
                    vouchers = voucherResponse.getData();

                    voucherLayout.setVisibility(View.VISIBLE);
                    courseTextView.setVisibility(View.VISIBLE);
                    courseTextView.setText(vouchers.size() + "张未使用");
                    packageTextView.setVisibility(View.GONE);
                }
            }

            //判断是否修改页面，修改页面将优惠券显示
            if (existingOrder != null && existingOrder.getVoucherId() != 0 && existingOrder.getVoucherId() != -1) {
                orderData.setVoucherId(existingOrder.getVoucherId());
                newVoucher = new VoucherResponse.DataBean();
                newVoucher.setVoucherType(existingOrder.getVoucher().getVoucherType());
                newVoucher.setVoucherTypeCN(existingOrder.getVoucher().getVoucherTypeCN());
                newVoucher.setExpiryTime(existingOrder.getVoucher().getExpiryDateStr());
                newVoucher.setMoney(existingOrder.getVoucher().getMoney());
                newVoucher.setThroat(existingOrder.getVoucher().getThroat());
                newVoucher.setId(existingOrder.getVoucherId());
                appliedVoucher = newVoucher;
                vouchers.add(appliedVoucher);
                orderData.setVoucherThroat(existingOrder.getVoucher().getThroat());
                // CASH is an order-level discount settled at the order. HANDLE waives the
                // processing fee and is the only type recorded in appliedVoucherType. DELIVERY
                // waives shipping. All other listed types subtract their amount, converted from
                // cents to yuan, from the medicine cost.
                if (existingOrder.getVoucher().getVoucherType().equals("CASH")) {
                    amountText.setVisibility(View.GONE);
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元,订单处结算");
                    orderData.setVoucherThroat(0.0F);
                    discountText.setText("");
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("PRESCRIPTION")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    voucherNameText.setText("药材优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("HANDLE")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = 0.0F;
                    packageTextView.setText("免加工费");
                    orderData.setVoucherThroat(0.0F);
                    appliedVoucherType = "HANDLE";
                } else if (existingOrder.getVoucher().getVoucherType().equals("DELIVERY")) {
                    amountText.setVisibility(View.GONE);
                    voucherMoney = 0.0F;
                    discountText.setText("");
                    orderData.setVoucherThroat(0.0F);
                    voucherNameText.setText("免快递费,订单处结算");
                    packageTextView.setText("免快递费");
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("liquid")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("汤剂优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("plaster")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("膏方优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("powder")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("粉剂优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("enriched")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("honey")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("蜜丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("wbolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("水丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("ebolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩水丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                } else if (existingOrder.getVoucher().getVoucherType().equals("hbolus")) {
                    amountText.setVisibility(View.VISIBLE);
                    voucherMoney = existingOrder.getVoucher().getMoney() / 100;
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    voucherNameText.setText("浓缩蜜丸优惠" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()) + "元");
                    discountText.setText("-¥" + MedicineUtils.formatCentsToYuan(existingOrder.getVoucher().getMoney()));
                    appliedVoucherType = "";
                }
                orderData.setVoucherMoney(voucherMoney);
                selectedVoucherType = existingOrder.getVoucher().getVoucherType();
                calculateTotals();
                courseTextView.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                packageTextView.setVisibility(View.VISIBLE);
            }

            // Runs on every voucher reply, including one with no data.
            refreshVoucherState();
        } else if (response instanceof BaseClassResponse) {
            baseClassResponse = (BaseClassResponse) response;
            // Status 1 means success. Only then is the template id taken from the reply.
            if (baseClassResponse.getStatus() == 1) {

                baseClassResponse.getData().getContent();
                templateId = baseClassResponse.getData().getId();
                baseClassResponse.getData().getName();
            }

        } else if (response instanceof GetFyMedicineResponse) {

            GetFyMedicineResponse getFyMedicineResponse = (GetFyMedicineResponse) response;

            // The prescribing method from the reply becomes the only selected item. A matching
            // entry is replaced by a new item that carries just the name and the selected flag.
            if(  getFyMedicineResponse.getStatus() == 1){

                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedItems.get(i).setSelected(false);
                }

                for (int i = 0; i < selectedItems.size(); i++) {
                    if(getFyMedicineResponse.getData().getLifa().equals(selectedItems.get(i).getName())){
                        MedicinalTypeItem medicinalTypeItem = new MedicinalTypeItem();
                        medicinalTypeItem.setName(getFyMedicineResponse.getData().getLifa());
                        medicinalTypeItem.setSelected(true);

                        selectedItems.set(i, medicinalTypeItem);
                    }
                }

                itemAdapter.notifyDataSetChanged();

                feeContainer.setVisibility(View.VISIBLE);

                medicineList2.clear();
                for(GetFyMedicineResponse.DataBean dataBean : getFyMedicineResponse.getData().getDataBeans()){
                    GetAllMedicineResponse.DataBean dataBean1 = new GetAllMedicineResponse.DataBean();
                    dataBean1.setId(dataBean.getId());
                    dataBean1.setName(dataBean.getMedicineName());
                    dataBean1.setMedicinalNum(dataBean.getMedicineNum());
                    dataBean1.setUnit(dataBean.getUnit());

                    medicineList2.add(dataBean1);
                }

                // 按 id 从药材库补全价格等信息，库中没有的药材标色
                Map<Object, GetAllMedicineResponse.DataBean> tempMap = new HashMap<>();
                if (allMedicineList != null) {
                    for (int i = 0; i < allMedicineList.size(); i++) {
                        tempMap.put(allMedicineList.get(i).getId(), allMedicineList.get(i));
                    }

                    for (int i = 0; i < medicineList2.size(); i++) {
                        GetAllMedicineResponse.DataBean dataBean = tempMap.get(medicineList2.get(i).getId());

                        if (dataBean == null) {
                            decoctMedicineList.add(medicineList2.get(i));
                            medicineList2.get(i).setSetColor( true );
                            medicineList2.get(i).setPrice( 0.0F );
                        } else {
                            medicineList2.get(i).setPrice(dataBean.getPrice());
                            medicineList2.get(i).setOverTip(dataBean.getOverTip());
                            medicineList2.get(i).setOverquatity(dataBean.getOverquatity());
                            medicineList2.get(i).setReverseIds(dataBean.getReverseIds());
                            medicineList2.get(i).setHandle(dataBean.getHandle());
                        }
                    }
                }

                herbLayout.setVisibility(View.VISIBLE);

                medicineAdapter.notifyDataSetChanged();

                calculateTotals();

            }

            // The handle-fee request is sent even when the status is not 1, so the dosage form
            // data always refreshes.
            HttpParams httpParams = new HttpParams();
            httpParams.put( "token", StoragePaths.authToken);
            httpParams.put( "shopNo", areaNo);

            getDataFromServer( "https://app.clinic.example:8443/api/record/handleFee",httpParams, PrescriptionKindsMoneyResponse.class,true, null);
        } else if (response instanceof FzGaoQuestionResponse) {

            FzGaoQuestionResponse questionResponse = (FzGaoQuestionResponse) response;

            if(questionResponse.getData() != null){
                if(!TextUtils.isEmpty(questionResponse.getData().getPhysically())){
                    for (int i = 0; i < selectedItems.size(); i++) {
                        selectedItems.get(i).setSelected( false );
                    }

                    for (int i = 0; i < selectedItems.size(); i++) {
                        if(selectedItems.get(i).getName().equals(questionResponse.getData().getPhysically())){
                            selectedItems.get(i).setSelected( true );
                        }
                    }

                    itemAdapter.notifyDataSetChanged();
                }

                feeContainer.setVisibility(View.VISIBLE);

                medicineList2.clear();
                for(FzGaoQuestionResponse.DataBean.DatawholePrescriptions dataBean : questionResponse.getData().getWholePrescriptions()){
                    GetAllMedicineResponse.DataBean dataBean1 = new GetAllMedicineResponse.DataBean();
                    dataBean1.setId(dataBean.getId());
                    dataBean1.setName(dataBean.getMedicineName());
                    dataBean1.setMedicinalNum(dataBean.getMedicineNum());
                    dataBean1.setUnit(dataBean.getUnit());

                    medicineList2.add(dataBean1);
                }

                // 按 id 从药材库补全价格等信息，库中没有的药材标色
                Map<Object, GetAllMedicineResponse.DataBean> tempMap = new HashMap<>();
                if (allMedicineList != null) {
                    for (int i = 0; i < allMedicineList.size(); i++) {
                        tempMap.put(allMedicineList.get(i).getId(), allMedicineList.get(i));
                    }

                    for (int i = 0; i < medicineList2.size(); i++) {
                        GetAllMedicineResponse.DataBean dataBean = tempMap.get(medicineList2.get(i).getId());

                        if (dataBean == null) {
                            decoctMedicineList.add(medicineList2.get(i));
                            medicineList2.get(i).setSetColor( true );
                            medicineList2.get(i).setPrice( 0.0F );
                        } else {
                            medicineList2.get(i).setPrice(dataBean.getPrice());
                            medicineList2.get(i).setOverTip(dataBean.getOverTip());
                            medicineList2.get(i).setOverquatity(dataBean.getOverquatity());
                            medicineList2.get(i).setReverseIds(dataBean.getReverseIds());
                            medicineList2.get(i).setHandle(dataBean.getHandle());
                        }
                    }
                }

                herbLayout.setVisibility(View.VISIBLE);

                medicineAdapter.notifyDataSetChanged();

                calculateTotals();

            }

        } else if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean = (MedicineListBean) response;
            if ( medicineListBean != null && medicineListBean.getData() != null && medicineListBean.getData().size() > 0) {

                medicineListBeans.clear();
                medicineListBeans.addAll( medicineListBean.getData() );

                // Partner numbers are appended to the stored comma list for this work number. For
                // example, stored "P1" plus partners P2 and P3 gives "P1,P2,P3". Existing entries
                // are not checked, so a number that is already stored is appended again.
                String dbs = (String)PreferenceHelper.getPreference( this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(),"");
                String tls = "";
                for (int i = 0; i < medicineListBeans.size(); i++) {
                    tls = TextUtils.isEmpty(tls)?(tls + medicineListBeans.get(i).getPartnerNo()):(tls + "," + medicineListBeans.get(i).getPartnerNo());
                }

                if ( !TextUtils.isEmpty(dbs) ) {
                    PreferenceHelper.putPreference(this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), (dbs + "," + tls));
                } else {
                    PreferenceHelper.putPreference(this,"medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), tls);
                }

                // With a pharmacy already chosen, only its label, name and type are refreshed.
                // Otherwise the first partner becomes the pharmacy and the default percent is
                // applied.
                if ( !TextUtils.isEmpty(areaNo) ) {
                    for (int i = 0; i < medicineListBeans.size(); i++) {
                        if ( areaNo.equals(medicineListBeans.get(i).getPartnerNo()) ) {
                            if ( !TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, medicineListBean.getData().get(i).getLabel());

                            } else {
                                addMedicineIcon.setVisibility(View.GONE);
                            }

                            partnerNameText.setText(medicineListBean.getData().get(i).getPartnerName());
                            partnerType = medicineListBean.getData().get(i).getType();
                            medicineListBean.getData().get(i).getSplitFlag();
                        }
                    }
                } else {
                    if ( medicineListBean.getData().size() > 0) {
                        if ( !TextUtils.isEmpty(medicineListBean.getData().get(0).getLabel())) {
                            MedicineUtils.loadImageWithPlaceholder(addMedicineIcon, medicineListBean.getData().get(0).getLabel());
                        } else {
                            addMedicineIcon.setVisibility(View.GONE);
                        }

                        partnerNameText.setText(medicineListBean.getData().get(0).getPartnerName());
                        areaNo = medicineListBean.getData().get(0).getPartnerNo();
                        partnerType = medicineListBean.getData().get(0).getType();
                        medicineListBean.getData().get(0).getSplitFlag();
                    }

                    // Outside a "self" organisation the percent row is hidden and the percent is
                    // 0. Inside one, the doctor's default percent for the partner type (self,
                    // direct or other) is used, and a default of 0 sets the 0% note.
                    if ( MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if (!"self".equals(MainActivity.doctorInfo.getOrgType())) {
                            ageUnitLayout.setVisibility(View.GONE);
                            treatmentPercent = 0;
                        } else {
                            ageUnitLayout.setVisibility(View.VISIBLE);

                            percentList.clear();

                            // 按药房类型取默认比例
                            if(!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)){
                                // percentList was just cleared, so this size check always passes.
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                                    }
                                }
                            }else if(!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType )){
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultDirectPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                                    }
                                }
                            }else{
                                if (percentList!= null && percentList.size() == 0) {
                                    if (MainActivity.doctorInfo.getDefaultThirdPercent() == 0) {
                                        treatmentPercent = 0;
                                        baseFeeNote = "基础药费0%";
                                    } else {
                                        treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                                    }
                                }
                            }
                        }
                    }
                }
                // Prices are fetched only when partners were returned. The handle-fee request
                // below is sent either way.
                fetchMedicinalPrices(areaNo);
            }

            HttpParams httpParams = new HttpParams();
            httpParams.put( "token", StoragePaths.authToken);
            httpParams.put( "shopNo", areaNo);

            getDataFromServer( "https://app.clinic.example:8443/api/record/handleFee",httpParams, PrescriptionKindsMoneyResponse.class,true, null);
        } else if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse allMedicinesPesponse = (GetAllMedicinesPesponse) response;

            // Only the first data entry is read, so a non-null but empty data list would throw
            // here.
            if (allMedicinesPesponse.getData() != null && allMedicinesPesponse.getData().get(0).getList() != null && allMedicinesPesponse.getData().get(0).getList().size() > 0) {

                allMedicineList = new ArrayList<>();
                List<GetAllMedicineSecResponse.DataBean.ListBean> newMedicineList = new ArrayList<>();
                for (int i = 0; i < allMedicinesPesponse.getData().get(0).getList().size(); i++) {
                    // 别名以 # 分隔时，每个别名单独成一条
                    if(allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias() != null && allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().contains("#")){
                        String [] strings = allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().split("#");

                        for(int j = 0; j < strings.length; j++){
                            GetAllMedicineSecResponse.DataBean.ListBean listBean = new GetAllMedicineSecResponse.DataBean.ListBean();
                            listBean.setId(allMedicinesPesponse.getData().get(0).getList().get(i).getId());
                            listBean.setAllAlias(strings[j]);
                            listBean.setPrice( allMedicinesPesponse.getData().get(0).getList().get(i).getPrice() );
                            listBean.setUnit(allMedicinesPesponse.getData().get(0).getList().get(i).getUnit());
                            listBean.setReverseIds(allMedicinesPesponse.getData().get(0).getList().get(i).getReverseIds());
                            listBean.setHandle(allMedicinesPesponse.getData().get(0).getList().get(i).getHandle());
                            listBean.setOverTip(allMedicinesPesponse.getData().get(0).getList().get(i).getOverTip());
                            listBean.setOverquatity(allMedicinesPesponse.getData().get(0).getList().get(i).getOverquatity());
                            listBean.setMatch(allMedicinesPesponse.getData().get(0).getList().get(i).getMatch());
                            listBean.setKind(allMedicinesPesponse.getData().get(0).getList().get(i).getKind());
                            listBean.setRatio(allMedicinesPesponse.getData().get(0).getList().get(i).getRatio());
                            newMedicineList.add(listBean);
                        }
                    }else {
                        newMedicineList.add(allMedicinesPesponse.getData().get(0).getList().get(i));
                    }
                }

                // The store is written and then read back for this work number and pharmacy, so
                // allMedicineList reflects the stored rows rather than the raw reply.
                medicineStore.insertList(newMedicineList, MainActivity.doctorInfo.getCurrenWorkNo(), areaNo);

                allMedicineList.clear();
                allMedicineList = MedicineUtils.toMedicineList(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));

                // The store version is recorded per work number and pharmacy, and only for a
                // verified doctor. A missing stored value counts as 0.
                if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                    long versionEd = PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, Long.valueOf(0L)) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, Long.valueOf(0L)) != "" ? ((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, Long.valueOf(0L))).longValue() :  0L;
                    long versionRt = allMedicinesPesponse.getData().get(0).getVersion();

                    if (versionEd != versionRt) {
                        PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, allMedicinesPesponse.getData().get(0).getVersion());
                    }
                }
            } else {
                // With no new list from the server, the previously stored medicines for this
                // pharmacy are used.
                allMedicineList = MedicineUtils.toMedicineList(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            }

            // Unlike the label switch, any non-empty "fz_gf" extra takes the paste path here,
            // whatever its value.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf"))) {
                gaoQuestion = (FzGaoQuestionResponse) getIntent().getSerializableExtra("gaofang_data");
                fillFzGaoPrescription();
            } else {
                fyMedicine = (GetFyMedicineResponse) getIntent().getSerializableExtra("GetFyMedicineResponse");
                fillLifaMedicines();
            }
        } else if (response instanceof ReservationResponse) {
            reservationList = ((ReservationResponse) response).data;

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // No reservations: the dialog guard is reset, the fee is shown as an editable
            // supplementary fee without strike-through, and totals are recalculated.
            if (reservationList == null || reservationList.size() == 0) {
                isDecoctMode = false;
                isNegativeTotal = false;
                genderValueView.getPaint().setFlags(0);
                genderValueView.setTextColor(getResources().getColor(R.color.payMoneyColor));
                diagnosisMoneyTitleText.setText("补充诊金");
                calculateTotals();
                return;
            }

            // An inquiry that already has a reservation locks the fee as paid and never shows the
            // reservation dialog.
            if (inquiryDetail != null && !TextUtils.isEmpty(inquiryDetail.reservationNo)) {
                isNegativeTotal = true;

                // 已交诊金时不允许再修改诊金
                inquiryPrice.setFocusable(false);
                inquiryPrice.setFocusableInTouchMode(false);

                inquiryPrice.setText(MedicineUtils.formatCentsToYuan(inquiryDetail.reservationPrice));
                diagnosisMoneyTitleText.setText("已交诊金");
                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                consultFeeStatusText.setText("已交诊金");

                orderData.setInquiryPrice(inquiryDetail.reservationPrice);
                orderData.setInquiryNo(inquiryDetail.reservationNo);
                orderData.setReservationNo(inquiryDetail.reservationNo);
                orderData.setChannelType("inquiry");

                return;
            }
            try {
                if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // isDecoctMode keeps the reservation dialog to a single showing until an empty
                // reservation list resets it.
                if (!isDecoctMode) {
                    initReservationDialog();
                    medicineChooser.show();

                    isDecoctMode = true;
                }


            } catch ( Exception e ) {

            }

        } else if (response instanceof FyInquiryAllBean) {    //面诊记录


            FyInquiryAllBean bean2 = (FyInquiryAllBean) response;
            doctorBoxList.clear();
            expandButton.setText("展开");
            if (bean2.getData() != null && bean2.getData().getRows() != null && bean2.getData().getRows().size() > 0) {
                // Only the first two visits are shown until expanded, and the expand button
                // appears only for more than two.
                if (bean2.getData().getRows().size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                historicalVisitRecycler.setVisibility(View.VISIBLE);
                doctorBoxList.addAll(bean2.getData().getRows());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                doctorAdapter.notifyDataSetChanged();
            } else {
                // An empty history still gets one blank row, as for a new prescription.
                doctorBoxList.clear();
                doctorBoxList.add(new FyInquiryAllBean.Data());
                if (doctorBoxList.size() > 2) {
                    doctorAdapter.setVisibleCount(2);
                } else {
                    doctorAdapter.setVisibleCount(doctorBoxList.size());
                }
                if (doctorBoxList.size() > 2){
                    expandButton.setVisibility(View.VISIBLE);
                }else{
                    expandButton.setVisibility(View.GONE);
                }
                doctorAdapter.notifyDataSetChanged();
            }

            // The visit-detail view hides the history list and its expand area.
            if( !TextUtils.isEmpty( dialogTitle ) && dialogTitle.equals("看诊详情") ){
                expandLayout.setVisibility(View.GONE);
                historicalVisitRecycler.setVisibility(View.GONE);
            }

        } else if (response instanceof PayForOtherResponse) {
            String url = ((PayForOtherResponse) response).getData();
            if (!TextUtils.isEmpty(url)) {
                // A payment link marks the prescription as submitted and is shared to a WeChat
                // chat. The timestamped transaction tag lets each share be told apart.
                isSubmitting = true;
                //分享支付链接到微信
                IWXAPI WXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = "示例诊所";
                msg.description = "点击进行支付";
                msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("webpage");
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                WXAPI.sendReq(req);
            } else {
                ToastUtils2.show("生成支付链接失败");
            }
        }  else if(response instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse)response;
            // A new record with no mobile number, for a patient whose subscribe flag is 0, gets a
            // pay-for-other link to share instead of finishing. Every other case shows success and
            // opens the order list with the activities above it cleared. It then broadcasts the
            // MAIN action and closes every activity except the main screen and the order list.
            if (TextUtils.isEmpty(orderData.getRecordNo())) {
                if(TextUtils.isEmpty(mobileInput.getText().toString()) && patientInfo.getSubscribe() == 0){
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("recordNo", stringResponse.getData());//处方编号
                    getDataFromServer("https://app.clinic.example:8443/api/order/otherPayUrl", httpParams, PayForOtherResponse.class, true, submitButton);
                }else{
                    ToastUtils2.show("处方提交成功");
                    Intent mIntent = new Intent(mContext, OrderListActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    Intent mIntent2 = new Intent();
                    mIntent2.setAction("android.intent.action.MAIN");
                    mContext.sendBroadcast(mIntent2);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                }
            }else{
                ToastUtils2.show("处方提交成功");
                Intent mIntent = new Intent(mContext, OrderListActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                Intent mIntent2 = new Intent();
                mIntent2.setAction("android.intent.action.MAIN");
                mContext.sendBroadcast(mIntent2);
                finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            }
        }else {
            ToastUtils2.show("处方提交成功");
            Intent mIntent = new Intent(mContext, OrderListActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            Intent mIntent2 = new Intent();
            mIntent2.setAction("android.intent.action.MAIN");
            mContext.sendBroadcast(mIntent2);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }
    }

}
