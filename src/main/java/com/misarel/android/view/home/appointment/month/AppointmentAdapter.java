/*
 * Binds each reservation row of the appointment list: avatar, name with alias, contact details,
 * address, slot time, status, price, and the buttons that status allows. Clicks that need a server
 * call (prescription detail, patient record, cancel, complete) are passed to the
 * OnItemActionListener with the row position, so the list owner makes the request. Clicks that
 * need no server call are handled here: starting a prescription, opening the chat screen and
 * opening the phone dialer. Every handler uses the position given when the row was bound.
 */
package com.misarel.android.view.home.appointment.month;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.MakeAnAppointmentResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppointmentAdapter extends BaseRecyclerAdapter<MakeAnAppointmentResponse.DataBean.RowsBean> {

    /**
     * Row actions reported to the list owner by their position in the adapter's data list; the
     * fragment turns each one into a server request.
     */
    public interface OnItemActionListener {
        void onViewDetail(int position);
        void onViewPatient(int position);
        void onCancel(int position);
        void onConfirm(int position);
    }

    /**
     * Null until it is set; each click checks it and does nothing while it is unset.
     */
    private OnItemActionListener listener;
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Null when the adapter is built with the one-argument constructor; only the value y shows the
     * select-user button.
     */
    private String mode;

    public AppointmentAdapter(List<MakeAnAppointmentResponse.DataBean.RowsBean> mDatas){
        super(mDatas);
    }
    public AppointmentAdapter(List<MakeAnAppointmentResponse.DataBean.RowsBean> mDatas,String mode){
        super(mDatas);
        this.mode=mode;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.item_recycle_appointment_detail;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder)holder;

        // Skips binding when the position is past the end of the current data.
        if (mDatas.size() > position) {
            // rowsBean is final so the click handlers below can use it, though several of them
            // still read fields through mDatas.get(position).
            final MakeAnAppointmentResponse.DataBean.RowsBean rowsBean = mDatas.get(position);
            // 用户头像
            ImageView headView =(ImageView) commonViewHolder.getView(R.id.civ_user_icon);
            // 金额
            TextView price =(TextView)commonViewHolder.getView(R.id.reservationprice);
            // 用户名称
            TextView userName =(TextView)commonViewHolder.getView(R.id.user_name);
            // 查看处方/开处方按钮
            final TextView prescription =(TextView)commonViewHolder.getView(R.id.prescription);
            // 预约状态
            final TextView status =(TextView)commonViewHolder.getView(R.id.prescription_status);
            TextView tvNoyuyue = (TextView) commonViewHolder.getView(R.id.tv_no_yuyue);
            TextView tvAppointment=(TextView) commonViewHolder.getView(R.id.tv_appointment);

            TextView tvSelectUser=(TextView) commonViewHolder.getView(R.id.tv_select_user);

            MedicineUtils.loadAvatarDirect(headView, rowsBean.memberHead,true);
            //name
            setTextViewValue(commonViewHolder.getView(R.id.name),rowsBean.memberName);
            //phone
            setTextViewValue(commonViewHolder.getView(R.id.ophen),rowsBean.memberMobile);
            //address
            setTextViewValue(commonViewHolder.getView(R.id.address),rowsBean.reservationAddress);
            //序号
            setTextViewValue(commonViewHolder.getView(R.id.no),(position + 1) + "");
            //时间段
            setTextViewValue(commonViewHolder.getView(R.id.time),
                    rowsBean.reservationDateStr+"  "+ rowsBean.reservationStartTimeStr+"-"+ rowsBean.reservationTimeStr);

            // The status label is shown as given. A missing label clears the text, so a recycled
            // view does not keep the label of an earlier row.
            if(!TextUtils.isEmpty(mDatas.get(position).reservationStatusCN)){
                status.setText(mDatas.get(position).reservationStatusCN);
            }else{
                status.setText("");
            }
            // The select-user button is made visible only for mode y, the value the fragment
            // passes.
            if(!TextUtils.isEmpty(this.mode) && this.mode.equals("y")){
                tvSelectUser.setVisibility(View.VISIBLE);
            }
            // 用户名称和别名

            if(!TextUtils.isEmpty(rowsBean.memberAlias)){
                // A name of 10 or more characters is cut to its first 9 plus ..., and the alias is
                // dropped; a 12-character name shows 9 characters and .... Otherwise an alias
                // longer than 7 characters is cut to its first 6 plus ..., so an 8-character alias
                // shows 6; a 7-character alias is shown whole.
                if(rowsBean.memberName.length()>=10){
                    userName.setText(rowsBean.memberName.substring(0,9)+"...");
                }else{
                    if(rowsBean.memberAlias.length()>7){
                        userName.setText(rowsBean.memberName+"("+rowsBean.memberAlias.substring(0,6)+"...)");
                    }else{
                        userName.setText(rowsBean.memberName+"("+rowsBean.memberAlias+")");
                    }
                }
            }else{
                // Without an alias, the name is shown untouched whatever its length.
                userName.setText(rowsBean.memberName);
            }

            // Completed rows are matched on the raw reservationStatus code, while the pending case
            // below matches the localized label in reservationStatusCN. A completed row shows the
            // view-details button only when it has a prescriptionNo, and never shows the cancel or
            // complete buttons.
            if("complete".equals(mDatas.get(position).reservationStatus)){   //已完成
                if(!TextUtils.isEmpty(mDatas.get(position).prescriptionNo)){
                    prescription.setText("看诊详情");
                    prescription.setVisibility(View.VISIBLE);
                }else{
                    prescription.setVisibility(View.GONE);
                }
                tvNoyuyue.setVisibility(View.GONE);
                tvAppointment.setVisibility(View.GONE);
            }else if("待看诊".equals(mDatas.get(position).reservationStatusCN)){   //待看诊
                // Pending rows show the prescribe button together with both the cancel and the
                // complete buttons.
                prescription.setText("开方");
                prescription.setVisibility(View.VISIBLE);
                tvNoyuyue.setVisibility(View.VISIBLE);
                tvAppointment.setVisibility(View.VISIBLE);
            }else{   //其他
                // Any other status hides all three action buttons, so the label text set here is
                // not seen.
                prescription.setText(mDatas.get(position).reservationStatusCN);
                prescription.setVisibility(View.GONE);

                tvNoyuyue.setVisibility(View.GONE);
                tvAppointment.setVisibility(View.GONE);
            }

            // Click handlers are attached again on every bind and capture this bind's position and
            // rowsBean.
            tvSelectUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewPatient(position);
                    }
                }
            });

            // 取消预约
            tvNoyuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(position);
                    }
                }
            });

            // 完成预约
            tvAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onConfirm(position);
                    }
                }
            });

            // 查看详情/开方
            prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same two status tests used when setting up the buttons pick the action.
                    // A completed row asks the listener for the prescription detail, a pending row
                    // starts prescribing here, and any other row does nothing.
                    if("complete".equals(mDatas.get(position).reservationStatus)) {
                        if (listener != null) {
                            listener.onViewDetail(position);
                        }
                    }else if("待看诊".equals(mDatas.get(position).reservationStatusCN)) {
                        // Today's date is formatted as yyyy-MM-dd and compared as text with
                        // reservationDateStr, so a same-day match needs the stored date in exactly
                        // that form.
                        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
                        Date dt = new Date(System.currentTimeMillis());
                        String currentTime = simpleDateFormat.format(dt);
                        // On any day other than the booked one, the doctor must confirm first. The
                        // intent built after confirming carries tag inquiry, while the same-day
                        // path sends tag tag.
                        if (!currentTime.equals(rowsBean.reservationDateStr)) {         //非预约当天
                            DialogUtils.showAlertDialog(mContext, "当前时间未到用户预约时间段是否提前开方？","确定","取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {

                                    dialog.dismiss();

                                    // Only MALE and FEMALE map to a sex; anything else, null
                                    // included, stays UNKNOWN.
                                    Sex sex = Sex.UNKNOWN;
                                    if ("FEMALE".equals(rowsBean.memberSex)) {
                                        sex = Sex.FEMALE;
                                    } else if ("MALE".equals(rowsBean.memberSex)) {
                                        sex = Sex.MALE;
                                    }
                                    PatientInfEntity patientInfEntity = new PatientInfEntity(
                                            rowsBean.memberMobile,
                                            rowsBean.memberName,
                                            sex,
                                            rowsBean.memberNo,
                                            "inquiry",
                                            rowsBean.ageMonth);
                                    // The reservation number and price are stored on the entity as
                                    // its inquiry number and inquiry price before it is passed
                                    // under the entity key.
                                    patientInfEntity.setInquiryNo(mDatas.get(position).reservationNo);
                                    patientInfEntity.setInquiryPrice(mDatas.get(position).reservationPrice);

                                    Intent intent = new Intent(mContext, SelectiveDosageActivity.class);
                                    intent.putExtra("entity", patientInfEntity);
                                    intent.putExtra("isShowLocal", "old");
                                    intent.putExtra("tag","inquiry");
                                    mContext.startActivity(intent);
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        }else{
                            // The same-day path opens the prescription screen without asking. Any
                            // exception while building or starting the intent is caught and
                            // discarded, so the click then has no effect.
                            try {
                                Sex sex = Sex.UNKNOWN;
                                if ("FEMALE".equals(rowsBean.memberSex)) {
                                    sex = Sex.FEMALE;
                                } else if ("MALE".equals(rowsBean.memberSex)) {
                                    sex = Sex.MALE;
                                }
                                PatientInfEntity patientInfEntity = new PatientInfEntity(
                                        rowsBean.memberMobile,
                                        rowsBean.memberName,
                                        sex,
                                        rowsBean.memberNo,
                                        "inquiry",
                                        rowsBean.ageMonth);
                                patientInfEntity.setInquiryNo(mDatas.get(position).reservationNo);
                                patientInfEntity.setInquiryPrice(mDatas.get(position).reservationPrice);

                                Intent intent = new Intent(mContext, SelectiveDosageActivity.class);
                                intent.putExtra("isShowLocal", "old");
                                intent.putExtra("entity", patientInfEntity);
                                intent.putExtra("tag", "tag");
                                mContext.startActivity(intent);
                            }catch (Exception e){

                            }
                        }
                    }
                }
            });

            // 给用户发送消息
            commonViewHolder.getView(R.id.call_user).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat is refused only when the row has no openId and subscribe is not 1;
                    // either one on its own lets the chat open.
                    if (TextUtils.isEmpty(rowsBean.openId) && rowsBean.subscribe != 1) {
                        ToastUtils2.show("该用户未关注注册“示例诊所”微信公众号，暂不能进行对话");
                    } else {

                        // Here any value other than MALE, null included, is treated as FEMALE,
                        // unlike the prescription path, which falls back to UNKNOWN.
                        Sex sex = "MALE".equals(rowsBean.memberSex) ? Sex.MALE : Sex.FEMALE;
                        PatientInfEntity entity = new PatientInfEntity(rowsBean.memberMobile, rowsBean.memberName, sex, rowsBean.memberNo, "saoyisao",rowsBean.ageMonth);

                        Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                        intent.putExtra("patientInf", entity);
                        intent.putExtra("username", mDatas.get(position).memberName);
                        intent.putExtra("memberNo", mDatas.get(position).memberNo);
                        intent.putExtra("img", mDatas.get(position).memberHead);
                        intent.putExtra("url","2");
                        mContext.startActivity(intent);
                    }
                }
            });

            // 给用户打电话
            commonViewHolder.getView(R.id.call_ophen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mDatas.get(position).memberMobile);
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            });


            // 显示金额
            price.setText("¥".concat(MedicineUtils.formatCentsToYuan(rowsBean.reservationPrice)));
        }
    }
}
