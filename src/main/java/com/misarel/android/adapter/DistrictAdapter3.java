/*
 * Binds district entries the same way as the address rows: the name, the pin text only when
 * flagged, and a highlight colour plus check image for the selected entry. It also hides the pin
 * view for the placeholder entry whose pin is "z" and whose name reads "暂不选择街道", meaning no street
 * chosen for now. Taps pass the row index to the listener given to setItemClickListener.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData1;

import java.util.List;

public class DistrictAdapter3 extends BaseRecyclerAdapter<AddressResponseData1.DistrictsBean> {
    private  DistrictItemClickListener listener;

    public DistrictAdapter3(List<AddressResponseData1.DistrictsBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            AddressResponseData1.DistrictsBean  bean = mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), bean.getName());

            TextView tv_tittle=(TextView)  commonViewHolder.getView(R.id.itemTvTitle);
            // The pin text is cleared when the flag is off, so a recycled row does not show the
            // previous entry's pin.
            if(bean.isaBoolean()){
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), bean.getP());
            }else{
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), "");
           }
            // Selection is restyled on both branches because a recycled row may still carry the
            // highlight colour and the visible check image.
            if(bean.isSelect()){
                tv_tittle.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }else {
                tv_tittle.setTextColor(mContext.getResources().getColor(R.color.black3));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
            // Both fields must match to count as the placeholder, so a real district whose pin is
            // "z" still shows it. Visibility is set on both branches so recycled rows get it back.
            if(bean.getP().equals("z") && bean.getName().equals("暂不选择街道")){
                commonViewHolder.getView(R.id.tv_pin).setVisibility(View.GONE);
            }else{
                commonViewHolder.getView(R.id.tv_pin).setVisibility(View.VISIBLE);
            }


            ((RelativeLayout) commonViewHolder.getView(R.id.rl_province)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
    public void setItemClickListener(DistrictItemClickListener listener) {
        this.listener = listener;
    }
    public interface DistrictItemClickListener {
        void onItemClick(int position);
    }
}
