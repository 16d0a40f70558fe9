/*
 * Binds a list of BasisTypeResponse entries into item_basis rows, each showing a name, an author,
 * a short content line and a set of symptom labels. BaseRecyclerAdapter supplies mDatas and the
 * CommonViewHolder view lookup, while this class fills the views and reports row taps by position
 * to the OnItemClickListener given through setListener.
 */
package com.misarel.android.view.home.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.BasisTypeResponse;
import com.misarel.android.im.widget.LabelsView;

import java.util.Arrays;
import java.util.List;

public class BasisTypeAdapter extends BaseRecyclerAdapter<BasisTypeResponse.DataBean.Data> {
    private OnItemClickListener listener;

    public BasisTypeAdapter(Context context, List<BasisTypeResponse.DataBean.Data> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_basis;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        // Binding happens only for positions inside mDatas; each text is reset to empty when
        // missing, so recycled rows never show stale values.
        if (mDatas.size() > position) {
            CommonViewHolder viewHolders = (CommonViewHolder) holder;
            RelativeLayout layout = (RelativeLayout) viewHolders.getView(R.id.rl_layout);
            TextView title = (TextView) viewHolders.getView(R.id.tv_title);
            TextView name = (TextView) viewHolders.getView(R.id.tv_name);
            TextView hint = (TextView) viewHolders.getView(R.id.tv_hint);
            LabelsView labels = (LabelsView) viewHolders.getView(R.id.labels);
            View line = viewHolders.getView(R.id.view_line);
            if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
                title.setText(mDatas.get(position).getName());
            } else {
                title.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getAuthor())) {
                name.setText(mDatas.get(position).getAuthor());
            } else {
                name.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getSimpleContent())) {
                hint.setText(mDatas.get(position).getSimpleContent());
            } else {
                hint.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).getSymptom())) {
                // Symptom is a comma-separated string split into one label per part; for example
                // a,b,c becomes three labels, while a,,b keeps an empty middle label.
                List<String> strings = Arrays.asList(mDatas.get(position).getSymptom().split(","));
                labels.setLabels(strings);
            } else {
                labels.setLabels(null);
            }
            // Labels are display-only: selection is switched off after every bind.
            labels.setSelectType(LabelsView.SelectType.NONE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position captured when this row was bound.
                    listener.onItemClick(position);
                }
            });
            // The divider is hidden only under the last row; both branches set visibility because
            // rows are recycled.
            if (position == mDatas.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
