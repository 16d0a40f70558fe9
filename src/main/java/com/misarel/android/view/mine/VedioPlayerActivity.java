/*
 * Plays a video whose URL, title and description come from intent extras, over a fixed thumbnail
 * image. On entry it warns when there is no network and asks for confirmation on a non-wifi
 * connection. The back press goes to the player first, and all videos are released when the
 * activity pauses.
 */
package com.misarel.android.view.mine;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.NetworkUtils;
import com.misarel.android.utils.ToastUtils2;

public class VedioPlayerActivity extends BaseActivity {


    @Override
    protected void initView() {
        TextView vediContentText= (TextView) findViewById(R.id.tv_vedio_content);
        String vedioDes = getIntent().getStringExtra("content");
        String vedioUrl = getIntent().getStringExtra("vedioUrl");
        String vedioTitle = getIntent().getStringExtra("title");

        // Falls back to a "no video introduction yet" text when no description is passed.
        if (!TextUtils.isEmpty(vedioDes)){
            vediContentText.setText(vedioDes);
        }else {
            vediContentText.setText("暂无视频介绍");
        }

        JZVideoPlayerStandard jzVideoPlayerStandard= (JZVideoPlayerStandard) findViewById(R.id.videoplayer);

        jzVideoPlayerStandard.setUp(vedioUrl,0,vedioTitle);

        String  imgUrl = "http://files.clinic.example:8080/M00/00/02/rBJ921qvHfSAKvv3AACmaooifks104.jpg";
        // The thumbnail is the same fixed image for every video, whatever URL was passed.
        MedicineUtils.loadImageNoMemory(jzVideoPlayerStandard.thumbImageView, imgUrl);


        // Type 0 is handled as no connection and type 2 as non-wifi. Any other value shows no
        // prompt.
        if (NetworkUtils.getNetworkType(mContext) == 0) {
            ToastUtils2.showToast( "未连接网络");
        } else if (NetworkUtils.getNetworkType(mContext) == 2) {
            // Both buttons only dismiss the dialog. Playback is neither started nor stopped here.
            DialogUtils.showAlertDialog(mContext, "当前非wifi环境，是否继续播放？", "继续", "停止", new DialogUtils.AlertListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();

                }
            });

        }
    }
    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_vedio_player,R.string.title_vedio_player);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
    }



}
