package com.misarel.android.view.home.special;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private boolean editMode;

    private EditText etUnitCount;
    private EditText doseEdit;
    private RecyclerView medicineRecyclerView;
    private PrescriptionContentAdapter medicineAdapter;
    private LinearLayout contentLayout;
    private EditText bhoneyInput;
    private EditText amountInput;//液体量
    private LinearLayout decoctLayout2;
    private EditText amountEdit2;

    /** 专病id */
    private int specialId = 0;

    /**
     * Request body sent by every save in showModifyConfirm.
     */
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();

    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private float totalPrice = 0;
    private String dosageForm;
    private String handleTypeName;//处方加工方式名称
    /**
     * Multiplier from entered quantity to granule weight, used only for the granule form.
     */
    private float changeRatio;

    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Filled from the server; each entry holds a handle type and a comma-separated doseItem list.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;//各加工方式的用量选项

    private String areaNo;

    private int upperLimit = 2999;

    /**
     * Rebuilds the medicine catalogue, then reprices and rescales the current selection against
     * it.
     */
    private void handleMedicineList(GetAllMedicinesPesponse allMedicinesResponse) {

        allMedicines.clear();
        // An empty response falls back to cached data. Without an areaNo the list comes from the
        // JSON stored in preferences; otherwise it comes from the database rows for the current
        // work number and areaNo. An empty cache leaves the list empty.
        if (allMedicinesResponse.getData() == null || allMedicinesResponse.getData().get(0).getList() == null || allMedicinesResponse.getData().get(0).getList().size() <= 0) {
            if (TextUtils.isEmpty(areaNo)) {
                String json = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                if (!TextUtils.isEmpty(json)) {
                    allMedicines = JsonUtils.jsonToList(json, GetAllMedicineResponse.DataBean.class);
                }
            } else {
                allMedicines = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            }
        } else {
            //保存数据库
            List<MedicinalBean> medicainalBeans = new ArrayList<>();
            for (GetAllMedicineSecResponse.DataBean.ListBean listBean : allMedicinesResponse.getData().get(0).getList()) {
                // A name list joined with '#' is split into one row per alias. All those rows
                // share the same id, price and attributes, so the item can be found by any of its
                // names.
                if (listBean.getAllAlias() != null && listBean.getAllAlias().contains("#")) {
                    String[] strNames = listBean.getAllAlias().split("#");
                    for (int j = 0; j < strNames.length; j++) {
                        MedicinalBean medicainalBean = new MedicinalBean();
                        medicainalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        medicainalBean.setShopNo(areaNo);
                        medicainalBean.setId(listBean.getId());
                        medicainalBean.setAllAlias(strNames[j]);
                        medicainalBean.setName(strNames[j]);
                        medicainalBean.setPrice(listBean.getPrice());
                        medicainalBean.setUnit(listBean.getUnit());
                        medicainalBean.setReverseIds(listBean.getReverseIds());
                        // A missing processing handle is stored as an empty string, never null.
                        if (listBean.getHandle() == null) {
                            medicainalBean.setHandle("");
                        } else {
                            medicainalBean.setHandle(listBean.getHandle().getChName());
                        }
                        medicainalBean.setOverTip(listBean.getOverTip());
                        medicainalBean.setOverSign(listBean.getOverquatity());
                        medicainalBean.setChmatch(listBean.getMatch());
                        medicainalBean.setKind(listBean.getKind());
                        medicainalBean.setRatio(listBean.getRatio());
                        medicainalBean.setChangeRatio(listBean.getChangeRatio());
                        medicainalBeans.add(medicainalBean);
                    }

                } else {
                    MedicinalBean medicainalBean = new MedicinalBean();
                    medicainalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                    medicainalBean.setShopNo(areaNo);
                    medicainalBean.setId(listBean.getId());
                    medicainalBean.setAllAlias(listBean.getAllAlias());
                    medicainalBean.setName(listBean.getAllAlias());
                    medicainalBean.setPrice(listBean.getPrice());
                    medicainalBean.setUnit(listBean.getUnit());
                    medicainalBean.setReverseIds(listBean.getReverseIds());
                    if (listBean.getHandle() == null) {
                    medicainalBean.setHandle("");
                    } else {
                        medicainalBean.setHandle(listBean.getHandle().getChName());
                    }
                    medicainalBean.setOverTip(listBean.getOverTip());
                    medicainalBean.setOverSign(listBean.getOverquatity());
                    medicainalBean.setChmatch(listBean.getMatch());
                    medicainalBean.setKind(listBean.getKind());
                    medicainalBean.setRatio(listBean.getRatio());
                    medicainalBean.setChangeRatio(listBean.getChangeRatio());
                    medicainalBeans.add(medicainalBean);

                }
            }
            // The stored rows for this work number and areaNo are replaced, then read back. This
            // way allMedicines has the same shape as in the cached branch.
            MedicinalBeanDao.getInstance(this).replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, medicainalBeans);
            allMedicines = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            //更新第三方厂商药品数据
            if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                long newVersion = 0;
                if (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L) != "") {

                     newVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L);
                }
                if (newVersion != allMedicinesResponse.getData().get(0).getVersion()) {
                    String json = JsonUtils.toJson(allMedicines);
                    PreferenceHelper.putPreference(mContext, "third_party_medicine"+areaNo, json);
                    PreferenceHelper.putPreference(mContext, "party_new_medicine_box"+MainActivity.doctorInfo.getCurrenWorkNo()+areaNo, allMedicinesResponse.getData().get(0).getVersion());
                }

            }
        }


        // Copies the latest price and kind onto already selected items by matching id. Selected
        // items with no match keep their old values. If several rows share an id, as aliases do,
        // the last match wins.
        if (selectedMedicines != null && selectedMedicines.size() > 0) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                for (int j = 0; j < allMedicines.size(); j++) {
                    if (allMedicines.get(j).getId() == selectedMedicines.get(i).getId()) {
                        selectedMedicines.get(i).setPrice(allMedicines.get(j).getPrice());
                        selectedMedicines.get(i).setKind(allMedicines.get(j).getKind());
                    }
                }
            }
            if (selectedMedicines.size() > 0) {
                if ("granules".equals(dosageForm) && "免煎颗粒".equals(handleTypeName)) {
                    //免煎颗粒按换算比例重新计算用量
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        // cnum holds the unconverted quantity. A zero means none was recorded yet,
                        // so it is seeded from medicinalNum, with any fraction truncated. Every
                        // later conversion starts from cnum rather than from an already converted
                        // weight, so repeated refreshes do not compound the ratio.
                        if (selectedMedicines.get(i).getCnum() == 0) {
                            selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                        }
                        // Converts the base quantity to granule weight and always rounds up. For
                        // example, cnum 10 with changeRatio 0.35 gives 3.5, stored as 4, and even
                        // 3.01 becomes 4. Going through String.valueOf keeps the float's short
                        // decimal form, so 0.35f is multiplied as 0.35 and not as its longer
                        // binary expansion. With scale 0 the result has no decimal point, so
                        // Integer.parseInt can read it.
                        BigDecimal curWeight = (new BigDecimal(String.valueOf(selectedMedicines.get(i).getCnum()))).multiply(new BigDecimal(String.valueOf(changeRatio))).setScale(0, RoundingMode.CEILING);
                        selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(curWeight)));
                    }
                    // The adapter receives the same form, ratio and type so its rows show
                    // converted weights.
                    medicineAdapter.updateDosageForm(dosageForm, changeRatio, handleTypeName);

                } else {
                    // For every other form or processing type, the original quantity is restored
                    // from cnum. Items whose cnum is 0 keep their current medicinalNum.
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (selectedMedicines.get(i).getCnum() > 0) {
                            selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                        }
                    }
                }
                medicineRecyclerView.setVisibility(View.VISIBLE);
                medicineAdapter.notifyDataSetChanged();
            }

            // Dosage display and totals are recomputed only when something is selected.
            refreshDosageDisplay(prescription.getHandleType());
            calculateOrderTotals();
        }
    }

    /**
     * Fixed choices of 1 to 3, written into bhoneyInput.
     */
    private void showCountDialog() {
        List<String> dose = new ArrayList<>();
        dose.add("1");
        dose.add("2");
        dose.add("3");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bhoneyInput.setText(dose.get(position));

                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }

    /**
     * Options are the comma-separated doseItem values of every liquid entry in
     * prescriptionKindsList.
     */
    private void showLiquidVolumeDialog() {
        /* 剂量选项 */
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.liquid == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        // Fixed choices are used when the server gives no liquid-volume options.
        if (dose.size() == 0) {
            dose.add("50");
            dose.add("100");
            dose.add("150");
            dose.add("200");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is mapped to the option of the same index.
                switch (position) {
                    case 0:
                        amountInput.setText(dose.get(0));
                        break;
                    case 1:
                        amountInput.setText(dose.get(1));
                        break;
                    case 2:
                        amountInput.setText(dose.get(2));
                        break;
                    case 3:
                        amountInput.setText(dose.get(3));
                        break;
                }
            }
        }, dose);
    }
    /**
     * Options come from plaster entries; the choice goes into etUnitCount.
     */
    private void showPlasterDoseDialog() {

        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.plaster == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("10");
            dose.add("20");
            // Without server options, 40 is offered only when decoctMedicine is not "b".
            if (!"b".equals(prescription.getDecoctMedicine())) {
                dose.add("40");
            }
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etUnitCount.setText(dose.get(position));
                // Any exception from the refresh is ignored; the chosen value stays in the field.
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                } catch (Exception e) {

                }

            }
        }, dose);
    }


    private void showModifyConfirm(String message) {
        try {
            DialogUtils.showSimpleAlertDialog(mContext,
                    message,
                    "修改", "不修改",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            // Chooses the save endpoint. A prescriptionType extra saves to the
                            // general template, updating when templateId is non-zero. A detail
                            // extra updates without audit. Otherwise specialId 0 adds a new
                            // special-disease template, and a non-zero id asks for confirmation
                            // before updating.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                if (getIntent().getIntExtra("templateId", 0) != 0) {
                                    getDataFromServer("https://api.server.example:8443/api/template/update", detailData2, BaseStringResponse.class, true, null);
                                } else {
                                    getDataFromServer("https://api.server.example:8443/api/template/add", detailData2, BaseStringResponse.class, true, null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                                    getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                                } else {

                                    if (specialId == 0) {
                                        getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                    } else {
                                        DialogUtils.showAlertDialogNoCancel(mContext,
                                                "是否确认当前专病方?",
                                                "确认", "取消",
                                                new DialogUtils.AlertListener() {
                                                    @Override
                                                    public void onConfirm(AlertDialog confirmDialog) {
                                                        // The id is set only at confirmation, so the update
                                                        // request targets the current special-disease
                                                        // template.
                                                        detailData2.id = specialId;
                                                        getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
                                                        confirmDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancel(AlertDialog confirmDialog) {
                                                        confirmDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                });
                                    }
                                }
                                // The first dialog closes right away, even while the confirmation
                                // dialog is still open.
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Offers dose options for the given processing type. These are the comma-separated doseItem
     * values of every matching entry, or 6, 9 and 12 when there are none.
     */
    private void showDoseDialog(MedicinalType type) {
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (type == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("6");
            dose.add("9");
            dose.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bhoneyInput.setText(dose.get(position));
                // A new dose clears the treatment count, and the display then recomputes from the
                // new value.
                prescription.setTreatmentNum(0);
                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }

    /**
     * Same option rule as the dose dialog, fixed to the bhoney type. The choice goes into
     * doseEdit.
     */
    private void showHoneyDoseDialog() {
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.bhoney == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("6");
            dose.add("9");
            dose.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doseEdit.setText(dose.get(position));

                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }


}
