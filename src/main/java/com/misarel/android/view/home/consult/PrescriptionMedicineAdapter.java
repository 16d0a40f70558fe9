/*
 * Shows one row per herb of a prescription, with the herb's name, amount and unit, and in mode "k"
 * an extra hint comparing the amount with cnum. The list and mode are fixed at construction, and
 * each row's text is set from the list entry at its position.
 */
package com.misarel.android.view.home.consult;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class PrescriptionMedicineAdapter extends RecyclerView.Adapter<PrescriptionMedicineAdapter.MedicineViewHolder> {
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines;
    /**
     * Only "k" changes the rows; null or any other value skips the hint logic, leaving the hint
     * view as the layout defines it.
     */
    private String mode;

    public PrescriptionMedicineAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines, String mode) {
        this.medicines = medicines;
        this.mode = mode;
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_prescription_content, viewGroup, false);
        return new MedicineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedicineViewHolder medicineViewHolder, int position) {
        // An empty or null list binds nothing, and a null entry leaves the row's text unchanged.
        if (medicines != null && medicines.size() > 0) {
            if (medicines == null || medicines.get(position) == null) {
                return;
            }
            // In mode "k", the hint is visible only when cnum is non-zero. It reads "原量 Ng" when
            // cnum differs from medicineNum: 9.6 against 9 shows "原量 9g", while
            // 10.0 against 10 shows an empty hint.
            if ("k".equals(mode)) {
                if (medicines.get(position).getCnum() == 0) {
                    medicineViewHolder.hintView.setVisibility(View.GONE);
                } else {
                    medicineViewHolder.hintView.setVisibility(View.VISIBLE);
                }
                if (medicines.get(position).getMedicineNum() == medicines.get(position).getCnum()) {
                    medicineViewHolder.hintView.setText("");

                } else {
                    medicineViewHolder.hintView.setText("原量 " + medicines.get(position).getCnum() + "g");
                }
            }

            // Joins the name, a space and the amount, with the unit attached directly after the
            // amount; the text colour is set on every bind.
            String medicine = medicines.get(position).getMedicineName() + " " + medicines.get(position).getMedicineNum() + medicines.get(position).getUnit();
            medicineViewHolder.nameView.setText(medicine);
            medicineViewHolder.nameView.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, because its size is read here
        // directly.
        return medicines.size();
    }

    /**
     * Finds the name and hint views once per inflated row, so later binds reuse them.
     */
    public class MedicineViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView hintView;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_medicine_name);
            hintView = itemView.findViewById(R.id.tv_medicine_hint);
        }
    }
}
