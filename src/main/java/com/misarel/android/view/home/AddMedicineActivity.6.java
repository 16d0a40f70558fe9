package com.misarel.android.view.home;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.misarel.android.common.bean.MedicineIdResponse;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.event.PrescriptionTextHolder;
import com.misarel.android.database.AddDataItem;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.RootpageActivity;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.lzy.okgo.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private RelativeLayout headerLayout;
    private FrameLayout frameLayout;
    private RelativeLayout relativeLayout;
    TextView goText;
    List<GetAllMedicineResponse.DataBean> selectedMedicines;

    MedicineListAdapter4 medicineAdapter;

    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private String prescriptionId;

    private ArrayList<AddDataItem> medicineIndex;
    private boolean bFlag = false;
    private int currentIndex2 = 0;
    Map<Integer, GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();
    private String mode;
    String classical;
    private OrderListResponse.DataBean.RowsBean orderRow;
    String medicinalType;
    private String templateName;
    EditText inputEdit;
    private boolean inputConfirmed;


    private void showMedicineDialog(List<AutographResponse.DataBean> autograph) {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(mContext).a();
            dialog.setCancelable(false);
            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
            // The layout view is cast to MaxHeightRecyclerView but only used through the
            // RecyclerView API.
            RecyclerView recyclerView = (MaxHeightRecyclerView) dialogView.findViewById(R.id.recyclerView);
            AutographAdapter autographAdapter = new AutographAdapter(autograph);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
            recyclerView.setAdapter(autographAdapter);
            CheckBox cbMedicineProtocol = (CheckBox) dialogView.findViewById(R.id.cb_medicine_protocol);
            // The checkbox only restyles the confirm button. The confirm click checks the box
            // state itself.
            cbMedicineProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                    }else{
                        dialogView.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);
                    }
                }
            });
            dialogView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!cbMedicineProtocol.isChecked()){
                        ToastUtils2.showToast("请勾选无需修改选择框");
                    }else{
                        // Assumes selectedMedicines is non-empty. Only the first medicine is
                        // marked "2".
                        selectedMedicines.get(0).setIs_over_sign("2");
                        dialog.dismiss();
                        // With an "addType" extra, the result goes out through EventBus, not
                        // through an activity result.
                        if(getIntent().getStringExtra("addType")!=null){
                            // Only "openToday" with no "system" extra posts the medicine list. In
                            // mode "b" the post also carries bFlag. Every other addType posts the
                            // prescription and template name.
                            if(getIntent().getStringExtra("addType").equals("openToday") && TextUtils.isEmpty(getIntent().getStringExtra("system"))){
                                if ("b".equals(mode)) {
                                    EventBus.getDefault().l(new ConsiliaRequestHelper(selectedMedicines, templateName, bFlag,""));
                                } else {
                                    EventBus.getDefault().l(new ConsiliaRequestHelper(selectedMedicines, templateName));
                                }
                            }else{
                                EventBus.getDefault().l(new PrescriptionTextHolder(prescription,templateName));
                            }
                            finish();
                        }else{
                            Intent intent = getIntent();
                            // A non-empty "granules" extra means the incoming intent is reused to
                            // restart RootpageActivity. It keeps all its original extras and
                            // overrides three of them.
                            if(!TextUtils.isEmpty(getIntent().getStringExtra("granules"))){
                                ClassicalOrderResponse.DataBean dataBean= (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
                                intent.setClass(mContext, RootpageActivity.class);
                                // Replaces the first prescription's medicine list with the current
                                // selection. The serialized "updatePrescriptionSec" extra must be
                                // present and must hold at least one prescription.
                                dataBean.getPrescriptions().get(0).getList().clear();

                                for (int i = 0; i < selectedMedicines.size(); i++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean medicine = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                                    medicine.setId(selectedMedicines.get(i).getId());
                                    medicine.setKind(selectedMedicines.get(i).getKind());
                                    medicine.setPrice(selectedMedicines.get(i).getPrice());
                                    medicine.setMedicineName(selectedMedicines.get(i).getName());
                                    medicine.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                                    medicine.setHandle(selectedMedicines.get(i).getHandle());
                                    medicine.setReverseIds(selectedMedicines.get(i).getReverseIds());
                                    medicine.setOverTip(selectedMedicines.get(i).getOverTip());
                                    medicine.setRatio(selectedMedicines.get(i).getRatio());
                                    medicine.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                                    medicine.setIs_over_sign(selectedMedicines.get(i).getIs_over_sign());
                                    medicine.setUnit(selectedMedicines.get(i).getUnit());
                                    medicine.setUsage(selectedMedicines.get(i).getUsage());
                                    dataBean.getPrescriptions().get(0).getList().add(medicine);
                                }

                                intent.putExtra("updatePrescriptionSec",dataBean);
                                intent.putExtra("anotherSide",getIntent().getStringExtra("anotherSide"));
                                intent.putExtra("keliji",getIntent().getStringExtra("keliji"));

                                startActivity(intent);
                                finish();
                            }else{
                                // Default path: the selection, order row and prescription go back
                                // to the caller as the RESULT_OK intent.
                                Bundle bundle = new Bundle();
                                if ("b".equals(mode)) {
                                    intent.putExtra("ismodify", true);
                                }
                                intent.putExtra("classical", classical);
                                intent.putExtra("id", prescriptionId);
                                intent.putExtra("templateName",templateName);
                                intent.putExtra("templateNameInput",templateName);
                                bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
                                bundle.putSerializable("RowsBean",orderRow);
                                bundle.putSerializable("prescriptionRequest",prescription);
                                intent.putExtras(bundle);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }

                        // Runs on every confirmed path, after finish() has been requested. It
                        // empties the selection and blanks the draft stored under this user's
                        // uid-prefixed key.
                        selectedMedicines.clear();
                        medicineAdapter.notifyDataSetChanged();
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
                    }
                }
            });
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // AlertDialog installs its own layout when first shown. The custom view is set after
            // show() so it is not replaced.
            dialog.show();
            dialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
        }
    }

    private void showAddMedicineDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).a();
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_input_dialog_title);
        EditText etArea = (EditText) view.findViewById(R.id.et_input_dialog_name);

        TextView tvDescribe = (TextView) view.findViewById(R.id.tv_describe);

        tvDescribe.setVisibility(View.VISIBLE);
        // Prefills the input with the current search text, so a term that found nothing can be
        // reported directly. etArea and hintEdit are the same view.
        etArea.setText(inputEdit.getText().toString());
        tvDescribe.setText("您可以反馈没有搜索到的药材\n药房会及时补充");
        tvTitle.setText("温馨提示");

        final EditText hintEdit = (EditText) view.findViewById(R.id.et_input_dialog_name);
        hintEdit.setHint("请输入药材名称");
        view.findViewById(R.id.tv_input_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set on every tap, including taps rejected for empty input.
                inputConfirmed = true;
                String inputString = hintEdit.getText().toString().trim();
                // The name is trimmed first, so input made only of whitespace is rejected.
                if (TextUtils.isEmpty(inputString)) {
                    ToastUtils2.showToast("药名输入不能为空");
                } else {
                    HttpParams params = new HttpParams();
                    params.l("token", StoragePaths.authToken);
                    params.l("medicinalName",inputString);
                    getDataFromServer("https://api.clinic.example:8443/api/medicinal/addNotPrice", params, BaseResponse.class, true, null);
                    dialog.dismiss();
                    // The keyboard is hidden from the dialog's own field after dismissal, since
                    // that field held focus.
                    KeyboardUtils.hideKeyboardFromView(hintEdit, mContext);
                }
            }
        });
        view.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.m(view);
        dialog.show();
    }
    private void showSaveCommonPrescriptionDialog(String content) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).a();
        dialog.setCancelable(false);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);

        final EditText etArea = (EditText) view.findViewById(R.id.et_input_dialog_name);

        view.findViewById(R.id.tv_input_dialog_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etArea.getText().toString().trim();
                // The common-prescription name is required after trimming. content is sent
                // unchanged.
                if (!TextUtils.isEmpty(name)) {
                    HttpParams params = new HttpParams();
                    params.l("token", StoragePaths.authToken);
                    params.l("name",name);
                    params.l("content",content);
                    getDataFromServer("https://api.clinic.example:8443/api/doctorPrescription/add", params, BaseResponse.class, true, null);
                    dialog.dismiss();
                }else {
                    ToastUtils2.showToast("请输入常用方名称");
                }
            }
        });
        view.findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.m(view);
        dialog.show();
    }

    /**
     * Returns catalogue entries from medicineIndex whose name contains s. With i == 0 at most two
     * are taken; with i > 0 at most i are taken. A null medicineIndex gives an empty list.
     * medicinalType must not be null, or the first equals call throws.
     */
    private List<GetAllMedicineResponse.DataBean> searchMedicines(String s, int i) {
        List<GetAllMedicineResponse.DataBean> medicines = new ArrayList<>();
        String tcmParagraph="";
        // Maps the display name of the dosage form to the type code stored on each index item.
        // "不分类" and every unmatched name both map to "unclassified".
        if (medicinalType.equals(MedicinalType.liquid.getChName())) {
            tcmParagraph="liquid";
        } else if (medicinalType.equals(MedicinalType.plaster.getChName())) {
            tcmParagraph="plaster";
        } else if (medicinalType.equals(MedicinalType.powder.getChName())) {
            tcmParagraph="powder";
        } else if (medicinalType.equals(MedicinalType.capsule.getChName())) {
            tcmParagraph="capsule";
        } else if (medicinalType.equals(MedicinalType.honey.getChName())) {
            tcmParagraph="honey";
        } else if (medicinalType.equals(MedicinalType.wbolus.getChName())) {
            tcmParagraph="wbolus";
        } else if (medicinalType.equals("不分类")) {
            tcmParagraph="unclassified";
        } else {
            tcmParagraph="unclassified";
        }

        if(medicineIndex!=null){
            if (i == 0) {
                // take at most two matches
                for (AddDataItem addDataItem : medicineIndex) {
                    // An item is skipped only when it has a type, the form is not "不分类", and its
                    // type differs from tcmParagraph. Items with a null type always pass the
                    // filter.
                    if(addDataItem.getType()!=null){
                        if(!medicinalType.equals("不分类")){
                            if(!TextUtils.isEmpty(tcmParagraph)){
                                if(!tcmParagraph.equals(addDataItem.getType())){
                                    continue;
                                }
                            }
                        }
                    }


                    if (addDataItem.getName().contains(s)) {
                        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                        // The index stores ids as strings. A non-numeric id throws
                        // NumberFormatException out of the search.
                        medicine.setId(Integer.parseInt(addDataItem.getId()));
                        medicine.setName(addDataItem.getName());
                        medicine.setNum(addDataItem.getNum());
                        // The counter is bumped before the duplicate check, so a match that equals
                        // one already collected still uses up one of the two slots.
                        i = i + 1;
                        if (!medicines.contains(medicine)) {
                            medicines.add(medicine);
                        }
                        if (i == 2) {
                            break;
                        }
                    }
                }
            } else {
                // take at most i matches
                for (AddDataItem addDataItem : medicineIndex) {
                    if(addDataItem.getType()!=null){
                        if(!medicinalType.equals("不分类")){
                            if(!TextUtils.isEmpty(tcmParagraph)){
                                if(!tcmParagraph.equals(addDataItem.getType())){
                                    continue;
                                }
                            }
                        }
                    }
                    if (addDataItem.getName().contains(s)) {
                        GetAllMedicineResponse.DataBean medicine = new GetAllMedicineResponse.DataBean();
                        medicine.setId(Integer.parseInt(addDataItem.getId()));
                        medicine.setName(addDataItem.getName());
                        medicine.setNum(addDataItem.getNum());
                        if (!medicines.contains(medicine)) {
                            medicines.add(medicine);
                        }
                        // Counts down from the requested limit. A caller passing i = 3 gets at
                        // most three matches. A duplicate match still consumes a slot.
                        i = i - 1;
                        if (i == 0) {
                            break;
                        }
                    }
                }
            }
        }


        return medicines;
    }

    /**
     * currentIndex2 must be a valid index into pendingMedicines, or get throws.
     */
    private boolean isCurrentMedicine(GetAllMedicineResponse.DataBean medicine) {
        return pendingMedicines.get(currentIndex2).getId() == medicine.getId();
    }

    /**
     * True when the id has no entry in medicineById. This is the same test as
     * isNotExistingMedicine.
     */
    private boolean isNotExisting(GetAllMedicineResponse.DataBean medicine) {
        return !medicineById.containsKey(medicine.getId());
    }

    private void loadCommonMedicines() {
        HttpParams params = new HttpParams();
        params.l("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/medicinal/common", params, MedicineIdResponse.class, true, null);
    }

    private boolean isNotExistingMedicine(GetAllMedicineResponse.DataBean medicine) {
        return !medicineById.containsKey(medicine.getId());
    }

    private void addMedicine(GetAllMedicineResponse.DataBean medicine) {
        // Rounds the quantity to a whole number, with a floor of 1. For example, 2.4 becomes 2,
        // 2.5 becomes 3, and 0.4 rounds to 0 and is stored as 1.
        int round = Math.round(medicine.getMedicinalNum());
        medicine.setMedicinalNum(round==0?1: Math.round(medicine.getMedicinalNum()));
        GetAllMedicineResponse.DataBean originalMedicine = medicineById.get(medicine.getId());
        // The id is not in the catalogue map. The medicine is queued in pendingMedicines, flagged
        // for colouring, and priced at 0.
        if (originalMedicine == null) {
            pendingMedicines.add(medicine);
            medicine.setSetColor(true);
            medicine.setPrice(0f);
        } else {
            // For a known id, price, over-quantity limits, kind, unit and ratio come from the
            // catalogue entry, replacing whatever the caller set.
            medicine.setPrice(originalMedicine.getPrice());
            medicine.setOverTip(originalMedicine.getOverTip());
            medicine.setOverquatity(originalMedicine.getOverquatity());
            medicine.setReverseIds(originalMedicine.getReverseIds());
            medicine.setKind(originalMedicine.getKind());
            medicine.setUnit(originalMedicine.getUnit());
            medicine.setRatio(originalMedicine.getRatio());
            medicine.setIs_over_sign(originalMedicine.getIs_over_sign());
        }
    }
}
