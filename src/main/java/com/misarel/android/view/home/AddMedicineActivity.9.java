package com.misarel.android.view.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.presentparty.MedicinalMaterialsDialog;
import com.lzy.okgo.model.HttpParams;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {


    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    String medicinalType;
    MedicineListAdapter4 medicineAdapter;
    private PlasterResultBean plasterResult;
    private TextView bNumView;
    private boolean isAddingMedicines; // 是否在添加药材
    EditText inputEdit;

    /**
     * Medicines waiting for a similar-id lookup, visited through currentIndex2.
     */
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<GetAllMedicineResponse.DataBean>();
    private int currentIndex2 = 0; //请求josn的搜索出的药名，对应到集合的索引值
    private RelativeLayout relativeLayout;
    private String mode;
    private String dosageForm;
    private float ratio;
    private boolean bFlag = false;
    /**
     * Catalog entries by medicine id. Entries whose id is absent here count as new.
     */
    Map<Integer, GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();

    private void addMedicineToSelection(GetAllMedicineResponse.DataBean bean) {
        // An id missing from medicineById is queued in pendingMedicines for a similar-id lookup,
        // highlighted and priced 0. A known id takes its price, limits, ratio, kind and unit from
        // the catalog entry.
        GetAllMedicineResponse.DataBean existing = medicineById.get(bean.getId());
        if (existing == null) {
            pendingMedicines.add(bean);
            bean.setSetColor(true);
            bean.setPrice(0f);
        }
        // Rounds to a whole number, but a quantity that rounds to 0 becomes 1: 0.4 becomes 1 and
        // 2.6 becomes 3.
        bean.setMedicinalNum(Math.round(bean.getMedicinalNum()) == 0 ? 1f : Math.round(bean.getMedicinalNum()));
        if (existing != null) {
            bean.setPrice(existing.getPrice());
            bean.setOverTip(existing.getOverTip());
            bean.setOverquatity(existing.getOverquatity());
            bean.setReverseIds(existing.getReverseIds());
            bean.setRatio(existing.getRatio());
            bean.setKind(existing.getKind());
            bean.setUnit(existing.getUnit());
        }
    }

    private boolean hasMaterialUnit() {
        boolean needCountDialog = false;
        for (int i = 0; i < selectedMedicines.size(); i++) {
            // True when any selected medicine's unit is contained in "料". The loop checks every
            // entry and does not stop at the first match.
            if ("料".contains(selectedMedicines.get(i).getUnit())) {
                needCountDialog = true;
            }
        }
        return needCountDialog;
    }

    private GetAllMedicineResponse.DataBean toMedicineBean(ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item) {
        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
        medicine.setId(item.getId());
        medicine.setHandle(item.getHandle());
        medicine.setOverquatity(item.getOverQuatity());
        medicine.setReverseIds(item.getReverseIds());
        medicine.setMedicinalNum(item.getMedicineNum());
        medicine.setName(item.getMedicineName());
        medicine.setPrice(item.getPrice());
        medicine.setUnit(item.getUnit());
        medicine.setKind(item.getKind());
        medicine.setOverTip(item.getOverTip());
        medicine.setRatio(item.getRatio());
        medicine.setIs_over_sign(item.getOverSign());
        return medicine;
    }

    /**
     * medicinalType must be non-null. Any Chinese name not listed here maps to "unclassified".
     */
    private String getMedicinalTypeKey() {
        if (medicinalType.equals(MedicinalType.liquid.getChName())) {
            return "liquid";
        }
        if (medicinalType.equals(MedicinalType.plaster.getChName())) {
            return "plaster";
        }
        if (medicinalType.equals(MedicinalType.powder.getChName())) {
            return "powder";
        }
        if (medicinalType.equals(MedicinalType.capsule.getChName())) {
            return "capsule";
        }
        if (medicinalType.equals(MedicinalType.honey.getChName())) {
            return "honey";
        }
        if (medicinalType.equals(MedicinalType.wbolus.getChName())) {
            return "wbolus";
        }
        return "unclassified";
    }

    private void addPrescriptionMedicine(Set<Integer> seenIds, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item) {
        GetAllMedicineResponse.DataBean medicine = toMedicineBean(item);
        int id = medicine.getId();
        Optional<GetAllMedicineResponse.DataBean> found = selectedMedicines.stream().filter(it -> it.getId() == id).findFirst();
        if (found.isPresent()) {
            found.get().setRepeat("1");
            // A repeated id is not appended. The existing entry is marked repeat "1" and keeps the
            // smaller of the two quantities. seenIds only gains ids that were newly added.
            found.get().setMedicinalNum(Math.min(found.get().getMedicinalNum(), medicine.getMedicinalNum()));
            return;
        }
        selectedMedicines.add(medicine);
        seenIds.add(id);
    }

    private void recalculateMedicinalNum() {
        if (selectedMedicines.size() <= 0) {
            return;
        }
        // Outside granules, and for granules in any mode other than "y", a positive cnum is copied
        // over as-is. A zero or negative cnum leaves the quantity unchanged.
        if (!"granules".equals(dosageForm)) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (selectedMedicines.get(i).getCnum() > 0) {
                    selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(mode) && !"y".equals(mode)) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                if (selectedMedicines.get(i).getCnum() > 0) {
                    selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                }
            }
            return;
        }
        for (int i = 0; i < selectedMedicines.size(); i++) {
            if (selectedMedicines.get(i).getCnum() > 0) {
                // Granules with mode empty or "y" convert pieces by ratio and round up: cnum 10
                // with ratio 0.35 gives 3.5, stored as 4. Ratio goes through String.valueOf so the
                // float's decimal text is used, not its binary expansion.
                BigDecimal medicinalNum = new BigDecimal(String.valueOf(selectedMedicines.get(i).getCnum()))
                        .multiply(new BigDecimal(String.valueOf(ratio)))
                        .setScale(0, RoundingMode.CEILING);
                selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(medicinalNum)));
            } else if (selectedMedicines.get(i).getCnum() == 0) {
                // With no cnum yet, the current quantity (truncated) becomes the base, so a later
                // call scales from that base instead of scaling an already scaled value.
                selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                BigDecimal medicinalNum = new BigDecimal(selectedMedicines.get(i).getCnum())
                        .multiply(new BigDecimal(String.valueOf(ratio)))
                        .setScale(0, RoundingMode.CEILING);
                selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(medicinalNum)));
            }
        }
    }

    @SuppressLint("NewApi")
    private void fillMissingNames() {
        if (selectedMedicines == null || selectedMedicines.isEmpty()) {
            return;
        }
        Map<Integer, List<String>> namesByMedicineId = new HashMap<>();
        if (allMedicines != null && !allMedicines.isEmpty()) {
            for (GetAllMedicineResponse.DataBean item : allMedicines) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // computeIfAbsent needs API 24. On older devices the map stays empty and no
                    // names are filled.
                    namesByMedicineId.computeIfAbsent(item.getId(), key -> new ArrayList<>()).add(item.getName());
                }
            }
        }
        for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
            List<String> names = namesByMedicineId.get(item.getId());
            if (names != null && !names.isEmpty()) {
                // A name is replaced only when it is empty or not among the catalog names for that
                // id. The first non-empty catalog name is preferred, falling back to the first
                // entry.
                if (TextUtils.isEmpty(item.getName()) || !names.contains(item.getName())) {
                    item.setName(names.stream()
                            .filter(name -> !TextUtils.isEmpty(name))
                            .findFirst()
                            .orElse(names.get(0)));
                }
            }
        }
    }

    private void showMedicineDialog(String title, int num, boolean isMaterialsDialog, boolean isPctFlag, boolean unsoldFlag, int mOrderBase,
                                    List<GetAllMedicineResponse.DataBean> dataRepeat,
                                    List<GetAllMedicineResponse.DataBean> dataKind,
                                    List<GetAllMedicineResponse.DataBean> dataAll,
                                    List<String> kindList) {
        Dialog dialog = new MedicinalMaterialsDialog(this, title,
                num, isMaterialsDialog, isPctFlag, unsoldFlag, "2", plasterResult, mOrderBase, dataRepeat, dataKind, dataAll, kindList,
                new MedicinalMaterialsDialog.OnMaterialsSelectedListener() {
                    @Override
                    public void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> newSelectedList, int inputNum) {
                        // Entries sharing an id with a newly chosen medicine are dropped before
                        // the new list is appended.
                        for (GetAllMedicineResponse.DataBean newBean : newSelectedList) {
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (newBean.getId() == selectedMedicines.get(i).getId()) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        if ("b".equals(mode)) {
                            bNumView.setText(inputNum + "片");
                            // 移除种类为1、2、3的药材
                            for (int i = selectedMedicines.size() - 1; i >= 0; i--) {
                                String kind = selectedMedicines.get(i).getKind();
                                if ("2".equals(kind) || "1".equals(kind) || "3".equals(kind)) {
                                    selectedMedicines.remove(i);
                                }
                            }
                        }
                        // Stays true until the dialog is dismissed.
                        isAddingMedicines = true; // 设置标志
                        selectedMedicines.addAll(newSelectedList);
                        medicineAdapter.notifyDataSetChanged();
                        calculateTotals();
                        // Totals are recomputed before the prescription is marked modified and
                        // submitted.
                        if ("b".equals(mode)) {
                            bFlag = true;
                            prescription.setModify(true);
                            submitMedicines();
                        }
                    }

                    @Override
                    public void dismiss() {
                        isAddingMedicines = false; // 重置标志
                    }
                });
        //设置点击对话框外取消dialog的标志位
        dialog.setCanceledOnTouchOutside(true);
        //显示对话框
        dialog.show();

    }

    private void applyMedicineDefaults(GetAllMedicineResponse.DataBean bean) {
        GetAllMedicineResponse.DataBean existing = medicineById.get(bean.getId());
        if (existing == null) {
            pendingMedicines.add(bean);
            bean.setSetColor(true);
            bean.setPrice(0f);
        }
        // Same rounding as in addMedicineToSelection: 0.4 becomes 1 and 2.6 becomes 3.
        bean.setMedicinalNum(Math.round(bean.getMedicinalNum()) == 0 ? 1f : Math.round(bean.getMedicinalNum()));
        if (existing != null) {
            bean.setPrice(existing.getPrice());
            bean.setOverTip(existing.getOverTip());
            bean.setOverquatity(existing.getOverquatity());
            bean.setReverseIds(existing.getReverseIds());
            bean.setRatio(existing.getRatio());
            bean.setKind(existing.getKind());
            bean.setUnit(existing.getUnit());
        }
    }

    /*****************************搜索添加中药******************************/

    private void requestSimilarIds() {
        if (pendingMedicines != null && pendingMedicines.size() > 0) {
            KeyboardUtils.hideKeyboard(inputEdit, this);
            // Requests one pending medicine at a time. Past the end of the queue, nothing is sent.
            if (currentIndex2 < pendingMedicines.size()) {
                HttpParams params = new HttpParams();
                params.l("token", StoragePaths.authToken);
                params.e("medicinalId", pendingMedicines.get(currentIndex2).getId());
                getDataFromServer("https://app.clinic.example:8443/api/medicinal/similarIds", params, BaseStringResponse.class, true, null);
            }
        }
    }

    private void removeCurrentAndRequest() {
        // The index is not advanced, because the next pending medicine shifts into the same slot.
        // The index must be in range, or ArrayList.remove throws.
        pendingMedicines.remove(currentIndex2);
        requestSimilarIds();
    }

    private void moveToNextSimilar() {
        // Skips the current pending medicine and requests the next one.
        currentIndex2++;
        requestSimilarIds();
    }
}
