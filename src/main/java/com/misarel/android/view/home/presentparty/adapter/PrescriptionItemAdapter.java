/*
 * Shows the items of a prescription in a read-only list. Each row shows the medicine name, its
 * dose truncated to an integer and its unit, plus an optional handling-method suffix in smaller
 * orange text. Items flagged by isSetColor get an icon and grey text. The constructor in use picks
 * the mode: the first scales text by a stored preference and allows an original-amount hint for
 * granules; the second hides handling text; the third shows the default layout.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class PrescriptionItemAdapter extends RecyclerView.Adapter<PrescriptionItemAdapter.ItemViewHolder> {

    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items;
    private Context context;
    private boolean largeText;
    private String handleLabel, formType, prescriptionName;

    /**
     * Only this constructor sets formType and prescriptionName, so the granule hint can appear
     * only here. It also turns on text scaling.
     */
    public PrescriptionItemAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items, Context context, String formType, float size, String prescriptionName) {
        this.items = items;
        this.context = context;
        this.formType = formType;
        this.prescriptionName = prescriptionName;
        this.largeText = true;
    }

    /**
     * A non-empty handleLabel hides the handling text in every row; its value is only checked for
     * emptiness.
     */
    public PrescriptionItemAdapter(Context context, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items, String handleLabel) {
        this.items = items;
        this.handleLabel = handleLabel;
        this.context = context;
    }

    public PrescriptionItemAdapter(Context context, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_prescription_content, viewGroup, false);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        // Rows with no list, an empty list or a null item are left as they were.
        if(null == items || items.size() <= 0 || items.get(position) == null) return;

        // The dose is cast to int, so a dose of 9.5 with unit "g" shows as "<name> 9g".
        String medicine_name = items.get(position).getMedicineName() + " " + ((int)items.get(position).getMedicineNum()) + items.get(position).getUnit();
        // The size factor defaults to 1. At 1.5 the name becomes 21 sp and the handling text 18
        // sp; without large text the layout sizes stay.
        float size = PreferenceHelper.getFloatPreference(context, PreferenceHelper.textSizeKey, 1f);
        if (largeText) {
            viewHolder.nameView.setTextSize(14 * size);
            viewHolder.handleView.setTextSize(12 * size);
        }

        if(items.get(position).isSetColor()) {
            viewHolder.flagView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black9));
        } else {
            viewHolder.flagView.setVisibility(View.GONE);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black3));
        }

        // 传入handleLabel时不显示处理方式
        if (!TextUtils.isEmpty(handleLabel)) {
            viewHolder.handleView.setVisibility(View.GONE);
            viewHolder.nameView.setText(medicine_name);
        } else {
            viewHolder.handleView.setVisibility(View.VISIBLE);
            MedicinalHandleType handle = items.get(position).getHandle();
            if (handle == null) {
                viewHolder.nameView.setText(medicine_name);
                viewHolder.handleView.setText("");
            } else if (handle == MedicinalHandleType.N) {
                viewHolder.nameView.setText(medicine_name);
            } else {
                // Only the appended handling name is styled. With a 10-character base string and a
                // 2-character suffix, the spans cover indexes 10 to 12.
                String handleString = medicine_name + handle.getChName();
                SpannableString sp = new SpannableString(handleString);
                int start = medicine_name.length();
                int end = handleString.length();
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_FF822F)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 处理方式文字缩小显示
                sp.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.nameView.setText(sp);
            }
        }

        // The original-amount hint is only for granules outside the 膏方 prescription. A cnum of 0
        // hides it, and a cnum equal to the dose shows it empty.
        if("granules".equals(formType) && !"膏方".equals(prescriptionName)) {
            if (items.get(position).getCnum() == 0) {
                viewHolder.hintView.setVisibility(View.GONE);
            } else {
                viewHolder.hintView.setVisibility(View.VISIBLE);
                if(items.get(position).getMedicineNum() == items.get(position).getCnum()) {
                    viewHolder.hintView.setText("");
                } else {
                    viewHolder.hintView.setText("原量 " + items.get(position).getCnum() + "g");
                }
            }
        } else {
            viewHolder.hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list reference without notifying the view, so callers must refresh it
     * themselves. When the sizes differ, the previous list object is emptied first, which also
     * empties it for any other holder of that list.
     */
    public void setItems(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> list) {
        if(null != items && items.size() != list.size()) {
            items.clear();
        }

        items = list;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    // class holder
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView, handleView, hintView;
        private ImageView flagView;

        /**
         * The row views are looked up inside the child with id itemView, not directly on the root.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            View itemView1 = itemView.findViewById(R.id.itemView);
            nameView = (TextView) itemView1.findViewById(R.id.tv_medicine_name);
            handleView = (TextView) itemView1.findViewById(R.id.tv_medicine_handle);
            flagView = (ImageView) itemView1.findViewById(R.id.iv_que);
            hintView = (TextView) itemView1.findViewById(R.id.tv_medicine_hint);
        }

    }
}
