/*
 * Runs a capture screen with three modes, chosen by the "type" intent extra: "1" collects a front
 * and a side photo, "2" records up to 60 seconds of voice, and "3" edits a title and text with
 * server-side AI help before the final submission. Photos and recordings go through the inherited
 * uploadImgFile, and onUploadSuccess turns a returned URL into saved state or a follow-up request;
 * every server reply lands in doGetDataSuccess, which dispatches on the response class. Results
 * persist in preferences under two key sets, chosen by whether the "template" extra is present,
 * and the screen reports back with result code 200. During recording, a pooled worker loop shares
 * countdown, isRecording and recordSession with the main-thread handler.
 */
package com.misarel.android.view.home.numberdoctor;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseSpecialUploadFileActivity;
import com.misarel.android.common.bean.ContentResponse;
import com.misarel.android.common.bean.SoundResponse;
import com.misarel.android.common.bean.VideoContentResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.AudioRecorder;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.widget.RecordView;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import id.zelory.compressor.Compressor;

/**
 * One listener handles every button and branches on view id. The activity is also the recorder's
 * start listener, so the countdown loop begins only from onStarted.
 */
public class DownContentActivity extends BaseSpecialUploadFileActivity implements View.OnClickListener, AudioRecorder.RecordStartListener {

    private TextView tvDetail, tvHintContent, tvCommitAi, tvCommitLast, tvAudioReset, tvCommitPrescription, iv_over_audio;
    private EditText tvAiContent, etKeywordHint, etAddTitle;
    private LinearLayout llLayoutZiWen, llLayoutSelect;
    private LinearLayout llLayoutPhoto, llLayoutRecord, llLayoutWen;
    private TextView tvWen, tvYi, tvToolbarTitle;
    private TextView tvToolbarRight, tvAudioTime, tvIndexYi, tvIndexWen;
    private TextView tvAudioStart, tvAudioEnd;

    private RelativeLayout rlLayoutWen, rlLayoutAi, rlLayoutAudio;

    private ImageView ivCardZ, ivCardF, iv_del_z, iv_del_f;

    private View voice_left_anim;

    private AnimationDrawable animation;

    private RecordView recordView;

    private String aiTitle, aiContent;

    private ExecutorService mThreadPool;

    private PermissionHelper permissionHelper;

    /**
     * Requested together by getCameraPermissions; the grant callback is what opens the photo
     * chooser.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Written on the main thread and read by the counting loop on a pool thread, hence volatile.
     * Setting it false ends that loop within one 100 ms tick.
     */
    private volatile boolean isRecording = false;//录制状态

    /**
     * Incremented each time a counting loop is started; a loop from an earlier recording sees a
     * different value and exits.
     */
    private volatile int recordSession = 0;

    //创建音频录制的实例
    private AudioRecorder audioRecorder;

    /**
     * Seconds left in the current recording. startRecord resets it to 60 and the worker lowers it
     * by 0.1 each tick; the handler, the submit click and the time label all read it.
     */
    private float countdown = 60;

