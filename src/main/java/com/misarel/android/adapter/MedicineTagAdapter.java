/*
 * Renders TabooBean items as toggle chips. Selected chips use shape_login_btn with white text, and
 * unselected chips use shape_f5f5_15dp with black4 text. A tap flips the bean's select flag, keeps
 * the tag named "无" exclusive from every other tag, and redraws the whole list. Choices are stored
 * in the beans themselves, so the caller reads the selection back from the same list.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.TabooBean;

import java.util.List;

public class MedicineTagAdapter extends BaseRecyclerAdapter<TabooBean> {

    private Context context;

    public MedicineTagAdapter(Context context, List<TabooBean> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_medicen;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

        TextView tv_test = commonViewHolder.getView(R.id.tv_medicine);
        tv_test.setText(mDatas.get(position).getName());

        if (mDatas.get(position).isSelect()) {
            tv_test.setBackgroundResource(R.drawable.shape_login_btn);
            tv_test.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv_test.setBackgroundResource(R.drawable.shape_f5f5_15dp);
            tv_test.setTextColor(context.getResources().getColor(R.color.black4));
        }

        tv_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap toggles the bean first and then applies the exclusivity rule. Tapping
                // "无" clears every other tag. Tapping any other tag, say "A", while "无" is
                // selected leaves A selected and clears "无".
                mDatas.get(position).setSelect(!mDatas.get(position).isSelect());

                if ("无".equals(mDatas.get(position).getName())) {

                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i != position) {
                            mDatas.get(i).setSelect(false);
                        }
                    }

                } else {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if ("无".equals(mDatas.get(i).getName())) {
                            mDatas.get(i).setSelect(false);
                        }
                    }

                }

                // The whole list is refreshed because the loops may have changed items other than
                // the tapped one.
                notifyDataSetChanged();
            }
        });
    }


}
