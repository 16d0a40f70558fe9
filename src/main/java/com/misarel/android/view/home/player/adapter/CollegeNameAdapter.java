/*
 * Shows institution names as a tab-like strip. The entry with isClick set is emphasised by an
 * underline, a darker color and larger text. Taps are passed by position to an optional
 * CollegeClickListener. The adapter does not change isClick itself.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.CollegeName;

import java.util.List;

public class CollegeNameAdapter extends BaseRecyclerAdapter<CollegeName.DataBean> {

    private CollegeClickListener listener;


    public CollegeNameAdapter(List<CollegeName.DataBean> data) {
        super(data);
    }


    public void setListener(CollegeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Rows past the end of mDatas are left unbound.
        if (mDatas.size() > position) {
            TextView tv_name = (TextView) viewHolder.getView(R.id.name);
            View name_underline = viewHolder.getView(R.id.name_underline);
            tv_name.setText(mDatas.get(position).getName());
            // Each branch sets the underline, color and size together, so a recycled view is fully
            // restyled. setTextSize(float) takes scaled pixels, giving 18sp when selected and 14sp
            // otherwise.
            if (mDatas.get(position).isClick()) {
                name_underline.setVisibility(View.VISIBLE);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.black3));
                tv_name.setTextSize(18);
            } else {
                name_underline.setVisibility(View.GONE);
                tv_name.setTextColor(mContext.getResources().getColor(R.color.black8));
                tv_name.setTextSize(14);
            }

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that happen before setListener is called are ignored.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.college_name_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public interface CollegeClickListener {
        void onItemClick(int position);
    }


}
