package com.misarel.android.view.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;
import java.util.ArrayList;
import java.util.List;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Summed from quantities in mode "e". checkWeightLimit adds to it on every call and does not
     * clear it.
     */
    private float extraWeight = 0.0F;
    LinearLayout listContainer;

    /**
     * Checks the selection against weight rules for the current mode. It returns true when the
     * selection passes. Otherwise it opens a selection dialog and returns false. Modes other than
     * "a", "b" and "c" always return false and show nothing.
     */
    private boolean checkWeightLimit() {
        float kindOneWeight;
        int totalWeight;
        if (!"granules".equals(dosageForm)) {
            totalWeight = 0;
            kindOneWeight = 0.0F;
            for (int i = 0; i < selectedMedicines.size(); i++) {
                GetAllMedicineResponse.DataBean selected = selectedMedicines.get(i);
                // 部分药品按固定倍数计重
                if (selected.getId() == 238) {
                    // Fixed-multiplier ids: a quantity of 3 adds 60 here. The (int) cast drops any
                    // fraction after each addition, so fractions never carry over.
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 20.0F);
                } else if (selected.getId() == 239) {
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 25.0F);
                } else if (selected.getId() == 1857 || selected.getId() == 2527) {
                    totalWeight = (int) (totalWeight + selected.getMedicinalNum() * 15.0F);
                } else if (mode != null) {
                    if (mode.equals("e")) {
                        extraWeight += selected.getMedicinalNum();
                    } else if (mode.equals("b")) {
                        if ("0".equals(selected.getKind()) || "5".equals(selected.getKind())) {
                            totalWeight = (int) (totalWeight + selected.getMedicinalNum());
                        }
                    } else if ((selected.getKind() == null || selected.getKind().equals("0")
                            || selected.getKind().equals("5")) && !"6".equals(selected.getKind())) {
                        totalWeight = (int) (totalWeight + selected.getMedicinalNum());
                    }
                }
                // kindOneWeight only sums kind "1" entries whose color flag is not set.
                if (selected.getKind() != null) {
                    if (!selected.isSetColor() && selected.getKind().equals("1")) {
                        if (mode.equals("b") && (selected.getId() == 1542 || selected.getId() == 2582
                                || selected.getId() == 1715 || selected.getId() == 2560)) {
                            // In mode "b" these four ids count at 80%: a quantity of 10 adds 8.
                            kindOneWeight = (float) (kindOneWeight + selected.getMedicinalNum() * 0.8);
                        } else {
                            if (selected.getId() == 762) {
                                selected.getMedicinalNum();
                            }
                            kindOneWeight += selected.getMedicinalNum();
                        }
                    }
                    if (!selected.isSetColor() && selected.getKind().equals("2")) {
                        selected.getMedicinalNum();
                    }
                    if (!selected.isSetColor() && selected.getKind().equals("7")) {
                        selected.getMedicinalNum();
                    }
                }
            }
        } else if ("膏方".equals(medicinalType)) {
            if (plasterResult != null) {
                totalWeight = plasterResult.totalGranuleWeight;
                kindOneWeight = plasterResult.sugarWeight;
            } else {
                kindOneWeight = 0.0F;
                totalWeight = 0;
            }
        } else {
            kindOneWeight = 0.0F;
            totalWeight = 0;
        }

        if ("b".equals(mode)) {
            int gNum = 0;
            int tNum = 0;
            int sNum = 0;
            // These hold copies made by a JSON round trip. Setting medicinalNum on them leaves the
            // entries in allMedicines and the database results unchanged.
            List<GetAllMedicineResponse.DataBean> gGranDirection = new ArrayList<>();
            List<GetAllMedicineResponse.DataBean> tGranDirection = new ArrayList<>();
            List<GetAllMedicineResponse.DataBean> sGranDirection = new ArrayList<>();
            gGranDirection.clear();
            tGranDirection.clear();
            sGranDirection.clear();
            // When allMedicines is empty, the catalog is read from the local database for the
            // doctor's current work number and areaNo.
            if (allMedicines != null && allMedicines.size() != 0) {
                for (GetAllMedicineResponse.DataBean oneMedicine : allMedicines) {
                    if (oneMedicine.getKind() != null) {
                        if (oneMedicine.getKind().equals("1")) {
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                // An empty name falls back to the alias. Entries loaded from the
                                // database path below do not get this fallback.
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }
                            gGranDirection.add(dataBean);
                        }
                        else if (oneMedicine.getKind().equals("2")) {
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }

                            tGranDirection.add(dataBean);
                        }
                        else if (oneMedicine.getKind().equals("7")) {
                            GetAllMedicineResponse.DataBean dataBean = (JsonUtils.fromJson
                                    (JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                            if (dataBean != null) {
                                if (TextUtils.isEmpty(dataBean.getName())) {
                                    dataBean.setName(dataBean.getAllAlias());
                                }
                            }

                            sGranDirection.add(dataBean);
                        }
                    }

                }
            } else {
                List<MedicinalBean> byAreaShopKind = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "1");
                List<MedicinalBean> byAreaShopKind2 = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "2");
                List<MedicinalBean> byAreaShopKind7 = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "7");
                List<GetAllMedicineResponse.DataBean> gGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind);
                List<GetAllMedicineResponse.DataBean> tGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind2);
                List<GetAllMedicineResponse.DataBean> sGranDirections = MedicineUtils.medicinalBeansToMedicines(byAreaShopKind7);
                if (gGranDirections != null && gGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : gGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                            gGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));

                        }
                    }
                }

                if (tGranDirections != null && tGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : tGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("2")) {
                            tGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }

                if (sGranDirections != null && sGranDirections.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : sGranDirections) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("7")) {
                            sGranDirection.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }
            }


            // Writes each selected quantity onto the catalog copy with the same id so the dialog
            // shows it. The quantities are also summed per kind; kinds other than 1, 2 and 7 are
            // ignored.
            for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                if (selected.getKind() != null) {
                    if (selected.getKind().equals("1")) {
                        for (GetAllMedicineResponse.DataBean dataBean : gGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        gNum += selected.getMedicinalNum();
                    } else if (selected.getKind().equals("2")) {
                        for (GetAllMedicineResponse.DataBean dataBean : tGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        tNum += selected.getMedicinalNum();

                    } else if (selected.getKind().equals("7")) {
                        for (GetAllMedicineResponse.DataBean dataBean : sGranDirection) {
                            if (dataBean.getId() == selected.getId()) {
                                dataBean.setMedicinalNum(selected.getMedicinalNum());
                            }
                        }
                        sNum += selected.getMedicinalNum();

                    }
                }
            }
            String sb = "0";
            if ("b".equals(mode)) {
                if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                    // Drops the last character of the trimmed text before parsing. The text must
                    // be digits followed by exactly one trailing character, or parseInt throws
                    // NumberFormatException. An empty field leaves "0".
                    sb = bNumView.getText().toString().trim().substring(0, bNumView.getText().toString().trim().length() - 1);
                }
            }
            // Passes when the point built from the entered count and the kind "2", "1" and "7"
            // sums lies inside the area tested by MedicineUtils. If the point is outside, the
            // kind-grouped dialog opens instead.
            if (MedicineUtils.isPointInArea(Integer.parseInt(sb), tNum, gNum, sNum)) {
                return true;
            } else {
                showMedicineDialog("y", totalWeight, false, false, false,
                        Integer.parseInt(sb), gGranDirection, tGranDirection, sGranDirection,
                        feeOptions1);
            }
        }

        else if ("a".equals(mode) || "c".equals(mode)) {
            // In modes "a" and "c", any weight of kind "1" is enough to pass without a dialog.
            if (kindOneWeight > 0.0F) {
                return true;
            }
            List<GetAllMedicineResponse.DataBean> temp = new ArrayList<>();
            if (allMedicines != null && allMedicines.size() != 0) {
                for (GetAllMedicineResponse.DataBean oneMedicine : allMedicines) {
                    if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                        temp.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                    }
                }
            } else {
                List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByAreaShopKind(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, "1");
                List<GetAllMedicineResponse.DataBean> oneMedicines = MedicineUtils.medicinalBeansToMedicines(medicinalBeans);
                if (oneMedicines != null && oneMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean oneMedicine : oneMedicines) {
                        if (oneMedicine.getKind() != null && oneMedicine.getKind().equals("1")) {
                            temp.add(JsonUtils.fromJson(JsonUtils.toJson(oneMedicine), GetAllMedicineResponse.DataBean.class));
                        }
                    }
                }
            }
            for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                if (selected.getKind() != null && selected.getKind().equals("1")) {
                    for (GetAllMedicineResponse.DataBean dataBean : temp) {
                        if (dataBean.getId() == selected.getId()) {
                            dataBean.setMedicinalNum(selected.getMedicinalNum());
                        }
                    }
                }
            }
            boolean isExit = false;
            if (mode.equals("c")) { // 已选药品中已有同名药时不再弹窗
                for (GetAllMedicineResponse.DataBean dataBean : temp) {
                    for (GetAllMedicineResponse.DataBean selected : selectedMedicines) {
                        // One match between a catalog alias and a selected name is enough, so both
                        // loops stop at the first hit.
                        if (dataBean.getAllAlias().equals(selected.getName())) {
                            isExit = true;
                            break;
                        }
                    }
                    if (isExit) {
                        break;
                    }
                }
            }
            if (isExit) {
                return true;
            }
            Dialog dialog = new MedicinalMaterialsDialog(AddMedicineActivity.this, "",
                    0, false, false, false,
                    "1", plasterResult, totalWeight, temp, null,
                    null, null, new MedicinalMaterialsDialog.OnMaterialsSelectedListener
                    () {
                @Override
                public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> medicines,
                                                int materialType) {


                    // Removes any selected entry whose id matches a chosen medicine before
                    // appending. This way a medicine chosen again replaces its old entry and is
                    // not listed twice.
                    for (GetAllMedicineResponse.DataBean medicine : medicines) {
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            if (medicine.getId() == selectedMedicines.get(i).getId()) {
                                selectedMedicines.remove(i);
                            }
                        }
                    }


                    // Stays true from a confirmed selection until the dialog is dismissed.
                    isAddingMedicines = true;
                    selectedMedicines.addAll(medicines);

                    // The list is refreshed before the totals are recomputed from the updated
                    // selection.
                    medicineAdapter.notifyDataSetChanged();
                    calculateTotals();
                }

                @Override
                public void dismiss() {

                    isAddingMedicines = false;

                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        // Also reached after a dialog is shown, so callers proceed only on true.
        return false;

    }

    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    MedicineListAdapter4 medicineAdapter;
    RecyclerView recyclerView;
    private PlasterResultBean plasterResult;
    private String dosageForm;

    /**
     * 全部药品
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();

    private List<GetAllMedicineResponse.DataBean> medicineList;

    /**
     * 是否正在添加药品
     */
    private boolean isAddingMedicines;

    /**
     * 处方信息
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    private String mode;


    /***
     * 药品种类
     */
    String medicinalType;
    /**
     * 是否在输入
     */
    boolean inputClicked;

    LinearLayout doseChooseLayout;
    LinearLayout bottomKeyboardLayout;
    private TextView bNumView;
    LinearLayout chooseLayout;
    TextView emptyHintView;

    private RelativeLayout headerLayout;

    /**
     * 输入
     */
    EditText inputEdit;

    private RelativeLayout relativeLayout;
    private TextView allInputText;
    private LinearLayout contentLayout;

    int currentIndex = 0;
    private FrameLayout frameLayout;
    /**
     * Acts only when the current index is the last item and that item has a quantity above zero.
     * With an empty list and a non-negative index, the first test fails, so get is never reached.
     */
    private void showInputPanel() {
        if (currentIndex == selectedMedicines.size() - 1 && selectedMedicines.get(selectedMedicines.size() - 1).getMedicinalNum() > 0) {
            bottomKeyboardLayout.setVisibility(View.GONE);
            doseChooseLayout.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);

            chooseLayout.setVisibility(View.VISIBLE);
            listContainer.scrollTo(0, 0);
        } else {
            return;
        }
        // Runs 300 ms later and checks the filter flag and relativeLayout visibility again at that
        // point, since either may change during the delay.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFiltered && relativeLayout.getVisibility() != View.VISIBLE) {
                    inputClicked = true;
                    // The view is made focusable before requestFocus, which does not take focus on
                    // a view that cannot be focused.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    KeyboardUtils.showKeyboard(inputEdit, mContext);
                    // Keeps the last row, which is being edited, in view above the keyboard.
                    recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);
                }
            }
        }, 300);

    }
    private boolean isFiltered;
    private List<String> feeOptions1 = new ArrayList<>();
    String areaNo = "";

}
