package com.misarel.android.view.home.special;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.c_2;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for composing one special prescription ("我的专方"). It covers dosage form, supplier kind,
 * packaging code, medicine list, public flag and teacher fee. It can also delete an existing one
 * by specialId.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
    /**
     * Packaging codes written to decoctMedicine: "y"/"n" for liquid or none, "d"/"e" for the two
     * capsule buttons, and "a"/"b"/"c" for canned, sliced and liquid-extract plaster. Every button
     * that sets the code on prescription also copies it to detailData2, so the two stay equal.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String dosageForm;
    private RecyclerView medicineRecyclerView;
    private TextView granules;
    private LinearLayout llContainer;
    private LastInputEditText treatmentNumInput;
    private LastInputEditText treatmentPerInput;
    private EditText etUsage;
    private TextView decoctOptionA;
    private TextView decoctOptionB;
    private TextView decoctOptionC;
    private TextView capsuleA;
    private TextView capsuleB;
    private PrescriptionContentAdapter medicineAdapter;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private EditText etUnitCount;
    private RelativeLayout rlFollowUpDetail;
    private EditText dietEdit;
    private EditText adviceEdit;
    private EditText awardFeeInput;
    private EditText doctorRemarkEdit;
    private float changeRatio;
    private TextView gaoFangType;
    private TextView granulesButton;
    private EditText amountInput;
    private Intent editIntent = new Intent();
    private EditText capsuleDoseInput;
    private TextView recordText;
    /**
     * currentMedicinalType2 follows the packaging buttons: capsule buttons set capsule and plaster
     * buttons set plaster. Dialog cancel paths read it back to restore the type list selection.
     */
    private MedicinalType currentMedicinalType, currentMedicinalType2;
    private ServiceSelectDialog dialogHelper;
    private TextView commitClose;
    private TextView submitButton;
    private TextView doctorFeeText;
    private EditText etName;
    private EditText amountEdit2;
    private EditText beWriteInput;
    private EditText amountEdit;
    private EditText diagnosisEdit;
    private CheckBox cbMedicationPublic;
    /**
     * 0 means no existing special. The capsule A switch refuses to run when this is non-zero, and
     * the delete request sends this id.
     */
    private int specialId = 0;
    private TextView awardFeeText;
    private CheckBox awardCheckBox;
    private TextView editText;
    private LinearLayout bottomLayout;
    private TextView titleText;
    private TextView editButton;
    private LinearLayout contentLayout;
    private LinearLayout awardLayout;
    private ImageView clearImage;
    private int awardFee = 0;
    private int decoctState = 0;
    private RecyclerView medicineTypeRecyclerView;
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;
    private TextView yesDecocte;
    private PermissionHelper permissionHelper;
    /**
     * Set just before the delete request is sent, so it is already true when that request's
     * response arrives.
     */
    private boolean isDeleting = false;
    private boolean isEditMode;
    private TextView noDecocte;
    private View gaoFangBottom;
    private EditText medicineBase;
    private int maxDosage = 2999;
    private int startMake;
    private int maxDailyWeight;
    private TextView doseHintView;
    private String areaNo;
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();
    private boolean flag;
    private TextView teacherFeeText;
    /**
     * Reset to 1 on every packaging change that alters the list.
     */
    private int currentPage = 1;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private String handleTypeName;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching supplier kind clears the medicine list and area before the partner list is
            // reloaded for the new kind. Items picked under the old kind are never kept.
            case R.id.tv_medicinal_slices://中药饮片
                areaNo = "";
                dosageForm = "medicine";
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                // granulesButton takes the selected style in this "medicine" case and granules
                // takes it in the "granules" case; the two swap styles between the cases.
                granulesButton.setBackgroundResource(R.drawable.shape_back1_05);
                granulesButton.setTextColor(Color.WHITE);

                granules.setBackgroundResource(R.drawable.shape_prescription_gary);
                granules.setTextColor(getResources().getColor(R.color.black3));
                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.l("kind", "medicine");
                // Same endpoint for both kinds; only the "kind" parameter differs.
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);

                break;
            case R.id.tv_granules:
                areaNo = "";
                dosageForm = "granules";
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                granulesButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                granulesButton.setTextColor(getResources().getColor(R.color.black3));
                granules.setBackgroundResource(R.drawable.shape_back1_05);
                granules.setTextColor(Color.WHITE);
                HttpParams params2 = new HttpParams();
                params2.l("token", StoragePaths.authToken);
                params2.l("kind", "granules");
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params2, MedicineListBean.class, true, null);
                break;
            case R.id.tv_no_decoct://无药液
                noDecocte.setBackgroundResource(R.drawable.shape_login_btn);
                noDecocte.setTextColor(Color.WHITE);
                yesDecocte.setBackgroundResource(R.drawable.shape_prescription_gary);
                yesDecocte.setTextColor(mContext.getResources().getColor(R.color.black3));
                // The liquid choice sets the flag and the "y"/"n" code together. Both must change
                // as a pair.
                prescription.setLiquidFlag(false);
                prescription.setDecoctMedicine("n");
                detailData2.decoctMedicine = "n";
                break;
            case R.id.tv_yes_decoct://有药液
                yesDecocte.setBackgroundResource(R.drawable.shape_login_btn);
                yesDecocte.setTextColor(Color.WHITE);
                noDecocte.setBackgroundResource(R.drawable.shape_prescription_gary);
                noDecocte.setTextColor(mContext.getResources().getColor(R.color.black3));
                prescription.setLiquidFlag(true);
                prescription.setDecoctMedicine("y");
                detailData2.decoctMedicine = "y";

                break;
            case R.id.tv_select_pharmacy: {//选择药房
                // The map gets a single key "处方1", and only when medicines are selected. With an
                // empty list an empty map is sent.
                HashMap<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap = new HashMap<>();
                Intent intent = new Intent();
                String currentHandleTypeStr = "";
                if (TextUtils.isEmpty(currentHandleTypeStr)) {
                    if (prescription != null && prescription.getHandleType() != null) {
                        currentHandleTypeStr = prescription.getHandleType().toString();
                    }
                }
                List<MedicineListBean.DataBean> filteredPartnerList = new ArrayList<>();
                for (MedicineListBean.DataBean shop : partnerList) {
                    if (!TextUtils.isEmpty(shop.getHandleRange()) && shop.getHandleRange().contains(currentHandleTypeStr)) {
                        filteredPartnerList.add(shop);
                    }
                }
                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < selectedMedicines.size(); i++) {

                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        listBeanBean.setMedicineName(selectedMedicines.get(i).getName());
                        listBeanBean.setId(selectedMedicines.get(i).getId());
                        listBeanBean.setPrice(selectedMedicines.get(i).getPrice());
                        listBeanBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                        listBeanBean.setKind(selectedMedicines.get(i).getKind());
                        listBeanBean.setCnum(selectedMedicines.get(i).getCnum());
                        listBeans.add(listBeanBean);
                    }
                    medicineListMap.put("处方1", listBeans);
                }
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", areaNo);
                intent.putExtra("type", "");
                intent.putExtra("myState", "我的专方");
                // Reads the static doctor info, so this needs MainActivity.doctorInfo to be set.
                intent.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                intent.putExtra("pharmacy", (Serializable) partnerList);
                intent.putExtra("medicineList", medicineListMap);

                // Request code 10 marks the pharmacy result. Code 11 is used for every
                // AddMedicineActivity launch in this class.
                startActivityForResult(intent, 10);

                break;
            }


            case R.id.tv_capsule_a: {//胶囊
                // A non-empty "detail" extra makes the packaging buttons and list editing inert.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // Capsule A cannot be chosen once the special already has an id.
                if (specialId != 0){
                    return;
                }
                String medicineNames = prescription.getDecoctMedicine();
                if (selectedMedicines.size() > 0) {
                    // Going from "e" to "d" with medicines present needs a confirm that empties
                    // the list and both treatment inputs before the code changes.
                    if ("e".equals(medicineNames)) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(c_2 dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                detailData2.decoctMedicine = "d";
                                selectDecoctType(prescription.getDecoctMedicine());
                            }

                            @Override
                            public void onCancel(c_2 dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(c_2 dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                    applyMedicinalType(currentMedicinalType2);
                                } else {
                                    //全都没选药型
                                    if (prescription.getHandleType() != null) {
                                        medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(c_2 dialog) {
                                // This path switches to "d" but keeps the current list and sends
                                // it to the editor for re-checking under the new code.
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                currentMedicinalType2 = MedicinalType.capsule;
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                detailData2.decoctMedicine = "d";
                                selectDecoctType(prescription.getDecoctMedicine());

                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                // kind and changeRatio are passed only when handleTypeName is set
                                // and the supplier kind is granules.
                                if (!TextUtils.isEmpty(handleTypeName)) {
                                    intent.putExtra("MedicinalType", handleTypeName);
                                    if ("granules".equals(dosageForm)) {
                                        intent.putExtra("kind", "granules");
                                        intent.putExtra("changeRatio", changeRatio);
                                    }
                                }
                                // Unlike the plaster paths, the capsule path always passes areaNo
                                // and particlesType, whatever the title.
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                } else {
                    // With no medicines, capsule A switches directly, with no dialog and no editor
                    // launch.
                    currentMedicinalType2 = MedicinalType.capsule;
                    capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleA.setTextColor(Color.WHITE);
                    capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("d");
                    detailData2.decoctMedicine = "d";
                    updatePriceDisplay();
                }
                break;
            }
            case R.id.tv_capsule_b:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // With medicines present, capsule B switches straight to "e" without clearing the
                // list.
                if (selectedMedicines.size() != 0) {
                    currentMedicinalType2 = MedicinalType.capsule;
                    capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleB.setTextColor(Color.WHITE);
                    capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("e");
                    detailData2.decoctMedicine = "e";
                    updatePriceDisplay();
                } else {
                    boolean isPiece = false;
                    if (selectedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean bean : selectedMedicines) {
                            if (!bean.getUnit().equals("粒")) {
                                //有不是粒的药
                                isPiece = true;
                            }
                        }
                    }
                    if (isPiece) {
                        // Confirming clears the list and the treatment count but keeps
                        // treatmentPerInput.
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(c_2 dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                selectedMedicines.clear();
                                currentMedicinalType2 = MedicinalType.capsule;
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleB.setTextColor(Color.WHITE);
                                capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("e");
                                detailData2.decoctMedicine = "e";
                                selectDecoctType(prescription.getDecoctMedicine());
                            }

                            @Override
                            public void onCancel(c_2 dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                dialog.dismiss();
                                // On cancel the type list selection goes back to the last form,
                                // unless it is already capsule with code "d".
                                if (currentMedicinalType2 != null) {
                                    if (currentMedicinalType2.equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                            applyMedicinalType(currentMedicinalType2);
                                        }
                                    } else {
                                        medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                        applyMedicinalType(currentMedicinalType2);
                                    }
                                } else {
                                    if (prescription.getHandleType() != null) {
                                        if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                                            if (!prescription.getDecoctMedicine().equals("d")) {
                                                medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                applyMedicinalType(prescription.getHandleType());
                                            }
                                        } else {
                                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                            applyMedicinalType(prescription.getHandleType());
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else {
                        // With an empty list this branch applies "e" directly and refreshes the
                        // decoct UI.
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleB.setTextColor(Color.WHITE);
                        capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                        prescription.setDecoctMedicine("e");
                        detailData2.decoctMedicine = "e";
                        selectDecoctType(prescription.getDecoctMedicine());

                    }
                }

                break;

            case R.id.tv_plaster_b://切片膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // The per-package hint is shown only when no "prescriptionType" extra was given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    doseHintView.setText("(每包约20克)");
                    doseHintView.setVisibility(View.VISIBLE);
                } else {
                    doseHintView.setVisibility(View.GONE);
                }
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(c_2 dialog) {

                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }
                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(c_2 dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionB.setTextColor(Color.WHITE);
                            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("b");
                            detailData2.decoctMedicine = "b";
                            // Sliced and canned plaster are measured in grams: the unit count
                            // starts empty, the bottom row shows, and tapping the count routes
                            // back to onClick.
                            gaoFangType.setText("克");
                            gaoFangBottom.setVisibility(View.VISIBLE);
                            etUnitCount.setText("");
                            etUnitCount.setOnClickListener(AddSpecialActivity.this::onClick);
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            // areaNo and particlesType are omitted when editing an own template,
                            // so the editor works without an area.
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionB.setTextColor(Color.WHITE);
                    decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("b");
                    detailData2.decoctMedicine = "b";
                    gaoFangType.setText("克");
                    gaoFangBottom.setVisibility(View.VISIBLE);
                    etUnitCount.setText("");
                    etUnitCount.setOnClickListener(this);
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    updatePriceDisplay();
                }
                break;

            case R.id.tv_plaster_c://流浸膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    doseHintView.setText("(每包约20克)");
                    doseHintView.setVisibility(View.VISIBLE);
                } else {
                    doseHintView.setVisibility(View.GONE);
                }
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(c_2 dialog) {
                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }
                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(c_2 dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionC.setTextColor(Color.WHITE);
                            // Liquid extract is counted in packages with a fixed count of 1. The
                            // count is not clickable and the bottom row is hidden.
                            gaoFangType.setText("包");
                            etUnitCount.setText("1");
                            etUnitCount.setOnClickListener(null);
                            gaoFangBottom.setVisibility(View.GONE);
                            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("c");
                            detailData2.decoctMedicine = "c";
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            // This launch puts startMake after the optional extras; the order of
                            // extras has no effect.
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            intent.putExtra("startMake", startMake);
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionC.setTextColor(Color.WHITE);
                    gaoFangType.setText("包");
                    etUnitCount.setText("1");
                    etUnitCount.setOnClickListener(null);
                    gaoFangBottom.setVisibility(View.GONE);
                    decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("c");
                    detailData2.decoctMedicine = "c";
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    // Only the direct liquid-extract path refreshes the dosage display before the
                    // price.
                    refreshDosageDisplay(prescription.getHandleType());
                    updatePriceDisplay();
                }
                break;
            case R.id.tv_plaster_a://罐装膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // The hint is hidden for canned plaster; the keep-current path in the dialog shows
                // it again.
                doseHintView.setVisibility(doseHintView.GONE);
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(c_2 dialog) {
                            doseHintView.setVisibility(doseHintView.VISIBLE);
                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }

                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(c_2 dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionA.setTextColor(Color.WHITE);
                            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("a");
                            detailData2.decoctMedicine = "a";
                            gaoFangType.setText("克");
                            gaoFangBottom.setVisibility(View.VISIBLE);
                            etUnitCount.setText("");
                            etUnitCount.setOnClickListener(AddSpecialActivity.this);
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionA.setTextColor(Color.WHITE);
                    decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    gaoFangType.setText("克");
                    etUnitCount.setText("");
                    gaoFangBottom.setVisibility(View.VISIBLE);
                    etUnitCount.setOnClickListener(this);
                    decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("a");
                    detailData2.decoctMedicine = "a";
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    updatePriceDisplay();
                }
                break;
            case R.id.et_pills_g:
                // Type bhoney uses a count dialog; every other type uses the dose dialog for the
                // current type.
                if (MedicinalType.bhoney.equals(currentMedicinalType)) {
                    showCountDialog();
                } else {
                    showDoseDialog(currentMedicinalType);
                }
                break;
            case R.id.et_medicine_ml:
                showLiquidVolumeDialog();
                break;
            case R.id.et_medicine_bhoney:
                showHoneyDoseDialog();
                break;
            case R.id.et_taboo_select:
                KeyboardUtils.hideCurrentKeyboard(this);
                showTabooPeriodDialog();
                break;

            case R.id.ll_medication_special:
            case R.id.cb_medication_up: {
                // The click has already toggled the box, so this only mirrors its state into
                // isPublic as "y" or "n". Clicking the row runs the same code.
                if (cbMedicationPublic.isChecked()) {
                    cbMedicationPublic.setChecked(true);
                    detailData2.isPublic = "y";
                } else {
                    cbMedicationPublic.setChecked(false);
                    detailData2.isPublic = "n";
                }
                break;
            }
            case R.id.et_use_medicine_time: {
                KeyboardUtils.hideCurrentKeyboard(this);
                // With no service dialog built, a toast says there are no options.
                if (dialogHelper != null) {
                    KeyboardUtils.hideKeyboardFromView(treatmentPerInput, mContext);
                    dialogHelper.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            }
            case R.id.tv_toolbar_right:
                DialogUtils.showBottomContentDialog(this, "编辑", null, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                        // The only action offered is delete, behind a second confirm.
                        DialogUtils.showConfirmDialog(mContext, "确定要删除该专方吗?", "删除", "不删除", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(c_2 dialog) {
                                isDeleting = true;
                                HttpParams params = new HttpParams();
                                params.e("id", specialId);
                                getDataFromServer("https://app.example:8443/api/doctor/zf/template/delete", params, BaseStringResponse.class, false, null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(c_2 dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        // Closing the menu without choosing hides close and submit again.
                        isEditMode = false; // 退出编辑模式
                        commitClose.setVisibility(View.GONE); // 隐藏“关闭”按钮
                        submitButton.setVisibility(View.GONE); // 隐藏提交按钮
                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String value) {
                        // Choosing edit unlocks the text fields, shows "保存", and swaps the fee
                        // label for the fee input.
                        isEditMode = false;
                        commitClose.setVisibility(View.VISIBLE); // 显示“关闭”按钮
                        submitButton.setVisibility(View.VISIBLE); // 显示提交按钮
                        submitButton.setText("保存");
                        etName.setEnabled(true);
                        diagnosisEdit.setEnabled(true);
                        beWriteInput.setEnabled(true);
                        amountEdit2.setEnabled(true);
                        clearImage.setEnabled(true);
                        etUsage.setEnabled(true);
                        awardFeeInput.setBackgroundResource(R.drawable.shape_f5f5_4dp);
                        awardFeeInput.setEnabled(true);
                        dietEdit.setEnabled(true);
                        adviceEdit.setEnabled(true);
                        doctorRemarkEdit.setEnabled(true);
                        dialog.dismiss();
                        editText.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        amountEdit2.setVisibility(View.GONE);
                        awardFeeInput.setVisibility(View.VISIBLE);
                        awardFeeText.setVisibility(View.GONE);
                        doctorFeeText.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_commit_prescription://提交处方
                // Verification is checked first; after that the stored role must be "doctor" or
                // "selfd". An empty role skips the role check.
                if (AuthUtils.isNotVerified(MainActivity.doctorInfo, AddSpecialActivity.this)) {
                    return;
                }
                String workRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                if (!TextUtils.isEmpty(workRole)) {
                    if (!"doctor".equals(workRole) && !"selfd".equals(workRole)) {
                        ToastUtils2.showToast(getString(R.string.title_not_Authentication));
                        return;
                    }
                }
                savePrescription();
                break;

            case R.id.tv_commit_close:
                // Closing edit mode hides the controls and fee input but leaves the fields'
                // enabled state as it is.
                isEditMode = false; // 退出编辑模式
                editText.setVisibility(View.VISIBLE);
                commitClose.setVisibility(View.GONE); // 隐藏“关闭”按钮
                submitButton.setVisibility(View.GONE); // 隐藏提交按钮

                amountEdit2.setVisibility(View.GONE);
                awardFeeInput.setVisibility(View.GONE);
                awardFeeText.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_edit_medicine_list://处方列表编辑按钮
            {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // Editing the list needs a handle type. The type list is highlighted and message 1
                // is queued for 2000 ms later.
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineTypeRecyclerView.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    ToastUtils2.showToast("请选择处方剂型");
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }

                editIntent = new Intent(mContext, AddMedicineActivity.class);
                // Plaster also needs a packaging code before the editor opens.
                if (prescription.getHandleType() == MedicinalType.plaster) {
                    if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    editIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                    if (prescription.getDecoctMedicine().equals("b")) {
                        // timeShow and numG are passed only for sliced plaster.
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            editIntent.putExtra("timeShow", prescription.getTimeShow());
                        }
                        if (selectedMedicines.size() > 0) {
                            // Only kinds "0" and "5" count toward numG. It is sent only for sliced
                            // plaster and only when the list is not empty, so otherwise the editor
                            // gets no numG extra.
                            int allAuxMedicine = 0;
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                    // The cast is applied to each running sum, so any fractional
                                    // part is dropped at every step. For example, 12.5 then 7.8
                                    // gives 12 and then 19, not 20.3.
                                    allAuxMedicine = (int) (allAuxMedicine + selectedMedicines.get(i).getMedicinalNum());
                                }
                            }
                            editIntent.putExtra("numG", allAuxMedicine);
                        }


                    }

                }


                // 移除 kind 为 "7" 的药材
                if (!"b".equals(prescription.getDecoctMedicine())) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (!TextUtils.isEmpty(selectedMedicines.get(i).getKind()) && selectedMedicines.get(i).getKind().equals("7")) {
                            selectedMedicines.remove(i);
                            // Removing an item shifts the later items left, so the scan restarts
                            // from index 0 (i becomes 0 after i++). Adjacent kind "7" entries are
                            // therefore not skipped. Each removal rescans the whole list.
                            i = -1;
                        }
                    }
                }

                editIntent.putExtra("myState", "我的专方");
                // Teabag passes maxDailyWeight as "startMake"; all other types pass startMake.
                if (MedicinalType.teabag == prescription.getHandleType()) {
                    editIntent.putExtra("startMake", maxDailyWeight);
                } else {
                    editIntent.putExtra("startMake", startMake);
                }
                editIntent.putExtra("medicineList", (Serializable) selectedMedicines);
                editIntent.putExtra("prescriptionRequest", prescription);
                editIntent.putExtra("addType", "openToday");
                if (!TextUtils.isEmpty(handleTypeName)) {
                    editIntent.putExtra("MedicinalType", handleTypeName);
                    if ("granules".equals(dosageForm)) {
                        editIntent.putExtra("kind", "granules");
                        editIntent.putExtra("changeRatio", changeRatio);
                    }
                }
                // As in the plaster paths, area data is left out when editing an own template.
                if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                    editIntent.putExtra("areaNo", areaNo);
                    editIntent.putExtra("particlesType", "药材库");
                }

                startActivityForResult(editIntent, 11);
                break;
            }//处方列表编辑按钮
            case R.id.iv_specifications: {
                //点击规定跳转到相应页面
                Intent intent = new Intent(this, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                // The kinds list is passed as it is, including when it was never loaded.
                bundle.putSerializable("mapKind", (Serializable) (prescriptionKindsList));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.cb_follow_up_list: {
                // In edit mode the box cannot be toggled; it is forced back to match whether
                // secondKind is "teacher".
                if (isEditMode) {
                    if ("teacher".equals(detailData2.secondKind)) {
                        awardCheckBox.setChecked(true);
                    } else {
                        awardCheckBox.setChecked(false);
                    }
                } else {
                    if (awardCheckBox.isChecked()) {
                        awardCheckBox.setChecked(true);
                        // secondKind becomes "teacher" as soon as the box is checked, before the
                        // dialog is answered. Confirm shows the fee rows and dismiss hides them.
                        detailData2.secondKind = "teacher";
                        DialogUtils.showMessageDialog(this, "two", "    云杏诊所在充分了解医生合理需求后推出的“老师专方”，具有以下特点:\n\n1、适用对象。有一定数量学生的医生。\n\n2、相关收益。您可以从专方总服务费中设置学生的专方服务费金额，学生在使用时会获得收益，您也可获得相应收益。\n\n3、平台保密。平台将严格为您保守专方秘密，只有您与您的学生可用，且学生无法看到全部药材也无法看到药材克数。此外平台上除药师(仅可见药材明细，不可见专方名)外其他人均看不到该专方。", new DialogUtils.ConfirmDismissListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                rlFollowUpDetail.setVisibility(View.VISIBLE);
                                awardLayout.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                rlFollowUpDetail.setVisibility(View.GONE);
                                awardLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Unchecking resets the fee to 0, clears the input and secondKind, and
                        // shows "¥0.00".
                        awardCheckBox.setChecked(false);
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                        awardFee = 0;
                        awardFeeInput.setText("");
                        detailData2.secondKind = "";
                        teacherFeeText.setText("¥" + "0.00");
                    }
                    break;
                }
                break;
            }
            case R.id.gaoFang_et:
                showPlasterDoseDialog();
                break;
            default:
                break;
        }

    }




    /**
     * Delivered on the main thread, because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper helper) {
        // prepare() runs before getMedicineList(); keep that order when reading data from the
        // helper.
        helper.prepare();
        // The event carries the whole new list, not a change: both local lists are emptied and
        // selectedMedicines is rebuilt only from the helper's list.
        allMedicines2.clear();
        selectedMedicines.clear();

        List<GetAllMedicineResponse.DataBean> returnedMedicines = helper.getMedicineList();

        // 更新处方表数据
        selectedMedicines.addAll(returnedMedicines);
        medicineRecyclerView.setVisibility(View.VISIBLE);
        // Submit is enabled only when the name is non-blank. An empty list with a name never
        // reaches here, because this runs only on a returned list.
        if (!TextUtils.isEmpty(etName.getText().toString().trim()) && etName.getText().toString().trim().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_home_status);
        }
        medicineAdapter.notifyDataSetChanged();
        // Any capsule dose entered for the old list is cleared once the list changes.
        if (!TextUtils.isEmpty(capsuleDoseInput.getText().toString().trim())) {
            capsuleDoseInput.setText("");
        }
        // With no handle type set, the first equals call throws and the empty catch swallows it.
        // That also skips copying timeShow from the helper.
        try {
            if (prescription.getHandleType().equals(MedicinalType.honey) ||
                    prescription.getHandleType().equals(MedicinalType.wbolus) ||
                    prescription.getHandleType().equals(MedicinalType.ebolus) ||
                    prescription.getHandleType().equals(MedicinalType.hbolus)
            ) {
                // Honey and the three bolus types lose their treatment count whenever the medicine
                // list is replaced, so the count has to be entered again.
                prescription.setTreatmentNum(0);
            }
            if (!TextUtils.isEmpty(helper.getTimeShow())) {
                prescription.setTimeShow(helper.getTimeShow());
            }
        } catch (Exception e) {
        }
        // The dosage display is refreshed before the totals are recalculated, so the totals see
        // the new list and dosage state.
        refreshDosageDisplay(currentMedicinalType);
        calculateOrderTotals();

        // This runs last, after the totals are recalculated.
        EventBus.c().r(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper must be created before any permission request returns.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_special, R.string.title_add_special);
    }
}
