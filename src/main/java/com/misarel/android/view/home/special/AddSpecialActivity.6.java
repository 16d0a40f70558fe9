package com.misarel.android.view.home.special;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.R;
import com.misarel.android.adapter.DecoctAdapter;
import com.misarel.android.adapter.PrescriptionContentAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.utils.LastInputEditText;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private RecyclerView medicineTypeRecyclerView;
    private MedicineTypeAdapter medicinalTypeAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();
    private RecyclerView medicineRecyclerView, decoctRecyclerView;
    private int currentPage = 1;
    private int startMake;
    private EditText etUsage;
    private String areaNo;

    /**
     * 0 marks a new special. initRecyclerViews seeds the image list only in that case.
     */
    private int specialId = 0;

    private EditablePictureAdapter picAdapter;
    private PrescriptionContentAdapter medicineAdapter;
    private String handleTypeName;
    private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    private DecoctAdapter decoctAdapter;
    private int decoctState = 0;
    /**
     * In the no-medicine branch, this alone decides between liquid and plaster.
     */
    private MedicinalType currentMedicinalType;
    /**
     * This holds the type last applied by a decoct choice: liquid for y and n, plaster for a, b
     * and c. It stays null until a choice is made, and onConfirm restores the highlight from it.
     */
    private MedicinalType currentMedicinalType2;
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    private RecyclerView picRecyclerView;
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String dosageForm;
    private float changeRatio;//切换比例
    private EditText adviceEdit, capsuleDoseInput;
    private LinearLayout contentLayout;
    private TextView infoTextView;
    private TextView hintTextView;
    private LastInputEditText treatmentPerInput;
    private LastInputEditText treatmentNumInput;

    /**
     * medicineRecyclerView, decoctRecyclerView, picRecyclerView, treatmentNumInput and
     * treatmentPerInput are not looked up here. They must already be bound, or their first use
     * throws NullPointerException. Only the medicine type list is found inside this method.
     */
    private void initRecyclerViews() {
        medicineTypeRecyclerView = findViewById(R.id.rcy_medicine_type);
        medicineTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicineTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        medicinalTypeAdapter = new MedicineTypeAdapter(medicinalTypeList, null, "yes");
        medicineTypeRecyclerView.setAdapter(medicinalTypeAdapter);

        medicineRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // With nested scrolling off, this list does not scroll on its own inside its scrolling
        // parent.
        medicineRecyclerView.setNestedScrollingEnabled(false);
        // Any medicines held before this call are discarded. The adapter below is built on this
        // new list.
        selectedMedicines = new ArrayList<>();
        medicineAdapter = new PrescriptionContentAdapter(AddSpecialActivity.this, selectedMedicines);
        medicineRecyclerView.setAdapter(medicineAdapter);
        // addItemDecoration adds one more divider on every call, so this method should run only
        // once per activity.
        medicineRecyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        medicineRecyclerView.setItemAnimator(new DefaultItemAnimator());

        decoctRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        decoctRecyclerView.setItemAnimator(new DefaultItemAnimator());
        decoctAdapter = new DecoctAdapter(decoctList);
        decoctRecyclerView.setAdapter(decoctAdapter);
        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {

                // 1. 判断是否点击了已经选中的项 (点击重复项不进行任何处理)
                // 逻辑：如果当前 prescription 的锅底不为空，且点击的列表项 decoct 与 prescription 中的值相同
                if (!TextUtils.isEmpty(prescription.getDecoctMedicine()) &&
                        decoctList.get(position).getDecoct().equals(prescription.getDecoctMedicine())) {
                    // A second click on the code already stored on the prescription returns before
                    // anything is cleared. The check is skipped while the prescription has no code
                    // yet. Once it has one, the clicked item's getDecoct() must not be null, or
                    // equals throws.
                    return;
                }
                // 2. 重置所有状态，准备选中新的项
                for (int i = 0; i < decoctList.size(); i++) {
                    // Every item is deselected before the branch below. With medicines chosen, a
                    // code other than y, n, a, b or c leaves all items unselected and the adapter
                    // unrefreshed. The dialog's onConfirm path does the same.
                    decoctList.get(i).setSelect(false);
                }

                // 3. 如果已经有药材，需要进行切换确认
                if (selectedMedicines.size() > 0) {
                    // 3.1 直接切换为液体类型
                    if ("y".equals(decoctList.get(position).getDecoct())) {
                        // y and n both map to liquid and switch at once, with no dialog, even
                        // though medicines are already chosen. Only the codes a, b and c ask
                        // first.
                        prescription.setDecoctMedicine("y");
                        detailData2.decoctMedicine = "y";
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                        updatePriceDisplay();

                    } else if ("n".equals(decoctList.get(position).getDecoct())) {
                        prescription.setDecoctMedicine("n");
                        detailData2.decoctMedicine = "n";
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                        updatePriceDisplay();

                    } else if ("a".equals(decoctList.get(position).getDecoct())) {

                        // The a, b and c blocks differ only in the dialog title. A change to one
                        // of them needs the same change in the other two.
                        DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            // onConfirm never switches. It puts the type highlight back on
                            // currentMedicinalType2, re-applying that type unless it is plaster.
                            // When currentMedicinalType2 is null, it uses the prescription's
                            // handle type instead. The decoct selection cleared above is not
                            // restored here; only onCancel moves to plaster.
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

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

                            // onCancel carries out the switch. It marks the clicked item, stores
                            // its code on the prescription and its display name on detailData2,
                            // and applies plaster. It then opens AddMedicineActivity with the
                            // current medicines and prescription.
                            @Override
                            public void onCancel(AlertDialog dialog) {

                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                // The page goes back to 1, and the course inputs and time text are
                                // cleared. The prescription passed on below therefore carries an
                                // empty time text.
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                // The packaging code is checked only when the handle type equals
                                // plaster. If it is null or anything other than a, b or c, a toast
                                // is shown and the method returns before startActivityForResult
                                // and dialog.dismiss(). The state changes above are already made
                                // by then. A null handle type throws here.
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                // This cast holds only while selectedMedicines is an ArrayList, as
                                // created in initRecyclerViews. Any other List type assigned to
                                // the field would throw ClassCastException here.
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                // putExtra with an existing key replaces the earlier value, so
                                // "addType" stays "openToday".
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                // kind and changeRatio are sent only for the granules dosage form.
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                // The result comes back to onActivityResult with request code 11.
                                startActivityForResult(intent, 11);
                                dialog.dismiss();

                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });
                    } else if ("b".equals(decoctList.get(position).getDecoct())) {
                        DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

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
                            public void onCancel(AlertDialog dialog) {

                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });
                    } else if ("c".equals(decoctList.get(position).getDecoct())) {

                        DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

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
                            public void onCancel(AlertDialog dialog) {
                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });

                    }

                } else {
                    // 还没有药材时直接切换
                    if (MedicinalType.liquid == currentMedicinalType) {
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                        detailData2.decoctMedicine = decoctList.get(position).getDecoct();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                    } else {
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                        applyMedicinalType(MedicinalType.plaster);
                        detailData2.decoctMedicine = decoctList.get(position).getDecoct();
                        currentMedicinalType2 = MedicinalType.plaster;
                    }
                }
            }

        });

        // specialId 0 means no existing special is loaded. In that case imagePaths is replaced by
        // a list holding the single string "添加" before the picture adapter is built. For any other
        // id, the list is passed on as it is.
        if (specialId == 0) {
            imagePaths = new ArrayList<>();
            imagePaths.add("添加");
        }

        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        picAdapter = new EditablePictureAdapter(imagePaths);
        picAdapter.setPlaceholder("隐藏文字");

        picRecyclerView.setAdapter(picAdapter);


        // Listeners are attached only after every adapter above exists.
        initListeners();


    }


}
