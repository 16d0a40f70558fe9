/*
 * Shows the doctor's work organizations as tags styled by each item's isSelect flag, and passes
 * taps to OnWorkClickListener with the row position. Selection itself is changed by the owner, not
 * here.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.DoctorAllWorkagsResponse;

import java.util.List;

public class WorkSelectAdapter extends BaseRecyclerAdapter<DoctorAllWorkagsResponse.DataBean> {


    private OnWorkClickListener listener;
    /**
     * Context from the constructor, used for drawable and color lookups.
     */
    private Context context;

    public interface OnWorkClickListener {
        void onPositionClick(int position);
    }

    public void setListener(OnWorkClickListener listener) {
        this.listener = listener;
    }

    public WorkSelectAdapter(Context mContext, List<DoctorAllWorkagsResponse.DataBean> datas) {
        super(datas);
        this.context = mContext;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView work_name = (TextView) commonViewHolder.getView(R.id.tv_work_name);
        work_name.setText(mDatas.get(position).getOrgName());
        // Unselected tags get the shape_f5_5dp drawable with black3 text; selected ones get
        // shape_back_05 with the shape_status_bg color.
        if (!mDatas.get(position).isSelect()) {
            work_name.setBackground(context.getResources().getDrawable(R.drawable.shape_f5_5dp));
            work_name.setTextColor(context.getResources().getColor(R.color.black3));
        } else {
            work_name.setBackground(context.getResources().getDrawable(R.drawable.shape_back_05));
            work_name.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
        }
        work_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until setListener has been called.
                if (listener != null) {
                    listener.onPositionClick(position);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_all_work;
    }
}
