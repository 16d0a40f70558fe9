package com.misarel.android.view.home.fyprescribing;

import android.content.Intent;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.InquiryListAdapter;
import com.misarel.android.adapter.MedicineTypeAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FYPrescribingActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private RadioButton maleRadio;
    private RadioButton singleRadio;
    private PrescriptionContentAdapter medicineAdapter;
    private ImageView accountIcon;
    private AppCompatCheckBox cbAutoFill;
    private String patientRemark;
    private PermissionHelper permissionHelper;
    private TextView phoneLabel;
    private RecyclerView medicineRecyclerView;
    private ImageView addressArrowIcon;
    private TextView diagnosisLabel;
    private TextView dosageLabel;
    private ImageView diagnosisImage1DeleteIcon;
    private TextView plasterCButton;
    private ImageView tongueImage;
    private String areaNo;
    private TextView plasterBButton;
    private TextView allergyLabel;
    private ImageView allergyArrowIcon;
    private TextView everydayText;
    private TextView unitText;
    private ClassicalOrderResponse.DataBean existingOrder;
    private TextView decoctLabel;
    private TextView ciText;
    private float textScale;
    private TextView frequencyLabel;
    private TextView timesUnitText;
    private TextView timeConsultView;
    private UserListResponse.DataBean.RowsBean selectedMember;
    private TextView ageLabel;
    private UserInquiryDetailsRes.DataBean inquiryDetail;
    private TextView consultInfoButton;
    private TextView publicLabel;
    private TextView countView;
    private TextView tongueCountText;
    private RecyclerView decoctRecycler;
    private RecyclerView epitopeRecycler;
    private TextView eyeCountText;
    private DecoctAdapter decoctAdapter;
    private NestedScrollView scrollView;
    private RecyclerView avoidRecyclerView;
    private EditText ageEdit;
    private String inquiryId;
    private RecyclerView historicalVisitRecycler;
    private EditText mobileInput;
    private int selectedPosition;
    private String templateId;
    private MedicineTypeAdapter itemAdapter;
    private EditText nameEdit;
    private boolean isMonthAge;
    private EditablePictureAdapter imageAdapter;
    private EditText etGender;
    private String patientSymptoms;//患者性别
    private EditText heightEdit;
    private EditText weightEdit;
    private List<String> imageList;
    private EditText diagnosisEdit;
    private TextView treatmentDaysView;
    private TextView imageCountLabel;
    private EditText allergyInput;
    private InquiryListAdapter doctorAdapter;
    private TextView ageTypeText;
    private EditText pastSickEdit;
    private TextView genderValueView;
    private EditText diagnosisEdit2;
    private String dialogTitle;
    private TextView clearPhoneButton;
    private EditText allergyEdit;
    private MedicinalTypeItem symptomPicker;
    private TextView diagnosisMoneyTitleText;
    private EditText ageInput;
    private View divider;
    private int ageInYears;
    private MedicinalTypeItem tonguePicker;
    private TextView consultFeeStatusText;
    private int ageInMonths;
    private MedicinalTypeItem pulsePicker;
    private TextView expandButton;
    private EditText etTakeTime;
    private LinearLayout feeContainer;
    private MedicinalTypeItem allergyPicker;
    private EditText dayCountEdit;
    private MedicinalTypeItem historyPicker;
    private EditText dietInput;
    private LinearLayout herbLayout;
    private MedicinalTypeItem remarkPicker;
    private EditText doseCountInput;
    private LinearLayout container;
    private MedicinalTypeItem methodPicker;
    private TextView courseTextView;
    private EditText addressInput;
    private MedicinalTypeItem coursePicker;
    private TextView packageTextView;
    private EditText doctorRemarkEdit;
    private LinearLayout decoctLayout;
    private MedicinalTypeItem packagePicker;
    private EditText doctorInput;
    private EditText customDoseInput;
    private TextView amountText;
    private EditText examinationInput;
    private TextView voucherNameText;
    private EditText birthInput;
    private TextView discountText;
    private ImageView ivHelp;
    private List<MedicinalTypeItem> selectedItems = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctItemList = new ArrayList<>();
    private float inquiryPrice = 0.0F;
    private String genderName = "";
    private String memberNo = "";
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    public ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Defaults used for a new prescription; the edit branch replaces them from the order.
     */
    private int treatmentPercent = 40;
    private float voucherMoney = 0.0F;
    private String appliedVoucherType = "";
    private int voucherId = 0;
    private String selectedVoucherType = "";
    private int prescriptionCount = 1;
    private String diet = "";
    private String answer = "";
    private Intent resultIntent = new Intent();
    private List<FyInquiryAllBean.Data> historyVisits = new ArrayList<>();

    /**
     * Sets up lists and adapters, chooses the constitution or method list by prescription kind,
     * then fills the form from whichever intent source is present.
     */
    private void initData() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        if (MainActivity.doctorInfo != null) {
            inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
            diagnosisEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // 诊金最多显示2000元
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }

            // 设置公开程度
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                publicLabel.setText("药材名、克数均可见");
                orderData.setIsPublic("1");
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                publicLabel.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");
            } else {
                publicLabel.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");
            }

            // 设置是否回访
            if (MainActivity.doctorInfo.getReturnFlag().equals("n")) {
                cbAutoFill.setChecked(false);
            } else {
                cbAutoFill.setChecked(true);
            }
        }

        ageLabel.setText("预览");

        // The "fz_gaofang" flag selects the nine-item list for plaster prescriptions; anything
        // else, including a missing extra, gets the four-item list. The add order below fixes the
        // display order.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {

            symptomPicker = new MedicinalTypeItem();
            symptomPicker.setName("气虚质");

            tonguePicker = new MedicinalTypeItem();
            tonguePicker.setName("平和质");

            pulsePicker = new MedicinalTypeItem();
            pulsePicker.setName("阴虚质");

            allergyPicker = new MedicinalTypeItem();
            allergyPicker.setName("湿热质");

            historyPicker = new MedicinalTypeItem();
            historyPicker.setName("阳虚质");

            remarkPicker = new MedicinalTypeItem();
            remarkPicker.setName("瘀血质");

            methodPicker = new MedicinalTypeItem();
            methodPicker.setName("痰湿质");

            coursePicker = new MedicinalTypeItem();
            coursePicker.setName("气郁质");

            packagePicker = new MedicinalTypeItem();
            packagePicker.setName("特禀质");

            selectedItems.add(symptomPicker);
            selectedItems.add(tonguePicker);
            selectedItems.add(pulsePicker);
            selectedItems.add(allergyPicker);
            selectedItems.add(historyPicker);
            selectedItems.add(remarkPicker);
            selectedItems.add(methodPicker);
            selectedItems.add(coursePicker);
            selectedItems.add(packagePicker);
        } else {
            symptomPicker = new MedicinalTypeItem();
            symptomPicker.setName("桂枝法");

            tonguePicker = new MedicinalTypeItem();
            tonguePicker.setName("附子法");

            pulsePicker = new MedicinalTypeItem();
            pulsePicker.setName("附桂法");

            allergyPicker = new MedicinalTypeItem();
            allergyPicker.setName("非附桂法");
            selectedItems.add(symptomPicker);
            selectedItems.add(tonguePicker);
            selectedItems.add(pulsePicker);
            selectedItems.add(allergyPicker);
        }
        itemAdapter.notifyDataSetChanged();

        // "添加" and "示例" are placeholder entries that the picture grid keeps at the end; the edit
        // branch rebuilds the list with the same tail.
        imageList = new ArrayList<>();
        imageList.add("添加");
        imageList.add("示例");

        avoidRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        avoidRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imageList);
        avoidRecyclerView.setAdapter(imageAdapter);
        messageHandler.sendEmptyMessage(3);


        // The list is seeded with one empty entry, so size is 1: one row is visible and the expand
        // button stays hidden. With more than 2 entries only 2 rows show until expanded.
        historyVisits.clear();
        historyVisits.add(new FyInquiryAllBean.Data());

        doctorAdapter = new InquiryListAdapter(historyVisits);
        historicalVisitRecycler.setLayoutManager(new LinearLayoutManager(this));
        if (historyVisits.size() > 2) {
            doctorAdapter.setVisibleCount(2);
        } else {
            doctorAdapter.setVisibleCount(historyVisits.size());
        }

        if (historyVisits.size() > 2) {
            expandButton.setVisibility(View.VISIBLE);
        } else {
            expandButton.setVisibility(View.GONE);
        }
        herbLayout.setVisibility(View.GONE);
        historicalVisitRecycler.setAdapter(doctorAdapter);

        doctorAdapter.setActionListener(new InquiryListAdapter.InquiryActionListener() {
            @Override
            public void onNewInquiry() {
                // Name, gender and age are checked in that order. The first empty one shows a
                // toast, scrolls to the top and returns without launching the inquiry screen.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils2.show("姓名不能为空");
                    scrollView.scrollTo(0, 0);
                    return;
                } else {
                    if (TextUtils.isEmpty(etGender.getText().toString().trim())) {
                        ToastUtils2.show("性别不能为空");
                        scrollView.scrollTo(0, 0);
                        return;
                    } else {
                        if (TextUtils.isEmpty(ageEdit.getText().toString().trim())) {
                            ToastUtils2.show("年龄不能为空");
                            scrollView.scrollTo(0, 0);
                            return;
                        } else {

                            // Age is sent in months: "3" with 岁 sends 36; with 月 the number is
                            // sent as entered.
                            if (ageTypeText.getText().toString().equals("岁")) {
                                ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim()) * 12;
                            } else {
                                ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
                            }

                            // Only "男" or "女" set the sex; any other text keeps the previous value
                            // of patientSymptoms.
                            if (etGender.getText().toString().trim().equals("男")) {
                                patientSymptoms = "MALE";
                            } else if (etGender.getText().toString().trim().equals("女")) {
                                patientSymptoms = "FEMALE";
                            }

                            resultIntent.putExtra("sex", patientSymptoms);
                            resultIntent.putExtra("name", nameEdit.getText().toString().trim());
                            resultIntent.putExtra("agemonth", ageInMonths);
                            resultIntent.putExtra("status", patientRemark);
                            resultIntent.putExtra("templateId", templateId);
                            resultIntent.putExtra("inquiryId", inquiryId);
                            // A known member number makes the phone number optional; without one,
                            // an empty phone field stops the launch.
                            if (!TextUtils.isEmpty(memberNo)) {
                                resultIntent.putExtra("memberNo", memberNo);
                            } else {
                                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                                    ToastUtils2.show("手机号不能为空");
                                    scrollView.scrollTo(0, 0);
                                    return;
                                } else {
                                    resultIntent.putExtra("mobileNo", genderName);
                                }
                            }
                            // The same "fz_gaofang" flag decides the inquiry type: "plaster" for
                            // it, "fuyang" otherwise.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                                resultIntent.putExtra("inquiryType", "plaster");
                            } else {
                                resultIntent.putExtra("inquiryType", "fuyang");
                            }
                            resultIntent.setClass(FYPrescribingActivity.this, FyInterrogationActivity.class);
                            // The same resultIntent is reused for every launch, so extras put for
                            // one launch are still present on later ones. 10001 is the request
                            // code for the result.
                            startActivityForResult(resultIntent, 10001);
                        }
                    }
                }
            }

            @Override
            public void onInquiryClick(int position) {
                // The visit id is stored as text and parsed to an int for the detail screen.
                resultIntent.putExtra("userOrderId", Integer.parseInt(historyVisits.get(position).getId()));
                resultIntent.setClass(FYPrescribingActivity.this, FyQuestionDetailsActivity.class);
                startActivity(resultIntent);
            }
        });

        medicineRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        medicineRecyclerView.setNestedScrollingEnabled(false);
        medicineAdapter = new PrescriptionContentAdapter(this, medicineList2, true);
        medicineRecyclerView.setAdapter(medicineAdapter);
        medicineRecyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        medicineRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Enlarged text (scale above 1) drops the decoct grid from three columns to two.
        if (textScale > 1.0f) {
            decoctRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        } else {
            decoctRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        }
        decoctRecycler.setItemAnimator(new DefaultItemAnimator());
        decoctAdapter = new DecoctAdapter(decoctItemList, true);
        decoctRecycler.setAdapter(decoctAdapter);

        // Rejects the whole inserted chunk if any character in it is not an ASCII letter, a digit,
        // or in the CJK range 4E00–9FA5. Returning null keeps the input exactly as typed. Pasting
        // "张三1" is accepted; pasting "张 三" inserts nothing, not just "张三".
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[^a-zA-Z\\u4E00-\\u9FA50-9]"; // 正则表达式，匹配不是字母、汉字和数字的字符
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(source);

                if (matcher.find()) {
                    // 找到了不符合条件的字符，返回空字符串
                    return "";
                }

                return null; // 允许输入
            }
        };

        nameEdit.setFilters(new InputFilter[]{inputFilter});

        // The intent sources are exclusive and checked in this order: "修改手机号" status (new
        // inquiry), then "userInf", "userData", and finally "updatePrescriptionSec" (editing an
        // existing order). An intent carrying several extras is handled only by the first match.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("status")) && getIntent().getStringExtra("status").equals("修改手机号")) {
            patientRemark = "新问诊单";
            setInputsEnabled(true);
            ageTypeText.setOnClickListener(this);
            etGender.setOnClickListener(this);

            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                diagnosisLabel.setText("剂      型:     膏方");
                dosageLabel.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                frequencyLabel.setText("每天");
                timesUnitText.setText("次");
                everydayText.setText(",每次");
                unitText.setText("包");
                decoctLabel.setText(",约用");
                dayCountEdit.setVisibility(View.GONE);
                ciText.setText("天");
                decoctLayout.setVisibility(View.GONE);
                // A new plaster prescription defaults to type "c", counted in 包, with the "c"
                // button highlighted.
                prescription.setDecoctMedicine("c");
                plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
            }


        } else if (getIntent().getSerializableExtra("userInf") != null) {
            setInputsEnabled(false);
            // A chosen member fixes identity: inputs are locked and the form is filled from the
            // member's phone number. Anything not FEMALE counts as MALE.
            selectedMember = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("userInf");
            memberNo = selectedMember.getMemberNo();
            fillPatientByMobile(selectedMember.getMobileNo());
            if (selectedMember.getSex() == Sex.FEMALE) {
                patientSymptoms = "FEMALE";
            } else {
                patientSymptoms = "MALE";
            }
            answer = getIntent().getStringExtra("content");
        } else if (getIntent().getSerializableExtra("userData") != null) {
            patientRemark = "问诊单";
            setInputsEnabled(false);
            // The boolean read here is not kept.
            getIntent().getBooleanExtra("type", false);
            inquiryDetail = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("userData");

            // An inquiry record locks the inputs and carries its member, template and inquiry ids
            // into later launches. Sex stays unset when the record has none.
            memberNo = inquiryDetail.menberNo;
            fillPatientByMobile(inquiryDetail.mobileNo);

            if (inquiryDetail.sex != null) {
                if (inquiryDetail.sex.equals("FEMALE")) {
                    patientSymptoms = "FEMALE";
                } else {
                    patientSymptoms = "MALE";
                }
            }

            memberNo = inquiryDetail.menberNo;
            answer = inquiryDetail.answer;
            templateId = inquiryDetail.templateId;
            inquiryId = inquiryDetail.inquiryId;

            accountIcon.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
            ivHelp.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);


        } else if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            existingOrder = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                diagnosisLabel.setText("剂      型:     膏方");
                ciText.setText("天");
                dosageLabel.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                decoctLayout.setVisibility(View.GONE);

                // Plaster decoct type: "a" leaves the dose per use editable in 克; "b" locks it and
                // forces everyDayAgent to 1; "c" locks it, shows "1" and uses 包 as the unit. Types
                // a and b show the stored dose instead. An empty type leaves all of these controls
                // untouched.
                if (!TextUtils.isEmpty(existingOrder.getPrescriptions().get(0).getDecoctMedicine())) {
                    frequencyLabel.setText("每天");
                    timesUnitText.setText("次");

                    if ("c".equals(existingOrder.getPrescriptions().get(0).getDecoctMedicine())) {
                        doctorInput.setText("1");
                    } else {
                        doctorInput.setText(existingOrder.getPrescriptions().get(0).getDose() + "");
                    }

                    if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("a")) {
                        prescription.setDecoctMedicine("a");
                        prescription.setEveryDayAgent(existingOrder.getPrescriptions().get(0).getEveryDayAgent());
                        allergyLabel.setBackgroundResource(R.drawable.shape_login_btn);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.white));
                        plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(true);
                        doctorInput.setFocusable(true);
                        doctorInput.setOnClickListener(this);
                        unitText.setText("克");
                        decoctLabel.setText(",约用");
                    } else if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("b")) {
                        prescription.setDecoctMedicine("b");
                        allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterBButton.setBackgroundResource(R.drawable.shape_login_btn);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.white));
                        plasterCButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(false);
                        doctorInput.setFocusable(false);
                        doctorInput.setOnClickListener(null);
                        prescription.setEveryDayAgent(1);
                        prescription.setTimeShow(existingOrder.getPrescriptions().get(0).getTimeShow());
                        unitText.setText("克");
                        decoctLabel.setText(",约用");
                    } else if (existingOrder.getPrescriptions().get(0).getDecoctMedicine().equals("c")) {
                        prescription.setDecoctMedicine("c");
                        allergyLabel.setBackgroundResource(R.drawable.shape_prescription_gary);
                        allergyLabel.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterBButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                        plasterBButton.setTextColor(mContext.getResources().getColor(R.color.black3));
                        plasterCButton.setBackgroundResource(R.drawable.shape_login_btn);
                        plasterCButton.setTextColor(mContext.getResources().getColor(R.color.white));
                        everydayText.setText(",每次");
                        doctorInput.setEnabled(false);
                        doctorInput.setFocusable(false);
                        doctorInput.setOnClickListener(null);
                        unitText.setText("包");
                        decoctLabel.setText(",约用");
                    }
                }

            }


            setInputsEnabled(false);
            accountIcon.setVisibility(View.GONE);
            phoneLabel.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);
            // From here orderData is the order passed in, not the fresh object. Later setters
            // (setIsPublic, setVoucherId, setVoucherThroat…) write into that passed order. The
            // isPublic chosen from doctor info above is replaced by the order's own value.
            orderData = existingOrder;

            memberNo = orderData.getMemberNo();
            answer = orderData.getAnswer();
            // A zero inquiry id is treated as absent here.
            if (orderData.getInquiryId() != 0) {
                inquiryId = String.valueOf(orderData.getInquiryId());
            }
            if (!TextUtils.isEmpty(orderData.getPartnerNo())) {
                areaNo = orderData.getPartnerNo();
            }

            if (!TextUtils.isEmpty(orderData.getMobileNo())) {
                fillPatientByMobile(orderData.getMobileNo());
            }

            if (orderData.getMemberSex() == Sex.FEMALE) {
                patientSymptoms = "FEMALE";
            } else {
                patientSymptoms = "MALE";
            }

            dialogTitle = "看诊详情";
            // diagnosisImg is a comma-separated list shown against a maximum of 8. "添加" (add) is
            // appended only while fewer than 8 images exist, and "示例" is always last. For example,
            // two entries show (2/8) and give [img1, img2, 添加, 示例].
            if (orderData.getSickState().getDiagnosisImg() != null && !orderData.getSickState().getDiagnosisImg().equals("")) {
                try {
                    if (imageList != null && imageList.size() > 0) {
                        imageList.clear();
                    }
                    imageList.addAll(Arrays.asList(orderData.getSickState().getDiagnosisImg().split(",")));
                    imageCountLabel.setText("(" + imageList.size() + "/8)");
                    if (imageList.size() != 8) {
                        imageList.add("添加");
                    }
                    imageList.add("示例");
                } catch (Exception e) {
                    imageList.add(orderData.getSickState().getDiagnosisImg());
                }
                imageAdapter.notifyDataSetChanged();
            }
            // 眼部图片
            if (orderData.getSickState().getEyeImg() != null && !TextUtils.isEmpty(orderData.getSickState().getEyeImg())) {
                MedicineUtils.loadImageWithPlaceholder(addressArrowIcon, orderData.getSickState().getEyeImg());
                eyeCountText.setText("(1/1)");
                diagnosisImage1DeleteIcon.setVisibility(View.VISIBLE);
            }
            // 舌头图片
            if (orderData.getSickState().getTongueImg() != null && !TextUtils.isEmpty(orderData.getSickState().getTongueImg())) {
                MedicineUtils.loadImageWithPlaceholder(tongueImage, orderData.getSickState().getTongueImg());
                tongueCountText.setText("(1/1)");
                allergyArrowIcon.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(orderData.getMobileNo())) {
                mobileInput.setText(orderData.getMobileNo());
            }
            ageInMonths = orderData.getAgeMonth();
            if (!TextUtils.isEmpty(orderData.getMemberName())) {
                nameEdit.setText(orderData.getMemberName());
            }
            if (!TextUtils.isEmpty(orderData.getTemplateId())) {
                templateId = orderData.getTemplateId();
            }

            // Converts stored months to the displayed unit. 0 leaves the field blank with 岁. Up to
            // 24 months is shown as months, so 18 gives "18 月". Above 24, years are rounded up: 30
            // gives 30/12 = 2 remainder 6, shown as 3 岁; 36 gives exactly 3 岁.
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
            // After this, ageInMonths holds the number as displayed, in whichever unit ageTypeText
            // now shows, not necessarily months.
            ageInMonths = Integer.parseInt(ageEdit.getText().toString().trim());
            memberNo = orderData.getMemberNo();
            inquiryId = String.valueOf(orderData.getInquiryId());
            etGender.setText(orderData.getMemberSex() == Sex.FEMALE ? Sex.FEMALE.getChName() : Sex.MALE.getChName());
            heightEdit.setText(orderData.getHeight());
            weightEdit.setText(orderData.getWeight());
            pastSickEdit.setText(orderData.getPastSick());
            allergyInput.setText(orderData.getAllergic());
            if (orderData.getPrescriptions() != null) {
                medicineList2.clear();
                // Medicines from every prescription in the order are flattened, in order, into the
                // single list the grid shows.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean bean : orderData.getPrescriptions()) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicineBean : bean.getList()) {
                        GetAllMedicineResponse.DataBean tempBean = new GetAllMedicineResponse.DataBean();
                        tempBean.setId(medicineBean.getId());
                        tempBean.setName(medicineBean.getMedicineName());
                        tempBean.setMedicinalNum(medicineBean.getMedicineNum());
                        tempBean.setUnit(medicineBean.getUnit());
                        tempBean.setPrice(medicineBean.getPrice());
                        tempBean.setHandle(medicineBean.getHandle());
                        medicineList2.add(tempBean);
                    }
                }
            }
            medicineAdapter.notifyDataSetChanged();

            // The fee section is shown only when at least one medicine was loaded.
            if (medicineList2 != null && medicineList2.size() > 0) {
                feeContainer.setVisibility(View.VISIBLE);
            }

            // A plan value other than null or "0" fills the custom dose field; otherwise the
            // single option is selected instead.
            if (orderData.getPrescriptions().get(0).getPlanHandle() != null
                    && !orderData.getPrescriptions().get(0).getPlanHandle().equals("0")) {
                customDoseInput.setText(orderData.getPrescriptions().get(0).getPlanHandle());
            } else {
                singleRadio.setChecked(true);
                maleRadio.setChecked(false);
            }
            // 设置处方的公开程度
            if (orderData.getIsPublic() != null) {
                if (orderData.getIsPublic().equals("2")) {
                    orderData.setIsPublic("2");
                    publicLabel.setText("药材名可见、克数不可见");
                } else if (orderData.getIsPublic().equals("1")) {
                    orderData.setIsPublic("1");
                    publicLabel.setText("药材名、克数均可见");
                } else {
                    orderData.setIsPublic("3");
                    publicLabel.setText("药材名、克数均不可见");
                }
            }
            // 设置是否回访及回访次数
            if (orderData.getReturnVisit() != 0) {
                cbAutoFill.setChecked(true);
                ageInput.setText(orderData.getReturnVisit() + "");
            } else {
                cbAutoFill.setChecked(false);
                ageInput.setText("");
            }
            // 设置诊断费用
            if (existingOrder.getInquiryPrice() / 100f > 2000) {
                genderValueView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                genderValueView.setText(MedicineUtils.formatFloatCents(existingOrder.getInquiryPrice()));
            }
            // inquiryPrice still holds the doctor-info value here, or 0 without doctor info. It is
            // reassigned from the order only in the branch just below.
            diagnosisEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
            // 设置诊断费用是否可编辑
            if (!TextUtils.isEmpty(orderData.getInquiryNo())) {
                diagnosisEdit.setFocusable(false);
                diagnosisEdit.setFocusableInTouchMode(false);
                genderValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                diagnosisMoneyTitleText.setText("已交诊金");
                consultFeeStatusText.setText("已交诊金");
                genderValueView.setTextColor(getResources().getColor(R.color.black9));
                inquiryPrice = existingOrder.getInquiryPrice();
            } else {
                inquiryPrice = orderData.getInquiryPrice();
            }
            // 设置剂数
            doseCountInput.setText(orderData.getPrescriptions().get(0).getDose() + "");
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getTreatment())) {
                birthInput.setText(orderData.getPrescriptions().get(0).getTreatment());
            }
            //  处方备注
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDoctorRemark())) {
                doctorRemarkEdit.setText(orderData.getPrescriptions().get(0).getDoctorRemark());
            }
            // For plaster the shared field shows treatmentPer and the day-count field is hidden.
            // Otherwise it shows treatmentNum, which also becomes prescriptionCount.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("fz_gf")) && getIntent().getStringExtra("fz_gf").equals("fz_gaofang")) {
                addressInput.setText(orderData.getPrescriptions().get(0).getTreatmentPer() + "");
                dayCountEdit.setVisibility(View.GONE);
            } else {
                addressInput.setText(existingOrder.getPrescriptions().get(0).getTreatmentNum() + "");
                prescriptionCount = existingOrder.getPrescriptions().get(0).getTreatmentNum();
                doctorInput.setText(orderData.getPrescriptions().get(0).getEveryDayAgent() + "");
                dayCountEdit.setText(orderData.getPrescriptions().get(0).getTreatmentPer() + "");
            }
            etTakeTime.setText(orderData.getPrescriptions().get(0).getTake());

            // An order with 0 sets treatmentPercent to 0, replacing the default of 40 rather than
            // keeping it.
            if (orderData.getTreatmentPercent() != 0) {
                treatmentPercent = orderData.getTreatmentPercent();
            } else {
                treatmentPercent = 0;
            }
            if (!TextUtils.isEmpty(orderData.getPrescriptions().get(0).getDiet())) {
                diet = orderData.getPrescriptions().get(0).getDiet();
                dietInput.setText(orderData.getPrescriptions().get(0).getDiet());
            }
            // 如果使用了优惠券
            if (orderData.getVoucher() != null) {
                if (orderData.getVoucher().getVoucherTypeCN().equals("订单优惠")) {
                    amountText.setVisibility(View.GONE);
                    packageTextView.setText("-¥" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()));
                    voucherNameText.setText("订单优惠" + MedicineUtils.formatCentsToYuan(orderData.getVoucher().getMoney()) + "元,订单处结算");
                    orderData.setVoucherThroat(0.0F);
                    discountText.setText("");
                    appliedVoucherType = "";
                } else {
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

            // A non-empty thinkWay shows the divider and is copied into sickState; otherwise both
            // are cleared.
            if (orderData.getSickState() != null) {
                if (!TextUtils.isEmpty(orderData.getSickState().getThinkWay())) {
                    divider.setVisibility(View.VISIBLE);
                    sickState.setThinkWay(orderData.getSickState().getThinkWay());
                } else {
                    divider.setVisibility(View.GONE);
                    sickState.setThinkWay("");
                }
            }
            // Each field below is overwritten only when the order has text for it, so an empty
            // value keeps whatever the field already holds. The sickState pastSick replaces the
            // one set from the order above.
            if (!TextUtils.isEmpty(orderData.getSickState().getDiagnosis())) {
                diagnosisEdit2.setText(orderData.getSickState().getDiagnosis());
            }
            if (!TextUtils.isEmpty(orderData.getSickState().getBewrite())) {
                allergyEdit.setText(orderData.getSickState().getBewrite());
            }
            if (!TextUtils.isEmpty(orderData.getSickState().getPastSick())) {
                pastSickEdit.setText(orderData.getSickState().getPastSick());
            }

            if (!TextUtils.isEmpty(orderData.getSickState().getExamination())) {
                examinationInput.setText(orderData.getSickState().getExamination());
            }
        }
    }
}
