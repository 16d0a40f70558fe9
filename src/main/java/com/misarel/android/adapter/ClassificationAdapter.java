/*
 * Shows classification titles as clickable text rows on top of the base adapter and reports the
 * tapped row's position to the listener given through setListener.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.ClassificationResponse;

import java.util.List;

/** 分类 */
public class ClassificationAdapter extends BaseRecyclerAdapter<ClassificationResponse> {

  private OnClassificationSelectListener listener;

  public ClassificationAdapter(List<ClassificationResponse> mDatas) {
    super(mDatas);
  }

  public void setListener(OnClassificationSelectListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_list_content;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
    TextView content = (TextView) commonViewHolder.getView(R.id.tv_content);
    // Positions past the end of the list are skipped, leaving the row as it was.
    if (mDatas.size() > position) {
      content.setText(mDatas.get(position).getTitle());
      content.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Reports the position captured when the row was bound; the listener must be set
              // before a tap since it is called without a null check.
              listener.onClassificationSelected(position);
            }
          });
    }
  }

  public interface OnClassificationSelectListener {
    void onClassificationSelected(int position);
  }
}
