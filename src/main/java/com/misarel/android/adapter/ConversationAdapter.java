package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.MessageJsonBean;
import com.misarel.android.common.okhttp.response.AppointmentChatResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list built from IM SDK conversations. Display names and role icons are filled in
 * asynchronously from friend info.
 */
public class ConversationAdapter extends BaseRecyclerAdapter<V2TIMConversation> {

    /**
     * One list shared by all rows. bindData clears it before each lookup so it holds the current
     * peer.
     */
    private List<String> friendIds;

    public ConversationAdapter(List<V2TIMConversation> conversations) {
        super(conversations);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_people_item;
    }

    /**
     * Name priority is friend remark, then profile nickname, then the raw user ID. A user ID
     * starting "yh" sets the patient icon and "ys" the doctor icon. Any other prefix leaves the
     * icon unchanged.
     */
    private void bindFriendInfo(ImageView iv_name_hint, String peer, TextView textView) {
        friendIds.add(peer);
        // The callback reads only the first result.
        V2TIMManager.getFriendshipManager().getFriendsInfo(friendIds, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                //获取好友信息成功
                if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark())) {
                    // The prefix test calls substring(0, 2), so a non-empty user ID shorter than
                    // two characters throws here.
                    if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID()) &&
                            v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID().substring(0, 2).equals("yh")) {
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                        iv_name_hint.setImageResource(R.drawable.icon_patient_hint);
                    } else if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID()) &&
                            v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID().substring(0, 2).equals("ys")) {
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                        iv_name_hint.setImageResource(R.drawable.icon_doctor_hint);
                    } else {
                        // IDs with other prefixes get the name but no icon change.
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                    }
                } else if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName())) {
                    if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID()) &&
                            v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID().substring(0, 2).equals("yh")) {
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                        iv_name_hint.setImageResource(R.drawable.icon_patient_hint);
                    } else if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID()) &&
                            v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID().substring(0, 2).equals("ys")) {
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                        iv_name_hint.setImageResource(R.drawable.icon_doctor_hint);
                    } else {
                        textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                    }
                } else {
                    // No remark and no nickname, so the bare user ID is shown.
                    textView.setText(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID());
                }
            }

            // On failure the name and icon keep whatever they showed before.
            @Override
            public void onError(int i, String s) {
                //获取好友信息失败
            }
        });
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

        TextView iv_red = commonViewHolder.getView(R.id.iv_red);
        TextView tv_user_name = commonViewHolder.getView(R.id.tv_user_name);
        ImageView iv_name_hint = commonViewHolder.getView(R.id.iv_name_hint);

        // Skips all content binding when the list is null, too short or holds null at this
        // position. The click listener is still set.
        if (mDatas != null && mDatas.size() > position && mDatas.get(position) != null) {
            // The badge shows the unread count and is hidden when the count is zero or below.
            if (mDatas.get(position).getUnreadCount() > 0) {
                iv_red.setText("" + mDatas.get(position).getUnreadCount());
                iv_red.setVisibility(View.VISIBLE);
            } else {
                iv_red.setVisibility(View.GONE);
            }
            // The shared ID list is created on first use and emptied on every later bind.
            if (friendIds == null) {
                friendIds = new ArrayList<>();
            } else {
                friendIds.clear();
            }
            bindFriendInfo(iv_name_hint, mDatas.get(position).getUserID(), tv_user_name);
            MedicineUtils.loadImageWithPlaceholderRes((ImageView) commonViewHolder.getView(R.id.civ_user_icon),
                    mDatas.get(position).getFaceUrl(), R.drawable.icon_hread_item);
            // Preview order is text, then image, then custom, then sound. The first non-null
            // element wins. With no last message or none of these elements, the preview is not
            // changed.
            if (mDatas.get(position).getLastMessage() != null && mDatas.get(position).getLastMessage().getTextElem() != null) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), mDatas.get(position).getLastMessage().getTextElem().getText());
            } else if (mDatas.get(position).getLastMessage() != null && mDatas.get(position).getLastMessage().getImageElem()!=null) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[图片]");
            } else if (mDatas.get(position).getLastMessage() != null && mDatas.get(position).getLastMessage().getCustomElem() != null) {
                // Custom payload bytes are decoded with the platform default charset and parsed as
                // JSON. The type picks the label. Unlisted types leave the preview unchanged.
                AppointmentChatResponse.DataBean dataBean= JsonUtils.fromJson(new String(mDatas.get(position).getLastMessage().getCustomElem().getData()), AppointmentChatResponse.DataBean.class);
                if ("INQUIRY".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[问诊单]");
                }else if ("FOLLOW".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[随访单]");
                }else if ("before".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[诊前信息]");
                }else if ("PICTURE".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[图片]");
                }else if ("CHAT".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), dataBean.getMessage());
                }else if ("VOICE".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[语音]");
                }else if ("ZF".equals(dataBean.getType())){
                    setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[专方]");
                }else if ("CF".equals(dataBean.getType())||"GF".equals(dataBean.getType())){
                    if (!TextUtils.isEmpty(dataBean.getMessage())) {
                        MessageJsonBean messageJsonBean = JsonUtils.fromJson(dataBean.getMessage(), MessageJsonBean.class);
                        if (messageJsonBean!=null){
                            setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), messageJsonBean.getTile());
                        }else {
                            setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content),"[处方]");
                        }
                    }else {
                        setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content),"[处方]");
                    }

                }
            } else if (mDatas.get(position).getLastMessage() != null && mDatas.get(position).getLastMessage().getSoundElem() != null) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_chat_content), "[语音]");
            }

            if (mDatas.get(position).getLastMessage() != null) {
                // A timestamp of 0 means no time is shown. Other values are formatted as Unix
                // seconds.
                String time = mDatas.get(position).getLastMessage().getTimestamp() + "";
                if (!time.equals("0")) {
                    setTextViewValue(commonViewHolder.getView(R.id.tv_time), DateUtils.formatUnixSeconds(time, null));
                }
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the click callback is swallowed, including when no listener
                // has been set.
                try {
                    onItemClickListener.onItemClick(v, position);
                } catch (Exception e) {
                }
            }
        });
    }

}
