/*
 * Shows a paged list of prescription records and acts on row taps. initData asks the host
 * OrderListActivity to apply its filters, and loadOrders posts the list query with the current
 * status, page offset and filter values. Every request answers in onResponseSuccess, which
 * branches on the response type. Row actions set selectedIndex, shareNote, payMode and payChannel
 * before sending, so that shared handler knows what each reply is for. pageStart decides whether a
 * list reply replaces or extends orderList.
 */
package com.misarel.android.view.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.OrderListResponseSec;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.online.OnlineProprietaryActivity;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日处方
 */

public class TodayPrescriptionFragment2 extends BaseLazyFragment {
    private List<OrderListResponseSec.DataBean.RowsBean> orderList;
    private SmartRefreshLayout refreshLayout;
    private PrescriptionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Row of the last share, detail or pay action, -1 until one happens; shareWebpage reads the
     * row at this index, so it must be set before the share request is sent.
     */
    private int selectedIndex = -1;
    /**
     * shareNote is empty for a WeChat share, and null before any share, which counts as empty too;
     * it holds the passed text for a QR code share, and both kinds use the same endpoint.
     * payChannel is captured on pay and handed on with the detail reply.
     */
    private String shareNote,payChannel,memberName;
    private IWXAPI wxApi;
    /**
     * Chooses how a detail reply is routed: false opens the record for viewing, true follows the
     * pay flow.
     */
    private boolean payMode = false;
    /**
     * Sent as the status value of the list query; setStatusFilter replaces it.
     */
    private String status = "history"; // 处方类型
    /**
     * Offset of the next list page: 0 makes the reply replace orderList, any other value makes it
     * append.
     */
    int pageStart = 0;
    private boolean loaded = false;
    @Override
    protected void initData() {
        if(!loaded){
            loaded = true;
        }
        ((OrderListActivity)context).applyFilters();
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // orderList is created here, so initView must run before any list reply or row action
        // touches it.
        orderList = new ArrayList<>();
        adapter = new PrescriptionAdapter((ArrayList<OrderListResponseSec.DataBean.RowsBean>) orderList);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Each row action stores what its reply will need in fields, then sends a request whose
        // reply arrives in onResponseSuccess.
        adapter.setListener(new PrescriptionAdapter.PrescriptionActionListener() {
            @Override
            public void call(int position) {
                selectedIndex = position;
                // A detail request for viewing; the reply opens the preview screen that matches
                // the record.
                payMode = false;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://app.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onSendWechatClick(int position) {
                selectedIndex = position;
                // An empty note routes the share reply to a WeChat message instead of a QR code
                // dialog.
                shareNote = "";
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://app.clinic.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }

            @Override
            public void onPlayCodeClick(int position, String sSex) {
                selectedIndex = position;
                // A non-empty note makes the share reply appear as a QR code dialog.
                shareNote = sSex;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://app.clinic.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }

            @Override
            public void onSelectUserClick(int position) {
                // Looks up the row's patient by member number and relative id; unlike the other
                // actions it leaves selectedIndex unchanged.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("memberNo", orderList.get(position).getMemberNo());
                params.put("relativeId", orderList.get(position).getRelativeId());
                requestWithResponse("https://app.clinic.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true, null);

            }

            @Override
            public void onPayClick(int position){
                selectedIndex = position;
                // Sends the same detail request as call, but the saved payChannel and payMode true
                // make the reply follow the pay flow.
                payChannel = orderList.get(selectedIndex).getPayChannel();
                payMode = true;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://app.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // An offset of 0 makes the next list reply clear orderList before adding rows.
                pageStart = 0;
                initData();
                // The refresh indicator is closed right away, not when the reply arrives.
                TodayPrescriptionFragment2.this.refreshLayout.finishRefresh();
                // refresh complete
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more starts after the rows already received. Because pageStart is then
                // non-zero, the response appends instead of clearing.
                pageStart = orderList.size();
                initData();
                // As with refresh, the footer is closed without waiting for the reply.
                TodayPrescriptionFragment2.this.refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today_prescription;
    }

    /**
     * Posts one page of the list query: up to 10 rows starting at pageStart, with status,
     * memberName and the filter values passed in. For example, after 20 rows have loaded, load
     * more sets pageStart to 20, so this call asks for rows 20 to 29. The result is handled in
     * onResponseSuccess.
     */
    public void loadOrders(String recordKind, String waitPurch, String waitConfirm, String handling, String transforming, String complete, String evaluate, String startTime, String endTime, String areaNo) {
        if(!loaded){
            loaded = true;
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", pageStart);
        params.put("limit", 10);
        params.put("status", status);
        params.put("memberName",memberName);
        params.put("recordKind",recordKind);
        params.put("waitPurch",waitPurch);
        params.put("waitConfirm",waitConfirm);
        params.put("handling",handling);
        params.put("transforming",transforming);
        params.put("complete",complete);
        params.put("evaluate",evaluate);
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        params.put("areaNo",areaNo);
        requestWithResponse("https://app.clinic.example:8443/api/userPrescription/newList", params, OrderListResponseSec.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof BaseStringResponse) {
            // shareNote was set by the action that asked for the share, so it decides between a QR
            // code dialog and a WeChat message.
            if (!TextUtils.isEmpty(shareNote)) {
                DialogUtils.showQrCodeDialog(getContext(), ((BaseStringResponse) response).getData(), new DialogUtils.ConfirmDismissListener() {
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
        } else if (response instanceof OrderListResponseSec) {
            // A reply with no data neither clears nor adds rows, but the adapter is still told to
            // redraw.
            if (((OrderListResponseSec) response).getData() != null) {
                List<OrderListResponseSec.DataBean.RowsBean> list = ((OrderListResponseSec) response).getData().getRows();
                // Only a first page replaces the list, and this happens before the row check, so
                // an empty first page empties the screen.
                if (pageStart == 0) {
                    orderList.clear();
                }

                if (null != list && list.size() > 0) {
                    // mark rows whose record number is already stored locally
                    List<CachedMemberEntry> cachedMemberEntries = PushInfoUtils.findAll(getContext());
                    for (int i = 0; i < cachedMemberEntries.size(); i++) {
                        for (int v = 0; v < list.size(); v++) {
                            if (cachedMemberEntries.get(i).getRecordNo().equals(list.get(v).getRecordNo())) {
                                list.get(v).setSelectFlag(true);
                            }
                        }
                    }
                    orderList.addAll(list);
                }
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) response).getData();
            if (dataBean != null) {
                // Pay flow: a record still in waitConfirm opens the screen that matches its
                // isClassics value. Otherwise, "h" records open OnlineProprietaryActivity and all
                // other records go back to the host activity along with the saved payChannel.
                if (payMode) {
                    if (("waitConfirm").equals(dataBean.getPayStatus())) {
                        if (("s").equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            intent.putExtra("change", "change");
                            startActivity(intent);
                        } else if (("h").equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            intent.putExtra("change", "change");
                            // Started for a result with request code 100, unlike the other two
                            // screens in this branch.
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        if (("h").equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            startActivity(intent);
                        }else {
                            ((OrderListActivity)context).loadOrderByRecordNo(dataBean, payChannel);
                        }
                    }
                } else {
                    // View flow: the screen is chosen by isClassics in the same way, and the
                    // "change" extra is added unless payStatus is completepay.
                    if (("s").equals(dataBean.getIsClassics())) {
                        Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        if (!("completepay").equals(dataBean.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivity(intent);
                    } else if (("h").equals(dataBean.getIsClassics())) {
                        Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        if (!("completepay").equals(dataBean.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivityForResult(intent, 100);
                    }
                }
            }
        } else if (response instanceof GetPatientInfResponse) {
            GetPatientInfResponse.DataBean dataBean = ((GetPatientInfResponse) response).getData();
            if (dataBean != null) {
                // Rebuilds the patient as a UserListResponse row, which is the object passed to
                // UserInfActivity under "userInf".
                Intent intent = new Intent();
                intent.setClass(context, UserInfActivity.class);
                UserListResponse.DataBean.RowsBean rowsBean = new UserListResponse.DataBean.RowsBean();
                rowsBean.setMemberNo(dataBean.getMemberNo());
                rowsBean.setMemberName(dataBean.getMemberName());
                rowsBean.setAlias(dataBean.getAlias());
                rowsBean.setAge(dataBean.getAge());
                rowsBean.setAgeMonth(dataBean.getAgeMonth());
                // Any sex value other than MALE or FEMALE, including null, becomes Sex.UNKNOWN.
                rowsBean.setSex("MALE".equals(dataBean.getSex()) ? Sex.MALE : "FEMALE".equals(dataBean.getSex()) ? Sex.FEMALE : Sex.UNKNOWN);
                // An id of 0 is passed on as a null relative id rather than as 0.
                if (dataBean.getId() == 0) {
                    rowsBean.setRelativeId(null);
                } else {
                    rowsBean.setRelativeId(dataBean.getId());
                }
                rowsBean.setMobileNo(dataBean.getMobileNo());
                intent.putExtra("userInf", rowsBean);
                startActivity(intent);
            }
        }
    }
    /**
     * 分享
     */
    private void shareWebpage(String url) {
        // Sends the share link to a WeChat chat session (WXSceneSession). The title and
        // description use the doctor's name from MainActivity.doctorInfo, which must already be
        // set.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
        // The description names the selected row's patient when a member name is present, and
        // addresses the reader generically otherwise.
        if (!TextUtils.isEmpty(orderList.get(selectedIndex).getMemberName())) {
            msg.description = MainActivity.doctorInfo.getName() + "医师给" + orderList.get(selectedIndex).getMemberName() + "开了处方，点击前往查看";
        } else {
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
        }
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        // The share icon resource is decoded and sent as PNG bytes for the message thumbnail.
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, at millisecond value 12345 the transaction id is webpage12345.
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private String createTransactionId(String type) {
        // A null type yields only the millisecond digits, such as 12345, and two calls within the
        // same millisecond give the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
     public void setStatusFilter(String status){
         this.status = status;
         // Resetting the offset makes the next list reply replace the rows under the new status
         // instead of appending to them.
         this.pageStart = 0;
     }
}
