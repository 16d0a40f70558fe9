/*
 * Renders a numbered ranking of sprint bonus entries with a yuan amount, in one of two layouts
 * chosen by doctorMode at construction.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SprintBonusResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class SprintBonusAdapter extends BaseRecyclerAdapter<SprintBonusResponse.DataBean> {

    /**
     * False shows each entry as a prescription fee with its time; true shows the doctor's name
     * with a prescription count and hides the time.
     */
    private boolean doctorMode;

    public SprintBonusAdapter(List<SprintBonusResponse.DataBean> datas, boolean doctorMode) {
        super(datas);
        this.doctorMode = doctorMode;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Rows past the end of the data are left unbound.
        if (mDatas.size() > position) {
            TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);
            TextView tv_time = (TextView) commonViewHolder.getView(R.id.tv_time);
            if (!doctorMode){
                commonViewHolder.getView(R.id.tv_num).setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
                tv_name.setText(mDatas.get(position).getName()+"的处方费用");
                tv_time.setText(mDatas.get(position).getTime());
            }else {
                commonViewHolder.getView(R.id.tv_time).setVisibility(View.GONE);
                commonViewHolder.getView(R.id.tv_num).setVisibility(View.VISIBLE);
                // The count is shown in brackets with a unit suffix, e.g. a sum of 3 gives (3单).
                setTextViewValue(commonViewHolder.getView(R.id.tv_num), "("+mDatas.get(position).getPriscriptionSum()+"单)");
                tv_name.setText(mDatas.get(position).getName()+"医生");

            }
            TextView tv_index = (TextView) commonViewHolder.getView(R.id.tv_index);
            // Rank is position plus one, so row 0 reads 1.
            tv_index.setText((position + 1)+".");

            TextView tv_money = (TextView) commonViewHolder.getView(R.id.tv_money);
            // Money goes through MedicineUtils.formatCentsToYuan with a yuan sign prefix.
            tv_money.setText("¥"+ MedicineUtils.formatCentsToYuan(mDatas.get(position).getMoney()));


        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_reward_sprint;
    }
}
