/*
 * Lists patient groups, each with a title and a check icon. The check icon and the rest of the row
 * report taps through two separate callbacks of OnPatientSelectListener, and both are keyed by
 * adapter position. Selection state lives in each DataBean's isSeclet flag, which the adapter only
 * reads, so the host toggles the flag and refreshes the list.
 */
package com.misarel.android.view.home.special.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class PatientSelectAdapter extends BaseRecyclerAdapter<GroupResonpse.DataBean> {
    private OnPatientSelectListener listener;

    public PatientSelectAdapter(List<GroupResonpse.DataBean> mDatas) {
        super(mDatas);
    }

    public void setListener(OnPatientSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
        RelativeLayout rlLayout = (RelativeLayout) viewHolder.getView(R.id.rl_layout);
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);

        // The title joins the name and the member count, so name "A" with getFansNum 12 gives
        // "A(12人)".
        tvTitle.setText(mDatas.get(position).getName()+"("+mDatas.get(position).getFansNum()+"人)");
        // Both branches set an image, so a recycled row never keeps the other state.
        if (mDatas.get(position).isSeclet()) {
            ivSelect.setImageResource(R.drawable.icon_select_item);
        } else {
            ivSelect.setImageResource(R.drawable.icon_no_select_item);
        }
        // Both handlers call the listener without a null check, so setListener must run before the
        // list can be tapped. Fast repeat taps do nothing.
        ivSelect.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onCheckClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });
        rlLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onItemClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_patient_list;
    }

    public interface OnPatientSelectListener {

        void onItemClick(int position);

        void onCheckClick(int position);
    }
}
