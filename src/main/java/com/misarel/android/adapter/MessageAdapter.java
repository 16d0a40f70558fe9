/*
 * Binds each consultation chat row from the base adapter's list into one shared item layout. Rows
 * sent under selfNo go to the right panel and all others to the left, and the row's type string
 * then picks which container is shown. Picture rows feed a growing list of image paths, which a
 * tap hands to the image browser together with the tapped picture's index. Voice rows share one
 * playback slot across the whole list through playingView, animation and isRightSide, so starting
 * a clip first resets whichever clip is marked as playing, and stopVoice clears that slot from
 * outside. Card taps go out through MessageActionListener, and a list of IM SDK messages is kept
 * beside the rows and read one position behind them.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.MessageJsonBean;
import com.misarel.android.common.okhttp.response.AppointmentChatResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.database.ChatMessageUtils;
import com.misarel.android.database.ChatNotification;
import com.misarel.android.im.widget.CircleImageView;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.consultation.FurtherConsultationActivity;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the same layout and view type, so each holder carries both panels and every
 * type's containers, and binding hides the ones a row does not use.
 */
public class MessageAdapter extends BaseRecyclerAdapter<AppointmentChatResponse.DataBean> {
    /**
     * Set after a clip starts: false for a clip started from the right panel, true for one started
     * from the left. The reset code uses it to pick the idle icon for playingView.
     */
    private boolean isRightSide;
    private Context context;
    /**
     * Peer avatar shown on every left-panel row, loaded with a placeholder drawable.
     */
    private String avatarUrl = "";
    /**
     * Sender number that marks a row as the user's own; it is compared with each row's getFromNo()
     * to choose the right panel.
     */
    private String selfNo;
    private String senderName;
    /**
     * Image paths of picture rows, added as rows are bound and kept free of duplicates by string
     * equality. The whole list goes to the image browser, so the gallery holds only pictures whose
     * rows have been bound at least once, in first-bind order.
     */
    private ArrayList imageUrls = new ArrayList();
    /**
     * Kept by reference from the constructor: setData prepends into the caller's own list, and
     * getImMessage reads it one index behind the row position.
     */
    private List<V2TIMMessage> imMessages;
    /**
     * Voice bubble width bounds in pixels, fixed once in the constructor from the screen width.
     */
    private int maxBubbleWidth;
    private int minBubbleWidth;
    /**
     * Frame animation of the clip now marked as playing, kept so that starting another clip can
     * stop it first.
     */
    private AnimationDrawable animation;
    /**
     * Nothing here null-checks this before calling it, so it must be set before a CF or GF card,
     * or a left-panel INQUIRY or before card, is tapped.
     */
    private MessageActionListener listener;

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the host supplies. onDetailClick receives the parsed card id and the row type for
     * CF and GF cards, and openIntent receives a built intent for left-panel INQUIRY and before
     * cards so the host starts it itself.
     */
    public interface MessageActionListener {
        void onDetailClick(String id, String type);

        void openIntent(Intent intent);
    }

    /**
     * Animation view of the clip marked as playing, or null. There is one slot for the whole list,
     * shared by both panels.
     */
    private View playingView = null;

    public MessageAdapter(Context context, List<AppointmentChatResponse.DataBean> list, List<V2TIMMessage> imMessages, String selfNo, String senderName, String avatarUrl) {
        super(list);
        this.context = context;
        this.selfNo = selfNo;
        this.senderName = senderName;
        this.imMessages = imMessages;
        this.avatarUrl = avatarUrl;
        // Width is read from the default display's metrics, in raw pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080-pixel-wide screen, 0.28 × 1080 = 302.4 is cast to 302 for the maximum and 0.12
        // × 1080 = 129.6 is cast to 129 for the minimum.
        maxBubbleWidth = (int) (0.28f * outMetrics.widthPixels);
        minBubbleWidth = (int) (0.12f * outMetrics.widthPixels);
    }

    /**
     * Inserts the given messages ahead of the stored ones, keeping their order. It changes neither
     * the rows nor the adapter's display, so any refresh is up to the caller.
     */
    public void setData(List<V2TIMMessage> dataBeans) {
        imMessages.addAll(0, dataBeans);
    }

