/*
 * Shows one inquiry template, fetched by the id passed in the intent, and lets the doctor edit,
 * send, share or delete it. Every server reply arrives in doGetDataSuccess, which tells them apart
 * by response type and two fields: a string reply is either the template JSON or, while
 * shareRequested is set, a share link sent to WeChat as a web page; any other reply is a delete
 * result when actionType is "2" and a send result otherwise. EventBus events bring a new template
 * id, which triggers a refetch, and a user number, which triggers sending the template in chat.
 * Editing and sending open a certification dialog instead when StoragePaths.retryCount is 0.
 */
package com.misarel.android.view.home.interrogation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.SystemInterrogationAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.InquiryFormData.QuestionSheetEntity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.CountHolder;
import com.misarel.android.event.LabelHolder;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterrogationDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView interrogationRecycler;
    private TextView toolbarRightText;
    private SystemInterrogationDetailsRes detailsData;
    /**
     * Id of the template shown; it is sent as templateId in every request and replaced when a
     * CountHolder event arrives.
     */
    private int detailsId;
    private Button addSubjectButton;

    private IWXAPI wxApi;
    /**
     * "1" marks a send and "2" a delete, so doGetDataSuccess knows which toast to show for a plain
     * BaseResponse.
     */
    private String actionType = "1";
    /**
     * Set just before the share request and cleared once its string reply is handled, so only that
     * reply is read as a link instead of template JSON.
     */
    private boolean shareRequested = false;

    /**
     * Builds the transaction tag from the prefix and the current time in milliseconds, e.g.
     * "webpage" at 1234 gives "webpage1234"; a null prefix yields just the number.
     */
    private String createTransactionId(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    /**
     * Offers a jump to QualificationFirstActivity; both buttons close the dialog.
     */
    private void showCertifyDialog() {
        DialogUtils.showAlertDialogNoCancel(mContext, "您还未认证", "去认证", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        startActivity(new Intent(mContext, QualificationFirstActivity.class));
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * Sends the link as a web page card whose title and description name the doctor from
     * MainActivity.doctorInfo, with the app's share icon as a PNG thumbnail.
     */
    private void shareWebpage(String url) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的问诊单";
        msg.description = MainActivity.doctorInfo.getName() + "医师给您发送了一张问诊单，点击前往填写";

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        // WXSceneSession delivers the card to a chat conversation rather than to moments or
        // favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E data) {
        super.doGetDataSuccess(data);
        if (data instanceof BaseStringResponse) {
            // The flag is checked first because the share reply and the template reply use the
            // same BaseStringResponse class.
            if (shareRequested) {
                shareWebpage(((BaseStringResponse) data).getData());
                shareRequested = false;
                return;
            }
            detailsData = new SystemInterrogationDetailsRes();
            // The string payload is template JSON; only the class list of the first inquiry entry
            // reaches the adapter, which is rebuilt on every fetch so a refetch replaces the
            // questions shown.
            detailsData = JsonUtils.fromJson(((BaseStringResponse) data).getData(), SystemInterrogationDetailsRes.class);
            setToolBarTitle(detailsData.inquiryName);
            detailsAdapter = new SystemInterrogationAdapter(InterrogationDetailsActivity.this, detailsData.inquiryList.get(0).classList, 1);
            interrogationRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            interrogationRecycler.setAdapter(detailsAdapter);
            detailsAdapter.notifyDataSetChanged();
            interrogationRecycler.setItemAnimator(new DefaultItemAnimator());
        } else {
            // A successful delete closes the screen; any other non-string reply comes from sending
            // the template and only shows a toast.
            if (actionType.equals("2")) {
                ToastUtils2.showToast("删除成功");
                finish();
            } else ToastUtils2.showToast("发送成功");


        }
    }

    @Override
    protected void initView() {
        // Registration is guarded because EventBus rejects registering the same subscriber twice;
        // onDestroy unregisters it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        interrogationRecycler = findViewById(R.id.my_interrogation_details);
        findViewById(R.id.delete_interrogation).setOnClickListener(this);
        addSubjectButton = findViewById(R.id.add_subject);
        toolbarRightText.setText("编辑");
        toolbarRightText.setOnClickListener(this);
        addSubjectButton.setOnClickListener(this);
        // The caller must put an Integer under "detailsId"; the "addTit" title is read again for
        // editing, the QR code screen, the delete prompt and the sent message.
        detailsId = (int) getIntent().getSerializableExtra("detailsId");
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("templateId", detailsId);
        setToolBarTitle(getIntent().getStringExtra("addTit"));
        getDataFromServer("https://app.medclinic.example:8443/api/inquiry/v2GetInquiryById", httpParams, BaseStringResponse.class, true, null);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_interrogation_details, R.string.title_Interrogation_list);
    }

    SystemInterrogationAdapter detailsAdapter;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Editing opens AddInterrogationActivity with the same title and the template id
            // passed as "addType"; onEvent below refetches whenever a CountHolder id arrives.
            case R.id.tv_toolbar_right:
                if (StoragePaths.retryCount == 0) {
                    showCertifyDialog();
                } else {
                    Intent addIntent = new Intent(InterrogationDetailsActivity.this, AddInterrogationActivity.class);
                    addIntent.putExtra("addTit", getIntent().getStringExtra("addTit"));
                    addIntent.putExtra("addType", detailsId);
                    startActivity(addIntent);
                }
                break;
            case R.id.add_subject:
                if (StoragePaths.retryCount == 0) {
                    showCertifyDialog();
                } else {
                    BottomDialogBuilder dialogBuilder = new BottomDialogBuilder(this);
                    dialogBuilder.setTitleRes(R.string.share_title1);
                    dialogBuilder.setOrientation(LinearLayout.HORIZONTAL);
                    dialogBuilder.setIconSize(120);
                    // Entries are matched by their title text: the system-user entry opens
                    // UserActivity, the QR code entry opens FyCodeActivity with the template id
                    // and title, and any other entry requests a share link.
                    dialogBuilder.addMenu(R.menu.menu_interrogation, new OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(MenuItemData menuData) {
                            if (menuData.getTitle().equals("系统用户")) {
                                Intent userIntent = new Intent(InterrogationDetailsActivity.this, UserActivity.class);
                                userIntent.putExtra("userType", "用户发送问诊单");
                                startActivity(userIntent);

                            } else if (menuData.getTitle().equals("生成二维码")) {

                                Intent intent = new Intent(InterrogationDetailsActivity.this, FyCodeActivity.class);
                                intent.putExtra("templateId", detailsId);
                                intent.putExtra("type", getIntent().getStringExtra("addTit"));
                                startActivity(intent);

                            } else {
                                // Raised before the request so doGetDataSuccess treats the string
                                // reply as the link to share.
                                shareRequested = true;

                                HttpParams httpParams1 = new HttpParams();
                                httpParams1.put("token", StoragePaths.authToken);
                                httpParams1.put("templateId", detailsId);
                                getDataFromServer("https://app.medclinic.example:8443/api/inquiry/share", httpParams1, BaseStringResponse.class, true, null);
                            }
                        }
                    });
                    dialogBuilder.show();
                }
                break;
            case R.id.delete_interrogation:
                DialogUtils.showAlertDialog(mContext, "是否删除" + getIntent().getStringExtra("addTit") + "问诊单？", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // Setting "2" before the request makes the plain BaseResponse success
                        // close the activity.
                        actionType = "2";

                        HttpParams clientParams = new HttpParams();
                        clientParams.put("token", StoragePaths.authToken);
                        clientParams.put("templateId", detailsId);
                        getDataFromServer("https://app.medclinic.example:8443/api/inquiry/deleteInquiry", clientParams, BaseResponse.class, true, null);
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder holder) {//拿到传回的id重新查询数据
        detailsId = holder.getCount();
        // Clearing the flag makes sure the refetched reply is parsed as template JSON even if an
        // earlier share request never completed.
        shareRequested = false;
        HttpParams httpParams = new HttpParams();
        items.clear();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("templateId", detailsId);

        getDataFromServer("https://app.medclinic.example:8443/api/inquiry/v2GetInquiryById", httpParams, BaseStringResponse.class, true, null);
        EventBus.getDefault().removeStickyEvent(this);

    }

    List<QuestionSheetEntity.ItemBean> items = new ArrayList<>();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendInterrogtion(LabelHolder labelHolder) {//收到用户编号后发送问诊单消息

        // A null or empty label is ignored; a non-empty one is the recipient number sent as toNo.
        if (labelHolder.getLabel() == null)
            return;
        if (!labelHolder.getLabel().equals("")) {

            HttpParams clientParams = new HttpParams();

            // A pending inquiry id left in QueryUserQuestionSheetDetailsActivity is used once: it
            // is sent as inquiryId, cleared, and refreshInquiry is set to true.
            if (!QueryUserQuestionSheetDetailsActivity.pendingInquiryId.equals("")) {
                clientParams.put("inquiryId", QueryUserQuestionSheetDetailsActivity.pendingInquiryId);
                QueryUserQuestionSheetDetailsActivity.pendingInquiryId = "";
                QueryUserQuestionSheetDetailsActivity.refreshInquiry = true;
            }
            // Resetting to "1" ensures the reply is reported as a send even after a delete attempt
            // set it to "2".
            actionType = "1";
            clientParams.put("toNo", labelHolder.getLabel());
            clientParams.put("doctorNo", MainActivity.doctorInfo.getDoctorNo());
            clientParams.put("type", "INQUIRY");
            clientParams.put("templateId", detailsId);
            clientParams.put("message", getIntent().getStringExtra("addTit"));
            getDataFromServer("https://app.medclinic.example:8443/api/chat/sendMsg", clientParams, BaseResponse.class, false, null);
        }
        EventBus.getDefault().removeStickyEvent(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the guarded registration in initView so the destroyed activity
        // no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