    /**
     * URL of the processed recording. It is filled from a restored preference in initView or from
     * the sound-processing reply, and it is the clip that iv_over_audio plays. It is written to
     * preferences only when the "确定" button is clicked.
     */
    private String audioUrl = "";
    /**
     * Passed as the preselection to the camera picker, and replaced by the picker's result list in
     * onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * The view currently showing the playback animation, or null. It is used to reset that view's
     * icon and to detect a second click that means stop.
     */
    private View lastView = null;
    /**
     * Created on the main thread while the activity is constructed. The counting loop posts
     * messages here, so the view updates below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent each tick while time remains; refreshes the time label from the truncated
                // countdown and updates the volume view.
                case 585:
                    //刷新倒计时和音量
                    tvAudioTime.setText(DateUtils.minutesToTime(String.valueOf((int) countdown)));
                    recordView.setVolume(audioRecorder.getVolumeLevel() * 3000);
                    // Uses the truncated value, so a countdown of 30.9 gives 30 and switches the
                    // background. That happens after about 29 seconds of recording.
                    if ((int) countdown <= 30) {
                        tvAudioStart.setBackgroundResource(R.drawable.shape_back_50);
                    } else {
                        tvAudioStart.setBackgroundResource(R.drawable.shape_cc_50);
                    }
                    break;
                case 601:
                    //倒计时结束，停止录音并上传
                    isRecording = false;
                    // This is the same stop-and-upload sequence as a manual submit on
                    // tv_audio_start, taken here when time runs out. The recorder is released
                    // before its output file is uploaded.
                    audioRecorder.releaseRecorder();
                    uploadImgFile(new File(audioRecorder.getOutputPath()));
                    break;
            }
        }
    };
    /**
     * Counting loop, run on mThreadPool from onStarted. Every 100 ms it lowers countdown by 0.1
     * and posts 601 once countdown reaches zero, otherwise 585, so a full recording takes roughly
     * 600 ticks.
     */
    private Runnable runnableRecordDurationCount = new Runnable() {
        @Override
        public void run() {
            // Captures the session at start. onStarted increments recordSession before submitting
            // this runnable, so a loop left over from an earlier recording sees a mismatch and
            // exits even though isRecording is true again.
            int session = recordSession;
            while (isRecording && session == recordSession) {
                try {
                    Thread.sleep(100);
                    // Rechecks after the sleep, so a stop or a re-record during the 100 ms wait
                    // posts no further message.
                    if (!isRecording || session != recordSession) {
                        break;
                    }
                    // Float steps of 0.1 from 60 do not necessarily land exactly on zero, so the
                    // <= 0 test decides when 601 is sent.
                    countdown -= 0.1;
                    if (countdown <= 0) {
                        mHandler.sendEmptyMessage(601);
                    } else {
                        mHandler.sendEmptyMessage(585);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running while the flag and the
                    // session still match.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts a new recording into a folder under external storage and resets countdown to 60. It
     * registers this activity as the start listener, and onStarted then bumps the session and
     * launches the counting loop. The recordView countdown callbacks are empty.
     */
    private void startRecord() {
        File dcim = Environment.getExternalStorageDirectory();
        String outPutDir = dcim + "/Android/data/com.misarel.android/recorder_audios";

        audioRecorder = new AudioRecorder(outPutDir);
        audioRecorder.setMaxDuration(60);
        countdown = 60;
        audioRecorder.setListener(this);
        audioRecorder.startRecording();
        tvAudioTime.setVisibility(View.VISIBLE);
        // The label starts at the full 60 seconds; the handler replaces it on the first tick.
        tvAudioTime.setText("00:60");
        recordView.setVisibility(View.VISIBLE);
        recordView.setCountdownTime(100);
        // Overrides the view's minimum width only when a positive screen width is reported.
        if (MedicineUtils.getScreenWidth(this) > 0) {
            recordView.setDefaultMinWidth(MedicineUtils.getScreenWidth(this));
        }
        recordView.setModel(1);
        recordView.startCountdown();
        recordView.setOnCountDownListener(new RecordView.CountDownListener() {
            @Override
            public void onTick(int min) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 打开相册和相机
     */
    private void getCameraPermissions() {
        // Both branches write the same explanatory strings to StoragePaths; the helper itself is
        // created lazily. checkRecordPermission reuses this same helper field and overwrites those
        // strings with its own.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        } else {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
        }
        // On grant the photo chooser opens. On denial nothing happens, and mIndex keeps the slot
        // the click chose.
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                //处理授权之后逻辑
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }


    /**
     * 选择照片弹窗
     */
    private void showChoosePicDialog() {
        // List order fixes the positions handled below: 0 is the camera, 1 is the gallery.
        List<String> strings = new ArrayList<>();
        strings.add("在线拍摄");
        strings.add("打开相册");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    // Camera capture with cropping and compression off here; compression happens
                    // later in onActivityResult. Both branches use CHOOSE_REQUEST, so one result
                    // handler serves both.
                    case 0:
                        //在线拍摄
                        /**
                         * 单独拍照
                         */

                        PictureSelector.create(DownContentActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(true)
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectList)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    // Gallery pick of one image with no preselection and enableCrop false; the
                    // result returns to onActivityResult under CHOOSE_REQUEST.
                    case 1:
                        //打开相册
                        PictureSelector.create(DownContentActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)
                                .maxSelectNum(1)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(true)
                                .isZoomAnim(true)
                                .enableCrop(false)
                                .compress(false)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(false)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(null)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                }

            }
        }, strings);
    }


    /**
     * Builds the selection dialog and shows it only if the activity is not finishing. It returns
     * the dialog in either case.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, strings);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    /**
     * The photo slot the next upload fills: 0 for the front card, 1 for the side card. The card
     * click sets it before the chooser opens, and onUploadSuccess reads it.
     */
    private int mIndex = 0;
    /**
     * Uploaded URLs of the front and side photos; empty means not yet provided. Both must be
     * non-empty to confirm the photos or to open the background picker.
     */
    private String z_photo = "";
    private String f_photo = "";

    /**
     * Returns true when microphone and storage access are already granted, so the caller starts
     * recording itself. Otherwise it requests access and returns false, and startRecord runs from
     * the grant callback instead. Either way, one click leads to at most one startRecord call.
     */
    public boolean checkRecordPermission() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用麦克风、存储、访问文件功能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            permissionHelper = new PermissionHelper(mContext);
        } else {
            StoragePaths.cachedAccount = "使用麦克风、存储、访问文件功能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
        }
        if (!permissionHelper.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionHelper.requestPermission("获取麦克风权限", new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... permission) {
                    startRecord();
                }

                @Override
                public void doAfterDenied(String... permission) {

                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dispatches successful server replies by concrete class after the base handling. The four
     * cases are: text for the recording hint or the AI draft, the processed sound URL, the
     * AI-adjusted content, and the final submission status.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        if (baseResponse instanceof VideoContentResponse) {
            VideoContentResponse response = (VideoContentResponse) baseResponse;
            // In recording mode, the sound-text reply fills the hint shown above the recorder, but
            // only when its content is non-empty.
            if ("2".equals(getIntent().getStringExtra("type"))) {
                //录音生成
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getContent())) {
                    tvHintContent.setText(response.getData().getContent());
                }
            } else if ("3".equals(getIntent().getStringExtra("type"))) {
                etAddTitle.setText(response.getData().getTitle());
                tvAiContent.setText(response.getData().getContent());
                aiTitle = response.getData().getTitle();
                aiContent = response.getData().getContent();
            }
        } else if (baseResponse instanceof SoundResponse) {
            SoundResponse response = (SoundResponse) baseResponse;
            if (response.getData() != null && !TextUtils.isEmpty(response.getData().getSoundUrl())) {
                rlLayoutAudio.setVisibility(View.VISIBLE);
                tvAudioStart.setText("确定");
                audioUrl = response.getData().getSoundUrl();
            }
        } else if (baseResponse instanceof ContentResponse) {
            ContentResponse response = (ContentResponse) baseResponse;
            if (response != null && response.getData() != null) {
                etAddTitle.setText(response.getData().getTitle());
                tvAiContent.setText(response.getData().getContent());
                tvAiContent.setSelection(response.getData().getContent().length());
                originalContent = response.getData().getContent();
            }
        } else if (baseResponse instanceof BaseStringResponse) {
            BaseStringResponse response = (BaseStringResponse) baseResponse;
            if (response != null && response.getStatus() == 1) {
                ToastUtils2.show(response.getData());
                PreferenceHelper.putPreference(this, "key_save_photo_z_path", "");
                PreferenceHelper.putPreference(this, "key_save_photo_f_path", "");
                PreferenceHelper.putPreference(this, "key_save_audio_path", "");
                PreferenceHelper.putPreference(this, "key_save_photo_path_sion", "");
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class);
                finish();
            }
        }
    }

