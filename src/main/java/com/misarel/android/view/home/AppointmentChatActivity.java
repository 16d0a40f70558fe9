/*
 * Runs a one-to-one chat screen with the member identified by memberNo. It merges messages read
 * from the IM SDK's C2C history with rows from an HTTP chat-history endpoint into the shared
 * messages list that MessageAdapter renders. Text, inquiry forms, ZF shares, voice clips and
 * pictures are all posted to the send-message endpoint; voice and pictures are uploaded first, and
 * the returned file path is what gets sent. A send sets needRefresh, so the plain BaseResponse
 * that comes back falls through doGetDataSuccess into refreshMessages, which re-reads the newest
 * 20 IM messages until the newest row matches lastSentContent. List redraws and scrolling go
 * through messageHandler, and child screens report back through onActivityResult by request code.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.MessageAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.RecoverContentResponse;
import com.misarel.android.common.bean.RecoverTypeResonpse;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AppointmentChatResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetUserInFo;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.TabooDialog;
import com.misarel.android.view.ComplaintsListActivity;
import com.misarel.android.view.home.interrogation.InterrogationControlActivity;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.online.OnlineProprietaryActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.SpecialDiseaseActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.widget.AudioRecorderButton;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widgets.Callback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * 预约聊天界面
 */
public class AppointmentChatActivity extends BaseUploadFileActivity implements View.OnClickListener, Callback {

    private EditText inputEdit;
    private TextView sendButton;
    private RecyclerView chatRecycler;
    private TextView zfButton;
    /**
     * Rows the adapter renders, oldest first. Older pages are inserted at index 0, and the adapter
     * was built with this same list instance, so clearing or adding here changes what it shows on
     * the next notify.
     */
    private List<AppointmentChatResponse.DataBean> messages;
    private MessageAdapter messageAdapter;
    /**
     * IM user ID of the other party and the "toNo" of every send. Incoming IM messages from any
     * other sender are ignored.
     */
    private String memberNo;
    /**
     * Taken from the intent, or from MainActivity.doctorInfo in initView when that extra is
     * absent. It is sent with outgoing messages and handed to the adapter.
     */
    private String doctorNo;
    /**
     * Used only in onDestroy, to delete a stored push record keyed by this value; when null, that
     * cleanup is skipped.
     */
    private String inquiryNo;
    private ImageView moreIcon;
    private TextView imageButton;
    private TextView recoverButton;
    private TextView questionSheetButton;
    private TextView squareRootButton;
    private LinearLayout hintLayout;
    private AudioRecorderButton audioButton;
    private SmartRefreshLayout refreshLayout;
    /**
     * True while the hold-to-record button replaces the text input; flipped by the audio icon in
     * onClick.
     */
    private boolean audioMode;
    /**
     * Length of the last recording as reported by AudioRecorderButton. It is rounded and sent as
     * the "message" of a VOICE send once the upload returns.
     */
    private float audioDuration = 0;
    private ImageView audioIcon;
    private String selectedTaboo;
    /**
     * Built from the member-info response. While it is still null, the prescription button returns
     * without opening anything.
     */
    private UserListResponse.DataBean.RowsBean userBean;
    private MyLinearLayoutManager layoutManager;
    private PermissionHelper permissionHelper;
    private String imageUrl;
    /**
     * Tag captured from the last detail click in the adapter. It decides which screen the
     * prescription detail response opens.
     */
    private String dosageFormTag;

    private String url;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Kept as a field so onDestroy can remove the same listener instance that initView registered.
     */
    private V2TIMSimpleMsgListener msgListener;
    private String username;
    /**
     * Raw IM messages, with each older page prepended. The list is given to the adapter at
     * construction and again through setData.
     */
    private List<V2TIMMessage> imMessages;
    /**
     * Anchor for paging IM history. Null asks the SDK for the newest page; otherwise the page ends
     * just before this message.
     */
    private V2TIMMessage lastMessage;
    /**
     * Refreshed whenever the scroll state changes. It is used to keep the viewport near the same
     * rows after older rows are prepended.
     */
    private int lastVisiblePosition;
    /**
     * 刷新列表并滚动到底部
     */
    private static final int NOTICE_NEW_ORDER = 0x0010;
    /**
     * 刷新数据
     */
    private static final int REFRESH_DATA = 0x0011;
    /**
     * Created during activity construction on the main thread, so messages sent from IM or network
     * callbacks run their adapter updates and scrolling on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_NEW_ORDER:
                    // Clears the previous picker result, so the next picker launch (which passes
                    // selectedMedia as preselection) starts empty.
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }
                    messageAdapter.notifyDataSetChanged();
                    // After the full notify, jumps to the last adapter position so the newest
                    // message is visible.
                    messageAdapter.notifyItemInserted(messages.size() - 1);
                    chatRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
                    break;
                case REFRESH_DATA:
                    messageAdapter.notifyDataSetChanged();
                    messageAdapter.notifyItemInserted(messages.size() - 1);
                    // Waits 100 ms, then scrolls. On the first page (lastMessage null) it goes to
                    // the bottom; otherwise it goes 20 past the last visible row, matching the
                    // 20-message page just prepended. For example, lastVisiblePosition 4 scrolls
                    // to 24.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastMessage == null) {
                                chatRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
                            } else {
                                chatRecycler.scrollToPosition(lastVisiblePosition + 20);
                            }
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reply categories for the taboo dialog. The first one is marked selected and has its contents
     * requested as soon as the list arrives.
     */
    private List<TabooBean> tabooTypes = new ArrayList<>();
    /**
     * Reply texts of the selected category. The dialog receives this same list, so it is refilled
     * in place and the dialog is told to redraw.
     */
    private List<String> tabooContents = new ArrayList<>();
    private TabooDialog tabooDialog;
    /**
     * Scratch list holding one converted IM page before it is prepended to messages.
     */
    private List<AppointmentChatResponse.DataBean> tempMessages = new ArrayList<>();
    /**
     * Passed to the picker as preselection, replaced by the picker's result, and cleared by
     * NOTICE_NEW_ORDER.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Set before every send. The next success response that matches none of the specific response
     * classes clears it and calls refreshMessages.
     */
    private boolean needRefresh = false;
    /**
     * Static, and set to this activity in initView. onClick invokes it first, so any tap on a
     * handled control stops voice playback.
     */
    public static Callback callback;
    /**
     * Text or uploaded file path of the last send. refreshMessages compares the newest row against
     * it and sets it to "" once they match.
     */
    private String lastSentContent;

