package com.misarel.android.view.home;

import android.text.TextUtils;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.im.widget.LabelsView;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;

import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Moves a tapped suggestion label into the selected medicine list.
 */
class AddMedicineActivity$LabelClickListener implements LabelsView.OnLabelClickListener {
    final /* synthetic */ AddMedicineActivity activity;

    AddMedicineActivity$LabelClickListener(AddMedicineActivity activity) {
        this.activity = activity;
    }

    @Override // com.misarel.android.im.widget.LabelsView.OnLabelClickListener
    public void onLabelClick(TextView textView, Object obj, int i) {
        // The index i refers to both displayedMedicines and labelNames. The two lists must stay
        // parallel because both are removed at i below.
        if (this.activity.selectedMedicines != null && this.activity.selectedMedicines.size() > 0) {
            for (GetAllMedicineResponse.DataBean bean : this.activity.selectedMedicines) {
                // A medicine whose id is already selected is rejected with a toast, and its label
                // stays in place.
                if (this.activity.displayedMedicines.size() > 0 && ((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).getId() == bean.getId()) {
                    ToastUtils2.show("列表中存在该味药材");
                    return;
                }
            }
        }
        if (this.activity.selectedMedicines != null) {
            // The id lookup is built lazily from the local database for the doctor's current work
            // number and area. When ids repeat, the merge function keeps the first entry.
            if (this.activity.medicineById.isEmpty()) {
                AddMedicineActivity addMedicineActivity = this.activity;
                addMedicineActivity.medicineById = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(addMedicineActivity).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), this.activity.areaNo)).stream()
                        .collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (first, second) -> first));
            }
            // medicines not available locally are marked and priced at zero
            if (this.activity.medicineById.get(((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).getId()) == null) {
                // The item is recorded in pendingMedicines as well as being flagged and priced at
                // 0.
                this.activity.pendingMedicines.add((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i));
                ((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).setSetColor(true);
                ((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).setPrice(0.0f);
            }
            // An empty name falls back to the alias text.
            if (TextUtils.isEmpty(((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).getName())) {
                ((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).setName(((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i)).getAllAlias());
            }
            this.activity.selectedMedicines.add((GetAllMedicineResponse.DataBean) this.activity.displayedMedicines.get(i));
            this.activity.medicineAdapter.notifyItemChanged(this.activity.selectedMedicines.size() - 1);
            this.activity.medicineAdapter.notifyDataSetChanged();
            AddMedicineActivity addMedicineActivity2 = this.activity;
            // Scrolls to the newly appended last row.
            addMedicineActivity2.recyclerView.smoothScrollToPosition(addMedicineActivity2.medicineAdapter.getItemCount() - 1);
            this.activity.medicineAdapter.setEditing(false);
            this.activity.calculateTotals();
            AddMedicineActivity addMedicineActivity3 = this.activity;
            addMedicineActivity3.countText.setText(addMedicineActivity3.selectedMedicines.size() + "");
        }
        // The label is removed even when selectedMedicines is null and nothing was added.
        this.activity.displayedMedicines.remove(i);
        this.activity.labelNames.remove(i);
        this.activity.labelsView.setLabels(this.activity.labelNames);
    }
}
