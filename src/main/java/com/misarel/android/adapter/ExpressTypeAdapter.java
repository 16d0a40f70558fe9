/*
 * Shows delivery options as rows with a radio button, a price and an optional time. Each item's
 * isSelcet flag decides whether its radio button is checked, and a tap anywhere on the row reports
 * the position to OnExpressSelectListener. The adapter never changes the flags itself, so the
 * listener has to update them and refresh the list for a different option to appear checked.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.ExpressTypeResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class ExpressTypeAdapter extends BaseRecyclerAdapter<ExpressTypeResponse.Data.DataBean> {

    private OnExpressSelectListener listener;

    public ExpressTypeAdapter(List<ExpressTypeResponse.Data.DataBean> mDatas) {
        super(mDatas);
    }

    public void setListener(OnExpressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_express;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        RelativeLayout relativeLayout=(RelativeLayout) commonViewHolder.getView(R.id.rl_express_type);
        RadioButton rb=(RadioButton) commonViewHolder.getView(R.id.rb_express_one);
        TextView money = (TextView) commonViewHolder.getView(R.id.tv_express_money_one);
        TextView time = (TextView) commonViewHolder.getView(R.id.tv_express_time);

        rb.setText(mDatas.get(position).getExpressTypeCN());
        // The amount is passed to MedicineUtils.formatCentsToYuan and prefixed with "¥" only when
        // positive; zero or negative leaves the price empty.
        if (mDatas.get(position).getMoney()>0){
            money.setText("¥".concat(MedicineUtils.formatCentsToYuan(mDatas.get(position).getMoney())));
        }else {
            money.setText("");
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the time view.
        if (!TextUtils.isEmpty(mDatas.get(position).getExpressTime())){
            time.setVisibility(View.VISIBLE);
            time.setText(mDatas.get(position).getExpressTime());
        }else {
            time.setVisibility(View.GONE);
        }

        // Both states are set explicitly because a recycled row could still be checked from an
        // earlier item.
        if (mDatas.get(position).isSelcet()) {
            rb.setChecked(true);
        }else {
            rb.setChecked(false);
        }

        // The whole row layout is the click target, and the listener must be set before any tap
        // because the handler calls it directly.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(position);
            }
        });
    }

    public interface OnExpressSelectListener{
        void onSelect(int position);
    }


}
