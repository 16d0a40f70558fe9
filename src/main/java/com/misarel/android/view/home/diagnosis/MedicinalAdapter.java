/*
 * Binds each template's name into its row and hangs the click on the name text, passing the bound
 * position to the listener given in the constructor.
 */
package com.misarel.android.view.home.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.AllSearchTemplateResponse;

import java.util.List;

/**
 * Search results of the classic prescription templates: one row per template name. A tap reports
 * the position in the list the adapter was given.
 */
public class MedicinalAdapter extends BaseRecyclerAdapter<AllSearchTemplateResponse.DataBean> {
  private OnItemClickListener clickListener;

  public MedicinalAdapter(List<AllSearchTemplateResponse.DataBean> datas, OnItemClickListener listener) {
    super(datas);
    this.clickListener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_search_template;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    CommonViewHolder viewHolder = (CommonViewHolder) holder;
    TextView                             tv_name    = viewHolder.getView(R.id.tv_prescription_name);
    // A short list or a null entry leaves the name text as the recycled view last had it.
    if (mDatas.size() > position && mDatas.get(position) != null) {
      tv_name.setText(mDatas.get(position).getPrescriptionName());
    }
    // The position is the one captured at bind time; with a null listener taps do nothing.
    tv_name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (clickListener != null) {
          clickListener.onItemClick(position);
        }
      }
    });
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }
}
