/*
 * Binds point-history rows, each showing a payment title, a time and the points added, and reports
 * row taps by position to an optional listener.
 */
package com.misarel.android.view.mine.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.CollegePoints;

import java.util.List;

public class IntegralAdapter extends BaseRecyclerAdapter<CollegePoints.DataBean> {

    private IntegralItemClickListener clickListener;

    public void setClickListener(IntegralItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public IntegralAdapter(List<CollegePoints.DataBean> dataList) {
        super(dataList);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonViewHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Rows are bound only when the position lies inside the data list.
        if (mDatas.size()> position){
            /**购买的课程名称 */
            TextView tit = (TextView) commonViewHolder.getView(R.id.tit);
            /**名称*/
            if (mDatas.get(position).getCourseName()!=null && !mDatas.get(position).getCourseName().equals("")){
                // The course name is preferred; when it is null or empty, the period name is used
                // instead, e.g. a row without a course name shows "支付:" followed by the period
                // name.
                setTextViewValue(tit,"支付:"+mDatas.get(position).getCourseName());
            }else {
                setTextViewValue(tit,"支付:"+mDatas.get(position).getPeriodName());
            }
            /**时间*/
            TextView time = (TextView) commonViewHolder.getView(R.id.time);
            setTextViewValue(time,mDatas.get(position).getCreteTime());
            /**增加积分 */
            TextView money = (TextView) commonViewHolder.getView(R.id.money);
            // The points value is shown with a leading plus, so 20 is displayed as " + 20".
            setTextViewValue(money," + "+mDatas.get(position).getPoint());

            /**item的点击监听*/
            commonViewHolder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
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
        return R.layout.mine_integral_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Gets row taps; the position indexes the adapter's data list.
     */
    public interface IntegralItemClickListener{
        void  onItemClick(int position);
    }
}
