/*
 * Runs a three-step wizard: photo upload, voice recording, then creation. Each step's completion
 * is shown by swapping a checkmark image and the blue connecting-line image. Progress comes from
 * PreferenceHelper string entries, read in initView and again in onActivityResult for request
 * codes 10001 (photo) and 10002 (recording). A non-empty "template" intent extra switches the
 * screen to template mode: the create step is hidden, the save layout is shown, template-specific
 * keys are read, and the commit button posts a named template. A status-1 reply to that post
 * clears the template entries, returns result code 200 and closes the screen.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.StatusBarUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

public class CreateDoctorActivity extends BaseActivity implements View.OnClickListener {

    private ImageView lastTwoImage ;//最后第二张图片
    private ImageView lineTwoImage; //第二个蓝色横线图标
    private Toolbar toolbar;
    private LinearLayout photoLayout;//照片
    private LinearLayout receiveLayout;//录音
    private LinearLayout createLayout;//创建
    private ImageView lastOneImage;//上传照片后，显示的对勾
    private ImageView lineOneImage;//第一根蓝色横线
    private ImageView lastThreeImage;//第三张图片
    private TextView lastThreeHint;//第三张图片提示
    private LinearLayout saveLayout;//保存布局
    private TextView commitButton;//确认提交按钮

    @Override
    protected void setLayout() {
        StatusBarUtils.setStatusBarStyle(this);
        setLayoutView(R.layout.activity_create_doctor);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if(response instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse)response;
            // Status 1 is the only success case; any other status leaves the screen open and keeps
            // the template paths, so the user can retry the commit.
            if(stringResponse.getStatus() == 1){
                // Writing empty strings to all three template entries means the next template-mode
                // visit starts with both steps shown as unchecked.
                PreferenceHelper.putPreference(this, "key_template_save_photo_z_path", "");
                PreferenceHelper.putPreference(this, "key_template_save_photo_f_path", "");
                PreferenceHelper.putPreference(this, "key_template_save_audio_path", "");
                // Result code 200 is the value NumTemplateActivity checks for request 10001 before
                // it reloads its template list.
                setResult(200);
                finish();
            }
        }
    }

    @Override
    protected void doGetErrorData(String result) {
        super.doGetErrorData(result);
        // The error text passed in by the base class is shown to the user unchanged.
        ToastUtils2.toast(result);
    }

    @Override
    protected void initView() {
        lastTwoImage = findViewById(R.id.iv_last_two);
        lineTwoImage = findViewById(R.id.iv_line_two);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left_back);
        // Leaving through the toolbar arrow sets no result, so a caller waiting for code 200 does
        // not refresh.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoLayout = findViewById(R.id.rl_layout_photo);
        receiveLayout = findViewById(R.id.rl_layout_resive);
        createLayout = findViewById(R.id.rl_layout_create);
        lastOneImage = findViewById(R.id.iv_last_one);
        lineOneImage = findViewById(R.id.iv_line_one);
        lastThreeImage = findViewById(R.id.iv_last_three);
        lastThreeHint = findViewById(R.id.tv_last_three_hint);
        saveLayout = findViewById(R.id.ll_layout_save);
        commitButton = findViewById(R.id.tv_commit_prescription);

        // The same listener serves all four views, and onClick dispatches on the view id.
        photoLayout.setOnClickListener(this);
        receiveLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty treats null
        // and "" alike, so normal mode runs unless a non-empty "template" extra was passed.
        if(TextUtils.isEmpty(getIntent().getStringExtra("template"))){
            // In normal mode the photo step counts as done when this single path entry is
            // non-empty.
            String savePath = (String) PreferenceHelper.getPreference(this, "key_save_photo_path_sion", "");
            if(!TextUtils.isEmpty(savePath)){
                lastOneImage.setImageResource(R.mipmap.cb_selected_gray);
                lineOneImage.setImageResource(R.drawable.icon_yes_line_blue);
            }
            String saveAudioPath = (String) PreferenceHelper.getPreference(this, "key_save_audio_path", "");
            if(!TextUtils.isEmpty(saveAudioPath)){
                lastTwoImage.setImageResource(R.mipmap.cb_selected_gray);
                lineTwoImage.setImageResource(R.drawable.icon_yes_line_blue);
            }
        }else {
            // Template mode has no create step, so that step, its hint and the line leading to it
            // are hidden, and the save layout is shown in their place.
            createLayout.setVisibility(View.GONE);
            lineTwoImage.setVisibility(View.GONE);
            lastThreeImage.setVisibility(View.GONE);
            lastThreeHint.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);

            String savePathZ = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", "");
            String savePathF = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", "");
            String saveAudioPath = (String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", "");
            // Both photo paths must be present before the photo step is checked; with only one
            // saved it stays unchecked. These two entries are later sent as faceImg and
            // sideFaceImg.
            if(!TextUtils.isEmpty(savePathZ) && !TextUtils.isEmpty(savePathF)){
                lastOneImage.setImageResource(R.mipmap.cb_selected_gray);
                lineOneImage.setImageResource(R.drawable.icon_yes_line_blue);
            }
            if(!TextUtils.isEmpty(saveAudioPath)){
                lastTwoImage.setImageResource(R.mipmap.cb_selected_gray);
                lineTwoImage.setImageResource(R.drawable.icon_yes_line_blue);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 triggers a refresh; returning from a step any other way leaves the
        // icons as they were.
        if(requestCode == 10001 && resultCode == 200){
            // In template mode the icons are only ever moved to the checked state; an empty entry
            // leaves them unchanged.
            if(!TextUtils.isEmpty(getIntent().getStringExtra("template"))){
                String savePath = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_path_sion", "");
                if(!TextUtils.isEmpty(savePath)){
                    lastOneImage.setImageResource(R.mipmap.cb_selected_gray);
                    lineOneImage.setImageResource(R.drawable.icon_yes_line_blue);
                }
            }else {
                // In normal mode the icons follow the entry both ways, so a path that became empty
                // while the child screen was open shows the step as undone again.
                String savePath = (String) PreferenceHelper.getPreference(this, "key_save_photo_path_sion", "");
                if(!TextUtils.isEmpty(savePath)){
                    lastOneImage.setImageResource(R.mipmap.cb_selected_gray);
                    lineOneImage.setImageResource(R.drawable.icon_yes_line_blue);
                }else {
                    lastOneImage.setImageResource(R.drawable.icon_last_one);
                    lineOneImage.setImageResource(R.drawable.icon_no_line_blue);
                }
            }
        }else if(requestCode == 10002 && resultCode == 200){
            if(!TextUtils.isEmpty(getIntent().getStringExtra("template"))){
                String saveAudioPath = (String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", "");
                if(!TextUtils.isEmpty(saveAudioPath)){
                    lastTwoImage.setImageResource(R.mipmap.cb_selected_gray);
                    lineTwoImage.setImageResource(R.drawable.icon_yes_line_blue);
                }
            }else {
                // Mirrors the photo branch for the recording step, using the audio entry and the
                // second set of icons.
                String saveAudioPath = (String) PreferenceHelper.getPreference(this, "key_save_audio_path", "");
                if(!TextUtils.isEmpty(saveAudioPath)){
                    lastTwoImage.setImageResource(R.mipmap.cb_selected_gray);
                    lineTwoImage.setImageResource(R.drawable.icon_yes_line_blue);
                }else {
                    lastTwoImage.setImageResource(R.drawable.icon_last_two);
                    lineTwoImage.setImageResource(R.drawable.icon_no_line_blue);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The view id chooses the action: open a step screen, start creation, or commit a
        // template.
        switch (view.getId()){
            case R.id.rl_layout_photo:
                // The photo and recording steps both open DownContentActivity. They differ only in
                // title, the "type" extra and the request code, and onActivityResult uses that
                // code to decide which step to refresh.
                Intent intent1 = new Intent();
                intent1.setClass(this, DownContentActivity.class);
                intent1.putExtra("title", "上传照片");
                intent1.putExtra("type", "1");
                // The template flag is passed on so the step screen works in the same mode as this
                // one.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("template"))){
                    intent1.putExtra("template", "template");
                }
                startActivityForResult(intent1, 10001);
                break;
            case R.id.rl_layout_resive:
                Intent intent2 = new Intent();
                intent2.setClass(this, DownContentActivity.class);
                intent2.putExtra("title", "录取个人录音");
                //1照片 2录音
                intent2.putExtra("type", "2");
                if(!TextUtils.isEmpty(getIntent().getStringExtra("template"))){
                    intent2.putExtra("template", "template");
                }
                startActivityForResult(intent2, 10002);
                break;
            case R.id.rl_layout_create:
                // Creation needs both normal-mode entries. The checks run in order, so a missing
                // photo is reported before a missing recording. When both are present,
                // SelectContentActivity opens without asking for a result.
                String savePath = (String) PreferenceHelper.getPreference(this, "key_save_photo_path_sion", "");
                if(TextUtils.isEmpty(savePath)){
                    ToastUtils2.toast("请先完成上传照片操作");
                    return;
                }
                String saveAudioPath = (String) PreferenceHelper.getPreference(this, "key_save_audio_path", "");
                if(TextUtils.isEmpty(saveAudioPath)){
                    ToastUtils2.toast("请先完成录制语音操作");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, SelectContentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_commit_prescription:
                // Commit goes ahead only when all three template entries are non-empty; otherwise
                // the tap does nothing and shows no message.
                String savePathZ = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_z_path", "");
                String savePathF = (String) PreferenceHelper.getPreference(this, "key_template_save_photo_f_path", "");
                String saveAudioPathNew = (String) PreferenceHelper.getPreference(this, "key_template_save_audio_path", "");
                if(!TextUtils.isEmpty(savePathZ) && !TextUtils.isEmpty(savePathF) && !TextUtils.isEmpty(saveAudioPathNew)){
                    DialogUtils.showEditAlertDialog(mContext, "请输入模板名称", "确定", "取消", new DialogUtils.EditListener() {
                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            // Both dialog buttons reset the soft-input mode before dismissing, so
                            // the keyboard the edit field brought up is hidden.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            dialog.dismiss();
                        }

                        @Override
                        public void onEditConfirm(androidx.appcompat.app.AlertDialog dialog, String resultString) {
                            // A name made only of whitespace shows a toast, but the dialog is
                            // still dismissed below, so the user has to tap commit again.
                            if(resultString.trim().length() == 0){
                                ToastUtils2.toast("请输入处方名称");
                            }else {
                                // The request carries the auth token, the trimmed name and the
                                // three stored paths. Its BaseStringResponse reply is handled in
                                // doGetDataSuccess.
                                HttpParams httpParams = new HttpParams();
                                httpParams.put("token", StoragePaths.authToken);
                                httpParams.put("title", resultString.trim());
                                httpParams.put("faceImg", savePathZ);
                                httpParams.put("sideFaceImg", savePathF);
                                httpParams.put("soundUrl", saveAudioPathNew);
                                getDataFromServer("https://app.clinic.example:8443/api/doctor/video/addTemplate", httpParams, BaseStringResponse.class, true, null);
                            }
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }
}
