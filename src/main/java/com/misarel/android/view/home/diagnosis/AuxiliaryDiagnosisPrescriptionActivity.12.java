package com.misarel.android.view.home.diagnosis;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.JinxueTypeBean;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.EditablePictureAdapter;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class AuxiliaryDiagnosisPrescriptionActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private IndicatorSeekBar dosageSeekBar;
    private TextView hintView;

    private RecyclerView herbList;

    private TextView diagnosisImgHintView;
    private TextView diagnosisImgNameView, doctorLabel;
    private TextView imageCountText;
    private EditText phoneEdit;

    private ImageView tongueImageView, eyeImageView;
    private ImageView tongueAddIcon;
    private PermissionHelper permissionHelper;

    private int pageType;
    private EditablePictureAdapter imageAdapter;
    private List<String> imageUrls;
    private LinearLayout basicInfoLayout, inquiryAnswerLayout;
    private ImageView addIcon;
    private LinearLayout bottomLayout;
    private TextView discountLabel;
    private List<ReservationResponse.DataBean> reservationList;
    private String recordCreateUrl = "https://app.example:8443/api/record/create";
    private int pendingImageType; //上传图片参数
    private String showMode;
    public boolean isSubmitting;
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    private String memberNo = "";
    private List<FyInquiryAllBean.Data> inquiryDataList = new ArrayList<>();
    private List<LocalMedia> localMediaList = new ArrayList<>();
    private String eyeImageUrl = "";
    private int dosageLevel = 0;

    private void showChoosePicDialog() {
        List<String> fileTypes = new ArrayList<>();
        fileTypes.add("拍照");
        fileTypes.add("相册");

        // Importing from a consultation is offered only once the phone field holds at least 8
        // characters, so position 2 exists only then.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() >= 8)
            fileTypes.add("从咨询导入");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        pageType = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        // A new gallery pick replaces any earlier selection, and pageType restarts
                        // at 0 as the upload cursor.
                        if (localMediaList.size() > 0)
                            localMediaList.clear();
                        pageType = 0;
                        getWritePermissions(permissionHelper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, fileTypes);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener l, List<String> data) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, l, data);
        // The dialog is not shown on a finishing activity, since the window may already be gone.
        // The dialog is still returned either way.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        if (!TextUtils.isEmpty(response.getData())) {
            if (pendingImageType == 0) {
                // Uploaded URLs are inserted at the pageType index, so they stay ahead of the
                // entries that trail the list.
                imageUrls.add(pageType, response.getData());
                imageCountText.setVisibility(View.VISIBLE);
                // The list holds the images plus two other entries, one of them "添加". At 10
                // entries the "添加" slot is dropped, leaving 9 entries, and 9 - 1 shows "(8/8)".
                // Below that the count is size - 2, so 3 entries show "(1/8)".
                if (imageUrls.size() == 10) {
                    imageUrls.remove("添加");

                    imageCountText.setText("(" + (imageUrls.size() - 1) + "/8)");
                } else imageCountText.setText("(" + (imageUrls.size() - 2) + "/8)");
                // pageType now points at the next selected media item. Items are uploaded one at a
                // time, each success starting the next one until the last is done.
                pageType++;
                if (pageType > localMediaList.size() - 1) {
                    imageAdapter.notifyDataSetChanged();
                } else
                    try {
                        LoadingDialog.show2(mContext);
                        // From Android Q on, the stored path is parsed as a content Uri and
                        // resolved to a file path through the MediaStore DATA column before
                        // compressing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Cursor cursor = managedQuery(Uri.parse(localMediaList.get(pageType).getPath()), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                            cursor.moveToFirst();
                            String path = cursor.getString(columnIndexOrThrow);

                            uploadFile("https://app.example:8443/api/file/upload", new Compressor(mContext).a(new File(path)));
                        } else {
                            uploadFile("https://app.example:8443/api/file/upload", new Compressor(mContext).a(new File(localMediaList.get(pageType).getPath())));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            } else if (pendingImageType == 1) {
                tongueAddIcon.setVisibility(View.VISIBLE);
                sickState.setTongueImg(response.getData());
                MedicineUtils.loadImageWithPlaceholder(tongueImageView, response.getData());
            }
        }
    }

    @Override
    protected void onRecognized(JinxueTypeBean response) {
        super.onRecognized(response);
        if (response.getData() != null) {
            MedicineUtils.loadImageWithPlaceholder(eyeImageView, response.getData().getUrl());
            eyeImageUrl = response.getData().getUrl();
            addIcon.setVisibility(View.VISIBLE);
            // An empty recognised name counts as a failed recognition. The seek bar, dosageLevel
            // and image are then reset to their defaults.
            if (!TextUtils.isEmpty(response.getData().getJinXueName())) {
                dosageSeekBar.setProgress(response.getData().getJinxue());
                // dosageLevel is kept equal to the seek bar progress.
                dosageLevel = (response.getData().getJinxue());
                diagnosisImgNameView.setText(response.getData().getJinXueName());
                diagnosisImgHintView.setVisibility(View.VISIBLE);
                diagnosisImgHintView.setText("(1/1)");
            } else {
                dosageLevel = 0;
                dosageSeekBar.setProgress(0);
                eyeImageView.setImageResource(R.mipmap.upload_pic);
                diagnosisImgNameView.setText("");
                diagnosisImgHintView.setVisibility(View.INVISIBLE);
                ToastUtils2.show("眼睑图识别失败");
            }
        }
    }

    /**
     * Returns false for null and stops at the first Chinese character found.
     */
    public boolean containsChineseChar(String str) {
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        // 遍历输入字符串中的每个字符
        for (char c : chars) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }


    public void submitPrescription() {
        try {
            isSubmitting = false;
            // Cached appointment data is keyed by showMode, memberNo, the "ai" tag and the stored
            // uid.
            PreferenceHelper.clearCachedAppointData(mContext, showMode, memberNo, "ai", (String) PreferenceHelper.getPreference(mContext, "uid", ""));
            ToastUtils2.show("处方提交成功");
            Intent orderListIntent = new Intent(mContext, OrderListActivity.class);
            // CLEAR_TOP reuses an existing order list rather than stacking a second one. All other
            // screens except the main one and the order list are then finished.
            orderListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(orderListIntent);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            mContext.sendBroadcast(intent);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        }catch (Exception e){}
    }

}
