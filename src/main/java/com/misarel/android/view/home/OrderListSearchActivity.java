/*
 * Searches prescriptions by patient name, lists the matches, and turns taps on a row into
 * follow-up requests whose answers open detail, payment, patient or share screens. Every request
 * goes through getDataFromServer, and every parsed answer arrives in doGetDataSuccess, which picks
 * a branch by the response's class rather than by which button was tapped. So each click handler
 * first stores in fields what the answer will need: confirmMode for detail requests,
 * selectedPosition and shareName for share requests, and pendingOrderData before the order lookup
 * by record number. A new search clears the shown rows first, and rows whose record number is
 * cached from push info are flagged.
 */
package com.misarel.android.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderListResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.OrderListResponseSec;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.online.OnlineProprietaryActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

//处方搜索
public class OrderListSearchActivity extends BaseActivity {
    /**
     * Sent as the start offset of the list request. Each search resets it to 0 and nothing here
     * raises it, so every search asks for the first page of up to 200 rows.
     */
    private int pageStart = 0;
    private RecyclerView resultRecycler;
    private TextView cancelButton;
    private EditText searchEdit;
    private ImageView leftIcon;
    private TextView centerTitle;
    /**
     * Created once in initView and handed to the adapter. The code only clears and appends to it,
     * then calls notifyDataSetChanged, and every click position from the adapter is looked up in
     * it.
     */
    private List<OrderListResponseSec.DataBean.RowsBean> orderRows;
    private PrescriptionAdapter resultAdapter;
    private IWXAPI wxApi;
    /**
     * Row whose share link is being fetched; shareWebpage reads it when the link arrives to name
     * the patient.
     */
    private int selectedPosition;
    /**
     * True when a detail request came from the pay button, false when it came from call; it
     * chooses the branch taken once the ClassicalOrderResponse arrives.
     */
    private boolean confirmMode = false;
    /**
     * A non-empty value makes the share answer show as a QR code dialog; the WeChat button sets it
     * to "" so the link is sent to WeChat instead.
     */
    private String shareName;
    /**
     * Detail held while the order lookup by record number runs, then passed as classBean to
     * whichever screen that lookup opens.
     */
    private ClassicalOrderResponse.DataBean pendingOrderData;

