/*
 * Shows the signed-in doctor's invite code, the number of doctors invited and the referral reward,
 * and lets the doctor share an invite link. At start it reads doctorInfo from MainActivity and
 * requests the invite count and the reward; replies arrive in doGetDataSuccess, which dispatches
 * on the response class. The invite button checks certification and the doctor's share URL, invite
 * code and name, then builds a link and opens a bottom share menu that sends it to WeChat friends
 * or Moments, or shows it as a QR code. The record button opens the invited-user list only when
 * the count is above zero.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BaseIntgerResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.extension.InvitedUserListActivity;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.misarel.android.widget.QrCodePopup;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class InviteDoctorActivity extends BaseActivity implements View.OnClickListener {

    private TextView inviteCodeText, invitedRecordText, inviteCountText, rewardText;
    /**
     * Invited users collected from list responses and passed, as Serializable, to the record
     * screen.
     */
    private List<InvitedUserListResponse.DataBean.RowsBean> invitedUsers = new ArrayList<>();
    private FrameLayout qrContainer;
    /**
     * rewardMoney holds the reward as display text after conversion; userRole comes from the role
     * extra and goes into the share link.
     */
    private String userRole, rewardMoney;
    private IWXAPI wxApi;
    private DoctorInfResponse.DataBean doctorInfo;
    /**
     * Kept so the record button can check whether any invitations exist.
     */
    private BaseIntgerResponse inviteCountResponse;

    /**
     * Builds a WeChat transaction id from the type followed by the current millisecond clock; a
     * null type gives the clock value alone.
     */
    private String createTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    private void showShareDialog(String codeUrl) {
        // Copied into a final local so the menu listener can read the link when an item is chosen.
        final String shareUrl = codeUrl;
        //创建底部分享菜单
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Items come from the share menu resource and are laid out horizontally; each selection
        // builds a fresh webpage message.
        BottomDialogBuilder bottomDialogBuilder = new BottomDialogBuilder(this);
        bottomDialogBuilder.setTitleRes(R.string.share_title);
        bottomDialogBuilder.setOrientation(LinearLayout.HORIZONTAL);
        //添加分享菜单项
        bottomDialogBuilder.addMenu(R.menu.menu_share, new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItemData menuItem) {//menuItem入参是条目的对象
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.title = "金草医生";
                msg.description = "数字化诊疗更高效";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
                // The share icon is encoded as PNG bytes for the message thumbnail.
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = createTransactionId("webpage");
                // The item title picks the target: "朋友圈" posts to Moments, "微信好友" to a chat, and
                // any other item shows the link as a QR code in qrContainer instead of calling
                // WeChat.
                if ("朋友圈".equals(menuItem.getTitle())) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    req.message = msg;
                    wxApi.sendReq(req);
                } else if ("微信好友".equals(menuItem.getTitle())) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    req.message = msg;
                    wxApi.sendReq(req);
                } else {
                    new QrCodePopup(mContext, qrContainer, shareUrl, "微信扫描邀请医生");
                }
            }
        });

        bottomDialogBuilder.show();

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        // Every non-null row is appended without clearing invitedUsers, and the total from the
        // same response overwrites the count text.
        if (baseResponse instanceof InvitedUserListResponse) {// 邀请用户列表
            InvitedUserListResponse response = (InvitedUserListResponse) baseResponse;
            List<InvitedUserListResponse.DataBean.RowsBean> rows = response.getData().getRows();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) != null) {
                    invitedUsers.add(rows.get(i));
                }
            }

            int num = response.getData().getTotal();
            inviteCountText.setText("已成功邀请"
                    .concat(String.valueOf(response.getData().getTotal()))
                    .concat("位医生好友"));
        } else if (baseResponse instanceof UpLoadPicResponse) {
            rewardMoney = ((UpLoadPicResponse) baseResponse).getData();
            if (rewardMoney != null && !"".equals(rewardMoney)) {
                // The server value is divided by 100 with integer division before display, so
                // "250" shows as "2元"; a null or empty value skips the conversion.
                rewardMoney = "" + Integer.valueOf(rewardMoney) / 100;
            }
            rewardText.setText(rewardMoney + "元");
        } else if (baseResponse instanceof BaseIntgerResponse) {
            // Stored so onClick can gate the record screen on a count above zero.
            inviteCountResponse = (BaseIntgerResponse) baseResponse;
            if (inviteCountResponse != null) {
                inviteCountText.setText("已成功邀请"
                        .concat(String.valueOf(inviteCountResponse.getData()))
                        .concat("位医生好友"));
            }

        }
    }

    @Override
    protected void initView() {
        // Taken from MainActivity when the view is built; a null value leaves the code text unset
        // and stops sharing.
        doctorInfo = MainActivity.doctorInfo;
        inviteCountText = findViewById(R.id.tv_invite_user_num);
        qrContainer = findViewById(R.id.fl_connect);
        userRole = getIntent().getStringExtra("role");
        inviteCodeText = findViewById(R.id.tv_code);
        invitedRecordText = findViewById(R.id.tv_invite_user_record);
        rewardText = findViewById(R.id.tv_reward_money);
        LinearLayout llDoctorShow = findViewById(R.id.ll_doctor_show);
        // The doctor card opens the invite page that invited doctors see.
        llDoctorShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when doctorInfo or its share URL is missing.
                if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getShareURL())) {
                    Intent intent = new Intent(mContext, InviteActivity.class);
                    intent.putExtra("url", doctorInfo.getShareURL());
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.tv_invite_user_operation).setOnClickListener(this);
        invitedRecordText.setOnClickListener(this);

        // The count arrives as a BaseIntgerResponse and the reward as an UpLoadPicResponse, and
        // doGetDataSuccess tells them apart by class.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "doctor");
        getDataFromServer("https://api.clinic.example:8443/api/doctor/inviteUser/num", httpParams, BaseIntgerResponse.class, true, null);

        //获取推荐奖励
        HttpParams httpParams1 = new HttpParams();
        httpParams1.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/doctor/recommendAward", httpParams1, UpLoadPicResponse.class, true, null);
        if (doctorInfo != null) {
            inviteCodeText.setText(doctorInfo.getInviteCode());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the list only once the count response has arrived with a value above zero;
            // before that, the no-record toast is shown.
            case R.id.tv_invite_user_record:
                //点击邀请好友记录
                if (inviteCountResponse != null && inviteCountResponse.getData() > 0) {
                    Intent intent = new Intent(mContext, InvitedUserListActivity.class);
                    intent.putExtra("invitedList", ((Serializable) invitedUsers));
                    intent.putExtra("role", userRole);
                    intent.putExtra("type", "doctor");
                    startActivity(intent);
                } else {
                    ToastUtils2.showToast("暂无邀请记录");
                }

                break;
            // Defaults the reward text to "0" when the reward has not arrived yet.
            case R.id.tv_invite_user_operation:
                //邀请用户
                if (rewardMoney == null) {
                    rewardMoney = "0";
                }
                // When the certification check reports true, the click stops here.
                if (AuthUtils.needCertification(doctorInfo, this)) {
                    return;
                }
                if (doctorInfo == null || TextUtils.isEmpty(doctorInfo.getShareURL())
                        || TextUtils.isEmpty(doctorInfo.getInviteCode()) || TextUtils.isEmpty(doctorInfo.getName())) {//邀请码为空
                    ToastUtils2.showToast("邀请码为空,请联系管理员后分享");
                    // After the general toast, a second toast names the first missing item,
                    // checked in the order doctorInfo, share URL, invite code, name.
                    if(doctorInfo==null){
                        ToastUtils2.showToast("doctorInf为空");
                    }else if(TextUtils.isEmpty(doctorInfo.getShareURL())){
                        ToastUtils2.showToast("getShareURL");
                    }
                    else if(TextUtils.isEmpty(doctorInfo.getInviteCode())){
                        ToastUtils2.showToast("getInviteCode");
                    }
                    else if(TextUtils.isEmpty(doctorInfo.getName())){
                        ToastUtils2.showToast("getName");
                    }
                } else {
                    // Built as shareURL + "?code=" + code + "&name=" + name + "&role=" + role,
                    // with name and role URL-encoded. An absent role extra gives an empty role.
                    String shareUrl = doctorInfo.getShareURL()
                            .concat("?code=").concat(doctorInfo.getInviteCode()).concat("&name=").concat(Uri.encode(doctorInfo.getName())).concat("&role=").concat(userRole == null ? "" : Uri.encode(userRole));

                    showShareDialog(shareUrl);
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_invite_doctor, R.string.title_invite_doctor);
    }
}
