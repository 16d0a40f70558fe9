/*
 * Runs the sales representative's home screen. initView binds the header views, builds an 11-tile
 * function grid and fires four server requests: profile, goal figures, image domain and activity
 * info. Each reply arrives in doGetDataSuccess, which dispatches on the response class to fill the
 * header text or update shared static state. The activity-info reply can drop the last grid tile,
 * so the grid must already exist when it arrives. The share button requests a link, and that reply
 * is forwarded to WeChat through shareWebpage. Logout is handled by goToLogin, which wipes the
 * stored credentials.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.HomeFuncAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUpdateAppActivity;
import com.misarel.android.common.bean.HomeFuncItem;
import com.misarel.android.common.bean.MyAccountResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.DoctorSocrce;
import com.misarel.android.common.okhttp.response.GetImgDomainNameResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManHomeInfoResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.home.InviteDoctorActivity;
import com.misarel.android.view.mine.account.MyAccountActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SalesManActivity extends BaseUpdateAppActivity implements View.OnClickListener {

    /**
     * Created in initFunctionGrid; the DoctorSocrce reply later calls notifyDataSetChanged on it,
     * so it must not be null by then.
     */
    private HomeFuncAdapter adapter;
    /**
     * Tile list backing the adapter; its index order is exactly the position order used by the
     * grid click switch.
     */
    private List<HomeFuncItem> funcItems = new ArrayList<>();
    private ImageView headImage;
    private TextView nameText;
    private TextView invitedDoctorText;
    private TextView incomeText;
    private ImageView redDot;
    /**
     * Last activity-info reply, kept so tapping the final tile can read its title; null until that
     * reply arrives.
     */
    private DoctorSocrce doctorInfo;

    /**
     * Replaced with a new instance on every shareWebpage call.
     */
    private IWXAPI wxApi;

    /**
     * Builds a WeChat request id from the type and the current epoch milliseconds, so "webpage"
     * becomes "webpage" followed by the millis; a null type yields the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fills funcItems with the eleven tiles and binds them to a three-column grid, which gives
     * four rows of 3, 3, 3 and 2. Each tile's click is routed by its list position.
     */
    private void initFunctionGrid() {
        HomeFuncItem inviteDoctor = new HomeFuncItem(R.mipmap.salesman_invite, "邀请医师", 0, false);
        HomeFuncItem allDoctor = new HomeFuncItem(R.mipmap.salesman_doctor, "全部医师", 0, false);
        HomeFuncItem income = new HomeFuncItem(R.mipmap.salesman_account, "我的收入", 0, false);
        HomeFuncItem achievement = new HomeFuncItem(R.mipmap.salesman_achievement, "我的业绩", 0, false);
        HomeFuncItem visit = new HomeFuncItem(R.mipmap.salesman_visit, "拜访管理", 0, false);
        HomeFuncItem message = new HomeFuncItem(R.mipmap.salesman_message, "系统消息", 0, false);
        HomeFuncItem report = new HomeFuncItem(R.mipmap.salesman_workreport, "工作报告", 0, false);
        HomeFuncItem seeMine = new HomeFuncItem(R.mipmap.salesman_simulation, "模拟管理", 0, false);
        HomeFuncItem withDrawal = new HomeFuncItem(R.mipmap.salesman_withdrawal, "绑定提现", 0, false);
        HomeFuncItem gao = new HomeFuncItem(R.mipmap.icon_gao_activity, "膏方节", 0, false);
        HomeFuncItem doctorSocrce = new HomeFuncItem(R.drawable.icon_salam_activity, "活动", 0, false);


        // The "活动" tile is added last on purpose: doGetDataSuccess removes it with remove(size -
        // 1). That keeps positions 0 to 9 aligned with the switch cases.
        funcItems.add(inviteDoctor);
        funcItems.add(allDoctor);
        funcItems.add(income);
        funcItems.add(achievement);
        funcItems.add(visit);
        funcItems.add(message);
        funcItems.add(report);
        funcItems.add(seeMine);
        funcItems.add(withDrawal);
        funcItems.add(gao);
        funcItems.add(doctorSocrce);

        adapter = new HomeFuncAdapter(funcItems);
        RecyclerView rcv = findViewById(R.id.rcv_salesman);
        rcv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rcv.setAdapter(adapter);
        rcv.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Intent intent;
                // Positions are hard-coded indexes into funcItems, so reordering the adds above
                // breaks this mapping.
                switch (position) {
                    case 0:
                        intent = new Intent(mContext, InviteDoctorActivity.class);
                        intent.putExtra("role", "repre");
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(mContext, SalesManAllDoctorActivity.class);
                        intent.putExtra("isRepre", true);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(mContext, MyAccountActivity.class);
                        intent.putExtra("isRepre", true);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(mContext, SalesManMyAchievementActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(mContext, SalesManVisitActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(mContext, SystemMsgActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(mContext, SalesManWorkReportActivity.class);
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("sale", "sale");
                        startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(mContext, SalesManBindWechatActivity.class);
                        startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent();
                        intent.setClass(mContext, SaleManBindSetFActivity.class);
                        intent.putExtra("type", "gao");
                        startActivity(intent);
                        break;
                    // Only reachable while the activity tile is still present. It does nothing
                    // until a DoctorSocrce reply with data has been stored.
                    case 10:
                        if (doctorInfo == null || doctorInfo.getData() == null) {
                            break;
                        }
                        intent = new Intent();
                        intent.setClass(mContext, SaleManInfoActivity.class);
                        intent.putExtra("title", doctorInfo.getData().getTitle());
                        intent.putExtra("date", DateUtils.currentMonth());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 分享链接
     */
    private void shareWebpage(String url) {
        // Sends the URL to a WeChat chat as a web-page card, with a fixed title, a fixed
        // description and the launcher icon as a PNG thumbnail.
        wxApi = WXAPIFactory.createWXAPI(SalesManActivity.this, "WX_APP_ID_PLACEHOLDER");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "康源助手";
        msg.description = "将您的康源助手账号与个人微信账号绑定，即可进行微信提现";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtils.toPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a single chat rather than the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }
    @Override
    protected void onUpdateCheckFinished(boolean hasUpdate) {
        super.onUpdateCheckFinished(hasUpdate);
        if (redDot != null) {
            if (hasUpdate) {
                redDot.setVisibility(View.VISIBLE);
            }else {
                redDot.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof DoctorInfResponse) {
            DoctorInfResponse.DataBean dataBean = ((DoctorInfResponse) response).getData();
            // Publishes the profile through a static field on MainActivity, which other screens
            // read, even when dataBean is null.
            MainActivity.doctorInfo = dataBean;
            if (dataBean != null) {
                String name = dataBean.getName();
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    // Falls back to the phone number when the name is empty, so the header never
                    // shows a blank name.
                    nameText.setText(MainActivity.doctorInfo.getPhone());
                }
                MedicineUtils.loadAvatar(headImage, MainActivity.doctorInfo.getHeadPath());
            }
        }
        else if (response instanceof InvitedUserListResponse) {
            InvitedUserListResponse res = (InvitedUserListResponse) response;
            // Shows the invited total with a "人" suffix, for example a total of 12 becomes "12 人".
            invitedDoctorText.setText(String.valueOf(res.getData().getTotal()).concat(" 人"));
        }
        else if (response instanceof MyAccountResponse) {
            MyAccountResponse.DataBean data = ((MyAccountResponse) response).getData();
            if (incomeText != null) {
                // incomeText is null-checked here, unlike the goal branch below.
                incomeText.setText(MedicineUtils.formatCentsToYuan(data.getWithdrawAble()).concat(" 元"));
            }
        }
        else if (response instanceof PayForOtherResponse) {
            String url = ((PayForOtherResponse) response).getData();
            // A null or empty URL only shows a toast; any other value is shared.
            if (!TextUtils.isEmpty(url)) {
                shareWebpage(url);
            }else {
                ToastUtils2.showToast("生成支付链接失败");
            }
        }
        else if (response instanceof SalesManHomeInfoResponse) {
            // Reply to the goal request made in initView. It overwrites both header counters with
            // "done/target" pairs.
            SalesManHomeInfoResponse.DataBean data = ((SalesManHomeInfoResponse) response).getData();
            if (data != null) {
                // Pay amount and money are each passed through formatCentsToYuan and joined by
                // "/". A null money prints a literal 0 on the right.
                if (data.getMoney() != null) {
                    incomeText.setText(MedicineUtils.formatCentsToYuan(data.getPayMoney())
                            + "/" + MedicineUtils.formatCentsToYuan(data.getMoney().intValue()));
                }else {
                    incomeText.setText(MedicineUtils.formatCentsToYuan(data.getPayMoney()) + "/" + 0 );
                }
                // For example, authenticationNum 3 with doctorNum null gives "3/0".
                if (data.getDoctorNum() != null ) {
                    invitedDoctorText.setText(data.getAuthenticationNum() + "/" + data.getDoctorNum());
                }else {
                    invitedDoctorText.setText(data.getAuthenticationNum() + "/" + 0);
                }
            }
        }
        else if (response instanceof GetImgDomainNameResponse) {
            GetImgDomainNameResponse res = (GetImgDomainNameResponse) response;
            // Stores the image host in a static on ApiUrls, where image URLs are later built from
            // it.
            ApiUrls.imageBaseUrl = res.getData();
        }else if (response instanceof DoctorSocrce){
            // Kept for the grid's last tile. A reply with no data, or with an empty title, removes
            // that tile so the grid shows ten items.
            doctorInfo =(DoctorSocrce)response;
            if (doctorInfo != null && doctorInfo.getData() != null){
                if (TextUtils.isEmpty(doctorInfo.getData().getTitle())){
                    // The removal relies on the activity tile being last in funcItems.
                    funcItems.remove(funcItems.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            }else {
                funcItems.remove(funcItems.size() - 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void goToLogin() {
        StoragePaths.authToken = "";
        StoragePaths.uid = "";
        PreferenceHelper.putString(mContext, "token", StoragePaths.authToken);
        PreferenceHelper.putString(mContext, "uid", StoragePaths.uid);
        PreferenceHelper.putString(mContext, "user_role", "");
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        // Clearing first prevents a second initView call from doubling the tiles.
        funcItems.clear();
        headImage = findViewById(R.id.civ_head_portrait);
        nameText = findViewById(R.id.tv_salesman_name);
        invitedDoctorText = findViewById(R.id.tv_salesman_invited_doctor);
        incomeText = findViewById(R.id.tv_salesman_income);
        redDot = findViewById(R.id.iv_red2);

        findViewById(R.id.iv_saleman_setting).setOnClickListener(this);
        findViewById(R.id.iv_simulation).setOnClickListener(this);
        findViewById(R.id.iv_share_url).setOnClickListener(this);
        findViewById(R.id.ll_doctor).setOnClickListener(this);
        findViewById(R.id.ll_achievement).setOnClickListener(this);

        initFunctionGrid();
        checkVersion();

        HttpParams params1 = new HttpParams();
        params1.put("token", StoragePaths.authToken);
        params1.put("resource", "ANDROID");
        // The appversion value joins the version code, device brand, model and OS version into one
        // tagged string.
        params1.put("appversion", "android_" + "Version--" + MedicineUtils.getVersionCode(mContext) + "_Manufactor--" + MedicineUtils.getDeviceBrand()+"_Model--"+MedicineUtils.getDeviceModel()+"_systemCode--"+MedicineUtils.getSystemVersion());
        getDataFromServer("https://api.herbal.example:8443/api/doctor/info", params1, DoctorInfResponse.class, true,null);

        HttpParams params2 = new HttpParams();
        params2.put("token", StoragePaths.authToken);
        // params2 carries only the token and is reused for the activity-info request below.
        getDataFromServer("https://api.herbal.example:8443/api/repere/goal", params2, SalesManHomeInfoResponse.class,true,null);

        // Sent with no parameters; the reply only sets the shared image base URL.
        getDataFromServer("https://api.herbal.example:8443/api/doctor/getImgDomainName", null, GetImgDomainNameResponse.class, false, null);

        // Its reply decides whether the activity tile stays in the grid.
        getDataFromServer("https://api.herbal.example:8443/api/repere/activity/info", params2, DoctorSocrce.class, false,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK) {
            int total = data.getIntExtra("invitedNum", 0);
            invitedDoctorText.setText(String.valueOf(total).concat(" 人"));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_saleman_setting:
                startActivity(new Intent(mContext, SalesmanSettingActivity.class));
                break;

            case R.id.iv_share_url:
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                getDataFromServer("https://api.herbal.example:8443/api/doctor/bindWechatShareUrl", params, PayForOtherResponse.class,true,null);
                break;

            case R.id.iv_simulation:
                // Opens the same screen, with the same "sale" extra, as grid position 7.
                intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("sale", "sale");
                startActivity(intent);
                break;

            case R.id.ll_doctor:
                intent = new Intent(mContext, SalesManMonthDoctorActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_achievement:
                intent = new Intent(mContext, SalesManSeePrescriptionActivity.class);
                intent.putExtra("tag", "prescription");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void setLayout() {
        // The translucent status-bar flag is added to the window attributes before the content
        // view is set, and only above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        setContentView(R.layout.activity_salesman);
    }
}
