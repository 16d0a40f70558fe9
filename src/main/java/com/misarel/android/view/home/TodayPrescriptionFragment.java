/*
 * Shows today's prescriptions as a list paged ten rows at a time, with pull-to-refresh, load-more
 * and an optional set of status and area filters. Every request goes through requestWithResponse,
 * and every reply comes back into onResponseSuccess, which tells the replies apart only by
 * response class. Row actions first store what the reply will need in fields such as isFromList,
 * psChannel, listPosition and shareTitle, then ask for an order detail, patient info or a share
 * link. The handler reads those fields to choose a screen, a dialog or a WeChat message. Results
 * from the detail screens reload the list from its first page.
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

//今日开方
public class TodayPrescriptionFragment extends BaseLazyFragment {


    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private PrescriptionAdapter orderAdapter;
    /**
     * The adapter is built on this list in initView and is told of each clear or addAll through
     * notifyDataSetChanged.
     */
    private List<OrderListResponseSec.DataBean.RowsBean> orderList;
    /**
     * Holds the rows of the latest page only; earlier pages stay in orderList.
     */
    private List<OrderListResponseSec.DataBean.RowsBean> rows;

    /**
     * Set true by the pay action and false by the detail action, so the detail reply knows which
     * of the two asked for it.
     */
    private boolean isFromList = false;
    /**
     * Row offset for the list endpoint. It moves past the rows received, with the limit of 10, so
     * full pages start at 0, 10, 20. 0 means the next response replaces the list.
     */
    int start = 0;
    private boolean requested = false;
    /**
     * Filter values from the last requestNewList, in the order waitPurch, waitConfirm, handling,
     * transforming, complete, evaluate, areaNo. initData sends them by index, so both places must
     * keep this order. Null until filters are first applied.
     */
    private String[] filters;

    /**
     * Row of the last share action; shareWechat reads that row's member name when the link
     * arrives.
     */
    private int listPosition;
    // Non-empty: show the share link as a QR dialog; empty: send it to WeChat
    private String shareTitle;
    private IWXAPI api;
    /**
     * Pay channel of the row whose pay action ran last. It is passed on with the order detail when
     * the order is not awaiting confirmation and is not of kind "h".
     */
    private String psChannel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today_prescription;
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(R.id.item_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        refreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);

        orderList = new ArrayList<>();
        orderAdapter = new PrescriptionAdapter(orderList);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));

        // Each action only posts a request and returns; the outcome is handled in
        // onResponseSuccess.
        orderAdapter.setListener(new PrescriptionAdapter.PrescriptionActionListener() {
            @Override
            public void onPayClick(int position) {
                isFromList = true;
                psChannel = orderList.get(position).getPayChannel();
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://api.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onSelectUserClick(int position) {
                //处方-查询用户
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("memberNo", orderList.get(position).getMemberNo());
                params.put("relativeId", orderList.get(position).getRelativeId());
                requestWithResponse("https://api.clinic.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true, null);
            }

            @Override
            public void onPlayCodeClick(int position, String queryCode) {
                listPosition = position;
                // A non-empty query code here makes the share reply show a QR dialog instead of
                // sending to WeChat.
                shareTitle = queryCode;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://api.clinic.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }

            @Override
            public void call(int position) {
                // Sends the same detail request as the pay action, but the reply takes the non-pay
                // branch.
                isFromList = false;
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                requestWithResponse("https://api.clinic.example:8443/api/userPrescription/detail", params, ClassicalOrderResponse.class, true, null);
            }

            @Override
            public void onSendWechatClick(int position) {
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("recordNo", orderList.get(position).getRecordNo());
                listPosition = position;
                shareTitle = "";
                requestWithResponse("https://api.clinic.example:8443/api/record/share", params, BaseStringResponse.class, true, null);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Starts after the rows already received, so a page that failed is asked for
                // again.
                start = orderList.size();
                initData();
                // The footer is closed as soon as the request is sent, not when the reply arrives;
                // the header in onRefresh is closed the same way.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                start = 0;
                initData();
                refreshLayout.finishRefresh();
            }
        });

    }

    /**
     * Asks for one page of ten rows from offset start, adding the saved filters when any were set.
     * The reply appends to the list, or replaces it when start is 0.
     */
    @Override
    protected void initData() {
        requested = true;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("status", "today");
        params.put("start", start);
        params.put("limit", 10);
        if (filters != null) {
            params.put("waitPurch", filters[0]);
            params.put("waitConfirm", filters[1]);
            params.put("handling", filters[2]);
            params.put("transforming", filters[3]);
            params.put("complete", filters[4]);
            params.put("evaluate", filters[5]);
            params.put("areaNo", filters[6]);
        }
        requestWithResponse("https://api.clinic.example:8443/api/userPrescription/newList", params, OrderListResponseSec.class, true, null);
    }

    /**
     * Starts a filtered list from the first page and saves the filters, so later refresh and
     * load-more requests send them too.
     */
    public void requestNewList(String waitPurch,
                               String waitConfirm,
                               String handling,
                               String transforming,
                               String complete,
                               String evaluate,
                               String areaNo) {
        if (!requested) {
            requested = true;
        }
        // A zero offset makes the reply clear the current rows before adding the new ones.
        start = 0;
        filters = new String[]{waitPurch, waitConfirm, handling, transforming, complete, evaluate, areaNo};
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", start);
        params.put("limit", 10);
        params.put("status", "today");
        params.put("waitPurch", waitPurch);
        params.put("waitConfirm", waitConfirm);
        params.put("handling", handling);
        params.put("transforming", transforming);
        params.put("complete", complete);
        params.put("evaluate", evaluate);
        params.put("areaNo", areaNo);
        requestWithResponse("https://api.clinic.example:8443/api/userPrescription/newList", params, OrderListResponseSec.class, true, null);
    }

    /*分享链接到微信*/
    private void shareWechat(String url) {
        // Builds a web-page message for the share link, titled and described with the doctor's
        // name, and sends it to a WeChat chat session. MainActivity.doctorInfo must be set by now,
        // because its name is read without a null check.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
        // With no member name on the row, the description names only the doctor; otherwise it
        // names the member as well.
        if (TextUtils.isEmpty(orderList.get(listPosition).getMemberName())) {
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
        } else {
            msg.description = MainActivity.doctorInfo.getName() + "医师给" + orderList.get(listPosition).getMemberName() + "开了处方，点击前往查看";
        }
        // The thumbnail is the app's share icon, encoded as PNG bytes.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * Tags a request with type followed by the current time in milliseconds, or with the time
     * alone when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E baseResponse) {
        if (baseResponse instanceof OrderListResponseSec) {//订单列表
            // A first-page reply replaces the list; any other offset appends to it.
            if (start == 0) {
                orderList.clear();
            }
            rows = ((OrderListResponseSec) baseResponse).getData().getRows();
            // An empty or null page adds nothing, but the adapter is still notified, so a cleared
            // first page shows as an empty list.
            if (rows != null && rows.size() > 0) {
                // Rows whose record number matches a locally stored entry get selectFlag set. The
                // check walks every stored entry against every row, so its cost grows with both
                // counts.
                List<CachedMemberEntry> list = PushInfoUtils.findAll(getContext());
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < rows.size(); j++) {
                        if (list.get(i).getRecordNo().equals(rows.get(j).getRecordNo())) {
                            rows.get(j).setSelectFlag(true);
                        }
                    }
                }
                orderList.addAll(rows);
            }
            orderAdapter.notifyDataSetChanged();
        } else if (baseResponse instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse.DataBean dataBean = ((ClassicalOrderResponse) baseResponse).getData();
            if (dataBean != null) {
                // Pay action branch: an order awaiting confirmation opens the preview screen for
                // its kind, and only kind "s" is started without a result code.
                if (isFromList) {
                    if ("waitConfirm".equals(dataBean.getPayStatus())) {
                        if ("s".equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            intent.putExtra("change", "change");
                            startActivity(intent);
                        } else if ("h".equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            intent.putExtra("change", "change");
                            startActivityForResult(intent, 100);
                        }
                    } else {
                        // Past confirmation, kind "h" still opens its own screen. Any other kind
                        // is handed, with the saved pay channel, to the host, which must be an
                        // OrderListActivity or the cast throws ClassCastException.
                        if ("h".equals(dataBean.getIsClassics())) {
                            Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                            intent.putExtra("dataBean", dataBean);
                            startActivityForResult(intent, 100);
                        } else {
                            ((OrderListActivity) context).loadOrderByRecordNo(dataBean, psChannel);
                        }
                    }
                } else {
                    // Detail action branch: each kind opens its screen for a result, with the
                    // "change" extra added unless the pay status is "completepay".
                    if ("s".equals(dataBean.getIsClassics())) {
                        Intent intent = new Intent(getActivity(), ZfOnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        if (!"completepay".equals(dataBean.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        startActivityForResult(intent, 100);
                    } else if ("h".equals(dataBean.getIsClassics())) {
                        Intent intent = new Intent(getActivity(), OnlineProprietaryActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(getActivity(), OnlineAppointPreviewActivity.class);
                        intent.putExtra("dataBean", dataBean);
                        if (!"completepay".equals(dataBean.getPayStatus())) {
                            intent.putExtra("change", "change");
                        }
                        // Only this kind uses request code 1001; onActivityResult treats it the
                        // same as 100.
                        startActivityForResult(intent, 1001);
                    }
                }
            }
        } else if (baseResponse instanceof BaseStringResponse) {
            if (!TextUtils.isEmpty(shareTitle)) {
                // Confirming the dialog only dismisses it, and dismissing it runs nothing further.
                DialogUtils.showQrCodeDialog(getContext(), ((BaseStringResponse) baseResponse).getData(), new DialogUtils.ConfirmDismissListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                //分享链接到微信
                shareWechat(((BaseStringResponse) baseResponse).getData());
            }
        } else if (baseResponse instanceof GetPatientInfResponse) {
            //处方-查询用户
            GetPatientInfResponse.DataBean data = ((GetPatientInfResponse) baseResponse).getData();
            // Copies the patient fields into a user-list row bean, which is the object passed to
            // the user info screen.
            if (data != null) {
                Intent intent = new Intent();
                intent.setClass(context, UserInfActivity.class);
                UserListResponse.DataBean.RowsBean item = new UserListResponse.DataBean.RowsBean();
                item.setMemberNo(data.getMemberNo());
                item.setMemberName(data.getMemberName());
                item.setAlias(data.getAlias());
                item.setAge(data.getAge());
                // Only the exact strings "MALE" and "FEMALE" map to a sex; anything else, null
                // included, becomes UNKNOWN.
                item.setSex(("MALE".equals(data.getSex()) ? Sex.MALE : ("FEMALE".equals(data.getSex()) ? Sex.FEMALE : Sex.UNKNOWN)));
                item.setAgeMonth(data.getAgeMonth());
                item.setRelativeId(data.getRelativeId());
                item.setMobileNo(data.getMobileNo());
                intent.putExtra("userInf", item);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Codes 100 and 1001 come from the detail screens started in onResponseSuccess. Screens opened
     * with startActivity never report here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the detail screens triggers a reload from the first page.
        if (requestCode == 100 && resultCode == 200) {
            start = 0;
            initData();
        } else if (requestCode == 1001 && resultCode == 200) {
            start = 0;
            initData();
        }

    }

}
