/*
 * Shows a list of consultation fee amounts, each with a marker image that is visible only when its
 * entry is selected. Taps are passed to the inherited item click listener with the row position,
 * and any change of selection is left to that listener.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.DiagnosicMoneyItem;

import java.util.List;

public class DiagnosisMoneyAdapter extends BaseRecyclerAdapter<DiagnosicMoneyItem> {
    public DiagnosisMoneyAdapter(List<DiagnosicMoneyItem> diagnosicMoneyItems) {
        super(diagnosicMoneyItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_diagnosic_money;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            setTextViewValue(commonViewHolder.getView(R.id.tv_diagnosis_money), String.valueOf(mDatas.get(position).getMoney()));
            ImageView iv_diagnosic_money = commonViewHolder.getView(R.id.iv_diagnosis_money);
            // The marker is hidden explicitly for unselected entries, so a recycled row does not
            // keep the previous entry's marker.
            if (mDatas.get(position).isSelected()) {
                iv_diagnosic_money.setVisibility(View.VISIBLE);
            } else {
                iv_diagnosic_money.setVisibility(View.GONE);
            }
        }
        // The handler is attached even when the position lies past the list; onItemClickListener
        // has to be set before any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, position);
            }
        });
    }
}
