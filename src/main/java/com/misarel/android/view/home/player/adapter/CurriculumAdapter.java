/*
 * Shows course cards with a cover, title, institution, learner count and price line, for a
 * category listing or search results. The searchEmpty flag is fixed at construction and decides
 * which empty-state layout getNoDataLayoutId returns. Card taps reach the optional
 * CurriculumClickListener with the position.
 */
package com.misarel.android.view.home.player.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class CurriculumAdapter extends BaseRecyclerAdapter<GetByCategoryNo.DataBean.ContentListBean> {
    private CurriculumClickListener listener;
    /**
     * True selects the search-specific empty layout, and false selects the generic one.
     */
    private boolean searchEmpty;

    public CurriculumAdapter(List<GetByCategoryNo.DataBean.ContentListBean> data,boolean searchEmpty) {
        super(data);
        this.searchEmpty=searchEmpty;
    }

    public void setListener(CurriculumClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView curriculum_tit=(TextView) viewHolder.getView(R.id.curriculum_tit);
            TextView curriculum_college=(TextView) viewHolder.getView(R.id.curriculum_college);
            TextView curriculum_present_price=(TextView) viewHolder.getView(R.id.curriculum_present_price);
            TextView curriculum_original_price=(TextView) viewHolder.getView(R.id.curriculum_original_price);
            TextView curriculum_people=(TextView) viewHolder.getView(R.id.curriculum_people);
            curriculum_tit.setText(mDatas.get(position).getCourseName());
            curriculum_college.setText(mDatas.get(position).getInstituteName());
            // A null viewCount shows "0人已学习" rather than "null人已学习".
            if (mDatas.get(position).getViewCount() == null) {
                curriculum_people.setText("0人已学习");
            } else {
                curriculum_people.setText(mDatas.get(position).getViewCount() +"人已学习");
            }
            // The price line is chosen in order. An isPurchase of "common" shows "已报名" (enrolled)
            // with no original price. Otherwise a fee of 0 shows "免费" (free). Otherwise an
            // interiorRole of "common" shows the struck-through fee next to interiorFee, and any
            // other role shows only the fee.
            if (mDatas.get(position).getIsPurchase()!=null&& mDatas.get(position).getIsPurchase().equals("common")) {
                curriculum_original_price.setVisibility(View.GONE);
                curriculum_present_price.setText("已报名");
            }else{
                // Made visible first so that a row recycled from a branch that hid it is restored.
                // The free and plain-fee branches hide it again.
                curriculum_original_price.setVisibility(View.VISIBLE);
                if (mDatas.get(position).getFee()==0){
                    curriculum_present_price.setText("免费");
                    curriculum_original_price.setVisibility(View.GONE);
                } else {
                    if (mDatas.get(position).getInteriorRole() != null && mDatas.get(position).getInteriorRole().equals("common")) {
                        curriculum_original_price.setVisibility(View.VISIBLE);
                        // setFlags replaces every paint flag, so anti-aliasing is set again
                        // alongside the strike-through.
                        curriculum_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        curriculum_original_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                        curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getInteriorFee()));
                    } else {
                        curriculum_original_price.setVisibility(View.GONE);
                        curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                    }
                }

            }
            ImageView curriculum_image = (ImageView) viewHolder.getView(R.id.curriculum_image);
            MedicineUtils.loadAvatar(curriculum_image, mDatas.get(position).getScreenUrl());
            View ll_curriculum_image = viewHolder.getView(R.id.curriculum_item);
            // The whole card is the tap target. Taps that happen before setListener is called are
            // ignored.
            ll_curriculum_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        if(searchEmpty){
            return R.layout.item_search_null;
        }else {
            return R.layout.item_null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.curriculum_name_adapter;
    }
    public interface CurriculumClickListener {
        void onItemClick(int position);
    }
}
