/*
 * Binds address entries to rows of the item_address_text layout, one row per entry. Each row shows
 * the entry's name. It shows the pin text only when the entry's flag is set. A selected entry gets
 * a different title colour and a visible check image. Taps on the row container pass the row index
 * to the listener given to setItemClickListener, which has to be set before any row is tapped.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.AddressResponseData1;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<AddressResponseData1> {

    private AddressItemClickListener listener;

    public AddressAdapter(List<AddressResponseData1> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_address_text;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // If the position is past the end of the list, nothing is bound and the row's views keep
        // whatever they held before.
        if (mDatas.size() > position) {
             AddressResponseData1 bean= mDatas.get(position);
            setTextViewValue(commonViewHolder.getView(R.id.itemTvTitle), bean.getName());
            TextView tv_tittle=(TextView)  commonViewHolder.getView(R.id.itemTvTitle);
            // Rows are recycled, so the else branch has to clear the pin text; otherwise a reused
            // row would still show the previous entry's pin.
            if(bean.isaBoolean()){
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), bean.getP());
            }else{
                setTextViewValue(commonViewHolder.getView(R.id.tv_pin), "");
            }
            if(bean.isSelect()){
                tv_tittle.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }else {
                tv_tittle.setTextColor(mContext.getResources().getColor(R.color.black3));
                commonViewHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
            ((RelativeLayout) commonViewHolder.getView(R.id.rl_province)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void setItemClickListener(AddressItemClickListener listener) {
        this.listener = listener;
    }

    public interface AddressItemClickListener {
       void onItemClick(int position);
    }

}
