/*
 * Binds consultation record rows into list items. Each bound row fills a fixed set of text views
 * from its record and sends detail and select-user taps to the listener given at construction,
 * passing the adapter position. The base adapter supplies mDatas, the view holder lookup and an
 * empty-state layout, which comes from getNoDataLayoutId.
 */
package com.misarel.android.view.home.consilia;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.medical.UpdatTimeResponse;

import java.util.List;

public class ConsiliaRecordAdapter extends BaseRecyclerAdapter<UpdatTimeResponse.DataBean.RowsBean> {

    /**
     * Both callbacks receive the position captured when the row was bound, so it indexes the list
     * as it was at that bind.
     */
    public interface ItemActionListener {
        void onDetailClick(int position);

        void onSelectUserClick(int position);
    }

    /**
     * May be null; both click handlers check it before calling.
     */
    private ItemActionListener listener;

    public ConsiliaRecordAdapter(List<UpdatTimeResponse.DataBean.RowsBean> data, ItemActionListener listener) {
        super(data);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_consilia;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // Views are looked up by id on every bind; the ids must exist in item_recycle_consilia or
        // the casts below fail.
        BaseRecyclerAdapter.CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView memberName = (TextView) viewHolder.getView(R.id.memberName);
        TextView treatDepartment = (TextView) viewHolder.getView(R.id.bewrite);
        TextView orderId = (TextView) viewHolder.getView(R.id.diagnosis);

        TextView orderTime = (TextView) viewHolder.getView(R.id.consultDate);
        TextView tvMedicalRecord = (TextView) viewHolder.getView(R.id.medicalRecord);

        TextView tvUpdateDate = (TextView) viewHolder.getView(R.id.updateDate);

        TextView tvSelect = (TextView) viewHolder.getView(R.id.tv_select_user);
        TextView tvDetail = (TextView) viewHolder.getView(R.id.details);

        // A position at or past the end of mDatas leaves the views unchanged and attaches no click
        // handlers.
        if (mDatas.size() > position) {
            // With an alias and a name under 10 characters, the name is followed by the alias in
            // parentheses, and a null name gives an empty prefix. An alias longer than 6
            // characters is cut to 5 plus "...", so "Grandmother" shows as "(Grand...)". A name of
            // 10 or more characters shows its first 9 characters plus "..." and drops the alias.
            if (!TextUtils.isEmpty(mDatas.get(position).memberAlias)) {//不为空
                if(TextUtils.isEmpty(mDatas.get(position).memberName)
                    ||mDatas.get(position).memberName.length()<10){
                    if (mDatas.get(position).memberAlias.length() > 6) {
                        memberName.setText((mDatas.get(position).memberName == null ? "" : mDatas.get(position).memberName) + "(" + mDatas.get(position).memberAlias.substring(0, 5) + "...)");
                    } else {
                        memberName.setText((mDatas.get(position).memberName == null ? "" : mDatas.get(position).memberName) + "(" + mDatas.get(position).memberAlias + ")");
                    }
                }else {
                    memberName.setText(mDatas.get(position).memberName.substring(0, 9) + "...");
                }


            } else {
                memberName.setText(mDatas.get(position).memberName);
            }
            treatDepartment.setText(mDatas.get(position).bewrite);
            orderId.setText(mDatas.get(position).diagnosis);
            tvMedicalRecord.setText(mDatas.get(position).recordNo);
            // Only the first 10 characters of createTime are shown when it is longer; shorter
            // values are shown as they are.
            if (mDatas.get(position).createTime.length() > 10) {
                orderTime.setText(mDatas.get(position).createTime.substring(0, 10));
            } else {
                orderTime.setText(mDatas.get(position).createTime);
            }
            tvUpdateDate.setText(mDatas.get(position).updateTime);

            // A new listener is set on each bind, so a recycled view never keeps the position from
            // an earlier row.
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDetailClick(position);
                    }
                }
            });

            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectUserClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_consilia_no_data;
    }



}
