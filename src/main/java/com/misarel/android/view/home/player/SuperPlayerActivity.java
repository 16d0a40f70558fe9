/*
 * Plays one course period's video in a SuperPlayerView, with an intro tab and a comment tab below
 * it, sharing actions and play-time reporting. initView wires the buttons and calls
 * loadPeriodData. The response goes to doGetDataSuccess, which stores the static periodData and
 * builds the tab pager. The fragments then drive the player through public methods such as
 * playVideo and the show* hint screens, and the player reports back through the
 * OnSuperPlayerViewCallback methods. The exit paths enable purchaseCheckEnabled, set finishOnExit
 * and call checkFreeAndReport; the play-time response then reaches doGetDataSuccess, which
 * finishes the activity. Most methods read periodData, so they assume the period response has
 * already arrived.
 */
package com.misarel.android.view.home.player;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.CollegeShare;
import com.misarel.android.common.okhttp.response.player.GetByPeriodNo;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.ClickUtil;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.dialog.ShareDialog;
import com.misarel.android.view.home.player.download.CollegeDownLoadActivity;
import com.misarel.android.view.home.player.fragment.CommentFragment;
import com.misarel.android.view.home.player.fragment.CourseIntroFragment;
import com.lzy.okgo.model.HttpParams;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerVideoId;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;
import java.util.List;

