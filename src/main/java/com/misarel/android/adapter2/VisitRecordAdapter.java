/*
 * Binds visit records to rows showing the planned time, doctor name, visit count and a status text
 * taken as already localised. Taps on ll_info are forwarded to the base adapter's
 * onItemClickListener.
 */
package com.misarel.android.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;

import java.util.List;

/**
 * 拜访记录
 */
public class VisitRecordAdapter extends BaseRecyclerAdapter<SalesManDoctorVisitRecordResponse.DataBean> {

    public VisitRecordAdapter(List<SalesManDoctorVisitRecordResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // The four text fields are filled only for positions within mDatas.
        if (mDatas.size() > position) {
            setTextViewValue(holder.getView(R.id.tv_time), mDatas.get(position).getPlanTime());
            setTextViewValue(holder.getView(R.id.tv_name), mDatas.get(position).getDoctorName());
            // Appending "" turns the numeric visit count into text.
            setTextViewValue(holder.getView(R.id.tv_count), mDatas.get(position).getVisitNum() + "");
            setTextViewValue(holder.getView(R.id.tv_status), mDatas.get(position).getStatusCN());
        }

        // Attached regardless of the bounds check, reporting the bind-time position.
        // onItemClickListener must be set first.
        holder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_visit;
    }
}
