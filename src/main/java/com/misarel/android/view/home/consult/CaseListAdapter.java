/*
 * Binds the patient case records in the list it is given into the shared history row layout,
 * scaling all three text fields by a stored text-size factor. Each row shows the member name, the
 * creation time in parentheses and a diagnosis cut to nine characters. Row taps are passed by
 * position to the HistoricalVisitAdapter.ItemClickListener supplied at construction.
 */
package com.misarel.android.view.home.consult;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class CaseListAdapter extends BaseRecyclerAdapter<GetPatientInfResponse.DataBean.CaseList> {

    private HistoricalVisitAdapter.ItemClickListener itemClickListener;

    /**
     * The listener may be null, in which case taps on a row do nothing.
     */
    public CaseListAdapter(List<GetPatientInfResponse.DataBean.CaseList> datas, HistoricalVisitAdapter.ItemClickListener itemClickListener) {
        super(datas);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonViewHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        final TextView name = (TextView) commonViewHolder.getView(R.id.historical_name);
        final TextView count = (TextView) commonViewHolder.getView(R.id.historical_count);
        final TextView bewrite = (TextView) commonViewHolder.getView(R.id.historical_bewrite);
        // The size check skips binding, and so leaves the row's old text and click handler, for
        // any position past the end of the list.
        if (mDatas.size() > position) {
            // The stored factor falls back to 1 when unset, giving 16sp text; a factor of 1.25
            // gives 16 × 1.25 = 20sp on all three fields.
            float sizePreference = PreferenceHelper.getFloatPreference(mContext,
                    PreferenceHelper.textSizeKey, 1f);
            name.setText(mDatas.get(position).memberName);
            name.setTextSize(16*sizePreference);
            count.setTextSize(16*sizePreference);
            bewrite.setTextSize(16*sizePreference);
            // substring(0, 9) throws for a diagnosis shorter than nine characters, and the catch
            // then shows it in full. For example, a twelve-character diagnosis shows its first
            // nine characters plus "...", while a five-character one is shown whole.
            try {
                bewrite.setText(mDatas.get(position).diagnosis.substring(0, 9) + "...");
            } catch (Exception e) {
                bewrite.setText(mDatas.get(position).diagnosis);
            }
            count.setText("(" + mDatas.get(position).createTime + ")");
            commonViewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.call(position);
                    }
                }
            });
        }
    }

    /**
     * This builds the same adapter as the two-argument constructor; kind is not stored.
     */
    public CaseListAdapter(List<GetPatientInfResponse.DataBean.CaseList> datas, String kind, HistoricalVisitAdapter.ItemClickListener itemClickListener) {
        super(datas);
        this.itemClickListener = itemClickListener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_historical_visit;
    }

}
