/*
 * Lists a doctor's appointment requests with avatar, name, time range, place and status, and lets
 * the doctor act on them. Accept and refuse go back to the hosting LookAppointListActivity through
 * verifyInquiry with the row position; refuse first asks for confirmation in a dialog. The status
 * decides which controls appear: accept and refuse buttons for paid requests, and a chat icon for
 * accepted ones. Tapping the chat icon clears the unread marker and its stored push records,
 * redraws, then opens AppointmentChatActivity with the member record taken from UserCache.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.cache.UserCache;
import com.misarel.android.common.bean.LookAppointResponse;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.InquiryStatus;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.view.home.LookAppointListActivity;

import java.util.List;

public class LookAppointAdapter extends BaseRecyclerAdapter<LookAppointResponse.DataBean.RowsBean> {
    /**
     * Has to be a LookAppointListActivity, because the accept and refuse handlers cast it to call
     * verifyInquiry.
     */
    private Activity activity;
    /**
     * Holds the member record looked up on the latest chat-icon tap; one field is shared by all
     * rows and each tap overwrites it.
     */
    private UserListResponse.DataBean.RowsBean userInfo;

    public LookAppointAdapter(Activity activity, List<LookAppointResponse.DataBean.RowsBean> datas) {
        super(datas);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_look_appoint_list;
    }

    /**
     * Separate layout that this adapter gives the base adapter for the no-data state.
     */
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_appointment_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            ImageView iv_head = (ImageView) commonViewHolder.getView(R.id.civ_user_icon);
            // Male members get the avatar loaded with the flag true; any other sex, including
            // null, uses false.
            if (mDatas.get(position).getMemberSex() == Sex.MALE) {
                MedicineUtils.loadAvatarDirect(iv_head, mDatas.get(position).getMemberHead(), true);
            } else {
                MedicineUtils.loadAvatarDirect(iv_head, mDatas.get(position).getMemberHead(), false);
            }
            final String mName = mDatas.get(position).getMemberName();
            setTextViewValue(commonViewHolder.getView(R.id.tv_user_name), mName);
            String r_date = DateUtils.formatMillis(mDatas.get(position).getReservationDate(), DateUtils.datePattern);
            // The start time and the reservation time are formatted as the two ends of a range,
            // giving text such as "时间: <date> <start>-<end>".
            String r_time = DateUtils.formatMillis(mDatas.get(position).getReservationStartTime(), DateUtils.timePattern) + "-" + DateUtils.formatMillis(mDatas.get(position).getReservationTime(), DateUtils.timePattern);
            setTextViewValue(commonViewHolder.getView(R.id.tv_user_time), "时间: " + r_date + " " + r_time);
            // A missing address still shows the label, with "未知" in place of an empty value.
            if (!TextUtils.isEmpty(mDatas.get(position).getReservationAddress())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_user_address), "地点: " + mDatas.get(position).getReservationAddress());
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_user_address), "地点: 未知");
            }
            // Accepting goes straight to the activity with the row position and doctorVerify, with
            // no confirmation step.
            TextView tv_verify = commonViewHolder.getView(R.id.tv_appoint_accept);
            //接受
            tv_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LookAppointListActivity) activity).verifyInquiry(position, InquiryStatus.doctorVerify);
                }
            });
            //未读消息红点
            ImageView chat_hint = commonViewHolder.getView(R.id.iv_red);
            // The red dot marks unread messages for this appointment; tapping the chat icon clears
            // it.
            if (mDatas.get(position).isSelectFlag()) {
                chat_hint.setVisibility(View.VISIBLE);
            } else {
                chat_hint.setVisibility(View.GONE);
            }

            TextView tv_refuse = commonViewHolder.getView(R.id.tv_appoint_refuse);
            //拒绝
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refuse prompt uses the month-day pattern rather than the full date. Only
                    // confirming calls verifyInquiry with doctorRefuse, while cancelling just
                    // closes the dialog.
                    String mdata = DateUtils.formatMillis(mDatas.get(position).getReservationDate(), DateUtils.monthDayPattern)
                            + " " + DateUtils.formatMillis(mDatas.get(position).getReservationStartTime(), DateUtils.timePattern) + "-"
                            + DateUtils.formatMillis(mDatas.get(position).getReservationTime(), DateUtils.timePattern);
                    String message = String.format("是否拒绝%s%s的预约？", mName, mdata);
                    DialogUtils.showAlertDialog(mContext, message, "确认", "取消", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            ((LookAppointListActivity) activity).verifyInquiry(position, InquiryStatus.doctorRefuse);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });
            TextView tv_status = commonViewHolder.getView(R.id.tv_appoint_status);
            InquiryStatus status = mDatas.get(position).getInquiryStatus();
            // Only paid requests show accept and refuse. Every other status hides both and shows
            // its Chinese name instead, and a null status shows "未知".
            if (status != null) {
                if (InquiryStatus.pay == status) {
                    tv_verify.setVisibility(View.VISIBLE);
                    tv_refuse.setVisibility(View.VISIBLE);
                    tv_status.setVisibility(View.GONE);
                } else {
                    tv_verify.setVisibility(View.GONE);
                    tv_refuse.setVisibility(View.GONE);
                    tv_status.setVisibility(View.VISIBLE);
                    tv_status.setText(status.getChName());
                }
                // The chat icon appears only once the doctor has accepted the request.
                if (InquiryStatus.doctorVerify.equals(status)) {
                    commonViewHolder.getView(R.id.iv_user_msg).setVisibility(View.VISIBLE);
                } else {
                    commonViewHolder.getView(R.id.iv_user_msg).setVisibility(View.GONE);
                }

            } else {
                tv_verify.setVisibility(View.GONE);
                tv_refuse.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("未知");
            }
            commonViewHolder.getView(R.id.iv_user_msg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the unread flag and deletes the stored push records for this inquiry
                    // before redrawing, so the red dot is gone from the list.
                    mDatas.get(position).setSelectFlag(false);
                    PushInfoUtils.deleteByData(mContext, mDatas.get(position).getInquiryNo());
                    notifyDataSetChanged();
                    // The member is looked up in UserCache's map by member number. Its mobile,
                    // name, sex, number and age build the PatientInfEntity, and the whole record
                    // is also passed as userInf.
                    userInfo = UserCache.getInstance().getUsers().get(mDatas.get(position).getMemberNo());
                    Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                    intent.putExtra("patientInf", new PatientInfEntity(userInfo.getMobileNo(),
                            userInfo.getMemberName(), userInfo.getSex(), userInfo.getMemberNo(), "saoyisao", userInfo.getAgeMonth()));
                    intent.putExtra("userInf", userInfo);
                    intent.putExtra("memberNo", mDatas.get(position).getMemberNo());
                    intent.putExtra("inquiryNo", mDatas.get(position).getInquiryNo());
                    intent.putExtra("doctorNo", mDatas.get(position).getDoctorNo());
                    intent.putExtra("username", mDatas.get(position).getMemberName());
                    intent.putExtra("img", mDatas.get(position).getMemberHead());
                    mContext.startActivity(intent);
                }
            });

        }
    }
}
