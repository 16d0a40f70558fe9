/*
 * Shows skills as button-like text rows whose background reflects each item's checked flag, and
 * passes taps to the listener given through setListener.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.SkillItem;

import java.util.List;

/** 专业能力Adapter */
public class SkillItemAdapter extends BaseRecyclerAdapter<SkillItem> {

  private OnSkillSelectListener listener;

  public SkillItemAdapter(List<SkillItem> mDatas) {
    super(mDatas);
  }

  public void setListener(OnSkillSelectListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_content_button;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
    TextView tvName = (TextView) commonViewHolder.getView(R.id.dialog_item_bt);
    tvName.setText(mDatas.get(position).getName());
    // Both backgrounds are set so a recycled row does not keep the other state's look.
    if (mDatas.get(position).isChecked()) {
      tvName.setBackgroundResource(R.drawable.salesman_backs_shape_05);
    } else {
      tvName.setBackgroundResource(R.drawable.shape_f5f5_15dp);
    }
    tvName.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Either checked state makes the same call, with the position and an empty spec, so
            // any toggling is left to the listener, which must be set before a tap.
            if (mDatas.get(position).isChecked()) {
              listener.onSkillSelected(position, "");
            } else {
              listener.onSkillSelected(position, "");
            }
          }
        });
  }

  public interface OnSkillSelectListener {
    void onSkillSelected(int position, String spec);
  }
}
