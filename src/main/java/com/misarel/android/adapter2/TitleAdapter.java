/*
 * Binds title/number tabs, drawing the selected entry's title and count in #FFBD1C and the others
 * in the black3 color resource. Taps on ll_balance are passed to onItemClickListener with the row
 * position. Which entry is selected comes from each item's isSelect flag.
 */
package com.misarel.android.adapter2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManTitleResponse;

import java.util.List;

public class TitleAdapter extends BaseRecyclerAdapter<SalesManTitleResponse> {

    public TitleAdapter(List<SalesManTitleResponse> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;

        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView number = (TextView) holder.getView(R.id.tv_num);

        // The guard covers only the text and colors. The listener below is set for every bound
        // position.
        if (mDatas.size() > position) {
            setTextViewValue(title, mDatas.get(position).getTitle());
            setTextViewValue(number, mDatas.get(position).getNum() + "");
            // Both branches set both colors, so a recycled row never keeps the highlight from an
            // earlier item. mContext from the base adapter supplies the resources in the
            // unselected case.
            if (mDatas.get(position).isSelect()) {
                number.setTextColor(Color.parseColor("#FFBD1C"));
                title.setTextColor(Color.parseColor("#FFBD1C"));
            } else {
                number.setTextColor(mContext.getResources().getColor(R.color.black3));
                title.setTextColor(mContext.getResources().getColor(R.color.black3));
            }
        }

        // Reports the position captured when the row was bound.
        holder.getView(R.id.ll_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycleview_title;
    }

}
