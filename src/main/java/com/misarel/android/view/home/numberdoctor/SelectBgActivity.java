/*
 * Builds two composite portraits over a chosen background and uploads them or, when the
 * templateType extra is set, shows an existing template with its voice clip instead. The pipeline
 * runs in order on the step field. Step 1 downloads the background on a worker thread into
 * sourceBitmap, and the handler then starts step 2 with the zphoto image. onDownloadSuccess
 * composes that image, moves to step 3 and fetches the fphoto image. Each composite is saved as a
 * PNG whose path is appended to savePhotoPaths, so index 0 is the zphoto composite and index 1 the
 * fphoto one. Uploading walks that list front to back and stores each returned value in
 * preferences before finishing with result 200.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.AudioPlayer;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SelectBgActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private ImageView showImage, overShowImage;
    private TextView aiCommitButton, lastCommitButton, overAudioView;
    /**
     * sourceBitmap holds the decoded background and is shared by both composites; resultBitmap
     * holds the overlay most recently decoded from a download.
     */
    private Bitmap sourceBitmap, resultBitmap;

    /**
     * Pipeline stage: 1 while the background downloads, 2 while the zphoto overlay is handled, 3
     * for the fphoto overlay. composePhoto and onDownloadSuccess both branch on it.
     */
    private int step;
    /**
     * currentVoiceView is the view currently showing the playback animation, or null when nothing
     * has been started.
     */
    private View voiceLeftAnim, currentVoiceView = null;
    private AnimationDrawable voiceAnimation;
    /**
     * url is a relative background path that is appended to ApiUrls.imageBaseUrl; frontPhotoUrl
     * holds the fphoto extra, which is fetched at step 3.
     */
    private String url = "", frontPhotoUrl;
    private LinearLayout detailLayout;
    /**
     * Composite PNG paths in creation order. onUploadPicSuccess consumes the list from the front,
     * and the upload is started only when it holds exactly two entries.
     */
    private List<String> savePhotoPaths = new ArrayList<>();
    /**
     * The handler is created as an activity field on the main thread, so handleMessage runs there
     * even though downloadImage posts to it from a worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the background download (what 1) with a successfully decoded bitmap moves on; a
            // failed download leaves the pipeline stuck at step 1.
            if (msg.what == 1 && sourceBitmap != null) {
                step = 2;
                // The zphoto overlay is saved in the app directory under a file name made from the
                // current millisecond time.
                downloadFile(getIntent().getStringExtra("zphoto"), StoragePaths.externalAppDirPath, System.currentTimeMillis() + ".png");
            }
        }
    };

    /**
     * Reads the whole response into memory through a 1 KB buffer and decodes it into sourceBitmap
     * only when what is 1. It then reports back through the handler with the same what, whether or
     * not the download worked.
     */
    private void downloadImage(final String url, final int what) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL imageUrl = new URL(url);
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    is.close();
                    byte[] bytes = bos.toByteArray();
                    if (what == 1)
                        sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Message msg = new Message();
                    msg.what = what;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure posts the same what; the handler starts the next stage only when
                    // sourceBitmap was decoded.
                    if (what == 1)
                        sourceBitmap = null;
                    Message msg = new Message();
                    msg.what = what;
                    handler.sendMessage(msg);
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * Decodes a downloaded file and returns null when decoding fails or memory runs out; in that
     * case the callers skip composing.
     */
    private Bitmap loadBitmapFile(String filePath) {
        Bitmap bitmap = null;
        File f = new File(filePath);
        try {
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Deletes the record whose id came in the intent (0 if the extra is absent). A status 1 reply
     * is shown and closes the screen in doGetDataSuccess.
     */
    private void deleteVideo() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", getIntent().getIntExtra("id", 0));
        getDataFromServer("https://api.example:8443/api/doctor/video/deleteVlog", httpParams, BaseStringResponse.class, true, null);
    }

    /**
     * Writes the bitmap as a lossless PNG (the quality argument has no effect for PNG) into the
     * external files directory. Errors are swallowed, so the path is recorded only when compress
     * returns without throwing.
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) throws IOException {
        String savePath = StoragePaths.externalFilesDirPath;
        FileOutputStream stream = null;
        try {
            File filePic;
            filePic = new File(savePath, fileName);
            String micmd5Path = filePic.toString();
            stream = new FileOutputStream(micmd5Path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            savePhotoPaths.add(micmd5Path);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the background unscaled from the top-left of a fixed 736x1308 canvas, then scales the
     * overlay uniformly to fit and anchors it to the bottom-right corner.
     */
    private void composePhoto(Bitmap bitmap) {
        // 创建736x1308的新图像，并先绘制背景图
        Bitmap newBitmap = Bitmap.createBitmap(736, 1308, sourceBitmap.getConfig());

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        // 绘制叠加图像，指定位置和大小
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = ((float) 736) / width;
        float scaleHeight = ((float) 1308) / height;
        // Taking the smaller ratio keeps the whole overlay inside the canvas. For example, a
        // 1000x1000 overlay gives ratios 0.736 and 1.308, so it is drawn at 736x736 with left 0
        // and top 572.
        float desScale = Math.min(scaleWidth, scaleHeight);
        int destRight = (int) (desScale * width);
        int destBottom = (int) (desScale * height);
        // The side that hit the canvas limit gets an offset of 0, and the other side is pushed to
        // the far edge, which places the overlay at the bottom-right.
        int destLeft = 736 - destRight;
        int destTop = 1308 - destBottom;
        Rect rect = new Rect(0, 0, width, height);//需要显示的bit图片rect, 全部显示
        RectF rectf = new RectF(destLeft, destTop, destLeft + destRight, destTop + destBottom);//canvas画布上显示的rect,
        canvas.drawBitmap(bitmap, rect, rectf, null);
        // Only the zphoto composite is previewed on screen.
        if (step == 2) {
            showImage.setImageBitmap(newBitmap);
        }
        try {
            saveBitmapToFile(newBitmap, System.currentTimeMillis() + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fphoto composite is the last one, so the shared background is no longer needed at
        // step 3; the overlay itself is recycled after every composite.
        if (step == 3)
            sourceBitmap.recycle();
        bitmap.recycle();
    }

    /**
     * 上传文件成功以后回调
     *
     * @param response 服务器响应数据
     */
    @Override
    protected void onUploadPicSuccess(final UpLoadPicResponse response) {
        // Each success records the server value for the file just sent. With two paths left, the
        // value is stored under the z key, the first path is dropped and the remaining file is
        // sent. With one path left, the value is stored under the f key and the screen returns
        // 200. A non-empty template extra only switches to the template_ keys.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("template"))) {
            if (savePhotoPaths.size() == 2) {
                PreferenceHelper.putPreference(this, "key_template_save_photo_z_path", response.getData());
                savePhotoPaths.remove(0);
                uploadFile("https://api.example:8443/api/file/uploadPrivate", new File(savePhotoPaths.get(0)));
            } else if (savePhotoPaths.size() == 1) {
                PreferenceHelper.putPreference(this, "key_template_save_photo_f_path", response.getData());
                setResult(200, new Intent());
                finish();
            }
        } else {
            if (savePhotoPaths.size() == 2) {
                PreferenceHelper.putPreference(this, "key_save_photo_z_path", response.getData());
                savePhotoPaths.remove(0);
                uploadFile("https://api.example:8443/api/file/uploadPrivate", new File(savePhotoPaths.get(0)));
            } else if (savePhotoPaths.size() == 1) {
                PreferenceHelper.putPreference(this, "key_save_photo_f_path", response.getData());
                setResult(200, new Intent());
                finish();
            }
        }

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E data) {
        // Only BaseStringResponse replies, which come from deleteVideo, are handled here; status 1
        // shows the server text and closes the screen.
        super.doGetDataSuccess(data);
        if (data instanceof BaseStringResponse) {
            BaseStringResponse response = (BaseStringResponse) data;
            if (response != null && response.getStatus() == 1) {
                ToastUtils2.show(response.getData());
                finish();
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    protected void initView() {
        showImage = findViewById(R.id.iv_show_img);
        aiCommitButton = findViewById(R.id.tv_commit_ai);
        lastCommitButton = findViewById(R.id.tv_commit_last);
        overShowImage = findViewById(R.id.iv_over_show_img);
        detailLayout = findViewById(R.id.ll_layout_detail);
        voiceLeftAnim = findViewById(R.id.voice_left_anim);
        overAudioView = findViewById(R.id.iv_over_audio);
        aiCommitButton.setOnClickListener(this);
        lastCommitButton.setOnClickListener(this);
        overAudioView.setOnClickListener(this);
        // A non-empty templateType switches to template mode: the composite preview is hidden, the
        // first button becomes delete and the faceimg extra is shown. Otherwise the background
        // pipeline starts at step 1.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("templateType"))) {
            showImage.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            aiCommitButton.setText("删除");
            MedicineUtils.loadRoundedImage(overShowImage, getIntent().getStringExtra("faceimg"), 30);
        } else {
            url = getIntent().getStringExtra("url");
            step = 1;
            String fPhoto = getIntent().getStringExtra("zphoto");
            frontPhotoUrl = getIntent().getStringExtra("fphoto");
            downloadImage(ApiUrls.imageBaseUrl.concat(url), step);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VideoBgActivity returns a newly chosen background url with code 200. The earlier paths
        // are dropped and the whole pipeline reruns from the background download.
        if (requestCode == 10001 && resultCode == 200) {
            savePhotoPaths.clear();
            url = data.getStringExtra("url");
            step = 1;
            downloadImage(ApiUrls.imageBaseUrl.concat(url), step);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_commit_ai:
                // In template mode this button deletes. Otherwise it opens VideoBgActivity in
                // result mode (any non-empty result extra) so a new background can be picked.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("templateType"))) {
                    deleteVideo();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, VideoBgActivity.class);
                    intent.putExtra("result", "result");

                    startActivityForResult(intent, 10001);
                }
                break;
            case R.id.tv_commit_last:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("templateType"))) {
                    Intent intent = new Intent();
                    intent.setClass(this, SelectContentActivity.class);
                    intent.putExtra("faceimg", getIntent().getStringExtra("faceimg"));
                    intent.putExtra("sidefaceimg", getIntent().getStringExtra("sidefaceimg"));
                    intent.putExtra("soundurl", getIntent().getStringExtra("soundurl"));
                    startActivity(intent);
                } else {
                    // Uploading starts only once both composites exist; onUploadPicSuccess then
                    // sends the second one.
                    if (savePhotoPaths.size() == 2)
                        uploadFile("https://api.example:8443/api/file/uploadPrivate", new File(savePhotoPaths.get(0)));
                }
                break;
            case R.id.iv_over_audio:
                // Tapping while this clip is playing stops it and resets the icon instead of
                // restarting it.
                if (currentVoiceView != null && currentVoiceView == voiceLeftAnim && AudioPlayer.isPlaying()) {
                    AudioPlayer.stop();
                    currentVoiceView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    currentVoiceView = null;
                    return;
                }
                if (currentVoiceView != null) {
                    currentVoiceView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    currentVoiceView = null;
                }
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    voiceAnimation = null;
                }
                // Starts the frame animation on the voice view and plays the soundurl clip.
                // Completion resets the icon but leaves currentVoiceView set, so the next tap
                // falls through to a replay.
                currentVoiceView = voiceLeftAnim;
                currentVoiceView.setBackgroundResource(R.drawable.voice_play_receive_anim);
                voiceAnimation = (AnimationDrawable) currentVoiceView.getBackground();
                voiceAnimation.start();
                AudioPlayer.play(getIntent().getStringExtra("soundurl"), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AudioPlayer.stop();
                        currentVoiceView.setBackgroundResource(R.drawable.data_ico_right_voice_three1);
                    }
                });
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_select_bg, R.string.activity_select_bg);
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }

    @Override
    public void onDownloadSuccess(File file) {
        super.onDownloadSuccess(file);
        // Step 2 composes the zphoto overlay and then always moves on to the fphoto download, even
        // when this file failed to decode. Step 3 composes the last overlay and ends the pipeline.
        if (step == 2) {
            resultBitmap = loadBitmapFile(file.toString());
            if (resultBitmap != null)
                composePhoto(resultBitmap);
            step = 3;
            downloadFile(frontPhotoUrl, StoragePaths.externalAppDirPath, System.currentTimeMillis() + ".png");
        } else if (step == 3) {
            resultBitmap = loadBitmapFile(file.toString());
            if (resultBitmap != null)
                composePhoto(resultBitmap);
        }
    }
}
