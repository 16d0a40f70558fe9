/*
 * Lists frequently used medicinals as chips, with a check mark and highlight colours when an
 * item's click flag is set and a plus otherwise. A tap reports its position through the add
 * listener. The adapter never flips the flag itself, so the listener's owner must update the item
 * and refresh before the marker changes. An empty list shows the no-data layout.
 */
package com.misarel.android.view.home.diagnosis;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AllUsuallyMedicinalResponse;

import java.util.List;

public class UsuallyMedicinalAddAdapter extends BaseRecyclerAdapter<AllUsuallyMedicinalResponse.DataBean> {
  private OnMedicinalAddListener addListener;

  public UsuallyMedicinalAddAdapter(List<AllUsuallyMedicinalResponse.DataBean> datas, OnMedicinalAddListener listener) {
    super(datas);
    this.addListener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_recycle_fz_add_medicinal;
  }

  @Override
  protected int getNoDataLayoutId() {
    return R.layout.item_null;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    BaseRecyclerAdapter.CommonViewHolder viewHolder = (CommonViewHolder) holder;
    TextView                             tv_type    = viewHolder.getView(R.id.tv_type);
    // Rows past the end skip styling, yet they still get the click listener attached below.
    if (mDatas.size() > position) {
      if (mDatas.get(position).isClick()) {
        tv_type.setText(mDatas.get(position).getMedicinalName() + "    √");
        tv_type.setBackgroundResource(R.drawable.shape_prescription_f77ede);
        tv_type.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
      } else {
        tv_type.setText(mDatas.get(position).getMedicinalName() + "    +");
        tv_type.setBackgroundResource(R.drawable.shape_prescription_input_14);
        // The colour for unchosen text is parsed from a literal here instead of read from
        // resources.
        tv_type.setTextColor(Color.parseColor("#555555"));
      }
    }
    tv_type.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With a null listener, taps do nothing.
        if (addListener != null) {
          addListener.add(position);
        }
      }
    });
  }

  public interface OnMedicinalAddListener {    // 适配器选中事件回调
    void add(int p);
  }
}
