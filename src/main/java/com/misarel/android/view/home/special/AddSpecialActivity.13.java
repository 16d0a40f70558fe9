package com.misarel.android.view.home.special;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import id.zelory.compressor.Compressor;

/**
 * 添加专方
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener{

    private TextView noteView;
    private TextView everydayTitle;
    private EditText etName;
    private EditText amountInput;
    private TextView ciTitle;
    private TextView decoctOptionA;
    private TextView decoctOptionB;
    private TextView decoctOptionC;
    private LastInputEditText treatmentPerInput;
    private EditText bhoneyInput;
    private EditText capsuleDoseInput;//输入数量
    private TextView logoOne;
    private TextView logoTwo;
    private TextView logoThree;
    private TextView logoFour;
    private TextView logoFive;
    private LinearLayout adviceLayout;
    private LinearLayout contentLayout;
    private LinearLayout decoctLayout;
    private LinearLayout extraOptionsLayout;
    private TextView submitButton;
    private RelativeLayout klLayout;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private MedicinalType currentMedicinalType;
    private PrescriptionContentAdapter medicineAdapter;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private float changeRatio;
    private TextView prescriptionName;
    private LinearLayout frequencyLayout;
    private LinearLayout layoutTemplateName;

    private String handleTypeName;
    private TextView packageLabel;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeMap;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private MedicinalType currentMedicinalType2; // 当前的剂型
    private TextView editText; //编辑
    private float totalPrice = 0;
    private MedicineListBean medicineListBean;
    private LinearLayout layoutPartnerSection;
    private LinearLayout layoutUnclassified;
    private LinearLayout layoutPublicSwitch;
    private CheckBox cbMedicationPublic;
    private TextView partnerNameText;
    private TextView mlText;//单位
    private LinearLayout layoutFlagEntry;
    private LinearLayout customSectionColorLayout;
    private ImageView ivPartnerLabel;
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();// 合作方列表数据
    /**
     * Set from the partner picker result and used to request the handling fee.
     */
    private String areaNo;//合作方号
    private String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private int picIndex = 0;
    private LinearLayout layoutPrescriptionDetail;
    private PermissionHelper permissionHelper;
    private TextView titleText;
    private boolean editMode;
    private EditText etRemark;

    /**
     * 0 means no special prescription id was passed in.
     */
    private int specialId = 0; //专方id

    private LinearLayout illnessDescriptionLayout;

    private int amountLimit = 2999;

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected void initView() {
        init();
        initRecyclerViews();
        showMedicineTypeDialog();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new MedicinalPriceDao(this);
        messageHandler.sendEmptyMessage(0x10);
        HttpParams params = new HttpParams();
        specialId = getIntent().getIntExtra("id",0);
//        专方状态为被退回类型不能修改信息
        if("refuse".equals(getIntent().getStringExtra("status"))){
            editText.setVisibility(View.GONE);
        }
        // An id of 0 means a new special prescription; the detail is fetched only for an existing
        // one.
        if(specialId != 0){
            HttpParams params1 = new HttpParams();
            params1.put("zfId", specialId);
            getDataFromServer("https://app.clinic.example:8443/api/doctor/zf/detail", params1, SpecialDiseaseDetailResponse.class, false, null);
        }
//模板的增加或编辑
        if(!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){

            // A prescription passed in replaces the empty default; without it the empty bean is
            // kept.
            if(getIntent().getSerializableExtra("updatePrescriptionSec")!= null){
                prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            }
            klLayout.setVisibility(View.GONE);
            decoctOptionA.setVisibility(View.VISIBLE);
            decoctOptionB.setVisibility(View.VISIBLE);
            decoctOptionC.setVisibility(View.VISIBLE);
            editMode = getIntent().getBooleanExtra("edit",false);
            prescriptionName.setText("模板名称:");
            etName.setHint("请填写模板名称");
            layoutTemplateName.setVisibility(View.GONE);
            submitButton.setText("保存模板");
            // Saving a template starts disabled with the gray background.
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
            titleText.setText("编辑我的模板");
            adviceLayout.setVisibility(View.VISIBLE);
            layoutPrescriptionDetail.setVisibility(View.VISIBLE);
            noteView.setVisibility(View.GONE);
            logoOne.setVisibility(View.GONE);
            logoTwo.setVisibility(View.GONE);
            logoThree.setVisibility(View.GONE);
            logoFour.setVisibility(View.GONE);
            logoFive.setVisibility(View.GONE);
            illnessDescriptionLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            klLayout.setVisibility(View.GONE);
            layoutPartnerSection.setVisibility(View.GONE); // 模板不显示合作方
            layoutPublicSwitch.setVisibility(View.GONE); // 模板不显示 是否还是公开方
            layoutUnclassified.setVisibility(View.GONE);
            // The template branch replaces the type list with a fixed set of six types rather than
            // the server's kinds.
            medicinalTypeList.clear();
            if(!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));
            }else{
                for (int i = 0; i < prescriptionKindsList.size(); i++) {
                    feeMap.put(prescriptionKindsList.get(i).getHandleType(),
                            prescriptionKindsList.get(i));
                    if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.granules) { //颗粒剂
                        //默认颗粒剂
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList
                                .get(i).getHandleTypeCN(), true));
                        handleTypeName = prescriptionKindsList.get(i).getHandleType().getChName();
                        detailData2.handleType = "granules";
                        currentMedicinalType = MedicinalType.granules;
                        currentMedicinalType2 = prescriptionKindsList.get(i).getHandleType();
                        prescription.setHandleType(prescriptionKindsList.get(i).getHandleType());
                    } else {
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(),  prescriptionKindsList
                                .get(i).getHandleTypeCN(), false));
                    }
                }
                if(!TextUtils.isEmpty(getIntent().getStringExtra("addspecial"))){
                    boolean flag = false; // 是否有详情提供的剂型
                    if(prescription != null && prescription.getHandleType() != null ){
                        for (int i = 0; i < prescriptionKindsList.size(); i++) {
                            if(prescription.getHandleType() == prescriptionKindsList.get(i).getHandleType()){
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(flag){
                        if(medicinalTypeList != null && medicinalTypeList.size() > 0){
                            for (int i = 0; i < medicinalTypeList.size(); i++) {
                                if(medicinalTypeList.get(i).getMedicinalType() == prescription.getHandleType()){
                                    medicinalTypeList.get(i).setSelect(true);
                                }
                            }
                        }
                        if(prescription.getHandleType() == MedicinalType.plaster){//膏方
                            //判断传递过来的代煎药标识是否存在于当前剂型列表中，不存在则清空此参数
                            boolean existsDecoctMedicine = false;

                            if(!TextUtils.isEmpty(prescription.getDecoctMedicine())){
                                for (int i = 0; i < prescriptionKindsList.size(); i++) {
                                    if(prescriptionKindsList.get(i).getDecoctList() != null && prescriptionKindsList.get(i).getDecoctList().size() > 0){
                                        for (int j = 0; j < prescriptionKindsList.get(i).getDecoctList().size(); j++) {
                                            if(prescriptionKindsList.get(i).getDecoctList().get(j).getDecoct().equals(prescription.getDecoctMedicine())){
                                                existsDecoctMedicine = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if(!existsDecoctMedicine){
                                prescription.setDecoctMedicine("");
                                prescription.setDecoctMedicineCN("");
                            }
                        }

                        applyMedicinalType(prescription.getHandleType());
                    }else{
                        if(prescription != null){
                            prescription.setHandleType(null);
                            currentMedicinalType2 = null;
                        }
                    }
                }
            }

            //引用模板 模板引用和处方引用 模板引用状态为不分类
            if(getIntent().getSerializableExtra("updatePrescriptionSec") ==null && !TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){
                if(getIntent().getIntExtra("templateId",0) == 0){ //从处方引入
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", true));
                    prescription.setHandleType(MedicinalType.unclassified);
                    layoutUnclassified.setVisibility(View.GONE);
                    handleTypeName = MedicinalType.unclassified.getChName();
                }else if(editMode){ //编辑自己的模板
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", false));
                    HttpParams params1 = new HttpParams();
                    params1.put("token", StoragePaths.authToken);
                    params1.put("id", getIntent().getIntExtra("templateId",0));
                    getDataFromServer("https://app.clinic.example:8443/api/template/detail", params1, SpecialDiseaseDetailResponse.class, true, null);
                    editMode =false;
                }
            }

            // Refreshes the type list after all the adds and selection changes above.
            medicinalTypeAdapter.notifyDataSetChanged();

            // For an existing special prescription this replaces the template title set earlier:
            // the "detail" extra gives a detail title, otherwise an edit title.
            if(specialId > 0){
                if(!TextUtils.isEmpty(getIntent().getStringExtra("detail"))){
                    titleText.setText("专方详情");
                }else{
                    titleText.setText("编辑专方");
                }
            }
            // The medicine list cached in preferences is loaded when present; an empty cache
            // leaves allMedicines as an empty list.
            String prefrexcesMedicine = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
            if (!TextUtils.isEmpty(prefrexcesMedicine)) {
                allMedicines = JsonUtils.jsonToList(prefrexcesMedicine, GetAllMedicineResponse.DataBean.class);
            }
        }else{
            //合作方数据获取
            layoutPartnerSection.setVisibility(View.VISIBLE);
            customSectionColorLayout.setVisibility(View.GONE);
            layoutPublicSwitch.setVisibility(View.VISIBLE);
            cbMedicationPublic.setChecked(true);
            detailData2.isPublic = "y";
            HttpParams params1 = new HttpParams();
            params1.put("token", StoragePaths.authToken);
            params1.put("kind", "medicine");
            getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", params1, MedicineListBean.class, true, null);
        }

        // Reads the ninth character of the flags string, so the length must be above 8 for
        // substring(8, 9) to be in range. Only "1" there shows the entry; a null, empty or shorter
        // flags string hides it.
        if (!TextUtils.isEmpty(MainActivity.doctorInfo.getFlags()) && MainActivity.doctorInfo.getFlags().length() > 8) {
            if ("1".equals(MainActivity.doctorInfo.getFlags().substring(8, 9))) {
                layoutFlagEntry.setVisibility(View.VISIBLE);
            } else {
                layoutFlagEntry.setVisibility(View.GONE);
            }
        } else {
            layoutFlagEntry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7534: {
//                权限未拒绝
                if (permissionHelper.hasPermissions(mContext, cameraPermissions)) {
                    showChoosePicDialog();
                }
            }
            break;
            case 188: {
                if (resultCode == RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        // Only the first picked item is compressed and uploaded here, even when
                        // several are returned.
                        picIndex = 0;
//                        Android 10 及以上通过 _data 列取得文件路径，低于则直接使用原路径
                        try {
                            String pathSdk = null;
                            // On Android 10 and above the picked path is treated as a content Uri
                            // and resolved to a file path through the DATA column. Below that the
                            // path is used as a file path directly.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri selectedImage = Uri.parse(selectedMedia.get(0).getPath());
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                @SuppressWarnings("deprecation")
                                Cursor cursor = managedQuery(selectedImage,
                                        filePathColumn, null, null, null);
                                // getColumnIndexOrThrow throws when the column is absent. That
                                // exception, and any compression failure, lands in the catch
                                // below, so nothing is uploaded.
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                pathSdk = cursor.getString(column_index);
                                File oFile = new File(pathSdk);
                                // The file is compressed before upload; the compressed copy is
                                // sent, not the original.
                                File compressFile = new Compressor(mContext).compressToFile(oFile);
                                uploadFile("https://app.clinic.example:8443/api/file/upload", compressFile);
                            } else {
                                File oFile = new File(selectedMedia.get(0).getPath());
                                File compressFile = new Compressor(mContext).compressToFile(oFile);
                                uploadFile("https://app.clinic.example:8443/api/file/upload", compressFile);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 10:
                if (resultCode == RESULT_OK) {
                    areaNo = data.getStringExtra("partnerNo");
                    partnerNameText.setText(data.getStringExtra("name"));
                    if (partnerList != null && partnerList.size() > 0) {
                        for (int i = 0; i < partnerList.size(); i++) {
                            // The label is read from medicineListBean at the same index i that
                            // matched in partnerList, so this relies on both lists holding
                            // partners in the same order.
                            if (partnerList.get(i).getPartnerNo().equals(areaNo)) {
                                if(!TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())){
                                    MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel,medicineListBean.getData().get(i).getLabel());
                                }else{
                                    ivPartnerLabel.setVisibility(View.GONE);
                                }
                                // With no partner matching areaNo, changeRatio keeps its previous
                                // value.
                                changeRatio = partnerList.get(i).getChangeRatio();
                            }
                        }
                    }
                    // The handling fee is requested for the returned partner number even when no
                    // partner in the list matched it.
                    requestHandleFee(areaNo);
                }
                break;

            case 11: {
                // The result is ignored unless a medicine list comes back with it.
                if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("medicineList") != null) {
                    // A returned template name wins. Otherwise an unset or empty name becomes
                    // "处方", and an existing name is kept.
                    if(data.getStringExtra("templateName")!= null)
                        prescription.setPrescriptionName(data.getStringExtra("templateName"));
                    else if(prescription.getPrescriptionName() ==null || prescription.getPrescriptionName().equals("")){
                        prescription.setPrescriptionName("处方");
                    }
                    if (data.getSerializableExtra("RowsBean") != null){
                        OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");
                        currentMedicinalType2 = rowsBean.getHandleType();

                        if("".equals(treatmentPerInput.getText().toString())){
                            treatmentPerInput.setText("");
                        }
                        // Exactly the type matching the returned order is selected, and all others
                        // are deselected.
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (rowsBean.getHandleType() == medicinalTypeList.get(i).getMedicinalType()) {
                                medicinalTypeList.get(i).setSelect(true);
                                if(rowsBean.getHandleType().equals(MedicinalType.powder)){//粉剂
                                    frequencyLayout.setVisibility(View.GONE);
                                }else{
                                    frequencyLayout.setVisibility(View.VISIBLE);
                                }
                                //剂量输入框处理
                                if(rowsBean.getHandleType().equals(MedicinalType.liquid) || rowsBean.getHandleType().equals(MedicinalType.enriched)){ //汤剂  浓缩
                                    mlText.setVisibility(View.VISIBLE);
                                    ciTitle.setVisibility(View.VISIBLE);
                                    amountInput.setVisibility(View.VISIBLE);
                                    capsuleDoseInput.setVisibility(View.GONE);
                                    everydayTitle.setText("每剂");
                                    decoctLayout.setVisibility(View.VISIBLE);

                                    packageLabel.setText("剂");
                                }else{
                                    // Every type other than liquid and enriched ends with the
                                    // frequency row hidden, so the powder check above only matters
                                    // for those two types.
                                    frequencyLayout.setVisibility(View.GONE);
                                    ciTitle.setVisibility(View.VISIBLE);

                                    // Plaster shows neither a dose input, a unit nor the per-time
                                    // title.
                                    if(rowsBean.getHandleType().equals(MedicinalType.plaster)){ //膏方  特殊处理
                                        capsuleDoseInput.setVisibility(View.GONE);
                                        mlText.setVisibility(View.GONE);
                                        ciTitle.setVisibility(View.GONE);
                                    }else{
                                        capsuleDoseInput.setVisibility(View.VISIBLE);
                                        mlText.setVisibility(View.VISIBLE);
                                        mlText.setText("克");
                                        // Pill types use bhoneyInput instead of the dose input,
                                        // and the treatment count is reset to 0.
                                        if(rowsBean.getHandleType().equals(MedicinalType.honey) || rowsBean.getHandleType().equals(MedicinalType.wbolus)
                                                || rowsBean.getHandleType().equals(MedicinalType.ebolus) || rowsBean.getHandleType().equals(MedicinalType.hbolus)){
                                            bhoneyInput.setVisibility(View.VISIBLE);
                                            prescription.setTreatmentNum(0);
                                            capsuleDoseInput.setVisibility(View.GONE);
                                        }else{
                                            bhoneyInput.setVisibility(View.GONE);
                                        }
                                    }
                                    //胶囊
                                    if(rowsBean.getHandleType().equals(MedicinalType.capsule)){
                                        amountInput.setVisibility(View.GONE);
                                        mlText.setVisibility(View.VISIBLE);
                                        mlText.setText("粒");
                                        capsuleDoseInput.setVisibility(View.VISIBLE);
                                        capsuleDoseInput.setText("");
                                    }

                                    decoctLayout.setVisibility(View.GONE);
                                    everydayTitle.setText("每天");
                                    packageLabel.setText("天");
                                    amountInput.setVisibility(View.GONE);
                                }

                                if(rowsBean.getHandleType().equals(MedicinalType.plaster)){
                                    if(rowsBean.getIsAddSugar() != null && !"".equals(rowsBean.getIsAddSugar())){
                                        if("y".equals(rowsBean.getIsAddSugar())){

                                        }else if("n".equals(rowsBean.getIsAddSugar())){

                                        }
                                    }
                                }
                                // The prescription's type follows the returned order's type.
                                prescription.setHandleType(rowsBean.getHandleType());
                            } else {
                                medicinalTypeList.get(i).setSelect(false);
                            }
                        }
                        medicinalTypeAdapter.notifyDataSetChanged();
                    }
                    // A missing or empty "b_num" clears timeShow rather than keeping the old
                    // value.
                    if(!TextUtils.isEmpty(data.getStringExtra("b_num"))){
                        prescription.setTimeShow(data.getStringExtra("b_num"));
                    }else{
                        prescription.setTimeShow("");
                    }
                    // The returned medicines replace the current selection entirely, not append to
                    // it.
                    selectedMedicines.clear();
                    selectedMedicines.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                    medicineAdapter.notifyDataSetChanged();
                    refreshDosageDisplay(currentMedicinalType);
                }
                break;
            }
        }
    }
}
