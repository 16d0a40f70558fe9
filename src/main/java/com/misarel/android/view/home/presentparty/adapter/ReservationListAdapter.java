/*
 * Shows a list of reservations, each with the member name, the date and time range, and the
 * address. A marker image is visible only for entries whose isChick flag is set. Tapping the
 * prescription button reports the row position to a ReservationActionListener when one is set.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.ReservationResponse;

import java.util.List;

public class ReservationListAdapter extends BaseRecyclerAdapter<ReservationResponse.DataBean> {

    private ReservationActionListener listener;

    public ReservationListAdapter(List<ReservationResponse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_online_presciption_dialog;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // Skips binding when the position is past the end of the data.
        if (mDatas.size() > position) {
            ReservationResponse.DataBean dataBean = mDatas.get(position);
            ImageView iv_choice_consult = (ImageView) holder.getView(R.id.iv_choice_consult);
            TextView user_name = (TextView) holder.getView(R.id.user_name);
            TextView go_prescription = (TextView) holder.getView(R.id.go_prescription);
            TextView user_time = (TextView) holder.getView(R.id.user_time);
            TextView user_address = (TextView) holder.getView(R.id.user_address);

            user_name.setText(dataBean.memberName);
            // Shows the date, two spaces, then reservationStartTime and reservationTime joined by
            // "-".
            user_time.setText(dataBean.reservationDate + "  " + dataBean.reservationStartTime + "-" + dataBean.reservationTime);
            user_address.setText(dataBean.reservationAddress);
            if (mDatas.get(position).isChick) {//是否选中
                iv_choice_consult.setVisibility(View.VISIBLE);
            } else {
                iv_choice_consult.setVisibility(View.GONE);
            }

            go_prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrescriptionClick(position);
                    }
                }
            });
        }
    }

    public interface ReservationActionListener {
        void onPrescriptionClick(int position);
    }

    /**
     * Prescription taps are ignored while no listener is set.
     */
    public void setListener(ReservationActionListener listener) {
        this.listener = listener;
    }
}
