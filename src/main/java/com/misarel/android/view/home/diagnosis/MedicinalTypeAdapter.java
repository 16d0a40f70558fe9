/*
 * Renders medicinal type items as single text chips and styles each one by its selected flag. Taps
 * are passed to a callback supplied by the caller. The adapter never changes selection itself: the
 * listener gets the tapped position and must update the items and refresh the list, and bindData
 * then redraws every chip from the flags. Text size scales a 14sp base by a factor stored in
 * preferences.
 */
package com.misarel.android.view.home.diagnosis;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;

import java.util.List;

public class MedicinalTypeAdapter extends BaseRecyclerAdapter<MedicinalTypeItem> {
    /**
     * Optional; when it is null, taps on chips do nothing.
     */
    private OnTypeClickListener listener;
    public MedicinalTypeAdapter(List<MedicinalTypeItem> datas, OnTypeClickListener listener) {
        super(datas);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_type;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView tv_type = viewHolder.getView(R.id.tv_type);
        // Positions past the end of the list and null entries are left unbound, so such a row
        // keeps the text and listener its recycled view already had.
        if (mDatas.size() > position && mDatas.get(position) != null) {
            tv_type.setText(mDatas.get(position).getName());
            // The preference holds a scale factor that defaults to 1, so with nothing stored the
            // size is 14; a stored 1.2 gives 16.8.
            tv_type.setTextSize((PreferenceHelper.getFloatPreference(mContext,  PreferenceHelper.textSizeKey, 1f)*14));
            if (mDatas.get(position).isSelected()) {
                tv_type.setBackgroundResource(R.drawable.shape_login_btn);
                tv_type.setTextColor(Color.WHITE);
            }else {
                tv_type.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_type.setTextColor(mContext.getResources().getColor(R.color.black3));
            }
            // The listener is attached again on every bind so that the captured position matches
            // the row now shown.
            tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onItemClick(position);
                    }
                }
            });
        }

    }

    public interface OnTypeClickListener{                        // 适配器选中事件回调
        void onItemClick(int position);
    }
}
