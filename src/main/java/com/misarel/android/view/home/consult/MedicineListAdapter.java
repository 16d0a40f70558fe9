/*
 * Binds prescription medicine entries to RecyclerView rows, one row per entry. Each row shows the
 * name with its amount and unit, and a processing label. For the "granules" dosage form it can
 * also show a hint line with the entry's cnum value in grams. The list and dosage form are fixed
 * when the adapter is built. getItemCount treats a null list as empty, so binding only happens
 * when entries exist.
 */
package com.misarel.android.view.home.consult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class MedicineListAdapter extends RecyclerView.Adapter<MedicineListAdapter.MedicineViewHolder> {
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines;
    /**
     * Only compared with "granules". Any other value, null included, leaves hintView's visibility
     * as the layout or a previous bind set it.
     */
    private String dosageForm;

    public MedicineListAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines, String dosageForm) {
        this.medicines = medicines;
        this.dosageForm = dosageForm;
    }

    @Override
    public void onBindViewHolder(MedicineViewHolder vh, int position) {

        // A null entry clears the row before returning, so a recycled holder never keeps the
        // previous row's text.
        if (medicines != null && medicines.size() > 0) {
            if (medicines.get(position) == null) {
                vh.medicineNameView.setText("");
                vh.handleView.setText("");
                if ("granules".equals(dosageForm)) {
                    vh.hintView.setVisibility(View.GONE);
                }
                return;
            }

            // Example: name X, medicineNum 10, unit g gives "X 10g". There is a space only between
            // the name and the number.
            String text = medicines.get(position).getMedicineName() + " " + medicines.get(position).getMedicineNum() + medicines.get(position).getUnit();

            vh.medicineNameView.setText(text);

            // The hint is hidden when cnum is 0 or equals the dosage.
            if ("granules".equals(dosageForm)) {
                // Example: with medicineNum 10, cnum 0 or cnum 10 hides the hint, and cnum 12
                // shows it with "12g".
                if (medicines.get(position).getCnum() == 0) {
                    vh.hintView.setVisibility(View.GONE);
                } else if (medicines.get(position).getCnum() == medicines.get(position).getMedicineNum()) {
                    vh.hintView.setVisibility(View.GONE);
                } else {
                    vh.hintView.setVisibility(View.VISIBLE);
                    vh.hintView.setText("原饮片 " + medicines.get(position).getCnum() + "g");
                }
            }

            // A null handle and the N handle both blank the label. Any other value shows its
            // getChName() text.
            MedicinalHandleType handleType = medicines.get(position).getHandle();

            if (handleType != null) {
                if (handleType == MedicinalHandleType.N) {
                    vh.handleView.setText("");
                } else
                    vh.handleView.setText(handleType.getChName());
            } else {
                vh.handleView.setText("");
            }
        }
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_prescription_content, parent, false);
        return new MedicineViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return medicines == null ? 0 : medicines.size();
    }

    /**
     * Looks up the three row TextViews once per holder so binding does not search the view tree
     * again.
     */
    public class MedicineViewHolder extends RecyclerView.ViewHolder {
        private TextView medicineNameView;
        private TextView hintView;
        private TextView handleView;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            medicineNameView = itemView.findViewById(R.id.tv_medicine_name);
            hintView = itemView.findViewById(R.id.tv_medicine_hint);
            handleView = itemView.findViewById(R.id.tv_medicine_handle);
        }
    }
}
