package com.misarel.android.view.home.special;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 开方页面
 */

public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private String dosageForm;
    private float changeRatio;
    private String areaNo;
    private int startMake;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private PrescriptionContentAdapter medicineAdapter;
    private RecyclerView medicineRecyclerView;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new Stack<>();
    private LinearLayout bottomLayout;
    private MedicinalType currentMedicinalType2;
    private TextView submitButton;
    private String handleTypeName;
    private PermissionHelper permissionHelper;
    private int currentPage = 1;
    private EditText etUsage;
    private String[] cameraPermissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private float totalWeight = 0;
    private LastInputEditText treatmentNumInput;
    private LastInputEditText treatmentPerInput;

    /**
     * 切换剂型
     */
    private void switchMedicinalType(MedicinalType medicinalType) {
        // A first selection and any switch to plaster apply at once. Reselecting plaster while the
        // prescription is already plaster also reapplies directly. Every other switch goes through
        // the confirmation dialog.
        if (currentMedicinalType2 == null) {
            applyMedicinalType(medicinalType);
        } else if (currentMedicinalType2 != null && prescription.getHandleType() == MedicinalType.plaster && currentMedicinalType2 == medicinalType) {
            applyMedicinalType(medicinalType);
        } else if (medicinalType.equals(MedicinalType.plaster)) {
            applyMedicinalType(medicinalType);
        } else {
            DialogUtils.showAlertDialog(mContext,
                    "是否切换至" + medicinalType.getChName(),
                    "不切换",
                    "切换",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            // This callback does not switch. It puts the adapter's highlight back
                            // on the prescription's current handle type, so the list matches the
                            // form that is still in force.
                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            // The switch happens on this callback. It resets the page and clears
                            // both treatment inputs, then reopens medicine selection for the new
                            // type.
                            applyMedicinalType(medicinalType);
                            handleTypeName = medicinalType.getChName();
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");

                            Intent intent2 = new Intent(mContext, AddMedicineActivity.class);
                            intent2.putExtra("myState", "我的专方");
                            // For tea bags, maxDailyWeight is sent in the "startMake" extra
                            // instead of startMake.
                            if (medicinalType.getChName().equals("茶包")) {
                                intent2.putExtra("startMake", maxDailyWeight);
                            } else {
                                intent2.putExtra("startMake", startMake);
                            }
                            intent2.putExtra("particlesType", "药材库");
                            intent2.putExtra("areaNo", areaNo);
                            intent2.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent2.putExtra("prescriptionRequest", prescription);
                            intent2.putExtra("addType", "openToday");
                            intent2.putExtra("MedicinalType", medicinalType.getChName());
                            // changeRatio is passed only when the dosage form is granules.
                            if ("granules".equals(dosageForm)) {
                                intent2.putExtra("kind", "granules");
                                intent2.putExtra("changeRatio", changeRatio);
                            }
                            // The result comes back under request code 11.
                            startActivityForResult(intent2, 11);

                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }
            );
        }

    }

    private int maxDailyWeight;

    /**
     * 根据处方内容填充药材列表，并计算总价和总重量
     */
    private void fillPrescriptionMedicines() {
        if (prescription != null && prescription.getContent() != null) {
            selectedMedicines.clear();
            prescriptionItems.clear();
            // The parsed items only have their kind overwritten when an entry in allMedicines has
            // the same id. Unmatched items keep the kind from the JSON. If allMedicines holds an
            // id twice, the later entry wins.
            prescriptionItems.addAll(JsonUtils.fromJsonList(prescription.getContent(), ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
            for (int i = 0; i < allMedicines.size(); i++) {
                for (int j = 0; j < prescriptionItems.size(); j++) {
                    if (prescriptionItems.get(j).getId() == allMedicines.get(i).getId()) {
                        prescriptionItems.get(j).setKind(allMedicines.get(i).getKind());
                    }
                }
            }
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean dataBean : prescriptionItems) {
                GetAllMedicineResponse.DataBean bean = new GetAllMedicineResponse.DataBean();
                bean.setName(dataBean.getMedicineName());
                bean.setMedicinalNum(dataBean.getMedicineNum());
                bean.setId(dataBean.getId());
                bean.setOverTip(dataBean.getOverTip());
                bean.setPrice(dataBean.getPrice());
                bean.setUnit(dataBean.getUnit());
                bean.setKind(dataBean.getKind());
                bean.setHandle(dataBean.getHandle());
                bean.setReverseIds(dataBean.getReverseIds());
                bean.setOverquatity(dataBean.getOverQuatity());
                bean.setHandle(dataBean.getHandle());
                selectedMedicines.add(bean);
            }
            if (selectedMedicines.size() > 0) {
                medicineRecyclerView.setVisibility(View.VISIBLE);
                medicineAdapter.notifyDataSetChanged();
                // Prices and amounts go through their string forms into BigDecimal, so the sum is
                // exact until the single float conversion at the end.
                BigDecimal totalPriceDecimal = new BigDecimal("0.00");
                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                    totalPriceDecimal = totalPriceDecimal.add(new BigDecimal(String.valueOf(medicine.getPrice())).multiply(new BigDecimal(String.valueOf(medicine.getMedicinalNum()))));
                    // For these four ids, weight is the amount times a fixed factor. For example,
                    // 3 of id 238 adds 3 × 20 = 60. Items whose unit is "粒" add nothing. All other
                    // items add their amount as is.
                    if (medicine.getId() == 238) {
                        totalWeight += medicine.getMedicinalNum() * 20.0F;
                    } else if (medicine.getId() == 239) {
                        totalWeight += medicine.getMedicinalNum() * 25.0F;
                    } else if (medicine.getId() == 1857) {
                        totalWeight += medicine.getMedicinalNum() * 15.0F;
                    } else if (medicine.getId() == 2527) {
                        totalWeight += medicine.getMedicinalNum() * 15.0F;
                    } else if (!medicine.getUnit().equals("粒")) {
                        totalWeight += medicine.getMedicinalNum();
                    }
                    // If any one item carries "2", the whole prescription is flagged. Nothing here
                    // sets the flag back.
                    if ("2".equals(medicine.getIs_over_sign())) {
                        prescription.setIs_over_sign("2");
                    }
                }
                totalPrice = Float.parseFloat(String.valueOf(totalPriceDecimal));
            }
            // This only marks matching types as selected. Selections already on the list are left
            // as they are.
            for (int i = 0; i < medicinalTypeList.size(); i++) {
                if (medicinalTypeList.get(i).getMedicinalType().getChName().equals(prescription.getHandleTypeCN())) {
                    medicinalTypeList.get(i).setSelect(true);
                }
            }
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_home_status);
            medicinalTypeAdapter.notifyDataSetChanged();
            // Runs last, after the list and adapters are filled, so the type is applied to the
            // loaded medicines.
            applyMedicinalType(prescription.getHandleType());
        }
    }


    private void getCameraPermissions() {
        if (permissionHelper == null) {
            // These static texts are set only on the first call, before the helper is constructed.
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            // A denial does nothing, so the picture dialog only opens after a grant.
            @Override
            public void doAfterDenied(String... permission) {

            }
        }, cameraPermissions);
    }

    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private EditText adviceEdit;
    private EditText diagnosisEdit;
    private EditText costEdit;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private float totalPrice = 0;
    private TextView logoThree;

}
