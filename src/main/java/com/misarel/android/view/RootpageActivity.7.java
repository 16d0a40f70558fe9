package com.misarel.android.view;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionListAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.SelectMenuPopup;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.AudioRecorderButton;
import com.misarel.android.widget.FollowUpFormView;
import com.misarel.android.widget.MedicalRecordViews;
import com.misarel.android.widget.PatientFormViews;
import com.misarel.android.widget.PrescriptionPanel;
import com.misarel.android.widget.PrescriptionView;
import com.misarel.android.widget.ServiceSelectDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity hosts the patient form, medical record, prescription list, follow-up form and
 * advice panel, and acts as the listener for all of them. The setup below wires each part to it.
 */
public class RootpageActivity extends BaseUploadFileActivity implements PatientFormViews.OnFormActionListener, MedicalRecordViews.MedicalRecordListener, PrescriptionView.PrescriptionAddListener, FollowUpFormView.FollowUpFormListener, PrescriptionPanel.OnPanelClickListener, View.OnClickListener {

    /**
     * This single Intent is reused for several launches. Extras put for one screen stay on it when
     * a later launch reuses this field instead of building a new Intent.
     */
    private Intent intent = new Intent();
    /**
     * This list holds the picture grid tiles: picture paths first, then the "添加" tile, then the
     * "示例" tile. The "添加" tile is missing when the grid is full. The code below assumes "示例" is
     * the last entry.
     */
    private List<String> actionLabels = new ArrayList<>();
    private PrescriptionListAdapter prescriptionAdapter2;
    private EditablePictureAdapter tagAdapter;
    private ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    public List<GetAllMedicineResponse.DataBean> medicineList2 = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKinds;
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> kindMoneyMap = new HashMap<>();
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private List<VoucherResponse.DataBean> vouchers = new ArrayList<>();
    private List<VoucherResponse.DataBean> selectedVouchers = new ArrayList<>();
    private String eyeImgPath = "";
    /**
     * This is updated on every scroll event from the scroll view listener.
     */
    private int scrollY = 0;
    private PermissionHelper dialogHelper;
    private float discountRate;
    private float changeRatio;

    private MedicalRecordViews classicalView;
    private PrescriptionView bindingHolder;
    private FollowUpFormView detailViews;
    private PatientFormViews formViews;
    private NestedScrollView scrollView;
    private TextView clearButton;
    private TextView secondaryText;
    private PrescriptionPanel adviceViews;
    private ServiceSelectDialog serviceSelectDialog;
    private SelectMenuPopup dropDownPopup;

    /**
     * This type is shared between the handlers and their dialog callbacks. A confirm or cancel
     * handler reads whatever value was stored here when it runs, not the value from when the
     * dialog opened.
     */
    private MedicinalType currentHandleType;
    private boolean keyboardDismissed;

    private int prescriptionIndex;
    /**
     * dirtyIds and counter are always cleared together right before setupPercentOptions and
     * refreshPrescriptionView run. Keep that order when adding new triggers that change totals.
     */
    private List<String> dirtyIds = new ArrayList<>();

    private String extraText = "";
    private List<String> imageUrls = new ArrayList<>();
    private int pickTarget = 0;

    private String adviceVoice = "";
    private String partnerNo = "";
    private int minAudioWidth;
    private int maxAudioWidth;

    private String medicinalType;
    private String caseNo;
    private String kind;
    private Integer finalInquiryId;
    private int ageMonth;
    private String memberNo;
    private int counter = 0;

    /**
     * This must run after the views and adapters are assigned, since every listener is set on them
     * directly.
     */
    private void setupListeners() {
        formViews.setListener(this);
        classicalView.setListener(this);
        bindingHolder.setListener(this);
        detailViews.setListener(this);
        adviceViews.setListener(this);
        clearButton.setOnClickListener(this);
        tagAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                if ("添加".equals(actionLabels.get(position))) {
                    // When the signed-in doctor is this order's teacher, picture adding is
                    // blocked. Removal and dosage form changes are blocked the same way below.
                    if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                        return;
                    }
                    KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);

