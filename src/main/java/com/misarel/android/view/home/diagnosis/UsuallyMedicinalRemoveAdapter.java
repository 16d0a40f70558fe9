/*
 * Lists chosen frequently used medicinals by name. A tap notifies the optional remove listener
 * with the position, then removes that item from the backing list and redraws. Since the listener
 * runs before the removal, the item is still at that position when the listener is called.
 */
package com.misarel.android.view.home.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AllUsuallyMedicinalResponse;

import java.util.List;

public class UsuallyMedicinalRemoveAdapter extends BaseRecyclerAdapter<AllUsuallyMedicinalResponse.DataBean> {
  private OnMedicinalRemoveListener removeListener;

  public UsuallyMedicinalRemoveAdapter(List<AllUsuallyMedicinalResponse.DataBean> datas, OnMedicinalRemoveListener listener) {
    super(datas);
    this.removeListener = listener;
  }

  /**
   * With this constructor there is no listener, so a tap only removes the item.
   */
  public UsuallyMedicinalRemoveAdapter(List<AllUsuallyMedicinalResponse.DataBean> datas) {
    super(datas);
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
    if (mDatas.size() > position) {
      tv_type.setText(mDatas.get(position).getMedicinalName());
    }
    tv_type.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (removeListener != null) {
          removeListener.remove(position);
        }
        mDatas.remove(mDatas.get(position));
        // A full refresh rebinds every row, so each click listener captures its position after the
        // shift.
        notifyDataSetChanged();
      }
    });
  }

  public interface OnMedicinalRemoveListener {    // 适配器选中事件回调
    void remove(int p);
  }
}
