/*
 * Binds doctor visit-lookup results to rows. Each row shows the avatar and a sex label, the
 * hospital as an address line, status text, the representative's name and the doctor's name. Taps
 * on ll_info go to the base adapter's onItemClickListener.
 */
package com.misarel.android.adapter2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitInfoResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

/**
 * 客情查询
 */
public class SearchDoctorAdapter extends BaseRecyclerAdapter<SalesManDoctorVisitInfoResponse.DataBean> {

    public SearchDoctorAdapter(List<SalesManDoctorVisitInfoResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // The avatar view is looked up before the bounds check, but it is used only inside it.
        ImageView imageView = (ImageView) holder.getView(R.id.civ_user_icon);

        if (mDatas.size() > position) {

            // MALE and FEMALE each set their own avatar and sex label.
            if ("MALE".equals(mDatas.get(position).getSex()) ) {
                MedicineUtils.loadAvatarByGender(imageView, mDatas.get(position).getHeadPath(), true);
                setTextViewValue(holder.getView(R.id.sex),"男");
            }else if("FEMALE".equals( mDatas.get(position).getSex())) {
                MedicineUtils.loadAvatarByGender(imageView,  mDatas.get(position).getHeadPath(), false);
                setTextViewValue(holder.getView(R.id.sex),"女");
            }else{
                // An unknown or null sex gets the female default avatar, and the sex text is
                // cleared.
                MedicineUtils.loadAvatarByGender(imageView,  mDatas.get(position).getHeadPath(), false);
                setTextViewValue(holder.getView(R.id.sex),"");
            }
            // A null hospital shows the bare 地址: prefix rather than the text "null" that string
            // concatenation would produce.
            if (mDatas.get(position).getHospital() != null) {
                setTextViewValue(holder.getView(R.id.tv_hospital), "地址:" + mDatas.get(position).getHospital());
            } else {
                setTextViewValue(holder.getView(R.id.tv_hospital), "地址:");
            }

            // Status text is taken as already localised from getStatusCN, with no mapping done
            // here.
            setTextViewValue(holder.getView(R.id.status), mDatas.get(position).getStatusCN());
            setTextViewValue(holder.getView(R.id.repreName), mDatas.get(position).getRepreName());
            setTextViewValue(holder.getView(R.id.tv_name), mDatas.get(position).getDoctorName());

        }

        // The listener is attached even when the position is out of range. It passes the bound
        // position, and onItemClickListener must be non-null by then.
        holder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycleview_search_doctor;
    }

}
