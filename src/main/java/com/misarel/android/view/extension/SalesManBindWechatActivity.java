/*
 * Shows the doctors who are not yet bound, loaded when the view is set up, and lets the user share
 * a binding link into a WeChat chat. The server returns two kinds of response, and both arrive in
 * doGetDataSuccess, which tells them apart by type. A list response refills the doctor list. A
 * link response builds and sends a WeChat webpage message. The doctors list is never reassigned:
 * the adapter receives it once in initView, and later responses clear and refill it in place.
 */
package com.misarel.android.view.extension;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter2.NoBindDoctorAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorNoBindResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SalesManBindWechatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared with the adapter from initView onward; it is only cleared and refilled, never
     * replaced.
     */
    private List<SalesManDoctorNoBindResponse.DataBean> doctors = new ArrayList<>();
    private RecyclerView recyclerView;
    private NoBindDoctorAdapter adapter;
    /**
     * A new handle is created on every share, so this holds only the one from the most recent
     * sendHtml.
     */
    private IWXAPI api;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof PayForOtherResponse) {
            //成功获取链接
            String url = ((PayForOtherResponse) e).getData();
            // A null or empty URL is treated as a failed link. Any other value is shared as it is.
            if (!TextUtils.isEmpty(url)) {
                sendHtml(url);
            } else {
                ToastUtils2.showToast("生成支付链接失败");
            }

        } else if (e instanceof SalesManDoctorNoBindResponse) {
            // Clearing first means a repeated load replaces the rows instead of appending
            // duplicates.
            if (doctors.size() > 0) {
                doctors.clear();
            }
            // When the response carries no data, the list stays empty after the clear, and the
            // adapter is still notified so old rows disappear.
            if (((SalesManDoctorNoBindResponse) e).getData() != null) {
                doctors.addAll(((SalesManDoctorNoBindResponse) e).getData());

            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_list);
        // The adapter must exist before loadData runs, because the list response calls
        // adapter.notifyDataSetChanged.
        adapter = new NoBindDoctorAdapter(doctors);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_send_link).setOnClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_link:
                sendLinkToWechat();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_bind_wechat, R.string.title_no_bind_doctor);
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.clinic.example:8443/api/repere/noBindDoctor", params, SalesManDoctorNoBindResponse.class, true, null);

    }

    //点击按钮向服务器请求数据
    private void sendLinkToWechat() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);

        // The reply is parsed as PayForOtherResponse, and its getData string is taken as the link
        // to share.
        getDataFromServer("https://api.clinic.example:8443/api/doctor/bindWechatShareUrl", params, PayForOtherResponse.class, true, null);

    }

    private void sendHtml(String url) {
        //创建微信接口
        String appId = "YOUR_WECHAT_APP_ID";
        api = WXAPIFactory.createWXAPI(this, appId);

        //初始化一个消息对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "杏林助手";
        msg.description = "将您的杏林助手账号与个人微信账号绑定，即可进行微信提现";

        // The app launcher icon is decoded and used as the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millisecond count gives a per-send id; for example,
        // "webpage" and 12345 give "webpage12345".
        req.transaction = buildTransactionId("webpage");

        // 0 好友对话 1朋友圈
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // The request goes through the handle created just above.
        api.sendReq(req);
    }

    private String buildTransactionId(String type) {
        // A null type yields only the millisecond count, without a prefix.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
