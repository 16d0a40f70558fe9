package com.misarel.android.view.home.consilia;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.medical.MedicalRecordDetailsResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.IndicatorSeekBar;
import java.io.Serializable;
import java.util.List;

/**
 * Screen for creating or editing a case record. Clicks choose the dosage form, and each form sets
 * its own decoctMedicine code: "d"/"e" for capsules, "a"/"b"/"c" for plaster packaging, "y"/"n"
 * for decoction. They also lead to the medicine, template and account pickers.
 */
public class AddConsiliaActivity extends BaseUploadFileActivity implements View.OnClickListener {

    /**
     * Request codes keep the results apart in onActivityResult: 11 for the medicine editor, 10 for
     * templates and 15 for account selection.
     */
    private static final int REQUEST_UPDATE_MEDICINE = 11;
    private static final int REQUEST_SELECT_TEMPLATE = 10;
    private static final int REQUEST_SELECT_ACCOUNT = 15;

    private TextView prescriptionNameView;
    private LinearLayout consultDateLayout;

    private RecyclerView medicineRecycler;

    private PrescriptionContentAdapter medicineAdapter2;
    private List<GetAllMedicineResponse.DataBean> medicineList;

    private TextView toastView;

    private SelectDialog dialog;
    private LinearLayout container;

    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private String memberNo;
    private TextView noteText;
    /**
     * The type that the prescription dialogs fall back to when the user declines a switch. It is
     * checked before the prescription's own handle type.
     */
    private MedicinalType medicinalType;

    private MedicineTypeAdapter medicineAdapter;

    private TextView capsuleAView;
    private TextView capsuleBView;
    private TextView decoctAView;
    private TextView decoctBView;
    private TextView decoctButtonC;
    private View contentView;
    private TextView gaoFangTypeView;
    private EditText quantityEdit;
    private EditText takeEdit;
    private TextView doseUnitView;
    private TextView decoctYesView;
    private TextView decoctNoView;

    private CheckBox cbSaveTemplate;
    private String diagnosisText;
    private ServiceSelectDialog serviceDialog;
    /**
     * Time of the last accepted click, used by the 500 ms debounce in onClick.
     */
    private long lastClickTime;

    /**
     * True only once a delete request has been sent.
     */
    private boolean deleteRequested = false;

    /**
     * Decides whether addPrescription appends to the current items or creates a new prescription.
     */
    private boolean hasItems = false;
    private MedicalRecordDetailsResponse.DataBean medicalRecord;
    private String addConsiliaUrl = "https://app.clinic.example:8443/api/consilia/addConsilia";

    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText ageEdit;
    private EditText diagnosisEdit;
    private String pendingText;
    private EditText otherEdit;

    private TextView cycleUnitText;
    private TextView summaryText;
    private IndicatorSeekBar colorSeekBar;
    private List<String> exampleList;


