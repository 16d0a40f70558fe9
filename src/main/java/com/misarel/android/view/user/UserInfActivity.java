/*
 * Shows one patient's profile to a doctor and lists that patient's prescription records or inquiry
 * sheets in a single RecyclerView, swapping its adapter by tab. Every request goes out through the
 * base class's getDataFromServer, and every reply comes back into doGetDataSuccess, which branches
 * on the response type. The flags isChangeMode and isEditingAlias are set just before a request so
 * that this shared handler knows which path to take. startOffset and currentTab are shared by the
 * tab clicks and the refresh listener: an offset of zero replaces a list, and a positive offset
 * appends to it. Other screens are opened with request codes 100, 200 and 10001, and
 * onActivityResult reacts to what they return.
 */
package com.misarel.android.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.HistoryInquiryAdapter;
import com.misarel.android.adapter.PrescriptionAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.UserNewQuesResponse;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderListResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.OrderListResponseSec;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.HistoryInquirySheetRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.AppointmentChatActivity;
import com.misarel.android.view.home.AppointmentOrderListActivity;
import com.misarel.android.view.home.PayChooseSelectShowActivity;
import com.misarel.android.view.home.consilia.AddConsiliaActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.widget.CircleImageView;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfActivity extends BaseActivity implements View.OnClickListener {
    private TextView prescriptionTab;   //开方单
    private TextView inquirySheetTab;
    private RecyclerView orderRecyclerView;     //订单

    private TextView userNameText;  //姓名
    private TextView userHintNameText;  //备注名
    private TextView toolbarRightText;  //顶栏右侧 补充医案
    private PrescriptionAdapter prescriptionAdapter;   //开方记录
    /**
     * Backing rows for prescriptionAdapter, passed to it once in initView; the list is only
     * cleared or appended to and never reassigned, so notifyDataSetChanged sees the current rows.
     */
    private List<OrderListResponseSec.DataBean.RowsBean> prescriptionRows;
    private HistoryInquiryAdapter inquirySheetAdapter;  //问诊单
    /**
     * Backing rows for inquirySheetAdapter, kept in place the same way as prescriptionRows.
     */
    private List<HistoryInquirySheetRes.DataEntity> inquirySheets;
    private ImageView editIcon; //用户名边的编辑图标
    private SmartRefreshLayout refreshLayout;
    private ClassicalOrderResponse.DataBean selectedOrder;      //列表所选的订单
    /**
     * Sent as "start" with every list request. Zero means the first page, and the reply replaces
     * the current tab's rows; any other value is the number of rows already held, and the reply is
     * appended.
     */
    private int startOffset = 0;
    private View prescriptionView;
    private View inquirySheetView;
    private String aliasInput;  //弹窗输入的备注名
    /**
     * Set to true by onPayClick and to false by call, then read when the prescription detail reply
     * arrives.
     */
    private boolean isChangeMode = false;       //详情返回后按支付状态进入修改或支付
    private IWXAPI wxApi;
    private TextView groupText;
    private int currentTab = 0; //0为开方记录，1为问诊单

    private String memberNo;    //用户id
    private String memberName;
    private String mobileNo;
    /**
     * Age in months. It is shown in months up to 24; above that it is shown in years, rounded up.
     */
    private int ageMonth;
    private Sex sex;
    public UserListResponse.DataBean.RowsBean userBean;
    /**
     * Null until read from userBean, and replaced when another account is chosen in
     * AccountSelectActivity. When non-null it is added to both list requests; a non-zero value
     * also hides alias editing.
     */
    private Integer relativeId;
    private String unionId;     //个人标识ID
    /**
     * Copied from userBean and passed on to the prescribing screen inside PatientInfEntity.
     */
    private String isSet;
    private TextView patientNameText;
    private TextView patientSexText;    //性别
    private TextView patientAgeText;    //年龄
    /**
     * Row whose share link was requested; shareWebpage reads it when the link arrives to put that
     * row's member name into the message.
     */
    private int selectedIndex;
    /**
     * Tells apart the two BaseStringResponse replies: true after the alias dialog is confirmed,
     * false after a send-to-WeChat click.
     */
    private boolean isEditingAlias;

    /**
     * 添加时间戳
     */
    private String appendTimestamp(String var) {
        // Appends the current time in milliseconds, e.g. "webpage" becomes "webpage" followed by
        // the millisecond digits; a null prefix yields the digits alone. Used to give each WeChat
        // request its own transaction string.
        if (var == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return var + System.currentTimeMillis();
        }
    }

    /**
     * 处方单
     */
    private void loadPrescriptions() {
        // Setting the adapter first makes the list show the prescription rows at once, before the
        // reply arrives. The request asks for 10 rows starting at startOffset, and the reply is
        // handled in the OrderListResponseSec branch.
        orderRecyclerView.setAdapter(prescriptionAdapter);
        HttpParams params = new HttpParams();
        params.put("memberNo", memberNo);
        params.put("token", StoragePaths.authToken);
        params.put("start", startOffset);
        params.put("limit", 10);
        // The relativeId key is left out entirely while no related account is chosen.
        if (relativeId != null) {
            params.put("relativeId", relativeId);
        }
        getDataFromServer("https://api.clinic.example:8443/api/record/getUserSeeDoctors",
                params, OrderListResponseSec.class, true, null);
    }

    /**
     * 跳转到聊天页面
     */
    private void openChatWithUser() {
        // The IM friendship call takes a list of IDs, so the one member number is wrapped in a
        // single-element list.
        List<String> userId = new ArrayList<String>();
        userId.add(userBean.getMemberNo());
        // memberNo belongs to this instance, so this assignment affects only this activity.
        memberNo = userBean.getMemberNo();
        V2TIMManager.getFriendshipManager().getFriendsInfo(userId, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                Intent intent = new Intent(mContext, AppointmentChatActivity.class);
                intent.putExtra("memberNo", memberNo);
                if (relativeId != null) {
                    intent.putExtra("relativeId", String.valueOf(relativeId));
                }
                // An empty result adds no "username" extra. Otherwise the friend remark is
                // preferred, and the profile nickname is used when the remark is empty.
                if (v2TIMFriendInfoResults.size() != 0) {
                    if (!TextUtils.isEmpty(v2TIMFriendInfoResults.get(0).getFriendInfo()
                            .getFriendRemark())) {
                        intent.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getFriendRemark());
                    } else {
                        intent.putExtra("username", v2TIMFriendInfoResults.get(0).getFriendInfo().getUserProfile().getNickName());
                    }
                }
                intent.putExtra("img", userBean.getHeadPath());
                intent.putExtra("url", "2");
                mContext.startActivity(intent);
                // This page closes once the chat opens. onError below shows a toast and leaves
                // the user here.
                finish();
            }

            @Override
            public void onError(int i, String s) {
                ToastUtils2.showToast("获取好友信息失败，请稍后重试");
            }
        });
    }

    /**
     * 问诊单
     */
    private void loadInquirySheets() {
        // Same paging as loadPrescriptions, but the adapter is switched to the inquiry sheets and
        // the reply is handled in the UserNewQuesResponse branch.
        orderRecyclerView.setAdapter(inquirySheetAdapter);
        HttpParams params = new HttpParams();
        params.put("memberNo", memberNo);
        params.put("token", StoragePaths.authToken);
        params.put("start", startOffset);
        params.put("limit", 10);
        if (relativeId != null) {
            params.put("relativeId", relativeId);
        }
        getDataFromServer("https://api.clinic.example:8443/api/inquiry/member/list", params, UserNewQuesResponse.class,
                true, null);
    }

    /**
     * 分享处方单
     */
    private void shareWebpage(String webpageUrl) {
        // A WeChat API handle is created on every share, and the webpage message points at the
        // link returned by the share endpoint.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
        // The description names the member of the row saved in selectedIndex; an empty member name
        // falls back to wording addressed to the reader.
        if (!TextUtils.isEmpty(prescriptionRows.get(selectedIndex).getMemberName())){
            msg.description = MainActivity.doctorInfo.getName()+"医师给"+prescriptionRows.get(selectedIndex).getMemberName()+"开了处方，点击前往查看";
        } else {
            msg.description = MainActivity.doctorInfo.getName()+"医师给您开了处方，点击前往查看";
        }

        // The share thumbnail comes from an app resource and is turned into PNG bytes, because
        // WeChat takes the thumbnail as a byte array.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("webpage");
        // WXSceneSession sends the card to a chat conversation rather than posting it to the
        // timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxApi.sendReq(req);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // The base class handles the reply first, and then the type checks below decide what this
        // screen does with it.
        super.doGetDataSuccess(response);
        if (response instanceof UserNewQuesResponse) {  //问诊单数据
            UserNewQuesResponse userNewQuesResponse = (UserNewQuesResponse) response;
            // An offset of zero comes from a refresh, a tab click or the first load, so the old
            // rows go before new ones are added. Example: the first page brings 10 rows; load-more
            // then sends start=10, and the next 10 are appended, giving 20.
            if (startOffset == 0) {
                inquirySheets.clear();
            }
            if (userNewQuesResponse.getData() != null) {
                if (userNewQuesResponse.getData().getRow() != null && userNewQuesResponse.getData().getRow().size() > 0) {
                    inquirySheets.addAll(userNewQuesResponse.getData().getRow());
                }
            }
            // Notified even when nothing was added, so a list cleared above is redrawn as empty.
            inquirySheetAdapter.notifyDataSetChanged();
        } else if (response instanceof OrderListResponseSec) {   //处方单数据
            OrderListResponseSec responseSec = (OrderListResponseSec) response;
            if (responseSec.getData() != null) {
                List<OrderListResponseSec.DataBean.RowsBean> rows = responseSec.getData().getRows();
                // Unlike the inquiry branch, the rows are cleared only when the reply carries
                // data; a reply with null data leaves the existing rows in place.
                if (startOffset == 0) {
                    prescriptionRows.clear();
                }
                if (rows != null && rows.size() > 0) {

                    // Rows whose recordNo matches an entry in the local PushInfoUtils store get
                    // selectFlag set before they are shown. The nested loop compares each cached
                    // entry with each row, e.g. 3 cached entries against 10 rows gives 30
                    // comparisons.
                    List<CachedMemberEntry> cached = PushInfoUtils.findAll(mContext);
                    for (int i = 0; i < cached.size(); i++) {
                        for (int j = 0; j < rows.size(); j++) {
                            if (cached.get(i).getRecordNo().equals(rows.get(j).getRecordNo())) {
                                rows.get(j).setSelectFlag(true);
                            }
                        }
                    }
                    prescriptionRows.addAll(rows);
                }
            }
            prescriptionAdapter.notifyDataSetChanged();
        } else if (response instanceof ClassicalOrderResponse) {
            // Prescription detail reply. isChangeMode picks between the pay-button path and the
            // row-tap path.
            ClassicalOrderResponse data = (ClassicalOrderResponse) response;
            ClassicalOrderResponse.DataBean data1 = data.getData();
            if (data1 != null) {
                if (isChangeMode) {
                    // Pay path for a prescription waiting for confirmation: it opens a preview in
                    // change mode. An isClassics value of "s" opens the Zf preview without asking
                    // for a result; any other value opens the online preview with request code
                    // 100.
                    if ("waitConfirm".equals(data1.getPayStatus())) {
                        if ("s".equals(data1.getIsClassics())) {
                            Intent intent = new Intent(UserInfActivity.this, ZfOnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", data1);
                            intent.putExtra("change", "change");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(UserInfActivity.this, OnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", data1);
                            intent.putExtra("change", "change");
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        // Pay path for any other status: the detail is kept in selectedOrder, and
                        // the orders for this recordNo are requested. The
                        // ClassicalOrderListResponse branch reads selectedOrder when that reply
                        // arrives.
                        selectedOrder = data1;
                        //查询该处方的订单
                        HttpParams params = new HttpParams();
                        params.put("token", StoragePaths.authToken);
                        params.put("recordNo", data1.getRecordNo());
                        getDataFromServer("https://api.clinic.example:8443/api/order/getOrderByRecordNo", params, ClassicalOrderListResponse.class,
                                true, null);
                    }
                } else {
                    // Row-tap path: the same two previews, with the "change" extra added unless
                    // the pay status is "completepay".
                    if ("s".equals(data1.getIsClassics())) {
                        Intent intent = new Intent(UserInfActivity.this, ZfOnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", data1);
                        if (!"completepay".equals(data1.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UserInfActivity.this, OnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", data1);
                        if (!"completepay".equals(data1.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivityForResult(intent, 100);
                    }
                }
            }

        } else if (response instanceof BaseStringResponse) {    //备注名修改或分享链接查询
            // isEditingAlias was set by the alias dialog, so this reply confirms the alias change
            // and does not carry a share link.
            if (isEditingAlias) {
                // The label shows the full input here, while initView cuts a stored alias to 8
                // characters.
                userHintNameText.setText("备注名:" + aliasInput);
                V2TIMFriendInfo friendInfo = new V2TIMFriendInfo();
                friendInfo.setUserID(memberNo);
                friendInfo.setFriendRemark(aliasInput);
                // The IM friend remark is set to the same alias so the chat shows the new name.
                // The server's message is shown as a toast only when the IM call succeeds; an IM
                // failure is only logged.
                V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo, new V2TIMCallback() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.errorTagged("ok", s);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils2.showToast(((BaseStringResponse) response).getData());
                    }
                });
            } else {
                // Here the response data is the prescription's share link, which goes straight
                // into the WeChat message.
                BaseStringResponse stringResponse = (BaseStringResponse) response;
                shareWebpage(stringResponse.getData());
            }
        } else if (response instanceof ClassicalOrderListResponse) {    //有订单则进入订单列表，否则进入支付页
            ClassicalOrderListResponse classicalOrderResponse = (ClassicalOrderListResponse) response;
            List<ClassicalOrderListResponse.DataBean> data = classicalOrderResponse.getData();
            // Existing orders for the prescription open the order list; no orders opens the
            // payment page with noOrderStatus. Both get selectedOrder and request code 100.
            if ((data != null && data.size() != 0)) {
                Intent intent = new Intent();
                intent.setClass(mContext, AppointmentOrderListActivity.class);
                intent.putExtra("classBean", selectedOrder);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent();
                intent.setClass(mContext, PayChooseSelectShowActivity.class);
                intent.putExtra("noOrderStatus", true);
                intent.putExtra("classBean", selectedOrder);
                ((FragmentActivity) mContext).startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and title resource to the base class.
        setLayoutView(R.layout.activity_user_inf, R.string.title_user_inf);
    }

    @Override
    protected void initView() {
        // The patient arrives as a serialized "userInf" extra and may be null; most of the fields
        // below are filled only when it is present.
        userBean = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("userInf");  //用户数据
        userNameText = (TextView) findViewById(R.id.user_name);
        userHintNameText = (TextView) findViewById(R.id.user_hint_name);
        CircleImageView headPortrait = (CircleImageView) findViewById(R.id.civ_head_portrait);
        prescriptionTab = (TextView) findViewById(R.id.prescription);
        inquirySheetTab = (TextView) findViewById(R.id.inquiry_sheet);
        orderRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        groupText = (TextView) findViewById(R.id.tv_group);
        toolbarRightText.setOnClickListener(this);
        selectUserText = (TextView) findViewById(R.id.tv_select_user);
        selectUserText.setOnClickListener(this);

        toolbarRightText.setText("补充医案");
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        inquirySheets = new ArrayList<>();
        prescriptionRows = new ArrayList<>();

        if (userBean != null) {
            relativeId = userBean.getRelativeId();
            unionId = userBean.getUnionId();
            isSet = userBean.getIsSet();
            // A non-zero relativeId means a related account is shown, so the alias edit icon and
            // the alias label are hidden.
            if (relativeId != null && relativeId != 0) {
                editIcon.setVisibility(View.GONE);
                userHintNameText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userBean.getAlias())) {
                // Aliases longer than 8 characters are cut for display, e.g. a 10-character alias
                // shows its first 8, matching the dialog's limit of 8.
                if (userBean.getAlias().length() > 8) {
                    userHintNameText.setText("备注名:" + userBean.getAlias().substring(0, 8));
                } else {
                    userHintNameText.setText("备注名:" + userBean.getAlias());
                }
            } else {
                userHintNameText.setText("备注名:");
            }
        }

        inquirySheetAdapter = new HistoryInquiryAdapter(inquirySheets);     //问诊单适配器
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.setNestedScrollingEnabled(false);

        editIcon.setOnClickListener(this);

        prescriptionAdapter = new PrescriptionAdapter(prescriptionRows, "n");      //开方单适配器
        // Three of the row callbacks send a request whose reply comes back through
        // doGetDataSuccess; the flags each one sets decide how that reply is handled.
        prescriptionAdapter.setListener(new PrescriptionAdapter.PrescriptionActionListener() {

            @Override
            public void onPayClick(int position) {
                // Set before the request so that the detail reply takes the pay path.
                isChangeMode = true;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRows.get(position).getRecordNo());
                getDataFromServer("https://api.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class,
                        true, null);
            }

            @Override
            public void onSendWechatClick(int position) {
                // Cleared so that the string reply is treated as a share link, and the position is
                // saved for shareWebpage.
                isEditingAlias = false;
                selectedIndex = position;
                //查询处方单分享链接
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRows.get(position).getRecordNo());
                getDataFromServer("https://api.clinic.example:8443/api/record/share", params, BaseStringResponse.class,
                        true, null);
            }

            @Override
            public void call(int position) {
                // Cleared so that the detail reply opens the preview directly.
                isChangeMode = false;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", prescriptionRows.get(position).getRecordNo());
                getDataFromServer("https://api.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class,
                        true, null);

            }

            @Override
            public void onPlayCodeClick(int pos, String url) {

            }

            @Override
            public void onSelectUserClick(int pos) {

            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        prescriptionView = findViewById(R.id.prescription_view);
        inquirySheetView = findViewById(R.id.inquiry_sheet_view);
        prescriptionTab.setOnClickListener(this);
        inquirySheetTab.setOnClickListener(this);

        patientNameText = (TextView) findViewById(R.id.tv_patient_name);
        patientSexText = (TextView) findViewById(R.id.tv_patient_sex);
        patientAgeText = (TextView) findViewById(R.id.tv_patient_age);
        TextView patientPhoneText = (TextView) findViewById(R.id.tv_user_inf_phone);//手机号码
        TextView professionText = (TextView) findViewById(R.id.tv_user_inf_profession);  //用户职业
        TextView allergyText = (TextView) findViewById(R.id.tv_user_inf_allergy);  //过敏史
        TextView chatText = (TextView) findViewById(R.id.tv_zixun);  //咨询
        chatText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        // A patient without a unionId gets a plain-looking chat button; the click handler also
        // checks and shows a toast in place of opening chat.
        if (TextUtils.isEmpty(userBean.getUnionId())) {
            chatText.setBackgroundColor(Color.parseColor("#ffffff"));
            chatText.setTextColor(getResources().getColor(R.color.black3));
        }

        findViewById(R.id.tv_open_prescription).setOnClickListener(this);   //开方

        // The prescription tab is the default, matching currentTab 0 and the first load at the end
        // of this method.
        orderRecyclerView.setAdapter(prescriptionAdapter);

        if (userBean != null) {

            // The male flag goes to the avatar loader only for Sex.MALE; a null or any other sex
            // passes false.
            if (Sex.MALE == userBean.getSex()) {
                MedicineUtils.loadAvatarDirect(headPortrait, userBean.getHeadPath(), true);
            } else {
                MedicineUtils.loadAvatarDirect(headPortrait, userBean.getHeadPath(), false);
            }
            memberName = userBean.getMemberName();
            mobileNo = userBean.getMobileNo();
            // Falls back to the "memberNo" intent extra when the bean has no member number.
            if (!TextUtils.isEmpty(userBean.getMemberNo())) {
                memberNo = userBean.getMemberNo();
            } else {
                memberNo = getIntent().getStringExtra("memberNo");
            }
            ageMonth = userBean.getAgeMonth();
            sex = userBean.getSex();
            userNameText.setText(userBean.getMemberName());
            patientNameText.setText(userBean.getMemberName());
            if (sex != null) {
                patientSexText.setText(sex.getChName());
            } else {
                patientSexText.setText("未知");
            }
            // Worked values: 0 shows "0岁"; 18 and 24 show "18月" and "24月"; 36 shows "3岁"; 30 gives
            // 30/12 = 2, plus 1 for the remaining months, so "3岁".
            if (ageMonth == 0) {
                patientAgeText.setText(String.format("%s岁", ageMonth));
            } else if (ageMonth <= 24) {
                patientAgeText.setText(String.format("%s月", ageMonth));
            } else if (ageMonth % 12 == 0) {
                patientAgeText.setText(String.format("%s岁", ageMonth / 12));
            } else {
                patientAgeText.setText(String.format("%s岁", ageMonth / 12 + 1));
            }
            if (!TextUtils.isEmpty(mobileNo)) {
                patientPhoneText.setText(String.format("手机号码：%s", mobileNo));
            } else {
                patientPhoneText.setText(String.format("手机号码：%s", "无"));
            }
            if (!TextUtils.isEmpty(userBean.getJob())) {
                professionText.setText(String.format("用户职业：%s", userBean.getJob()));
            } else {
                professionText.setText(String.format("用户职业：%s", "无"));
            }
            allergyText.setText("过敏历史：无");
        }

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Both callbacks read currentTab, so paging and refresh act on whichever list is showing.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override      //加载更多
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset moves past the rows already received, so the request asks for the
                // next rows and the handler appends them.
                startOffset = currentTab == 0 ? prescriptionRows.size() : inquirySheets.size();
                if (currentTab == 0) {
                    loadPrescriptions();
                } else {
                    loadInquirySheets();
                }
                // The load-more indicator stops as soon as the request is sent; the list updates
                // later, when the reply reaches doGetDataSuccess.
                UserInfActivity.this.refreshLayout.finishLoadMore();
            }

            @Override      //下拉刷新
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the offset makes the reply replace the current tab's rows.
                startOffset = 0;
                if (currentTab == 0) {
                    loadPrescriptions();
                } else {
                    loadInquirySheets();
                }
                UserInfActivity.this.refreshLayout.finishRefresh();
            }
        });
        // Loads the first page of prescriptions, with startOffset still 0.
        loadPrescriptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An account picked in AccountSelectActivity (request 10001, result code 4) replaces the
        // shown name, sex and age, and also relativeId when the returned id is non-empty.
        if (requestCode == 10001 && resultCode == 4) {
            AccountSelectRespone.DataBean dataBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
            if (!TextUtils.isEmpty(dataBean.getId())) {
                relativeId = Integer.parseInt(dataBean.getId());
            }
            // Same month and year formatting as in initView.
            ageMonth = dataBean.getAgeMonth();
            userNameText.setText(dataBean.getName());
            if (dataBean.getSex() != null) {
                patientSexText.setText(dataBean.getSex().getChName());
            } else {
                patientSexText.setText("未知");
            }
            if (ageMonth == 0) {
                patientAgeText.setText(String.format("%s岁", ageMonth));
            } else if (ageMonth <= 24) {
                patientAgeText.setText(String.format("%s月", ageMonth));
            } else if (ageMonth % 12 == 0) {
                patientAgeText.setText(String.format("%s岁", ageMonth / 12));
            } else {
                patientAgeText.setText(String.format("%s岁", ageMonth / 12 + 1));
            }
            // Reuses the prescription-tab click, which resets the offset and reloads with the new
            // relativeId.
            onClick(prescriptionTab);
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both tab cases reset startOffset to 0 before loading, so switching tabs always starts
        // again from the first page.
        switch (v.getId()) {
            case R.id.inquiry_sheet:   //问诊单
                currentTab = 1;
                startOffset = 0;
                loadInquirySheets();
                prescriptionTab.setTextColor(mContext.getResources().getColor(R.color.black9));
                inquirySheetTab.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                prescriptionView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                inquirySheetView.setBackgroundColor(mContext.getResources().getColor(R.color.shape_status_bg));
                break;

            case R.id.iv_edit: //备注名
                // The dialog is prefilled with the last confirmed input, or with the stored alias
                // before any edit.
                if (TextUtils.isEmpty(aliasInput)) {
                    aliasInput = userBean.getAlias();
                }
                DialogUtils.showInputDialog(UserInfActivity.this, "请输入患者备注名",
                        "点击输入，最多可输8个字", aliasInput, new DialogUtils.InputConfirmListener() {
                            @Override
                            public void onInputConfirm(Dialog dialog, String input) {
                                dialog.dismiss();
                                // Set before the request so that its string reply updates the
                                // label and the IM remark and is not shared.
                                isEditingAlias = true;
                                aliasInput = input;
                                HttpParams params = new HttpParams();
                                params.put("memberNo", memberNo);
                                params.put("alias", input);
                                params.put("token", StoragePaths.authToken);
                                getDataFromServer("https://api.clinic.example:8443/api/doctor/fans/update", params,
                                        BaseStringResponse.class, true, null);
                            }
                        });
                break;

            case R.id.prescription: //处方单
                currentTab = 0;
                startOffset = 0;
                loadPrescriptions();
                prescriptionTab.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                inquirySheetTab.setTextColor(mContext.getResources().getColor(R.color.black9));
                prescriptionView.setBackgroundColor(mContext.getResources().getColor(R.color.shape_status_bg));
                inquirySheetView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                break;

            case R.id.tv_group: //所在群
                Intent intent = new Intent();
                intent.setClass(this, UserGroupActivity.class);
                intent.putExtra("memberNo", memberNo);
                startActivity(intent);
                break;

            case R.id.tv_open_prescription: //开方
                // Collects the patient fields held by this screen into the entity that the
                // prescribing screen receives.
                PatientInfEntity patientInfEntity = new PatientInfEntity(mobileNo, memberName, sex, userBean.getHeight(),
                        userBean.getWeight(), memberNo, "saoyisao", ageMonth, relativeId, unionId, isSet
                        , userBean.getPastSick(), userBean.getAllergic());
                patientInfEntity.setIsSet(userBean.getIsSet());
                patientInfEntity.setUnionId(userBean.getUnionId());
                Intent intent1 = new Intent(mContext, SelectiveDosageActivity.class);   //选方
                intent1.putExtra("entity", patientInfEntity);
                intent1.putExtra("isShowLocal", "old");
                intent1.putExtra("tag", "tag");
                // Request code 200 has no branch of its own; a RESULT_OK from it closes this
                // screen in onActivityResult.
                startActivityForResult(intent1, 200);
                break;

            case R.id.tv_select_user:
                Intent intent2 = new Intent();
                intent2.setClass(mContext, AccountSelectActivity.class);
                intent2.putExtra("memberNo", memberNo);
                // Matched by the 10001 branch in onActivityResult.
                startActivityForResult(intent2, 10001);
                break;

            case R.id.tv_toolbar_right:        //补充医案
                Intent inten = new Intent(mContext, AddConsiliaActivity.class);
                inten.putExtra("type", "addFirst");
                inten.putExtra("memberPhone", mobileNo);
                startActivity(inten);
                break;

            case R.id.tv_zixun:        //聊天
                // A null or empty unionId blocks chat and shows a toast.
                if (userBean.getUnionId() == null || "".equals(userBean.getUnionId())) {
                    ToastUtils2.showToast("该用户未关注注册“样例诊所”微信公众号，暂不能进行对话");
                } else {
                    openChatWithUser();
                }
                break;
        }
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        Intent intent = new Intent();
        intent.putExtra("type", "修改");
        setResult(200, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The account-switch text, looked up and given its click listener in initView.
     */
    private TextView selectUserText;
}
