/*
 * Binds a salesman's doctors to list rows. Each row shows contact details, a Chinese label for the
 * review status, level, creation time, age, and a gender icon with a matching avatar. The base
 * adapter's mDatas supplies the rows and its onItemClickListener receives taps on the ll_info
 * area.
 */
package com.misarel.android.adapter2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.MedicineUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 业务员中的医生列表 adapter
 */
public class DoctorListAdapter extends BaseRecyclerAdapter<SalesManDoctorResponse.DataBean.DoctorListBean> {

    public DoctorListAdapter(List<SalesManDoctorResponse.DataBean.DoctorListBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, int position) {

        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        // The fields are filled only for positions inside the list. The click listener below is
        // attached in either case.
        if (mDatas.size() > position) {

            setTextViewValue(holder.getView(R.id.tv_name), mDatas.get(position).getName());
            setTextViewValue(holder.getView(R.id.tv_phone), "(" + mDatas.get(position).getPhone() + ")");
            setTextViewValue(holder.getView(R.id.tv_address), mDatas.get(position).getHospital());
            setTextViewValue(holder.getView(R.id.tv_beizhu), mDatas.get(position).getRemark());
            // 审核状态
            if ("revise".equals(mDatas.get(position).getStatus()) || "common".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "已认证");
            } else if ("init".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "未传证件");
            } else if ("apply".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "待审核");
            } else if ("refuse".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "认证失败");
            } else if ("hangup".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "挂起");
            } else if ("seal".equals(mDatas.get(position).getStatus())) {
                setTextViewValue(holder.getView(R.id.tv_type), "被封");
            }

            //时间区间
            Date begin = null;
            Date end = null;

            // 周期
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // The start date falls back in order: lastTime, then activeTime, then today's date
                // string. It is parsed as yyyy-MM-dd, so a parse failure is only printed and
                // leaves begin as null. end is today at midnight, obtained by formatting and
                // re-parsing today's date.
                begin = df.parse(mDatas.get(position).getLastTime() == null ? mDatas.get(position).getActiveTime() == null ? DateUtils.formatDay(DateUtils.today()) : mDatas.get(position).getActiveTime() : mDatas.get(position).getLastTime());
                end = df.parse(DateUtils.formatDay(DateUtils.today()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DateUtils.diffDays(begin, end);

            setTextViewValue(holder.getView(R.id.tv_level), mDatas.get(position).getLevel());
            setTextViewValue(holder.getView(R.id.tv_time), mDatas.get(position).getCreateTime());
            // Concatenating with "" turns the numeric age into text.
            setTextViewValue(holder.getView(R.id.tv_age), mDatas.get(position).getAge() + "");

            ImageView imageView = (ImageView) holder.getView(R.id.civ_user_icon);

            // Only the exact string "MALE" picks the male icon and avatar. Any other value,
            // including null, gets the female ones.
            if ("MALE".equals(mDatas.get(position).getSex())) {
                setImageViewValue(holder.getView(R.id.iv_sex),R.mipmap.salesman_man);
                MedicineUtils.loadAvatarByGender(imageView, mDatas.get(position).getHeadPath(), true);
            } else {
                setImageViewValue(holder.getView(R.id.iv_sex),R.mipmap.salesman_women);
                MedicineUtils.loadAvatarByGender(imageView, mDatas.get(position).getHeadPath(), false);
            }

        }

        // Reports the position captured at bind time. onItemClickListener must be set before a row
        // is tapped.
        holder.getView(R.id.ll_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_detail;
    }
}