public class SuperPlayerActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Static and public, so other classes can read it. It stays null until the first GetByPeriodNo
     * response, and every show* method and the download button read the cover URL or course fields
     * from it.
     */
    public static GetByPeriodNo.DataBean periodData;
    private SuperPlayerView player;
    private ViewPager viewPager;

    private CommentFragment commentFragment;

    private List<Fragment> fragments;
    private Toolbar toolbar;
    private LinearLayout contentFrame;
    private FrameLayout tabContainer;
    private TabLayout tabLayout;
    /**
     * Set and cleared only by onStartFullScreenPlay and onStopFullScreenPlay. onKeyDown reads it
     * to decide whether a key leaves full screen or leaves the activity.
     */
    private boolean fullScreen = false;

    private ImageView downloadButton;
    /**
     * Set only on exit paths. When a later response is neither GetByPeriodNo nor CollegeShare,
     * which is how the play-time report arrives, doGetDataSuccess finishes the activity.
     */
    private boolean finishOnExit = false;
    private IWXAPI wxApi;
    private byte[] thumbnail;
    /**
     * shareChannel holds the channel label chosen in the share dialog. It is read when the
     * CollegeShare response arrives, to choose between copying to the clipboard and a WeChat
     * timeline or session share.
     */
    private String shareChannel, courseNo, periodNo;
    private CourseIntroFragment catalogFragment;
    /**
     * Start offset passed to playVideo. onPlay applies it once.
     */
    private int seekPosition;
    /**
     * True while only a trial or preview may be watched. onEnd clears it when either purchase flag
     * is "common", and checkFreeAndReport skips the fee check while it is set.
     */
    private boolean trialOnly;
    /**
     * Static gate for checkFreeAndReport, so its value carries over to later instances. The first
     * onSaveInstanceState only sets it, and the exit paths set it before reporting.
     */
    public static boolean purchaseCheckEnabled;
    /**
     * Cleared by the intro page before it opens the payment screen.
     */
    public static boolean canResume = true;
    /**
     * Set once by showNotWifiHint and never cleared in this class, so the lock-icon listener
     * always acts after that.
     */
    private boolean notWifi = false;
    private ImageView coverImage;
    private ImageView lockIcon;
    private RelativeLayout hintLayout;
    private TextView hintText;
    /**
     * Total length from the last updateProgress call. isWatchedEnough divides by it.
     */
    private float duration;
    /**
     * True means no seek is wanted. playVideo clears it, and onPlay seeks and sets it back. It
     * starts true, so an onPlay before any playVideo never seeks.
     */
    private boolean seekPending = true;

    /**
     * Watched fraction from the last updateProgress call, for example 30 of 120 gives 0.25.
     */
    private float progressRatio = 0f;

    /**
     * 生成唯一的请求事务id
     */
    private String createTransactionId(String flag) {
        // Ids are the flag followed by the current millisecond count, or the bare count when the
        // flag is null. Two calls in the same millisecond with the same flag return the same id.
        if (flag == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return flag + System.currentTimeMillis();
        }
    }

    /**
     * 系统默认屏幕亮度值 屏幕亮度值范围（0-255）
     */
    private int getScreenBrightness() {
        // Stays 0 when the setting is missing. setScreenBrightness then raises 0 to 1.
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    private void checkFreeAndReport() {
        // Does nothing until purchaseCheckEnabled is set.
        if (!purchaseCheckEnabled)
            return;
        // A trial skips the fee check and only reports play time.
        if (trialOnly) {
            reportPlayTime();
            return;
        }
        try {
            // Users whose internal role is "common" are judged by the internal fee, everyone else
            // by the normal fee. A zero fee marks the period as purchased ("common"), and onEnd
            // reads that mark to lift the trial.
            if (periodData.getInteriorRole() != null && periodData.getInteriorRole().equals("common")) {
                if (periodData.getInteriorFee() == 0) {
                    periodData.setIsPurchase("common");
                }
            } else {
                if (periodData.getFee() == 0) {
                    periodData.setIsPurchase("common");
                }
            }
        } catch (Exception ignore) {
        }
        // Runs even when the fee check above threw, for example on a null periodData, because the
        // exception is swallowed.
        reportPlayTime();
    }

    private void reportPlayTime() {
        HttpParams params = new HttpParams();
        params.put("periodNo", periodNo);
        // Sends the player's current position. The reply arrives as a plain BaseResponse, so
        // doGetDataSuccess finishes the activity when finishOnExit is set.
        params.put("seconds", player.getTime());
        getDataFromServer("https://service.example:8443/api/college/period/playTime", params, BaseResponse.class, false, null);
    }

    private void shareWebpageToWeChat(String jumpUrl) {
        // A new IWXAPI is created on every share.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = jumpUrl;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = periodData.getPeriodName();
        wxMediaMessage.description = "这里是简介";
        wxMediaMessage.thumbData = thumbnail;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        // Only share type 2 sets this label, and it selects the timeline. Type 1 goes to a chat
        // session; type 3 (link) never reaches here because doGetDataSuccess copies it instead.
        if ("朋友圈".equals(shareChannel)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = wxMediaMessage;
        wxApi.sendReq(req);
    }

    @Override
    protected void initView() {
        // Either extra may be null. periodNo can later be replaced through setPeriodNo.
        periodNo = getIntent().getStringExtra("periodNo");
        courseNo = getIntent().getStringExtra("courseNo");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentFrame = (LinearLayout) findViewById(R.id.llFrame);
        tabContainer = (FrameLayout) findViewById(R.id.fl_tab);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        coverImage = (ImageView) findViewById(R.id.superplayer_bac);
        hintLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        hintText = (TextView) findViewById(R.id.type_textView);
        lockIcon = (ImageView) findViewById(R.id.type);
        downloadButton = (ImageView) findViewById(R.id.course_download);
        // The click needs periodData loaded. The second "courseNo" extra replaces the first, so
        // the value from periodData is the one sent.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CollegeDownLoadActivity.class);
                intent.putExtra("courseNo", courseNo);
                intent.putExtra("courseName", periodData.getCourseName());
                intent.putExtra("courseScreenUrl", periodData.getCourseScreenUrl());
                intent.putExtra("courseNo", periodData.getCourseNo());
                intent.putExtra("periodNo", periodNo);
                intent.putExtra("instituteName", periodData.getInstituteName());
                startActivity(intent);
            }
        });
        player = (SuperPlayerView) findViewById(R.id.superVodPlayerView);
        // Copies the system brightness into this window's brightness.
        int sb = getScreenBrightness();
        setScreenBrightness(sb);
        player.setPlayerViewCallback(this);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);

        TXLiveBase.setAppID("YOUR_TENCENT_APP_ID");

        findViewById(R.id.course_sharing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is a friend share, 2 the timeline and 3 a link. Type 0 and unknown types
                // fall through the default label, leaving shareChannel and the "type" parameter
                // unchanged, and the share request is still sent.
                Dialog shareDialog = new ShareDialog(mContext, SuperPlayerActivity.this, "", new ShareDialog.OnShareTypeListener() {
                    @Override
                    public void onShareType(int type) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("no", periodNo);
                        switch (type) {
                            default:
                            case 0:
                                break;
                            case 3:
                                shareChannel = "链接";
                                httpParams.put("type", "text");
                                break;
                            case 2:
                                shareChannel = "朋友圈";
                                httpParams.put("type", "wechat");
                                break;
                            case 1:
                                shareChannel = "好友";
                                httpParams.put("type", "wechat");
                                break;
                        }
                        getDataFromServer("https://service.example:8443/api/college/period/share", httpParams, CollegeShare.class, false, null);
                    }
                });
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.show();
            }
        });
        // Starts the period request. The tabs are only built when its response arrives.
        loadPeriodData();
    }

    private void loadPeriodData() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("periodNo", periodNo);
        getDataFromServer("https://service.example:8443/api/college/period/getByPeriodNo", httpParams, GetByPeriodNo.class, false, null);
    }

    /**
     * 设置屏幕亮度
     */
    public void setScreenBrightness(int paramInt) {
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        float f = -1f;
        // -1 clears the window override, so the system brightness applies again.
        if (paramInt == -1) {
            f = -1f;
            localLayoutParams.screenBrightness = f;
        } else {
            // Values of 0 or less become 1, so the window is never forced fully dark. For example
            // 128 becomes 128 / 255 ≈ 0.502.
            if (paramInt <= 0) {
                paramInt = 1;
            }
            f = paramInt / 255.0F;
            localLayoutParams.screenBrightness = f;
        }
        localWindow.setAttributes(localLayoutParams);
    }

    @Override
    public void onClickFloatCloseBtn() {
        //点击浮窗关闭按钮
        player.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        handleSmallReturn();
    }

    @Override
    public void onStartFloatWindowPlay() {
        //点击悬浮按钮拉起悬浮窗播放
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In floating-window mode (3) the player is released but not reset, so the float's state
        // is left alone.
        player.release();
        // 3: 悬浮窗播放模式
        if (player.getPlayMode() != 3) {
            player.resetPlayer();
        }
    }

    /**
     * True when either the reported ratio or the player's own position reaches half. For example,
     * a ratio of 0.3 with a position of 60 out of 100 gives 0.6, so it returns true. Because
     * duration is a float, a zero duration yields Infinity for a positive position (true) or NaN
     * for 0 (false).
     */
    public boolean isWatchedEnough() {
        if (progressRatio >= 0.5)
            return true;
        if (player.getTime() / duration >= 0.5)
            return true;
        return false;
    }

    public String getPeriodNo() {
        return periodNo;
    }

    public void toggleTabContainer() {
        if (tabContainer.getVisibility() == View.VISIBLE) {
            tabContainer.setVisibility(View.GONE);
        } else {
            tabContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the player with the period cover, a lock icon and a "not enrolled" message.
     */
    public void showUnregisteredLock() {
        coverImage.setVisibility(View.VISIBLE);
        Glide.with(BaseApplication.getAppContext()).load(ApiUrls.imageBaseUrl.concat(periodData.getScreenUrl())).into(coverImage);
        player.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(R.mipmap.play_lock);
        hintText.setText("未报名课程，不可观看");
    }

    public void showAdvertisement() {
        // Marks the period as trial-only, then shows the cover with a preview message and no lock.
        trialOnly = true;
        hintLayout.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
        hintText.setText("当前为预告片,请等待更新");
        coverImage.setVisibility(View.VISIBLE);
        Glide.with(BaseApplication.getAppContext()).load(ApiUrls.imageBaseUrl.concat(periodData.getScreenUrl())).into(coverImage);
    }

    public void showNotWifiHint() {
        notWifi = true;
        // The listener is replaced on each call. A tap asks the intro fragment, which is always at
        // index 0, to sign up for the period.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notWifi) {
                    ((CourseIntroFragment) fragments.get(0)).signPeriod();
                }
            }
        });
        lockIcon.setVisibility(View.VISIBLE);
        lockIcon.setImageResource(R.mipmap.not_wifi);
        hintLayout.setVisibility(View.VISIBLE);
        player.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        Glide.with(BaseApplication.getAppContext()).load(ApiUrls.imageBaseUrl.concat(periodData.getScreenUrl())).into(coverImage);
    }

    /**
     * 正在播放时暂停播放
     */
    public boolean pausePlayerIfPlaying() {
        // 1: 播放中, 2: 暂停
        if (player.getPlayState() == 1) {
            // Calls the activity's onPause, which pauses the player unless it is floating, then
            // records state 2 (paused). Returns whether anything was playing.
            onPause();
            player.updatePlayState(2);
            return true;
        } else {
            return false;
        }
    }

    public void playVideo(String fileId, String psign, String screenUrl, boolean trial, int position) {
        // The cover stays in front of the hidden player until onPlay reveals it.
        hintLayout.setVisibility(View.GONE);
        Glide.with(BaseApplication.getAppContext()).load(ApiUrls.imageBaseUrl.concat(screenUrl)).into(coverImage);
        coverImage.setVisibility(View.VISIBLE);
        player.setVisibility(View.GONE);
        // Arms the one-time seek in onPlay.
        seekPending = false;
        // Without a network, the hint is shown and the method returns before any model is built.
        // trialOnly and seekPosition then keep their earlier values.
        if (ClickUtil.isNetworkUnavailable()) {
            hintLayout.setVisibility(View.VISIBLE);
            lockIcon.setVisibility(View.GONE);
            hintText.setText("无网络连接，不可播放");
            return;
        }
        //点播参数
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 1258385767; // 配置 AppId
        SuperPlayerVideoId videoId = new SuperPlayerVideoId();
        model.videoId = videoId;
        videoId.fileId = fileId; //平台中对应视频资源的Id
        videoId.pSign = psign;
        // The model URL is built from the same image base and screen URL as the cover.
        model.url = ApiUrls.imageBaseUrl.concat(screenUrl);
        player.playWithModel(model);
        trialOnly = trial;
        seekPosition = position;
    }

    public void resetPlayer() {
        player.resetPlayer();
    }

    public void showTrialEnded() {
        coverImage.setVisibility(View.VISIBLE);
        Glide.with(BaseApplication.getAppContext()).load(ApiUrls.imageBaseUrl.concat(periodData.getScreenUrl())).into(coverImage);
        player.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        lockIcon.setVisibility(View.GONE);
        // Shows a two-line HTML message with the sign-up words in a colored font.
        hintText.setText(Html.fromHtml("该课时试看结束" + "<br/><br/>" + "点击下方" + "<font color=" + "\"#1677FF\"" + ">立即报名</font>进行完整课时学习"));
    }

    public void updateProgress(int i, float duration) {
        // A zero duration gives Infinity or NaN here; see isWatchedEnough.
        progressRatio = i / duration;
        this.duration = duration;
    }

    public void setPeriodNo(String periodNo) {
        this.periodNo = periodNo;
    }

    private void handleSmallReturn() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Floating mode (3) keeps playing while the activity is in the background.
        if (player.getPlayMode() != 3) {
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 2: 全屏播放模式
            if (player.getPlayMode() == 2) {
                final View decorView = getWindow().getDecorView();
                if (decorView == null) {
                    return;
                }
                int currentVersion = Build.VERSION.SDK_INT;
                // From Honeycomb up to KitKat, View.GONE's value is passed as the visibility
                // flags. On KitKat and later, sticky immersive mode hides both bars.
                if (currentVersion > Build.VERSION_CODES.HONEYCOMB && currentVersion < Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.GONE);
                } else if (currentVersion >= Build.VERSION_CODES.KITKAT) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pauses playback before the state is saved.
        pausePlayerIfPlaying();
        // The first save in the process only enables the check, because the flag is static. Later
        // saves report play time.
        if (!purchaseCheckEnabled) {
            purchaseCheckEnabled = true;
            return;
        }
        checkFreeAndReport();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 33 with both storage permissions granted reloads the period data.
        if (requestCode == 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPeriodData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//用于权限请求返回
        super.onActivityResult(requestCode, resultCode, data);
        // On Android R and later, returning from request 33 with all-files access granted reloads
        // the period data.
        if (requestCode == 33 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            loadPeriodData();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_super_player, R.string.title_mass_college);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Responses are told apart by their class. The period, share and play-time requests all
        // arrive here.
        if (response instanceof GetByPeriodNo) {
            periodData = ((GetByPeriodNo) response).getData();
            List<String> titles = new ArrayList<>();
            titles.add("简介");
            titles.add("评价");
            // Order matters: other methods cast index 0 to CourseIntroFragment and index 1 to
            // CommentFragment. Each period response rebuilds the fragments and adapter.
            fragments = new ArrayList<>();
            catalogFragment = CourseIntroFragment.newInstance(courseNo, periodNo);
            commentFragment = CommentFragment.newInstance(courseNo);
            fragments.add(catalogFragment);
            fragments.add(commentFragment);
            FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            viewPager.setAdapter(fragmentPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // A limit of 2 keeps both pages alive while the other is shown.
            viewPager.setOffscreenPageLimit(2);
            // Each period response adds another listener alongside any earlier ones.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Opening the comment tab clears and reloads its list, and any failure is
                    // ignored.
                    if (position == 1) {
                        try {
                            ((CommentFragment) fragments.get(1)).resetList();
                            ((CommentFragment) fragments.get(1)).loadComments();
                        } catch (Exception ignore) {
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            if (response instanceof CollegeShare) {
                // A link share copies the returned text to the clipboard and also saves it under
                // "clipboard_local". Any other channel shares the returned URL to WeChat.
                if ("链接".equals(shareChannel)) {
                    ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(ClipData.newPlainText("Label", ((CollegeShare) response).getData().getContent()));
                    PreferenceHelper.putPreference(mContext, "clipboard_local", ((CollegeShare) response).getData().getContent());
                    ToastUtils2.showToast("复制成功，快去粘贴吧");
                } else {
                    shareWebpageToWeChat(((CollegeShare) response).getData().getUrl());
                }
            } else if (finishOnExit) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys keep their normal handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
            default: {
                // Every other key, not only Back, is treated as an exit request.
                purchaseCheckEnabled = true;
                if (fullScreen) {
                    // 1: 窗口播放模式
                    player.requestPlayMode(1);
                    return false;
                } else {
                    // The activity finishes when the play-time response arrives, after super has
                    // handled the key.
                    finishOnExit = true;
                    checkFreeAndReport();
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
    }

    @Override
    protected void titleBackHandle() {
        purchaseCheckEnabled = true;
        finishOnExit = true;
        // Finishes first, then reports the player position, with finishOnExit already set.
        finish();
        checkFreeAndReport();
    }

    /**
     * 播放结束事件
     */
    @Override
    public void onEnd() {
        // Either the course or the period being marked "common" ends trial mode.
        if (periodData.getCourseIsPurchase() != null && periodData.getCourseIsPurchase().equals("common")) {
            trialOnly = false;
        }
        if (periodData.getIsPurchase() != null && periodData.getIsPurchase().equals("common")) {
            trialOnly = false;
        }
        // A trial that reaches its end is locked behind the trial-ended screen and the player is
        // closed. Otherwise the intro fragment is told to unlock playback.
        if (trialOnly) {
            ToastUtils2.showToast("试看时间已结束，请您购买");
            showTrialEnded();
            player.closeAll();
        } else {
            ((CourseIntroFragment) fragments.get(0)).unlockPlayback();
        }
    }

    /**
     * 非全屏播放开始事件
     */
    @Override
    public void onPlay() {
        // Reveals the player that playVideo left hidden behind the cover.
        hintLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        player.setVisibility(View.VISIBLE);
        // Seeks once per playVideo call, and only for a nonzero offset. For example,
        // playVideo(..., 90) clears seekPending; the first onPlay seeks to 90 and sets it back; a
        // later onPlay, such as after a resume, does not seek.
        if (seekPending || seekPosition == 0) {
            return;
        }
        seekPending = true;
        player.seekTo(seekPosition);
    }

    /**
     * 开始全屏播放事件
     */
    @Override
    public void onStartFullScreenPlay() {
        // Hides the toolbar and the content frame so the player fills the screen.
        fullScreen = true;
        toolbar.setVisibility(View.GONE);
        contentFrame.setVisibility(View.GONE);
    }

    /**
     * 结束全屏播放事件
     */
    @Override
    public void onStopFullScreenPlay() {
        // Restores the views hidden by onStartFullScreenPlay.
        fullScreen = false;
        toolbar.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.VISIBLE);
    }
}