    @Override
    protected void setLayout() {
        // 显示 bar 有个标题，返回键，menu
        setLayoutView(R.layout.activity_appointment_chat, R.string.title_appointment_chat);
    }

    /**
     * Count of rows received from the HTTP history endpoint. It is sent as "start" and grows by
     * the size of each returned page.
     */
    private int startOffset = 0;

    /**
     * Asks the HTTP history endpoint for rows older than the oldest one held; the response is
     * prepended in doGetDataSuccess. The token and toNo are always sent, and startId and startDate
     * are taken from messages.get(0).
     */
    private void loadChatHistory() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        if (messages != null && messages.size() > 0) {
            params.put("startId", messages.get(0).getId());
            // The oldest row's createTime is passed through DateUtils.formatUnixSeconds to build
            // startDate.
            params.put("startDate", DateUtils.formatUnixSeconds(String.valueOf(messages.get(0).getCreateTime()), null));
        } else {
            // With nothing loaded yet, startId 0 is sent and startDate is omitted.
            params.put("startId", 0);
        }
        params.put("start", startOffset);
        params.put("toNo", memberNo);
        getDataFromServer("https://api.example:8443/api/chat/allMessage", params, AppointmentChatResponse.class, false, null);
    }

    /**
     * Offers two options, "拍照" (camera) and "相册" (album). The chosen one goes into the base
     * class's permission flow with the shared permissionHelper.
     */
    private void showChoosePicDialog() {
        List<String> strings = new ArrayList<>();
        strings.add("拍照");
        strings.add("相册");
        SelectDialog.OnItemSelectListener onItemClickListener = new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the strings list above, so reordering that list
                // changes which action runs.
                switch (position) {  //0-照相，1-相册
                    case 0:
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        getWritePermissions(permissionHelper);
                        break;
                    default:
                        break;
                }
            }
        };
        showDialog(onItemClickListener, strings);
    }

    /**
     * Builds the dialog every time. It is shown only if the activity is not finishing, and the
     * dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemClickListener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(AppointmentChatActivity.this, R.style.transparentFrameWindowStyle, onItemClickListener, strings);
        if (!AppointmentChatActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns true only if RECORD_AUDIO is already granted. Otherwise it starts the request and
     * returns false; the grant and deny callbacks are empty, so after granting the user must tap
     * the audio icon again.
     */
    private boolean checkRecordPermission() {
        if (permissionHelper == null) {
            // Both branches set the same two StoragePaths prompt strings; the only difference is
            // that a PermissionHelper is created when none exists yet.
            StoragePaths.cachedAccount = "使用麦克风功能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            permissionHelper = new PermissionHelper(mContext);
        } else {
            StoragePaths.cachedAccount = "使用麦克风功能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
        }
        // 判断有无危险权限
        if (permissionHelper.needsPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            permissionHelper.requestPermissions(
                    "获取麦克风权限",
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void doAfterGrand(String... permission) {
                        }

                        @Override
                        public void doAfterDenied(String... permission) {
                        }
                    }, Manifest.permission.RECORD_AUDIO
            );
            // Returning false makes onClick leave the input mode unchanged.
            return false;
        }
        // 已经有录音权限
        return true;
    }

    /**
     * Requests the reply texts of one category. The RecoverContentResponse branch of
     * doGetDataSuccess then refills tabooContents and shows the dialog.
     */
    private void loadTabooContents(int kindId) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("kindId", kindId);
        getDataFromServer("https://api.example:8443/api/chat/tip/list", params, RecoverContentResponse.class, false, null);
    }

    /**
     * Requests the reply categories. Handling the response chains into loadTabooContents for the
     * first category, and that response opens the dialog.
     */
    private void loadTabooTypes() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.example:8443/api/chat/tip/kind", params, RecoverTypeResonpse.class, false, null);
    }

    /**
     * Option 0 ("档案", profile) opens UserInfActivity with request 11111; on return, the toolbar
     * title is re-read from friend info. Option 1 ("投诉", complaints) opens the complaint list
     * without expecting a result.
     */
    private void showMoreMenu() {
        List<String> strings = new ArrayList<>();
        strings.add("档案");
        strings.add("投诉");
        SelectDialog.OnItemSelectListener onItemClickListener = new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {  //0-档案，1-投诉
                    case 0:
                        Intent it = new Intent(mContext, UserInfActivity.class);
                        it.putExtra("userInf", userBean);
                        it.putExtra("memberNo", memberNo);
                        startActivityForResult(it, 11111);
                        break;
                    case 1:
                        Intent intent = new Intent(mContext, ComplaintsListActivity.class);
                        intent.putExtra("memberNo", memberNo);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        showDialog(onItemClickListener, strings);
    }

    /**
     * Marks the C2C conversation with memberNo as read in the IM SDK. Failures are only logged.
     */
    private void markAsRead() {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(memberNo, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                Logger.info("wwwwwwww", desc);
            }
        });
    }

    /**
     * Reads the intent extras, wires the views and listeners, registers the IM listener, and
     * requests member info. It then loads the newest IM page, logging in to the IM SDK first if no
     * user is logged in.
     */
    @Override
    protected void initView() {
        // Published before any click can happen, because onClick calls callback.invoke()
        // unconditionally.
        callback = this;
        StoragePaths.permissionGranted = false;
        permissionHelper = new PermissionHelper(mContext);
        imMessages = new ArrayList<>();
        // The username extra is both the initial toolbar title and a constructor argument of the
        // adapter.
        username = getIntent().getStringExtra("username");
        setToolBarTitle(username);
        inquiryNo = getIntent().getStringExtra("inquiryNo");
        memberNo = getIntent().getStringExtra("memberNo");
        doctorNo = getIntent().getStringExtra("doctorNo");
        imageUrl = getIntent().getStringExtra("img");
        url = getIntent().getStringExtra("url");
        audioIcon = (ImageView) findViewById(R.id.iv_audio);
        audioIcon.setOnClickListener(this);
        hintLayout = (LinearLayout) findViewById(R.id.ll_layout_hint);
        moreIcon = (ImageView) findViewById(R.id.tv_toolbar_right_img);
        inputEdit = (EditText) findViewById(R.id.et_appointment_chat_input);
        audioButton = (AudioRecorderButton) findViewById(R.id.btn_audio);
        refreshLayout = findViewById(R.id.refreshLayout);
        sendButton = (TextView) findViewById(R.id.tv_appointment_chat_send);
        questionSheetButton = (TextView) findViewById(R.id.send_question_sheet);
        imageButton = (TextView) findViewById(R.id.send_img);
        squareRootButton = (TextView) findViewById(R.id.send_square_root);
        zfButton = (TextView) findViewById(R.id.send_zf);
        recoverButton = (TextView) findViewById(R.id.send_recover);
        questionSheetButton.setOnClickListener(this);
        squareRootButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        zfButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        moreIcon.setImageResource(R.mipmap.icon_black_more);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        ClassicsHeader classicsHeader = new ClassicsHeader(mContext);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setEnableLoadMore(false);
        // Pulling down loads an older HTTP page.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadChatHistory();
                // finishRefresh is called immediately, without waiting for the HTTP response.
                refreshLayout.finishRefresh();
            }
        });

        chatRecycler = findViewById(R.id.rcy_chat_list);

        // The layout manager is set to stack from the top, so showing the newest message relies on
        // the explicit scrollToPosition calls elsewhere.
        layoutManager = new MyLinearLayoutManager(mContext);
        //布局对齐方式，从上往下，从下往上
        layoutManager.setStackFromEnd(false);
        chatRecycler.setLayoutManager(layoutManager);
        messages = new ArrayList<>();
        // Falls back to the doctor number held by MainActivity when the intent did not carry one.
        if (doctorNo == null && MainActivity.doctorInfo != null) {
            doctorNo = MainActivity.doctorInfo.getDoctorNo();
        }
        // Keyboard events are watched for the whole activity.
        new SoftKeyboardListener(AppointmentChatActivity.this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean keyboardShow, int height) {
                if (keyboardShow) {
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    // When the keyboard opens, the list scrolls to its last item so the latest
                    // message stays above the keyboard.
                    chatRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }
        });
        // The adapter receives the messages and imMessages lists themselves, so later in-place
        // changes to either list reach it on notify.
        messageAdapter = new MessageAdapter(mContext, messages, imMessages, doctorNo, username, imageUrl);
        chatRecycler.setAdapter(messageAdapter);
        chatRecycler.setItemAnimator(new DefaultItemAnimator());
        // This second call replaces the DefaultItemAnimator set on the line before, so items
        // change without animation.
        chatRecycler.setItemAnimator(null);
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the scroll-state callback records the last visible position; onScrolled
                // does nothing beyond calling super.
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取最后一个可见的item position
                    lastVisiblePosition = linearManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });


        sendButton.setOnClickListener(this);

        // On a text or custom message from memberNo, clears messages, reloads the newest IM page
        // and marks the conversation read. Messages from other senders are ignored.
        msgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);
                if (sender.getUserID().equals(memberNo)) {
                    if (messages != null && messages.size() > 0) {
                        // The rows are cleared before reloading, so loadLatestMessages prepends
                        // into an empty list.
                        messages.clear();
                    }
                    loadLatestMessages();
                    markAsRead();
                }
            }

            @Override
            public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                super.onRecvC2CCustomMessage(msgID, sender, customData);
                if (sender.getUserID().equals(memberNo)) {
                    if (messages != null && messages.size() > 0) {
                        messages.clear();
                    }
                    loadLatestMessages();
                    markAsRead();
                }
            }
        };
        // Registered globally with the IM SDK; onDestroy removes it, otherwise it would keep
        // firing after the screen closes.
        V2TIMManager.getInstance().addSimpleMsgListener(msgListener);
        // Clears the unread state as soon as the chat opens.
        markAsRead();
        messageAdapter.setListener(new MessageAdapter.MessageActionListener() {
            @Override
            public void onDetailClick(String recordNo, String tag) {
                // The tag is stored before the request because the response handler, not this
                // callback, chooses the screen to open.
                dosageFormTag = tag;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", recordNo);
                getDataFromServer("https://api.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void openIntent(Intent intent) {
                // Screens opened from message rows use request 1000; a result code of 200 triggers
                // a delayed refreshMessages.
                startActivityForResult(intent, 1000);
            }
        });

        // When a recording finishes, needRefresh is set, the duration is kept and the file is
        // uploaded. onUploadPicSuccess then sends it as VOICE, and any exception is only printed.
        audioButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishListener() {
            @Override
            public void onRecordFinished(float audioTime, String filePath) {
                needRefresh = true;
                try {
                    Logger.errorTagged("www", audioTime + "-------onFinish-----" + filePath);
                    audioDuration = audioTime;
                    // audioDuration must be set before this upload, because onUploadPicSuccess
                    // reads it when building the VOICE message.
                    uploadFile("https://api.example:8443/api/file/upload", new File(filePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Member profile request; its GetUserInFo response fills userBean. relativeId is added
        // only when the intent carries a non-empty one.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("relativeId"))) {
            params.put("relativeId", getIntent().getStringExtra("relativeId"));
        }
        getDataFromServer("https://api.example:8443/api/doctor/fans/info", params, GetUserInFo.class, true, null);

        // Hides the hint layout only when memberNo is longer than two characters and starts with
        // "ys". A memberNo of exactly "ys" keeps the hint visible.
        if (!TextUtils.isEmpty(memberNo) && memberNo.length() > 2) {
            if (memberNo.substring(0, 2).equals("ys")) {
                hintLayout.setVisibility(View.GONE);
            }
        }
        // With no IM user logged in, history can only be read after login2 succeeds. A login error
        // is ignored, so no history loads in that case.
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            ImSdkHelper.login2(StoragePaths.pendingText, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    loadLatestMessages();
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        } else {
            loadLatestMessages();
        }
    }

    /**
     * Reads up to 20 IM messages before the current anchor, converts them to rows and prepends
     * them. If the SDK returns none, it falls back to the HTTP history endpoint with the same
     * parameters loadChatHistory builds.
     */
    private void loadLatestMessages() {
        lastMessage = null;
        // The anchor is the IM message the adapter returns for position 1, not position 0. It is
        // taken only when the adapter already has items; otherwise the newest page is requested.
        if (messageAdapter.getItemCount() > 0) {
            lastMessage = messageAdapter.getImMessage(1);
        }
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(memberNo, 20, lastMessage, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty or null page switches to the server's history endpoint; that response
                // is prepended through doGetDataSuccess.
                if (v2TIMMessages == null || v2TIMMessages.size() == 0) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    if (messages != null && messages.size() > 0) {
                        params.put("startId", messages.get(0).getId());
                        params.put("startDate", DateUtils.formatUnixSeconds(String.valueOf(messages.get(0).getCreateTime()), null));
                    } else {
                        params.put("startId", 0);
                    }
                    params.put("start", startOffset);
                    params.put("toNo", memberNo);
                    getDataFromServer("https://api.example:8443/api/chat/allMessage", params, AppointmentChatResponse.class, false, null);
                    return;
                }
                // Reversed into the oldest-first order of messages before being prepended.
                Collections.reverse(v2TIMMessages);
                tempMessages.clear();
                for (V2TIMMessage message : v2TIMMessages) {
                    // One IM message can yield two rows: a CHAT row from its text element and a
                    // row parsed from its custom element. A message with neither adds nothing to
                    // messages but is still prepended to imMessages.
                    String content = null;
                    // Custom element bytes are turned into a String with the platform default
                    // charset and read as JSON further down.
                    if (message.getCustomElem() != null) {
                        content = new String(message.getCustomElem().getData());
                    }
                    // Text elements become CHAT rows stamped with the IM timestamp, formatted
                    // through DateUtils for display.
                    if (message.getTextElem() != null) {
                        AppointmentChatResponse.DataBean dataBean = new AppointmentChatResponse.DataBean();
                        dataBean.setFromNo(message.getSender());
                        dataBean.setType("CHAT");
                        dataBean.setMessage(message.getTextElem().getText());
                        dataBean.setCreateTime(message.getTimestamp());
                        dataBean.setCreateTimeStr(DateUtils.formatUnixSeconds(message.getTimestamp() + "", null));
                        tempMessages.add(dataBean);
                    }
                    // Only non-empty custom payloads are parsed.
                    if (TextUtils.isEmpty(content)) {
                        continue;
                    }
                    // The JSON payload supplies the row's type and content; the IM message then
                    // overrides its time and sender.
                    AppointmentChatResponse.DataBean dataBean = JsonUtils.fromJson(content, AppointmentChatResponse.DataBean.class);
                    dataBean.setCreateTime(message.getTimestamp());
                    dataBean.setSender(message.getSender());
                    tempMessages.add(dataBean);
                }
                // Both lists are prepended at index 0, so the new page sits above the rows already
                // shown.
                messages.addAll(0, tempMessages);
                imMessages.addAll(0, v2TIMMessages);
                // The adapter is handed the grown IM list again before REFRESH_DATA redraws and
                // scrolls.
                messageAdapter.setData(imMessages);
                messageHandler.sendEmptyMessage(REFRESH_DATA);
            }

            @Override
            public void onError(int code, String desc) {
                // An IM history error is shown as a toast, and nothing is loaded.
                ToastUtils2.showToast(desc);
            }
        });
    }

    private void refreshMessages() {
        // Reloads the newest 20 IM messages and rebuilds messages from their custom-element
        // payloads. It then checks whether the newest row is the one just sent and redraws, or
        // queries again.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(memberNo, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // Rows are rebuilt from scratch rather than merged, so older pages loaded earlier
                // are dropped from messages.
                messages.clear();
                // Reversed so the last element is the newest message, which the checks below
                // inspect.
                Collections.reverse(v2TIMMessages);
                for (V2TIMMessage message : v2TIMMessages) {
                    // Only custom elements are parsed into messages here; the face URL is copied
                    // as well for the adapter.
                    if (message.getCustomElem() != null) {
                        String content = new String(message.getCustomElem().getData());
                        if (!TextUtils.isEmpty(content)) {
                            AppointmentChatResponse.DataBean dataBean = JsonUtils.fromJson(content, AppointmentChatResponse.DataBean.class);
                            dataBean.setCreateTime(message.getTimestamp());
                            dataBean.setSender(message.getSender());
                            dataBean.setFaceUrl(message.getFaceUrl());
                            messages.add(dataBean);
                        }
                    }
                    if (message.getTextElem() != null) {
                        AppointmentChatResponse.DataBean dataBean = new AppointmentChatResponse.DataBean();
                        dataBean.setFromNo(message.getSender());
                        dataBean.setType("CHAT");
                        dataBean.setMessage(message.getTextElem().getText());
                        dataBean.setCreateTime(message.getTimestamp());
                        dataBean.setCreateTimeStr(DateUtils.formatUnixSeconds(message.getTimestamp() + "", null));
                        tempMessages.add(dataBean);
                    }
                }
                // For INQUIRY and CHAT rows the newest row's message text is compared with
                // lastSentContent; for VOICE and PICTURE rows its image path is compared. A
                // mismatch queries again immediately, and a match resets lastSentContent to "" and
                // redraws. For example, after sending "hello", a newest CHAT row of "hi" triggers
                // another query, while "hello" scrolls to the bottom.
                if (messages != null && messages.size() > 0) {
                    if ("INQUIRY".equals(messages.get(messages.size() - 1).getType()) || "CHAT".equals(messages.get(messages.size() - 1).getType())) {
                        if (lastSentContent != null && !lastSentContent.equals(messages.get(messages.size() - 1).getMessage())) {
                            refreshMessages();
                        } else {
                            lastSentContent = "";
                            messageHandler.sendEmptyMessage(NOTICE_NEW_ORDER);
                        }
                    } else if ("VOICE".equals(messages.get(messages.size() - 1).getType()) || "PICTURE".equals(messages.get(messages.size() - 1).getType())) {
                        if (lastSentContent != null && !lastSentContent.equals(messages.get(messages.size() - 1).getImage())) {
                            refreshMessages();
                        } else {
                            lastSentContent = "";
                            messageHandler.sendEmptyMessage(NOTICE_NEW_ORDER);
                        }
                    } else {
                        // Any other row type redraws without comparing.
                        messageHandler.sendEmptyMessage(NOTICE_NEW_ORDER);
                    }
                } else {
                    // With no custom-element rows in the page, it retries every second until at
                    // least one appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshMessages();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Logger.info("wwwwwwww", desc);
            }
        });
    }

    /**
     * Sends the uploaded file's server path as "image". A path containing ".aac" anywhere is sent
     * as VOICE, with the duration rounded as the message (for example, 2.4 seconds becomes 2); any
     * other path is sent as PICTURE.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicResponse) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("toNo", memberNo);
        params.put("image", upLoadPicResponse.getData());
        if (upLoadPicResponse.getData().lastIndexOf(".aac") != -1) {//true : 语音
            params.put("type", "VOICE");
            params.put("message", Math.round(audioDuration));
        } else {
            params.put("type", "PICTURE");//false: 图片
        }
        // The path becomes lastSentContent, so refreshMessages waits for a VOICE or PICTURE row
        // whose image equals it.
        lastSentContent = upLoadPicResponse.getData();
        getDataFromServer("https://api.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
    }

    /**
     * Every HTTP success arrives here and is routed by its response class. The send endpoint's
     * plain BaseResponse matches none of the subclasses, so it reaches the final branch that
     * honours needRefresh.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof AppointmentChatResponse) {
            AppointmentChatResponse appointmentChatResponse = (AppointmentChatResponse) response;
            if (appointmentChatResponse.getData() != null && appointmentChatResponse.getData().getRows() != null) {
                // An HTTP page is prepended, and startOffset grows by its size so the next request
                // asks for the following rows.
                messages.addAll(0, appointmentChatResponse.getData().getRows());
                startOffset += appointmentChatResponse.getData().getRows().size();
                // The scroll target is shifted by the page size to keep the same rows in view. For
                // example, lastVisiblePosition 4 with 10 new rows scrolls to 14.
                chatRecycler.scrollToPosition(lastVisiblePosition + appointmentChatResponse.getData().getRows().size());
            } else {
                // With no rows returned, the view stays at the current last visible position.
                chatRecycler.scrollToPosition(lastVisiblePosition);
            }
            messageAdapter.notifyDataSetChanged();
        } else if (response instanceof GetUserInFo) {
            GetUserInFo getUserInFo = (GetUserInFo) response;
            GetUserInFo.DataBean data = getUserInFo.getData();
            // A response without data leaves userBean null, which disables the prescription
            // button.
            if (data == null) {
                return;
            }
            // The profile is copied into a RowsBean, because UserInfActivity and the prescription
            // flow take that type.
            userBean = new UserListResponse.DataBean.RowsBean();
            userBean.setAgeMonth(data.getAgeMonth());
            userBean.setUnionId(data.getUnionId());
            userBean.setMemberNo(data.getMemberNo());
            userBean.setMemberName(data.getMemberName());
            userBean.setMobileNo(data.getMobileNo());
            userBean.setHeadPath(data.getHeadPath());
            userBean.setAlias(data.getAlias());
            userBean.setRelativeId(data.getRelativeId());
            // Only the exact value "FEMALE" maps to Sex.FEMALE; any other value, including null,
            // becomes MALE.
            if ("FEMALE".equals(data.getSex())) {
                userBean.setSex(Sex.FEMALE);
            } else {
                userBean.setSex(Sex.MALE);
            }
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse classicalOrderResponse = (ClassicalOrderResponse) response;
            ClassicalOrderResponse.DataBean data = classicalOrderResponse.getData();
            if (data != null) {
                // Opens the prescription detail with request 1001. On return, result 200 reloads
                // the newest IM page and RESULT_OK runs refreshMessages.
                Intent intent = new Intent();
                //判断是不是GF,只有是GF的才去专属跳转页面.其他的都去原来的方剂页面
                if ("GF".equals(dosageFormTag)) {
                    intent.setClass(AppointmentChatActivity.this, OnlineProprietaryActivity.class);
                } else {
                    intent.setClass(AppointmentChatActivity.this, OnlineAppointPreviewActivity.class);
                    // Outside the GF path, an order whose pay status is not "completepay" opens
                    // with the "change" extra.
                    if (!"completepay".equals(data.getPayStatus())) {
                        intent.putExtra("change", "change");
                    }
                }
                intent.putExtra("dataBean", data);
                AppointmentChatActivity.this.startActivityForResult(intent, 1001);
            }
        } else if (response instanceof RecoverTypeResonpse) {
            RecoverTypeResonpse response1 = (RecoverTypeResonpse) response;
            // Categories are rebuilt in place. Only index 0 is marked selected and has its
            // contents requested, so an empty response requests no contents and the dialog does
            // not open.
            tabooTypes.clear();
            if (response1 != null && response1.getData() != null && response1.getData().size() > 0) {
                for (int i = 0; i < response1.getData().size(); i++) {
                    if (i == 0) {
                        tabooTypes.add(new TabooBean(response1.getData().get(i).getName(), true, response1.getData().get(i).getKindId()));
                        loadTabooContents(response1.getData().get(i).getKindId());
                    } else {
                        tabooTypes.add(new TabooBean(response1.getData().get(i).getName(), false, response1.getData().get(i).getKindId()));
                    }
                }
            }
        } else if (response instanceof RecoverContentResponse) {
            RecoverContentResponse response2 = (RecoverContentResponse) response;
            // Contents are refilled in place, so the list the dialog already holds sees the new
            // items. The dialog is notified whether or not anything came back.
            tabooContents.clear();
            if (response2 != null && response2.getData() != null && response2.getData().size() > 0) {
                for (RecoverContentResponse.DataBean dataBean : response2.getData()) {
                    tabooContents.add(dataBean.getContent());
                }
                if (tabooDialog != null) {
                    tabooDialog.notifyContentChanged();
                }
            } else {
                if (tabooDialog != null) {
                    tabooDialog.notifyContentChanged();
                }
            }
            // The keyboard is hidden so it does not sit over the dialog.
            KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
            // The dialog is created once, sized from the display height, and reused; every
            // contents response, including those from tab clicks, calls show again.
            if (tabooDialog == null) {
                tabooDialog = new TabooDialog(AppointmentChatActivity.this, MedicineUtils.getDisplayHeight(AppointmentChatActivity.this), tabooTypes, tabooContents);
            }
            tabooDialog.show();
            // The listener is set again on each contents response; each call replaces the previous
            // listener.
            tabooDialog.setOnTabooActionListener(new TabooDialog.TabooActionListener() {
                @Override
                public void onTitleClick(int position) {
                    // A tab click requests that category's contents, which comes back through this
                    // same branch.
                    loadTabooContents(tabooTypes.get(position).getKindId());
                }

                @Override
                public void onContentClick(String content) {//点击回复忌口
                    // The chosen reply is placed in the input and the cursor moved to its end.
                    // Nothing is sent until the user presses send.
                    selectedTaboo = content;
                    inputEdit.setText(selectedTaboo);
                    KeyboardUtils.showKeyboard(inputEdit, mContext);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.setFocusable(true);
                    inputEdit.setSelection(selectedTaboo.length());
                    inputEdit.requestFocus();
                    tabooDialog.dismiss();
                }
            });

        } else {
            if (needRefresh) {
                // The flag is reset before refreshing, so only one refresh follows each send.
                needRefresh = false;
                refreshMessages();
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorText) {
        super.doGetErrorData(errorText);
        ToastUtils2.showToast(errorText);
    }

    /**
     * Routes child-screen results by request code: 1 inquiry form, 188 picture picker, 1000
     * message-row screens, 10000 ZF share, 11111 profile, 1001 prescription detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inquiry form result is sent as an INQUIRY message, using the form's "id" extra as
        // templateId (0 if missing) and its "message" extra as the text.
        if (requestCode == 1 && null != data) {
            needRefresh = true;
            HttpParams param = new HttpParams();
            // A pending inquiry id left in QueryUserQuestionSheetDetailsActivity's static fields
            // is attached once. It is then cleared to "", and the refreshInquiry flag is set.
            if (!QueryUserQuestionSheetDetailsActivity.pendingInquiryId.equals("")) {
                param.put("inquiryId", QueryUserQuestionSheetDetailsActivity.pendingInquiryId);
                QueryUserQuestionSheetDetailsActivity.pendingInquiryId = "";
                QueryUserQuestionSheetDetailsActivity.refreshInquiry = true;
            }
            param.put("toNo", memberNo);
            param.put("doctorNo", doctorNo);
            param.put("type", "INQUIRY");
            param.put("templateId", data.getIntExtra("id", 0));
            param.put("message", data.getStringExtra("message"));
            lastSentContent = data.getStringExtra("message");
            // lastSentContent is set just above to the form text, so refreshMessages waits for an
            // INQUIRY or CHAT row carrying it.
            getDataFromServer("https://api.example:8443/api/chat/sendMsg", param, BaseResponse.class, false, null);
        } else if (requestCode == 188) {
            // Only a confirmed pick is handled, and only the first selected item is used (the
            // picker runs in single-selection mode).
            if (resultCode == Activity.RESULT_OK) {
                needRefresh = true;
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                try {
                    // From Android Q on, the picked path is parsed as a content URI and resolved
                    // to a file path through the MediaStore DATA column; earlier versions use the
                    // path directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                        Cursor cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String imagePath = cursor.getString(columnIndex);
                        // The file is compressed before upload; onUploadPicSuccess then sends it
                        // as a PICTURE.
                        File uploadFile = new Compressor(mContext).compressToFile(new File(imagePath));
                        uploadFile("https://api.example:8443/api/file/upload", uploadFile);
                    } else {
                        File file = new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath()));
                        uploadFile("https://api.example:8443/api/file/upload", file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while resolving, compressing or uploading shows the toast
                    // "图片处理失败，请重新选择" (image processing failed, please choose again).
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        } else if (requestCode == 1000 && resultCode == 200) {
            // After a message-row screen returns 200, the list is refreshed after a one-second
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshMessages();
                }
            }, 1000);
        } else if (requestCode == 10000 && resultCode == 200) {
            // The chosen ZF entry is sent as a "ZF" message whose message is the "zfId" extra, or
            // 0 if it is missing.
            needRefresh = true;
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("toNo", memberNo);
            params.put("doctorNo", doctorNo);
            params.put("type", "ZF");
            params.put("message", data.getIntExtra("zfId", 0));
            getDataFromServer("https://api.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
        } else if (requestCode == 11111) {
            List<String> userIds = new ArrayList<>();
            userIds.add(memberNo);

            //调用 SDK 的接口
            V2TIMManager.getFriendshipManager().getFriendsInfo(userIds, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                    // Only the first result is read, matching the single ID in the request.
                    if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark())) {
                        setToolBarTitle(v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                    } else if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName())) {
                        setToolBarTitle(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                    } else {
                        setToolBarTitle(v2TIMFriendInfoResults.get(0).getFriendInfo().getUserID());
                    }
                }

                @Override
                public void onError(int code, String desc) {

                }
            });

        } else if (requestCode == 1001 && resultCode == 200) {
            //重新拉取最新聊天记录
            loadLatestMessages();
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Request 1001 with RESULT_OK (-1) rebuilds from the newest IM page; the 200 result
            // handled just above reloads the newest page instead.
            refreshMessages();
        }
    }

    /**
     * Stops voice playback through the static callback, then dispatches on the clicked view.
     */
    @Override
    public void onClick(View v) {
        callback.invoke();
        switch (v.getId()) {
            case R.id.tv_appointment_chat_send:
                // The text is trimmed, so input made only of spaces counts as empty and shows
                // "不能发送空白消息" (cannot send a blank message).
                String content = inputEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtils2.showToast("不能发送空白消息");
                    return;
                }
                // The input is cleared and needRefresh is set before the request, so the send
                // response triggers refreshMessages.
                inputEdit.setText("");
                needRefresh = true;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("toNo", memberNo);
                params.put("doctorNo", doctorNo);
                params.put("type", "CHAT");
                params.put("message", content);
                // Stored so refreshMessages can tell when the sent text has shown up as the newest
                // CHAT row.
                lastSentContent = content;
                // All three branches post the same CHAT request to the send endpoint.
                if (!"".equals(url) && null != url) {
                    if ("2".equals(url)) {
                        getDataFromServer("https://api.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
                    } else {
                        getDataFromServer("https://api.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
                    }
                } else {
                    getDataFromServer("https://api.example:8443/api/chat/sendMsg", params, BaseResponse.class, false, null);
                }
                break;
            case R.id.send_question_sheet:
                Intent intent = new Intent(mContext, InterrogationControlActivity.class);
                intent.putExtra("showType", "im");
                intent.putExtra("send", "问诊单");
                // The inquiry form returns with request 1, which onActivityResult sends as an
                // INQUIRY message.
                startActivityForResult(intent, 1);
                break;
            case R.id.send_square_root:
                try {
                    Intent createIntent = new Intent(mContext, SelectiveDosageActivity.class);
                    // With no member profile loaded yet, the click does nothing.
                    if (userBean == null) {
                        return;
                    }
                    // Builds the patient record for the dosage screen from userBean, with the
                    // fixed source marker "saoyisao".
                    PatientInfEntity entity = new PatientInfEntity(userBean.getMobileNo(), userBean.getMemberName(), userBean.getSex(), userBean.getMemberNo(), "saoyisao", userBean.getAgeMonth());
                    entity.setUnionId(userBean.getUnionId());
                    entity.setIsSet(userBean.getIsSet());
                    createIntent.putExtra("entity", entity);
                    createIntent.putExtra("memberNo", memberNo);
                    createIntent.putExtra("isShowLocal", "old");
                    createIntent.putExtra("tag", "tag");
                    startActivityForResult(createIntent, 200);
                } catch (Exception e) {
                    // Any exception while building the intent opens OpenPrescriptionSecActivity
                    // instead.
                    startActivity(new Intent(AppointmentChatActivity.this, OpenPrescriptionSecActivity.class));
                }
                break;
            case R.id.send_img:
                // Opens the camera or album choice; the picked image returns with request 188.
                showChoosePicDialog();
                break;
            case R.id.send_zf:
                Intent fangji = new Intent();
                fangji.putExtra("chatType", "share");
                fangji.setClass(mContext, SpecialDiseaseActivity.class);
                // The special-disease screen is opened in share mode, and its result comes back as
                // request 10000.
                startActivityForResult(fangji, 10000);
                break;
            case R.id.send_recover:
                KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                // The keyboard is hidden before loading categories, since the response opens the
                // dialog.
                loadTabooTypes();
                break;
            case R.id.iv_audio:
                // Without the microphone permission, the input mode stays as it is.
                if (!checkRecordPermission()) {
                    return;
                }
                // Entering audio mode hides the text input and keyboard, shows the record button
                // and swaps the icon to a keyboard. The send button is made INVISIBLE rather than
                // GONE, so its space is kept.
                if (!audioMode) {
                    audioMode = true;
                    inputEdit.setVisibility(View.GONE);
                    audioButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
                    audioIcon.setImageResource(R.mipmap.icon_chat_jianpan);
                } else {
                    // Leaving audio mode restores the text input and the send button and hides the
                    // record button.
                    audioMode = false;
                    inputEdit.setVisibility(View.VISIBLE);
                    audioButton.setVisibility(View.GONE);
                    audioIcon.setImageResource(R.mipmap.icon_audio);
                    sendButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops audio, unregisters the IM listener, and tears down the connectivity receiver if one is
     * set. It then removes the stored push record for inquiryNo.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.stop();
        V2TIMManager.getInstance().removeSimpleMsgListener(msgListener);
        // Unregistering and broadcasting the connectivity action share one try block, so a failure
        // in either is silently ignored.
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
                Intent intent = new Intent();
                intent.setAction("com.misarel.android.CONNECTIVITY_CHANGE");
                sendBroadcast(intent);
            } catch (Exception ignored) {
            }
        }
        // Without an inquiryNo, neither the keyboard nor the push store is touched.
        if (inquiryNo == null) {
            return;
        }
        KeyboardUtils.hideKeyboardFromView(inputEdit, mContext);
        // The stored push entry is deleted only when one exists for this inquiryNo.
        if (PushInfoUtils.findByData(mContext, inquiryNo) != null) {
            PushInfoUtils.deleteByData(mContext, inquiryNo);
        }
    }

    /**
     * All permission results go to permissionHelper, and super is not called, which is why
     * MissingSuperCall is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 扔给 PermissionHelper 的处理方法中
        permissionHelper.handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * 停止语音播放
     */
    @Override
    public void invoke() {
        messageAdapter.stopVoice();
    }

    /**
     * Opens the camera for one image through the picker, with the picker's own compression turned
     * off. The result comes back as request 188 and is compressed before upload.
     */
    @Override
    protected void showChooseCameraDialog() {
        PictureSelector.create(AppointmentChatActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)
                .isDragFrame(true)//是否可拖动裁剪框
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * Opens the album in single-image mode with four columns. It shares request code 188 with the
     * camera, so both return through the same upload path.
     */
    @Override
    protected void showChoosephotoDialog() {
        PictureSelector.create(AppointmentChatActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(false)
                .enableCrop(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectedMedia)
                .isDragFrame(false)
                .cropWH(1000, 800)
                .scaleEnabled(false)
                .forResult(188);
    }
}