    /**
     * Single click handler for every view on this screen, behind a 500 ms debounce.
     */
    @Override
    public void onClick(View v) {

        // Debounce: a click within 500 ms of the last accepted click is dropped. lastClickTime
        // moves only on accepted clicks, so taps at 0, 300 and 600 ms run at 0 and 600 only.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.addPrescription:
                // With existing items the prescription is appended to. Otherwise a new one is
                // created.
                if (hasItems) {
                    appendPrescription();
                    break;
                }
                createPrescription();
                break;
            case R.id.tv_select_account:
            case R.id.iv_account_icon:
                Intent intent2 = new Intent(AddConsiliaActivity.this, UserActivity.class);
                intent2.putExtra("userType", "新建医案页面跳转");
                // This result comes back under the literal request code 9665, not one of the
                // constants above.
                startActivityForResult(intent2, 9665);
                break;
            case R.id.iv_use_medicine_time://用药时间
            case R.id.et_use_medicine_time:
                if (serviceDialog != null) {
                    // The keyboard is hidden before the dialog opens, so it does not cover the
                    // options.
                    KeyboardUtils.hideKeyboardFromView(takeEdit, mContext);
                    serviceDialog.show();
                } else {
                    // Without a prepared service dialog there is nothing to choose, so only a
                    // toast is shown.
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            case R.id.et_sex://性别
                chooseGender();
                break;
            case R.id.tv_select_user:
                // An unverified doctor goes only through AuthUtils.checkAuth, and the account
                // picker never opens for them. A null status opens nothing.
                DoctorStatus doctorStatus = MainActivity.doctorInfo.getStatusX();
                if (doctorStatus != null) {
                    if ("未认证".equals(doctorStatus.getChName())) {
                        // The return ends onClick when checkAuth reports true. When it reports
                        // false, the switch simply breaks.
                        if(AuthUtils.checkAuth(MainActivity.doctorInfo,this))return;
                    }else {
                        intent2 = new Intent(mContext,AccountSelectActivity.class);
                        intent2.putExtra("memberNo",memberNo);
                        startActivityForResult(intent2, REQUEST_SELECT_ACCOUNT);
                    }
                }
                break;
            case R.id.et_taboo_select://禁忌
            case R.id.iv_taboo_select:
                chooseTaboo();
                break;
            case R.id.ll_consult_date:
                hideKeyBoard(consultDateLayout);
                showDatePicker();
                break;

            case R.id.et_medicine_ml://剂量
                chooseDose();
                break;

            case R.id.et_pills_g://剂量
                chooseTreatmentDays();
                break;
            case R.id.tv_age_type://年龄单位
                chooseAgeUnit();
                break;

            case R.id.tv_capsule_a:
                if (medicineList.size() > 0) {
                    // Only a list built under capsule mode "e" is cleared when moving to "d". A
                    // list from any other type is kept, and the user is only asked whether to
                    // switch.
                    if ("e".equals(prescription.getDecoctMedicine())) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                // Clearing before the switch means no "e" item carries over into
                                // mode "d". The adapter is refreshed at once so the list matches.
                                medicineList.clear();
                                medicineAdapter2.notifyDataSetChanged();
                                alertDialog.dismiss();
                                capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleAView.setTextColor(Color.WHITE);
                                noteText.setVisibility(View.VISIBLE);

                                container.setVisibility(View.VISIBLE);
                                doseUnitView.setVisibility(View.VISIBLE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                updateForMedicinalType(MedicinalType.capsule);

                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {

                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        // The first label, "不切换", is wired to onConfirm and the second, "切换", to
                        // onCancel. So onConfirm keeps the previous type and onCancel performs the
                        // switch to capsule A and opens the medicine editor.
                        DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                if (medicinalType != null) {
                                    medicineAdapter.setSelectedName(medicinalType.getChName());
                                    applyMedicinalType(medicinalType);
                                } else if (prescription.getHandleType() != null) {
                                    medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    applyMedicinalType(prescription.getHandleType());
                                }
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {

                                capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleAView.setTextColor(Color.WHITE);
                                noteText.setVisibility(View.VISIBLE);

                                container.setVisibility(View.VISIBLE);
                                doseUnitView.setVisibility(View.VISIBLE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setHandleType(MedicinalType.capsule);
                                prescription.setDecoctMedicine("d");
                                updateForMedicinalType(MedicinalType.capsule);
                                Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                // The cast requires the list's runtime class to implement
                                // Serializable. Otherwise it throws ClassCastException before the
                                // editor opens.
                                intent.putExtra("medicineList", (Serializable) medicineList);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("memberNo", memberNo);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", MedicinalType.capsule.getChName());
                                startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }

                } else {
                    // With an empty list nothing can be lost, so capsule "d" is applied without a
                    // prompt.
                    capsuleAView.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleAView.setTextColor(Color.WHITE);
                    noteText.setVisibility(View.VISIBLE);
                    doseUnitView.setVisibility(View.VISIBLE);

                    container.setVisibility(View.VISIBLE);
                    prescription.setHandleType(MedicinalType.capsule);
                    capsuleBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("d");
                    updateForMedicinalType(MedicinalType.capsule);
                }

                break;
            case R.id.tv_capsule_b:
                if (medicineList.size() > 0) {
                    boolean isLiquid = false;
                    if (medicineList.size() > 0) {
                        for (GetAllMedicineResponse.DataBean bean : medicineList) {
                            // Any item whose unit is not "粒" forces the clear-list prompt, and a
                            // single such item is enough. When every item is counted in "粒", the
                            // list is kept and the mode changes directly.
                            if (!bean.getUnit().equals("粒")) {
                                isLiquid = true;
                            }
                        }
                    }
                    if (isLiquid) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                // Confirming clears the list and switches to capsule mode "e",
                                // which hides the note, dose unit and container views.
                                medicineList.clear();
                                medicineAdapter2.notifyDataSetChanged();
                                alertDialog.dismiss();
                                noteText.setVisibility(View.GONE);
                                capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleBView.setTextColor(Color.WHITE);
                                doseUnitView.setVisibility(View.GONE);
                                container.setVisibility(View.GONE);
                                capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("e");
                                updateForMedicinalType(MedicinalType.capsule);

                            }

                            @Override
                            public void onCancel(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                // On "不继续" the earlier type is re-applied, except when it was
                                // capsule with code "d", which is left as it is. medicinalType
                                // takes priority over the prescription's handle type.
                                if (medicinalType != null) {
                                    if (medicinalType.equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineAdapter.setSelectedName(medicinalType.getChName());
                                            applyMedicinalType(medicinalType);
                                        }
                                    } else {
                                        medicineAdapter.setSelectedName(medicinalType.getChName());
                                        applyMedicinalType(medicinalType);
                                    }
                                } else if (prescription.getHandleType() != null) {
                                    if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                            applyMedicinalType(prescription.getHandleType());
                                        }
                                    } else {
                                        medicineAdapter.setSelectedName(prescription.getHandleType().getChName());
                                        applyMedicinalType(prescription.getHandleType());
                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleBView.setTextColor(Color.WHITE);
                        noteText.setVisibility(View.GONE);

                        container.setVisibility(View.GONE);
                        doseUnitView.setVisibility(View.GONE);
                        capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                        prescription.setDecoctMedicine("e");
                        updateForMedicinalType(MedicinalType.capsule);
                    }

                } else {
                    // With an empty list, capsule "e" is applied directly, with the same hidden
                    // views as after a confirmed clear.
                    capsuleBView.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleBView.setTextColor(Color.WHITE);

                    container.setVisibility(View.GONE);
                    noteText.setVisibility(View.GONE);
                    doseUnitView.setVisibility(View.GONE);
                    capsuleAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("e");
                    updateForMedicinalType(MedicinalType.capsule);
                }

                break;
            case R.id.ll_tv_treatment_effect_type_show: {
                // Does nothing until the selection dialog has been created.
                if (dialog != null) {
                    dialog.show();
                }
            }
            break;
            case R.id.tv_no_decoct://不代煎
                // Decoct choice needs a handle type first. Without one, the hint view is shown and
                // message 1 is posted to the handler after 2000 ms, and the rest of the click is
                // skipped.
                if (prescription.getHandleType() == null) {
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                decoctNoView.setBackgroundResource(R.drawable.shape_login_btn);
                decoctNoView.setTextColor(Color.WHITE);
                decoctYesView.setBackgroundResource(R.drawable.shape_prescription_gary);
                decoctYesView.setTextColor(mContext.getResources().getColor(R.color.black3));

                // decoctMedicine holds one code whose meaning depends on the handle type. Writing
                // "n" here replaces any capsule or plaster code, so those types must be chosen
                // again before the medicine editor opens.
                prescription.setLiquidFlag(false);
                prescription.setDecoctMedicine("n");
                break;

            case R.id.tv_yes_decoct://代煎
                if (prescription.getHandleType() == null) {
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                decoctYesView.setBackgroundResource(R.drawable.shape_login_btn);
                decoctYesView.setTextColor(Color.WHITE);
                decoctNoView.setBackgroundResource(R.drawable.shape_prescription_gary);
                decoctNoView.setTextColor(mContext.getResources().getColor(R.color.black3));
                // Writing "y" replaces any capsule ("d"/"e") or plaster ("a"/"b"/"c") code in the
                // same field, just as "n" does.
                prescription.setLiquidFlag(true);
                prescription.setDecoctMedicine("y");

                break;
            case R.id.tv_plaster_a:
                if (medicineList.size() > 0) {
                    // Button order matches the capsule dialog: onConfirm ("不切换") restores the
                    // earlier type, and onCancel ("切换") switches to plaster packaging "a" and
                    // opens the medicine editor.
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {

                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();

                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            // medicinalType becomes plaster here, so a later onConfirm from
                            // another plaster dialog restores nothing; those dialogs skip
                            // applyMedicinalType for plaster.
                            medicinalType = MedicinalType.plaster;
                            decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctAView.setTextColor(Color.WHITE);
                            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("a");
                            // Packaging "a" starts with an empty quantity that the user fills in
                            // through the click listener attached below.
                            quantityEdit.setText("");

                            contentView.setVisibility(View.VISIBLE);
                            gaoFangTypeView.setText("克");
                            quantityEdit.setOnClickListener(AddConsiliaActivity.this);
                            // Order matters for what updateForMedicinalType sees: here it receives
                            // the handle type held before plaster is set on the next line.
                            updateForMedicinalType(prescription.getHandleType());

                            prescription.setHandleType(MedicinalType.plaster);
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctAView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctAView.setTextColor(Color.WHITE);
                    decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("a");
                    quantityEdit.setText("");

                    contentView.setVisibility(View.VISIBLE);
                    gaoFangTypeView.setText("克");
                    prescription.setHandleType(MedicinalType.plaster);
                    quantityEdit.setOnClickListener(AddConsiliaActivity.this);
                    updateForMedicinalType(prescription.getHandleType());
                }

                break;
            case R.id.tv_plaster_b:
                if (medicineList.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {
                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            medicinalType = MedicinalType.plaster;
                            decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctBView.setTextColor(Color.WHITE);
                            prescription.setHandleType(MedicinalType.plaster);
                            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("b");
                            // Packaging "b" and "c" fix the quantity at "1" in "包" and remove the
                            // click listener so it cannot be changed. Packaging "a" clears it,
                            // uses "克" and re-attaches the listener.
                            contentView.setVisibility(View.GONE);
                            gaoFangTypeView.setText("包");
                            quantityEdit.setText("1");
                            quantityEdit.setOnClickListener(null);
                            updateForMedicinalType(prescription.getHandleType());
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });


                } else {
                    decoctBView.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctBView.setTextColor(Color.WHITE);
                    decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctButtonC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctButtonC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("b");
                    contentView.setVisibility(View.GONE);
                    gaoFangTypeView.setText("包");
                    quantityEdit.setText("1");
                    prescription.setHandleType(MedicinalType.plaster);
                    quantityEdit.setOnClickListener(null);
                    updateForMedicinalType(prescription.getHandleType());

                }

                break;
            case R.id.tv_plaster_c:
                if (medicineList.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            if (medicinalType != null) {
                                medicineAdapter.setSelectedName(medicinalType.getChName());
                            }
                            if (medicinalType != null && !medicinalType.equals(MedicinalType.plaster)) {
                                applyMedicinalType(medicinalType);
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            medicinalType = MedicinalType.plaster;
                            decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctButtonC.setTextColor(Color.WHITE);
                            prescription.setHandleType(MedicinalType.plaster);
                            decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("c");
                            contentView.setVisibility(View.GONE);
                            gaoFangTypeView.setText("包");
                            quantityEdit.setText("1");
                            quantityEdit.setOnClickListener(null);
                            updateForMedicinalType(prescription.getHandleType());
                            Intent intent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) medicineList);
                            intent.putExtra("memberNo", memberNo);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            intent.putExtra("MedicinalType", MedicinalType.plaster.getChName());
                            startActivityForResult(intent, REQUEST_UPDATE_MEDICINE);
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctButtonC.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctButtonC.setTextColor(Color.WHITE);
                    decoctBView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctBView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctAView.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctAView.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("c");
                    contentView.setVisibility(View.GONE);
                    gaoFangTypeView.setText("包");
                    quantityEdit.setText("1");
                    quantityEdit.setOnClickListener(null);
                    prescription.setHandleType(MedicinalType.plaster);
                    updateForMedicinalType(prescription.getHandleType());

                }

                break;
            case R.id.gaoFang_et://剂量数
                chooseQuantity();

                break;
            case R.id.tv_medical_record:
                confirmPrescription();
                break;
            case R.id.tv_toolbar_right:

                // Deletion is offered only when diagnosisText is "upMedical". In every other mode
                // this button does nothing.
                if (diagnosisText.equals("upMedical")) {//删除
                    DialogUtils.showAlertDialog(mContext, "确认删除数据吗？", "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            HttpParams params = new HttpParams();
                            params.put("recordNo", medicalRecord.recordNo);
                            // The flag is set before the request is sent, so the shared response
                            // path can tell this delete apart from other requests.
                            deleteRequested = true;
                            getDataFromServer("https://app.clinic.example:8443/api/consilia/delete", params, BaseResponse.class, true, null);
                        }

                        @Override
                        public void onCancel(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

                }
                break;
            case R.id.ll_check_save_appointment1:
                DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        // Resets the window to hidden keyboard with resize, so the keyboard opened
                        // by the edit dialog does not stay up after cancel.
                        AddConsiliaActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onEditConfirm(AlertDialog alertDialog, String content) {
                        // A blank or whitespace-only name unchecks the save box and sets isSave to
                        // "n" instead of saving. The soft-input mode is reset on both paths before
                        // dismissing.
                        if (content.trim().length() == 0) {
                            cbSaveTemplate.setChecked(false);
                            prescription.setIsSave("n");
                            ToastUtils2.showToast("请输入处方名称");
                        } else {
                            prescriptionNameView.setText(content.toString());
                            saveAsTemplate();
                        }
                        AddConsiliaActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        alertDialog.dismiss();
                    }
                });

                break;
            case R.id.tv_edit_medicine_list://编辑药材
                // A String never equals the enum value, so only the null check decides whether the
                // hint is shown.
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                Intent addIntent = new Intent(AddConsiliaActivity.this.mContext, AddMedicineActivity.class);
                // Only capsule and plaster add a decoctMedicine extra. Other handle types open the
                // editor without one.
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                    // For capsules, decoctMedicine must be "d" or "e". Any other code, including
                    // "y"/"n" left by the decoct buttons, blocks the editor until a capsule type
                    // is picked again.
                    if (!(prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e"))) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }

                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    // For plaster, decoctMedicine must be "a", "b" or "c". A capsule or decoct
                    // code left over from an earlier choice is rejected here.
                    if (!(prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c"))) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    addIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }
                addIntent.putExtra("medicineList", (Serializable) medicineList);
                addIntent.putExtra("prescriptionRequest", prescription);
                addIntent.putExtra("addType", "openToday");
                addIntent.putExtra("memberNo", memberNo);
                // Always true at this point, since a null handle type returned earlier.
                if (prescription.getHandleType() != null) {
                    addIntent.putExtra("MedicinalType", prescription.getHandleType().getChName());
                }
                startActivityForResult(addIntent, REQUEST_UPDATE_MEDICINE);
                break;
            case R.id.tv_prescription_template://处方模板
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineRecycler.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    toastView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }
                // The template picker gets the same capsule and plaster checks as the medicine
                // editor, and its result returns under REQUEST_SELECT_TEMPLATE.
                Intent intent = new Intent(AddConsiliaActivity.this.mContext, PrescriptionTemplateActivity.class);
                if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("d") || prescription.getDecoctMedicine().equals("e"))) {
                        ToastUtils2.showToast("请选择胶囊类型");
                        return;
                    }

                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }

                if (prescription.getHandleType().equals(MedicinalType.plaster)) {

                    if (prescription.getDecoctMedicine() == null) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    if (!(prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c"))) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }

                    intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                }
                intent.putExtra("medicineList", (Serializable) medicineList);
                intent.putExtra("memberNo", memberNo);
                // "type" and "handlerType" both carry the enum's toString value, not its Chinese
                // name.
                intent.putExtra("type", prescription.getHandleType().toString());
                intent.putExtra("handlerType", prescription.getHandleType().toString());
                intent.putExtra("prescriptionRequest", prescription);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
                break;


            default:
                break;

        }

    }
}
