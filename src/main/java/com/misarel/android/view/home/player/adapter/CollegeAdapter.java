/*
 * Lists college names from CollegeName.DataBean entries in college_more_adapter rows and reports
 * the tapped name's position to an optional OnCollegeClickListener.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.CollegeName;

import java.util.List;

public class CollegeAdapter extends BaseRecyclerAdapter<CollegeName.DataBean> {
    private OnCollegeClickListener listener;

    /**
     * Supplies item_null as the layout the base class asks for through getNoDataLayoutId.
     */
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public CollegeAdapter(List<CollegeName.DataBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.college_more_adapter;
    }

    public interface OnCollegeClickListener {
        void onCollegeClick(int position);
    }

    public void setListener(OnCollegeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CollegeAdapter.CommonViewHolder viewHolders = (CollegeAdapter.CommonViewHolder) holder;
        // Only positions inside mDatas are bound; taps are ignored while no listener is set, and
        // the position reported is the one captured at bind.
        if (mDatas.size() > position) {
            TextView name = (TextView) viewHolders.getView(R.id.name);
            name.setText(mDatas.get(position).getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCollegeClick(position);
                    }
                }
            });
        }
    }
}
