package com.misarel.android.view.home.consilia;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.medical.AddMedicalRecordResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Screen for filling in a consultation record and its prescriptions; it also handles its own view
 * clicks.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private static final int MSG_GET_ALL_MEDICINE = 16;
    private static final int MSG_AUDIO_PLAY_DONE = 1;

    private TextView ageUnitText;
    private RecyclerView prescriptionList;
    private EditablePictureAdapter exampleAdapter;
    private TextView prescriptionNameView;
    private RecyclerView addMedicineList;
    private List<String> diagnosisImageList;
    private TextView selectAccountView;
    private RecyclerView picRecycler;
    private TextView toastView;
    private RecyclerView exampleRecycler;
    // 开单示例图
    private List<String> exampleList;
    private TextView medicalRecordView;
    private RadioGroup sugarRadioGroup;
    private TextView estimateTypeView;
    private RadioButton manyRadioButton;
    private TextView estimateDayView;
    private CheckBox cbSaveTemplate;
    private TextView estimateHintView;
    private String pendingText;
    private int sampleCount;
    private TextView doseUnitView;
    private int uploadCount;
    private TextView noteText;
    private TextView estimateGView;
    private TextView decoctNoView;
    private List<MedicinalType> medicinalTypes;
    private TextView ageLayoutText;
    private TextView decoctYesView;
    private MedicineTypeAdapter medicineAdapter;
    private TextView conditionView;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> priceMap;
    private TextView frequencyText;
    private AddMedicalRecordResponse.DataBean recordData;
    private TextView createTimeText;
    private String createTime;
    private TextView catabaticText;
    private PermissionHelper imagePicker;
    private TextView doseLabel;
    private TextView doseUnitText;
    private TextView cycleUnitText;
    private SelectDialog dialog;
    private TextView historyLayoutLabel;
    private TextView gaoFangNumView;
    private TextView weightView;
    private TextView capsuleNumView;
    private EditText phoneEdit;
    private TextView capsuleWeightView;
    private MedicalRecordDetailsResponse.DataBean medicalRecord;
    private EditText nameEdit;
    private TextView packView;
    private PresentPartyPrescriptionAdapter prescriptionAdapter;
    private EditText sexEdit;
    private TextView packTypeView;
    private EditText ageEdit;
    private TextView proportionView;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private EditText describeEdit;
    private LinearLayout customSectionColorLayout;
    private MedicinalType medicinalType;
    private EditText diagnosisEdit;
    private LinearLayout checkSaveAppointmentLayout;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private EditText allergyEdit;
    private LinearLayout historyLayout;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private EditText otherEdit;
    private LinearLayout estimateDayLayout;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private EditText amountInput;
    private LinearLayout emptyLayout;
    private PrescriptionContentAdapter contentAdapter;
    private EditText quantityEdit;
    private LinearLayout treatmentEffectTypeShowLayout;
    private UserListResponse.DataBean.RowsBean selectedMember;
    private EditText treatmentNumEdit;
    private LinearLayout liquidLayout;
    private ServiceSelectDialog serviceDialog;
    private EditText countEdit;
    private LinearLayout capsuleLayout;
    private EditText treatmentPerEdit;
    private LinearLayout decoctLayout;
    private EditText doseEdit;
    private LinearLayout decoctLayout2;
    private NestedScrollView scrollView;
    private EditText daysEdit;
    private LinearLayout decoctLayout3;
    private long lastClickTime;
    private EditText pastSickEdit;
    private LinearLayout container;
    private String diagnosisText;
    private EditText examinationEdit;
    private LinearLayout sugarLayout;
    private String defaultFrequency;
    private EditText takeEdit;
    private LinearLayout addPrescriptionLayout;
    private String memberNo;
    private EditText dietEdit;
    private LinearLayout consultDateLayout;
    private EditText treatmentEdit;
    private LinearLayout bottomLayout;
    private String orderNo;
    private EditText planHandleEdit;
    private ImageView useMedicineTimeIcon;
    private EditText supplementEdit;
    private ImageView tabooSelectIcon;
    private IndicatorSeekBar colorSeekBar;
    private EditText heightEdit;
    private ImageView editMedicineListIcon;
    private View contentView;
    private EditText weightEdit;
    private ImageView addMedicineIcon;
    private EditText thinkWayEdit;
    private RecyclerView medicineRecycler;
    private PictureAdapter diagnosisAdapter;
    private boolean isEditMode = false;
    private boolean isPrescriptionChanged = false;
    private boolean isTabooSelected = false;
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
    private int ageMonth = 0;
    private String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private List<LocalMedia> localPictures = new ArrayList<>();
    private List<LocalMedia> localSupplementPictures = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private String diet = "";
    private String catabatic = "";
    private String diagnosisImgText = "";
    private float totalWeight = 0.0F;
    private boolean hasItems = false;
    private boolean isFromRecord = false;
    /** 添加问诊单 */
    private String addConsiliaUrl = "https://api.example:8443/api/consilia/addConsilia";
    private int doneCount = 0;
    private Boolean flagValue = Boolean.FALSE;
    private int capsuleStartWeight = 100;
    private boolean hasDraftResumed = false;

    /**
     * The anonymous Handler keeps a reference to this activity while messages are queued; the lint
     * warning for that is suppressed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_ALL_MEDICINE:

                    //模拟一个忌辛辣，忌油腻的忌口（返回结构对应的实体类）
                    String json = "{"
                            + "\"data\":[\"无\",\"忌辛辣\",\"忌油腻\",\"忌生冷\",\"忌烟酒\","
                            + "\"忌茶\",\"忌发物\",\"忌荤腥\",\"忌酸涩\",\"忌刺激性食物\","
                            + "\"忌光敏性食物\",\"忌难消化食物\",\"备孕忌服\",\"经期停服\",\"感冒停服\","
                            + "\"忌与西药同服\",\"忌水果\",\"忌剧烈运动\",\"忌牛奶及奶制品\",\"忌房事\"],"
                            + "\"msg\":\"成功\","
                            + "\"status\":1"
                            + "}";
                    MedicineAvoidsResponse taboo = JsonUtils
                            .fromJson(json,
                                    MedicineAvoidsResponse.class);

                    // Every option starts unselected. tabooList is not cleared first, so each
                    // delivery of this message appends the whole set again.
                    for (int i = 0; i < taboo
                            .getData().size(); i++) {
                        tabooList.add(new TabooBean(taboo
                                .getData().get(i),false));
                    }

                    break;
                // Clears the playback indication: hides the toast view and removes the background
                // set on the medicine list.
                case MSG_AUDIO_PLAY_DONE:
                    toastView.setVisibility(View.GONE);
                    medicineRecycler.setBackground(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switching the medicinal type with herbs already listed only asks for confirmation when the
     * prescription's decoct value is "e". With no herbs, the type is applied directly.
     */
    private void setMedicinalTypeListener() {
        medicineAdapter
                .setOnTypeSelectListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(MedicinalType type) {
                        if (medicineList.size() > 0) {
                            if ("e".equals(prescription.getDecoctMedicine())) {
                                DialogUtils.showAlertDialog(mContext,
                                        "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog alertDialog) {
                                                // The list is cleared before the type changes, so no
                                                // herb from the old type stays under the new one.
                                                medicineList.clear();
                                                changeMedicinalType(type);
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(AlertDialog alertDialog) {
                                                // On cancel, the adapter selection goes back to the
                                                // prescription's current handle type, so the
                                                // highlighted type matches what is actually in use.
                                                medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                alertDialog.dismiss();
                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });

                            } else {
                                // For any other decoct value, the type changes and the existing
                                // herbs are kept.
                                changeMedicinalType(type);

                            }
                        } else {
                            applyMedicinalType(type);
                        }


                    }
                });
    }

    /**
     * Fills the form from a stored record. Repeated calls replace the image lists but append to
     * prescriptions.
     */
    private void fillRecordDetails(MedicalRecordDetailsResponse.DataBean backData) {
        heightEdit.setText(backData.height);
        weightEdit.setText(backData.weight);
        // The raw month count is kept; the age field below only shows a rounded form of it.
        ageMonth = backData.ageMonth;
        phoneEdit.setText(backData.mobileNo);
        nameEdit.setText(backData.memberName);
        // Zero months is shown as "0" with the year unit.
        if (backData.ageMonth == 0) {
            ageUnitText.setText("岁");
            ageEdit.setText("" + backData.ageMonth);
        } else if (backData.ageMonth <= 24) {
            ageUnitText.setText("月");
            ageEdit.setText("" + backData.ageMonth);
        } else {
            ageUnitText.setText("岁");
            if (backData.ageMonth % 12 == 0) {
                ageEdit.setText("" + backData.ageMonth / 12);
            } else {
                ageEdit.setText("" + (backData.ageMonth / 12 + 1));
            }
        }
        ageLayoutText.setVisibility(View.VISIBLE);
        recordData.setRecordNo(backData.recordNo);
        recordData.setIsNew(backData.isNew);
        // Only the first 10 characters (the date part) are kept. If createTime is null, the value
        // from the previous call is shown again.
        if (backData.createTime != null) {
            if (backData.createTime.length() > 10) {
                createTime = backData.createTime.substring(0, 10);
            } else {

                createTime = backData.createTime;
            }
        }
        createTimeText.setText(createTime);
        describeEdit.setText(backData.bewrite);
        diagnosisEdit.setText(backData.diagnosis);
        allergyEdit.setText(backData.allergic);
        otherEdit.setText(backData.other);
        thinkWayEdit.setText(backData.thinkWay);
        supplementEdit.setText(backData.supplement);
        catabatic=backData.catabatic;
        catabaticText.setText(backData.catabaticCN);
        pastSickEdit.setText(backData.pastSick);
        examinationEdit.setText(backData.examination);
        // The images come as one comma-separated string and are split into separate URLs.
        if(backData.supplementImg!=null&&!backData.supplementImg.equals("")) {
            try {
                if (exampleList != null && exampleList.size() > 0) {
                    exampleList.clear();
                }

                exampleList.addAll(Arrays.asList(backData.supplementImg.split(",")));
                // "添加" is the add-picture slot. It is left out once the list holds exactly 8
                // entries, which is the limit.
                if (exampleList.size() != 8) {
                    exampleList.add("添加");
                }
                // "示例" is always the last entry, so the example tile follows the pictures and the
                // add slot.
                exampleList.add("示例");
            } catch (Exception ee) {
                exampleList.add(backData.supplementImg);
            }
            exampleAdapter.notifyDataSetChanged();
        }

        if(backData.diagnosisImg!=null&&!backData.diagnosisImg.equals("")) {
            try {
                if (diagnosisImageList != null && diagnosisImageList.size() > 0) {
                    diagnosisImageList.clear();
                }

                diagnosisImageList.addAll(Arrays.asList(backData.diagnosisImg.split(",")));
                // Same layout as the supplement images: an add slot unless there are 8 pictures,
                // then the example tile last.
                if (diagnosisImageList.size() != 8) {
                    diagnosisImageList.add("添加");
                }
                diagnosisImageList.add("示例");
            } catch (Exception ee) {
                diagnosisImageList.add(backData.diagnosisImg);
            }
            diagnosisAdapter.notifyDataSetChanged();
        }
        // Only an exact match with the male label shows "男". Every other value, including an
        // unrecognized one, shows "女".
        if (backData.memberSex.getChName().equals(Sex.MALE.getChName())) {
            sexEdit.setText("男");
        } else {
            sexEdit.setText("女");
        }

        // A single prescription is bound into the editable form. Any other count, including zero,
        // goes to the list view, and hasItems is set to true.
        if(backData.prescriptions.size() == 1){
            prescription = backData.prescriptions.get(0);
            bindPrescription();
        }else {
            hasItems=true;
            emptyLayout.setVisibility(View.GONE);
            prescriptionList.setVisibility(View.VISIBLE);
            prescriptions.addAll(backData.prescriptions);
            prescriptionAdapter.notifyDataSetChanged();
        }
    }
}
