package com.misarel.android.view.home.consilia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.medical.AddMedicalRecordResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.config.AppConfig;
import com.misarel.android.utils.ChineseNumberUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Form for creating a first case record, editing one, or adding a follow-up. Results from the
 * patient, account, template and picture screens are merged into it in onActivityResult.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private LinearLayout liquidLayout, decoctLayout2;
    private RecyclerView picRecycler, exampleRecycler;
    private PictureAdapter exampleAdapter;
    private MedicineTypeAdapter medicineAdapter;//剂型列表适配器
    private List<String> diagnosisImageList;
    private List<String> exampleList;
    private PrescriptionContentAdapter medicineAdapter2;
    private TextView doseLabel;
    private EditablePictureAdapter diagnosisAdapter;
    private TextView prescriptionNameView, conditionView, historyLayoutLabel, ageUnitText, cycleUnitText, doseUnitText, frequencyText;
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();
    private EditText nameEdit, phoneEdit, sexEdit, ageEdit, weightEdit, heightEdit, allergyEdit, pastSickEdit, describeEdit, diagnosisEdit,
            examinationEdit, dietEdit, treatmentEdit, takeEdit, daysEdit, doseEdit, amountInput, treatmentNumEdit, treatmentPerEdit;
    private RadioGroup sugarRadioGroup;//加糖操作组件
    private LinearLayout sugarLayout, historyLayout;//加糖操作框，历史病历框
    private String defaultFrequency;
    private String doctorName;
    /**
     * ageMonth is always in months, whatever unit the age field shows.
     */
    private int selectedIndex, doneCount, ageMonth = 0;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private AddMedicalRecordResponse.DataBean recordData;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    private List<GetAllMedicineResponse.DataBean> allMedicines;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private TextView deleteButton;
    private MedicalRecordDetailsResponse.DataBean medicalRecord;
    private PermissionHelper imagePicker;
    /**
     * True when editing a record or adding a follow-up, false for a new first record.
     */
    private boolean hasExistingRecord = false;
    private UserListResponse.DataBean.RowsBean mRowsBean;//选择的患者信息
    private String diagnosisText;
    private String memberNo;//病人编号
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<LocalMedia> localPictures = new ArrayList<>();
    private List<LocalMedia> localSupplementPictures = new ArrayList<>();
    private String pendingText;
    private View contentView;
    private boolean isEditMode = false;
    /**
     * Submission endpoint. It is replaced by the update endpoint when an existing record is
     * edited.
     */
    private String addConsiliaUrl = "https://app.clinic.example:8443/api/consilia/addConsilia";
    /**
     * Chooses the target list for the next picture result: true for supplement pictures, false for
     * diagnosis pictures.
     */
    private Boolean flagValue = false;

    /**
     * Hides the soft keyboard for the window holding view. It does nothing if the input service is
     * unavailable.
     */
    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //隐藏虚拟键盘
            view.requestFocus();//先让view获取焦点
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {//注册EventBus
            EventBus.getDefault().register(this);
        }

        // The medicine catalogue comes from a JSON string in preferences. When it is empty,
        // allMedicines stays null and only a toast is shown.
        String medicine = (String) PreferenceHelper.get(mContext, "medicine", "");
        if (!TextUtils.isEmpty(medicine)) {
            allMedicines = JsonUtils.parseList(medicine, GetAllMedicineResponse.DataBean.class);
        } else {
            ToastUtils2.show("药材列表为空");
        }
        // Clearing first keeps the six dosage forms from being added twice. Their order here is
        // the order the adapter shows.
        medicainalTypeBeans.clear();
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
        medicainalTypeBeans.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));

        prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
        recordData = new AddMedicalRecordResponse.DataBean();
        prescriptions = new ArrayList<>();
        defaultFrequency = "1";
        // The second argument is the default used when nothing is stored under that key.
        doctorName = (String) PreferenceHelper.get(mContext, "square_each_dose", "1");
        pendingText = (String) PreferenceHelper.get(mContext, "square_every_time", "200");

        bindViews();
        diagnosisImageList = new ArrayList<>();
        // Both picture lists start with the same two fixed entries before any picture is added.
        diagnosisImageList.add("添加");
        diagnosisImageList.add("示例");

        exampleList = new ArrayList<>();
        exampleList.add("添加");
        exampleList.add("示例");

        picRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        picRecycler.setItemAnimator(new DefaultItemAnimator());
        diagnosisAdapter = new EditablePictureAdapter(diagnosisImageList);
        picRecycler.setAdapter(diagnosisAdapter);

        exampleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        exampleRecycler.setItemAnimator(new DefaultItemAnimator());
        exampleAdapter = new PictureAdapter(exampleList);
        exampleRecycler.setAdapter(exampleAdapter);

        initListeners();

        initTakeTimeDialog();
        showTreatmentEffectPicker();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AppConfig.authToken);
        handler.sendEmptyMessage(16);
        httpParams.put("shopNo", MainActivity.loginInfo.getCurrenWorkNo());
        getDataFromServer("https://app.clinic.example:8443/api/record/handleFee", httpParams, PrescriptionKindsMoneyResponse.class, true, null);

        initRecyclerViews();
        diagnosisText = getIntent().getStringExtra("type");
        // The "type" extra selects the mode. "addFirst" is a new record, "upMedical" edits an
        // existing one, and any other value is taken as the first record number for a follow-up. A
        // missing extra throws here.
        if (diagnosisText.equals("addFirst")) {
            if (getIntent().getStringExtra("memberPhone") != null) {
                phoneEdit.setText(getIntent().getStringExtra("memberPhone"));
            }
            checkDraft();
        } else if (diagnosisText.equals("upMedical")) {
            //编辑时隐藏历史病历
            deleteButton.setText("删除");
            historyLayout.setVisibility(View.GONE);
            historyLayoutLabel.setVisibility(View.GONE);
            addConsiliaUrl = "https://app.clinic.example:8443/api/consilia/update";
            medicalRecord = (MedicalRecordDetailsResponse.DataBean) getIntent().getSerializableExtra("dataBean");
            // Editing counts as a follow-up only when this record is not the first record of its
            // series.
            if (!medicalRecord.recordNo.equals(medicalRecord.fistRecordNo)) {
                isEditMode = true;
            }
            int position = getIntent().getIntExtra("position", 0);
            prescription.setRecordNo(medicalRecord.recordNo);
            // Position 0 is the first visit. Later visits hide the history section and relabel the
            // condition field.
            if (position != 0) {
                //隐藏历史病历
                historyLayout.setVisibility(View.GONE);
                historyLayoutLabel.setVisibility(View.GONE);
                conditionView.setText("当前病情");
            }
            hasExistingRecord = true;
            // Position is zero-based, so one is added for the visit number in the title.
            setToolBarTitle("编辑" + ChineseNumberUtils.toChinese(position + 1) + "诊");
            fillRecordDetails(medicalRecord);
        } else {
            isEditMode = true;
            hasExistingRecord = true;
            conditionView.setText("当前病情");
            phoneEdit.setText(getIntent().getStringExtra("phone"));
            nameEdit.setText(getIntent().getStringExtra("name"));
            // The follow-up age is only stored in months here and is not written into the age
            // field.
            ageMonth = getIntent().getIntExtra("age", 0);
            // Only the lowercase name of Sex.MALE shows 男. Every other value shows 女, and a
            // missing extra throws.
            if (getIntent().getStringExtra("sex").equals(Sex.MALE.toString().toLowerCase()))
                sexEdit.setText("男");
            else
                sexEdit.setText("女");
            // For a follow-up, the type extra itself is the first record number, and the record is
            // marked not new.
            recordData.setFistRecordNo(diagnosisText);
            recordData.setIsNew("n");
            historyLayout.setVisibility(View.GONE);
            historyLayoutLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == Activity.RESULT_OK) {
                    // flagValue decides which list receives the picked pictures. True fills
                    // localSupplementPictures and false fills localPictures. Either way only the
                    // first picture is compressed and uploaded.
                    if (flagValue) {
                        // 图片选择结果回调
                        localSupplementPictures = PictureSelector.obtainMultipleResult(data);
                        if (localSupplementPictures.size() > 0) {
                            try {
                                Uri uri;
                                // From Android Q on, the picked path is treated as a content Uri
                                // and resolved to a file path through the MediaStore DATA column.
                                // Below Q, the path is used directly as a file.
                                if (sdkVersion >= Build.VERSION_CODES.Q) {
                                    uri = Uri.parse(localSupplementPictures.get(0).getPath());
                                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    String path = cursor.getString(column_index);
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(path)));
                                } else {
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(localSupplementPictures.get(0).getPath())));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 图片选择结果回调
                        localPictures = PictureSelector.obtainMultipleResult(data);
                        if (localPictures.size() > 0) {
                            try {
                                Uri uri;
                                if (sdkVersion >= Build.VERSION_CODES.Q) {
                                    uri = Uri.parse(localPictures.get(0).getPath());
                                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    cursor.moveToFirst();
                                    String path = cursor.getString(column_index);
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(path)));
                                } else {
                                    uploadFile("https://app.clinic.example:8443/api/file/upload", new Compressor(mContext).a(new File(localPictures.get(0).getPath())));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 9665:
                try {
                    // The resultCode is not checked here. Any exception, including one from a null
                    // data Intent, is caught silently, so fields set before the failure keep their
                    // new values.
                    mRowsBean = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
                    nameEdit.setText(mRowsBean.getMemberName());
                    phoneEdit.setText(mRowsBean.getMobileNo());
                    if (mRowsBean.getSex() != null)
                        sexEdit.setText(mRowsBean.getSex().getChName());
                    recordData.setRelativeId(mRowsBean.getRelativeId());
                    // Ages of 24 months or less are shown in months. Above that they are shown in
                    // whole years rounded up, so 30 months shows 3 (30 / 12 = 2, plus 1) and 36
                    // months also shows 3. Zero leaves the field blank with the unit reset to
                    // years.
                    if (mRowsBean.getAgeMonth() == 0) {
                        ageUnitText.setText("岁");
                        ageEdit.setText("");
                    } else if (mRowsBean.getAgeMonth() <= 24) {
                        ageUnitText.setText("月");
                        ageEdit.setText(mRowsBean.getAgeMonth() + "");
                    } else {
                        ageUnitText.setText("岁");
                        if (mRowsBean.getAgeMonth() % 12 == 0) {
                            ageEdit.setText(mRowsBean.getAgeMonth() / 12 + "");
                        } else {
                            ageEdit.setText((mRowsBean.getAgeMonth() / 12 + 1) + "");
                        }
                    }
                    memberNo = mRowsBean.getMemberNo();
                } catch (Exception ex) {

                }
                break;
            case 15:
                // This screen returns the custom code 4 instead of RESULT_OK.
                if (resultCode == 4) {
                    if (data != null && data.getSerializableExtra("account") != null) {
                        AccountSelectRespone.DataBean account = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        String accountName = account.getName();
                        ageMonth = account.getAgeMonth();
                        Sex sex = account.getSex();
                        // A missing sex shows as 未知 rather than defaulting to either value.
                        if (account.getSex() == null) {
                            sexEdit.setText("未知");
                        } else {
                            sexEdit.setText(sex.getChName());
                        }
                        // Account data overwrites these fields even if they were already filled.
                        heightEdit.setText(account.getHeight());
                        weightEdit.setText(account.getWeight());
                        allergyEdit.setText(account.getAllergic());
                        pastSickEdit.setText(account.getPastSick());
                        nameEdit.setText(accountName);
                        if (ageMonth == 0) {
                            ageUnitText.setText("岁");
                            ageEdit.setText("");

                        } else if (ageMonth <= 24) {
                            ageUnitText.setText("月");
                            ageEdit.setText("" + ageMonth);

                        } else {
                            ageUnitText.setText("岁");
                            // Same age rule as the patient pick: 0 gives a blank field, 1 to 24
                            // are shown as months, and above that partial years round up, so 25
                            // months shows 3 years.
                            if (ageMonth % 12 == 0) {
                                ageEdit.setText("" + ageMonth / 12);
                            } else {
                                ageEdit.setText("" + (ageMonth / 12 + 1));
                            }
                        }
                    }
                }
                break;
            case 10:
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getSerializableExtra("medicineList") != null) {
                        // Only one template id stays set. "classical" stores it as commonPId and
                        // clears selfPId, and "common" does the reverse. Any other value leaves
                        // both untouched.
                        if ("classical".equals(data.getStringExtra("classical"))) {
                            recordData.setCommonPId(data.getStringExtra("id"));
                            recordData.setSelfPId(null);
                        } else if ("common".equals(data.getStringExtra("classical"))) {
                            recordData.setCommonPId(null);
                            recordData.setSelfPId(data.getStringExtra("id"));
                        }

                        if (data.getStringExtra("templateName") != null) {
                            prescription.setPrescriptionName(data.getStringExtra("templateName"));
                            prescriptionNameView.setText(data.getStringExtra("templateName"));
                        } else {
                            prescription.setPrescriptionName("处方");
                            prescriptionNameView.setText("处方");
                        }
                        if (data.getSerializableExtra("RowsBean") != null) {
                            OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");
                            // Each field is copied from the chosen order only while it is still
                            // empty, so anything the user already typed wins.
                            if ("".equals(describeEdit.getText().toString())) {
                                describeEdit.setText(rowsBean.getBewrite());
                            }
                            if ("".equals(diagnosisEdit.getText().toString())) {
                                diagnosisEdit.setText(rowsBean.getDiagnosis());
                            }
                            if ("".equals(pastSickEdit.getText().toString())) {
                                pastSickEdit.setText(rowsBean.getPastSick());
                            }
                            if ("".equals(examinationEdit.getText().toString())) {
                                examinationEdit.setText(rowsBean.getExamination());
                            }
                            if ("".equals(dietEdit.getText().toString())) {
                                dietEdit.setText(rowsBean.getDiet());
                            }
                            if ("".equals(treatmentEdit.getText().toString())) {
                                treatmentEdit.setText(rowsBean.getTreatment());
                            }
                            if ("".equals(takeEdit.getText().toString())) {
                                takeEdit.setText(rowsBean.getTake());
                            }
                            if ("".equals(treatmentNumEdit.getText().toString())) {
                                treatmentNumEdit.setText(rowsBean.getTreatmentNum() + "");
                            }
                            if ("".equals(treatmentPerEdit.getText().toString())) {
                                treatmentPerEdit.setText(rowsBean.getTreatmentPer() + "");
                            }
                            // Exactly the entry whose type matches the order's handle type is
                            // selected, and all others are deselected. If nothing matches, the
                            // list ends with nothing selected and the layout below is not changed.
                            for (int i = 0; i < medicainalTypeBeans.size(); i++) {
                                if (rowsBean.getHandleType() == medicainalTypeBeans.get(i).getMedicinalType()) {
                                    medicainalTypeBeans.get(i).setSelect(true);
                                    // The liquid section is shown only for the liquid form.
                                    if (rowsBean.getHandleType().equals(MedicinalType.liquid)) {
                                        liquidLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        liquidLayout.setVisibility(View.GONE);
                                    }
                                    // Liquid-style forms are counted per 剂: the dose field is
                                    // shown and the days field hidden. All other forms are counted
                                    // per day.
                                    if (rowsBean.getHandleType().equals(MedicinalType.liquid) || rowsBean.getHandleType().equals(MedicinalType.enriched)) {
                                        doseUnitText.setVisibility(View.VISIBLE);
                                        doseLabel.setVisibility(View.VISIBLE);
                                        doseEdit.setVisibility(View.VISIBLE);
                                        daysEdit.setVisibility(View.GONE);
                                        frequencyText.setText("每剂");
                                        decoctLayout2.setVisibility(View.VISIBLE);
                                        cycleUnitText.setText("剂");
                                    } else {
                                        doseLabel.setVisibility(View.VISIBLE);
                                        // Plaster has neither a days count nor a dose unit, so
                                        // both are hidden together with the label made visible
                                        // just above.
                                        if (rowsBean.getHandleType().equals(MedicinalType.plaster)) {
                                            daysEdit.setVisibility(View.GONE);
                                            doseUnitText.setVisibility(View.GONE);
                                            doseLabel.setVisibility(View.GONE);
                                        } else {
                                            daysEdit.setVisibility(View.VISIBLE);
                                            doseUnitText.setVisibility(View.VISIBLE);
                                            doseUnitText.setText("克");
                                            // Pill forms take an amount instead of a day count.
                                            // The treatment count is forced to 0 and the days
                                            // field is hidden.
                                            if (rowsBean.getHandleType().equals(MedicinalType.honey) || rowsBean.getHandleType().equals(MedicinalType.wbolus) ||
                                                    rowsBean.getHandleType().equals(MedicinalType.ebolus) || rowsBean.getHandleType().equals(MedicinalType.hbolus)) {
                                                amountInput.setVisibility(View.VISIBLE);
                                                prescription.setTreatmentNum(0);
                                                daysEdit.setVisibility(View.GONE);
                                            } else {
                                                amountInput.setVisibility(View.GONE);
                                            }
                                        }
                                        // Capsules override the branch above: the unit becomes 粒
                                        // and the days field is shown again, cleared.
                                        if (rowsBean.getHandleType().equals(MedicinalType.capsule)) {
                                            doseEdit.setVisibility(View.GONE);
                                            doseUnitText.setVisibility(View.VISIBLE);
                                            doseUnitText.setText("粒");
                                            daysEdit.setVisibility(View.VISIBLE);
                                            daysEdit.setText("");
                                            liquidLayout.setVisibility(View.GONE);
                                        }
                                        decoctLayout2.setVisibility(View.GONE);
                                        frequencyText.setText("每天");
                                        cycleUnitText.setText("天");
                                        // The dose field is hidden for every non-liquid form, even
                                        // after the capsule branch touched it.
                                        doseEdit.setVisibility(View.GONE);
                                    }
                                    if (rowsBean.getHandleType().equals(MedicinalType.plaster)) {
                                        // A null or empty sugar flag leaves the radio group's
                                        // current choice as it is.
                                        if (rowsBean.getIsAddSugar() != null && !"".equals(rowsBean.getIsAddSugar())) {
                                            if ("y".equals(rowsBean.getIsAddSugar())) {
                                                sugarRadioGroup.check(R.id.no_sugar);
                                            } else if ("n".equals(rowsBean.getIsAddSugar())) {
                                                sugarRadioGroup.check(R.id.normal_sugar);
                                            }
                                        }
                                    } else {
                                        // The sugar option only applies to plaster. It is hidden
                                        // for every other form here, and for plaster its
                                        // visibility is left unchanged.
                                        sugarLayout.setVisibility(View.GONE);
                                    }
                                    prescription.setHandleType(rowsBean.getHandleType());
                                } else {
                                    medicainalTypeBeans.get(i).setSelect(false);
                                }
                            }
                            medicineAdapter.notifyDataSetChanged();
                        }
                        // The whole medicine list is replaced by the returned one rather than
                        // merged with it.
                        medicineList.clear();
                        medicineList.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                        medicineAdapter2.notifyDataSetChanged();
                    }
                    // This refresh runs on every OK result, even when no medicine list came back.
                    refreshMedicineViews();
                }
                break;
            case 7534:
                // The picture dialog opens only if both permissions are granted by the time this
                // result arrives.
                if (imagePicker.hasPermissions(mContext, this.permissions)) {
                    showChoosePicDialog();
                }
                break;
            default:
                break;
        }
    }

}
