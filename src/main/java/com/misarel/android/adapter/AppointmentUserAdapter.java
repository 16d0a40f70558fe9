/*
 * Binds each appointment row into a list item showing the member's avatar, name, reservation date
 * and time span, address and phone, and wires two actions per row. Tapping the phone number opens
 * the dialer with that number. Tapping the prescription button builds a PatientInfEntity from the
 * row and starts OpenPrescriptionSecActivity with it. Rows are read from the mDatas list held by
 * BaseRecyclerAdapter, and getNoDataLayoutId supplies a second layout, item_appointment_no_data.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.LookAppointResponse;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;

import java.util.List;

public class AppointmentUserAdapter extends BaseRecyclerAdapter<LookAppointResponse.DataBean.RowsBean> {

    public AppointmentUserAdapter(List<LookAppointResponse.DataBean.RowsBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_appointment_user_list;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_appointment_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        // Views are filled only when position lies inside mDatas; the two click listeners below
        // are attached either way and read mDatas only when tapped.
        if (mDatas.size() > position) {
            ImageView user_avatar = (ImageView) commonHolder.getView(R.id.civ_user_icon);
            // Only Sex.MALE passes true to the avatar loader, so any other value, including null,
            // takes the false branch.
            if (mDatas.get(position).getMemberSex() == Sex.MALE) {
                MedicineUtils.loadAvatarDirect(user_avatar, mDatas.get(position).getMemberHead(), true);
            } else {
                MedicineUtils.loadAvatarDirect(user_avatar, mDatas.get(position).getMemberHead(), false);
            }
            setTextViewValue(commonHolder.getView(R.id.tv_user_name), mDatas.get(position).getMemberName());
            // Joins three millisecond values: the reservation date formatted with datePattern,
            // then the start time and reservationTime formatted with timePattern and joined by
            // "-", giving "时间: <date> <start>-<end>".
            setTextViewValue(commonHolder.getView(R.id.tv_user_time), "时间: " + DateUtils.formatMillis(mDatas.get(position).getReservationDate(), DateUtils.datePattern) + " " + DateUtils.formatMillis(mDatas.get(position).getReservationStartTime(), DateUtils.timePattern) + "-" + DateUtils.formatMillis(mDatas.get(position).getReservationTime(), DateUtils.timePattern));
            // A null or empty address shows the "未知" placeholder instead of a bare label.
            if (!TextUtils.isEmpty(mDatas.get(position).getReservationAddress())) {
                setTextViewValue(commonHolder.getView(R.id.tv_user_address), "地点: " + mDatas.get(position).getReservationAddress());
            } else
                setTextViewValue(commonHolder.getView(R.id.tv_user_address), "地点: 未知");

            if (!TextUtils.isEmpty(mDatas.get(position).getMemberMobile())) {
                setTextViewValue(commonHolder.getView(R.id.tv_user_phone), mDatas.get(position).getMemberMobile());
            } else
                setTextViewValue(commonHolder.getView(R.id.tv_user_phone), "未知");

        }
        commonHolder.getView(R.id.tv_user_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the row has no mobile number, so the dialer never opens with
                // an empty tel: URI.
                if (TextUtils.isEmpty(mDatas.get(position).getMemberMobile())) {
                    return;
                }
                // ACTION_DIAL only fills in the number in the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mDatas.get(position).getMemberMobile());
                intent.setData(data);
                mContext.startActivity(intent);
            }
        });

        commonHolder.getView(R.id.tv_open_prescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookAppointResponse.DataBean.RowsBean rowsBean = mDatas.get(position);
                // The entity takes the row's member fields plus the fixed type "inquiry" and the
                // age in months. Inquiry price and number are set afterwards, and the object
                // travels as the "patientInf" extra, so PatientInfEntity has to be Serializable or
                // Parcelable.
                PatientInfEntity info = new PatientInfEntity(rowsBean.getMemberMobile(), rowsBean.getMemberName(), rowsBean.getMemberSex(), rowsBean.getMemberNo(), "inquiry",rowsBean.getAgeMonth());
                info.setInquiryPrice(rowsBean.getInquiryPrice());
                info.setInquiryNo(rowsBean.getInquiryNo());
                Intent intent = new Intent(mContext, OpenPrescriptionSecActivity.class);
                intent.putExtra("patientInf", info);
                mContext.startActivity(intent);
            }
        });
    }
}
