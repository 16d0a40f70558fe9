/*
 * Binds purchased-course rows, showing cover, name and price and reporting row taps by position to
 * an optional listener. Prices go through MedicineUtils.formatCentsToYuan, and the display depends
 * on two amounts: the paid fee and the course fee. A zero fee shows "免费" alone. A fee equal to the
 * course fee shows one price. Any other fee shows the course fee struck through beside the fee.
 */
package com.misarel.android.view.mine.player.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetPurchaseList;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class PurchaseAdapter extends BaseRecyclerAdapter<GetPurchaseList.DataBean> {

    private PurchaseItemClickListener clickListener;

    public void setClickListener(PurchaseItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PurchaseAdapter(List<GetPurchaseList.DataBean> dataList) {
        super(dataList);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonViewHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Rows are bound only when the position lies inside the data list.
        if (mDatas.size()> position){
            /**课程封面 */
            MedicineUtils.loadAvatar((ImageView) commonViewHolder.getView(R.id.curriculum_image),mDatas.get(position).getScreenUrl());
            /**课程名称 */
            ((TextView) commonViewHolder.getView(R.id.curriculum_tit)).setText(mDatas.get(position).getCourseName());
            /**现价 */
            TextView curriculum_present_price = (TextView) commonViewHolder.getView(R.id.curriculum_present_price);
            /**原价 */
            TextView curriculum_original_price = (TextView) commonViewHolder.getView(R.id.curriculum_original_price);
            
            // Every branch sets the original-price view's visibility, because recycled rows may
            // still hold the setting from an earlier item.
            if (mDatas.get(position).getFee() == 0){
                curriculum_present_price.setText("免费");
                curriculum_original_price.setVisibility(View.GONE);
            }else {
                // For example, fee 500 with course fee 500 takes this branch and shows a single
                // price, while fee 500 with course fee 800 takes the else branch and shows both.
                if( mDatas.get(position).getFee() == mDatas.get(position).getCourseFee()){
                    curriculum_original_price.setVisibility(View.GONE);
                    curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                }else {
                    curriculum_original_price.setVisibility(View.VISIBLE);
                    // setFlags replaces all paint flags with strike-through and anti-aliasing,
                    // rather than adding to the existing flags.
                    curriculum_original_price . getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    curriculum_original_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getCourseFee()));
                    curriculum_present_price.setText("¥" + MedicineUtils.formatCentsToYuan(mDatas.get(position).getFee()));
                }
            }

            /**条目点击 */
            commonViewHolder.getView(R.id.curriculum_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener !=null ){
                        // Reports the position captured when the row was last bound.
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_puchase_class_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_purchase_null;
    }

    /**
     * Gets row taps; the position indexes the adapter's data list.
     */
    public interface PurchaseItemClickListener{
        void  onItemClick(int position);
    }
}
