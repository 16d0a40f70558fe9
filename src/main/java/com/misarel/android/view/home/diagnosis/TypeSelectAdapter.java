/*
 * Shows medicinal type chips and highlights the one that matches a default pair given at
 * construction. bindData compares the category with the pair's first element and each item's name
 * with its second. A match is drawn as selected and reported through onDefaultMatched. A tap
 * clears every item's selected flag, sets the tapped one, redraws and reports the position. The
 * highlight still follows the default pair, not the flags.
 */
package com.misarel.android.view.home.diagnosis;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.view.home.presentparty.MedicinalTypeItem;

import java.util.List;

public class TypeSelectAdapter extends BaseRecyclerAdapter<MedicinalTypeItem> {
  private OnTypeSelectListener selectListener;
  private String               selectedCategory;
  /**
   * Read with get(0) and get(1) on every bind, so it must hold at least two elements: category,
   * then name.
   */
  private List<String>         selectedPair;

  public TypeSelectAdapter(List<MedicinalTypeItem> datas, String category, List<String> pair, OnTypeSelectListener listener) {
    super(datas);
    this.selectListener = listener;
    this.selectedCategory = category;
    this.selectedPair = pair;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_recycle_medicainal_type;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    BaseRecyclerAdapter.CommonViewHolder viewHolder = (CommonViewHolder) holder;
    TextView                             tv_type    = viewHolder.getView(R.id.tv_type);
    if (mDatas.size() > position && mDatas.get(position) != null) {
      tv_type.setText(mDatas.get(position).getName());
      // This runs on every bind, so onDefaultMatched can fire more than once, for example when the
      // matching row is bound again after scrolling or notifyDataSetChanged.
      if (selectedCategory.equals(selectedPair.get(0)) && selectedPair.get(1).equals(mDatas.get(position).getName())) {  // 与默认选中项匹配
        tv_type.setBackgroundResource(R.drawable.shape_login_btn);
        tv_type.setTextColor(Color.WHITE);
        if (selectListener != null) {
          selectListener.onDefaultMatched();
        }
      } else {
        tv_type.setBackgroundResource(R.drawable.shape_prescription_gary);
        tv_type.setTextColor(mContext.getResources().getColor(R.color.black3));
      }
      tv_type.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // With no listener, a tap changes nothing, not even the selected flags.
          if (selectListener != null) {
            for (MedicinalTypeItem item : mDatas) {
              item.setSelected(false);
            }
            mDatas.get(position).setSelected(true);
            notifyDataSetChanged();
            selectListener.onItemSelected(position);
          }
        }
      });
    }
  }

  public interface OnTypeSelectListener {    // 适配器选中事件回调
    void onItemSelected(int position);      // 诊断选中了那条记录

    void onDefaultMatched();               // 默认匹配初始值
  }
}
