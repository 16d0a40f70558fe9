package com.misarel.android.view.home;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.misarel.android.R;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.ADDBaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.misarel.android.view.mine.CommonPresciptionActivitySec;
import com.misarel.android.view.user.FileFlashRecognizeActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for building a prescription's medicine list. It filters candidates by label, sets amounts
 * through preset buttons, rescales weights, and saves, templates or submits the selection.
 */
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    TextView tvQuery;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private String mode;
    /**
     * Full source list. displayedMedicines is rebuilt from it whenever the candidates are
     * refiltered or cleared.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();

    private float extraWeight = 0;

    LabelsView labelsView;
    private boolean isFiltered;
    List<String> labelNames = new ArrayList<>();
    EditText inputEdit;
    int currentIndex = 0;
    TextView countText;
    private FrameLayout dialogContainer;
    private FrameLayout frameLayout;
    private RelativeLayout headerLayout;
    private LinearLayout contentLayout;

    EditText amountInput;
    private String dosageForm;


    private long lastClickTime;
    private String memberNo;
    private boolean alreadySelected;

    /**
     * The herbs branch allows this to be null or empty, but most other branches call size() on it
     * directly.
     */
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    List<GetAllMedicineResponse.DataBean> displayedMedicines = new ArrayList<>();
    /**
     * True while the label panel is open. The preset buttons use it to decide whether to adjust
     * the list margin.
     */
    private boolean fixedBottom;
    MedicineListAdapter4 medicineAdapter;
    boolean inputClicked;
    RecyclerView recyclerView;
    String medicinalType;
    private String extraInfo;
    /**
     * Factor from cnum to medicinalNum for granules. The result is always rounded up.
     */
    private float ratio;
    LinearLayout doseChooseLayout;
    private RelativeLayout relativeLayout;
    LinearLayout chooseLayout;
    TextView emptyHintView;
    private int currentIndex2 = 0;
    private String groupName = "";

    @Override
    public void onClick(View v) {
        //做一个同时只能点一个控件的限制
        if (System.currentTimeMillis() - lastClickTime < 500) return;
        lastClickTime = System.currentTimeMillis();

        // This one params object is shared by this click's branches and by the runnables they post
        // later, so delayed changes apply to the same instance.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        switch (v.getId()) {
            case R.id.tv_meidicinal_herbs:

                labelNames.clear();
                fixedBottom = true;
                //给待选项赋值
                if (selectedMedicines != null && selectedMedicines.size() > 0) {

                    // This builds the candidate labels from displayedMedicines, skipping any whose
                    // id is already selected. The name is used, the alias is the fallback, and an
                    // item with neither gets no label.
                    for (GetAllMedicineResponse.DataBean allMedicine : displayedMedicines) {
                        alreadySelected = false;
                        for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                            if (allMedicine.getId() == selectedMedicine.getId()) {
                                alreadySelected = true;
                            }
                        }
                        if (!alreadySelected) {
                            if (!TextUtils.isEmpty(allMedicine.getName())) {
                                labelNames.add(allMedicine.getName());
                            } else {
                                if (!TextUtils.isEmpty(allMedicine.getAllAlias())) {
                                    labelNames.add(allMedicine.getAllAlias());
                                }
                            }
                        }
                    }
                } else {
                    if (displayedMedicines != null && displayedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean allMedicine : displayedMedicines) {
                            if (!TextUtils.isEmpty(allMedicine.getName())) {
                                labelNames.add(allMedicine.getName());
                            } else {
                                if (!TextUtils.isEmpty(allMedicine.getAllAlias())) {
                                    labelNames.add(allMedicine.getAllAlias());
                                }
                            }

                        }
                    }
                }
                if (labelNames.size() > 0) {
                    //显示的药在allMedicines2里面按待选项过滤一下
                    if (displayedMedicines != null && displayedMedicines.size() > 0 && labelNames.size() != displayedMedicines.size()) {
                        displayedMedicines.clear();
                        for (GetAllMedicineResponse.DataBean a : allMedicines2) {
                            for (String b : labelNames) {
                                if (!TextUtils.isEmpty(a.getName()) || !TextUtils.isEmpty(a.getAllAlias())) {
                                    if (!TextUtils.isEmpty(a.getName())) {
                                        if (b.equals(a.getName())) {
                                            displayedMedicines.add(a);
                                        }
                                    } else {
                                        if (b.equals(a.getAllAlias())) {
                                            displayedMedicines.add(a);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                labelsView.setLabels(labelNames);
                relativeLayout.setVisibility(View.VISIBLE);
                // A small bottom margin is used while the label panel is visible.
                layoutParams.bottomMargin = 20;
                recyclerView.setLayoutParams(layoutParams);
                labelsView.setSelectType(LabelsView.SelectType.SINGLE);

                labelsView.setOnLabelClickListener(new MedicineLabelClickListener(this));
                // This is posted 100 ms after the labels are set. It fills missing names and then
                // scrolls to the last adapter row.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fillMissingNames();
                        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                    }
                }, 100L);


                break;
            case R.id.iv_know:
                inputEdit.requestFocus();
                frameLayout.setVisibility(View.VISIBLE);
                dialogContainer.setVisibility(View.GONE);
                // Stores the flag that the add-medicine tip has been acknowledged, then shows the
                // input frame in place of the tip.
                PreferenceHelper.putPreference(mContext, "add_medicine_tips", Boolean.TRUE);
                break;
            case R.id.iv_next:
                contentLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_medicine_clear:
            case R.id.add_medicine_state_clear:
                // Clearing is done in onCancel, not onConfirm, so it belongs to whichever button
                // the dialog maps to cancel. Keep these callbacks matched to the order of the
                // labels passed to showAlertDialog.
                DialogUtils.showAlertDialog(mContext, "是否清空药材？", "不清空", "清空", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        // The reset order is: empty the selection, refresh the adapter and totals,
                        // zero the count, then restore displayedMedicines and the labels from the
                        // full allMedicines2.
                        currentIndex2 = 0;
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        countText.setText("0");
                        displayedMedicines.clear();
                        labelNames.clear();

                        for (GetAllMedicineResponse.DataBean a : allMedicines2) {
                            displayedMedicines.add(a);
                            if (!TextUtils.isEmpty(a.getName()) || !TextUtils.isEmpty(a.getAllAlias())) {
                                if (!TextUtils.isEmpty(a.getName())) {
                                    labelNames.add(a.getName());
                                } else {
                                    if (!TextUtils.isEmpty(a.getAllAlias())) {
                                        labelNames.add(a.getAllAlias());
                                    }
                                }
                                // The labels are reapplied after each medicine that has a name or
                                // alias, so the view always ends with the full list.
                                labelsView.setLabels(labelNames);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
            case R.id.add_template:
                Intent intent = new Intent(mContext, PrescriptionTemplateActivity.class);
                intent.putExtra("type", "medicineActivity");
                intent.putExtra("prescriptionRequest", prescription);
                // prescription and its handle type must be non-null here, or toString throws.
                intent.putExtra("handlerType", prescription.getHandleType().toString());
                intent.putExtra("memberNo", memberNo);
                intent.putExtra("kind", dosageForm);
                // The "system" extra is passed on only when this activity received a non-empty
                // one.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                    intent.putExtra("system", getIntent().getStringExtra("system"));
                }
                startActivity(intent);
                break;

            case R.id.add_medicine_mode:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);

                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                } else {
                    String hintStr = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean item = selectedMedicines.get(i);
                        // Validation stops at the first item whose weight is zero or below and
                        // shows a toast with its name. An item with an empty name leaves hintStr
                        // empty, and the loop carries on.
                        if (item.getMedicinalNum() <= 0) {
                            hintStr = item.getName();
                        }
                        if (!TextUtils.isEmpty(hintStr)) {
                            ToastUtils2.showToast(hintStr + "药材重量不能为空");
                            return;
                        }
                    }
                }


                DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }

                    @Override
                    public void onEditConfirm(AlertDialog dialog, String content) {
                        // A blank or whitespace-only name shows a toast only. The dialog is still
                        // dismissed below, and nothing is sent.
                        if (content.trim().length() == 0) {
                            ToastUtils2.showToast("请输入处方名称");
                        } else {
                            SpecialDiseaseDetailResponse.DataBean request = new SpecialDiseaseDetailResponse.DataBean();
                            List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                            // Each selected medicine is copied field by field into a template
                            // entry. The list is sent as a JSON string in content, with the typed
                            // name.
                            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                                ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                medicine.setId(selectedMedicine.getId());
                                medicine.setMedicineNum(selectedMedicine.getMedicinalNum());
                                medicine.setMedicineName(selectedMedicine.getName());
                                medicine.setOverTip(selectedMedicine.getOverTip());
                                medicine.setKind(selectedMedicine.getKind());
                                medicine.setPrice(selectedMedicine.getPrice());
                                medicine.setUnit(selectedMedicine.getUnit());
                                medicine.setOverSign(selectedMedicine.getIs_over_sign());
                                medicine.setHandle(selectedMedicine.getHandle());
                                medicine.setReverseIds(selectedMedicine.getReverseIds());
                                list.add(medicine);
                            }
                            if (list.size() > 0) {
                                request.name = content;
                                request.content = JsonUtils.toJson(list);
                                getDataFromServer("https://app.example:8443/api/template/add", request, ADDBaseResponse.class
                                        , true, null);
                            }
                        }
                        // Soft input returns to resize-and-hidden after both confirm and cancel.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.dismiss();
                    }
                });
                break;
            // Preset buttons tv_one to tv_five map to per-type amounts. Decoctions use
            // 6/10/12/15/20, tea bags 1/2/3/4/5, paste 60/100/120/150/200, powder, capsule and
            // external packs 10/15/20/30/60, pills 30/50/80/100/120, and anything else
            // 6/10/12/15/20.
            case R.id.tv_four:
                // An empty medicinalType sets no amount, but the keyboard is still hidden and the
                // input panel still shown below.
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    // Only decoction types write to the item itself. Under granules, the chosen
                    // value goes into cnum and medicinalNum becomes ceil(ratio * value). For
                    // example, ratio 0.5 with 15 gives ceil(7.5) = 8. currentIndex must be a valid
                    // index into selectedMedicines here.
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(15);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 15));
                        medicineAdapter.setTextAndFocus(amountInput, "15");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(15);
                        medicineAdapter.setTextAndFocus(amountInput, "15");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "4");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setTextAndFocus(amountInput, "150");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "30");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setTextAndFocus(amountInput, "100");
                } else {
                    medicineAdapter.setTextAndFocus(amountInput, "15");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                // This runs only while the label panel is open. The margin change is posted 200 ms
                // later on the layoutParams object captured at the top of onClick.
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            case R.id.tv_five:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(20);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 20));
                        medicineAdapter.setTextAndFocus(amountInput, "20");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(20);
                        medicineAdapter.setTextAndFocus(amountInput, "20");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "5");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setTextAndFocus(amountInput, "200");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "60");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setTextAndFocus(amountInput, "120");
                } else {
                    medicineAdapter.setTextAndFocus(amountInput, "20");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            case R.id.tv_one:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(6);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 6));
                        medicineAdapter.setTextAndFocus(amountInput, "6");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(6);
                        medicineAdapter.setTextAndFocus(amountInput, "6");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "1");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setTextAndFocus(amountInput, "60");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "10");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setTextAndFocus(amountInput, "30");
                } else {
                    medicineAdapter.setTextAndFocus(amountInput, "6");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            case R.id.tv_three:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(12);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 12));
                        medicineAdapter.setTextAndFocus(amountInput, "12");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(12);
                        medicineAdapter.setTextAndFocus(amountInput, "12");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "3");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setTextAndFocus(amountInput, "120");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "20");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setTextAndFocus(amountInput, "80");
                } else {
                    medicineAdapter.setTextAndFocus(amountInput, "12");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            case R.id.tv_two:
                if (TextUtils.isEmpty(medicinalType)) {
                } else if (medicinalType.equals("汤剂") || medicinalType.equals("浓缩汤剂")) {
                    if ("granules".equals(dosageForm)) {
                        selectedMedicines.get(currentIndex).setCnum(10);
                        selectedMedicines.get(currentIndex).setMedicinalNum((int) Math.ceil(ratio * 10));
                        medicineAdapter.setTextAndFocus(amountInput, "10");
                    } else {
                        selectedMedicines.get(currentIndex).setMedicinalNum(10);
                        medicineAdapter.setTextAndFocus(amountInput, "10");
                    }
                } else if (medicinalType.equals("茶包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "2");
                } else if (medicinalType.equals("膏方")) {
                    medicineAdapter.setTextAndFocus(amountInput, "100");
                } else if (medicinalType.equals("粉剂") || medicinalType.equals("胶囊") || medicinalType.equals("外敷包")) {
                    medicineAdapter.setTextAndFocus(amountInput, "15");
                } else if (medicinalType.equals("蜜丸") || medicinalType.equals("水丸") || medicinalType.equals("大蜜丸")) {
                    medicineAdapter.setTextAndFocus(amountInput, "50");
                } else {
                    medicineAdapter.setTextAndFocus(amountInput, "10");
                }
                KeyboardUtils.hideKeyboardFromView(inputEdit, this);
                if (fixedBottom) {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layoutParams.bottomMargin = 40;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }, 200);
                }
                showInputPanel();
                break;
            case R.id.tv_determine:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);

                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                // This runs 300 ms after the keyboard is hidden. The input is reopened only when
                // no filter is active and the label panel is not showing.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // inputClicked is set here just before the search input regains focus.
                        if (!isFiltered && relativeLayout.getVisibility() != View.VISIBLE) {
                            inputClicked = true;
                            chooseLayout.setVisibility(View.VISIBLE);
                            inputEdit.setFocusable(true);
                            inputEdit.setFocusableInTouchMode(true);
                            inputEdit.requestFocus();
                            KeyboardUtils.showKeyboard(inputEdit, mContext);
                            recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                        }
                    }
                }, 300);
                break;
            case R.id.add_medicine_double:
            case R.id.add_medicine_state_double:

                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);

                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                } else {
                    String hintStr = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean item = selectedMedicines.get(i);
                        if (item.getMedicinalNum() <= 0) {
                            hintStr = item.getName();
                        }
                        if (!TextUtils.isEmpty(hintStr)) {
                            ToastUtils2.showToast(hintStr + "药材重量不能为空");
                            return;
                        }
                    }
                }

                // The multiplier dialog gets the current selection, extraWeight and dosageForm.
                // Every selected item is rescaled in place before the adapter and totals are
                // refreshed.
                DialogUtils.showMedicineExcessDialog(mContext, selectedMedicines, extraWeight, dosageForm, new DialogUtils.MedicineAdjustListener() {
                    @Override
                    public void onMedicineConfirm(AlertDialog dialog, double multiplier) {
                        dialog.dismiss();
                        // 对选中的药材按倍数调整重量
                        for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
                            // For granules with no mode, cnum is scaled and rounded first, and
                            // medicinalNum is then derived as ceil(cnum * ratio). For example,
                            // cnum 12 with multiplier 1.5 gives 18, and with ratio 0.5 that gives
                            // 9.
                            if ("granules".equals(dosageForm)) {
                                if (TextUtils.isEmpty(mode)) {
                                    int cnum = (int)Math.round(item.getCnum() * multiplier);
                                    item.setCnum(cnum);
                                    // Both values go through String so the product uses the
                                    // decimal digits the float prints as, and a binary
                                    // representation error cannot push CEILING up one unit. The
                                    // scale is 0, so parseInt sees a plain integer string.
                                    item.setMedicinalNum(Integer.parseInt(String.valueOf(new BigDecimal(String.valueOf(cnum))
                                            .multiply(new BigDecimal(String.valueOf(ratio)))
                                            .setScale(0, RoundingMode.CEILING))));
                                } else {
                                    item.setMedicinalNum((int)Math.round(item.getMedicinalNum() * multiplier));
                                }
                            } else {
                                // Other forms scale medicinalNum directly with Math.round, which
                                // rounds halves up. For example, 15 * 1.5 = 22.5 becomes 23.
                                item.setMedicinalNum((int)Math.round(item.getMedicinalNum() * multiplier));
                            }
                        }
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();

                    }
                });

                break;
            case R.id.image_gone:
                PreferenceHelper.putPreference(mContext, PreferenceHelper.isUpMedicineKey, 332);
                findViewById(R.id.ll_gone).setVisibility(View.GONE);
                break;
            case R.id.tv_query:
                Intent intent1 = new Intent();

                intent1.setClass(this, QueryUserQuestionSheetDetailsActivity.class);
                if (!TextUtils.isEmpty(groupName)) {
                    // parseInt throws NumberFormatException if groupName is not a decimal int. The
                    // extra is added only when groupName is non-empty.
                    intent1.putExtra("userOrderId", Integer.parseInt(groupName));
                }
                intent1.putExtra("openType", "Y");
                startActivity(intent1);
                break;

            case R.id.tv_toolbar_left:
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                finish();
                break;
            case R.id.tv_no_medicine:
                showAddMedicineDialog();
                break;
            case R.id.tv_medicine_save:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                if (selectedMedicines.size() <= 0) {
                    ToastUtils2.showToast("请添加药材");
                    return;
                }
                List<OpenPrescriptionRequest.MedicineInfBean> list = new ArrayList<>();
                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                    // Only a weight of exactly zero aborts the save. Only the id and weight of
                    // each medicine go into the JSON passed to the save dialog.
                    if (d.getMedicinalNum() == 0) {
                        ToastUtils2.showToast(d.getName()+"重量不可为空");
                        return;
                    }
                    OpenPrescriptionRequest.MedicineInfBean medicine = new OpenPrescriptionRequest.MedicineInfBean();
                    medicine.setId(d.getId());
                    medicine.setMedicineNum(d.getMedicinalNum());
                    list.add(medicine);
                }
                if (list.size() > 0) {
                    showSaveCommonPrescriptionDialog(JsonUtils.toJson(list));
                }

                break;
            case R.id.tv_topspeed:
                Intent intent2 = new Intent(mContext, FileFlashRecognizeActivity.class);
                // Request code 10001 identifies this result when it comes back.
                startActivityForResult(intent2, 10001);
                break;
            case R.id.tv_price_details:
                Intent intent3 = new Intent(AddMedicineActivity.this, AddMedicinePriceDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The cast fails at run time unless the runtime list class implements
                // Serializable.
                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                intent3.putExtras(bundle);
                startActivity(intent3);
                break;
            case R.id.tv_toolbar_right:
                inputEdit.requestFocus();
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                // The adapter is refreshed before submitting, so the list shows the current item
                // state when submitPrescription runs.
                medicineAdapter.notifyDataSetChanged();
                submitPrescription();
                break;
            case R.id.iv_cancel:
                fixedBottom = false;
                relativeLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                // 330 is the margin used while the label panel is hidden. While it is open, the
                // margin is 20 or 40.
                layoutParams2.bottomMargin = 330;
                recyclerView.setLayoutParams(layoutParams2);
                break;
            case R.id.tv_medicine_choose_prescription:
                // Request code 100 identifies the common-prescription result when it comes back.
                startActivityForResult(new Intent(mContext, CommonPresciptionActivitySec.class), 100);
                break;
            // This case falls through into add_medicine_jianpan1, so its steps run twice and
            // chooseLayout is then shown too.
            case R.id.add_medicine_jianpan:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                // falls through
            case R.id.add_medicine_jianpan1:
                inputEdit.setHint("点击输入药材");
                doseChooseLayout.setVisibility(View.GONE);
                emptyHintView.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                break;
        }
    }
}
