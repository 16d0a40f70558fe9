/*
 * Runs the doctor's invite-patient screen: at start it requests the QR content and the invite
 * count from the server and fills in the doctor's name from MainActivity.doctorInfo. A background
 * thread prepares the share thumbnail at the same time. Server replies come back through
 * doGetDataSuccess, which picks a branch by response type and stores qrUrl and the invite count;
 * the invite button can only build its share link once qrUrl has arrived. Long-pressing the QR
 * section asks for storage permission, then captures that section as a bitmap with noShowLayout
 * hidden and writes it as a PNG under DCIM.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BaseIntgerResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.extension.InvitedUserListActivity;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteUserActivity extends BaseActivity implements View.OnClickListener {
    private TextView backView, inviteTipsView, doctorNameView,inviteCountView;
    private ImageView qrCodeView;
    private String qrUrl;//医生二维码地址
    private PermissionHelper permissionHelper;
    private RelativeLayout saveLayout;

    private LinearLayout noShowLayout;
    private List<InvitedUserListResponse.DataBean.RowsBean> invitedRows = new ArrayList<>();
    /**
     * Kept from the count reply so the record button can check whether there is anything to list.
     */
    private BaseIntgerResponse inviteNumResponse;

    private IWXAPI wxApi;
    /**
     * Written by the background thread in initView and read when a share is sent; it stays null
     * until that thread finishes, so an early share goes out without a thumbnail.
     */
    private byte[] shareThumbData;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_invite_patient, R.string.title_invite_member);
    }

    @Override
    protected void initView() {
        if (permissionHelper == null) {
            // Both StoragePaths strings are assigned only on the first call, right before the
            // helper is built; later calls reuse the existing helper.
            StoragePaths.cachedAccount = "使用相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享";
            permissionHelper = new PermissionHelper(mContext);
        }
        doctorNameView = findViewById(R.id.tv_doctor_name);
        backView = findViewById(R.id.tv_back);
        backView.setText("— " + MainActivity.doctorInfo.getName() + "医生 —");
        doctorNameView.setText("【" + MainActivity.doctorInfo.getName() + "医生】");
        qrCodeView = findViewById(R.id.iv_invite_patient_qrcode);
        inviteCountView = findViewById(R.id.tv_invite_user_num);
        inviteTipsView = findViewById(R.id.tv_invite_user_tips);
        findViewById(R.id.tv_invite_user_operation).setOnClickListener(this);
        findViewById(R.id.tv_invite_user_record).setOnClickListener(this);
        findViewById(R.id.tv_invite_user_open).setOnClickListener(this);
        saveLayout = findViewById(R.id.ll_save);
        noShowLayout  = findViewById(R.id.ll_no_show);
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        // The reply arrives in doGetDataSuccess as a BaseStringResponse and becomes qrUrl, which
        // sharing needs.
        getDataFromServer("https://app.clinic.example:8443/api/doctor/qrContent", httpParams,
                BaseStringResponse.class, true, null);
        if (MainActivity.doctorInfo != null) {
            // Provisional count from the cached doctor info; the count request below overwrites it
            // when it succeeds.
            inviteCountView.setText("已成功邀请" + MainActivity.doctorInfo.getFansNum() + "位患者");
        }
        // Html.fromHtml is what lets the leading asterisk show in red while the rest keeps the
        // view's colour.
        inviteTipsView.setText(Html.fromHtml("<font color='#FF0000'>*</font>患者扫描关注后点此开方"));
        findViewById(R.id.ll_save).setOnLongClickListener(new View.OnLongClickListener() {//保存二维码
            @Override
            public boolean onLongClick(View v) {
                showSaveImageDialog();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        try {
            // The thumbnail download runs off the main thread; if it throws for any reason, the
            // bundled ic_share image is used instead as PNG bytes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapUtils.downloadBitmap(ApiUrls.imageBaseUrl + MainActivity.doctorInfo.getHeadPath());
                        shareThumbData=BitmapUtils.toJpegBytes(bitmap);
                    } catch (Exception e) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_share);
                        shareThumbData=BitmapUtils.toPngBytes(bitmap, true);
                    }
                }
            }).start();

        } catch (Exception e) {
            // This outer fallback only runs if creating or starting the thread itself fails, not
            // if the download fails.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            shareThumbData=BitmapUtils.toPngBytes(bitmap, true);
        }
        HttpParams httpParams2= new HttpParams();
        httpParams2.put("token", StoragePaths.authToken);
        // With type "member", the reply is a BaseIntgerResponse and sets both the counter text and
        // inviteNumResponse.
        httpParams2.put("type", "member");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/inviteUser/num", httpParams2,
                BaseIntgerResponse.class, true, null);
    }

    /**
     * Prefixes the current time in milliseconds with the type, so type "webpage" at millis 123456
     * gives "webpage123456"; a null type gives just "123456".
     */
    private String createTransactionId(String type) {
        if(type==null){
            return  String.valueOf(System.currentTimeMillis());
        }else{
            return type+ System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_invite_user_operation://邀请患者
                // If the doctor still needs authorisation, needsAuth handles it and nothing is
                // shared.
                if(AuthUtils.needsAuth(MainActivity.doctorInfo, this)){
                    return;
                }
                // All four values go into the link, so all must be present; headPath is only
                // checked for null, so an empty path still passes.
                if (MainActivity.doctorInfo != null&&!TextUtils.isEmpty(MainActivity.doctorInfo.getShareURLForMem())&&!TextUtils.isEmpty(qrUrl)
                     &&!TextUtils.isEmpty(MainActivity.doctorInfo.getName())&&MainActivity.doctorInfo.getHeadPath()!=null) {
                    // Link shape: shareURLForMem?headPath=<imageBaseUrl +
                    // headPath>&qrUrl=<qrUrl>&name=<name>, with each value URL-encoded.
                    String url = MainActivity.doctorInfo.getShareURLForMem()+"?headPath="+ Uri.encode(ApiUrls.imageBaseUrl+MainActivity.doctorInfo.getHeadPath())
                            +"&qrUrl="+Uri.encode(qrUrl)+"&name="+Uri.encode(MainActivity.doctorInfo.getName());
                    showShareDialog(url);
                }else {
                    // A general toast comes first, then one toast for each missing value. The null
                    // check breaks out early because every later check reads doctorInfo.
                    ToastUtils2.show("无分享的二维码");
                    if (MainActivity.doctorInfo==null){
                        ToastUtils2.show("doctorinfo为空");
                        break;
                    }
                    if (TextUtils.isEmpty(MainActivity.doctorInfo.getShareURLForMem())){
                        ToastUtils2.show("shareURLForMem为空");
                    }
                    if (TextUtils.isEmpty(qrUrl)){
                        ToastUtils2.show("qrUrl为空");
                    }
                    if (TextUtils.isEmpty(MainActivity.doctorInfo.getName())){
                        ToastUtils2.show("getName为空");
                    }
                    if (MainActivity.doctorInfo.getHeadPath()==null){
                        ToastUtils2.show("headPath为空");
                    }
                }
                break;
            case R.id.tv_invite_user_record://患者邀请记录
                // The list opens only when the server count is above zero; invitedRows, an
                // ArrayList, is passed as a Serializable extra.
                if(inviteNumResponse != null && inviteNumResponse.getData() > 0) {
                    intent = new Intent(mContext, InvitedUserListActivity.class);
                    intent.putExtra("invitedList", (Serializable) invitedRows);
                    intent.putExtra("type","user");
                    startActivity(intent);
                }else {
                    ToastUtils2.show("暂无邀请记录");
                }
                break;

            case R.id.tv_invite_user_open://患者开方

                // Returns to MainActivity with use=use_open to start a prescription.
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("use","use_open");
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    /**
     * Flow: confirm, then request write permission, then capture and save. The dialog closes only
     * after permission is granted; if it is denied, nothing happens and the dialog stays open.
     */
    private void showSaveImageDialog() {
        DialogUtils.showConfirmDialog(mContext, "是否保存图片到相册？", "确认", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(final androidx.appcompat.app.AlertDialog dialog) {
                        permissionHelper.requestPermission("获取读写权限", new PermissionHelper.PermissionCallback() {
                            @Override
                            public void doAfterGrand(String... permission) {

                                 captureAndSaveQrCode();
                                dialog.dismiss();
                            }

                            @Override
                            public void doAfterDenied(String... permission) {

                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }
    /**
     * Picks the folder by exact Build.BRAND spelling: the listed Xiaomi, Huawei and Honor
     * spellings use DCIM/Camera, and every other brand uses DCIM. It writes a PNG named after the
     * current millis and returns whether compress succeeded. mkdir creates only the last missing
     * folder level.
     */
    private boolean saveBitmapToAlbum(Context context,Bitmap bmp, LinearLayout linearlayout) {
        String mSDCardPath;
        if(Build.BRAND.equals("xiaomi")||Build.BRAND.equals("XIAOMI")){//小米手机
            mSDCardPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }else if (Build.BRAND.equals("HUAWEI")||Build.BRAND.equals("HONOR")){
            mSDCardPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }else {
            mSDCardPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        File path = new File(mSDCardPath);
        if (!path.exists()) {
            path.mkdir();
        }
        boolean success = false;
        String saveName = System.currentTimeMillis() + ".png";
        File tempFile = new File(path, saveName);

        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            success = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Reached only when compress succeeded.
            if (success) {
                ToastUtils2.show("保存到相册");
                Uri uri = Uri.fromFile(tempFile);
                // The media scanner broadcast makes the new file appear in the gallery without a
                // rescan.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            } else {
                ToastUtils2.show("保存失败");
            }
            // Shows again the section that captureAndSaveQrCode hid.
            linearlayout.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
            linearlayout.setVisibility(View.VISIBLE);
            ToastUtils2.show("保存失败");
            return false;
        }
        // Returns the compress result, so a file that was written but failed to encode reports
        // false.
        if (success) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Order matters: noShowLayout is hidden first so it is left out of the image, and the cache is
     * copied with createBitmap before caching is turned off, since disabling it releases the cache
     * bitmap. saveBitmapToAlbum makes noShowLayout visible again.
     */
    public void captureAndSaveQrCode() {
        noShowLayout.setVisibility(View.GONE);
        saveLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
        saveBitmapToAlbum(mContext, bitmap,noShowLayout);
        saveLayout.setDrawingCacheEnabled(false);
    }

    /**
     * 请求成功
     *
     * @param entity
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E entity) {
        super.doGetDataSuccess(entity);

        // Each request in this screen returns a different response class, so the runtime type
        // decides which field or view gets updated.
        if (entity instanceof  BaseStringResponse) {//二维码
            BaseStringResponse responseBody = (BaseStringResponse) entity;
            qrUrl = responseBody.getData();
            if (!TextUtils.isEmpty(qrUrl)) {
                // Content containing "mini" is encoded into a QR image here, sized to the view's
                // current width and height; any other value is treated as an image URL and loaded.
                if (qrUrl.contains("mini")) {
                    qrCodeView.setImageBitmap(com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(qrUrl,qrCodeView.getWidth(), qrCodeView.getHeight(), null));
                }else{
                    MedicineUtils.loadImageNoMemory(qrCodeView, qrUrl);
                }
            }
        } else if(entity instanceof InvitedUserListResponse){
            InvitedUserListResponse response = (InvitedUserListResponse) entity;
            // Appends the non-null rows without clearing, so repeated replies add to invitedRows;
            // the counter then shows the server's total rather than the row count.
            if (response.getData() != null && response.getData().getRows() != null && response.getData().getRows().size() > 0) {
                List<InvitedUserListResponse.DataBean.RowsBean> enqiryRows = response.getData().getRows();
                for (int i = 0; i < enqiryRows.size(); i++) {
                    if (enqiryRows.get(i) != null)
                        invitedRows.add(enqiryRows.get(i));
                }
            }
            inviteCountView.setText("已成功邀请".concat(String.valueOf(response.getData().getTotal())).concat("位患者"));
        }else if(entity instanceof  BaseIntgerResponse){
            // Stored so that onClick can check getData() > 0 before opening the record list.
            inviteNumResponse = (BaseIntgerResponse)entity;
            inviteCountView.setText("已成功邀请".concat(String.valueOf(inviteNumResponse.getData())).concat("位患者"));
        }

    }

    /**
     * A new IWXAPI is created each time the dialog opens. The chosen menu item only decides the
     * scene: a title of exactly "朋友圈" posts to the timeline, and any other item sends to a chat.
     * The url and the thumbnail go into a webpage message.
     */
    private void showShareDialog(final String url) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        BottomDialogBuilder builder = new BottomDialogBuilder(this);
        builder.setTitle(R.string.share_title);
        builder.setStyle(LinearLayout.HORIZONTAL);
        builder.inflateMenu(R.menu.menu_share2, new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItemData menuItemData) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "点击查看医生详细信息";
                msg.description = MainActivity.doctorInfo.getName()+"医生";
                msg.thumbData=shareThumbData;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransactionId("webpage");
                if ("朋友圈".equals(menuItemData.getTitle())) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                req.message = msg;
                wxApi.sendReq(req);

            }
        });
        builder.show();
    }

}
