/*
 * Draws a vertical timeline of redemption records, marking the first record with a filled icon and
 * the rest with a plain one, and joining entries with a vertical line that stops at the last
 * record.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.RedemptionDetailReponse;

import java.util.List;

public class RedemptionDetailAdapter
    extends BaseRecyclerAdapter<RedemptionDetailReponse.DataBean.Data> {
  public RedemptionDetailAdapter(
      List<RedemptionDetailReponse.DataBean.Data> mDatas, Context mContext) {
    super(mDatas);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_redemption_detail;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, int position) {
    CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
    ImageView mIvSelect = (ImageView) commonViewHolder.getView(R.id.iv_select);
    TextView mTvVerLine = (TextView) commonViewHolder.getView(R.id.tv_vertical_line);
    TextView mTvContent = (TextView) commonViewHolder.getView(R.id.tv_content);
    TextView mTvTime = (TextView) commonViewHolder.getView(R.id.tv_time);
    TextView mTvAcrLine = (TextView) commonViewHolder.getView(R.id.tv_across_line);
    // Every branch sets the icon, the line visibility and both texts, since a recycled holder
    // would otherwise keep another position's look; e.g. with 3 records, positions 0 and 1 show
    // the line and position 2 hides it.
    if (position == 0) {
      mIvSelect.setVisibility(View.VISIBLE);
      mIvSelect.setImageResource(R.drawable.icon_yes_detail);
      // A single record is both first and last, so it keeps the first-record icon but drops the
      // line.
      if (mDatas.size() == 1) {
        mTvVerLine.setVisibility(View.GONE);
      } else {
        mTvVerLine.setVisibility(View.VISIBLE);
      }
      mTvContent.setText(mDatas.get(position).getContext());
      mTvTime.setText(mDatas.get(position).getTime());
    } else if (mDatas.size() - 1 == position) {
      mIvSelect.setVisibility(View.VISIBLE);
      mIvSelect.setImageResource(R.drawable.icon_no_detail);
      mTvVerLine.setVisibility(View.GONE);
      mTvContent.setText(mDatas.get(position).getContext());
      mTvTime.setText(mDatas.get(position).getTime());
    } else {
      mIvSelect.setVisibility(View.VISIBLE);
      mIvSelect.setImageResource(R.drawable.icon_no_detail);
      mTvVerLine.setVisibility(View.VISIBLE);
      mTvContent.setText(mDatas.get(position).getContext());
      mTvTime.setText(mDatas.get(position).getTime());
    }
  }
}
