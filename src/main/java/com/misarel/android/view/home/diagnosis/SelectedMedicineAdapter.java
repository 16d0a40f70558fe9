/*
 * Shows the medicines chosen for a prescription as chips labelled with their names. A tap first
 * reports its position to the optional remove listener, then deletes that entry from the adapter's
 * list and redraws. The listener therefore runs while the item is still at that position.
 */
package com.misarel.android.view.home.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class SelectedMedicineAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> {
  private OnMedicineRemoveListener removeListener;

  public SelectedMedicineAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> datas, OnMedicineRemoveListener listener) {
    super(datas);
    this.removeListener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_recycle_get_medicinal;
  }

  @Override
  protected int getNoDataLayoutId() {
    return R.layout.item_null;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    BaseRecyclerAdapter.CommonViewHolder viewHolder = (CommonViewHolder) holder;
    TextView                             tv_type    = viewHolder.getView(R.id.tv_type);
    // Rows past the end keep their recycled text, but they still get a click listener.
    if (mDatas.size() > position) {
      tv_type.setText(mDatas.get(position).getMedicineName());
    }
    tv_type.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (removeListener != null) {
          removeListener.remove(position);
        }
        mDatas.remove(mDatas.get(position));
        // A full refresh rebinds every row, so each listener captures its shifted position; after
        // removing index 0, the old index 1 is bound again as 0.
        notifyDataSetChanged();
      }
    });
  }

  public interface OnMedicineRemoveListener {    // 适配器选中事件回调
    void remove(int p);
  }
}
