/*
 * Renders medicinal type names as selectable chips whose look follows each item's isSelected flag.
 * Selected items get the shape_login_btn background with white text, the others the grey shape
 * with the black9 color. Text size is scaled by a stored user preference.
 */
package com.misarel.android.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;

import java.util.List;

public class MedicineTypeAdapter extends BaseRecyclerAdapter<MedicinalTypeItem> {

    public MedicineTypeAdapter(List<MedicinalTypeItem> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_type;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView viewById = (TextView) commonViewHolder.getView(R.id.tv_type);
        // Guards against a position past the list end or a null item; such a row is left as it
        // was.
        if (mDatas.size()>position&&mDatas.get(position)!=null){
            // The stored scale defaults to 1f and multiplies a base size of 15, so a preference of
            // 1.2 gives 18 in setTextSize's default sp unit.
            float pref = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1f);
            viewById.setTextSize(pref*15);
            viewById.setText(mDatas.get(position).getName());
            // Both branches set background and color so a recycled view never keeps the previous
            // item's selection style.
            if (mDatas.get(position).isSelected()){
                viewById.setBackgroundResource(R.drawable.shape_login_btn);
                viewById.setTextColor(Color.WHITE);
            }else {
                viewById.setBackgroundResource(R.drawable.shape_prescription_gary);
                viewById.setTextColor(mContext.getResources().getColor(R.color.black9));
            }
        }
    }

    public void setOnTypeSelectListener(MedicineTypeAdapter.OnTypeSelectListener listener) {

    }

    public interface OnTypeSelectListener{
    }
}
