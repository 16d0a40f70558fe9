/*
 * Binds each completed questionnaire row from mDatas to the layout: member name, a masked phone
 * number, questionnaire name, fill time and a read or unread label. Tapping the details text hides
 * the keyboard and hands the row position to the listener registered through setClickListener,
 * which decides what to do with it. Tapping the consultation area opens AppointmentChatActivity
 * for that member, using the user record UserCache returns for the row's memberNo, but only when
 * the row carries a unionId; otherwise a toast explains that a chat is not possible.
 */
package com.misarel.android.view.home.interrogation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.cache.UserCache;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.CompletedInterrogationControlRes;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AppointmentChatActivity;

import java.util.List;

public class CompletedInterrogationAdapter extends BaseRecyclerAdapter<CompletedInterrogationControlRes.DataBean.RowsBean> {


    /**
     * Used only to resolve the colours of the read label; the click handlers use mContext instead.
     */
    private Context context;
    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
    /**
     * Receives taps on a row's details text; while it is null, such taps only hide the keyboard.
     */
    private OnPositionClickListener clickListener;
    //跳转过程携带的数据
    private UserListResponse.DataBean.RowsBean chatUser;

    public CompletedInterrogationAdapter(Context context, List<CompletedInterrogationControlRes.DataBean.RowsBean> datas) {
        super(datas);
        this.context = context;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.complter_interrogation;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_no_data;
    }
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Binding is skipped when position falls outside mDatas, so a row without a backing
        // element keeps its inflated layout untouched.
        if (mDatas.size() > position) {

            final CompletedInterrogationControlRes.DataBean.RowsBean  myinter = mDatas.get(position);
            final TextView userName = (TextView) viewHolder.getView(R.id.user_name);
            TextView phoneNum = (TextView) viewHolder.getView(R.id.user_phone);
            TextView interName = (TextView) viewHolder.getView(R.id.interrogation_name);
            final TextView interTime = (TextView) viewHolder.getView(R.id.interrogation_time);
            TextView interrQuestionType = (TextView) viewHolder.getView(R.id.tv_type);
            ImageView userIsRead = (ImageView) viewHolder.getView(R.id.isRead);
            final LinearLayout llConsultation = (LinearLayout) viewHolder.getView(R.id.ll_consultation);
            TextView textView = (TextView) viewHolder.getView(R.id.details_interrogation);
            userName.setText(myinter.memberName);
            // Keeps the first three and last four characters and masks the rest, e.g.
            // "12345678901" becomes "123****8901". A null number, or one shorter than four
            // characters, throws inside the substring calls and is shown unmasked by the catch.
            try {
                String frontNum = myinter.mobileNo.substring(0, 3);
                String afterNum = myinter.mobileNo;
                String showNum = frontNum + "****" + afterNum.substring(afterNum.length() - 4, myinter.mobileNo.length());
                phoneNum.setText(showNum);
            } catch (Exception e) {
                phoneNum.setText(myinter.mobileNo);
            }
            interName.setText(myinter.name);
            interTime.setText(myinter.fillTime);
            // Only the exact status "read" counts as read; any other value shows the unread label
            // in the red colour.
            if (myinter.status.equals("read")) {
                interrQuestionType.setText("已读");
                interrQuestionType.setTextColor(context.getResources().getColor(R.color.black9));
            } else {
                interrQuestionType.setText("未读");
                interrQuestionType.setTextColor(context.getResources().getColor(R.color.EE0A0A));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured when this row was last bound.
                    KeyboardUtils.hideKeyboardFromView(userName, mContext);
                    if (clickListener != null) {
                        clickListener.onPositionClick(position);
                    }
                }
            });
            llConsultation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Chat needs a unionId on the row; without one, only a toast is shown and
                        // no activity starts.
                        if (TextUtils.isEmpty(myinter.unionId)) {
                            ToastUtils2.showToast("该用户未关注注册“青禾诊疗中心”微信公众号，暂不能进行对话");
                        } else {
                            KeyboardUtils.hideKeyboardFromView(userName, mContext);
                            // The cached user is passed twice: as a PatientInfEntity built from
                            // its fields and whole under "userInf", alongside the row's own
                            // memberNo and memberName.
                            chatUser = UserCache.getInstance().getUsers().get(myinter.memberNo);
                            Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                            intent.putExtra("patientInf", new PatientInfEntity(chatUser.getMobileNo(), chatUser.getMemberName(), chatUser.getSex(), chatUser.getMemberNo(),
                                    "saoyisao", chatUser.getAgeMonth()));
                            intent.putExtra("userInf", chatUser);
                            intent.putExtra("memberNo", myinter.memberNo);
                            intent.putExtra("username", myinter.memberName);
                            mContext.startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off the details-tap callback.
     */
    public void setClickListener(OnPositionClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
