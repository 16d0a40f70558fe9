package com.misarel.android.view.home.consilia;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.presentparty.AddPrescriptionActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.PresentPartyPrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.PictureAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.ServiceSelectDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen for entering a medical case: patient details, diagnosis and example pictures, dosage form
 * and prescriptions, with an offer to resume a saved draft for the member.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private IndicatorSeekBar colorSeekBar;
    private EditText ageEdit, takeEdit, allergyEdit;
    private TextView capsuleAView;
    private EditablePictureAdapter diagnosisAdapter;
    private PictureAdapter exampleAdapter;
    private TextView estimateDayView;
    private RadioGroup sugarRadioGroup;
    private LinearLayout container;
    /**
     * Holds "y" or "n" once the sugar choice changes; empty until then.
     */
    private String diagnosisImgText = "";//默认的加糖文本
    private RecyclerView medicineRecycler, addMedicineList, prescriptionList;//药方列表
    private TextView tipText;
    private List<String> diagnosisImageList, exampleList;//证候图集合  示例图片集合
    private EditText phoneEdit, nameEdit, quantityEdit, noticeEdit, pastSickEdit, examinationEdit, diagnosisEdit, treatmentPerEdit, treatmentNumEdit, describeEdit, otherEdit, doseEdit;
    private MedicinalType medicinalType;
    private List<GetAllMedicineResponse.DataBean> medicineList;
    private ServiceSelectDialog progressDialog2;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;//包含的药方bean

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;//包含的药方信息集合
    private List<MedicainalTypeBean> medicainalTypeBeans = new ArrayList<>();//剂型信息表
    private PresentPartyPrescriptionAdapter prescriptionAdapter;
    private PrescriptionContentAdapter medicineAdapter2;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> priceMap;
    private MedicineTypeAdapter medicineAdapter;
    private Boolean flagValue = false;
    private String memberNo;
    private TextView cycleUnitText;
    private String pendingText;
    private int doneCount;
    private boolean hasDraftResumed = false; // 标记是否已恢复草稿

    private void initListeners() {
        // 剂量数值变化
        treatmentPerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // For honey, wbolus, ebolus and hbolus the treatment count is reset to 0
                    // before recalculating. If prescription is still null or the recalculation
                    // throws, the exception is swallowed and typing goes on.
                    if(prescription.getHandleType().equals(MedicinalType.honey) || prescription.getHandleType().equals(MedicinalType.wbolus)
                    || prescription.getHandleType().equals(MedicinalType.ebolus) || prescription.getHandleType().equals(MedicinalType.hbolus)){
                        prescription.setTreatmentNum(0);
                    }
                    updateForMedicinalType(prescription.getHandleType());

                }catch (Exception ignored){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 示例图片
        exampleAdapter.setListener(new PictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if("添加".equals(exampleList.get(position))){
                    if(AuthUtils.needAuth(MainActivity.authStatus, AddConsiliaActivity.this)){
                        return;
                    }
                    // The list also holds the "添加" and "示例" markers, so 10 entries means 8
                    // pictures (10 - 2), which is the limit the toast names.
                    if(exampleList.size() == 10){
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    // flagValue records which list started the camera request: true for the
                    // example pictures, false for the diagnosis pictures.
                    flagValue = true;
                    getCameraPermissions();
                }else if("示例".equals(exampleList.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                }else{
                    // The browser gets the picture paths only; remove(Object) drops the first "添加"
                    // and "示例", while position stays the index in the list before removal.
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(exampleList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                exampleList.remove(position);
                boolean b = false;
                for(String ss : exampleList){
                    if(ss.equals("添加")){
                        b = true;
                    }
                }
                if(!b){
                    // "添加" leaves the list once it is full, so after a removal it is put back just
                    // before the last entry, which keeps that entry at the end; e.g. [p1, p2, x]
                    // becomes [p1, p2, 添加, x]. The list must still hold at least one entry here,
                    // or the index is -1 and add throws.
                    exampleList.add(exampleList.size()-1,"添加");
                }
                exampleAdapter.notifyDataSetChanged();
            }
        });

        // 证候图
        diagnosisAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if("添加".equals(diagnosisImageList.get(position))){
                    if(AuthUtils.needAuth(MainActivity.authStatus, AddConsiliaActivity.this)){
                        return;
                    }
                    // Same limit as the example list: 10 entries are 8 pictures plus the two
                    // markers.
                    if(diagnosisImageList.size() == 10){
                        ToastUtils2.showToast("最多支持八张图片");
                        return;
                    }
                    // false marks this camera request as coming from the diagnosis pictures.
                    flagValue = false;
                    getCameraPermissions();
                }else if("示例".equals(diagnosisImageList.get(position))){
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                }else{
                    List<String> drawImgList = new ArrayList<>();
                    drawImgList.addAll(diagnosisImageList);
                    drawImgList.remove("添加");
                    drawImgList.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", (ArrayList<String>) drawImgList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                diagnosisImageList.remove(position);
                boolean b = false;
                for(String ss : diagnosisImageList){
                    if(ss.equals("添加")){
                        b = true;
                    }
                }
                if(!b){
                    // Same rule as the example list: "添加" is restored before the last entry, which
                    // needs a non-empty list.
                    diagnosisImageList.add(diagnosisImageList.size()-1,"添加");
                }
                diagnosisAdapter.notifyDataSetChanged();
            }
        });

        // 数量变化监听
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               try {
                   // Quantity changes recalculate for the current handle type; exceptions,
                   // including a null prescription, are ignored.
                   updateForMedicinalType(prescription.getHandleType());
               }catch (Exception ignored){
               }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        doseEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Dose changes trigger the same recalculation as quantity, with the same
                    // silent failure.
                    updateForMedicinalType(prescription.getHandleType());

                }catch (Exception ignored){

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //滑块
        colorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                try {
                    updateProgress(seekParams.seekBar.getProgress());
                    String s = seekParams.tickText;
                    // The last character of the tick text is dropped before display, e.g. "15X"
                    // shows as "15". An empty tick text makes substring throw, which the catch
                    // absorbs.
                    String substring = s.substring(0, s.length() - 1);
                    estimateDayView.setText(substring);
                }catch (Exception ignored){

                }
            }

            @Override
            public void a(IndicatorSeekBar seekBar) {
            }

            @Override
            public void b(IndicatorSeekBar seekBar) {
            }
        });

        // 手机号搜索服务
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // A lookup runs only for 11 characters starting with "1" or 8 characters not
                // starting with "1"; any other length or prefix does nothing. It fires again each
                // time an edit lands on one of those lengths.
                if (phone.length() == 11) {
                    if(phone.startsWith("1"))
                    queryPatientByMobile(phone);
                }else if(phone.length() == 8){
                    if(!phone.startsWith("1"))
                        queryPatientByMobile(phone);
                }
            }
        });

        //加糖默认
        sugarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking no_sugar stores "y"; any other choice stores "n". The value goes
                // straight to the prescription, so prescription must be set before the group
                // changes.
                if(checkedId == R.id.no_sugar){
                    diagnosisImgText ="y";
                }else{
                    diagnosisImgText ="n";
                }
                prescription.setIsAddSugar(diagnosisImgText);
            }
        });
        treatmentNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact text "0" is cleared, so the count cannot be a single zero; "00"
                // or "10" are kept.
                if ("0".equals(s.toString())) {
                    treatmentNumEdit.setText("");
                }
            }
        });
    }

    /**
     *   初始化药品、剂型和药方列表
     */
    private void initRecyclerViews() {
        // 药品列表
        addMedicineList.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Nested scrolling is off so the grid scrolls with its parent instead of on its own.
        addMedicineList.setNestedScrollingEnabled(false);
        medicineList = new ArrayList<>();
        // The cast holds because medicineList was just created as an ArrayList; assigning another
        // List type would make it throw.
        medicineAdapter2 = new PrescriptionContentAdapter(this,(ArrayList<GetAllMedicineResponse.DataBean>) medicineList);
        addMedicineList.setAdapter(medicineAdapter2);
        addMedicineList.addItemDecoration(new GridDividerDecoration(mContext));
        addMedicineList.setItemAnimator(new DefaultItemAnimator());
        // 剂型选择
        medicineAdapter = new MedicineTypeAdapter(medicainalTypeBeans,null,"yes");
        medicineRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicineRecycler.setItemAnimator(new DefaultItemAnimator());
        medicineRecycler.setAdapter(medicineAdapter);
        setMedicinalTypeListener();
        // 下方药方列表
        prescriptionAdapter = new PresentPartyPrescriptionAdapter(prescriptions,medicainalTypeBeans,true,true,mContext);
        prescriptionList.setLayoutManager(new LinearLayoutManager(mContext));
        prescriptionList.setAdapter(prescriptionAdapter);
        // The callback opens AddPrescriptionActivity to edit the tapped entry, passing its index
        // as editPosition and "haveData" as editType.
        prescriptionAdapter.setDeleteListener((position) -> {
            Intent intent = new Intent(mContext, AddPrescriptionActivity.class);
            intent.putExtra("dispensing","yes");
            intent.putExtra("typeList", (Serializable) medicainalTypeBeans);
            intent.putExtra("memberNo",memberNo);
            intent.putExtra("mapKind", (Serializable) priceMap);
            intent.putExtra("type", prescriptions.get(position).getHandleType().getChName());
            intent.putExtra("editDean",  prescriptions.get(position));
            intent.putExtra("editPosition", position);
            intent.putExtra("editType", "haveData");
            startActivity(intent);
        });
    }

    private void initTakeTimeDialog() {
        List<String> strings = new ArrayList<>(5);
        strings.add("饭前一小时服用");
        strings.add("饭后一小时服用");
        strings.add("空腹服用");
        strings.add("晨起服用");
        strings.add("自定义");
        // The selected string is written to takeEdit.
        progressDialog2 = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String result) {
                takeEdit.setText(result);
            }
        },strings ,"外","");
    }
    // 切换剂型
    private void changeMedicinalType(MedicinalType medicinalType) {
        // Re-selecting the type already held in this.medicinalType applies it without asking, but
        // only while the prescription's handle type is capsule or plaster.
        if(this.medicinalType != null && (prescription.getHandleType().equals(MedicinalType.capsule)
                || prescription.getHandleType().equals(MedicinalType.plaster))
                && this.medicinalType.equals(medicinalType)){
            applyMedicinalType(medicinalType);
        } else
            if(medicinalType.equals(MedicinalType.capsule) || medicinalType.equals(MedicinalType.plaster)){
            applyMedicinalType(medicinalType);
        }else {
            // onConfirm keeps the old type by restoring the adapter's selection to the
            // prescription's handle type; onCancel performs the switch.
            DialogUtils.showAlertDialog(mContext, "是否切换至" + medicinalType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                    medicineAdapter.setSelectedName(prescription.getHandleType().getChName()
                    );
                    dialog.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.c_2 dialog) {
                    // The type is applied before the intent is built, so the extras are read after
                    // the switch. The result comes back with request code 11.
                    applyMedicinalType(medicinalType);
                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                    intent.putExtra("medicineList", (Serializable) medicineList);
                    intent.putExtra("memberNo", memberNo);
                    intent.putExtra("addType", "openToday");
                    intent.putExtra("MedicinalType", medicinalType.getChName());
                    intent.putExtra("prescriptionRequest", prescription);
                    startActivityForResult(intent, 11);

                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * 检查是否有未完成的草稿
     */
    private void checkDraft() {
        // Drafts are stored per user and member under uid + onlineMedicalRecordKey + memberNo; an
        // empty string means no draft.
        String json = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
        if (!TextUtils.isEmpty(json)) {
            MedicalRecordDetailsResponse.DataBean bean = JsonUtils.fromJson(json, MedicalRecordDetailsResponse.DataBean.class);
            // A draft with an empty memberName is never offered; a null memberName still prompts,
            // only without a name.
            if (!"".equals(bean.memberName)) {
                String name = "";
                if(!"".equals(bean.memberName) && bean.memberName!=null)  name = bean.memberName+"用户的";
                DialogUtils.showAlertDialog(mContext, "您有一份"+name+"未完成的医案，是否继续开方？", "继续", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                        dialog.dismiss();
                        // The flag is set before fillRecordDetails runs.
                        hasDraftResumed = true;
                        fillRecordDetails(bean);
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.c_2 dialog) {
                        dialog.dismiss();
                        // Declining to continue asks a second question; keeping the draft means it
                        // is offered again on the next check.
                        DialogUtils.showAlertDialog(mContext, "是否删除草稿？", "删除", "不删除", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(androidx.appcompat.app.c_2 dialog) {
                                dialog.dismiss();
                                // Deleting writes "" to both the record draft key and its
                                // newPrescriptionKey variant, which checkDraft reads as no draft.
                                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
                                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.newPrescriptionKey+PreferenceHelper.onlineMedicalRecordKey + memberNo, "");
                            }

                            @Override
                            public void onCancel(androidx.appcompat.app.c_2 dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
    }

}
