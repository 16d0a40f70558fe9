/*
 * Binds doctors not yet bound to a salesman to rows of the same layout the doctor list uses. Each
 * row shows contact details, a review-status label, level, creation time, age, and a gender icon
 * with avatar. The status comes from getStatusX, and no click listener is attached here.
 */
package com.misarel.android.adapter2;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorNoBindResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

/**
 *
 * 未绑定医生
 */
public class NoBindDoctorAdapter extends BaseRecyclerAdapter<SalesManDoctorNoBindResponse.DataBean> {

    public NoBindDoctorAdapter(List<SalesManDoctorNoBindResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // Rows whose position lies outside mDatas are left unbound.
        if (mDatas.size() > position) {

            setTextViewValue(holder.getView(R.id.tv_name), mDatas.get(position).getName());
            setTextViewValue(holder.getView(R.id.tv_phone), "(" + mDatas.get(position).getPhone() + ")");
            setTextViewValue(holder.getView(R.id.tv_address), mDatas.get(position).getHospital());
            setTextViewValue(holder.getView(R.id.tv_beizhu), mDatas.get(position).getRemark());
            // 审核状态
            if ("revise".equals(mDatas.get(position).getStatusX()) || "common".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(holder.getView(R.id.tv_type), "已认证");
            } else if ("init".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(holder.getView(R.id.tv_type), "未传证件");
            } else if ("apply".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(holder.getView(R.id.tv_type), "待审核");
            } else if ("refuse".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(holder.getView(R.id.tv_type), "认证失败");
            }

            setTextViewValue(holder.getView(R.id.tv_level), mDatas.get(position).getLevel());
            setTextViewValue(holder.getView(R.id.tv_time), mDatas.get(position).getCreateTime());
            // The age is converted to text by appending it to an empty string.
            setTextViewValue(holder.getView(R.id.tv_age), mDatas.get(position).getAge() + "");

            ImageView imageView = (ImageView) holder.getView(R.id.civ_user_icon);

            // Only "MALE" selects the male icon and avatar. A null or any other sex falls through
            // to the female ones.
            if ("MALE".equals(mDatas.get(position).getSex())) {
                setImageViewValue(holder.getView(R.id.iv_sex), R.mipmap.salesman_man);
                MedicineUtils.loadAvatarByGender(imageView,  mDatas.get(position).getHeadPath(),true);
            } else {
                setImageViewValue(holder.getView(R.id.iv_sex), R.mipmap.salesman_women);
                MedicineUtils.loadAvatarByGender(imageView,  mDatas.get(position).getHeadPath(), false);
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_detail;
    }
}
