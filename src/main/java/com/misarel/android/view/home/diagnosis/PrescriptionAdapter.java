/*
 * Binds a list of prescribed medicine entries to RecyclerView rows, one inflated item layout per
 * entry. Each row shows the medicine name with its quantity and unit, a colour chosen from the
 * quantity and the entry's isSetColor flag, an icon shown only when that flag is set, and a
 * handling label from the entry's MedicinalHandleType. The constructor's largeText flag scales
 * both texts by the stored text size preference.
 */
package com.misarel.android.view.home.diagnosis;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.MedicineViewHolder> {
    /**
     * Backing list; the adapter keeps the caller's list rather than a copy, so changes made to it
     * elsewhere appear on the next bind.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> medicines;
    private Activity activity;
    /**
     * When false, rows keep the text sizes from the item layout.
     */
    private boolean largeText;

    public PrescriptionAdapter(Activity activity, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list, boolean largeText) {
        super();
        this.medicines = list;
        this.activity = activity;
        this.largeText = largeText;
    }

    @Override
    public void onBindViewHolder(MedicineViewHolder holder, int position) {
        if(medicines != null && medicines.size() > 0 && medicines.get(position) != null){
            String name = medicines.get(position).getMedicineName() + " " + medicines.get(position).getMedicineNum() + medicines.get(position).getUnit();
            holder.nameText.setText(name);
            // user-selected text scale factor
            float scale = PreferenceHelper.getFloatPreference(activity, PreferenceHelper.textSizeKey, (float)1.0);
            // setTextSize takes sp, so a stored scale of 1.2 gives 16.8sp for the name and 14.4sp
            // for the handle.
            if(largeText){
                holder.nameText.setTextSize(scale * 14);
                holder.handleText.setTextSize(scale * 12);
            }
            // The isSetColor branch below leaves this red in place.
            if(medicines.get(position).getMedicineNum() >= 60){
                holder.nameText.setTextColor(Color.RED);
            }
            if (medicines.get(position).isSetColor()){
                holder.queIcon.setVisibility(View.VISIBLE);
                if (activity!=null && medicines.get(position).getMedicineNum() < 60){
                    holder.nameText.setTextColor(activity.getResources().getColor(R.color.black9));
                }
            }else {
                holder.queIcon.setVisibility(View.GONE);
                if (activity!=null && medicines.get(position).getMedicineNum() < 60){
                    holder.nameText.setTextColor(activity.getResources().getColor(R.color.black3));
                }
            }

            // Handle type N and a null handle both clear the label, so a recycled row never keeps
            // the previous entry's text.
            MedicinalHandleType type = medicines.get(position).getHandle();
            if(type != null){
                if(type == MedicinalHandleType.N){
                    holder.handleText.setText("");
                }else
                {
                    holder.handleText.setText(type.getChName());
                }
            }else
            {
                holder.handleText.setText("");
            }
        }
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_prescription_content, parent, false);
        MedicineViewHolder holder = new MedicineViewHolder(rootView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }


    /**
     * Looks up the two text views and the icon once per inflated row, so each bind reuses these
     * references.
     */
    public class MedicineViewHolder extends RecyclerView.ViewHolder{
        public TextView nameText, handleText;
        private ImageView queIcon;
        public MedicineViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_medicine_name);
            handleText = (TextView) itemView.findViewById(R.id.tv_medicine_handle);
            queIcon= itemView.findViewById(R.id.iv_que);


        }
    }

}
