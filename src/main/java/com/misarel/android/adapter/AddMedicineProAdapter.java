/*
 * Binds each prescription item into a row with delete, minus and plus controls, and changes the
 * item's shopping count directly in the shared mDatas list before calling back an
 * OnMedicineCountListener. The count is kept between 0 and 99 by the click handlers. At 0 the
 * count text and minus button are hidden; otherwise the count is shown with "盒". The handlers
 * change the data but do not rebind the row themselves, and setListener must be called before any
 * row is clicked because every handler calls the listener directly.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class AddMedicineProAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {

    /**
     * Scratch value shared by all rows; each click reloads it from the clicked item before
     * changing it, so a value left over from another row never leaks in.
     */
    private  int shoppingCount;//商品数量
    private OnMedicineCountListener listener;
    public AddMedicineProAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas) {
        super(mDatas);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.item_add_medi_pro;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        ImageView deleteView = (ImageView) holder.getView(R.id.iv_item_medicine_delete);
        TextView proName = (TextView) holder.getView(R.id.tv_pro_name);
        TextView hintMsg=(TextView)holder.getView(R.id.tv_hint_msg);//提示信息
        TextView proMsg=(TextView)holder.getView(R.id.tv_pro_hint_msg);//概要信息
        TextView companyName = (TextView) holder.getView(R.id.tv_company_name);

        ImageView minus=(ImageView)holder.getView(R.id.zf_home_list_jian);

        //商品数量
        TextView cartcC=(TextView) holder.getView(R.id.tv_pro_num);
        ImageView addView = (ImageView) holder.getView(R.id.zf_home_list_jia);

        //删除视图
        deleteView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only reports the position; removing the item from the list is left to the
                // listener.
                listener.onDelete(position);
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //商品数量为0，点击无效
                if(mDatas.get(position).getShoppingNum()<=0){
                    return;
                }
                // Reads the current count and writes back one less, e.g. 3 becomes 2, then reports
                // the position; position is the index captured when the row was last bound.
                shoppingCount=mDatas.get(position).getShoppingNum();
                mDatas.get(position).setShoppingNum(--shoppingCount);
                listener.onDecrease(position);

            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 99 the click is ignored, so this button never pushes the count above 99; e.g.
                // 98 becomes 99 and the next click does nothing.
                if(mDatas.get(position).getShoppingNum()>=99){
                    return;
                }

                shoppingCount=mDatas.get(position).getShoppingNum();
                mDatas.get(position).setShoppingNum(++shoppingCount);
                listener.onIncrease(position);
            }
        });

        // Both branches set visibility because holders are recycled; a row bound with 0 after one
        // showing a count would otherwise keep the old views visible. A count of 2 shows "2盒".
        if(mDatas.get(position).getShoppingNum()==0){
            cartcC.setVisibility(View.GONE);
            minus.setVisibility(View.GONE);
        }
        else{
            cartcC.setVisibility(View.VISIBLE);
            minus.setVisibility(View.VISIBLE);
            cartcC.setText(mDatas.get(position).getShoppingNum()+"盒");
        }

    }

    /**
     * Called after the count in mDatas has already changed (increase, decrease), or when the
     * delete icon is tapped.
     */
    public interface OnMedicineCountListener{
        void onIncrease(int position);
        void onDecrease(int position);
        void onDelete(int position);
    }
    public void setListener(OnMedicineCountListener listener) {
        this.listener = listener;
    }


}
