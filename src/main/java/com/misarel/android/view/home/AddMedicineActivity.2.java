package com.misarel.android.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.event.MedicineListEvent;
import com.misarel.android.event.PrescriptionEvent;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加药材
 */
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {
    // 已选中药材列表
    List<GetAllMedicineResponse.DataBean> selectedMedicines;

    MedicineListAdapter4 medicineAdapter;

    /**
     * Must be non-null before submitPrescription runs, since its list is read and written there.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    String medicinalType;
    private String id;
    String classical;
    private String templateName;
    private OrderListResponse.DataBean.RowsBean orderRow;
    private String mode;//修改方剂标识

    // 所有药材列表
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();

    // 失败项
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();

    /**
     * Total weight compared against minAmount for most medicinal types.
     */
    private float extraWeight = 0.0F;

    /**
     * Amount compared against minAmount for big honey pills only.
     */
    private int currentAmount = 0;

    /**
     * Index into pendingMedicines of the medicine currently being replaced.
     */
    private int currentIndex2 = 0;

    // 起始量（茶包时为最大饮片量）
    private int minAmount = 0;

    private boolean bFlag = false;

    private boolean flag = false;


    /**
     * 药材替换
     */
    private void replaceMedicine(Dialog dialog, String newMedicineName, List<GetAllMedicineResponse.DataBean> dataList) {
        // Streams need API 24, so on older devices this method does nothing at all: nothing is
        // replaced and the dialog stays open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Takes the first entry whose name equals the chosen name exactly; null when none
            // does.
            GetAllMedicineResponse.DataBean replacement = dataList.stream().filter(it -> newMedicineName.equals(it.getName())).findFirst().orElse(null);
            if (null == replacement) {
                ToastUtils2.show("选择的药材无效");
                return;
            }
            // Rejected when any selected medicine already has the replacement's id. This includes
            // the entry being replaced, so swapping a medicine for one of its own aliases is
            // refused.
            if (selectedMedicines.stream().anyMatch(it -> {
                return replacement.getId() == it.getId();
            })) {
                ToastUtils2.show("处方中有药材重复");
                return;
            }
            GetAllMedicineResponse.DataBean sameSelectedMedicine = selectedMedicines.stream()
                    .filter(it -> isCurrentMedicine(it))
                    .findFirst().orElse(null);
            if (null != sameSelectedMedicine) {
                // The matched entry is updated in place, so it keeps its position in
                // selectedMedicines and its medicinal num. Only the identity, price and rule
                // fields are taken from the replacement.
                sameSelectedMedicine.setId(replacement.getId());
                sameSelectedMedicine.setName(replacement.getName());
                sameSelectedMedicine.setHandle(replacement.getHandle());
                sameSelectedMedicine.setOverquatity(replacement.getOverquatity());
                sameSelectedMedicine.setReverseIds(replacement.getReverseIds());
                sameSelectedMedicine.setUnit(replacement.getUnit());
                sameSelectedMedicine.setKind(replacement.getKind());
                sameSelectedMedicine.setOverTip(replacement.getOverTip());
                sameSelectedMedicine.setSetColor(false);
                sameSelectedMedicine.setPrice(replacement.getPrice());
                sameSelectedMedicine.setRatio(replacement.getRatio());
            }
            //替换成功移除当前药材
            pendingMedicines.remove(currentIndex2);
            //刷新UI
            medicineAdapter.notifyDataSetChanged();
            dialog.dismiss();

            // Runs only after a successful replacement, once the pending list has shrunk.
            requestSimilarIds();
        }
    }


    /**
     * 提交处方
     */
    private void submitPrescription() {

        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listTemp = new ArrayList<>();
        // The prescription list is rebuilt from selectedMedicines on every submit. An existing
        // list is cleared and refilled in place, and a missing one is built in listTemp and
        // attached afterwards.
        if (prescription.getList() == null) {
        } else {
            prescription.getList().clear();
        }

        int existLq = 0;
        // 将已选药材写入处方
        for (int i = 0; i < selectedMedicines.size(); i++) {
            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
            listBean.setId(selectedMedicines.get(i).getId());
            listBean.setHandle(selectedMedicines.get(i).getHandle());
            listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
            listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
            listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
            listBean.setMedicineName(selectedMedicines.get(i).getName());
            listBean.setPrice(selectedMedicines.get(i).getPrice());
            listBean.setUnit(selectedMedicines.get(i).getUnit());
            listBean.setKind(selectedMedicines.get(i).getKind());
            listBean.setOverTip(selectedMedicines.get(i).getOverTip());
            listBean.setCnum(selectedMedicines.get(i).getCnum());
            if (prescription.getList() == null) {
                // i always equals the current size here, so add(i, …) appends.
                listTemp.add(i, listBean);
            } else {
                prescription.getList().add(i, listBean);
            }
        }
        if (null == prescription.getList()) {
            prescription.setList(listTemp);
        }

        // 隐藏EditText自带键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Mode "b" skips the empty-selection handling, the zero-weight check and every per-type
        // minimum below. Only checkWeightLimit gates the submit.
        if ("b".equals(mode)) {
            if (checkWeightLimit()) {
                submitMedicines();
            }
            return;
        }

        // 未选药材时直接返回结果
        if (selectedMedicines.size() <= 0) {
            // With an addType extra the result goes out through EventBus; without it, through
            // setResult on the launching intent.
            if (getIntent().getStringExtra("addType") != null) {
                if ("openToday".equals(getIntent().getStringExtra("addType"))
                        && TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                    if ("b".equals(mode)) {
                        EventBus.getDefault().post(new MedicineListEvent(selectedMedicines, templateName, bFlag, ""));
                    } else {
                        EventBus.getDefault().post(new MedicineListEvent(selectedMedicines, templateName));
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        // Clears the saved draft, keyed by the stored uid plus
                        // DRAFT_MEDICINE_SUFFIX, once the result has been handed over.
                        PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
                    }
                } else {
                    EventBus.getDefault().post(new PrescriptionEvent(prescription, templateName));
                    selectedMedicines.clear();
                    medicineAdapter.notifyDataSetChanged();
                    PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
                }
                finish();
            } else {
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                if ("b".equals(mode)) {
                    intent.putExtra("ismodify", true);
                }
                intent.putExtra("classical", classical);
                intent.putExtra("id", id);
                intent.putExtra("templateName", templateName);
                intent.putExtra("templateNameInput", templateName);
                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                bundle.putSerializable("RowsBean", orderRow);
                bundle.putSerializable("prescriptionRequest", prescription);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.DRAFT_MEDICINE_SUFFIX, "");
            }
            return;
        }

        // A medicine with weight 0 blocks submission, and the toast names the first such medicine.
        if (selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                if (selectedMedicine.getMedicinalNum() == 0) {
                    ToastUtils2.show(selectedMedicine.getName() + "重量不可为空");
                    return;
                }
            }
        }
        // These pill types need the total extra weight to reach minAmount. A float weight is
        // compared with an int minimum, so 29.9 against 30 is refused.
        if (MedicinalType.honey.getChName().equals(medicinalType)
                || MedicinalType.wbolus.getChName().equals(medicinalType)
                || MedicinalType.ebolus.getChName().equals(medicinalType)
                || MedicinalType.hbolus.getChName().equals(medicinalType)) {
            if (extraWeight < minAmount) {
                // 丸药
                ToastUtils2.show("丸剂起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
            } else {
                submitMedicines();
            }
        } else if (MedicinalType.bhoney.getChName().equals(medicinalType)) {//大蜜丸
            // 判断是否符合添加条件
            if (checkMedicineAmount()) {
                if (currentAmount < minAmount) {
                    ToastUtils2.show("大蜜丸起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.teabag.getChName().equals(medicinalType)) {//单个茶包最大量判断
            // For tea bags minAmount is the maximum per bag, and a value of 0 or less means no
            // limit. With 10, a weight of 10.5 is refused and 10 is accepted.
            int maxAmount = minAmount;
            if (maxAmount > 0 && extraWeight > maxAmount) {
                ToastUtils2.show("单个茶包最大饮片量为" + minAmount + "克，请调整药材用量");
            } else {
                submitMedicines();
            }
        } else if (MedicinalType.plaster.getChName().equals(medicinalType)) {//膏方
            for (GetAllMedicineResponse.DataBean selectedMedicine : selectedMedicines) {
                // If any selected medicine has kind "4", the weight-limit check is skipped and
                // only the minimum applies.
                if ("4".equals(selectedMedicine.getKind())) {
                    existLq = 1;
                }
            }
            if (existLq != 0) {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("膏方起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            } else {
                if (checkWeightLimit()) {
                    // 判断是否符合添加条件
                    if (extraWeight < minAmount) {
                        ToastUtils2.show("膏方起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                    } else {
                        submitMedicines();
                    }
                }
            }
        } else if (MedicinalType.capsule.getChName().equals(medicinalType)) {
            // When hasMaterialUnit() is true, the minimum-amount check is bypassed entirely.
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("胶囊起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.powder.getChName().equals(medicinalType)) {
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("粉剂起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else if (MedicinalType.waifu.getChName().equals(medicinalType)) {
            if (hasMaterialUnit()) {
                submitMedicines();
            } else {
                if (extraWeight < minAmount) {
                    ToastUtils2.show("外敷包起始量为" + minAmount + "克，目前尚未达到，请调整药材用量");
                } else {
                    submitMedicines();
                }
            }
        } else {
            // Any other type is submitted with no quantity check.
            submitMedicines();
        }
    }

    /**
     * Returns the name of the second occurrence of the first repeated id, or "" for a null or
     * empty list or when all ids differ. With ids [3, 5, 3] it returns the third entry's name.
     */
    private String findDuplicateName(List<GetAllMedicineResponse.DataBean> names) {
        if (names == null || names.isEmpty())
            return "";

        Map<Integer, Boolean> duplicateJudgeMap = new HashMap<>();
        for (GetAllMedicineResponse.DataBean name : names) {
            int cur_name = name.getId();
            if (duplicateJudgeMap.containsKey(cur_name))
                return name.getName();
            else
                duplicateJudgeMap.put(cur_name, true);
        }

        return "";
    }

    /**
     * 将别名和药材匹配
     */
    private void populateMedicineList(GetAllMedicineSecResponse getAllMedicineResponse) {
        // Cleared first so repeated responses replace the list instead of adding to it.
        allMedicines.clear();
        for (int j = 0; j < getAllMedicineResponse.getData().getList().size(); j++) {
            if (getAllMedicineResponse.getData().getList().get(j).getAllAlias() != null) {
                // Each "#"-separated alias becomes its own entry sharing the medicine's id, so a
                // name lookup on any alias resolves to the same medicine. "a#b" yields two
                // entries, "a" and "b". split drops trailing empty parts, but a leading "#" gives
                // an empty first name.
                if (getAllMedicineResponse.getData().getList().get(j).getAllAlias().contains("#")) {
                    String allAlias = getAllMedicineResponse.getData().getList().get(j).getAllAlias();
                    String[] alias = allAlias.split("#");
                    for (int i = 0; i < alias.length; i++) {
                        GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                        medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                        medicineBean.setName(alias[i]);
                        medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                        medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                        medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                        medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                        medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                        medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                        medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                        medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                        medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                        allMedicines.add(medicineBean);
                    }
                } else {
                    GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                    GetAllMedicineSecResponse.DataBean.ListBean itemResponse = getAllMedicineResponse.getData().getList().get(j);
                    medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                    medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                    medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                    medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                    medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                    medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                    medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                    medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                    medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                    medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                    // Without "#", the whole alias string is the name. A null alias gives an empty
                    // name, so such entries can never match a chosen name.
                    if (null != itemResponse.getAllAlias())
                        medicineBean.setName(itemResponse.getAllAlias());
                    else
                        medicineBean.setName("");
                    allMedicines.add(medicineBean);
                }
            } else {
                GetAllMedicineResponse.DataBean medicineBean = new GetAllMedicineResponse.DataBean();
                GetAllMedicineSecResponse.DataBean.ListBean itemResponse = getAllMedicineResponse.getData().getList().get(j);
                medicineBean.setId(getAllMedicineResponse.getData().getList().get(j).getId());
                medicineBean.setPrice(getAllMedicineResponse.getData().getList().get(j).getPrice());
                medicineBean.setUnit(getAllMedicineResponse.getData().getList().get(j).getUnit());
                medicineBean.setReverseIds(getAllMedicineResponse.getData().getList().get(j).getReverseIds());
                medicineBean.setHandle(getAllMedicineResponse.getData().getList().get(j).getHandle());
                medicineBean.setOverTip(getAllMedicineResponse.getData().getList().get(j).getOverTip());
                medicineBean.setOverquatity(getAllMedicineResponse.getData().getList().get(j).getOverquatity());
                medicineBean.setMatch(getAllMedicineResponse.getData().getList().get(j).getMatch());
                medicineBean.setKind(getAllMedicineResponse.getData().getList().get(j).getKind());
                medicineBean.setAllAlias(getAllMedicineResponse.getData().getList().get(j).getAllAlias());
                if (null != itemResponse.getAllAlias())
                    medicineBean.setName(itemResponse.getAllAlias());
                else
                    medicineBean.setName("");
                allMedicines.add(medicineBean);
            }
        }
    }
}
