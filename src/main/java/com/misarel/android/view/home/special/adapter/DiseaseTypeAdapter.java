/*
 * Shows disease-type tabs as a vertical list. The row whose DataBean.isChick flag is set is bolded
 * and given a white background, and the other rows are greyed. A tap on a row forwards its
 * position to OnTypeSelectListener. The adapter never flips isChick itself, so the host must
 * update the flags and refresh the list to move the highlight. With no filter string, the last row
 * is not selectable.
 */
package com.misarel.android.view.home.special.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.SpecialDiseaseTypeResponse;

import java.util.List;

public class DiseaseTypeAdapter extends BaseRecyclerAdapter<SpecialDiseaseTypeResponse.DataBean> {
private DiseaseTypeAdapter.OnTypeSelectListener listener;
/**
 * Set only by the three-argument constructor. When it is non-empty, every row is selectable,
 * including the last.
 */
private String filter;
/**
 * Holds one more than the last tapped index, so tapping index 2 stores 3.
 */
private int selectedPosition;
    public DiseaseTypeAdapter(List<SpecialDiseaseTypeResponse.DataBean> mDatas, DiseaseTypeAdapter.OnTypeSelectListener listener) {
        super(mDatas);
        this.listener=listener;

    }
    public DiseaseTypeAdapter(List<SpecialDiseaseTypeResponse.DataBean> mData, String filter,DiseaseTypeAdapter.OnTypeSelectListener listener) {
        super(mData);
        this.listener=listener;
        this.filter=filter;


    }
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // When position is at or past the end of mDatas, nothing is bound and the inflated view
        // stays unchanged.
        if (mDatas.size() > position) {
            TextView specialHomeTypeName = (TextView) viewHolder.getView(R.id.special_home_type_name);
            TextView tv = (TextView) viewHolder.getView(R.id.tv);
            RelativeLayout  relativeLayout = (RelativeLayout) viewHolder.getView(R.id.choice_prescription_linear);
            LinearLayout  choicePrescriptionLinear = (LinearLayout) viewHolder.getView(R.id.choice_prescription_linear1);
            specialHomeTypeName.setText(mDatas.get(position).name);
            // Only the type named exactly "热门" shows the hot badge. The else branch hides the
            // badge again on recycled views.
            if("热门".equals(mDatas.get(position).name)){
                viewHolder.getView(R.id.iv_hot).setVisibility(View.VISIBLE);
            }else{
                viewHolder.getView(R.id.iv_hot).setVisibility(View.GONE);
            }

             choicePrescriptionLinear.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (listener != null) {
                         // Example without a filter and with four types: taps on indices 0 to 2
                         // call the listener, and a tap on index 3 does nothing.
                         if(!TextUtils.isEmpty(filter)){
                             listener.onTypeSelected(position); // 回调选中的位置
                             selectedPosition = position + 1; // 设置选中项
                         }
                         else {
                             if(position==mDatas.size()-1){

                             }else{
                                 listener.onTypeSelected(position); // 回调选中的位置
                                 selectedPosition = position + 1; // 设置选中项
                             }

                         }

                     }
                 }
             });


            // The tv view is hidden on the last row and shown on every other row, so a recycled
            // row gets its visibility back.
            if (position == mDatas.size() - 1) {
                tv.setVisibility(View.GONE);
            }else {
                tv.setVisibility(View.VISIBLE);
            }
            // The bold flag lives on the TextView's Paint, so both branches must set it. Otherwise
            // a recycled row would keep its previous bold state.
            if(mDatas.get(position).isChick){
                specialHomeTypeName.getPaint().setFakeBoldText(true);
                relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                choicePrescriptionLinear.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            else {
                relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.F5F5F5));
                choicePrescriptionLinear.setBackgroundColor(mContext.getResources().getColor(R.color.F5F5F5));
                specialHomeTypeName.getPaint().setFakeBoldText(false);
            }

        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_special_home_type;
    }
    public interface OnTypeSelectListener {
        void onTypeSelected(int position); // 点击项的回调方法
    }
}
