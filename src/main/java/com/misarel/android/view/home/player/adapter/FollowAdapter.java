/*
 * Shows course cards with a cover, title, institution, learner count and price line. It uses the
 * same data type and pricing rules as CurriculumAdapter, but with its own card layout and a single
 * fixed empty layout. Card taps reach the optional FollowClickListener with the position.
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

public class FollowAdapter extends BaseRecyclerAdapter<GetByCategoryNo.DataBean.ContentListBean>{
    private FollowClickListener listener;

    public FollowAdapter(List<GetByCategoryNo.DataBean.ContentListBean> data) {
        super(data);
    }

    public void setListener(FollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView curriculum_tit=(TextView) viewHolder.getView(R.id.curriculum_tit);
            TextView curriculum_present_price=(TextView) viewHolder.getView(R.id.curriculum_present_price);
            TextView curriculum_original_price=(TextView) viewHolder.getView(R.id.curriculum_original_price);
            TextView curriculum_people=(TextView) viewHolder.getView(R.id.curriculum_people);

            ImageView curriculum_image = (ImageView) viewHolder.getView(R.id.curriculum_image);

            curriculum_tit.setText(mDatas.get(position).getCourseName());

            TextView curriculum_college=(TextView) viewHolder.getView(R.id.curriculum_college);
            curriculum_college.setText(mDatas.get(position).getInstituteName());
            // A null viewCount falls back to 0, so the text never reads "null人已学习".
            if (mDatas.get(position).getViewCount() == null) {
                curriculum_people.setText("0人已学习");
            } else {
                curriculum_people.setText(mDatas.get(position).getViewCount()+"人已学习");
            }
            // Order matters here. An isPurchase of "common" shows "已报名" (enrolled) whatever the
            // fee. Only other rows reach the fee checks, where a fee of 0 shows "免费" (free).
            if (mDatas.get(position).getIsPurchase()!=null&& mDatas.get(position).getIsPurchase().equals("common")) {
                curriculum_original_price.setVisibility(View.GONE);
                curriculum_present_price.setText("已报名");
            }else{
                // Shown by default to undo a hidden state left by a recycled row. The free and
                // single-price cases hide it again.
                curriculum_original_price.setVisibility(View.VISIBLE);
                if (mDatas.get(position).getFee()==0){
                    curriculum_present_price.setText("免费");
                    curriculum_original_price.setVisibility(View.GONE);
                } else {
                    // Only an interiorRole of "common" gets the discounted display, with the fee
                    // struck through as the original price and interiorFee as the current price. A
                    // null or other role shows the fee alone.
                    if (mDatas.get(position).getInteriorRole() != null && mDatas.get(position).getInteriorRole().equals("common")) {
                        curriculum_original_price.setVisibility(View.VISIBLE);
                        // setFlags overwrites every paint flag, so anti-aliasing is set again next
                        // to the strike-through.
                        curriculum_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        curriculum_original_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                        curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getInteriorFee()));
                    } else {
                        curriculum_original_price.setVisibility(View.GONE);
                        curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                    }
                }
            }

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
    protected int getLayoutId() {
        return R.layout.follow_adapter;
    }
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public interface  FollowClickListener{
        void onItemClick(int position);
    }
}
