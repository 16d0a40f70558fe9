/*
 * Lets the user paint over one consultation picture and upload the result. initView reads the
 * picture and its list index from the launching intent, loads the edited image if there is one
 * (else the original) into the mosaic view, and wires redo, undo and complete. Complete writes the
 * view's bitmap to a JPEG file and uploads it through the base class. onUploadPicSuccess stores
 * the returned path as newImg, posts a PictureUpdateEvent carrying the index, and closes the
 * screen. Leaving through the title bar asks for confirmation first.
 */
package com.misarel.android.view.home.consilia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureBitMap;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.PictureUpdateEvent;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Des:发起会诊---图片编辑
 */
public class PictureActivity extends BaseUploadFileActivity {

    /**
     * Picture received from the list screen; after a successful upload its newImg is replaced and
     * the same object is sent back in the event.
     */
    private UploadPictureBitMap pictureBitMap;
    private TextView previousStepButton;
    private TextView completeButton;
    private MosaicView mosaicView;
    /**
     * Read from the "imgPposition" extra and -1 when absent; it is returned unchanged so the
     * receiver knows which entry to replace.
     */
    private int imgPosition;
    private TextView rightToolbarText;

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse picResponse) {
        // An empty upload result posts no event and keeps the screen open.
        if (!TextUtils.isEmpty(picResponse.getData())) {
            pictureBitMap.newImg = picResponse.getData();
            EventBus.getDefault().post(new PictureUpdateEvent(pictureBitMap, imgPosition));
            finish();
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param picName 重新保存的图片名称
     * @throws IOException
     */
    private void savePicture(Bitmap bitmap, String picName) throws IOException {
        // Creates the folder and the file if they are missing, then overwrites the file with the
        // compressed bitmap.
        String tempPath = getSavePath();
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        File file = new File(tempPath, picName);
        if (!file.exists()) {
            file.createNewFile();
        }

        //输出流
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
        // Always JPEG at quality 20, whatever extension the caller puts in picName; the boolean
        // result decides between uploading and showing the failure toast.
        boolean compressBitmap = bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream);
        stream.flush();

        // The stream is flushed and closed before the upload starts, so the whole image is on disk
        // when the file is read.
        stream.close();
        if (compressBitmap) {
            Uri uri = Uri.fromFile(file);
            // The media scanner broadcast makes the new file visible to gallery apps.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            uploadFile("https://app.clinic.example:8443/api/file/upload", file);
        } else {
            ToastUtils2.showToast("上传失败");
        }
    }

    public String getSavePath() {
        String path;
        // From API level 30 (R) the folder comes from StoragePaths; older versions use a
        // "winetalk" folder on external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            path = ((StoragePaths) null).getMediaDirectory(mContext) + File.separator;
        } else {
            path = Environment.getExternalStorageDirectory() + "/winetalk/";
        }
        return path;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_picture, R.string.title_consilia_handle);
    }

    @Override
    protected void initView() {
        mosaicView = (MosaicView) findViewById(R.id.imageView);
        completeButton = (TextView) findViewById(R.id.complete);
        previousStepButton = (TextView) findViewById(R.id.previous_step);
        pictureBitMap = (UploadPictureBitMap) getIntent().getSerializableExtra("pictureBitMap");


        imgPosition = getIntent().getIntExtra("imgPposition",-1);
        rightToolbarText = findViewById(R.id.tv_toolbar_right);
        rightToolbarText.setText("重做");
        rightToolbarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo removes every stroke, while the previous-step button below removes strokes
                // one at a time through undo.
                mosaicView.clearStrokes();
            }
        });
        // The view stays hidden until one of the Glide callbacks below delivers the bitmap.
        mosaicView.setHidden(true);
        // An image that was already edited (non-empty newImg) is loaded instead of urlImg, so a
        // second edit starts from the last upload.
        if (pictureBitMap.newImg != null && !pictureBitMap.newImg.equals("")) {
            String thumbnailRequestUrl = ApiUrls.imageBaseUrl + pictureBitMap.newImg;
            Glide.with(this)
                    .asBitmap()
                    .load(thumbnailRequestUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mosaicView.setImageBitmap(resource);
                            mosaicView.setHidden(false);
                        }
                    });
        } else {
            String thumbnailRequestUrl = ApiUrls.imageBaseUrl + pictureBitMap.urlImg;
            Glide.with(this)
                    .asBitmap()
                    .load(thumbnailRequestUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mosaicView.setImageBitmap(resource);
                            mosaicView.setHidden(false);
                        }
                    });
        }

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The current time in milliseconds gives each save a new file name; an
                    // IOException shows a toast and the screen stays open.
                    savePicture(mosaicView.getImageBitmap(),System.currentTimeMillis() + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("上传失败");
                }
            }
        });

        previousStepButton.setOnClickListener(new View.OnClickListener() {//上一步处理
            @Override
            public void onClick(View v) {
                mosaicView.undo();
            }
        });
    }


    @Override
    protected void titleBackHandle() {//标题栏返回处理
                // The onCancel callback, not onConfirm, is the one that closes the screen and
                // discards the edits; onConfirm only dismisses the dialog.
                DialogUtils.showAlertDialog(mContext, "返回将会丢失编辑内容？", "取消", "返回", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        PictureActivity.this.finish();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
}
