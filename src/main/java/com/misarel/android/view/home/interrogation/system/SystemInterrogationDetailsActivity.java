/*
 * Shows one inquiry template and lets the user send it on. initView reads the template id, then
 * requests the template. doGetDataSuccess parses the JSON reply and displays it through
 * InquiryListAdapter. The share button leads, after role and certification checks, to a menu with
 * three routes: pick system users, make a QR code, or fetch a link to share in WeChat. LabelHolder
 * events arriving on EventBus send the template as a chat message, while the activity is
 * registered from initView until onDestroy.
 */
package com.misarel.android.view.home.interrogation.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.LabelHolder;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.fyprescribing.FyCodeActivity;
import com.misarel.android.view.mine.QualificationFirstActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemInterrogationDetailsActivity extends BaseActivity {
    private RecyclerView questionList;
    private InquiryListAdapter detailAdapter;
    private Button addSubjectButton;
    /**
     * Template id read from the launching intent. It is sent as templateId in the load, share-link
     * and chat requests, and passed to the QR code screen.
     */
    private int detailsId;
    private String addTit;
    private IWXAPI wxApi;
    /**
     * Set just before the share-link request, so the next string response is taken as a URL rather
     * than as template JSON. It is cleared once the link is shared.
     */
    private boolean shareRequested = false;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_system_interrogation_details, R.string.title_Interrogation_list);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // The template load and the share-link request both return BaseStringResponse, so the flag
        // tells them apart. The chat send uses BaseResponse and lands in the else branch, which
        // shows a success toast.
        if (response instanceof BaseStringResponse) {
            if (shareRequested) {
                shareWebpage(((BaseStringResponse) response).getData());
                shareRequested = false;
            } else {
                // The data string is parsed as JSON into the template, and each load builds a new
                // InquiryListAdapter over its inquiryList.
                SystemInterrogationDetailsRes systemInterrogationDetailsRes = JsonUtils.fromJson(((BaseStringResponse) response).getData(), SystemInterrogationDetailsRes.class);
                detailAdapter = new InquiryListAdapter(systemInterrogationDetailsRes.inquiryList, SystemInterrogationDetailsActivity.this);
                questionList.setLayoutManager(new LinearLayoutManager(SystemInterrogationDetailsActivity.this));
                questionList.setItemAnimator(new DefaultItemAnimator());
                questionList.setAdapter(detailAdapter);
                detailAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils2.show("发送成功");
        }


    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The extra must be present as an Integer, because a missing one makes the unboxing cast
        // throw.
        detailsId = (int) getIntent().getSerializableExtra("detailsId");
        addTit = getIntent().getStringExtra("addTit");
        questionList = findViewById(R.id.system_interrogation_rv);
        addSubjectButton = findViewById(R.id.add_subject);
        addSubjectButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only doctor roles may share the inquiry form
                    String userRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                    // An empty or unset role passes, as do doctor and selfd. Any other non-empty
                    // role, such as "nurse", is stopped with a toast.
                    if (!TextUtils.isEmpty(userRole) && !"doctor".equals(userRole) && !"selfd".equals(userRole)) {
                        ToastUtils2.show("当前角色不能分享问诊单");
                        return;
                    }

                    // A retryCount of 0 shows the certification prompt instead of the share menu.
                    if (StoragePaths.retryCount == 0) {
                        showCertifyDialog();
                        return;
                    }

                    BottomDialogBuilder bottomDialogBuilder = new BottomDialogBuilder(SystemInterrogationDetailsActivity.this);
                    bottomDialogBuilder.setTitleRes(R.string.share_title1);
                    bottomDialogBuilder.setOrientation(LinearLayout.HORIZONTAL);
                    bottomDialogBuilder.setIconSize(120);
                    bottomDialogBuilder.addMenu(R.menu.menu_interrogation, new OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(MenuItemData menuItem) {
                            // Menu items are matched by their displayed title. The system-users
                            // item opens UserActivity, the QR-code item opens FyCodeActivity, and
                            // any other item requests a share link.
                            if (menuItem.getTitle().equals("系统用户")) {
                                Intent intent = new Intent(SystemInterrogationDetailsActivity.this, UserActivity.class);
                                intent.putExtra("userType", "用户发送问诊单");
                                startActivity(intent);
                            } else if (menuItem.getTitle().equals("生成二维码")) {
                                Intent intent = new Intent(SystemInterrogationDetailsActivity.this, FyCodeActivity.class);
                                intent.putExtra("templateId", detailsId);
                                intent.putExtra("type", getIntent().getStringExtra("addTit"));
                                startActivity(intent);
                            } else {
                                // The flag must be set before the request, so that
                                // doGetDataSuccess sends the returned string to shareWebpage.
                                shareRequested = true;
                                HttpParams httpParams = new HttpParams();
                                httpParams.put("token", StoragePaths.authToken);
                                httpParams.put("templateId", detailsId);
                                getDataFromServer("https://app.service.example:8443/api/inquiry/share", httpParams, BaseStringResponse.class, true, null);
                            }
                        }
                    });
                    bottomDialogBuilder.show();
                }
            }
        );


        // Loads the template once the views and listener are set up. The reply reaches
        // doGetDataSuccess with shareRequested still false.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("templateId", detailsId);
        setToolBarTitle(getIntent().getStringExtra("addTit"));
        getDataFromServer("https://app.service.example:8443/api/inquiry/v2GetInquiryById", httpParams, BaseStringResponse.class, true, null);

    }

    /**
     * Confirming opens QualificationFirstActivity and then closes the dialog; cancelling only
     * closes it.
     */
    private void showCertifyDialog() {
        DialogUtils.showAlertDialogNoCancel(mContext, "您还未认证", "去认证", "取消",
            new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    startActivity(new Intent(mContext, QualificationFirstActivity.class));
                    dialog.dismiss();
                }

                @Override
                public void onCancel(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDismiss() {
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so no LabelHolder events reach this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendInterrogtion(LabelHolder msg) {
        // A null label does nothing. An empty label skips the send but still reaches the
        // sticky-event removal below.
        if (msg.getLabel() == null) {
            return;
        }
        if (!msg.getLabel().equals("")) {
            // The send carries the label as the recipient number, the INQUIRY type, the template
            // id and the template title as the message.
            HttpParams httpParams = new HttpParams();
            httpParams.put("toNo", msg.getLabel());
            httpParams.put("type", "INQUIRY");
            httpParams.put("templateId", detailsId);
            httpParams.put("message", addTit);
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("message", getIntent().getStringExtra("addTit"));
            getDataFromServer("https://app.service.example:8443/api/chat/sendMsg", httpParams, BaseResponse.class, false, null);
        }
        EventBus.getDefault().removeStickyEvent(this);

    }

    /**
     * For example, type "webpage" at time 12345 ms gives "webpage12345", and a null type gives
     * just "12345".
     */
    private String buildTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    private void shareWebpage(String url) {
        // MainActivity.doctorInfo must already be set, because its name goes into the message
        // title and description.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的问诊单";
        msg.description = MainActivity.doctorInfo.getName() + "医师给您发送了一张问诊单，点击前往填写";
        // The share icon is decoded from resources and turned into PNG bytes for the link's
        // thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        // WXSceneSession sends the link into a WeChat chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxApi.sendReq(req);
    }
}
