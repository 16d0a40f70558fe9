package com.misarel.android.view.home;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionTextHolder;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.RootpageActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for choosing prescription medicines. submitMedicines checks the selection, then does one
 * of three things depending on the launching intent's extras: posts the selection on EventBus,
 * forwards it to RootpageActivity, or returns it as the activity result.
 */
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    MedicineListAdapter4 medicineAdapter;

    /**
     * Its trimmed text is handed on with the last character dropped, so "3x" becomes "3".
     */
    private TextView  bNumView;


    /**
     * Only the value "b" is tested. It adds the bNumView count and bFlag to what is handed on.
     */
    private String mode;

    /**
     * Catalogue used to check availability. When it is null or empty, submit relies on the
     * setColor flags already on the selected medicines.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();

    /**
     * Not initialised here, so it must be assigned before submitMedicines runs. It is cleared
     * after a successful submit.
     */
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    /**
     * Rebuilt on every submit with the selected medicines that are missing from allMedicines.
     */
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();

    String classical;

    private boolean bFlag = false;
    EditText inputEdit;

    private String templateName;
    private String prescriptionId;

    private OrderListResponse.DataBean.RowsBean orderRow;

    /**
     * Must be non-null when submitting. Its list is rewritten on every submit that gets past the
     * availability check.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    /**
     * Compared with MedicinalType Chinese names. For capsule, plaster, powder, honey, wbolus,
     * ebolus, hbolus and bhoney the overTip check is skipped.
     */
    String medicinalType;

    // Submits the selected medicines: rejects duplicates, reports medicines that are not
    // available, warns about over-limit amounts and conflicts, and otherwise hands the
    // prescription back to the caller.
    private void submitMedicines() {
        // Clear what a previous submit left here so names are not reported twice.
        if (pendingMedicines.size() > 0) {
            pendingMedicines.clear();
        }
        // Any duplicate name stops the submit with a toast. Nothing else is checked or changed.
        if (!TextUtils.isEmpty(findDuplicateName(selectedMedicines))) {
            ToastUtils2.show(findDuplicateName(selectedMedicines) + "药材重复");
        } else {
            Map<Object, GetAllMedicineResponse.DataBean> dataMap = new HashMap<>();
            List<AutographResponse.DataBean> autographDataList = new ArrayList<>();
            // With no catalogue to compare against, use the setColor flags. The catalogue branch
            // below sets them to true for each medicine missing from allMedicines and to false
            // otherwise.
            if (allMedicines == null || allMedicines.size() == 0) {
                String generalMedicineNumber = "";
                String medicinal = "";
                for (int i = 0; i < selectedMedicines.size(); i++) {
                    if (selectedMedicines.get(i).isSetColor()) {
                        // Holds only the latest flagged name and serves as the "any flagged" test.
                        // medicinal collects all of them, so flagged A and B give "A、B、".
                        generalMedicineNumber = selectedMedicines.get(i).getName().concat("、");
                        medicinal = medicinal.concat(generalMedicineNumber);
                    }
                }

                if (!TextUtils.isEmpty(generalMedicineNumber)) {
                    showPartialShortage(medicinal);

                } else {
                    // From here the checks match the catalogue branch below.
                    inputEdit.requestFocus();
                    String overQuantityTips = "";
                    String quantityTips = "";
                    String medicines = "";
                    String emptyMedicine = "";
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean medicine = selectedMedicines.get(i);
                        // Zero or negative weight counts as empty. Only the last such name is kept
                        // and shown.
                        if (medicine.getMedicinalNum() <= 0) {
                            emptyMedicine = medicine.getName();
                        }
                        //丸帖输入框无限制
                        if (
                                MedicinalType.capsule.getChName().equals(medicinalType) ||
                                        MedicinalType.plaster.getChName().equals(medicinalType) ||
                                        MedicinalType.powder.getChName().equals(medicinalType) ||
                                        MedicinalType.honey.getChName().equals(medicinalType) ||
                                        MedicinalType.wbolus.getChName().equals(medicinalType) ||
                                        MedicinalType.ebolus.getChName().equals(medicinalType) ||
                                        MedicinalType.hbolus.getChName().equals(medicinalType) ||
                                        MedicinalType.bhoney.getChName().equals(medicinalType)
                        ) {

                        } else {
                            // An overTip of 0 or less turns this check off. Otherwise the amount
                            // must be strictly greater: with overTip 30, an amount of 30 passes
                            // and 31 is listed.
                            if (medicine.getOverTip() > 0) {
                                if (medicine.getMedicinalNum() > medicine.getOverTip()) {
                                    // Each entry is name, five spaces, amount, unit and "、", e.g.
                                    // "A     31g、". The trailing "、" always puts a non-digit into
                                    // the text, which the isDigitsOnly test below depends on.
                                    overQuantityTips = overQuantityTips.concat(
                                            medicine.getName().
                                                    concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                                    .concat(medicine.getUnit()).concat("、"));
                                } else {
                                    overQuantityTips = overQuantityTips.concat("");
                                }
                            } else {
                                overQuantityTips = overQuantityTips.concat("");
                            }
                        }

                        // Unlike overTip, this fires on reaching the limit and applies to every
                        // medicinal type. With overquatity 30, an amount of 29 passes and 30 is
                        // listed.
                        if (medicine.getOverquatity() > 0) {
                            if (medicine.getMedicinalNum() >= medicine.getOverquatity()) {
                                quantityTips = quantityTips.concat(medicine.getName()
                                        .concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                        .concat(medicine.getUnit()).concat("、"));
                            } else {
                                quantityTips = quantityTips.concat("");
                            }
                        } else {
                            quantityTips = quantityTips.concat("");
                        }

                        if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                            //冲突药材
                            for (int j = i + 1; j < selectedMedicines.size(); j++) {
                                GetAllMedicineResponse.DataBean medicine1 = selectedMedicines.get(j);
                                //s是另一个药材id,前后各拼一个英文逗号
                                String s = ",".concat(String.valueOf(medicine1.getId())).concat(",");
                                if (medicine.getReverseIds().contains(s)) {
                                    // One line per conflicting pair, e.g. "A和B\n".
                                    medicines = medicines.concat(medicine.getName()
                                            .concat("和").concat(medicine1.getName()).concat("\n"));
                                } else {
                                    medicines = medicines.concat("");
                                }
                            }
                        } else {
                            medicines = medicines.concat("");
                        }
                    }
                    // Built even when every tip is empty. The tip dialog below receives all three
                    // texts together.
                    AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                    dataBean.setOverQuantityTip(quantityTips);
                    dataBean.setOverMedicineTip(overQuantityTips);
                    dataBean.setTipContent(medicines);
                    autographDataList.add(dataBean);

                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                    // The existing list is cleared and refilled in place, so anything holding it
                    // sees the new entries. A fresh list is used only when there is none.
                    if (prescription.getList() != null) {
                        prescription.getList().clear();
                    }
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean =
                                new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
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
                        listBean.setRatio(selectedMedicines.get(i).getRatio());
                        listBean.setCnum(selectedMedicines.get(i).getCnum());
                        if (prescription.getList() == null) {
                            // i equals the list's current size because the list starts empty, so
                            // this appends.
                            list.add(i, listBean);
                        } else {
                            prescription.getList().add(i, listBean);
                        }
                    }
                    // With no selected medicines and no existing list, the prescription list stays
                    // null.
                    if (selectedMedicines.size() > 0 && prescription.getList() == null) {
                        prescription.setList(list);
                    }


                    // The prescription list is already rewritten by this point, even when a toast
                    // or dialog below stops the submit.
                    if (TextUtils.isEmpty(emptyMedicine)) {
                        // isDigitsOnly is true for an empty string, and every overTip entry
                        // contains "、". So this part holds exactly when there are no overTip
                        // entries.
                        if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && TextUtils.isDigitsOnly(overQuantityTips)) {
                            // An addType extra means the result goes out on EventBus. The activity
                            // finishes without setting a result.
                            if (getIntent().getStringExtra("addType") != null) {
                                if (getIntent().getStringExtra("addType").equals("openToday")) {
                                    // Without a "system" extra the medicine list is posted; with
                                    // it, the rebuilt prescription is.
                                    if(TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                                        if ("b".equals(mode)) {
                                            String strNum = "";
                                            // The empty check keeps substring from getting an end
                                            // index of -1.
                                            if (!TextUtils.isEmpty(bNumView.getText().toString()
                                                    .trim())) {
                                                strNum = bNumView.getText().toString().trim().substring(0,
                                                        bNumView.getText()
                                                                .toString().trim().length() - 1);
                                            }
                                            // The same selectedMedicines instance is posted here
                                            // and cleared further down. A receiver that keeps it
                                            // rather than copying it will find it empty.
                                            EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag, strNum));
                                        } else {
                                            EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                        }
                                    }else{
                                        EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                    }
                                } else {
                                    EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                }
                                finish();
                            } else {
                                // The incoming intent is reused, so every extra it came with goes
                                // along to the next screen or back to the caller.
                                Intent intent = getIntent();
                                Bundle bundle = new Bundle();
                                // Needs an "updatePrescriptionSec" extra with at least one
                                // prescription whose list is non-null; otherwise this path throws.
                                if(!TextUtils.isEmpty(getIntent()
                                        .getStringExtra("granules"))){
                                    ClassicalOrderResponse.DataBean data =(ClassicalOrderResponse.DataBean)
                                            getIntent().getSerializableExtra("updatePrescriptionSec");
                                    intent.setClass(mContext, RootpageActivity.class);
                                    // Only the first prescription is replaced. This copy also
                                    // carries is_over_sign and usage, which the list built above
                                    // does not.
                                    data.getPrescriptions().get(0).getList().clear();

                                    for (int i1 = 0; i1 < selectedMedicines.size(); i1++){
                                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean list1 =
                                                new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                        list1.setId(selectedMedicines.get(i1).getId());
                                        list1.setKind(selectedMedicines.get(i1).getKind());
                                        list1.setPrice(selectedMedicines.get(i1).getPrice());
                                        list1.setMedicineName(selectedMedicines.get(i1).getName());
                                        list1.setMedicineNum(selectedMedicines.get(i1).getMedicinalNum());
                                        list1.setHandle(selectedMedicines.get(i1).getHandle());
                                        list1.setReverseIds(selectedMedicines.get(i1).getReverseIds());
                                        list1.setOverTip(selectedMedicines.get(i1).getOverTip());
                                        list1.setRatio(selectedMedicines.get(i1).getRatio());
                                        list1.setOverQuatity(selectedMedicines.get(i1).getOverquatity());
                                        list1.setIs_over_sign(selectedMedicines.get(i1).getIs_over_sign());
                                        list1.setUnit(selectedMedicines.get(i1).getUnit());
                                        list1.setUsage(selectedMedicines.get(i1).getUsage());
                                        list1.setCnum(selectedMedicines.get(i1).getCnum());
                                        data.getPrescriptions().get(0).getList().add(list1);
                                    }

                                    if (!TextUtils.isEmpty(getIntent()
                                            .getStringExtra("disanfang"))) {
                                        intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                                    }

                                    intent.putExtra("updatePrescriptionSec", data);
                                    intent.putExtra("isShowLocal",
                                            "Show");
                                    intent.putExtra("anotherSide", getIntent()
                                            .getStringExtra("anotherSide"));
                                    intent.putExtra("keliji", getIntent()
                                            .getStringExtra("keliji"));

                                    // This path starts RootpageActivity instead of setting a
                                    // result.
                                    startActivity(intent);
                                    finish();
                                }else {
                                    if ("b".equals(mode)) {
                                        intent.putExtra("ismodify", true);
                                        // b_num is added only when bNumView has text, trimmed the
                                        // same way as above.
                                        if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                                            intent.putExtra("b_num", bNumView.getText().toString().trim().substring(0,
                                                    bNumView.getText().toString().trim().length() - 1));
                                        }
                                    }
                                    intent.putExtra("classical", classical);

                                    intent.putExtra("id", prescriptionId);
                                    intent.putExtra("templateName", templateName);
                                    intent.putExtra("templateNameInput", templateName);

                                    // The cast requires the runtime list to be Serializable.
                                    bundle.putSerializable("medicineList",
                                            (Serializable) selectedMedicines);
                                    bundle.putSerializable("RowsBean", orderRow);
                                    bundle.putSerializable("prescriptionRequest", prescription);

                                    intent.putExtras(bundle);

                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                            // Reached only on a successful hand-off. A toast or dialog leaves the
                            // selection and the cache as they were.
                            selectedMedicines.clear();
                            medicineAdapter.notifyDataSetChanged();
                            // Empties the per-user cache, keyed by uid plus MEDICINE_CACHE_SUFFIX.
                            PreferenceHelper.put(mContext, PreferenceHelper.get(mContext,
                                    "uid", "") + PreferenceHelper.MEDICINE_CACHE_SUFFIX, "");

                        } else {
                            // If the only problems are overTip entries, ask for confirmation with
                            // their text. Any conflict or overquatity entry shows the full tip
                            // dialog instead.
                            if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && !TextUtils.isDigitsOnly(overQuantityTips)) {
                                showModifyConfirmDialog(overQuantityTips);
                            } else {
                                showMedicineDialog(autographDataList);
                            }
                        }
                    } else {
                        // An empty weight takes precedence over every other tip.
                        ToastUtils2.show(emptyMedicine.concat("药材重量不能为空"));
                    }
                }

            } else {
                if (allMedicines != null && allMedicines.size() > 0) {
                    for (int i = 0; i < allMedicines.size(); i++) {
                        // Keyed by id. A repeated id keeps the last entry.
                        dataMap.put(allMedicines.get(i).getId(), allMedicines.get(i));
                    }
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        GetAllMedicineResponse.DataBean selectedMedicineData = dataMap.get(selectedMedicines.get(i).getId());
                        // A medicine missing from the catalogue is reported and flagged, so a
                        // later submit without a catalogue still finds it.
                        if (selectedMedicineData == null) {
                            pendingMedicines.add(selectedMedicines.get(i));
                            selectedMedicines.get(i).setSetColor(true);
                        } else {
                            // Clear a flag left by an earlier submit.
                            selectedMedicines.get(i).setSetColor(false);
                        }
                    }
                    if (pendingMedicines.size() > 0) {
                        String pendingNames = "";
                        for (int i = 0; i < pendingMedicines.size(); i++) {
                            pendingNames = pendingNames.concat(pendingMedicines.get(i).getName().concat("、"));
                        }
                        // Names are joined with "、", including a trailing one, e.g. "A、B、".
                        showPartialShortage(pendingNames);
                    } else {
                        // Same checks, tips and hand-off as the branch above.
                        inputEdit.requestFocus();
                        String overQuantityTips = "";
                        String quantityTips = "";
                        String medicines = "";
                        String emptyMedicine = "";
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            GetAllMedicineResponse.DataBean medicine = selectedMedicines.get(i);
                            if (medicine.getMedicinalNum() <= 0) {
                                emptyMedicine = medicine.getName();
                            }
                            //丸帖输入框无限制
                            if (
                                    MedicinalType.capsule.getChName().equals(medicinalType) ||
                                            MedicinalType.plaster.getChName().equals(medicinalType) ||
                                            MedicinalType.powder.getChName().equals(medicinalType) ||
                                            MedicinalType.honey.getChName().equals(medicinalType) ||
                                            MedicinalType.wbolus.getChName().equals(medicinalType) ||
                                            MedicinalType.ebolus.getChName().equals(medicinalType) ||
                                            MedicinalType.hbolus.getChName().equals(medicinalType) ||
                                            MedicinalType.bhoney.getChName().equals(medicinalType)
                            ) {

                            } else {
                                if (medicine.getOverTip() > 0) {
                                    if (medicine.getMedicinalNum() > medicine.getOverTip()) {
                                        overQuantityTips = overQuantityTips.concat(
                                                medicine.getName().
                                                        concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                                        .concat(medicine.getUnit()).concat("、"));
                                    } else {
                                        overQuantityTips = overQuantityTips.concat("");
                                    }
                                } else {
                                    overQuantityTips = overQuantityTips.concat("");
                                }
                            }

                            if (medicine.getOverquatity() > 0) {
                                if (medicine.getMedicinalNum() >= medicine.getOverquatity()) {
                                    quantityTips = quantityTips.concat(medicine.getName()
                                            .concat("     ").concat(String.valueOf(medicine.getMedicinalNum()))
                                            .concat(medicine.getUnit()).concat("、"));
                                } else {
                                    quantityTips = quantityTips.concat("");
                                }
                            } else {
                                quantityTips = quantityTips.concat("");
                            }

                            if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                                for (int j = i + 1; j < selectedMedicines.size(); j++) {
                                    GetAllMedicineResponse.DataBean medicine1 = selectedMedicines.get(j);
                                    String s = ",".concat(String.valueOf(medicine1.getId())).concat(",");
                                    if (medicine.getReverseIds().contains(s)) {
                                        medicines = medicines.concat(medicine.getName().concat("和").concat(medicine1.getName()).concat("\n"));
                                    } else {
                                        medicines = medicines.concat("");
                                    }
                                }
                            } else {
                                medicines = medicines.concat("");
                            }
                        }
                        AutographResponse.DataBean dataBean = new AutographResponse.DataBean();
                        dataBean.setOverQuantityTip(quantityTips);
                        dataBean.setOverMedicineTip(overQuantityTips);
                        dataBean.setTipContent(medicines);
                        autographDataList.add(dataBean);

                        List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list = new ArrayList<>();
                        if (prescription.getList() != null) {
                            prescription.getList().clear();
                        }
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean =
                                    new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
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
                            listBean.setRatio(selectedMedicines.get(i).getRatio());
                            listBean.setCnum(selectedMedicines.get(i).getCnum());
                            if (prescription.getList() == null) {
                                list.add(i, listBean);
                            } else {
                                prescription.getList().add(i, listBean);
                            }
                        }
                        if (selectedMedicines.size() > 0 && prescription.getList() == null) {
                            prescription.setList(list);
                        }


                        if (TextUtils.isEmpty(emptyMedicine)) {
                            if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && TextUtils.isDigitsOnly(overQuantityTips)) {
                                if (getIntent().getStringExtra("addType") != null) {
                                    if (getIntent().getStringExtra("addType").equals("openToday")) {
                                        if(TextUtils.isEmpty(getIntent().getStringExtra("system"))) {
                                            if ("b".equals(mode)) {
                                                String strNum = "";
                                                if (!TextUtils.isEmpty(bNumView.getText().toString()
                                                        .trim())) {
                                                    strNum = bNumView.getText().toString().trim().substring(0,
                                                            bNumView.getText()
                                                                    .toString().trim().length() - 1);
                                                }
                                                EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag, strNum));
                                            } else {
                                                EventBus.getDefault().post(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                            }
                                        }else{
                                            EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                        }
                                    } else {
                                        EventBus.getDefault().post(new PrescriptionTextHolder(prescription, templateName));
                                    }
                                    finish();
                                } else {
                                    Intent intent = getIntent();
                                    Bundle bundle = new Bundle();
                                    if(!TextUtils.isEmpty(getIntent()
                                            .getStringExtra("granules"))){
                                        ClassicalOrderResponse.DataBean data =(ClassicalOrderResponse.DataBean)
                                                getIntent().getSerializableExtra("updatePrescriptionSec");
                                        intent.setClass(mContext, RootpageActivity.class);
                                        data.getPrescriptions().get(0).getList().clear();

                                        for (int i1 = 0; i1 < selectedMedicines.size(); i1++){
                                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean list1 =
                                                    new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                            list1.setId(selectedMedicines.get(i1).getId());
                                            list1.setKind(selectedMedicines.get(i1).getKind());
                                            list1.setPrice(selectedMedicines.get(i1).getPrice());
                                            list1.setMedicineName(selectedMedicines.get(i1).getName());
                                            list1.setMedicineNum(selectedMedicines.get(i1).getMedicinalNum());
                                            list1.setHandle(selectedMedicines.get(i1).getHandle());
                                            list1.setReverseIds(selectedMedicines.get(i1).getReverseIds());
                                            list1.setOverTip(selectedMedicines.get(i1).getOverTip());
                                            list1.setRatio(selectedMedicines.get(i1).getRatio());
                                            list1.setOverQuatity(selectedMedicines.get(i1).getOverquatity());
                                            list1.setIs_over_sign(selectedMedicines.get(i1).getIs_over_sign());
                                            list1.setUnit(selectedMedicines.get(i1).getUnit());
                                            list1.setUsage(selectedMedicines.get(i1).getUsage());
                                            list1.setCnum(selectedMedicines.get(i1).getCnum());
                                            data.getPrescriptions().get(0).getList().add(list1);
                                        }

                                        if (!TextUtils.isEmpty(getIntent()
                                                .getStringExtra("disanfang"))) {
                                            intent.putExtra("disanfang", getIntent().getStringExtra("disanfang"));
                                        }

                                        intent.putExtra("updatePrescriptionSec", data);
                                        intent.putExtra("isShowLocal",
                                                "Show");
                                        intent.putExtra("anotherSide", getIntent()
                                                .getStringExtra("anotherSide"));
                                        intent.putExtra("keliji", getIntent()
                                                .getStringExtra("keliji"));

                                        startActivity(intent);
                                        finish();
                                    }else {
                                        if ("b".equals(mode)) {
                                            intent.putExtra("ismodify", true);
                                            if (!TextUtils.isEmpty(bNumView.getText().toString().trim())) {
                                                intent.putExtra("b_num", bNumView.getText().toString().trim().substring(0,
                                                        bNumView.getText().toString().trim().length() - 1));
                                            }
                                        }
                                        intent.putExtra("classical", classical);
                                        intent.putExtra("id", prescriptionId);
                                        intent.putExtra("templateName", templateName);
                                        intent.putExtra("templateNameInput", templateName);

                                        bundle.putSerializable("medicineList",
                                                (Serializable) selectedMedicines);
                                        bundle.putSerializable("RowsBean", orderRow);
                                        bundle.putSerializable("prescriptionRequest", prescription);

                                        intent.putExtras(bundle);

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                PreferenceHelper.put(mContext, PreferenceHelper.get(mContext,
                                        "uid", "") + PreferenceHelper.MEDICINE_CACHE_SUFFIX, "");

                            } else {
                                if (TextUtils.isEmpty(medicines) && TextUtils.isEmpty(quantityTips) && !TextUtils.isDigitsOnly(overQuantityTips)) {
                                    showModifyConfirmDialog(overQuantityTips);
                                } else {
                                    showMedicineDialog(autographDataList);
                                }
                            }
                        } else {
                            ToastUtils2.show(emptyMedicine.concat("药材重量不能为空"));
                        }
                    }
                }
            }
        }
    }

}
