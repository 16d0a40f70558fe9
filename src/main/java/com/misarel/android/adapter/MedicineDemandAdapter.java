/*
 * Binds the medicine lines of a prescription into rows showing name, quantity with unit, subtotal
 * in 元, spec, usage and an urgency label. The urgency text is given once to the constructor and
 * applied to every row.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class MedicineDemandAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> {

    /**
     * Same label for all rows; when null or empty, bindData leaves the urgency view's text as it
     * was.
     */
    private String urgentText;
    public MedicineDemandAdapter(Context mContext, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> mDatas, String urgentText) {
        super(mDatas);
        this.urgentText = urgentText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_demand;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView medicineName = (TextView) commonViewHolder.getView(R.id.tv_medicine_name);
        TextView num = (TextView) commonViewHolder.getView(R.id.tv_medicine_num);
        TextView xiaoji=(TextView) commonViewHolder.getView(R.id.tv_xiaoji_num);//小计
        TextView guigeNum= (TextView)commonViewHolder.getView(R.id.tv_guige_num);//规格
        TextView yongfaNum= (TextView)commonViewHolder.getView(R.id.tv_yongfa_num);//用法
        TextView jinji= (TextView)commonViewHolder.getView(R.id.tv_jinji_num);//紧急度


        medicineName.setText(mDatas.get(position).getMedicineName());
        // The quantity is only written when a unit exists, and it is cast to int first, so 2.5
        // with unit "克" shows "2克".
        if (!TextUtils.isEmpty(mDatas.get(position).getUnit())){
            num.setText(((int)mDatas.get(position).getMedicineNum()) + mDatas.get(position).getUnit());
        }

        // The price is shown as returned with "元" appended; no scaling is done here.
        xiaoji.setText(mDatas.get(position).getPrice()+"元");//小计

        guigeNum.setText(mDatas.get(position).getSpec());
        yongfaNum.setText(mDatas.get(position).getUsage());
        if(!TextUtils.isEmpty(urgentText)){
            jinji.setText(urgentText);
        }

    }
}