    /**
     * In recording mode, every failure shows a fixed hint to record again in a quiet place at an
     * audible volume, instead of the server message.
     */
    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        if ("2".equals(getIntent().getStringExtra("type"))) {
            ToastUtils2.show("录音内容解析失败\n请在安静环境内保持一定音量录音");
        } else {
            ToastUtils2.show(message);
        }
    }

    /**
     * Binds views and listeners, then sets up one of three layouts from the "type" extra. A
     * missing type leaves the layout as inflated and sends no request.
     */
    @Override
    protected void initView() {
        tvDetail = findViewById(R.id.tv_detail);
        rlLayoutAudio = findViewById(R.id.rl_layout_audio);
        llLayoutSelect = findViewById(R.id.ll_Layout_select);
        iv_del_z = findViewById(R.id.iv_del_z);
        iv_del_f = findViewById(R.id.iv_del_f);
        recordView = findViewById(R.id.record_view);
        tvAiContent = findViewById(R.id.tv_ai_content);
        tvHintContent = findViewById(R.id.tv_hint_content);
        llLayoutZiWen = findViewById(R.id.ll_layout_zi_wen);
        tvCommitAi = findViewById(R.id.tv_commit_ai);
        tvCommitLast = findViewById(R.id.tv_commit_last);
        etKeywordHint = findViewById(R.id.et_keyword_hint);
        tvWen = findViewById(R.id.tv_wen);
        rlLayoutWen = findViewById(R.id.rl_layout_wen);
        tvYi = findViewById(R.id.tv_yi);
        tvIndexYi = findViewById(R.id.tv_index_yi);
        tvIndexWen = findViewById(R.id.tv_index_wen);
        rlLayoutAi = findViewById(R.id.rl_layout_ai);
        ivCardZ = findViewById(R.id.iv_card_z);
        ivCardF = findViewById(R.id.iv_card_f);
        iv_over_audio = findViewById(R.id.iv_over_audio);
        voice_left_anim = findViewById(R.id.voice_left_anim);
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        llLayoutPhoto = findViewById(R.id.ll_layout_photo);
        llLayoutRecord = findViewById(R.id.ll_layout_record);
        llLayoutWen = findViewById(R.id.ll_layout_wen);
        tvToolbarTitle.setText(getIntent().getStringExtra("title"));
        tvToolbarRight = findViewById(R.id.tv_toolbar_right);
        tvAudioStart = findViewById(R.id.tv_audio_start);
        tvAudioEnd = findViewById(R.id.tv_audio_end);
        tvAudioTime = findViewById(R.id.tv_audio_time);
        tvAudioReset = findViewById(R.id.tv_audio_reset);
        tvCommitPrescription = findViewById(R.id.tv_commit_prescription);
        etAddTitle = findViewById(R.id.et_add_title);
        iv_del_z.setOnClickListener(this);
        iv_del_f.setOnClickListener(this);
        ivCardZ.setOnClickListener(this);
        ivCardF.setOnClickListener(this);
        rlLayoutAi.setOnClickListener(this);
        rlLayoutWen.setOnClickListener(this);
        tvAudioStart.setOnClickListener(this);
        tvAudioEnd.setOnClickListener(this);
        tvAudioReset.setOnClickListener(this);
        tvCommitPrescription.setOnClickListener(this);
        tvCommitLast.setOnClickListener(this);
        iv_over_audio.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvCommitAi.setOnClickListener(this);
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {

        } else if ("1".equals(getIntent().getStringExtra("type"))) {
            llLayoutPhoto.setVisibility(View.VISIBLE);
            llLayoutRecord.setVisibility(View.GONE);
            llLayoutWen.setVisibility(View.GONE);
            tvToolbarRight.setText("选择视频背景");
            tvToolbarRight.setOnClickListener(this);
            // With a "template" extra the photos are restored from the template key set, otherwise
            // from the plain keys. Each card shows its delete icon only if its URL was restored.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", ""))) {
                    z_photo = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardZ, z_photo);
                    iv_del_z.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", ""))) {
                    iv_del_f.setVisibility(View.VISIBLE);
                    f_photo = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardF, f_photo);
                }
            } else {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", ""))) {
                    z_photo = (String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardZ, z_photo);
                    iv_del_z.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", ""))) {
                    iv_del_f.setVisibility(View.VISIBLE);
                    f_photo = (String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardF, f_photo);
                }
            }
        } else if ("2".equals(getIntent().getStringExtra("type"))) {
            //录音生成
            llLayoutPhoto.setVisibility(View.GONE);
            llLayoutWen.setVisibility(View.GONE);
            llLayoutRecord.setVisibility(View.VISIBLE);
            // The counting loop needs this pool, and only this mode creates it. The back handlers
            // also shut it down only in this mode.
            mThreadPool = Executors.newFixedThreadPool(3);
            tvToolbarRight.setText("重新录音");
            tvToolbarRight.setOnClickListener(this);

            // This test is the inverse of the photo branch: no template extra means the plain
            // audio key is read. A restored URL makes the start button "确定" right away, so no new
            // recording is needed.
            if (TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_audio_path", ""))) {
                    audioUrl = (String) PreferenceHelper.getPreference(this, "key_save_audio_path", "");
                    rlLayoutAudio.setVisibility(View.VISIBLE);
                    tvAudioStart.setText("确定");
                }
            } else {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", ""))) {
                    audioUrl = (String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", "");
                    rlLayoutAudio.setVisibility(View.VISIBLE);
                    tvAudioStart.setText("确定");
                }
            }

            // Fetches the hint text shown above the recorder; the reply is handled in
            // doGetDataSuccess.
            HttpParams baseRequest = new HttpParams();
            baseRequest.put("token", StoragePaths.authToken);
            getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/getSoundText", baseRequest,
                    VideoContentResponse.class, true, null);
        } else if ("3".equals(getIntent().getStringExtra("type"))) {
            llLayoutPhoto.setVisibility(View.GONE);
            llLayoutRecord.setVisibility(View.GONE);
            llLayoutWen.setVisibility(View.VISIBLE);
            // Without a "doctortype" extra the screen opens on the AI tab and fetches a draft for
            // zfId, which defaults to 0 when absent. With that extra, only the self-written panel
            // is shown and nothing is fetched.
            if(TextUtils.isEmpty(getIntent().getStringExtra("doctortype"))) {
                llLayoutSelect.setVisibility(View.VISIBLE);
                tvCommitAi.setText("AI重新生成");

                HttpParams baseRequest1 = new HttpParams();
                baseRequest1.put("token", StoragePaths.authToken);
                baseRequest1.put("zfId", getIntent().getIntExtra("zfId", 0));
                getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/getContent", baseRequest1,
                        VideoContentResponse.class, true, null);
            }else{
                llLayoutZiWen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs as the recorder's start callback. It marks recording, starts a new session so any old
     * loop exits, and relabels the button "提交" so the next click submits. Then it launches the
     * counting loop on the pool.
     */
    @Override
    public void onStarted() {
        isRecording = true;
        recordSession++;
        tvAudioStart.setText("提交");
        mThreadPool.execute(runnableRecordDurationCount);
    }

    /**
     * Handles two returns: the picker result, and the background screen coming back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {//图片
            switch (resultCode) {
                case RESULT_OK:
                    // The picker result replaces selectList; only its first item is used.
                    selectList = PictureSelector.obtainMultipleResult(intent);
                    if (selectList.size() > 0) {
                        try {
                            // From Android 10 on, the picked path is treated as a content URI and
                            // queried for the DATA column to get a file path; earlier versions use
                            // the path directly. Any exception in the lookup, the compression or
                            // the upload call shows a retry toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectList.get(0).getPath());
                                String[] proj = {MediaStore.Images.Media.DATA};
                                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                                int actual_image_column_index = actualimagecursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                actualimagecursor.moveToFirst();
                                String img_path = actualimagecursor
                                        .getString(actual_image_column_index);
                                File newFile = new Compressor(mContext).compressToFile(new File(img_path));//压缩图片
                                //上传图片
                                uploadImgFile(newFile);
                            } else {
                                File newFile = new Compressor(mContext).compressToFile(new File(selectList.get(0).getPath()));//压缩图片
                                //上传图片
                                uploadImgFile(newFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                    break;
            }
        } else if (requestCode == 10003 && resultCode == 200) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", ""))) {
                    z_photo = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardZ, z_photo);
                    iv_del_z.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", ""))) {
                    iv_del_f.setVisibility(View.VISIBLE);
                    f_photo = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardF, f_photo);
                }
            } else {
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", ""))) {
                    z_photo = (String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardZ, z_photo);
                    iv_del_z.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", ""))) {
                    iv_del_f.setVisibility(View.VISIBLE);
                    f_photo = (String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", "");
                    MedicineUtils.loadImageWithPlaceholder(ivCardF, f_photo);
                }
            }
        }
    }

    /**
     * Several buttons act on their current label as well as their id. tv_audio_start,
     * tv_commit_ai, tv_commit_last and tv_toolbar_right pick their branch by comparing their text,
     * so changing those label strings changes behavior.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_card_z://图片
            case R.id.iv_card_f://图片
                // Records which slot the coming upload fills before asking for camera and storage
                // access.
                if (v.getId() == R.id.iv_card_z) {
                    mIndex = 0;
                    getCameraPermissions();
                } else if (v.getId() == R.id.iv_card_f) {
                    mIndex = 1;
                    getCameraPermissions();
                }
                break;
            case R.id.tv_detail://阅读详情
                Intent mIntent = new Intent(this, WebActivity.class);
                mIntent.putExtra("title", "拍摄教程");
                mIntent.putExtra("url", "https://app.medclinic.example:8443/html/app/ai_process.html");
                startActivity(mIntent);
                break;
            // AI tab: bolds the tvWen label and restores the last AI draft from aiTitle and
            // aiContent. It relabels both buttons so their clicks take the regenerate branch and
            // the "下一步" branch.
            case R.id.rl_layout_ai://切换到问AI
                Typeface tfWen = tvWen.getTypeface();
                // Falls back to the default typeface when the label has none, so Typeface.create
                // always gets a non-null base.
                Typeface tfXianWen = Typeface.create(tfWen == null ? Typeface.DEFAULT : tfWen, Typeface.BOLD);
                tvWen.setTypeface(tfXianWen);
                tvIndexWen.setVisibility(View.VISIBLE);
                // A null typeface resets tvYi to the default, undoing the bold set by the other
                // tab.
                tvYi.setTypeface(null);
                tvIndexYi.setVisibility(View.GONE);
                llLayoutZiWen.setVisibility(View.GONE);
                tvCommitAi.setText("AI重新生成");
                tvCommitLast.setText("下一步");
                etAddTitle.setText(aiTitle);
                tvAiContent.setText(aiContent);
                break;
            // Self-written tab: clears the editors and relabels the buttons. tv_commit_ai then
            // sends the user's text for adjustment, and tv_commit_last takes the branch that also
            // requires content.
            case R.id.rl_layout_wen://切换到问自己
                // The bold face is built from tvWen's typeface before tvWen is reset, then applied
                // to tvYi.
                Typeface tfXian = tvWen.getTypeface();
                Typeface tfWenY = Typeface.create(tfXian == null ? Typeface.DEFAULT : tfXian, Typeface.BOLD);
                tvWen.setTypeface(null);
                tvIndexWen.setVisibility(View.GONE);
                tvYi.setTypeface(tfWenY);
                tvIndexYi.setVisibility(View.VISIBLE);
                llLayoutZiWen.setVisibility(View.VISIBLE);
                tvCommitAi.setVisibility(View.VISIBLE);
                tvCommitAi.setText("AI帮我调整文案");
                tvCommitLast.setText("确定文案");
                etAddTitle.setText("");
                tvAiContent.setText("");
                break;
            // Photo confirmation requires both photos. On success it sets the confirmation flag
            // "y" in the matching key set, returns 200 and finishes.
            case R.id.tv_commit_prescription:
                if (TextUtils.isEmpty(z_photo)) {
                    ToastUtils2.show("请上传正面照");
                    return;
                }
                if (TextUtils.isEmpty(f_photo)) {
                    ToastUtils2.show("请上传侧面照");
                    return;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                    if (!TextUtils.isEmpty(z_photo) && !TextUtils.isEmpty(f_photo)) {
                        PreferenceHelper.putPreference(this, "key_template_save_photo_path_sion", "y");
                        setResult(200);
                        finish();
                    }
                } else {
                    if (!TextUtils.isEmpty(z_photo) && !TextUtils.isEmpty(f_photo)) {
                        PreferenceHelper.putPreference(this, "key_save_photo_path_sion", "y");
                        setResult(200);
                        finish();
                    }
                }
                break;
            // Three states by label: "提交" while recording; "确定" once a processed sound URL exists;
            // anything else starts a recording after the permission check.
            case R.id.tv_audio_start:
                if ("提交".equals(tvAudioStart.getText().toString().trim())) {
                    // Submit is accepted only once countdown is 30 or less, that is, after at
                    // least 30 seconds of recording. Earlier clicks do nothing.
                    if (countdown <= 30) {
                        isRecording = false;
                        audioRecorder.releaseRecorder();
                        uploadImgFile(new File(audioRecorder.getOutputPath()));
                    }
                } else if ("确定".equals(tvAudioStart.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                        PreferenceHelper.putPreference(this, "key_template_save_audio_path", audioUrl);
                        setResult(200);
                        finish();
                    } else {
                        PreferenceHelper.putPreference(this, "key_save_audio_path", audioUrl);
                        setResult(200);
                        finish();
                    }
                } else {
                    if (checkRecordPermission()) {
                        startRecord();
                    }
                }
                break;
            // Playback toggle: a second click while this clip plays stops it and resets the icon.
            case R.id.iv_over_audio://录音播放
                if (lastView != null && lastView == voice_left_anim && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    lastView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    lastView = null;
                    return;
                }
                // 如果上次点击的view不为空,需要把上次的view复原,还要停止掉当前动画
                if (lastView != null) {
                    // Resets the previously animated view and stops any running animation before
                    // starting a new one.
                    lastView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    lastView = null;
                }
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                    animation = null;
                }
                lastView = voice_left_anim;
                lastView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                animation = (AnimationDrawable) lastView.getBackground();
                animation.start();
                // Plays audioUrl. On completion the icon is reset but lastView stays set, so the
                // next click, finding nothing playing, starts playback again.
                AudioPlayer.play(audioUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AudioPlayer.stop();
                        lastView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    }
                });
                break;
            // Either delete icon clears both photos, their saved keys and the confirmation flag in
            // the matching key set. It then restores both placeholder images.
            case R.id.iv_del_z:
            case R.id.iv_del_f:
                //正面照和侧面照一并清除
                if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                    PreferenceHelper.putPreference(this, "key_template_save_photo_z_path", "");
                    PreferenceHelper.putPreference(this, "key_template_save_photo_f_path", "");
                    PreferenceHelper.putPreference(this, "key_template_save_photo_path_sion", "");
                } else {
                    PreferenceHelper.putPreference(this, "key_save_photo_z_path", "");
                    PreferenceHelper.putPreference(this, "key_save_photo_f_path", "");
                    PreferenceHelper.putPreference(this, "key_save_photo_path_sion", "");
                }
                ivCardZ.setImageResource(R.drawable.icon_card_z);
                z_photo = "";
                iv_del_z.setVisibility(View.GONE);
                ivCardF.setImageResource(R.drawable.icon_card_f);
                f_photo = "";
                iv_del_f.setVisibility(View.GONE);
                break;
            case R.id.tv_commit_ai://AI重新生成
                // With the label "AI重新生成" it fetches a fresh draft for zfId. Any other label sends
                // the typed title, the content and an optional prompt for AI adjustment.
                if ("AI重新生成".equals(tvCommitAi.getText().toString().trim())) {
                    HttpParams baseRequest1 = new HttpParams();
                    baseRequest1.put("token", StoragePaths.authToken);
                    baseRequest1.put("zfId", getIntent().getIntExtra("zfId", 0));
                    getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/getContent", baseRequest1,
                            VideoContentResponse.class, true, null);
                } else {
                    HttpParams baseRequest = new HttpParams();
                    baseRequest.put("token", StoragePaths.authToken);

                    baseRequest.put("title", etAddTitle.getText().toString().trim());

                    if (!TextUtils.isEmpty(etKeywordHint.getText().toString().trim())) {
                        baseRequest.put("prompt", etKeywordHint.getText().toString().trim());
                    }

                    // The title is already in the request, but nothing is sent unless content is
                    // present.
                    if (TextUtils.isEmpty(tvAiContent.getText().toString().trim())) {
                        ToastUtils2.show("请输入文案内容");
                        return;
                    }
                    // Refuses a resend when the text still equals the last AI-adjusted result.
                    // Example: the reply was "abc" and the user leaves "abc", so a toast shows and
                    // no request goes out. Before the first adjustment originalContent is empty,
                    // so this check is skipped.
                    if (!TextUtils.isEmpty(originalContent.trim()) && !TextUtils.isEmpty(tvAiContent.getText().toString().trim()) && originalContent.trim().equals(tvAiContent.getText().toString().trim())) {
                        ToastUtils2.show("文案修改后再让AI调整哦");
                        return;
                    }
                    baseRequest.put("content", tvAiContent.getText().toString().trim());

                    getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/getContent", baseRequest,
                            ContentResponse.class, true, null);
                }
                break;
            // Final submission; the reply is handled by the BaseStringResponse branch of
            // doGetDataSuccess. Both branches send the same fields, and the non-"下一步" branch also
            // requires content.
            case R.id.tv_commit_last:
                if (TextUtils.isEmpty(etAddTitle.getText().toString().trim())) {
                    ToastUtils2.show("请输入标题");
                    return;
                }
                if (!TextUtils.isEmpty(tvCommitLast.getText().toString().trim()) && "下一步".equals(tvCommitLast.getText().toString().trim())) {
                    HttpParams baseRequest = new HttpParams();
                    baseRequest.put("token", StoragePaths.authToken);
                    baseRequest.put("title", etAddTitle.getText().toString().trim());
                    // Media URLs come from the launching intent when it carries "faceimg";
                    // otherwise they come from the plain saved keys, never the template keys.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("faceimg"))) {
                        baseRequest.put("faceImg", getIntent().getStringExtra("faceimg"));
                        baseRequest.put("sideFaceImg", getIntent().getStringExtra("sidefaceimg"));
                        baseRequest.put("soundUrl", getIntent().getStringExtra("soundurl"));
                    } else {
                        baseRequest.put("faceImg", (String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", ""));
                        baseRequest.put("sideFaceImg", (String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", ""));
                        baseRequest.put("soundUrl", (String) PreferenceHelper.getPreference(this, "key_save_audio_path", ""));
                    }
                    if (!TextUtils.isEmpty(etKeywordHint.getText().toString().trim())) {
                        baseRequest.put("videoPrompt", etKeywordHint.getText().toString().trim());
                    }
                    baseRequest.put("content", tvAiContent.getText().toString().trim());
                    getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/addVlog", baseRequest,
                            BaseStringResponse.class, true, null);
                } else {
                    if (TextUtils.isEmpty(etAddTitle.getText().toString().trim())) {
                        ToastUtils2.show("标题不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(tvAiContent.getText().toString().trim())) {
                        ToastUtils2.show("文案内容不能为空");
                        return;
                    }
                    HttpParams baseRequest = new HttpParams();
                    baseRequest.put("token", StoragePaths.authToken);
                    baseRequest.put("title", etAddTitle.getText().toString().trim());
                    if (!TextUtils.isEmpty(etKeywordHint.getText().toString().trim())) {
                        baseRequest.put("videoPrompt", etKeywordHint.getText().toString().trim());
                    }
                    baseRequest.put("content", tvAiContent.getText().toString().trim());
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("faceimg"))) {
                        baseRequest.put("faceImg", getIntent().getStringExtra("faceimg"));
                        baseRequest.put("sideFaceImg", getIntent().getStringExtra("sidefaceimg"));
                        baseRequest.put("soundUrl", getIntent().getStringExtra("soundurl"));
                    } else {
                        baseRequest.put("faceImg", (String) PreferenceHelper.getPreference(this, "key_save_photo_z_path", ""));
                        baseRequest.put("sideFaceImg", (String) PreferenceHelper.getPreference(this, "key_save_photo_f_path", ""));
                        baseRequest.put("soundUrl", (String) PreferenceHelper.getPreference(this, "key_save_audio_path", ""));
                    }
                    getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/addVlog", baseRequest,
                            BaseStringResponse.class, true, null);
                }
                break;
            // "重新录音" discards the current recording and its saved URL and records again. Any other
            // label is the photo mode's background picker.
            case R.id.tv_toolbar_right:
                if ("重新录音".equals(tvToolbarRight.getText().toString().trim())) {
                    ///重置录音
                    isRecording = false;
                    // The recorder is null until the first recording has started.
                    if (audioRecorder != null) {
                        audioRecorder.cancel();
                    }
                    rlLayoutAudio.setVisibility(View.GONE);

                    // With this key cleared, the back handler returns 200 unless a new recording
                    // is confirmed first.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                        PreferenceHelper.putPreference(this, "key_template_save_audio_path", "");
                    } else {
                        PreferenceHelper.putPreference(this, "key_save_audio_path", "");
                    }

                    // Same permission flow as the start button: when access is missing, recording
                    // starts from the grant callback.
                    if (checkRecordPermission()) {
                        startRecord();
                    }
                } else {
                    //选择视频背景
                    if (!TextUtils.isEmpty(z_photo) && !TextUtils.isEmpty(f_photo)) {
                        // Passes both photo URLs to the background screen, plus a template marker
                        // when present. A 200 result from that screen reloads the photos in
                        // onActivityResult.
                        if (!TextUtils.isEmpty(z_photo) && !TextUtils.isEmpty(f_photo)) {
                            Intent mIntent2 = new Intent();
                            mIntent2.putExtra("zphoto", z_photo);
                            mIntent2.putExtra("fphoto", f_photo);
                            mIntent2.setClass(this, VideoBgActivity.class);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                                mIntent2.putExtra("template", "template");
                            }
                            startActivityForResult(mIntent2, 10003);
                        }
                    } else {
                        ToastUtils2.show("选择视频背景需上传正面照和侧面照");
                    }
                }
                break;
        }
    }

    /**
     * The back key repeats titleBackHandle's steps and consumes the event; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Recording mode: stop the loop, release the recorder and shut down the pool, which
            // exists only in this mode. Result 200 is set only if no audio URL is saved under the
            // matching key.
            if ("2".equals(getIntent().getStringExtra("type"))) {
                isRecording = false;
                if (audioRecorder != null) {
                    audioRecorder.releaseRecorder();
                }
                mThreadPool.shutdown();
                if (TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                    if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_audio_path", ""))) {
                        setResult(200);
                    }
                } else {
                    if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", ""))) {
                        setResult(200);
                    }
                }

            } else {
                // Other modes: only when neither photo is set is the confirmation flag cleared and
                // 200 returned. With any photo set, no result code is set.
                if (TextUtils.isEmpty(z_photo) && TextUtils.isEmpty(f_photo)) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                        PreferenceHelper.putPreference(this, "key_template_save_photo_path_sion", "");
                        setResult(200);
                    } else {
                        PreferenceHelper.putPreference(this, "key_save_photo_path_sion", "");
                        setResult(200);
                    }
                }
            }
            // Every back case ends by finishing the activity.
            finish();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Forwards permission results so the helper can run the grant or deny callback passed to
     * requestPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_down_content, R.string.title);
    }

    /**
     * The toolbar back arrow runs the same steps as the back key.
     */
    @Override
    protected void titleBackHandle() {
        if ("2".equals(getIntent().getStringExtra("type"))) {
            isRecording = false;
            if (audioRecorder != null) {
                audioRecorder.releaseRecorder();
            }
            mThreadPool.shutdown();
            if (TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_save_audio_path", ""))) {
                    setResult(200);
                }
            } else {
                if (TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", ""))) {
                    setResult(200);
                }
            }

        } else {
            if (TextUtils.isEmpty(z_photo) && TextUtils.isEmpty(f_photo)) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                    PreferenceHelper.putPreference(this, "key_template_save_photo_path_sion", "");
                    setResult(200);
                } else {
                    PreferenceHelper.putPreference(this, "key_save_photo_path_sion", "");
                    setResult(200);
                }
            }
        }
        finish();
    }

    /**
     * Handles an uploaded file URL; an empty URL is ignored. In photo mode, mIndex picks which
     * card and key to fill; in recording mode, the URL is sent for sound processing.
     */
    @Override
    protected void onUploadSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            if ("1".equals(getIntent().getStringExtra("type"))) {
                if (mIndex == 0) {
                    MedicineUtils.loadImageWithPlaceholder(ivCardZ, response.getData());
                    iv_del_z.setVisibility(View.VISIBLE);
                    z_photo = response.getData();
                } else if (mIndex == 1) {
                    iv_del_f.setVisibility(View.VISIBLE);
                    MedicineUtils.loadImageWithPlaceholder(ivCardF, response.getData());
                    f_photo = response.getData();
                }
                // Saves only the slot just uploaded, in the key set chosen by the template extra.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
                    if (mIndex == 0) {
                        PreferenceHelper.putPreference(this, "key_template_save_photo_z_path", z_photo);
                    } else if (mIndex == 1) {
                        PreferenceHelper.putPreference(this, "key_template_save_photo_f_path", f_photo);
                    }
                } else {
                    if (mIndex == 0) {
                        PreferenceHelper.putPreference(this, "key_save_photo_z_path", z_photo);
                    } else if (mIndex == 1) {
                        PreferenceHelper.putPreference(this, "key_save_photo_f_path", f_photo);
                    }
                }
            } else if ("2".equals(getIntent().getStringExtra("type"))) {
                //录音生成
                HttpParams baseRequest = new HttpParams();
                // The processing reply arrives as a SoundResponse in doGetDataSuccess, which
                // reveals the playback row.
                baseRequest.put("token", StoragePaths.authToken);
                baseRequest.put("soundUrl", response.getData());
                getDataFromServer("https://app.medclinic.example:8443/api/doctor/video/handleSound", baseRequest,
                        SoundResponse.class, true, null);
            }
        }
    }

    /**
     * Stops any counting loop and shuts the pool down; the pool is null in photo and text modes.
     */
    @Override
    protected void onDestroy() {
        isRecording = false;
        if (mThreadPool != null) {
            mThreadPool.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Last text returned by the AI-adjust request, compared in onClick to refuse an unchanged
     * resend. It starts empty.
     */
    private String originalContent = "";
}
