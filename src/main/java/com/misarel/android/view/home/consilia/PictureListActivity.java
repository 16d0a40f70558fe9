/*
 * Shows the images of a consultation's records as a horizontal thumbnail strip with one large
 * preview, opens any of them in PictureActivity for editing, and shares the result. initView reads
 * an UploadPictureResponse from the intent, previews the first non-empty image, and fills pictures
 * with each record's diagnosis and supplement images. Edited pictures come back as
 * PictureUpdateEvent through EventBus, which is registered in initView and unregistered in
 * onDestroy. Complete groups the current images by record number, the share dialog picks a channel
 * and code and triggers the server request, and doGetDataSuccess shares the returned link to
 * WeChat and closes the screen.
 */
package com.misarel.android.view.home.consilia;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.medical.UploadPictureBitMap;
import com.misarel.android.common.okhttp.response.medical.UploadPictureResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.event.PictureUpdateEvent;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.wxapi.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureListActivity extends BaseActivity {
    /**
     * Replaced in initView by the records from the intent response; loadFirstImage and loadImages
     * both iterate it, so it has to be set before they run.
     */
    private List<UploadPictureResponse.DoctorUploadShareImg> shareImgs;
    /**
     * Backs the adapter, with one entry per non-empty image in record order and diagnosis before
     * supplement; these indexes are the positions PictureActivity sends back.
     */
    private List<UploadPictureBitMap> pictures;

    private RecyclerView recyclerView;
    private ConsiliaPictureAdapter adapter;//适配器

    private TextView completeButton;
    private TextView editButton;
    private ImageView imageView; //原图
    /**
     * The picture shown large and the one the edit button sends; set by loadFirstImage, a
     * thumbnail tap or an update event.
     */
    private UploadPictureBitMap currentPicture; //当前选中的图片

    private IWXAPI wxApi;
    /**
     * Incremented only in loadImages and read once for the complete button label.
     */
    private int imageCount;//图片numer
    /**
     * Set by the share dialog; "WXSceneTimeline" selects moments and any other value, null
     * included, selects a chat.
     */
    private String shareScene;//分享渠道(微信朋友或朋友圈)
    private String medicineNum; //分享搜索编码
    private UploadPictureResponse response;

    String[] permissions = new String[]{Manifest.permission.CAMERA
            , Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Transaction id for the share request: the type prefix followed by the current time in
     * milliseconds, or only the time when type is null.
     */
    private String genTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Asks only for the permissions not yet granted, using request code 1. When the list is empty
     * no dialog is shown, and nothing here acts on the user's answer.
     */
    private void requestPermissions() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {
            String[] strings = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, strings, 1);
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_picture_list, R.string.title_consilia_details);
    }

    @Override
    protected void initView() {
        // The check avoids a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //权限申请简版
        requestPermissions();

        editButton = (TextView) findViewById(R.id.edit);
        completeButton = (TextView) findViewById(R.id.complete);
        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.imageView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        shareImgs = new ArrayList<>();
        pictures = new ArrayList<>();
        new UploadPictureBitMap();
        response = (UploadPictureResponse) getIntent().getSerializableExtra("urlList");
        if (shareImgs != null) {
            shareImgs.clear();
        }
        shareImgs = response.doctorUploadShareImgs;
        // The adapter is created before loadImages because each addImage call notifies it.
        adapter = new ConsiliaPictureAdapter(pictures);
        recyclerView.setAdapter(adapter);
        // Must run after shareImgs is set. It walks records in the same order as loadImages, so
        // the first preview has no = 0 and matches index 0 of pictures.
        loadFirstImage();//加载第一张图片
        //将图片加载到列表
        loadImages();//添加图片
        // Computed once, after loadImages; for example, two records that each have both image
        // types give "完成(4)".
        completeButton.setText("完成(" + imageCount + ")");
        adapter.setOnPictureClickListener(new ConsiliaPictureAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClick(UploadPictureBitMap pictureBitMap, int no) {
                // no is set to the tapped adapter index, and the edit button sends it as the
                // position that onEvent later replaces.
                currentPicture = pictureBitMap;
                currentPicture.no = no;
                // A non-empty newImg means the picture was edited, so the edited version is
                // previewed in place of the original.
                if (pictureBitMap.newImg != null && !pictureBitMap.newImg.equals("")) {
                    MedicineUtils.loadImageWithPlaceholder(imageView, pictureBitMap.newImg);
                } else {
                    MedicineUtils.loadImageWithPlaceholder(imageView, pictureBitMap.urlImg);
                }
            }


        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //转入编辑界面
                Intent intent = new Intent(mContext, PictureActivity.class);
                // Sends the current picture and its index; the edited result arrives later through
                // onEvent, not as an activity result.
                intent.putExtra("pictureBitMap", currentPicture);
                intent.putExtra("imgPposition", currentPicture.no);
                mContext.startActivity(intent);
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectShareImages();//提交信息
            }
        });
    }

    //加载第一张图片
    private void loadFirstImage() {
        // Goes through the records in order, checking the diagnosis image before the supplement
        // image, and stops at the first non-empty one, which becomes currentPicture and the large
        // preview.
        for (UploadPictureResponse.DoctorUploadShareImg image : shareImgs) {
            if (image.diagnosisImg != null && !image.diagnosisImg.equals("")) {
                currentPicture = new UploadPictureBitMap();
                currentPicture.imgType = "diagnosisImg";
                currentPicture.urlImg = image.diagnosisImg;
                currentPicture.no = 0;
                currentPicture.recordNo = image.recordNo;
                String thumbnailRequestUrl = ApiUrls.imageBaseUrl + image.diagnosisImg;
                Glide.with(this)
                        .asBitmap()
                        .load(thumbnailRequestUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                            }
                        });
                return;
            }
            if (image.supplementImg != null && !image.supplementImg.equals("")) {
                currentPicture = new UploadPictureBitMap();
                currentPicture.imgType = "supplementImg";
                currentPicture.urlImg = image.supplementImg;
                currentPicture.recordNo = image.recordNo;
                currentPicture.no = 0;
                String thumbnailRequestUrl = ApiUrls.imageBaseUrl + image.supplementImg;
                Glide.with(this)
                        .asBitmap()
                        .load(thumbnailRequestUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource,
                                                        Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                            }
                        });
                return;
            }

        }
    }

    @Override
    protected void titleBackHandle() {//标题栏返回处理
                DialogUtils.showAlertDialog(mContext, "返回将会丢失编辑内容？", "取消", "返回", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        PictureListActivity.this.finish();
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }

    /**
     * Delivered on the main thread. It replaces the entry at the index PictureActivity returned,
     * previews the new upload, and refreshes the whole strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PictureUpdateEvent event) {
        int index = event.getPosition();
        pictures.set(index, event.getPictureBitMap());
        currentPicture = event.getPictureBitMap();//展示大图
        MedicineUtils.loadImageWithPlaceholder(imageView, event.getPictureBitMap().newImg);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for code 1, the request made in requestPermissions, get no handling beyond the
        // base call.
        if (requestCode != 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 执行完返回的数据看是否为微信分享布局
     *
     * @param t   响应数据
     * @param <T> 基类，{@link BaseResponse}
     */
    @Override
    protected <T extends BaseResponse> void doGetDataSuccess(T t) {
        // Every BaseStringResponse that reaches this screen is treated as the share link from the
        // updateShareImg request made in onShareLink.
        super.doGetDataSuccess(t);
        //微信分享操作
        if (t instanceof BaseStringResponse) {
            BaseStringResponse response = (BaseStringResponse) t;
            String data = response.getData();
            shareToWeChat(data);
        }
    }

    private void shareToWeChat(String link) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // Title and description use the "name" and "bewrite" extras of the launching intent; a
        // missing extra shows up as the text "null".
        msg.title = "示例医馆" + getIntent().getStringExtra("name") + "分享";
        msg.description = "数字化诊疗更高效" + "\n" + "主诉:" + getIntent().getStringExtra("bewrite");

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.bitmapToByteArray(bmp, true);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = genTransaction("webpage");
        // finish is called in both branches before sendReq; the request is still sent because
        // finish only schedules the activity's destruction.
        if ("WXSceneTimeline".equals(shareScene)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            finish();
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            finish();
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    //更新分享数据
    private void updateShareImages(UploadPictureResponse picResponse) {
        //显示分享对话框
        DialogUtils.showShareConsultDialog(this, new DialogUtils.ShareListener() {
            // Only onShareLink starts the server request; the other callbacks at most store the
            // chosen scene or code.
            @Override
            public void onShareWeChat(Dialog dialog, String scene) {
                shareScene = scene;
            }

            @Override
            public void onShareSession(Dialog dialog, String medicineNo) {
                medicineNum = medicineNo;
            }

            @Override
            public void onSharePhoto(Dialog dialog, int type) {
            }

            @Override
            public void onShareMoments(Dialog dialog, int type) {
            }

            @Override
            public void onShareLink(Dialog dialog, String scene) {//选择渠道后开始请求数据（网络请求）
                // The value arrives as "scene,code": text before the first comma becomes
                // shareScene and the rest the code, so "WXSceneSession,A12" gives scene
                // "WXSceneSession" and code "A12".
                shareScene = scene.substring(0, scene.indexOf(","));
                medicineNum = scene.substring(scene.indexOf(",") + 1);
                picResponse.showMedicineNum = medicineNum;
                // The response is handled by doGetDataSuccess, which then shares the link.
                getDataFromServer("https://app.clinic.example:8443/api/record/updateShareImg", picResponse, BaseStringResponse.class, true, null);
            }
        });
    }

    /**
     * Linear scan that returns true if any entry already in result has this record number; entries
     * with a null recordNo are skipped.
     */
    private boolean containsRecordNo(List<UploadPictureResponse.DoctorUploadShareImg> result, String recordNo) {
        for (UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg : result) {
            if (doctorUploadShareImg.recordNo != null && recordNo.equals(doctorUploadShareImg.recordNo)) {
                return true;
            }
        }
        return false;
    }

    //分享时收集数据
    private void collectShareImages() {
        // Builds one share entry per distinct record number after dropping its last 4 characters,
        // so "AB120001" and "AB120002" both become "AB12" and are merged into one entry.
        UploadPictureResponse picResponse = new UploadPictureResponse();
        List<UploadPictureResponse.DoctorUploadShareImg> result = new ArrayList<>();
        picResponse.fistRecordNo = response.fistRecordNo;
        for (int i = 0; i <= response.doctorUploadShareImgs.size() - 1; i++) {
            UploadPictureResponse.DoctorUploadShareImg doctorUploadShareImg = new UploadPictureResponse.DoctorUploadShareImg();
            String temR = response.doctorUploadShareImgs.get(i).recordNo;
            String recordNo = temR.substring(0, temR.length() - 4);
            if (!containsRecordNo(result, recordNo)) {
                StringBuilder diagnosisImg = new StringBuilder("");
                StringBuilder supplementImg = new StringBuilder("");
                // Every picture whose trimmed recordNo matches contributes newImg if it is set,
                // else urlImg; "diagnosisImg" goes to the diagnosis list and any other type to the
                // supplement list.
                for (UploadPictureBitMap pictureBitMap : pictures) {
                    String swkr = pictureBitMap.recordNo;
                    String temp = swkr.substring(0, swkr.length() - 4);
                    if (recordNo.equals(temp)) {
                        if (pictureBitMap.imgType.equals("diagnosisImg")) {
                            if (pictureBitMap.newImg == null || pictureBitMap.newImg.equals("")) {
                                // The first value starts the builder and later ones get a leading
                                // comma, so two diagnosis images where only the second was edited
                                // give "a.jpg,b2.jpg".
                                if (diagnosisImg.toString().equals("")) {
                                    diagnosisImg = new StringBuilder(pictureBitMap.urlImg);
                                } else {
                                    diagnosisImg.append(",").append(pictureBitMap.urlImg);
                                }

                            } else {
                                if (diagnosisImg.toString().equals("")) {
                                    diagnosisImg = new StringBuilder(pictureBitMap.newImg);
                                } else {
                                    diagnosisImg.append(",").append(pictureBitMap.newImg);
                                }
                            }
                        } else {
                            if (pictureBitMap.newImg == null || pictureBitMap.newImg.equals("")) {
                                if (supplementImg.toString().equals("")) {
                                    supplementImg = new StringBuilder(pictureBitMap.urlImg);
                                } else {
                                    supplementImg.append(",").append(pictureBitMap.urlImg);
                                }
                            } else {
                                if (supplementImg.toString().equals("")) {
                                    supplementImg = new StringBuilder(pictureBitMap.newImg);
                                } else {
                                    supplementImg.append(",").append(pictureBitMap.newImg);
                                }
                            }
                        }
                    }

                }
                // A record with no matching pictures still gets an entry, with empty image
                // strings.
                doctorUploadShareImg.recordNo = recordNo;
                doctorUploadShareImg.diagnosisImg = diagnosisImg.toString();
                doctorUploadShareImg.supplementImg = supplementImg.toString();
                result.add(doctorUploadShareImg);
            }

        }
        picResponse.doctorUploadShareImgs = result;
        // Only opens the share dialog; the data is sent when onShareLink fires.
        updateShareImages(picResponse);
    }

    //添加图片
    public void addImage(String urlImg, String imgType, String recordNo) {
        // Each call refreshes the whole adapter.
        UploadPictureBitMap pictureBitMap = new UploadPictureBitMap();
        pictureBitMap.recordNo = recordNo;
        pictureBitMap.urlImg = urlImg;
        pictureBitMap.imgType = imgType;
        pictures.add(pictureBitMap);
        adapter.notifyDataSetChanged();         //刷新数据
    }

    //图片列表中添加图片
    public void loadImages() {
        // Adds the diagnosis image before the supplement image for each record, which fixes the
        // indexes used by the thumbnail taps and onEvent.
        for (UploadPictureResponse.DoctorUploadShareImg image : shareImgs) {
            if (image.diagnosisImg != null && !image.diagnosisImg.equals("")) {
                addImage(image.diagnosisImg, "diagnosisImg", image.recordNo);
                imageCount++;
            }
            if (image.supplementImg != null && !image.supplementImg.equals("")) {
                addImage(image.supplementImg, "supplementImg", image.recordNo);
                imageCount++;
            }
        }
    }
}
