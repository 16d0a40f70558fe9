/*
 * Shows a doctor's group-activity screen driven by one server data load and two change requests.
 * initView looks up the views, reads the group data, then binds clicks. doGetDataSuccess picks the
 * visible layouts, buttons and status icon from the member type and group status, and fills three
 * rows of monthly amounts. A rename or exit that answers with status 1 shows its message and
 * reloads the data, so the screen refreshes after each change. The last group response is kept in
 * groupResponse, which onClick checks before opening details or renaming. Invites build a share
 * link from MainActivity.doctorInfo and send it through the WeChat SDK or show it as a QR code.
 */
package com.misarel.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GaoFangFuResponse;
import com.misarel.android.common.bean.GaoFangResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.wxapi.BitmapUtils;
import com.misarel.android.widget.QrCodePopup;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.time.LocalDate;

public class SummerActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView startGroupButton;
    private ImageView inviteButton;
    private ImageView exitButton;
    private ImageView exitingIcon;
    private TextView groupNameIngText, groupNameText;

    private RelativeLayout groupIngLayout, groupLayout;

    /**
     * Evaluated when the activity object is constructed. It stays empty when
     * MainActivity.doctorInfo is not available at that point.
     */
    private String groupName = MainActivity.doctorInfo != null ? MainActivity.doctorInfo.getName() + "医生的组团" : "";

    private LinearLayout groupMemberLayout;
    private TextView openDetailText;

    private TextView julyText, augustText, septemberText;
    private TextView julySumText, augustSumText, septemberSumText;
    private TextView julyMyText, augustMyText, septemberMyText;

    private ImageView groupStatusIcon, detailIcon,editNameButton;

    /**
     * Last GaoFangResponse passed to doGetDataSuccess. It is null until the first load answers and
     * is replaced by each later load.
     */
    private GaoFangResponse groupResponse;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_summer, R.string.title);
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }

    /**
     * 创建微信消息分享请求的transaction，采用当前时间作为唯一性标识。
     *
     * @param type 分享的类型, 图片 or 文字 or 网页 or 音乐等等
     */
    private String buildTransactionId(final String type) {
        // Joins the type and the current time in milliseconds, so "webpage" gives "webpage"
        // followed by the millisecond digits. With a null type only the digits are returned. Two
        // calls in the same millisecond yield the same id.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }

    /**
     * 创建组团
     */
    private void createGroup(String name) {
        // The name comes from the rename dialog. The BaseStringResponse reply is handled in
        // doGetDataSuccess, which reloads the group data on status 1.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("groupName", name);
        getDataFromServer("https://app.herbal.example:8443/api/doctor/activity/createGroup", params,
                BaseStringResponse.class, true, null);
    }

    /**
     * 获取组团信息
     */
    private void loadGroupData() {
        // The reply arrives in doGetDataSuccess as a GaoFangResponse and drives every visibility
        // and amount on the screen.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.herbal.example:8443/api/doctor/activity/data", params, GaoFangResponse.class,
                true, null);
    }

    /**
     * 退出组团
     */
    private void exitGroup() {
        // Runs only after the confirm dialog in onClick. A status-1 reply shows its message and
        // triggers a reload, like createGroup.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.herbal.example:8443/api/doctor/activity/exitGroup", params,
                BaseStringResponse.class, true, null);
    }

    /**
     * Needs every view field to be set first, so it is called at the end of initView. Clicks that
     * come before the first load answers see groupResponse as null.
     */
    private void bindClickListeners() {
        startGroupButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        openDetailText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        detailIcon.setOnClickListener(this);
        groupNameText.setOnClickListener(this);
        editNameButton.setOnClickListener(this);
    }

    /**
     * Does nothing at all while MainActivity.doctorInfo is null.
     */
    private void showEditGroupNameDialog() {
        if (MainActivity.doctorInfo != null) {
            // Starts from the shown name and keeps the part after the first ':'. "X:Alpha" becomes
            // "Alpha". Text with no colon gives indexOf -1, so substring(0) keeps the whole text.
            // Empty text leaves groupName as it was.
            String name = groupNameText.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                // 去掉"团队名称:"前缀
                groupName = name.substring(name.indexOf(":") + 1);
            }
            // A final copy is needed so the anonymous listener can read it. It is the value the
            // dialog opened with, not any later change to groupName.
            final String currentName = groupName;
            DialogUtils.showInputDialog(this, "编辑团名", currentName, "", new DialogUtils.InputConfirmListener() {
                @Override
                public void onInputConfirm(Dialog dialog, String input) {
                    // An empty input falls back to the name the dialog started with. If that is
                    // also empty, a default built from the doctor's name is used instead.
                    if (TextUtils.isEmpty(input)) {
                        if (!TextUtils.isEmpty(currentName)) {
                            input = currentName;
                        } else {
                            input = MainActivity.doctorInfo.getName() + "医生的组队";
                        }
                    }
                    // Sends the request and closes the dialog without waiting for the reply.
                    // Success or failure is reported later through doGetDataSuccess or
                    // doGetErrorData.
                    createGroup(input);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 分享弹框
     *
     * @param url 分享的网页地址
     */
    private void showShareDialog(final String url) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // A new IWXAPI is created on each call, just above. The bottom dialog lays out menu_share
        // horizontally, and the chosen item is matched by its title text.
        BottomDialogBuilder dialogBuilder = new BottomDialogBuilder(this);
        dialogBuilder.setTitle(R.string.share_title);
        dialogBuilder.setOrientation(LinearLayoutManager.HORIZONTAL);
        dialogBuilder.inflateMenu(R.menu.menu_share, new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(MenuItemData itemData) {
                //初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                // Every menu choice shares the same url, which already carries the invite code,
                // name and role query parameters.
                webpage.webpageUrl = url;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "杏林医生";
                msg.description = "数字化诊疗更高效";
                msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(getResources(), R.drawable.icon_share), true);
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // transaction字段用于唯一标识一个请求
                req.transaction = buildTransactionId("webpage");
                // 发送到聊天界面 — WXSceneSession
                // 发送到朋友圈 — WXSceneTimeline
                if ("朋友圈".equals(itemData.getTitle())) {
                    // The timeline scene posts to the user's moments feed. The message is attached
                    // only once a scene has been chosen.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    req.message = msg;
                    wxApi.sendReq(req);
                } else if ("微信好友".equals(itemData.getTitle())) {
                    // The session scene sends the message into a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    req.message = msg;
                    wxApi.sendReq(req);
                } else {
                    // Any item whose title matches neither share target shows a QR code popup for
                    // the url, anchored to the title view.
                    new QrCodePopup(mContext, titleText, url, "微信扫描邀请医生");
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * The screen title comes from the launching intent's "title" extra. The load runs from
     * initView, so every view is already looked up by the time the reply arrives.
     */
    private void initData() {
        titleText.setText(getIntent().getStringExtra("title"));
        loadGroupData();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Base handling runs first. After that the reply is told apart by its class, since the
        // load, rename and exit requests all report here.
        super.doGetDataSuccess(response);
        if (response instanceof GaoFangFuResponse) {
            GaoFangFuResponse gaoFangFuResponse = (GaoFangFuResponse) response;
        } else if (response instanceof GaoFangResponse) {
            GaoFangResponse gaoFangResponse = (GaoFangResponse) response;
            // Kept for onClick. The detail and rename handlers do nothing useful until a load
            // with data has happened.
            groupResponse = gaoFangResponse;
            // A reply with no data changes nothing on screen, but it is still stored in
            // groupResponse.
            if (groupResponse != null && groupResponse.getData() != null) {
                if (!TextUtils.isEmpty(groupResponse.getData().getGroupName())) {
                    // The prefix and colon written here are what showEditGroupNameDialog strips
                    // off later. An empty name leaves the previous text in place.
                    groupNameText.setText("团队名称:" + groupResponse.getData().getGroupName());
                }
                // For the creator: invite, detail link and name editing are shown, while exit and
                // the member area are hidden. Any other member type gets the reverse.
                if (!TextUtils.isEmpty(groupResponse.getData().getMemberType()) && groupResponse.getData().getMemberType().equals("creator")) {
                    groupLayout.setVisibility(View.VISIBLE);
                    groupIngLayout.setVisibility(View.GONE);
                    inviteButton.setVisibility(View.VISIBLE);
                    exitButton.setVisibility(View.GONE);
                    exitingIcon.setVisibility(View.GONE);
                    groupMemberLayout.setVisibility(View.GONE);
                    openDetailText.setVisibility(View.VISIBLE);
                    editNameButton.setVisibility(View.VISIBLE);
                } else {
                    groupLayout.setVisibility(View.VISIBLE);
                    groupIngLayout.setVisibility(View.GONE);
                    inviteButton.setVisibility(View.GONE);//邀新人按钮
                    exitButton.setVisibility(View.VISIBLE);//退出按钮
                    exitingIcon.setVisibility(View.GONE);
                    groupMemberLayout.setVisibility(View.VISIBLE);
                    openDetailText.setVisibility(View.GONE);
                    editNameButton.setVisibility(View.GONE);
                    // java.time.LocalDate needs API 26 or higher. On older devices the exit button
                    // stays visible as set just above. On newer ones it shows only when
                    // DateUtils.isInLastDays accepts today.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (DateUtils.isInLastDays(LocalDate.now())) {
                            exitButton.setVisibility(View.VISIBLE);
                        } else {
                            exitButton.setVisibility(View.GONE);
                        }
                    }
                    // The exit button's image reflects whether this member's status is "apply".
                    // The button keeps its click handler either way.
                    if (!TextUtils.isEmpty(groupResponse.getData().getMemberStatusInGroup()) && groupResponse.getData().getMemberStatusInGroup().equals("apply")) {
                        exitButton.setImageResource(R.drawable.icon_group_10);//申请中
                    } else {
                        exitButton.setImageResource(R.drawable.icon_group_11);
                    }
                }
                // Runs after the member-type block, so a status other than "creating" or
                // "created", or an empty one, overrides the layouts chosen there. It shows
                // groupIngLayout and hides groupLayout.
                if (!TextUtils.isEmpty(groupResponse.getData().getGroupStatus())) {
                    if ("creating".equals(groupResponse.getData().getGroupStatus())) {
                        groupStatusIcon.setVisibility(View.VISIBLE);
                        groupStatusIcon.setImageResource(R.drawable.icon_group_8);
                    } else if ("created".equals(groupResponse.getData().getGroupStatus())) {
                        groupStatusIcon.setVisibility(View.VISIBLE);
                        groupStatusIcon.setImageResource(R.drawable.icon_group_9);
                    } else {
                        groupStatusIcon.setVisibility(View.INVISIBLE);
                        groupIngLayout.setVisibility(View.VISIBLE);
                        groupLayout.setVisibility(View.GONE);
                        editNameButton.setVisibility(View.GONE);
                    }
                } else {
                    groupStatusIcon.setVisibility(View.INVISIBLE);
                    groupIngLayout.setVisibility(View.VISIBLE);
                    groupLayout.setVisibility(View.GONE);
                }

                // The totals row reads only the first entry of the member list. The row for this
                // doctor's own amounts is filled here only when that list is non-empty.
                if (groupResponse.getData().getMemberDataList() != null && groupResponse.getData().getMemberDataList().size() > 0) {
                    julySumText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getMemberDataList().get(0).getSevenMoney()));
                    augustSumText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getMemberDataList().get(0).getEightMoney()));
                    septemberSumText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getMemberDataList().get(0).getNineMoney()));
                    if (groupResponse.getData().getSelfData() != null) {
                        julyMyText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getSevenMoney()));
                        augustMyText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getEightMoney()));
                        septemberMyText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getNineMoney()));
                    }
                }
                // These three amounts come from selfData whether or not the member list is empty.
                if (groupResponse.getData().getSelfData() != null) {
                    julyText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getSevenMoney()));
                    augustText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getEightMoney()));
                    septemberText.setText(MedicineUtils.formatCentsSimple(groupResponse.getData().getSelfData().getNineMoney()));
                }
            }
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // Only status 1 counts as success, and it covers both rename and exit. Other statuses
            // show nothing and do not reload.
            if (baseStringResponse != null && baseStringResponse.getStatus() == 1) {
                ToastUtils2.show(baseStringResponse.getData());
                loadGroupData();
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorStr) {
        super.doGetErrorData(errorStr);
        ToastUtils2.show(errorStr);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_toolbar_title);
        startGroupButton = findViewById(R.id.iv_fa_ing);//创建团队

        ImageView groupStatusIngIcon = findViewById(R.id.iv_goup_status_ing);
        inviteButton = findViewById(R.id.iv_yaoqing);//邀请同行
        groupNameIngText = findViewById(R.id.tv_group_name_ing);

        groupNameText = findViewById(R.id.tv_group_name);

        groupIngLayout = findViewById(R.id.rl_group_ing);
        groupLayout = findViewById(R.id.rl_gourp);
        exitButton = findViewById(R.id.iv_yaoqing_exit);//退出
        exitingIcon = findViewById(R.id.iv_yaoqing_exit_ing);//退出中

        groupMemberLayout = findViewById(R.id.ll_group);
        openDetailText = findViewById(R.id.tv_open_detail);

        julyText = findViewById(R.id.tv_july);
        augustText = findViewById(R.id.tv_august);
        septemberText = findViewById(R.id.tv_september);

        julySumText = findViewById(R.id.tv_july_sum);
        augustSumText = findViewById(R.id.tv_august_sum);
        septemberSumText = findViewById(R.id.tv_september_sum);

        julyMyText = findViewById(R.id.tv_july_my);
        augustMyText = findViewById(R.id.tv_august_my);
        septemberMyText = findViewById(R.id.tv_september_my);

        groupStatusIcon = findViewById(R.id.iv_group_status);
        detailIcon = findViewById(R.id.iv_detail);
        editNameButton = findViewById(R.id.iv_edit_name);

        // initData writes to titleText, so it has to run after the lookups. Listeners are bound
        // last, once every clickable view is set.
        initData();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The start-group image opens the name dialog without the creator check that the name
            // and edit-icon cases apply.
            case R.id.iv_fa_ing://编辑名称
                showEditGroupNameDialog();
                break;
            case R.id.iv_yaoqing://邀请同行
                // When AuthUtils.shouldIntercept returns true, the invite stops here.
                if (AuthUtils.shouldIntercept(MainActivity.doctorInfo, SummerActivity.this)) {
                    return;
                }

                if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getShareURL()) && !TextUtils.isEmpty(MainActivity.doctorInfo.getInviteCode()) && !TextUtils.isEmpty(MainActivity.doctorInfo.getName())) {
                    // Only the invite code and name are URI-encoded. For a share URL S, code "a b"
                    // and name N, the link is S?code=a%20b&name=N&role=doctor.
                    showShareDialog(MainActivity.doctorInfo.getShareURL().concat("?code=").concat(Uri.encode(MainActivity.doctorInfo.getInviteCode())).concat("&name=").concat(Uri.encode(MainActivity.doctorInfo.getName())).concat("&role=").concat("doctor"));
                } else {
                    // After the general toast, a second toast names the first missing piece,
                    // checked in the order doctorInfo, share URL, invite code, name.
                    ToastUtils2.show("邀请码为空,请联系管理员后分享");
                    if (MainActivity.doctorInfo == null) {
                        ToastUtils2.show("doctorInf为空");
                    } else {
                        if (TextUtils.isEmpty(MainActivity.doctorInfo.getShareURL())) {
                            ToastUtils2.show("getShareURL");
                        } else if (TextUtils.isEmpty(MainActivity.doctorInfo.getInviteCode())) {
                            ToastUtils2.show("getInviteCode");
                        } else if (TextUtils.isEmpty(MainActivity.doctorInfo.getName())) {
                            ToastUtils2.show("getName");
                        }
                    }
                }
                break;
            case R.id.tv_open_detail://查看详情
                // Missing data or an empty or null member list stops here with a toast, so the
                // detail screen always receives at least one entry.
                if (groupResponse == null || groupResponse.getData() == null || groupResponse.getData().getMemberDataList() == null || groupResponse.getData().getMemberDataList().size() == 0) {
                    ToastUtils2.show("暂无数据");
                    return;
                }
                // The cast succeeds only if the list object is Serializable at runtime. Otherwise
                // a ClassCastException is thrown here.
                Intent intent = new Intent();
                intent.setClass(this, GaofangDetailActivity.class);
                intent.putExtra("dataList", (Serializable) groupResponse.getData().getMemberDataList());
                intent.putExtra("title", "团队业绩");
                startActivity(intent);
                break;
            case R.id.iv_yaoqing_exit://退出
                // Confirm sends exitGroup and closes the dialog, while cancel only closes it.
                // Nothing is sent until the user confirms.
                DialogUtils.showAlertDialog(mContext, "确定要退团吗？", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        exitGroup();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;

            case R.id.iv_detail://获奖详情
                // Opens the same detail screen as the team-performance link, but passes only a
                // title and no data list.
                Intent intentd = new Intent();
                intentd.setClass(this, GaofangDetailActivity.class);
                intentd.putExtra("title", "组团协作・阶梯杏林豆奖励");
                startActivity(intentd);
                break;
            case R.id.tv_group_name://组团名称点击编辑
            case R.id.iv_edit_name://编辑名称
                // Renaming needs a loaded response whose member type is "creator". Before the
                // first load, or for a non-creator, the click does nothing.
                if (groupResponse != null && groupResponse.getData() != null && !TextUtils.isEmpty(groupResponse.getData().getMemberType()) && groupResponse.getData().getMemberType().equals("creator")) {
                    showEditGroupNameDialog();
                }
                break;
        }
    }
}