    /**
     * Looks up every view of the shared layout and then sets which containers show. Holders are
     * reused, so each type branch sets the visibility of its side's containers again instead of
     * relying on layout defaults.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        DoctorInfResponse.DataBean doctorInfo = MainActivity.doctorInfo;
        BaseRecyclerAdapter.CommonViewHolder commonViewHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;

        // A position at or past the end of mDatas leaves the holder exactly as it was.
        if (mDatas.size() > position) {
            RelativeLayout leftPanel = (RelativeLayout) commonViewHolder.getView(R.id.leftPanel);
            RelativeLayout rightPanel = (RelativeLayout) commonViewHolder.getView(R.id.rightPanel);
            TextView tv_hint = (TextView) commonViewHolder.getView(R.id.tv_hint);
            CircleImageView leftAvatar = (CircleImageView) commonViewHolder.getView(R.id.leftAvatar);
            CircleImageView rightAvatar = (CircleImageView) commonViewHolder.getView(R.id.rightAvatar);
            EditText rightDesc = (EditText) commonViewHolder.getView(R.id.rightDesc);
            EditText leftDesc = (EditText) commonViewHolder.getView(R.id.leftDesc);
            TextView sender = (TextView) commonViewHolder.getView(R.id.sender);
            TextView tv_right_time = (TextView) commonViewHolder.getView(R.id.tv_right_time);
            TextView tv_left_time = (TextView) commonViewHolder.getView(R.id.tv_left_time);

            ImageView iv_pic = (ImageView) commonViewHolder.getView(R.id.iv_pic);
            TextView message_text = (TextView) commonViewHolder.getView(R.id.message_text);

            RelativeLayout relative_message = (RelativeLayout) commonViewHolder.getView(R.id.relative_message);
            LinearLayout linear_message = (LinearLayout) commonViewHolder.getView(R.id.linear_message);
            LinearLayout linear_message1 = (LinearLayout) commonViewHolder.getView(R.id.linear_message1);
            RelativeLayout linear_message2 = (RelativeLayout) commonViewHolder.getView(R.id.linear_message2);
            LinearLayout jump_details = (LinearLayout) commonViewHolder.getView(R.id.jump_details1);
            TextView message_text1 = (TextView) commonViewHolder.getView(R.id.message_text1);
            TextView message_text_message = (TextView) commonViewHolder.getView(R.id.message_text_message);
            TextView message_head = (TextView) commonViewHolder.getView(R.id.message_head);
            TextView message_type_bac = (TextView) commonViewHolder.getView(R.id.message_type_bac);
            ImageView message_type = (ImageView) commonViewHolder.getView(R.id.message_type);
            ImageView message_type1 = (ImageView) commonViewHolder.getView(R.id.message_type1);
            RelativeLayout relative_img = (RelativeLayout) commonViewHolder.getView(R.id.relative_img);
            ImageView iv_doctor_img = (ImageView) commonViewHolder.getView(R.id.iv_doctor_img);
            RelativeLayout relative_audio = (RelativeLayout) commonViewHolder.getView(R.id.relative_audio);
            TextView tv_voice_length = (TextView) commonViewHolder.getView(R.id.tv_voice_length);
            View voice_anim = commonViewHolder.getView(R.id.voice_anim);
            ImageView iv_voice_bg = (ImageView) commonViewHolder.getView(R.id.iv_voice_bg);
            RelativeLayout patients_img = (RelativeLayout) commonViewHolder.getView(R.id.patients_img);
            ImageView iv_patients_img = (ImageView) commonViewHolder.getView(R.id.iv_patients_img);
            RelativeLayout patients_audio = (RelativeLayout) commonViewHolder.getView(R.id.patients_audio);
            ImageView iv_voice_left_bg = (ImageView) commonViewHolder.getView(R.id.iv_voice_left_bg);
            TextView tv_voice_left_length = (TextView) commonViewHolder.getView(R.id.tv_voice_left_length);
            View voice_left_anim = commonViewHolder.getView(R.id.voice_left_anim);
            View unread_flag = commonViewHolder.getView(R.id.unread_flag);

            LinearLayout linear_message_zf = (LinearLayout) commonViewHolder.getView(R.id.linear_message_zf);
            TextView message_zf_title = (TextView) commonViewHolder.getView(R.id.message_zf_title);
            TextView message_zf_message = (TextView) commonViewHolder.getView(R.id.message_zf_message);
            TextView tv_zf_hint = (TextView) commonViewHolder.getView(R.id.tv_zf_hint);


            RelativeLayout linear_prescription1 = (RelativeLayout) commonViewHolder.getView(R.id.linear_prescription1);
            TextView tv_prescription_title1 = (TextView) commonViewHolder.getView(R.id.tv_prescription_title1);
            TextView tv_prescription_name1 = (TextView) commonViewHolder.getView(R.id.tv_prescription_name1);

            RelativeLayout linear_prescription = (RelativeLayout) commonViewHolder.getView(R.id.linear_prescription);
            TextView tv_prescription_title = (TextView) commonViewHolder.getView(R.id.tv_prescription_title);
            TextView tv_prescription_name = (TextView) commonViewHolder.getView(R.id.tv_prescription_name);

            sender.setText(senderName);

            // Gathering runs before the side is chosen, so pictures from both panels join the one
            // gallery list.
            String type = mDatas.get(position).getType();
            if (type != null && mDatas.get(position).getType().equals("PICTURE")) {
                boolean isContain = false;
                // Linear scan for this row's path. A path already present is not added again, so
                // binding the same row twice keeps a single entry.
                if (imageUrls != null && imageUrls.size() > 0) {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (!TextUtils.isEmpty(mDatas.get(position).getImage())) {
                            if (mDatas.get(position).getImage().equals(imageUrls.get(i))) {
                                isContain = true;
                                break;
                            }
                        }
                    }
                    if (!isContain) {
                        imageUrls.add(mDatas.get(position).getImage());
                    }
                } else {
                    imageUrls.add(mDatas.get(position).getImage());
                }
            }
            // Messages whose sender number matches selfNo go in the right panel, everything else
            // in the left. getFromNo() must be non-null. A row whose type is null, like one of
            // a type not listed, matches none of the type branches below.
            if (mDatas.get(position).getFromNo().equals(selfNo)) {
                // The own avatar comes from the static doctorInfo on MainActivity, which must be
                // non-null here; an empty head path leaves the avatar view as the reused holder
                // had it.
                if (!TextUtils.isEmpty(MainActivity.doctorInfo.getHeadPath())) {
                    MedicineUtils.loadAvatar(rightAvatar, MainActivity.doctorInfo.getHeadPath());
                }
                // The three form types share one container: each gets a fixed prompt and icon, and
                // the row message goes into message_text.
                if ("INQUIRY".equals(type)) {
                    message_text_message.setText("我刚给您发送一份问诊单，请尽快填写");
                    message_type1.setImageResource(R.mipmap.intment_message);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.VISIBLE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    message_text.setText(mDatas.get(position).getMessage());
                } else if ("FOLLOW".equals(type)) {
                    message_text_message.setText("我刚给您发送一份随访单，请尽快填写");
                    message_type1.setImageResource(R.mipmap.intment_message_follow);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.VISIBLE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    message_text.setText(mDatas.get(position).getMessage());
                } else if ("before".equals(type)) {
                    message_text_message.setText("我刚给您发送一份诊前信息，请尽快填写");
                    message_type1.setImageResource(R.mipmap.before_diagnosis);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.VISIBLE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    // With a brace present, two parts are cut at fixed offsets. The first runs
                    // from offset 9 to three characters before the first "tile", the second from
                    // seven characters past the first "time" to two before the end, and
                    // Html.fromHtml joins them with a line break. If either marker is absent,
                    // indexOf gives -1 and substring throws.
                    if (mDatas.get(position).getMessage().indexOf("{") != -1) {
                        message_text1.setText(Html.fromHtml("看 诊 人 :" + mDatas.get(position).getMessage().substring(9, mDatas.get(position).getMessage().indexOf("tile") - 3) + "<br/>" + "预约时间:" + mDatas.get(position).getMessage().substring(mDatas.get(position).getMessage().indexOf("time") + 7, mDatas.get(position).getMessage().length() - 2)));
                    } else {
                        message_text.setText(mDatas.get(position).getMessage());
                    }
                } else if ("PICTURE".equals(type)) {
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.VISIBLE);
                    relative_audio.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    // The image is loaded from the row's path, and a tap opens the browser at this
                    // picture's place in imageUrls.
                    MedicineUtils.loadImageWithPlaceholder(iv_doctor_img, mDatas.get(position).getImage());
                    iv_doctor_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finds the first entry equal to this row's path; if none matches,
                            // index ends equal to imageUrls.size().
                            int index = 0;
                            while (index < imageUrls.size() && !mDatas.get(position).getImage().equals(imageUrls.get(index))) {
                                index++;
                            }
                            Intent intent = new Intent(context, BrowseImageActvity.class);
                            // The whole gathered list goes into the intent, with the tapped
                            // picture's index as position.
                            intent.putStringArrayListExtra("drawImgList", imageUrls);
                            intent.putExtra("style", "样式");
                            intent.putExtra("position", index);
                            context.startActivity(intent);
                        }
                    });
                } else if ("CHAT".equals(type)) {
                    relative_message.setVisibility(View.VISIBLE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    // An empty message leaves rightDesc with whatever text the reused holder
                    // already had.
                    if (!TextUtils.isEmpty(mDatas.get(position).getMessage())) {
                        rightDesc.setText(mDatas.get(position).getMessage());
                    }
                } else if ("VOICE".equals(type)) {
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.GONE);
                    linear_message_zf.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.VISIBLE);
                    linear_prescription.setVisibility(View.GONE);
                    // Both a clip path and a message are required, because the message carries the
                    // clip length.
                    if (!TextUtils.isEmpty(mDatas.get(position).getImage()) && mDatas.get(position).getMessage() != null) {
                        String duration;
                        // The length is read from offset 9: one digit when the message is exactly
                        // 12 characters long, two digits otherwise. A 13-character message
                        // therefore yields characters 9 and 10, and any non-digit there makes the
                        // parse throw.
                        if (mDatas.get(position).getMessage().length() == 12) {
                            duration = mDatas.get(position).getMessage().substring(9,10);
                        } else {
                            duration = mDatas.get(position).getMessage().substring(9,11);
                        }
                        // The digits are parsed as a float and rounded, then shown followed by a
                        // double-quote mark, so "7" is displayed as 7".
                        tv_voice_length.setText(Math.round(Float.parseFloat(duration)) + "\"");
                        ViewGroup.LayoutParams layoutParams = iv_voice_bg.getLayoutParams();
                        // The width grows linearly from minBubbleWidth at 0 to maxBubbleWidth at
                        // 15 seconds. With 129 and 302, a 6-second clip gives 129 + 173 / 15 × 6 =
                        // 198.2, cast to 198; lengths above 15 go past maxBubbleWidth.
                        layoutParams.width = (int) (minBubbleWidth + (maxBubbleWidth - minBubbleWidth) / 15f * Integer.parseInt(duration));
                        iv_voice_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the clip that is currently playing only stops it, resets
                                // its icon and empties the slot.
                                if (playingView != null && playingView == voice_anim && AudioPlayer.isPlaying()) {
                                    AudioPlayer.stop();
                                    if (isRightSide) {
                                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                                    } else {
                                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                                    }
                                    playingView = null;
                                    return;
                                }

                                // Tapping a different clip first resets the previous view's icon,
                                // chosen by isRightSide, before taking over the slot.
                                if (playingView != null) {
                                    //重置上一条语音的播放图标
                                    if (isRightSide) {
                                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                                    } else {
                                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                                    }
                                    playingView = null;
                                }

                                // Stops the old frame animation so that two never run at once.
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                    animation = null;
                                }
                                playingView = voice_anim;
                                // The animated drawable is set as the background and then read
                                // back to start it. The cast requires voice_play_send_anim to be
                                // an animation drawable.
                                playingView.setBackgroundResource(R.drawable.voice_play_send_anim);
                                animation = (AnimationDrawable) playingView.getBackground();
                                animation.start();
                                // A right-panel start sets the flag to false, so later resets of
                                // this view use the left idle icon.
                                isRightSide = false;

                                // Plays from imageBaseUrl plus the row's path. The completion
                                // callback reads playingView when the clip ends, resetting
                                // whichever view holds the slot at that moment, and leaves
                                // playingView set. A later tap on that view finds nothing playing
                                // and starts the clip again.
                                AudioPlayer.play(ApiUrls.imageBaseUrl + mDatas.get(position).getImage(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        AudioPlayer.stop();
                                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                                    }
                                });
                            }
                        });
                    }
                } else if ("ZF".equals(type)) {
                    // Card texts come from the message parsed as JSON. If parsing yields null, the
                    // card keeps the texts the reused holder already had.
                    linear_message_zf.setVisibility(View.VISIBLE);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.GONE);
                    MessageJsonBean messageJsonBean = JsonUtils.fromJson(mDatas.get(position).getMessage(), MessageJsonBean.class);
                    if (messageJsonBean != null) {
                        message_zf_title.setText(messageJsonBean.getTile());
                        message_zf_message.setText(messageJsonBean.getName());
                        tv_zf_hint.setText(messageJsonBean.getTime());
                    }
                } else if ("CF".equals(type)) {
                    // Prescription-style card. The tap passes the parsed id and the row type to
                    // the host, and is only wired when parsing succeeds.
                    linear_message_zf.setVisibility(View.GONE);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.VISIBLE);
                    MessageJsonBean messageJsonBean = JsonUtils.fromJson(mDatas.get(position).getMessage(), MessageJsonBean.class);
                    if (messageJsonBean != null) {
                        tv_prescription_title.setText(messageJsonBean.getTile());
                        tv_prescription_name.setText(messageJsonBean.getName());
                        // onFastClick is left empty, so any tap routed there does nothing.
                        linear_prescription.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick() {
                                listener.onDetailClick(messageJsonBean.getId(), mDatas.get(position).getType());
                            }

                            @Override
                            protected void onFastClick() {

                            }
                        });
                    }
                } else if ("GF".equals(type)) {
                    // Same card and handling as CF; only the type string passed to onDetailClick
                    // differs.
                    linear_message_zf.setVisibility(View.GONE);
                    relative_message.setVisibility(View.GONE);
                    linear_message.setVisibility(View.GONE);
                    relative_img.setVisibility(View.GONE);
                    relative_audio.setVisibility(View.GONE);
                    linear_prescription.setVisibility(View.VISIBLE);
                    MessageJsonBean messageJsonBean = JsonUtils.fromJson(mDatas.get(position).getMessage(), MessageJsonBean.class);
                    if (messageJsonBean != null) {
                        tv_prescription_title.setText(messageJsonBean.getTile());
                        tv_prescription_name.setText(messageJsonBean.getName());
                        linear_prescription.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick() {
                                listener.onDetailClick(messageJsonBean.getId(), mDatas.get(position).getType());
                            }

                            @Override
                            protected void onFastClick() {

                            }
                        });
                    }
                }
                // Time and panel visibility are set after the type branch, so they apply to every
                // right-panel row, including types no branch matches.
                tv_right_time.setText(mDatas.get(position).getCreateTimeStr());
                leftPanel.setVisibility(View.GONE);
                rightPanel.setVisibility(View.VISIBLE);
                rightDesc.setTextColor(Color.WHITE);
            } else {
                // The peer avatar is loaded from avatarUrl, with icon_hread_item as the
                // placeholder.
                MedicineUtils.loadImageWithPlaceholderRes(leftAvatar, avatarUrl, R.drawable.icon_hread_item);
                // Left-panel form cards: the type picks the header, icon and tag, and tapping the
                // card opens the matching detail screen.
                if ("INQUIRY".equals(type) || "FOLLOW".equals(type) || "before".equals(type)) {
                    iv_pic.setVisibility(View.GONE);
                    jump_details.setVisibility(View.VISIBLE);
                    linear_prescription1.setVisibility(View.GONE);
                    if (mDatas.get(position).getType().equals("INQUIRY")) {
                        message_head.setText("我已填写问诊单");
                        message_type.setImageResource(R.mipmap.intment_message);
                        message_type_bac.setBackgroundColor(Color.parseColor("#B8DCFF"));
                        message_type_bac.setText("已填写");
                    } else if (mDatas.get(position).getType().equals("FOLLOW")) {
                        message_head.setText("我已填写随访单");
                        message_type_bac.setText("已填写");
                        message_type_bac.setBackgroundColor(Color.parseColor("#F3D8B4"));
                        message_type.setImageResource(R.mipmap.intment_message_follow);
                    } else if (mDatas.get(position).getType().equals("before")) {
                        message_head.setText("诊前信息");
                        message_type.setImageResource(R.mipmap.before_diagnosis);
                        // Uses the same offset cut as the right-panel before card; without a
                        // brace, the raw message is shown instead.
                        if (mDatas.get(position).getMessage().indexOf("{") != -1) {
                            message_text1.setText(Html.fromHtml("看 诊 人 :" + mDatas.get(position).getMessage().substring(9, mDatas.get(position).getMessage().indexOf("tile") - 3) + "<br/>" + "预约时间:" + mDatas.get(position).getMessage().substring(mDatas.get(position).getMessage().indexOf("time") + 7, mDatas.get(position).getMessage().length() - 2)));
                        } else {
                            message_text1.setText(mDatas.get(position).getMessage());
                        }
                    }
                    linear_message2.setVisibility(View.GONE);
                    linear_message1.setVisibility(View.VISIBLE);
                    patients_img.setVisibility(View.GONE);
                    patients_audio.setVisibility(View.GONE);
                    // INQUIRY and before taps go through listener.openIntent, while FOLLOW starts
                    // its screen directly on context.
                    linear_message1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDatas.get(position).getType().equals("before") || mDatas.get(position).getType().equals("INQUIRY")) {
                                Intent intent = new Intent();
                                if (mDatas.get(position).getType().equals("before")) {
                                    intent.putExtra("before", mDatas.get(position).getType());
                                    // isReissue is set to "y" only when the row's flag is empty or
                                    // "n"; any other value sends no such extra.
                                    if (TextUtils.isEmpty(mDatas.get(position).getIsReissue()) || mDatas.get(position).getIsReissue().equals("n")) {
                                        intent.putExtra("isReissue", "y");
                                    }
                                }
                                intent.setClass(context, QueryUserQuestionSheetDetailsActivity.class);
                                // userOrderId uses inquiryId and falls back to templateId when
                                // inquiryId is 0.
                                if (mDatas.get(position).getInquiryId() != 0) {
                                    intent.putExtra("userOrderId", mDatas.get(position).getInquiryId());
                                } else {
                                    intent.putExtra("userOrderId", mDatas.get(position).getTemplateId());
                                }
                                listener.openIntent(intent);
                            } else if (mDatas.get(position).getType().equals("FOLLOW")) {
                                Intent intent = new Intent();
                                intent.setClass(context, FurtherConsultationActivity.class);
                                if (mDatas.get(position).getInquiryId() != 0) {
                                    intent.putExtra("userOrderId", mDatas.get(position).getInquiryId());
                                } else {
                                    intent.putExtra("userOrderId", mDatas.get(position).getTemplateId());
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                } else if ("PICTURE".equals(type)) {
                    // getImage() must be non-null here. An empty path hides the picture and shows
                    // leftDesc instead, without setting its text.
                    if (!mDatas.get(position).getImage().equals("")) {
                        linear_message1.setVisibility(View.GONE);
                        linear_message2.setVisibility(View.VISIBLE);
                        jump_details.setVisibility(View.GONE);
                        iv_pic.setVisibility(View.VISIBLE);
                        leftDesc.setVisibility(View.GONE);
                        linear_prescription1.setVisibility(View.GONE);
                        MedicineUtils.loadImageWithPlaceholder(iv_pic, mDatas.get(position).getImage());
                        iv_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = 0;
                                while (index < imageUrls.size() && !mDatas.get(position).getImage().equals(imageUrls.get(index))) {
                                    index++;
                                }
                                Intent intent = new Intent(context, BrowseImageActvity.class);
                                intent.putStringArrayListExtra("drawImgList", imageUrls);
                                intent.putExtra("style", "样式");
                                intent.putExtra("position", index);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        iv_pic.setVisibility(View.GONE);
                        leftDesc.setVisibility(View.VISIBLE);
                    }
                    patients_audio.setVisibility(View.GONE);
                } else if ("CHAT".equals(type)) {
                    linear_message2.setVisibility(View.VISIBLE);
                    iv_pic.setVisibility(View.GONE);
                    linear_message1.setVisibility(View.GONE);
                    patients_img.setVisibility(View.GONE);
                    patients_audio.setVisibility(View.GONE);
                    leftDesc.setVisibility(View.VISIBLE);
                    linear_prescription1.setVisibility(View.GONE);
                    // CHAT clears tv_hint; among left-panel rows, only the CHAT and GF branches
                    // touch it.
                    tv_hint.setVisibility(View.GONE);
                    tv_hint.setText("");
                    leftDesc.setText(mDatas.get(position).getMessage());
                } else if ("VOICE".equals(type)) {
                    iv_pic.setVisibility(View.GONE);
                    leftDesc.setVisibility(View.GONE);
                    linear_message2.setVisibility(View.GONE);
                    linear_message1.setVisibility(View.GONE);
                    patients_img.setVisibility(View.GONE);
                    patients_audio.setVisibility(View.VISIBLE);
                    linear_prescription1.setVisibility(View.GONE);
                    // Unread state is stored locally, keyed by the row id as text. The dot shows
                    // only when a stored record exists with flag "1".
                    ChatNotification chatNotification = ChatMessageUtils.findMessage(context, String.valueOf(mDatas.get(position).getId()));
                    if (chatNotification != null) {
                        if (chatNotification.getUnreadFlag().equals("1")) {
                            unread_flag.setVisibility(View.VISIBLE);
                        } else {
                            unread_flag.setVisibility(View.GONE);
                        }
                    } else {
                        unread_flag.setVisibility(View.GONE);
                    }
                    // Unlike the right panel, this branch makes no clip-path check before wiring
                    // playback.
                    if (mDatas.get(position).getMessage() != null) {
                        String duration;
                        if (mDatas.get(position).getMessage().length() == 12) {
                            duration = mDatas.get(position).getMessage().substring(9,10);
                        } else {
                            duration = mDatas.get(position).getMessage().substring(9,11);
                        }
                        tv_voice_left_length.setText(Math.round(Float.parseFloat(duration)) + "\"");
                        ViewGroup.LayoutParams layoutParams = iv_voice_left_bg.getLayoutParams();
                        layoutParams.width = (int) (minBubbleWidth + (maxBubbleWidth - minBubbleWidth) / 15f * Integer.parseInt(duration));
                        iv_voice_left_bg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first play clears the unread flag, saves it and rebinds this
                                // row so the dot disappears.
                                if (chatNotification != null && chatNotification.getUnreadFlag().equals("1")) {
                                    chatNotification.setUnreadFlag("0");
                                    ChatMessageUtils.updateMessage(context, chatNotification);
                                    notifyItemChanged(position);
                                }

                                // Mirrors the right-panel handler: a tap on the playing clip stops
                                // it, resets its icon and empties the slot.
                                if (playingView != null && playingView == voice_left_anim && AudioPlayer.isPlaying()) {
                                    AudioPlayer.stop();
                                    if (isRightSide) {
                                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                                    } else {
                                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                                    }
                                    playingView = null;
                                    return;
                                }

                                if (playingView != null) {

                                    //重置上一条语音的播放图标
                                    if (isRightSide) {
                                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                                    } else {
                                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                                    }
                                    playingView = null;
                                }

                                // Stops the previous frame animation before the receive animation
                                // starts on this view.
                                if (animation != null && animation.isRunning()) {
                                    animation.stop();
                                    animation = null;
                                }
                                playingView = voice_left_anim;
                                playingView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                                animation = (AnimationDrawable) playingView.getBackground();
                                animation.start();
                                // A left-panel start sets the flag to true, so resets of this view
                                // use the right idle icon, as does the completion callback below.
                                isRightSide = true;

                                AudioPlayer.play(ApiUrls.imageBaseUrl + mDatas.get(position).getImage(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        AudioPlayer.stop();
                                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                                    }
                                });

                            }
                        });
                    }
                } else if ("CF".equals(type)) {
                    iv_pic.setVisibility(View.GONE);
                    leftDesc.setVisibility(View.GONE);
                    linear_message2.setVisibility(View.GONE);
                    linear_message1.setVisibility(View.GONE);
                    patients_img.setVisibility(View.GONE);
                    patients_audio.setVisibility(View.GONE);
                    linear_prescription1.setVisibility(View.VISIBLE);
                    // Same parse and tap handling as the right-panel prescription card, drawn in
                    // the left-panel container.
                    MessageJsonBean messageJsonBean = JsonUtils.fromJson(mDatas.get(position).getMessage(), MessageJsonBean.class);
                    if (messageJsonBean != null) {
                        tv_prescription_title1.setText(messageJsonBean.getTile());
                        tv_prescription_name1.setText(messageJsonBean.getName());
                        linear_prescription1.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick() {
                                listener.onDetailClick(messageJsonBean.getId(), mDatas.get(position).getType());
                            }

                            @Override
                            protected void onFastClick() {

                            }
                        });
                    }
                } else if ("GF".equals(type)) {
                    iv_pic.setVisibility(View.GONE);
                    leftDesc.setVisibility(View.GONE);
                    linear_message2.setVisibility(View.GONE);
                    linear_message1.setVisibility(View.GONE);
                    patients_img.setVisibility(View.GONE);
                    patients_audio.setVisibility(View.GONE);
                    linear_prescription1.setVisibility(View.VISIBLE);
                    MessageJsonBean messageJsonBean = JsonUtils.fromJson(mDatas.get(position).getMessage(), MessageJsonBean.class);
                    if (messageJsonBean != null) {
                        tv_prescription_title1.setText(messageJsonBean.getTile());
                        tv_prescription_name1.setText(messageJsonBean.getName());
                        linear_prescription1.setOnClickListener(new SingleClickListener() {
                            @Override
                            protected void onSingleClick() {
                                listener.onDetailClick(messageJsonBean.getId(), mDatas.get(position).getType());
                            }

                            @Override
                            protected void onFastClick() {

                            }
                        });
                        // GF also shows the card's tip in tv_hint when there is one, and hides
                        // tv_hint otherwise.
                        if (!TextUtils.isEmpty(messageJsonBean.getTip())) {
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_hint.setText(messageJsonBean.getTip());
                        } else {
                            tv_hint.setVisibility(View.GONE);
                        }
                    }
                }
                // Time and panel visibility apply to every left-panel row, including types no
                // branch matches.
                tv_left_time.setText(mDatas.get(position).getCreateTimeStr());
                leftPanel.setVisibility(View.VISIBLE);
                rightPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the shared playback slot from outside any row. It stops audio if playing, resets the
     * slot's icon by isRightSide and empties the slot; with an empty slot it does nothing, and the
     * animation field is left as it is.
     */
    public void stopVoice() {
        if (playingView != null) {
            if (AudioPlayer.isPlaying()) {
                AudioPlayer.stop();
                if (isRightSide) {
                    playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                } else {
                    playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                }
                playingView = null;
            } else {
                if (playingView != null) {
                    //重置上一条语音的播放图标
                    if (isRightSide) {
                        playingView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    } else {
                        playingView.setBackgroundResource(R.drawable.data_ico_left_voice_three1);
                    }
                    playingView = null;
                }
            }
        }
    }

    /**
     * Reads imMessages one index behind the row, so position 3 gives imMessages.get(2). Position
     * 0, or either list being empty, gives null, and any other index past the end of imMessages
     * throws.
     */
    public V2TIMMessage getImMessage(int position) {
        return position == 0 || mDatas.size() == 0 || imMessages.size() == 0 ? null : imMessages.get(position - 1);
    }

    /**
     * One layout serves every row and holds both panels with all type containers.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.item_message_sec;
    }

    /**
     * Always 104, so all rows share one view type and holders are reused across every message
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        return 104;
    }
}
