/*
 * Lists paid orders with member name, phone, price and pay time, and marks each as unused or used
 * from its status. Unused ones show an action button whose taps go to OnActionClickListener with
 * the row position.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.GaoListResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class GaoListAdapter extends BaseRecyclerAdapter<GaoListResponse.Data> {

    private OnActionClickListener listener;
    /**
     * Context passed to the constructor, used here for color lookups in place of the inherited
     * mContext.
     */
    private Context context;

    public GaoListAdapter(List<GaoListResponse.Data> datas, Context mContext) {
        super(datas);
        this.context = mContext;
    }

    public interface OnActionClickListener {
        void onActionClick(int position);
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);
        TextView tv_phone = (TextView) commonViewHolder.getView(R.id.tv_phone);
        TextView tv_time = (TextView) commonViewHolder.getView(R.id.tv_time);
        TextView tv_money = (TextView) commonViewHolder.getView(R.id.tv_money);
        TextView tv_type = (TextView) commonViewHolder.getView(R.id.tv_type);
        final TextView tv_open_pri = (TextView) commonViewHolder.getView(R.id.tv_open_pri);

        tv_name.setText(mDatas.get(position).getMemberName());
        tv_phone.setText(mDatas.get(position).getMobileNo());
        // Price goes through MedicineUtils.formatCentsToYuan and gets a yuan sign prefix.
        tv_money.setText("¥".concat(MedicineUtils.formatCentsToYuan(mDatas.get(position).getPrice())));
        tv_time.setText(mDatas.get(position).getPayTime());

        // Only the exact status "paid" counts as unused and shows the action; any other value,
        // null included, shows used and hides it.
        if ("paid".equals(mDatas.get(position).getStatus())) {
            tv_type.setText("未使用");
            tv_type.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            tv_open_pri.setVisibility(View.VISIBLE);
        } else {
            tv_type.setText("已使用");
            tv_type.setTextColor(context.getResources().getColor(R.color.black6));
            tv_open_pri.setVisibility(View.GONE);
        }
        // The handler is attached on every bind, even when the button is hidden, and does nothing
        // until setListener has been called.
        tv_open_pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(position);
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_gaofang_list;
    }
}