    /**
     * Appends the current time in milliseconds to the prefix, e.g. prefix "webpage" at time 12345
     * gives "webpage12345"; a null prefix gives just "12345".
     */
    private String buildTransactionId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    /**
     * Builds a WeChat webpage message for the link and sends it to a chat. The title uses the
     * doctor's name from MainActivity.doctorInfo and the description uses the member name of
     * orderRows[selectedPosition], so that position must still point at the row that was tapped.
     */
    private void shareWebpage(String webpageUrl) {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
        // When the row has no member name, the description falls back to the wording addressed to
        // "you".
        if (!TextUtils.isEmpty(orderRows.get(selectedPosition).getMemberName())) {
            msg.description = MainActivity.doctorInfo.getName() + "医师给"
                    + orderRows.get(selectedPosition).getMemberName() + "开了处方，点击前往查看";
        } else {
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
        }
        // The thumbnail is the app's share icon, decoded from resources and turned into PNG bytes
        // by BitmapUtils.
        msg.thumbData = BitmapUtils.toPngBytes(BitmapFactory.decodeResource(
                getResources(), R.mipmap.ic_share), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        // WXSceneSession sends the message to a single chat rather than to Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * An empty name returns without a request; otherwise the request asks for rows from pageStart,
     * at most 200, filtered by memberName, and the answer lands in the OrderListResponseSec
     * branch.
     */
    protected void searchPrescriptions(String name) {
        if ("".equals(name)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", pageStart);
        params.put("limit", 200);
        params.put("memberName", name);
        getDataFromServer("https://service.example:8443/api/userPrescription/newList", params, OrderListResponseSec.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof OrderListResponseSec) {
            OrderListResponseSec data = (OrderListResponseSec) response;
            if (data.getData() != null) {
                List<OrderListResponseSec.DataBean.RowsBean> list = data.getData().getRows();
                // Missing or empty rows show a toast and refresh the list, which the search
                // handler has already cleared, so the screen ends up empty. If getData() itself is
                // null, no toast is shown and only the refresh below runs.
                if (list == null || list.size() <= 0) {
                    ToastUtils2.show("没有数据可以搜索");
                    resultAdapter.notifyDataSetChanged();
                    return;
                }
                if (list != null && list.size() > 0) {//点击推送处方有标识
                    // Each cached push entry is compared with each returned row by record number.
                    // Example: cached records A and B and returned rows B and C flag only the row
                    // for B.
                    List<CachedMemberEntry> cachedMemberEntries = PushInfoUtils.findAll(mContext);
                    for (int i = 0; i < cachedMemberEntries.size(); i++) {
                        for (int j = 0; j < list.size(); j++) {
                            if (cachedMemberEntries.get(i).getRecordNo().equals(list.get(j).getRecordNo())) {
                                list.get(j).setSelectFlag(true);
                            }
                        }
                    }
                    // Rows are appended to the list the adapter shows, so refreshing it is enough
                    // to display them.
                    orderRows.addAll(list);
                }
            }
            resultAdapter.notifyDataSetChanged();
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean mData = ((ClassicalOrderResponse) response).getData();
            if (mData != null) {
                // Pay-button path. A "waitConfirm" order opens an editable preview chosen by
                // isClassics: "s" opens the Zf preview with the change extra, "h" opens the
                // proprietary screen, and anything else opens the online preview for result code
                // 100.
                if (confirmMode) {
                    if ("waitConfirm".equals(mData.getPayStatus())) {
                        if ("s".equals(mData.getIsClassics())) {
                            Intent intent = new Intent(OrderListSearchActivity.this, ZfOnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", mData);
                            intent.putExtra("change", "change");
                            startActivity(intent);
                        } else if ("h".equals(mData.getIsClassics())) {
                            Intent intent = new Intent(OrderListSearchActivity.this, OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", mData);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(OrderListSearchActivity.this, OnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", mData);
                            intent.putExtra("change", "change");
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        // For any other pay status, "h" orders go straight to the proprietary
                        // screen; all others are looked up by record number, and the answer is
                        // handled in the ClassicalOrderListResponse branch.
                        if ("h".equals(mData.getIsClassics())) {
                            Intent intent = new Intent(OrderListSearchActivity.this, OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", mData);
                            startActivity(intent);
                        } else {
                            // Must be stored before the request, because the lookup's answer
                            // carries only orders and the next screen needs this detail.
                            pendingOrderData = mData;
                            HttpParams params = new HttpParams();
                            params.put("token", StoragePaths.authToken);
                            params.put("recordNo", mData.getRecordNo());
                            getDataFromServer("https://service.example:8443/api/order/getOrderByRecordNo", params, ClassicalOrderListResponse.class, true, null);
                        }
                    }
                } else {
                    // Call path. It makes the same three-way split on isClassics, but the change
                    // extra is added only when the pay status is not "completepay", so a completed
                    // order opens without it.
                    if ("s".equals(mData.getIsClassics())) {
                        Intent intent = new Intent(OrderListSearchActivity.this, ZfOnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", mData);
                        if (!"completepay".equals(mData.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivity(intent);
                    } else if ("h".equals(mData.getIsClassics())) {
                        Intent intent = new Intent(OrderListSearchActivity.this, OnlineProprietaryActivity.class);
                        intent.putExtra("dataBean", mData);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrderListSearchActivity.this, OnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", mData);
                        if (!"completepay".equals(mData.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivityForResult(intent, 100);
                    }
                }
            }
        } else if (response instanceof BaseStringResponse) {
            // The answer's data is the share link: shown as a QR code dialog when shareName is
            // set, whose confirm button just dismisses it, or sent to WeChat when shareName is
            // empty.
            if (!TextUtils.isEmpty(shareName)) {
                DialogUtils.showQrCodeDialog(this, ((BaseStringResponse) response).getData(),
                        new DialogUtils.ConfirmDismissListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            } else {
                shareWebpage(((BaseStringResponse) response).getData());
            }
        } else if (response instanceof ClassicalOrderListResponse) {
            // If the record number has any orders, the order list screen opens; with none, the pay
            // choice screen opens with noOrderStatus true. Both get pendingOrderData and request
            // code 100.
            List<ClassicalOrderListResponse.DataBean> dataList = ((ClassicalOrderListResponse) response).getData();
            if (dataList != null && dataList.size() != 0) {
                Intent appointIntent = new Intent();
                appointIntent.setClass(mContext, AppointmentOrderListActivity.class);
                appointIntent.putExtra("classBean", pendingOrderData);
                ((FragmentActivity) mContext).startActivityForResult(appointIntent, 100);
            } else {//当前病人无就诊记录的时候
                Intent it = new Intent();
                it.setClass(mContext, PayChooseSelectShowActivity.class);
                it.putExtra("noOrderStatus", true);
                it.putExtra("classBean", pendingOrderData);
                ((FragmentActivity) mContext).startActivityForResult(it, 100);
            }
        } else if (response instanceof GetPatientInfResponse) {
            // Copies the patient answer into a user-list row, the shape UserInfActivity takes as
            // its userInf extra.
            GetPatientInfResponse.DataBean mData = ((GetPatientInfResponse) response).getData();
            if (mData != null){
                Intent it = new Intent();
                it.setClass(mContext, UserInfActivity.class);
                UserListResponse.DataBean.RowsBean userInf = new UserListResponse.DataBean.RowsBean();
                userInf.setMemberNo(mData.getMemberNo());
                userInf.setMemberName(mData.getMemberName());
                userInf.setAlias(mData.getAlias());
                userInf.setAge(mData.getAge());
                userInf.setAgeMonth(mData.getAgeMonth());
                // Calling equals on the literal keeps a null sex safe: "MALE" maps to MALE,
                // "FEMALE" to FEMALE, and any other value, null included, to UNKNOWN.
                userInf.setSex("MALE".equals(mData.getSex()) ? Sex.MALE : ("FEMALE".equals(mData.getSex()) ? Sex.FEMALE : Sex.UNKNOWN));
                if (mData.getId() == 0) {//id是null
                    userInf.setRelativeId(null);
                } else {
                    userInf.setRelativeId(mData.getId());
                }
                userInf.setMobileNo(mData.getMobileNo());
                it.putExtra("userInf", userInf);
                startActivity(it);
            }
        }
    }

    @Override
    protected void initView() {
        // The list must exist before the adapter below is built with it.
        orderRows = new ArrayList<>();
        resultRecycler = findViewById(R.id.order_search);
        searchEdit = findViewById(R.id.search_tv);
        leftIcon = findViewById(R.id.shape_left);
        centerTitle = findViewById(R.id.shape_center);
        cancelButton = findViewById(R.id.cancel);

        // Cancel hides the keyboard through titleBackHandle and closes the screen.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBackHandle();
                finish();
            }
        });

        resultAdapter = new PrescriptionAdapter(orderRows);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setAdapter(resultAdapter);

        // While the search field has focus, the centered title is hidden and the left icon shown;
        // losing focus swaps them back.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    centerTitle.setVisibility(View.GONE);
                    leftIcon.setVisibility(View.VISIBLE);
                } else {
                    centerTitle.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.GONE);
                }
            }
        });

        // A tap makes the field focusable in touch mode, focuses it and opens the keyboard.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // Only the keyboard's search action runs a search. Non-empty text resets the
                    // offset and clears the old rows before the request, so results never mix.
                    // Text made only of spaces passes the length check but trims to "", so the
                    // list is cleared and no request is sent. Any exception is swallowed, and true
                    // is always returned, so the action counts as handled.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (v.getText().toString() != null && v.getText().toString().length() > 0) {
                            pageStart = 0;
                            if (orderRows.size() > 0) {
                                orderRows.clear();
                                resultAdapter.notifyDataSetChanged();
                            }
                            searchPrescriptions(v.getText().toString().trim());
                            KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                        }

                    }
                } catch (Exception ignored) {
                }
                return true;
            }
        });

        // Each row callback sends one request keyed by that row's data; what happens next depends
        // on the response class handled in doGetDataSuccess.
        resultAdapter.setListener(new PrescriptionAdapter.PrescriptionActionListener() {
            @Override
            public void onPayClick(int position) {
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                // Set before the request so the detail answer takes the pay-button branch; call
                // uses the same request with false.
                confirmMode = true;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderRows.get(position).getRecordNo());
                getDataFromServer("https://service.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onSelectUserClick(int position) {//跳转到用户详情
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("memberNo", orderRows.get(position).getMemberNo());
                // The patient is looked up by the row's member number together with its relative
                // id.
                params.put("relativeId", orderRows.get(position).getRelativeId());
                getDataFromServer("https://service.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true, null);
            }

            @Override
            public void onPlayCodeClick(int position, String name) {
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                // Both fields must be set before the request, since the share answer carries only
                // the link.
                selectedPosition = position;
                shareName = name;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderRows.get(position).getRecordNo());
                getDataFromServer("https://service.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }

            @Override
            public void call(int position) {
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                // Makes the same detail request as the pay button, but the answer takes the call
                // branch.
                confirmMode = false;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderRows.get(position).getRecordNo());
                getDataFromServer("https://service.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onSendWechatClick(int position) {
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                selectedPosition = position;
                // An empty name makes the share answer go to WeChat instead of the QR dialog.
                shareName = "";
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderRows.get(position).getRecordNo());
                getDataFromServer("https://service.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setLayout() {
        // Sets the screen's layout and the title string resource.
        setLayoutView(R.layout.activity_order_list_search, R.string.title_prescription_list);
    }

    @Override
    protected void titleBackHandle() {
        // Hides the keyboard from the search field before closing, so it does not stay open over
        // the previous screen.
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
        finish();
    }

}
