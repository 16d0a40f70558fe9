/*
 * Lists decoction options as selectable text chips, coloring each by its select flag and
 * forwarding taps to an optional listener. The two-argument constructor turns on text scaling,
 * which multiplies a base size by a stored user preference on every bind.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.PrescriptionKindsMoneyResponse;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class DecoctAdapter extends BaseRecyclerAdapter<PrescriptionKindsMoneyResponse.DataBean.DococtBean> {

  private OnDecoctSelectListener listener;
  /**
   * Set only by the two-argument constructor; false leaves the layout's own text size.
   */
  private boolean largeText;

  public DecoctAdapter(List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> mDatas) {
    super(mDatas);
  }

  public void setListener(OnDecoctSelectListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_decot;
  }

  public DecoctAdapter(List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> mDatas, boolean largeText) {
    super(mDatas);
    this.largeText = largeText;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
    TextView mDecot = (TextView) commonViewHolder.getView(R.id.tv_yes_decoct);
    // The preference defaults to 1.0; with largeText a stored 1.2 gives 14 × 1.2 = 16.8 sp.
    float textSize = PreferenceHelper.getFloatPreference(mContext,
        PreferenceHelper.textSizeKey, 1.0f);
    if (largeText) {
      mDecot.setTextSize(14.0f * textSize);
    }
    // Text is set only when the name is non-empty.
    if (!TextUtils.isEmpty(mDatas.get(position).getDecoctCN())) {
      mDecot.setText(mDatas.get(position).getDecoctCN());
    }
    // Both branches set background and color so a recycled chip never keeps the other state's
    // look.
    if (mDatas.get(position).isSelect()) {
      mDecot.setBackgroundResource(R.drawable.shape_back1_05);
      mDecot.setTextColor(mContext.getResources().getColor(R.color.white));
    } else {
      mDecot.setBackgroundResource(R.drawable.shape_prescription_gary);
      mDecot.setTextColor(mContext.getResources().getColor(R.color.black3));
    }
    mDecot.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Taps do nothing until a listener is set.
            if (listener != null) {
              listener.onDecoctSelected(position);
            }
          }
        });
  }

  public interface OnDecoctSelectListener {
    void onDecoctSelected(int position);
  }
}
