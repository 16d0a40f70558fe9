/*
 * Shows candidate medicines as tappable chips whose suffix and colours follow each item's click
 * flag: a check mark when chosen and a plus when not. A tap only reports its position through the
 * add listener. Flipping the flag and refreshing the list are left to whoever owns the listener.
 * An empty list shows the no-data layout from getNoDataLayoutId.
 */
package com.misarel.android.view.home.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class MedicineAddAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> {
  private OnMedicineAddListener addListener;

  public MedicineAddAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> datas, OnMedicineAddListener listener) {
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
    // Rows past the end of the list skip styling, yet they still get the click listener attached
    // below.
    if (mDatas.size() > position) {
      if (mDatas.get(position).isClick()) {
        // Four spaces separate the name from the state marker; for example, an unchosen item named
        // X reads "X    +".
        tv_type.setText(mDatas.get(position).getMedicineName() + "    √");
        tv_type.setBackgroundResource(R.drawable.shape_prescription_f77ede);
        tv_type.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
      } else {
        tv_type.setText(mDatas.get(position).getMedicineName() + "    +");
        tv_type.setBackgroundResource(R.drawable.shape_prescription_input_14);
        tv_type.setTextColor(mContext.getResources().getColor(R.color.black6));
      }
    }
    // Attached outside the size check, so a position is reported even for a row that was not
    // styled.
    tv_type.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (addListener != null) {
          addListener.add(position);
        }
      }
    });
  }

  public interface OnMedicineAddListener {    // 适配器选中事件回调
    void add(int p);
  }
}
