/*
 * Binds a list of ClassificationResponse entries as tappable category chips, each showing its
 * title and styled by its isSeclet flag. Taps go by position to the CategoryClickListener given
 * through setClickListener. The adapter never changes the flag itself, so moving the highlight
 * means updating the data and refreshing.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.ClassificationResponse;

import java.util.List;

public class CategoryAdapter2 extends BaseRecyclerAdapter<ClassificationResponse> {

    private CategoryClickListener listener;

    public CategoryAdapter2(List<ClassificationResponse> data) {
        super(data);
    }
    public void setClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView tv_content=(TextView) viewHolder.getView(R.id.tv_content);
        tv_content.setText(mDatas.get(position).getTitle());
        // Both branches set text color and background, so a recycled view never keeps the other
        // state's styling.
        if (!mDatas.get(position).isSeclet()){
            tv_content.setTextColor(mContext.getResources().getColor(R.color.black3));
            tv_content.setBackground(mContext.getResources().getDrawable(R.drawable.shape_f5_50));
        }else {
            tv_content.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
            tv_content.setBackground(mContext.getResources().getDrawable(R.drawable.shape_open_prescription_50));
        }
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickListener must be called before the first tap, since the listener is used
                // here without a null check.
                listener.onItemClick(position);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_category_content;
    }

    public interface CategoryClickListener{
        void onItemClick(int position);
    }
}
