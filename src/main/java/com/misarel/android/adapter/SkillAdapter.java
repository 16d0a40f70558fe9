/*
 * Shows skills as named checkboxes and writes each toggle back into the item's checked flag, so
 * the list itself holds the selection.
 */
package com.misarel.android.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.SkillItem;

import java.util.List;

public class SkillAdapter extends BaseRecyclerAdapter<SkillItem> {


    public SkillAdapter(List<SkillItem> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            setTextViewValue(commonViewHolder.getView(R.id.tv_skill_name), mDatas.get(position).getName());
            CheckBox checkBox = (CheckBox) commonViewHolder.getView(R.id.cb_skill);
            // The old listener is cleared first; otherwise setChecked on a recycled view would
            // fire it and write this row's state into the item it was bound to before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(mDatas.get(position).isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Keeps the model in step with the box, so the state survives recycling.
                    mDatas.get(position).setChecked(b);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_skill;
    }
}
