/*
 * Lists teacher–student links for the role string passed in. In "student" mode a tap chats with
 * the row's student number, and in "teacher" mode with its teacher number. Rows whose status is
 * "common" open a chat on tap, after a Tencent IM friend lookup picks the display name, and they
 * raise a callback on long press. Rows in any other status drop those listeners and show a pending
 * label. With no data, the empty view depends on the role, and only non-teacher roles get the
 * tappable add hint.
 */
package com.misarel.android.view.home.special.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.TeacherBeanResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.widget.CircleImageView;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师和学生适配器
 */
public class StudentTeacherAdapter extends BaseRecyclerAdapter<TeacherBeanResponse.DataBean.Data> {
    /**
     * Called from the click handlers, mostly without a null check, so it should be set before rows
     * can be tapped. Only the empty-view hint checks for null.
     */
    private OnItemOperateListener listener;
    /**
     * Hint text for the empty view. The part from "添" to the end is coloured and tappable.
     */
    private String emptyHint = "暂无学生，点击添加";

    /**
     * Compared against "student" and "teacher". With any other value, rows bind only name, phone
     * and avatar with no listeners, and the student empty layout is used.
     */
    private String role = "";

    public StudentTeacherAdapter(List<TeacherBeanResponse.DataBean.Data> mDatas, String role) {
        super(mDatas);
        this.role = role;
    }

    public void setListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        CircleImageView civHead = (CircleImageView) viewHolder.getView(R.id.civ_user_icon);
        TextView tvName = (TextView) viewHolder.getView(R.id.user_name);
        TextView tvPhone = (TextView) viewHolder.getView(R.id.user_phone);
        TextView tvAdd = (TextView) viewHolder.getView(R.id.tv_confirm);
        RelativeLayout rlLayout = (RelativeLayout) viewHolder.getView(R.id.rl_layout);


        MedicineUtils.loadImageWithPlaceholder(civHead, mDatas.get(position).getHeadPath());

        // An empty name or phone clears the text, so a reused view shows nothing from an earlier row.
        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            tvName.setText(mDatas.get(position).getName());
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getPhone())) {
            tvPhone.setText(mDatas.get(position).getPhone());
        } else {
            tvPhone.setText("");
        }
        if ("student".equals(role)) {
            // Only rows with status "common" get click and long-press handlers in this branch.
            if ("common".equals(mDatas.get(position).getStatus())) {
                tvAdd.setText("");
                rlLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // Vibrates for 100 ms, then reports the position. Any exception from
                            // the vibrator or the listener is printed and swallowed. Returning
                            // true consumes the press, so no click follows it.
                            Vibrator vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            listener.onItemAction(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                rlLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        // The item is read at tap time and held final for the async callback, so
                        // the chat opens for the row that was tapped.
                        final TeacherBeanResponse.DataBean.Data item = mDatas.get(position);
                        List<String> userList = new ArrayList<>();
                        userList.add(item.getStudentNo());
                        // Requests friend info for the single student number. The chat opens only
                        // from onSuccess.
                        V2TIMManager.getFriendshipManager().getFriendsInfo(userList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                                Intent it = new Intent(mContext, AppointmentChatActivity.class);
                                it.putExtra("memberNo", item.getStudentNo());

                                // Only one ID was requested, so the first result is used. Its
                                // friend remark is passed as username when non-empty, and
                                // otherwise the profile nickname is.
                                if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark())) {
                                    it.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());

                                } else {
                                    it.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                                }
                                // memberNo, username, img and a fixed url value of "2" are the
                                // extras that AppointmentChatActivity receives.
                                it.putExtra("img", item.getHeadPath());
                                it.putExtra("url", "2");
                                mContext.startActivity(it);
                            }

                            // A failed lookup is dropped silently, so the tap has no visible
                            // effect.
                            @Override
                            public void onError(int i, String s) {

                            }
                        });

                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

            } else {
                // Clearing both listeners matters on recycled views. Otherwise they would keep
                // handlers bound for an earlier "common" row.
                rlLayout.setOnLongClickListener(null);
                rlLayout.setOnClickListener(null);
                tvAdd.setText("待对方确认");
                tvAdd.setTextColor(mContext.getResources().getColor(R.color.black9));
            }


        } else if ("teacher".equals(role)) {
            // Teacher mode mirrors the student branch with two changes. Long press calls
            // onAddRequest instead of onItemAction, and the chat targets getTeacherNo.
            if ("common".equals(mDatas.get(position).getStatus())) {


                tvAdd.setText("");
                rlLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            Vibrator vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            listener.onAddRequest(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                rlLayout.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        final TeacherBeanResponse.DataBean.Data item = mDatas.get(position);
                        List<String> userList = new ArrayList<>();
                        userList.add(item.getTeacherNo());
                        V2TIMManager.getFriendshipManager().getFriendsInfo(userList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                                Intent it = new Intent(mContext, AppointmentChatActivity.class);
                                it.putExtra("memberNo", item.getTeacherNo());
                                if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark())) {
                                    it.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                                } else {
                                    it.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                                }
                                it.putExtra("img", item.getHeadPath());
                                it.putExtra("url", "2");
                                mContext.startActivity(it);
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });

                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

            } else {
                rlLayout.setOnLongClickListener(null);
                rlLayout.setOnClickListener(null);
                // Pending rows here show "去确认". Unlike in student mode, tvAdd gets a click handler
                // below.
                tvAdd.setText("去确认");
                tvAdd.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
            }


            // Set on every row in teacher mode, whatever its status. It reports the position
            // through onItemAction.
            tvAdd.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick() {
                    listener.onItemAction(position);
                }

                @Override
                protected void onFastClick() {

                }
            });
        }
    }

    @Override
    protected int getNoDataLayoutId() {
        // The teacher role gets item_no_data. Every other role, including an empty string, gets
        // item_no_data_student.
        if("teacher".equals(role))
        return R.layout.item_no_data;
        else
        return R.layout.item_no_data_student;
    }

    @Override
    public void getNoDataHandleEvents(RecyclerView.ViewHolder holder) {
        // The base handling runs first. The extra hint setup applies only outside the teacher
        // role, which matches the layout choice above.
        super.getNoDataHandleEvents(holder);
        if (!"teacher".equals(role)) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            TextView tvContent = (TextView) viewHolder.getView(R.id.tv_add_content);
            // Example: in "暂无学生，点击添加" the index of "添" is 7 and the length is 9, so the span
            // colours the last two characters.
            tvContent.setText(SpanUtils.getColorSpan(mContext, emptyHint, emptyHint.indexOf("添"),
                    emptyHint.length(), R.color.shape_status_bg));
            tvContent.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick() {
                    if (listener != null) {
                        // The empty view has no row, so position 0 is sent and refers to no row
                        // data.
                        listener.onAddRequest(0);
                    }
                }

                @Override
                protected void onFastClick() {

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // This is the same row layout as AddMemberAdapter. It must hold the avatar, name, phone,
        // tv_confirm and rl_layout IDs.
        return R.layout.item_shudent;
    }

    /**
     * onItemAction serves long press in student mode and the tv_confirm tap in teacher mode.
     * onAddRequest serves long press in teacher mode and taps on the empty-view hint.
     */
    public interface OnItemOperateListener {

        void onItemAction(int position);

        void onAddRequest(int position);
    }
}