                    // A true result from the auth check stops the picker from opening.
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, RootpageActivity.this)) return;
                    // Ten entries means eight pictures plus the "添加" and "示例" tiles, which is the
                    // limit the toast reports.
                    if (actionLabels.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    }
                    pickTarget = 0;
                    showChoosePicDialog();
                } else if ("示例".equals(actionLabels.get(position))) {
                    intent.setClass(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // Pictures come before both marker tiles, so the tapped adapter position is
                    // also the index into this list once the markers are removed.
                    ArrayList<String> photopath = new ArrayList<>();
                    photopath.addAll(actionLabels);
                    photopath.remove("添加");
                    photopath.remove("示例");
                    intent.setClass(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", photopath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                    return;
                }
                // After a removal, "添加" is put back if it was missing. The count then excludes
                // only "示例". When "添加" was present, both markers are excluded. For example,
                // ["p1","p2","p3","添加","示例"] shows (3/8).
                actionLabels.remove(position);
                int i2 = 0;
                for (String s : actionLabels) {
                    if (s.equals("添加")) {
                        i2 = 1;
                    }
                }
                if (i2 == 0) {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 1) + "/8)");
                    // The index size - 1 inserts "添加" just before the trailing "示例".
                    actionLabels.add(actionLabels.size() - 1, "添加");
                } else {
                    classicalView.pictureCount.setText("(" + (actionLabels.size() - 2) + "/8)");
                }
                tagAdapter.notifyDataSetChanged();
            }
        });

        classicalView.diagnosisInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Message message = new Message();
                    message.what = 17;
                    // The Editable itself is sent, not a String snapshot. Later keystrokes change
                    // what the handler reads from message.obj.
                    message.obj = s;
                    messageHandler.sendMessage(message);
                } else {
                    // Clearing the text closes the suggestion popup instead of sending a message.
                    if (dropDownPopup != null) {
                        dropDownPopup.dismiss();
                    }
                }
            }
        });


        classicalView.diagnosisInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key press resets the flag. Returning false leaves the key unconsumed, so the
                // input still receives it.
                keyboardDismissed = false;
                return false;
            }
        });
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isVisible, int keyboardHeight) {
                // When the soft keyboard hides, focus is taken off the prescription list so no row
                // editor keeps focus.
                if (!isVisible) {
                    if (bindingHolder.recyclerPrescription != null) {
                        bindingHolder.recyclerPrescription.clearFocus();
                    }
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int newScrollY, int oldScrollX, int oldScrollY) {
                scrollY = newScrollY;
                // Every scroll step records the offset and closes any open popups.
                dismissPopupWindows();
            }
        });

        prescriptionAdapter2.setListener(new PrescriptionListAdapter.PrescriptionItemListener() {
            @Override
            public void onSugarNumChanged(int position, int num) {
                prescriptions.get(position).setSugarNum(num);
                // The row refresh is posted instead of being called directly. This keeps it from
                // running while RecyclerView is laying out or scrolling, which RecyclerView
                // rejects. The other row refreshes in this listener follow the same pattern.
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onTreatmentChanged(int position, String s) {
                prescriptions.get(position).setTreatment(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onEditMedicine(int position) {
                Intent intent = new Intent();
                prescriptionIndex = position;
                // A plaster row must have a packaging code chosen before its medicines can be
                // edited. Without one, this shows a toast and stops.
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                        intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                    } else {
                        ToastUtils2.show("请选择膏方包装方式");
                        return;
                    }
                }
                // The shared request bean takes this row's type before any of the checks below. An
                // early return still leaves it changed.
                prescription.setHandleType(prescriptions.get(position).getHandleType());
                KeyboardUtils.hideCurrentKeyboard(RootpageActivity.this);
                intent.setClass(mContext, AddMedicineActivity.class);
                intent.putExtra("kind", kind);
                if (finalInquiryId != null) {
                    intent.putExtra("answer", caseNo);
                    intent.putExtra("inquiryId", String.valueOf(finalInquiryId));
                }
                intent.putExtra("changeRatio", changeRatio);
                // medicineList2 is emptied first. If the row has no medicines, the emptied list is
                // what gets sent. Otherwise the field is replaced by the list from
                // copyMedicineList.
                medicineList2.clear();
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                }
                // The grams total is sent only for packaging "b". It sums medicinalNum over items
                // of kind "0" or "5". For example, 10 + 15 gives numG 25, and a kind "7" item is
                // skipped.
                if ("b".equals(prescriptions.get(position).getDecoctMedicine())) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getTimeShow())) {
                        intent.putExtra("timeShow", prescriptions.get(position).getTimeShow());
                    }
                    if (medicineList2.size() > 0) {
                        int numG = 0;
                        for (int j = 0; j < medicineList2.size(); j++) {
                            if ("0".equals(medicineList2.get(j).getKind()) || "5".equals(medicineList2.get(j).getKind())) {
                                numG += medicineList2.get(j).getMedicinalNum();
                            }
                        }
                        intent.putExtra("numG", numG);
                    }
                }
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                } else {
                    intent.putExtra("decoctMedicine", "");
                }
                // The "teacher" extra is added only when the signed-in doctor is this order's
                // teacher.
                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                    intent.putExtra("teacher","teacher");
                }
                intent.putExtra("particlesType","药材库");
                intent.putExtra("areaNo", partnerNo);
                if (prescriptionKinds != null) {
                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                }
                intent.putExtra("memberNo", memberNo);
                // The null-type check runs after medicineList2 and the request bean are updated,
                // so those changes remain even when the launch is refused.
                if (prescriptions.get(position).getHandleType() == null) {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                startActivityForResult(intent, 11);
            }

            @Override
            public void onLiquidDoseClick(int position) {
                // The dose dialog opens only for liquid rows.
                if (MedicinalType.liquid == prescriptions.get(position).getHandleType()) {
                    showLiquidDoseDialog(position);
                }
            }

            @Override
            public void onHandleTypeClick(int position, MedicinalType handleType, String decoct) {
                // wbolus and honey share one dialog. Plaster opens a dose dialog only for
                // packaging "a" or "b". bhoney opens the per-day dialog. Other types do nothing.
                if (MedicinalType.wbolus == handleType || MedicinalType.honey == handleType) {
                    showDoseDialogForType(handleType, position);
                } else if (MedicinalType.plaster == handleType) {
                    if ("a".equals(decoct) || "b".equals(decoct)) {
                        showDoseDialog(position, decoct);
                    }
                } else if (MedicinalType.bhoney == handleType) {
                    showEveryDayAgentDialog(position);
                }
            }

            @Override
            public void onTreatmentCountChanged(int position, int treatmentPer) {
                // A count of zero is ignored, leaving the stored values unchanged.
                if (treatmentPer == 0) {
                    return;
                }
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    // For rows with medicines, the value goes into treatmentPer for most types.
                    // For liquid, enriched, granules, tgranules, teabag, waifu and rows with no
                    // type, it goes into treatmentNum.
                    if (prescriptions.get(position).getHandleType() != null && prescriptions.get(position).getHandleType() != MedicinalType.liquid
                            && prescriptions.get(position).getHandleType() != MedicinalType.enriched
                            && prescriptions.get(position).getHandleType() != MedicinalType.granules
                            && prescriptions.get(position).getHandleType() != MedicinalType.tgranules
                            && prescriptions.get(position).getHandleType() != MedicinalType.teabag
                            && prescriptions.get(position).getHandleType() != MedicinalType.waifu) {
                        prescriptions.get(position).setTreatmentPer(treatmentPer);
                    } else {
                        prescriptions.get(position).setTreatmentNum(treatmentPer);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                } else {
                    // A row without medicines discards the entered value. For liquid, enriched,
                    // granules, tgranules and teabag, it zeroes treatmentNum. For every other
                    // type, including waifu and no type, it zeroes treatmentPer.
                    if (prescriptions.get(position).getHandleType() != null && (prescriptions.get(position).getHandleType() == MedicinalType.liquid
                            || prescriptions.get(position).getHandleType() == MedicinalType.enriched
                            || prescriptions.get(position).getHandleType() == MedicinalType.granules
                            || prescriptions.get(position).getHandleType() == MedicinalType.tgranules
                            || prescriptions.get(position).getHandleType() == MedicinalType.teabag)) {
                        prescriptions.get(position).setTreatmentNum(0);
                    } else {
                        prescriptions.get(position).setTreatmentPer(0);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                }
                // A count change can alter totals, so the selection state is reset and the view
                // recomputed whatever branch ran above.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }

            @Override
            public void onOpenTemplate(int position) {
                Intent intent = new Intent();
                prescriptionIndex = position;
                prescription.setHandleType(prescriptions.get(position).getHandleType());
                prescription.setHandleTypeCN(prescriptions.get(position).getHandleTypeCN());
                // As in medicine editing, a plaster row needs a packaging code before its template
                // can open.
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    if (!TextUtils.isEmpty(prescriptions.get(position).getDecoctMedicine())) {
                        intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                    } else {
                        ToastUtils2.show("请选择膏方包装方式");
                        return;
                    }
                }
                // teabag rows send maxMake under the "startMake" key. All other types send
                // startMake.
                if (prescriptions.get(position).getHandleType() == MedicinalType.teabag) {
                    intent.putExtra("startMake", prescriptions.get(position).getMaxMake());
                } else {
                    intent.putExtra("startMake", prescriptions.get(position).getStartMake());
                }
                intent.setClass(mContext, PrescriptionTemplateActivity.class);
                medicineList2.clear();
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                }
                // Type and Chinese name are copied into the request bean before this check, so a
                // refused launch still leaves them changed.
                if (prescriptions.get(position).getHandleType() == null) {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                if (finalInquiryId != null) {
                    intent.putExtra("answer", caseNo);
                    intent.putExtra("inquiryId", String.valueOf(finalInquiryId));
                }
                intent.putExtra("type", "第三方饮片");
                intent.putExtra("medicineList", (Serializable) medicineList2);
                intent.putExtra("prescriptionRequest", prescription);
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("kind", kind);
                intent.putExtra("changeRatio", changeRatio);
                intent.putExtra("handlerType", prescriptions.get(position).getHandleType().toString());
                intent.putExtra("particlesType","药材库");
                intent.putExtra("areaNo", partnerNo);
                startActivityForResult(intent, 10000);
            }

            @Override
            public void onDecoctSelected(int position, int decoctIndex) {
                if (prescriptions.get(position).getHandleType() == MedicinalType.plaster) {
                    // This is set before the dialog opens. The confirm handler's type chain then
                    // reads it, so only the plaster branch there applies to this row.
                    currentHandleType = MedicinalType.plaster;
                    if ("a".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            // The dialog is shown only when the row already has medicines. An
                            // empty row switches packaging directly in the else branch below.
                            DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType ||  MedicinalType.teabag == currentHandleType  || MedicinalType.waifu == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    // This falls back to the request bean's type only when no
                                    // current type is set. If both are null, the row keeps its
                                    // type.
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    // This loop refreshes startMake, maxMake and the Chinese name
                                    // on every row whose type matches a kind, not only on the
                                    // edited row. The packaging list is restored only from the
                                    // kind matching currentHandleType.
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    // This path keeps the newly tapped packaging: it clears every
                                    // option, selects only decoctIndex, and stores its code on the
                                    // row.
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    // Removing an item and setting j to -1 restarts the scan from
                                    // 0, so every item with kind "7" is dropped, including
                                    // adjacent ones.
                                    for (int j = 0; j < medicineList2.size(); j++) {
                                        if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                            medicineList2.remove(j);
                                            j = -1;
                                        }
                                    }
                                    prescriptions.get(position).setTimeShow("");
                                    prescriptions.get(position).setDose(0);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(0);
                                    // The "a" path launches through the shared intent field, so
                                    // extras from earlier launches go along with it. The "b" and
                                    // "c" paths build a fresh Intent.
                                    intent.setClass(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    // The request bean is forced to plaster before launching,
                                    // whatever type it held before.
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    startActivityForResult(intent, 11);
                                    d.dismiss();
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // Without medicines there is nothing to confirm. "a" resets dose,
                            // treatmentPer and treatmentNum to 0 and everyDayAgent to 0.
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(0);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    } else if ("b".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            // Under "b", the plaster branch starts dose at 20 and
                                            // everyDayAgent at 1. Under "a" and "c", both start at
                                            // 0 and 1.
                                            prescriptions.get(position).setDose(20);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType || MedicinalType.waifu == currentHandleType || MedicinalType.teabag == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    // Unlike "a" and "c", the "b" path keeps kind "7" items in the
                                    // medicine list it passes on.
                                    prescriptions.get(position).setTimeShow("");
                                    // This uses the same "b" defaults as the empty-row branch:
                                    // dose 20, everyDayAgent 1, treatment counts 0.
                                    prescriptions.get(position).setDose(20);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(1);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null && MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    startActivityForResult(intent, 11);
                                    d.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // For "b" on a row without medicines, dose is 20 and everyDayAgent is
                            // 1.
                            prescriptions.get(position).setDose(20);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    } else if ("c".equals(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct())) {
                        if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                            DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog d) {
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        if (MedicinalType.liquid == currentHandleType || MedicinalType.enriched == currentHandleType || MedicinalType.tgranules == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.powder == currentHandleType || MedicinalType.capsule == currentHandleType || MedicinalType.honey == currentHandleType || MedicinalType.wbolus == currentHandleType || MedicinalType.waifu == currentHandleType || MedicinalType.teabag == currentHandleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(0);
                                        }
                                    }
                                    if (currentHandleType != null) {
                                        prescriptions.get(position).setHandleType(currentHandleType);
                                    } else {
                                        if (prescription.getHandleType() != null) {
                                            prescriptions.get(position).setHandleType(prescription.getHandleType());
                                        }
                                    }
                                    if (prescriptions.get(position).getDococtBeanList() != null) {
                                        prescriptions.get(position).setDococtBeanList(null);
                                    }
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                                break;
                                            }
                                        }
                                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                            }
                                        }
                                    }
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog d) {
                                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                                    }
                                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                                    prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                                    // For "c", dose starts at 0 and everyDayAgent at 1, and kind
                                    // "7" items are stripped before the list is sent.
                                    prescriptions.get(position).setDose(0);
                                    prescriptions.get(position).setTreatmentPer(0);
                                    prescriptions.get(position).setTreatmentNum(0);
                                    prescriptions.get(position).setEveryDayAgent(1);
                                    medicineList2.clear();
                                    if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                        medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                    }
                                    for (int j = 0; j < medicineList2.size(); j++) {
                                        if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                            medicineList2.remove(j);
                                            j = -1;
                                        }
                                    }
                                    prescriptions.get(position).setTimeShow("");
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    intent.putExtra("kind", kind);
                                    intent.putExtra("changeRatio", changeRatio);
                                    intent.putExtra("decoctMedicine", prescriptions.get(position).getDecoctMedicine());
                                    intent.putExtra("medicineList", (Serializable) medicineList2);
                                    intent.putExtra("memberNo", memberNo);
                                    intent.putExtra("areaNo", partnerNo);
                                    if (prescriptionKinds != null) {
                                        intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                    }
                                    currentHandleType = MedicinalType.plaster;
                                    prescription.setHandleType(currentHandleType);
                                    intent.putExtra("prescriptionRequest", prescription);
                                    if (orderData != null && MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                        intent.putExtra("teacher","teacher");
                                    }
                                    intent.putExtra("particlesType","药材库");
                                    intent.putExtra("MedicinalType", prescriptions.get(position).getHandleType().getChName());
                                    startActivityForResult(intent, 11);
                                    bindingHolder.recyclerPrescription.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            prescriptionAdapter2.notifyItemChanged(position);
                                        }
                                    });
                                    d.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            // For "c" on a row without medicines, dose is 0 and everyDayAgent is
                            // 1.
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                            for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                                prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                            }
                            prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                            prescriptions.get(position).getDococtBeanList().get(decoctIndex).setSelect(true);
                            bindingHolder.recyclerPrescription.post(new Runnable() {
                                @Override
                                public void run() {
                                    prescriptionAdapter2.notifyItemChanged(position);
                                }
                            });
                        }
                    }
                } else {
                    // For non-plaster rows, every option is cleared and only the code is stored.
                    // None of them is marked as selected here.
                    for (int j = 0; j < prescriptions.get(position).getDococtBeanList().size(); j++) {
                        prescriptions.get(position).getDococtBeanList().get(j).setSelect(false);
                    }
                    prescriptions.get(position).setDecoctMedicine(prescriptions.get(position).getDococtBeanList().get(decoctIndex).getDecoct());
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                    // Only a liquid row's packaging affects totals, so only that type triggers the
                    // recompute.
                    if (prescriptions.get(position).getHandleType() == MedicinalType.liquid) {
                        dirtyIds.clear();
                        counter = 0;
                        setupPercentOptions();
                        refreshPrescriptionView();
                    }
                }

            }

            @Override
            public void onTreatmentPerChanged(int position, int treatmentPer) {
                // The value is stored only for rows with no type or of type liquid, enriched,
                // granules or tgranules. Other types ignore it, but the row is still redrawn with
                // its stored value.
                if (prescriptions.get(position).getHandleType() == null || MedicinalType.liquid == prescriptions.get(position).getHandleType() || MedicinalType.enriched == prescriptions.get(position).getHandleType() || prescriptions.get(position).getHandleType() == MedicinalType.granules || prescriptions.get(position).getHandleType() == MedicinalType.tgranules) {
                    prescriptions.get(position).setTreatmentPer(treatmentPer);
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onTakeTimeClick(int position) {
                showTakeTimeDialog(position);
            }

            @Override
            public void onPlanHandleChanged(int position, String s) {
                prescriptions.get(position).setPlanHandle(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onBhoneyClick(int position, MedicinalType handleType) {
                if (MedicinalType.bhoney == handleType) {
                    showBhoneyDoseDialog(position);
                }
            }

            @Override
            public void onDeleteClick(int position) {
                DialogUtils.showAlertDialogNoCancel(mContext, "是否删除该处方?", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog d) {
                        // The row is removed before the recompute so totals no longer include it.
                        // A full data set refresh is used because the positions after this row
                        // shift.
                        prescriptions.remove(position);
                        dirtyIds.clear();
                        counter = 0;
                        setupPercentOptions();
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyDataSetChanged();
                            }
                        });
                        refreshPrescriptionView();
                        d.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog d) {
                        d.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onDoseChanged(int position, int dose) {
                // For liquid, enriched, granules and tgranules, the dose input is stored as
                // everyDayAgent. For all other types it is stored as dose.
                if (MedicinalType.liquid != prescriptions.get(position).getHandleType() && MedicinalType.enriched != prescriptions.get(position).getHandleType() && prescriptions.get(position).getHandleType() != MedicinalType.granules && prescriptions.get(position).getHandleType() != MedicinalType.tgranules) {
                    prescriptions.get(position).setDose(dose);
                } else {
                    prescriptions.get(position).setEveryDayAgent(dose);
                }
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onHandleTypeChanged(int position, MedicinalType handleType) {
                // When the signed-in doctor is the teacher, the change is not applied. Redrawing
                // the row puts its previous type back on screen.
                if(MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())){
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                    return;
                }
                // Every type change clears this row's packaging and deselects packaging options
                // across all kinds, so a stale choice never carries over.
                prescriptions.get(position).setDecoctMedicine("");
                prescriptions.get(position).setDecoctMedicineCN("");
                if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                        if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                            for (int k = 0; k < prescriptionKinds.get(j).getDecoctList().size(); k++) {
                                prescriptionKinds.get(j).getDecoctList().get(k).setSelect(false);
                            }
                        }
                    }
                }
                // A row that already has medicines and a type goes through the plaster path or the
                // confirm dialog. Any other row switches immediately in the final else.
                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0 && prescriptions.get(position).getHandleType() != null) {
                    if (handleType == MedicinalType.plaster) {
                        // The previous type is kept in currentHandleType when switching to
                        // plaster. Packaging handlers read it later.
                        currentHandleType = prescriptions.get(position).getHandleType();
                        prescriptions.get(position).setDecoctMedicine("");
                        prescriptions.get(position).setDecoctMedicineCN("");
                        prescriptions.get(position).setHandleType(handleType);
                        // Switching to plaster skips the dialog. It refreshes make limits on
                        // matching rows and loads the plaster packaging list for this row.
                        for (int j = 0; j < prescriptionKinds.size(); j++) {
                            for (int k = 0; k < prescriptions.size(); k++) {
                                if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                    prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                    prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                    prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                }
                            }
                            if (handleType == prescriptionKinds.get(j).getHandleType()) {
                                if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                    prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                }
                            }
                        }
                        bindingHolder.recyclerPrescription.post(new Runnable() {
                            @Override
                            public void run() {
                                prescriptionAdapter2.notifyItemChanged(position);
                            }
                        });
                    } else {
                        DialogUtils.showAlertDialog(mContext, "是否切换至" + handleType.getChName(), "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog d) {
                                if (prescription.getHandleType() != null) {
                                    prescriptions.get(position).setHandleType(prescriptions.get(position).getHandleType());
                                }
                                bindingHolder.recyclerPrescription.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prescriptionAdapter2.notifyItemChanged(position);
                                    }
                                });
                                d.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog d) {
                                // This handler performs the switch. It resets the dosing fields,
                                // strips kind "7" items, sets the type, and opens medicine editing
                                // under request code 11.
                                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                    // When kind is "granules", only granules and plaster targets
                                    // reset anything here. Other targets keep their current
                                    // values.
                                    if (!TextUtils.isEmpty(kind) && "granules".equals(kind)) {
                                        if (MedicinalType.granules == handleType) {
                                            prescriptions.get(position).setHandleType(MedicinalType.granules);
                                            prescriptions.get(position).setHandleTypeCN(MedicinalType.granules.getChName());
                                            // For granules, zero counts are filled with defaults:
                                            // treatmentNum 7 and treatmentPer 2. Non-zero values
                                            // are kept, and everyDayAgent is set to 1.
                                            if (prescriptions.get(position).getTreatmentNum() == 0) {
                                                prescriptions.get(position).setTreatmentNum(7);
                                            }
                                            if (prescriptions.get(position).getTreatmentPer() == 0) {
                                                prescriptions.get(position).setTreatmentPer(2);
                                            }
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        } else if (MedicinalType.plaster == handleType) {
                                            prescriptions.get(position).setDose(0);
                                            prescriptions.get(position).setTreatmentPer(0);
                                            prescriptions.get(position).setTreatmentNum(0);
                                            prescriptions.get(position).setEveryDayAgent(1);
                                        }
                                    } else if (MedicinalType.liquid == handleType || MedicinalType.enriched == handleType || MedicinalType.tgranules == currentHandleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(1);
                                    } else if (MedicinalType.plaster == handleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(1);
                                    } else if (MedicinalType.powder == handleType || MedicinalType.capsule == handleType || MedicinalType.honey == handleType || MedicinalType.wbolus == handleType || MedicinalType.bhoney == handleType || MedicinalType.waifu == handleType || MedicinalType.teabag == currentHandleType) {
                                        prescriptions.get(position).setDose(0);
                                        prescriptions.get(position).setTreatmentPer(0);
                                        prescriptions.get(position).setTreatmentNum(0);
                                        prescriptions.get(position).setEveryDayAgent(0);
                                    }
                                }
                                // Capsule is the only type that gets a packaging code, "d". Every
                                // other type gets an empty code.
                                if (handleType == MedicinalType.capsule) {
                                    prescription.setDecoctMedicine("d");
                                    intent.putExtra("decoctMedicine", "d");
                                } else {
                                    prescription.setDecoctMedicine("");
                                    intent.putExtra("decoctMedicine", "");
                                }
                                if (decoctList != null && decoctList.size() > 0) {
                                    for (int j = 0; j < decoctList.size(); j++) {
                                        decoctList.get(j).setSelect(false);
                                    }
                                }
                                prescriptions.get(position).setDecoctMedicine("");
                                if (prescriptionKinds != null) {
                                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                                        for (int k = 0; k < prescriptions.size(); k++) {
                                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                            }
                                        }
                                    }
                                }
                                // The medicine list is rebuilt from the row and kind "7" items are
                                // dropped with the same restart-from-zero scan used above.
                                medicineList2.clear();
                                if (prescriptions.get(position).getList() != null && prescriptions.get(position).getList().size() > 0) {
                                    medicineList2 = MedicineUtils.copyMedicineList(prescriptions.get(position).getList());
                                }
                                for (int j = 0; j < medicineList2.size(); j++) {
                                    if (!TextUtils.isEmpty(medicineList2.get(j).getKind()) && medicineList2.get(j).getKind().equals("7")) {
                                        medicineList2.remove(j);
                                        j = -1;
                                    }
                                }
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                intent.putExtra("medicineList", (Serializable) medicineList2);
                                intent.putExtra("memberNo", memberNo);
                                intent.putExtra("changeRatio", changeRatio);
                                intent.putExtra("areaNo", partnerNo);
                                intent.putExtra("kind", kind);
                                if (MainActivity.doctorInfo.getDoctorNo().equals(orderData.getTeacherNo())) {
                                    intent.putExtra("teacher","teacher");
                                }
                                intent.putExtra("MedicinalType", handleType.getChName());
                                // Plaster and capsule leave currentHandleType as it was. Every
                                // other target becomes the current type before the packaging
                                // lookup below.
                                if (!handleType.equals(MedicinalType.plaster) && !handleType.equals(MedicinalType.capsule)) {
                                    currentHandleType = handleType;
                                }
                                // The row and the request bean both take the new type before the
                                // make limits and packaging list are refreshed.
                                prescriptions.get(position).setHandleType(handleType);
                                prescription.setHandleType(handleType);
                                intent.putExtra("prescriptionRequest", prescription);

                                if (prescriptionKinds != null) {
                                    intent.putExtra("prescriptionKindsMoney", (Serializable) prescriptionKinds);
                                }
                                if (prescriptions.get(position).getDococtBeanList() != null) {
                                    prescriptions.get(position).setDococtBeanList(null);
                                }
                                // The packaging list is reloaded from the kind matching
                                // currentHandleType. After a plaster or capsule switch, this may
                                // be the list of the earlier type.
                                for (int j = 0; j < prescriptionKinds.size(); j++) {
                                    for (int k = 0; k < prescriptions.size(); k++) {
                                        if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                            prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                            prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                            prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                                        }
                                    }
                                    if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                                        if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                            prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                                        }
                                    }
                                }
                                intent.putExtra("particlesType","药材库");
                                bindingHolder.recyclerPrescription.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prescriptionAdapter2.notifyItemChanged(position);
                                    }
                                });
                                startActivityForResult(intent, 11);
                                d.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                } else {
                    // An empty or untyped row switches at once. Its packaging is cleared and
                    // currentHandleType follows the new type.
                    prescriptions.get(position).setHandleType(handleType);
                    prescriptions.get(position).setDecoctMedicine("");
                    prescriptions.get(position).setDecoctMedicineCN("");
                    if (prescriptions.get(position).getDococtBeanList() != null) {
                        prescriptions.get(position).setDococtBeanList(null);
                    }
                    currentHandleType = handleType;
                    for (int j = 0; j < prescriptionKinds.size(); j++) {
                        for (int k = 0; k < prescriptions.size(); k++) {
                            if (prescriptions.get(k).getHandleType() == prescriptionKinds.get(j).getHandleType()) {
                                prescriptions.get(k).setStartMake(prescriptionKinds.get(j).getStartMake());
                                prescriptions.get(k).setMaxMake(prescriptionKinds.get(j).getMaxMake());
                                prescriptions.get(k).setHandleTypeCN(prescriptionKinds.get(j).getHandleTypeCN());
                            }
                        }
                        if (currentHandleType == prescriptionKinds.get(j).getHandleType()) {
                            if (prescriptionKinds.get(j).getDecoctList() != null && prescriptionKinds.get(j).getDecoctList().size() > 0) {
                                prescriptions.get(position).setDococtBeanList(prescriptionKinds.get(j).getDecoctList());
                            }
                        }
                    }
                    // In "granules" mode, granules gets the 7 and 2 defaults and plaster gets
                    // zeros with everyDayAgent 1. Other targets keep their values.
                    if (!TextUtils.isEmpty(kind) && "granules".equals(kind)) {
                        if (MedicinalType.granules == handleType) {
                            prescriptions.get(position).setHandleType(MedicinalType.granules);
                            prescriptions.get(position).setHandleTypeCN(MedicinalType.granules.getChName());
                            if (prescriptions.get(position).getTreatmentNum() == 0) {
                                prescriptions.get(position).setTreatmentNum(7);
                            }
                            if (prescriptions.get(position).getTreatmentPer() == 0) {
                                prescriptions.get(position).setTreatmentPer(2);
                            }
                            prescriptions.get(position).setEveryDayAgent(1);
                        } else if (MedicinalType.plaster == handleType) {
                            prescriptions.get(position).setDose(0);
                            prescriptions.get(position).setTreatmentPer(0);
                            prescriptions.get(position).setTreatmentNum(0);
                            prescriptions.get(position).setEveryDayAgent(1);
                        }
                    } else if (MedicinalType.liquid == handleType) {
                        // The liquid dose defaults to the first entry of the comma-separated
                        // doseItem of the liquid kind. For example, "150,200,250" gives 150. That
                        // entry must be a plain integer, or parseInt throws.
                        List<String> dates = new ArrayList<>();
                        if (prescriptionKinds != null && prescriptionKinds.size() > 0) {
                            for (int i = 0; i < prescriptionKinds.size(); i++) {
                                if (MedicinalType.liquid == prescriptionKinds.get(i).getHandleType() && !TextUtils.isEmpty(prescriptionKinds.get(i).getDoseItem())) {
                                    dates.addAll(Arrays.asList(prescriptionKinds.get(i).getDoseItem().split(",")));
                                }
                            }
                        }
                        // With no liquid dose list, the dose falls back to 0.
                        if (dates.size() > 0) {
                            prescriptions.get(position).setDose(Integer.parseInt(dates.get(0)));
                        } else {
                            prescriptions.get(position).setDose(0);
                        }
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.enriched == handleType || MedicinalType.tgranules == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.plaster == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(1);
                    } else if (MedicinalType.powder == handleType || MedicinalType.capsule == handleType || MedicinalType.honey == handleType || MedicinalType.wbolus == handleType || MedicinalType.bhoney == handleType || MedicinalType.teabag == handleType || MedicinalType.waifu == handleType) {
                        prescriptions.get(position).setDose(0);
                        prescriptions.get(position).setTreatmentPer(0);
                        prescriptions.get(position).setTreatmentNum(0);
                        prescriptions.get(position).setEveryDayAgent(0);
                    }
                    bindingHolder.recyclerPrescription.post(new Runnable() {
                        @Override
                        public void run() {
                            prescriptionAdapter2.notifyItemChanged(position);
                        }
                    });
                }

            }

            @Override
            public void onDoctorRemarkChanged(int position, String s) {
                prescriptions.get(position).setDoctorRemark(s);
                bindingHolder.recyclerPrescription.post(new Runnable() {
                    @Override
                    public void run() {
                        prescriptionAdapter2.notifyItemChanged(position);
                    }
                });
            }
        });

        detailViews.diagnosisMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // setText re-enters this watcher with "2000.00", which is not above 2000, so the
                // nested call takes the normal path and updates the fee label. This outer call
                // then returns before the totals are recomputed.
                if (MedicineUtils.parseFloatOrDefault(s, 0f) > 2000f) {
                    detailViews.diagnosisMoneyEdit.setText("2000.00");
                    ToastUtils2.show("诊金不得超过2000");
                    detailViews.diagnosisMoneyEdit.setSelection(detailViews.diagnosisMoneyEdit.getText().toString().length());
                    return;
                }
                if (s.startsWith(".")) {
                    // Any text that begins with a dot becomes "0." and drops whatever followed the
                    // dot, so ".5" turns into "0.". The setText call re-enters this watcher, and
                    // the outer call still falls through to the recompute below.
                    detailViews.diagnosisMoneyEdit.setText("0.");
                    detailViews.diagnosisMoneyEdit.setSelection(2);
                } else if (s.startsWith("0.00")) {
                    // A value that starts with "0.00" is cut back to "0.0" with the cursor at the
                    // end, so the field cannot hold two zero decimals after a leading zero.
                    detailViews.diagnosisMoneyEdit.setText("0.0");
                    detailViews.diagnosisMoneyEdit.setSelection(3);
                } else if (s.contains(".") && s.length() - s.indexOf(".") - 1 > 2) {
                    // 只保留两位小数
                    s = s.substring(0, s.indexOf(".") + 3);
                    // For example, "12.345" is cut to "12.34". The setText call re-enters the
                    // watcher, and that nested pass is the one that writes the fee label.
                    detailViews.diagnosisMoneyEdit.setText(s);
                    detailViews.diagnosisMoneyEdit.setSelection(s.length());
                } else {
                    // Empty text shows "¥0.00". Otherwise the text is parsed as a float and shown
                    // with two decimals, so "12." shows as "¥12.00".
                    if (!TextUtils.isEmpty(s)) {
                        adviceViews.prescriptionDiagnoseMoney.setText("¥" + MedicineUtils.formatTwoDecimals(Float.parseFloat(s)));
                    } else {
                        adviceViews.prescriptionDiagnoseMoney.setText("¥" + "0.00");
                    }

                }
                // This runs for every edit, including the passes triggered by the setText calls
                // above. The selection state is cleared and the totals are rebuilt each time the
                // fee changes.
                dirtyIds.clear();
                counter = 0;
                setupPercentOptions();
                refreshPrescriptionView();
            }
        });
        detailViews.followUpTeacherEarningsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // All non-digit characters are removed before parsing, so "1.50" is read as 150
                // and "abc" becomes empty.
                String number = s.replaceAll("\\D", "");
                // Text with no digits is left exactly as typed.
                if (number.isEmpty()) return;
                int value = Integer.parseInt(number);
                if (value < 0 || value > 100) {
                    // Pure digit input above 100 is clamped, so "150" becomes "100". Input that
                    // mixed in other characters is cleared instead, so "1.50" becomes "". Each
                    // setText re-enters this watcher with a value in range, which then falls
                    // through with no change.
                    if (s.matches("\\d*")) {
                        if (value > 100) {
                            detailViews.followUpTeacherEarningsEdit.setText("100");
                        } else {
                            detailViews.followUpTeacherEarningsEdit.setText("0");
                        }
                        detailViews.followUpTeacherEarningsEdit.setSelection(detailViews.followUpTeacherEarningsEdit.getText().length());
                    } else {
                        detailViews.followUpTeacherEarningsEdit.setText("");

                    }
                }
            }
        });

        adviceViews.sendVoiceButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String filePath) {
                // The record button switches to text type 1 before the bar is laid out.
                try {
                    adviceViews.sendVoiceButton.setTextType(1);
                    adviceVoice = filePath;
                    adviceViews.voiceLeftBackground.setVisibility(View.VISIBLE);
                    // 语音条宽度随时长在最小与最大宽度之间变化
                    int width = (int) (minAudioWidth + ((maxAudioWidth - minAudioWidth) / 15f) * ((int) audioTime));
                    // The width grows by one fifteenth of the span for each whole second. With min
                    // 100, max 400 and a 6.7 s recording, the width is 100 + 20 × 6 = 220.
                    adviceViews.voiceLeftLength.getLayoutParams().width = width;
                    // The label rounds the time while the width truncates it, so 6.7 s shows 7"
                    // but is sized as 6 s.
                    adviceViews.voiceLeftLengthText.setText(Math.round(audioTime) + "\"");
                    // The path is stored in adviceVoice before the upload starts. Any exception
                    // from the layout or the upload is printed and swallowed, so the bar may
                    // already be visible when that happens.
                    uploadFile("https://app.clinic.example:8443/api/file/upload", new File(adviceVoice));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        adviceViews.sendVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is down or moving, the scroll view is kept from taking the
                // gesture. Release happens only on ACTION_UP. Returning false lets the button
                // still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        classicalView.zhusuInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The chief complaint input uses the same touch handling, so dragging inside it
                // does not scroll the page.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

}
