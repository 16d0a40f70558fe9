package com.misarel.android.view;
import android.content.Context;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.MedicalRecordViews;
import com.lzy.okgo.model.HttpParams;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    private PatientFormViews formViews;
    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private PrescriptionPanel adviceViews;
    private FollowUpFormView detailViews;

    private TextView clearButton;

    private DataWebRespone dataWebResponse;

    private String memberNo;
    private PatientInfEntity patientInfo;
    private String prescriptionMode, teacherNo, anotherSide, workNo;//"复诊"
    private String channel;//Show、wechat、old
    private String kind;//granules、medicine
    private String answer;
    private String height;  //高
    private String extraInfo = "";
    /* 医嘱语音数据  */
    private String adviceVoice = "";

    /*  处方详情  */
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();

    private Integer inquiryId;

    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();

    private List<String> actionLabels = new ArrayList<>();
    private EditablePictureAdapter tagAdapter;

    private boolean inquiryPending;
    private PermissionHelper dialogHelper;

    /**
     * 禁忌原因list
     **/
    private List<TabooBean> tabooList = new ArrayList<>();
    private PrescriptionListAdapter prescriptionAdapter2;
    private int powderAmount = 0;
    private String lastPhone = "";

    private List<String> imageUrls = new ArrayList<>();
    /**
     * Default endpoint creates a record. It is switched to update when an existing prescription is
     * edited.
     */
    private String recordUrl = "https://app.service.example:8443/api/record/create";
    private String cachedOrderJson = "";
    //语音条最大、最小宽度
    private int maxAudioWidth, minAudioWidth;

    /**
     * Builds the screen from the intent. The "updatePrescriptionSec" extra reopens a passed order.
     * Otherwise the "isShowLocal" channel picks a local draft: Show, wechat or old. The shared
     * steps after that (data extra, granules, teachers, inquiry details) run for every path.
     */
    private void initData() {
        if (dialogHelper == null) {
            dialogHelper = new PermissionHelper(this);
        }

        kind = getIntent().getStringExtra("kind");

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Voice bubble width bounds as a share of screen width, e.g. 1080 px gives a max of 302
        // and a min of 129.
        maxAudioWidth = (int) (width * 0.28f);
        minAudioWidth = (int) (width * 0.12f);

        actionLabels.add("添加");
        actionLabels.add("示例");

        clearButton.setText("清空");
        // Three-column picture grid, seeded with the add and example labels.
        classicalView.picList.setLayoutManager(new GridLayoutManager(this, 3));
        classicalView.picList.setItemAnimator(new DefaultItemAnimator());
        tagAdapter = new EditablePictureAdapter(actionLabels);
        classicalView.picList.setAdapter(tagAdapter);


        // setFlags replaces all existing paint flags, so only anti-aliasing and strike-through
        // remain on the total.
        adviceViews.prescriptionTotal.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        //药品
        new MedicinalPriceDao(this);


        initSyndromeLists();

        //姓名只允许中英文和数字
        InputFilter emojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects the whole inserted chunk if any character is not an ASCII letter, a
                // digit or in U+4E00 to U+9FA5. Returning "" drops the insert and null keeps it,
                // so pasting "张三 1" is refused entirely because of the space.
                Pattern emoji = Pattern.compile("[^a-zA-Z\\u4E00-\\u9FA50-9]");
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        formViews.nameInput.setFilters(new InputFilter[] { emojiFilter });

        if (MainActivity.doctorInfo != null) {
            detailViews.diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));

            //公开设置
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                // Visibility levels map to isPublic: 1 shows names and grams, 2 shows names only,
                // 3 hides both.
                detailViews.showMedicineNameText.setText("药材名、克数均可见");
                orderData.setIsPublic("1");//公开
            } else if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                detailViews.showMedicineNameText.setText("药材名可见，克数不可见");
                orderData.setIsPublic("2");//半公开
            } else {
                detailViews.showMedicineNameText.setText("药材名、克数均不可见");
                orderData.setIsPublic("3");//保密
            }

            //默认诊金
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(200000)));
            } else {
                adviceViews.prescriptionDiagnoseMoney.setText("¥".concat(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice())));
            }
        }
        //颗粒或非自有诊所时隐藏
        if ((!TextUtils.isEmpty(kind) && "granules".equals(kind)) || !"self".equals(MainActivity.doctorInfo.getOrgType())) {
            adviceViews.commitCirculate.setVisibility(View.GONE);
        }
        bindingHolder.recyclerPrescription.setLayoutManager(new LinearLayoutManager(this));
        bindingHolder.recyclerPrescription.setHasFixedSize(true);
        // No item animator, so list updates redraw without change animations.
        bindingHolder.recyclerPrescription.setItemAnimator(null);
        prescriptionAdapter2 = new PrescriptionListAdapter(prescriptions, tabooList, this, kind);
        bindingHolder.recyclerPrescription.setAdapter(prescriptionAdapter2);

        channel = getIntent().getStringExtra("isShowLocal");
        if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            if (prescriptions != null) {
                prescriptions.clear();
            }
            if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo())) {
                workNo = MainActivity.doctorInfo.getCurrenWorkNo();
            }
            anotherSide = getIntent().getStringExtra("anotherSide");
            prescriptionMode = getIntent().getStringExtra("disanfang");
            // Replaces the default DataBean, so the isPublic value set from doctorInfo above is
            // lost unless the passed order already carries it.
            orderData = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

            if (!TextUtils.isEmpty(prescriptionMode)) {
                // Follow-up modes keep the existing patient, so the phone cannot be changed and
                // the account row is hidden. Any other non-empty mode re-enables them.
                if (prescriptionMode.equals("复诊") || prescriptionMode.equals("复诊不带处方")) {
                    formViews.phoneInput.setFocusable(false);
                    formViews.phoneInput.setEnabled(false);
                    formViews.phoneInput.setFocusableInTouchMode(false);
                    formViews.accountLayout.setVisibility(View.GONE);
                } else {
                    formViews.phoneInput.setFocusable(true);
                    formViews.phoneInput.setEnabled(true);
                    formViews.phoneInput.setFocusableInTouchMode(true);
                    formViews.accountLayout.setVisibility(View.VISIBLE);
                }
            }
            // A member without a mobile number has no phone row to edit.
            if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                formViews.phoneLayout.setVisibility(View.GONE);
            }
            if ("修改处方".equals(getIntent().getStringExtra("prescription"))) {
                // Editing an existing prescription posts to the update endpoint instead of create.
                recordUrl = "https://app.service.example:8443/api/record/update";
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                workNo = orderData.getAreaNo();
                answer = orderData.getAnswer();
                // An inquiryId of 0 means none, so the field stays null.
                if (orderData.getInquiryId() != 0)
                    inquiryId = orderData.getInquiryId();

                // When the current doctor is this order's teacher, the patient fields are locked
                // and the editing sections are hidden. Submit is relabelled for sending back to
                // the student, and the adapter is filtered by the teacher number.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    formViews.nameInput.setEnabled(false);
                    formViews.nameInput.setFocusable(false);
                    formViews.nameInput.setFocusableInTouchMode(false);
                    formViews.sexInput.setEnabled(false);
                    formViews.sexInput.setFocusable(false);
                    formViews.sexInput.setFocusableInTouchMode(false);
                    formViews.ageInput.setEnabled(false);
                    formViews.ageInput.setFocusable(false);
                    formViews.ageInput.setFocusableInTouchMode(false);
                    formViews.weightInput.setEnabled(false);
                    formViews.weightInput.setFocusable(false);
                    formViews.weightInput.setFocusableInTouchMode(false);
                    formViews.heightInput.setEnabled(false);
                    formViews.heightInput.setFocusable(false);
                    formViews.heightInput.setFocusableInTouchMode(false);
                    formViews.pastSickInput.setEnabled(false);
                    formViews.pastSickInput.setFocusable(false);
                    formViews.pastSickInput.setFocusableInTouchMode(false);
                    formViews.allergyInput.setEnabled(false);
                    formViews.allergyInput.setFocusable(false);
                    formViews.allergyInput.setFocusableInTouchMode(false);
                    formViews.historicalVisitLayout.setVisibility(View.GONE);
                    adviceViews.otherLayout.setVisibility(View.GONE);
                    adviceViews.ioseLayout.setVisibility(View.VISIBLE);
                    detailViews.otherLayout.setVisibility(View.GONE);
                    detailViews.teacherDirectionLayout.setVisibility(View.GONE);
                    bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
                    classicalView.treatmentLayout.setVisibility(View.GONE);
                    classicalView.pharmacyLayout.setVisibility(View.GONE);
                    adviceViews.commitPrescription.setText("发给学生");
                    clearButton.setVisibility(View.GONE);
                    bindingHolder.pharmacyLayout.setVisibility(View.GONE);
                    adviceViews.commitCirculate.setVisibility(View.GONE);
                    prescriptionAdapter2.setFilterText(orderData.getTeacherNo());
                    HttpParams Params = new HttpParams();
                    Params.put("token", StoragePaths.authToken);
                    Params.put("shopNo", orderData.getPartnerNo());
                    // Loads the medicine price list for the order's partner shop rather than the
                    // doctor's own.
                    getDataFromServer("https://app.service.example:8443/api/medicinalPrice/v2/default", Params, GetAllMedicinesPesponse.class, true, null);
                } else {
                    if (orderData.getSickState() != null) {
                        if (!TextUtils.isEmpty(orderData.getSickState().getAdvice())) {
                            detailViews.teacherLayout.setVisibility(View.VISIBLE);
                            detailViews.teacherIdeaText.setVisibility(View.VISIBLE);
                            detailViews.teacherIdeaText.setText(orderData.getSickState().getAdvice());
                        }
                        if (!TextUtils.isEmpty(orderData.getSickState().getAdviceVoice())) {
                            detailViews.teacherLayout.setVisibility(View.VISIBLE);
                            detailViews.patientsAudioLayout.setVisibility(View.VISIBLE);
                            adviceVoice = orderData.getSickState().getAdviceVoice();
                            float widthRange = (maxAudioWidth - minAudioWidth);
                            ViewGroup.LayoutParams layoutParams = detailViews.voiceLeftBgImage.getLayoutParams();
                            layoutParams.width = (int) (minAudioWidth + (widthRange / 15f) * 25);
                        }
                    }
                }
                // Orders that already have a teacher cannot be circulated.
                if (!TextUtils.isEmpty(orderData.getTeacherNo())) {
                    adviceViews.commitCirculate.setVisibility(View.GONE);
                }
                formViews.accountLayout.setVisibility(View.GONE);
                detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                // The follow-up teacher row is shown only when the order names a teacher.
                // teacherNo is kept so the same teacher and percentage carry through.
                if (orderData != null && !TextUtils.isEmpty(orderData.getTeacherNo())) {
                    detailViews.followUpTeacherLayout.setVisibility(View.VISIBLE);
                    detailViews.followUpTeacherCheckBox.setChecked(true);
                    detailViews.followUpTeacherText.setText(orderData.getTeacherName());
                    detailViews.followUpTeacherEarningsEdit.setText(orderData.getTeacherPercent() + "");
                    detailViews.followUpTeacherEarningsLayout.setVisibility(View.VISIBLE);
                    teacherNo = orderData.getTeacherNo();
                } else {
                    detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                }
            }
            // The thinking notes are copied into the local sickState, and their input is only
            // visible when there is text.
            if (orderData.getSickState() != null) {
                if (!TextUtils.isEmpty(orderData.getSickState().getThinkWay())) {
                    classicalView.inputView.setVisibility(View.VISIBLE);
                    sickState.setThinkWay(orderData.getSickState().getThinkWay());
                } else {
                    classicalView.inputView.setVisibility(View.GONE);
                    sickState.setThinkWay("");
                }
            }
            // The old channel keeps the known patient's phone fixed and clears any record kind
            // carried over from the order.
            if ("old".equals(channel)) {
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                if (orderData != null)
                    orderData.setRecordKind("");
                if (getIntent().getSerializableExtra("patientInf") != null) {
                    patientInfo = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    if (patientInfo != null) {
                        memberNo = patientInfo.getMemberNo();
                        lastPhone = patientInfo.getPhone();
                        orderData.setRelativeId(patientInfo.getRelativeId());
                        if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                                formViews.phoneLayout.setVisibility(View.GONE);
                            }
                            //未订阅并且phone是空的，则判断是微信类型
                            if (patientInfo.getSubscribe() == 0
                                    && TextUtils.isEmpty(patientInfo.getPhone())) {
                                orderData.setRecordKind("wechat");
                                adviceViews.commitPrescription.setText("点击分享微信好友");
                            } else {
                                orderData.setRecordKind("");
                            }
                        }
                    }
                }
                // The reservation lookup is skipped while an inquiry is pending or when no member
                // is known.
                if (!inquiryPending && !TextUtils.isEmpty(memberNo)) {
                    HttpParams requestParams = new HttpParams();
                    requestParams.put("memberNo", memberNo);
                    getDataFromServer("https://app.service.example:8443/api/reservation/byMemberNo", requestParams, ReservationResponse.class, true, null);
                }
                // The gaoActivity extra overrides the member taken from the patient info with the
                // one passed in the intent.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
                    memberNo = getIntent().getStringExtra("memberNo");
                    findPatient(memberNo);
                }
            }
            // Runs before showOrderData so the order is shown after the previous records are
            // requested.
            loadLastTow();
            showOrderData(orderData);
        } else {
            if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getCurrenWorkNo())) {
                workNo = MainActivity.doctorInfo.getCurrenWorkNo();
            }
            /*  读取本地保存的处方单 */
            if ("Show".equals(channel)) {
                if (kind.equals("medicine")) {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                            + PreferenceHelper.thirdAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                                + PreferenceHelper.thirdAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                } else {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                            + PreferenceHelper.particlesAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "")
                                + PreferenceHelper.particlesAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                }
                if (orderData != null) {
                    orderData.setRecordKind("");
                    // The price is kept in cents while the form shows yuan, so "12.5" becomes
                    // 1250. The negated test also catches NaN as well as zero and negatives. Empty
                    // text gives 0; any other text must parse as a float.
                    if (!(orderData.getInquiryPrice() > 0.0)) {
                        if (!TextUtils.isEmpty(detailViews.diagnosisMoneyEdit.getText().toString())) {
                            orderData.setInquiryPrice(Float.parseFloat(detailViews.diagnosisMoneyEdit.getText().toString().trim()) * 100);
                        } else {
                            orderData.setInquiryPrice(0f);
                        }
                    }
                }
                if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                    formViews.phoneLayout.setVisibility(View.GONE);
                }
                showOrderData(orderData);
            }
            /*  微信处方单   */
            else if ("wechat".equals(channel)) {
                // WeChat prescriptions have no phone or account. Name, sex and age lose their
                // required marks and the optional hint is shown.
                formViews.phoneLayout.setVisibility(View.GONE);
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.optional.setVisibility(View.VISIBLE);
                formViews.nameMark.setVisibility(View.GONE);
                formViews.sexMark.setVisibility(View.GONE);
                formViews.ageMark.setVisibility(View.GONE);
                detailViews.followUpTeacherLayout.setVisibility(View.GONE);
                if (kind.equals("medicine")) {
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.thirdAllMsgKey, "");
                        orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                    }
                } else {
                    // Granule WeChat drafts use particlesWearKey, a separate slot from the
                    // particlesAllMsgKey drafts read in the Show channel.
                    if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, ""))) {
                        cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey, "");
                        if (!TextUtils.isEmpty(cachedOrderJson)) {
                            orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                        }
                    }
                }
                if (orderData != null) {
                    // Drafts loaded here are always marked as WeChat, whatever kind was saved.
                    orderData.setRecordKind("wechat");
                    if (!(orderData.getInquiryPrice() > 0.0)) {
                        if (!TextUtils.isEmpty(detailViews.diagnosisMoneyEdit.getText().toString())) {
                            orderData.setInquiryPrice(Float.parseFloat(detailViews.diagnosisMoneyEdit.getText().toString().trim()) * 100);
                        } else {
                            orderData.setInquiryPrice(0f);
                        }
                    }
                }
                showOrderData(orderData);
                adviceViews.commitPrescription.setText("点击分享微信好友");
            }
            else if ("old".equals(channel)) {
                formViews.accountLayout.setVisibility(View.GONE);
                formViews.phoneInput.setFocusable(false);
                formViews.phoneInput.setEnabled(false);
                formViews.phoneInput.setFocusableInTouchMode(false);
                if (orderData != null)
                    orderData.setRecordKind("");
                if (getIntent().getSerializableExtra("patientInf") != null) {
                    patientInfo = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
                    if (patientInfo != null) {
                        memberNo = patientInfo.getMemberNo();
                        lastPhone = patientInfo.getPhone();
                        orderData.setRelativeId(patientInfo.getRelativeId());
                        if (!TextUtils.isEmpty(patientInfo.getMemberNo())) {
                            if (TextUtils.isEmpty(patientInfo.getPhone())) {
                                formViews.phoneLayout.setVisibility(View.GONE);
                            }
                            //未订阅并且phone是空的，则判断是微信类型
                            if (patientInfo.getSubscribe() == 0
                                    && TextUtils.isEmpty(patientInfo.getPhone())) {
                                orderData.setRecordKind("wechat");
                                adviceViews.commitPrescription.setText("点击分享微信好友");
                            } else {
                                orderData.setRecordKind("");
                            }
                        }
                    }
                    // An inquiry entry ignores saved drafts and fills straight from the patient
                    // info.
                    if ("inquiry".equals(getIntent().getStringExtra("tag"))) {
                        fillInquiryPatientInfo(patientInfo);
                    } else {
                        if (kind.equals("medicine")) {
                            // In the old channel, drafts are keyed per member. Medicine uses
                            // thirdAllMsgKey plus memberNo, and other kinds use memberNo alone.
                            // With no draft, the form is filled from the patient info instead.
                            if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, ""))) {
                                cachedOrderJson = (String) PreferenceHelper.getPreference(this, PreferenceHelper.thirdAllMsgKey + memberNo, "");
                                orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                                if (orderData != null) {
                                    orderData.setRecordKind("");
                                    if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                                        formViews.phoneLayout.setVisibility(View.GONE);
                                    }
                                }
                                showOrderData(orderData);
                            } else {
                                fillInquiryPatientInfo(patientInfo);
                            }
                        } else {
                            if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, memberNo, ""))) {
                                cachedOrderJson = (String) PreferenceHelper.getPreference(this, memberNo, "");
                                orderData = JsonUtils.fromJson(cachedOrderJson, ClassicalOrderResponse.DataBean.class);
                                if (orderData != null) {
                                    orderData.setRecordKind("");
                                    if (!TextUtils.isEmpty(orderData.getMemberNo()) && TextUtils.isEmpty(orderData.getMobileNo())) {
                                        formViews.phoneLayout.setVisibility(View.GONE);
                                    }
                                }
                                showOrderData(orderData);
                            } else {
                                fillInquiryPatientInfo(patientInfo);
                            }
                        }
                    }
                }
                if (!inquiryPending && !TextUtils.isEmpty(memberNo)) {
                    HttpParams requestParams = new HttpParams();
                    requestParams.put("memberNo", memberNo);
                    getDataFromServer("https://app.service.example:8443/api/reservation/byMemberNo", requestParams, ReservationResponse.class, true, null);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("gaoActivity"))) {
                    memberNo = getIntent().getStringExtra("memberNo");
                    findPatient(memberNo);
                }
            }
        }

        // The data extra fixes the prescription to a decocted liquid with decoction by the
        // pharmacy. Adding prescriptions and choosing decoction are both hidden.
        if (getIntent().getSerializableExtra("data") != null) {
            dataWebResponse = (DataWebRespone) getIntent().getSerializableExtra("data");
            prescription.setHandleType(MedicinalType.liquid);
            prescription.setDecoctMedicine("y");
            prescription.setDecoctMedicineCN("代煎");
            prescription.setHandleTypeCN("汤剂");
            bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
            detailViews.decoctLayout.setVisibility(View.GONE);
        }

        // Granules and data-extra orders allow neither treatment options nor extra prescriptions.
        if ((!TextUtils.isEmpty(kind) && "granules".equals(kind)) || getIntent().getSerializableExtra("data") != null) {
            classicalView.treatmentLayout.setVisibility(View.GONE);
            bindingHolder.addPrescriptionLayout.setVisibility(View.GONE);
        }

        loadTeachers();

        if (getIntent().getSerializableExtra("patientInf") != null) {
            // setInquiryDetails must run before fillInquiryDetails, which shows what was just
            // stored. Missing string extras arrive as null, and a missing inquiryId as 0.
            setInquiryDetails(
                    getIntent().getStringExtra("bewrite")
                    , getIntent().getStringExtra("allergy")
                    , getIntent().getStringExtra("url")
                    , getIntent().getIntExtra("inquiryId", 0)
                    , (List<String>) getIntent().getSerializableExtra("YangmingList")
                    , (List<String>) getIntent().getSerializableExtra("epitopeList")
                    , (List<String>) getIntent().getSerializableExtra("lunarList")
                    , getIntent().getStringExtra("answer")
                    , getIntent().getStringExtra("height")
                    , getIntent().getStringExtra("weight")
                    , getIntent().getStringExtra("pastSick")
                    , (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("msg")
            );
            fillInquiryDetails();
        }
        // Message 1 is posted only after all views and data above are set up.
        messageHandler.sendEmptyMessage(1);
    }

    //逐个处理处方中的药材
    private void collectMedicines(Map map, ClassicalOrderResponse.DataBean.PrescriptionsBean bean) {
        // Prescriptions that are null or have an empty medicine list add nothing to the map.
        if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
            bean.getList().forEach(item -> collectMedicine(bean, map, item));
        }
    }

}
