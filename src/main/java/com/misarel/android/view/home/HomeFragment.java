/*
 * Drives the doctor home screen: a four-column grid of shortcut entries, a slide banner, a status
 * header and quick-entry buttons, each tap routed to a screen after the host MainActivity's login
 * check. Data comes from requestWithResponse calls, and every result lands in onResponseSuccess,
 * which branches on the response type to update badge counts, the static MainActivity.doctorInfo,
 * banner slides, notices and web pages. Shared fields carry state between a request and its
 * response: pendingAction tells a BaseStringResponse whether it answers a notice or a banner tap,
 * and bannerIndex and bannerClickIndex remember the tapped slide. initView must run before
 * responses arrive, because it creates the views, funcItems and homeAnnounceHelper those branches
 * use; it also registers a connectivity receiver that onDestroy releases.
 */
package com.misarel.android.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.HomeBannerAdapter;
import com.misarel.android.adapter.HomeFuncAdapter2;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.bean.BannerInfoBean;
import com.misarel.android.common.bean.HomeFuncItem;
import com.misarel.android.common.bean.HomeInfoBean;
import com.misarel.android.common.bean.PasteRewardBean;
import com.misarel.android.common.bean.PlasterResponse;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.MainAdResponse;
import com.misarel.android.common.okhttp.response.PrescriptionNumResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.support.HomePopupHelper;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.NetworkUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.RomUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.LoadingDialog;
import com.misarel.android.view.GaofangActivity;
import com.misarel.android.view.SummerActivity;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.home.appointment.AppointmentDetailsActivity;
import com.misarel.android.view.home.appointsetting.AppointSettingMonthActivity;
import com.misarel.android.view.home.appointsetting.AppointSettingWeekActivity;
import com.misarel.android.view.home.consilia.MyConsiliaActivity;
import com.misarel.android.view.home.doctor.DoctorPersonalAlbumActivity;
import com.misarel.android.view.home.interrogation.CompletedInterrogationActivity;
import com.misarel.android.view.home.interrogation.InterrogationControlActivity;
import com.misarel.android.view.home.numberdoctor.NumDoctorActivity;
import com.misarel.android.view.home.player.CollegeMainActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.misarel.android.view.home.presentparty.ProprietarySupplierActivity;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.ApprenticeActivity;
import com.misarel.android.view.home.special.SpecialDiseaseActivity;
import com.misarel.android.view.mine.CommonPrescriptionManagerActivitySec;
import com.misarel.android.view.mine.QualificationFirstActivity;
import com.misarel.android.widget.CircleImageView;
import com.lzy.okgo.model.HttpParams;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own View.OnClickListener, so the header views and quick-entry buttons registered
 * in initView share the single switch in onClick.
 */
public class HomeFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Grid entries in display order; the item listener switches on adapter position, so positions
     * 0 to 11 must keep the order used in initFuncItems, and indexes 1 and 4 carry the reservation
     * and inquiry badges. The list is handed to funcAdapter, and each change to it here is
     * followed by notifyDataSetChanged.
     */
    private List<HomeFuncItem> funcItems;
    private RelativeLayout partyLayout;
    private RelativeLayout operationLayout;
    private ImageView statusIconView;
    private TextView statusTextView;
    private CircleImageView headPortraitView;
    private TextView uncheckTipView;
    private TextView appointUnreadView;
    private TextView doctorNameView;
    /**
     * Set only when the doctor status is common or revise, and only then is the avatar loaded from
     * it.
     */
    private String headPath;
    private TextView statusUncheckedView;
    private TextView funcUnreadView;
    private HomeFuncAdapter2 funcAdapter;
    private ImageView redDotView;
    private RelativeLayout gaoAuxiliaryLayout;
    private RelativeLayout acupunctureLayout;
    private Banner bannerView;
    /**
     * Set to "y" just before a banner slide-detail request and to "n" just before a notice
     * confirm; the BaseStringResponse branch reads it, and any value other than "n", null
     * included, sends the response down the banner path. It is never cleared after use.
     */
    private String pendingAction;

    /**
     * Registered in onCreate and used by the inquiry-form grid entry, whose result goes to
     * onActivityLaunchResult.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    /**
     * Set true in initView right before the first load; networkReceiver clears it on every
     * broadcast, so exactly one broadcast after that load is skipped.
     */
    private boolean refreshPending = false; // 初始化时已加载，跳过下一次网络广播
    /**
     * Cleared after the first broadcast; a connectivity receiver usually gets the current state
     * right after registering, so that first delivery never reloads.
     */
    private boolean firstReceive = true; // 是否首次接收广播

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Used for the appointment grid badge when initFuncItems builds the items, then overwritten by
     * PrescriptionNumResponse, HomeInfoBean or onActivityResult; showAppointUnread reads it.
     */
    private int reservationCount = 0;
    private int inquiryCount = 0;
    /**
     * Kept as a field so the DoctorInfResponse branch adds and removes this same instance instead
     * of building a new one.
     */
    private HomeFuncItem numberDoctorItem;
    /**
     * Written by setHasUnread, which may run before the view exists; initView reads it to decide
     * whether to rebuild the grid or hide the red dot.
     */
    private boolean hasUnread;
    private LoadingDialog loadingDialog;
    /**
     * Limits the Huawei loading dialog in the banner handler to one showing per fragment instance.
     */
    private boolean hasShownDialog;
    /**
     * Latest notice from a HomeInfoBean response; the notice branch of the BaseStringResponse
     * handler reads its title and URL.
     */
    private HomeInfoBean.Data.DataBeanResponse announce;
    /**
     * Created once in initView and reused; it shows notices and ads and reports notice taps back
     * through NoticeListener.
     */
    private HomePopupHelper homeAnnounceHelper;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Builds twelve entries, the number-doctor entry last, so the list starts at size 12 and the
     * DoctorInfResponse branch trims or restores it by that size. Badge counts come from the
     * current reservationCount and inquiryCount. initView calls this a second time when hasUnread
     * is set, which rebuilds both the list and the adapter.
     */
    private void initFuncItems() {
        funcItems = new ArrayList<>();

        // Every item passes false as its fourth argument; only the appointment and inquiry entries
        // take live counts, the rest start at zero.
        HomeFuncItem ordinaryOutpatientItem = new HomeFuncItem(R.drawable.not_appointment, "看诊列表", 0, false);
        HomeFuncItem appointOrderItem = new HomeFuncItem(R.drawable.home_func_appointment, "我的预约", reservationCount, false);
        HomeFuncItem appointmentSettingItem = new HomeFuncItem(R.drawable.home_func_setting, "预约设置", 0, false);
        HomeFuncItem inviteUserItem = new HomeFuncItem(R.drawable.appointment, "邀请患者", 0, false);
        HomeFuncItem interrogationItem = new HomeFuncItem(R.drawable.home_func_interrogation, "问诊单", inquiryCount, false);
        HomeFuncItem prescriptionTemplateItem = new HomeFuncItem(R.drawable.home_func_invitedoc, "处方模板", 0, false);
        HomeFuncItem myServiceItem = new HomeFuncItem(R.drawable.home_func_consilia, "我的医案", 0, false);
        HomeFuncItem inviteDoctorItem = new HomeFuncItem(R.drawable.home_func_inviteuser, "邀请医生", 0, false);
        HomeFuncItem goldenCelItem = new HomeFuncItem(R.drawable.icon_academy, "杏林学院", 0, false);
        HomeFuncItem myMedicalRecordsItem = new HomeFuncItem(R.drawable.home_func_computer, "电脑传图", 0, false);
        HomeFuncItem teacherStudentFriendsItem = new HomeFuncItem(R.drawable.icon_teacher_student, "师生圈", 0, false);
        numberDoctorItem = new HomeFuncItem(R.drawable.icon_number_doctor, "数字医生", 0, false);

        funcItems.add(ordinaryOutpatientItem);
        funcItems.add(appointOrderItem);
        funcItems.add(appointmentSettingItem);
        funcItems.add(inviteUserItem);
        funcItems.add(interrogationItem);
        funcItems.add(prescriptionTemplateItem);
        funcItems.add(myServiceItem);
        funcItems.add(inviteDoctorItem);
        funcItems.add(goldenCelItem);
        funcItems.add(myMedicalRecordsItem);
        funcItems.add(teacherStudentFriendsItem);
        funcItems.add(numberDoctorItem);

        funcAdapter = new HomeFuncAdapter2(funcItems, context);
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rcy_home);
        // Four columns: twelve entries fill three rows; with the number-doctor entry removed, the
        // last row holds three.
        rv.setLayoutManager(new GridLayoutManager(activity, 4));
        rv.setAdapter(funcAdapter);
        funcAdapter.notifyDataSetChanged();
        funcAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Every grid tap goes through the host's login check first and is dropped when it
                // fails.
                if (!((MainActivity) activity).checkLogin()) {
                    return;
                }
                // Positions follow the add order above; when the number-doctor entry is removed,
                // position 11 is no longer offered.
                switch (pos) {
                    case 0:
                        // 看诊列表
                        startActivity(new Intent(context, OrderListActivity.class));
                        break;
                    case 1:
                        // 我的预约
                        startActivity(new Intent(context, AppointmentDetailsActivity.class));
                        break;
                    case 2:
                        // 预约设置
                        if (null == MainActivity.doctorInfo) {
                            ToastUtils2.show("下拉刷新首页更新数据");
                            return;
                        }
                        // A scheduleFlag of 0 or 1 opens the weekly setting screen and 2 the
                        // monthly one; any other value opens nothing.
                        if (0 == MainActivity.doctorInfo.getScheduleFlag() || 1 == MainActivity.doctorInfo.getScheduleFlag()) {
                            startActivity(new Intent(context, AppointSettingWeekActivity.class));
                        } else if (2 == MainActivity.doctorInfo.getScheduleFlag()) {
                            startActivity(new Intent(context, AppointSettingMonthActivity.class));
                        }
                        break;
                    case 3:
                        // 邀请患者
                        String roleUser = (String) PreferenceHelper.getPreference(context, "user_role", "");
                        // An empty stored role passes, as do "doctor" and "selfd"; any other
                        // non-empty role gets the not-authenticated toast and no navigation.
                        if (!TextUtils.isEmpty(roleUser) && !"doctor".equals(roleUser) && !"selfd".equals(roleUser)) {
                            ToastUtils2.show(getString(R.string.title_not_Authentication));
                            return;
                        }
                        Intent intentUser = new Intent(context, InviteUserActivity.class);
                        startActivity(intentUser);
                        break;
                    case 4:
                        // 问诊单
                        Intent intentInterrogation = new Intent(context, InterrogationControlActivity.class);
                        intentInterrogation.putExtra("showType", "home");
                        // The result is handled in onActivityLaunchResult, which reloads home info
                        // only when the returned "read" extra is 0.
                        activityLauncher.launch(intentInterrogation); // 返回后按需刷新首页数据
                        break;
                    case 5:
                        // 处方模板
                        startActivity(new Intent(context, CommonPrescriptionManagerActivitySec.class));
                        break;
                    case 6:
                        // 我的医案
                        startActivity(new Intent(context, MyConsiliaActivity.class));
                        break;
                    case 7:
                        // 邀请医生
                        String roleDoctor = (String) PreferenceHelper.getPreference(context, "user_role", "");
                        if (!TextUtils.isEmpty(roleDoctor) && !"doctor".equals(roleDoctor) && !"selfd".equals(roleDoctor)) {
                            ToastUtils2.show(getString(R.string.title_not_Authentication));
                            return;
                        }
                        Intent intentDoctor = new Intent(context, InviteDoctorActivity.class);
                        // The invite screen receives the role "doctor" here, while the patient
                        // invite at position 3 passes no extra.
                        intentDoctor.putExtra("role", "doctor");
                        startActivity(intentDoctor);
                        break;
                    case 8:
                        // 学院
                        startActivity(new Intent(context, CollegeMainActivity.class));
                        break;
                    case 9:
                        // 电脑传图
                        startActivity(new Intent(context, DoctorPersonalAlbumActivity.class));
                        break;
                    case 10:
                        //师生圈
                        startActivity(new Intent(context, ApprenticeActivity.class));
                        break;
                    case 11:
                        // 数字医生
                        startActivity(new Intent(context, NumDoctorActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Home info is reloaded only when the returned
     * "read" extra is 0. A missing extra defaults to -1 and triggers no reload.
     */
    private void onActivityLaunchResult(ActivityResult ar) {
        // A result other than RESULT_OK, or one with no data intent, is ignored whatever its
        // extras hold.
        if (ar.getResultCode() == Activity.RESULT_OK && ar.getData() != null) {
            int read = ar.getData().getIntExtra("read", -1);
            if (read == 0) {
                requestHomeInfo();
            }
        }
    }

    /**
     * Position of the last tapped slide, set on every tap; openWebPage always takes the page id
     * from this slide, not from its own arguments.
     */
    private int bannerClickIndex;
    /**
     * Cleared and refilled on every BannerInfoBean response; the handler then wraps it in a new
     * banner adapter.
     */
    private List<HomeInfoBean.Data.DataBean> bannerList = new ArrayList<>();
    /**
     * Set only for slides whose link contains ".html"; the banner path of the BaseStringResponse
     * branch reads the slide at this index.
     */
    private int bannerIndex = 0;

    /**
     * Any message rebuilds the banner (the banner response sends what 1); runnables posted by the
     * pull-to-refresh listener also go through this handler but skip handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message sets a new HomeBannerAdapter over bannerList, replacing whatever the
            // banner showed before.
            if (null != bannerView) {
                bannerView.setAdapter(new HomeBannerAdapter(bannerList))
                        .addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                        .setIndicator(new CircleIndicator(context));

                bannerView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        bannerClickIndex = position;
                        // Link routing: a link containing ".html" opens a web page, "gua" opens
                        // GaofangActivity, and "summer" opens SummerActivity with the slide title;
                        // an empty or any other link does nothing.
                        if (!TextUtils.isEmpty(bannerList.get(position).getLink())
                                && bannerList.get(position).getLink().indexOf(".html") != -1) {
                            bannerIndex = position;

                            // With needParam "y" the slide detail is fetched first and the page
                            // opens only when the BaseStringResponse arrives with its content;
                            // otherwise the page opens at once with empty content.
                            if (!TextUtils.isEmpty(bannerList.get(position).getNeedParam())
                                    && bannerList.get(position).getNeedParam().equals("y")) {
                                pendingAction = "y";
                                HttpParams params = new HttpParams();
                                params.put("token", StoragePaths.authToken);
                                params.put("id", bannerList.get(position).getId());
                                requestWithResponse("https://app.service.example:8443/api/doctor/slide/detail", params, BaseStringResponse.class, false, null);
                            } else {
                                openWebPage(bannerList.get(position).getTitle(), bannerList.get(position).getNeedParam(),
                                        bannerList.get(position).getLink(), "");
                            }
                        } else if (!TextUtils.isEmpty(bannerList.get(position).getLink())
                                && bannerList.get(position).getLink().equals("gua")) {
                            startActivity(new Intent(context, GaofangActivity.class));
                        } else if (!TextUtils.isEmpty(bannerList.get(position).getLink())
                                && bannerList.get(position).getLink().equals("summer")) {
                            Intent intent = new Intent();
                            intent.setClass(context, SummerActivity.class);
                            intent.putExtra("title", bannerList.get(position).getTitle());
                            startActivity(intent);
                        }
                    }
                });
            }

            // On Huawei devices the loading dialog appears once, the first time slides are
            // delivered.
            if(RomUtils.isHuawei() && !hasShownDialog){
                hasShownDialog = true;
                loadingDialog.showAndAutoDismiss();
            }
        }
    };

    /**
     * Builds the page URL as the service host, then the link, then "?V=" and the current time in
     * milliseconds, so each opening gets a fresh query. The content extra is added only when
     * pageParam is "y", and the id always comes from bannerList at bannerClickIndex, so a slide
     * must have been tapped first.
     */
    private void openWebPage(String pagTitle, String pageParam, String link, String content) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(pageParam) && pageParam.equals("y")) {
            intent.putExtra("content", content);
        }
        intent.putExtra("url", "https://app.service.example:8443/" + link + "?V=" + System.currentTimeMillis());
        intent.putExtra("title", pagTitle);
        intent.putExtra("id", bannerList.get(bannerClickIndex).getId());
        intent.setClass(context, WebActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests doctor info and the slide list; the results come back in onResponseSuccess as
     * DoctorInfResponse and BannerInfoBean. The fourth argument is true for doctor info and false
     * for the slides.
     */
    private void loadDoctorInfo(){
        // 加载医生信息
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("resource", "ANDROID");
        requestWithResponse("https://app.service.example:8443/api/doctor/info", params, DoctorInfResponse.class, true, null);

        requestWithResponse("https://app.service.example:8443/api/doctor/slide/list", new HttpParams(), BannerInfoBean.class, false, null);
    }

    /**
     * Sends the same homeInfo request as requestHomeInfo; callers go through refreshHomeInfo,
     * which checks the token first.
     */
    private void loadHomeInfo(){
        // 加载首页信息
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        requestWithResponse("https://app.service.example:8443/api/doctor/homeInfo", params, HomeInfoBean.class, false, null);
    }

    /**
     * Trace: at login initView sets refreshPending; the first broadcast, even when connected,
     * reloads nothing and clears both flags. A later broadcast with a connection reloads doctor
     * info and slides, and one with network type 0 only shows the disconnected toast. The network
     * type is read from the fragment's own context, not the receiver's.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            if(NetworkUtils.getNetworkType(HomeFragment.this.context) == 0){
                ToastUtils2.show("网络已断开");
            }else if(!refreshPending){
                if(!firstReceive) loadDoctorInfo();
            }
            refreshPending = false;
            firstReceive = false;
        }
    };

    /**
     * The result launcher is registered here, since AndroidX requires registration before the
     * fragment is started; the grid listener launches it later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult()
                , result -> onActivityLaunchResult(result)
        );
    }

    /**
     * Wires views and listeners, builds the grid, registers the connectivity receiver, starts the
     * first loads when a token exists, sets up the notice helper and finally asks for slides.
     */
    @Override
    protected void initView() {
        // Created once and kept across view rebuilds, so the Huawei auto-dismiss in the handler
        // shows this same dialog.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, "数据正在初始化...");
        }
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefreshlayout_home);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shape_status_bg));
        initFuncItems();

        bannerView = rootView.findViewById(R.id.banner);

        LottieAnimationView animationView = rootView.findViewById(R.id.lottie_animation_view);
        RecyclerView rcyDayPlan = rootView.findViewById(R.id.recyclerView);

        statusIconView = rootView.findViewById(R.id.iv_home_status);
        statusTextView = rootView.findViewById(R.id.tv_home_status);
        headPortraitView = rootView.findViewById(R.id.civ_head_portrait);
        uncheckTipView = rootView.findViewById(R.id.tv_home_uncheck_tip);
        statusUncheckedView = rootView.findViewById(R.id.tv_home_status_unchecked);
        doctorNameView = rootView.findViewById(R.id.tv_home_doctor_name);
        appointUnreadView = rootView.findViewById(R.id.tv_home_appoint_unread_num);
        // The appointment badge opens the reservations awaiting the doctor's check; its count
        // comes back through onActivityResult (any code but 100).
        appointUnreadView.setOnClickListener(v -> startActivityForResult(new Intent(context, AppointmentActivity.class), 101));
        partyLayout = rootView.findViewById(R.id.rl_partyt);
        operationLayout = rootView.findViewById(R.id.rl_operation);
        headPortraitView.setOnClickListener(this);
        operationLayout.setOnClickListener(this);
        partyLayout.setOnClickListener(this);
        redDotView = rootView.findViewById(R.id.iv_red_first);
        gaoAuxiliaryLayout = rootView.findViewById(R.id.rl_gao_Auxiliary);
        acupunctureLayout = rootView.findViewById(R.id.rl_acupuncture);
        rootView.findViewById(R.id.rl_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.tv_home_look_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.tv_home_online_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.tv_home_camera_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.push_ad).setOnClickListener(this);
        rootView.findViewById(R.id.iv_online_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_look_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.iv_home_particles).setOnClickListener(this);
        gaoAuxiliaryLayout.setOnClickListener(this);
        statusIconView.setOnClickListener(this);
        acupunctureLayout.setOnClickListener(this);

        // Opens the qualification screen directly, without the checkLogin gate that onClick
        // applies.
        statusUncheckedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, QualificationFirstActivity.class));
            }
        });

        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeInfo();
                loadDoctorInfo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);//刷新结束
                    }
                },1000);
            }
        });

        funcUnreadView = (TextView) rootView.findViewById(R.id.tv_home_func_unread_num);
        // When unread state was set before the view existed, the grid is rebuilt so its counts
        // reflect current values; otherwise the red dot is hidden.
        if (hasUnread) {
            initFuncItems();
        } else {
            redDotView.setVisibility(View.GONE);
        }

        // 注册网络状态变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregister in onDestroy, which swallows the exception Android throws for
        // a receiver that is not registered.
        context.registerReceiver(networkReceiver, intentFilter);
        // 加载首页信息
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            refreshPending = true;

            loadDoctorInfo();
            refreshHomeInfo();
        }

        // Any exception while setting up the notice helper is swallowed, leaving notices unshown
        // but the rest of the screen working.
        try {
            if(homeAnnounceHelper == null) {
                homeAnnounceHelper = new HomePopupHelper();
            }
            homeAnnounceHelper.attachActivity(activity);
            homeAnnounceHelper.setNoticeListener(new HomePopupHelper.NoticeListener() {
                @Override
                public void onNoticeClick(HomeInfoBean.Data.DataBeanResponse dataBeanResponse) {
                    // Setting "n" before the confirm request makes its BaseStringResponse open the
                    // notice page using the stored announce.
                    pendingAction = "n";
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("id", dataBeanResponse.getId());
                    requestWithResponse("https://app.service.example:8443/api/announcement/confirm", params, BaseStringResponse.class, true, null);
                }

                @Override
                public void onNoticeConfirm(HomeInfoBean.Data.DataBeanResponse dataBeanResponse) {
                    // Same confirm call as onNoticeClick, but typed BaseResponse and without
                    // touching pendingAction, so no notice page follows.
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("id", dataBeanResponse.getId());
                    requestWithResponse("https://app.service.example:8443/api/announcement/confirm", params, BaseResponse.class, true, null);
                }
            });
        } catch (Exception e) {
        }

        // Slides are requested here as well as in loadDoctorInfo, so two slide responses can
        // arrive; each one clears and refills bannerList.
        requestWithResponse("https://app.service.example:8443/api/doctor/slide/list", new HttpParams(), BannerInfoBean.class, false, null);
    }

    /**
     * Public entry for callers outside this class; skips the request when no token is stored.
     */
    public void refreshHomeInfo(){
        // 刷新首页信息
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            loadHomeInfo();
        }
    }

    /**
     * Called after the inquiry form returns with "read" 0, after request code 100, on
     * pull-to-refresh and when setHasUnread marks unread.
     */
    public void requestHomeInfo(){
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            requestWithResponse("https://app.service.example:8443/api/doctor/homeInfo", params, HomeInfoBean.class, false, null);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean tryLoadData() {
        return loadDataIfReady(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_sec;
    }

    @Override
    public void onClick(View v) {
        // Every click handled here needs the host's login check to pass first.
        if (!((MainActivity) activity).checkLogin()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.civ_head_portrait: //个人中心
                startActivity(new Intent(context, PersonalCenterActivity.class));
                break;
            case R.id.push_ad:
                startActivity(new Intent(context,DoctorPushAdActivity.class));
                break;
            case R.id.iv_home_status: // 详情跳转
                // Null-safe: with no doctor info or no status, the tap does nothing; only the
                // unverified status opens the qualification screen.
                DoctorStatus statusX = MainActivity.doctorInfo != null ? MainActivity.doctorInfo.getStatusX() : null;
                if (statusX != null && "未认证".equals(statusX.getChName())) {
                    startActivity(new Intent(context, QualificationFirstActivity.class));
                }
                break;
            case R.id.iv_home_particles:
                // Dosage and prescription entries need doctor info with an org type; without it
                // the user is asked to pull to refresh.
                if (null == MainActivity.doctorInfo
                        || TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    ToastUtils2.show("下拉刷新首页更新数据");
                    return;
                }
                Intent intentNext = new Intent(context, SelectiveDosageActivity.class);
                intentNext.putExtra("dosageType", "ai");
                startActivity(intentNext);
                break;
            case R.id.iv_home_look_appoint:
            case R.id.tv_home_look_appoint:
                if (null == MainActivity.doctorInfo
                        || TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    ToastUtils2.show("下拉刷新首页更新数据");
                    return;
                }
                // Clears the preference stored under the uid followed by
                // PreferenceHelper.medicalZfKey before a new special-disease record starts, so no
                // earlier draft value carries over.
                PreferenceHelper.putPreference(context, PreferenceHelper.getPreference(context, "uid", "") + PreferenceHelper.medicalZfKey, "");
                Intent intentNext2 = new Intent(context, SpecialDiseaseActivity.class);
                intentNext2.putExtra("type", "establish");
                startActivity(intentNext2);
                break;
            // The three prescribing entries open the same screen and differ only by the type
            // extra: "fy", "fg" or "fz".
            case R.id.rl_partyt: // 开方
                intent = new Intent();
                intent.putExtra("type", "fy");
                intent.setClass(context, CompletedInterrogationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_gao_Auxiliary: //辅方
                intent = new Intent();
                intent.putExtra("type", "fg");
                intent.setClass(context, CompletedInterrogationActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_appoint: //预约预问诊(复诊)
                intent = new Intent();
                intent.putExtra("type", "fz");
                intent.setClass(context, CompletedInterrogationActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_online_appoint:
                if (MainActivity.doctorInfo == null
                        || TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    ToastUtils2.show("下拉刷新首页更新数据");
                    return;
                }
                intent = new Intent(context, SelectiveDosageActivity.class);
                intent.putExtra("dosageType", "appoint");
                startActivity(intent);
                break;
            case R.id.tv_home_online_appoint: // 在线处方(处方药）
                if (MainActivity.doctorInfo == null
                        || TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                    ToastUtils2.show("下拉刷新首页更新数据");
                    return;
                }
                intent = new Intent();
                intent.setClass(context, MedicineListActivity.class);
                intent.putExtra("title", "处方药");
                intent.putExtra("type", "处方药");
                startActivity(intent);
                break;
            case R.id.rl_operation:
                startActivity(new Intent(context, QuestionActivity.class));
                break;
            case R.id.tv_home_camera_appoint: // 自营供应商
                startActivity(new Intent(context, ProprietarySupplierActivity.class));
                break;
            case R.id.tv_home_particles:
                startActivity(new Intent(context, ChoicePrescriptionActivity.class));
                break;
            case R.id.rl_acupuncture:
                Intent intentAcu = new Intent();
                // 针灸入口按权限位开放
                if (MainActivity.doctorInfo == null) {
                    ToastUtils2.show("下拉刷新首页更新数据");
                    return;
                }
                // The fourth character of flags opens acupuncture: "0001" opens it, "0010" and
                // "01" show the not-yet-open toast. A null flags string passes and opens the page.
                if (MainActivity.doctorInfo.getFlags() != null
                        && (MainActivity.doctorInfo.getFlags().length() < 4
                        || !"1".equals(MainActivity.doctorInfo.getFlags().substring(3, 4)))) {
                    ToastUtils2.show("内部开放，敬请期待");
                    return;
                }
                intentAcu.setClass(context, WebActivity.class);
                intentAcu.putExtra("title", "针灸");
                // The acupoint page URL is ApiUrls.acupointUrl with the auth token appended.
                intentAcu.putExtra("url",ApiUrls.acupointUrl+StoragePaths.authToken);
                startActivity(intentAcu);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads home info and copies lookAppointNum into inquiryCount without
        // redrawing; any other code, such as 101 from the appointment badge, copies appointedNum
        // into reservationCount and updates the badge. resultCode is not checked.
        if (requestCode == 100) {
            requestHomeInfo();

            if (MainActivity.doctorInfo != null) {
                inquiryCount = MainActivity.doctorInfo.getLookAppointNum();
            }
        } else {
            if (MainActivity.doctorInfo != null) {
                reservationCount = MainActivity.doctorInfo.getAppointedNum();
                showAppointUnread();
            }
        }

    }

    /** Shows the reservation count on the appointment badge, hidden at zero. */
    private void showAppointUnread() {
        appointUnreadView.setText(String.valueOf(reservationCount));
        appointUnreadView.setVisibility(reservationCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof PrescriptionNumResponse) {
            // Only a two-element list is used: index 0 is the inquiry count, index 1 the
            // reservation count. For [3, 5] the grid shows 5 on the appointment entry and 3 on the
            // inquiry form, and the badge shows 5; [0, 0] also hides the red dot. Any other size
            // is ignored and cast failures are swallowed.
            if (((PrescriptionNumResponse)response).getData().size() == 2) {
                try {
                    inquiryCount = (int) ((PrescriptionNumResponse) response).getData().get(0);
                    reservationCount = (int) ((PrescriptionNumResponse) response).getData().get(1);

                    funcItems.get(1).setUnReadNum(reservationCount);
                    funcItems.get(4).setUnReadNum(inquiryCount);
                    funcAdapter.notifyDataSetChanged();
                    showAppointUnread();
                    if (reservationCount == 0 && inquiryCount == 0) {
                        redDotView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {}

            }
        } else if (response instanceof DoctorInfResponse) {
            // Stored in the static MainActivity.doctorInfo that the click handlers and
            // updateDoctorInfoView read, then passed to the host, AuthUtils and the header.
            MainActivity.doctorInfo = ((DoctorInfResponse) response).getData();
            ((MainActivity) getActivity()).refreshDoctorData();
            AuthUtils.handleDoctorInfo(MainActivity.doctorInfo, getActivity());
            updateDoctorInfoView();
            // The last character of flags must be a digit, or parseInt throws. A null or empty
            // flags string leaves the entry as it is.
            String flags = MainActivity.doctorInfo.getFlags();
            // 最后一位权限位控制数字医生入口
            int lastFlag = TextUtils.isEmpty(flags) ? -1 : Integer.parseInt(flags.substring(flags.length() - 1));
            // Trace: flags "0001" give 1, so an eleven-item list gets the entry back at index 11;
            // "0010" give 0, so a twelve-item list drops it. The size checks keep the entry from
            // being added twice or removed when absent.
            if (lastFlag == -1) {
                // no flags, keep the current entries
            } else if (lastFlag == 1) {
                // Appended at the end so it lands at position 11, the position the grid listener
                // maps to NumDoctorActivity.
                if (funcItems.size() < 12) funcItems.add(numberDoctorItem);
            } else {
                if (funcItems.size() == 12) funcItems.remove(numberDoctorItem);
            }

            funcAdapter.notifyDataSetChanged();
        } else if (response instanceof UpLoadPicResponse) {
            // The data is a count as a string; null or "0" shows nothing, any other value offers a
            // dialog that leads to the order list.
            String data = ((UpLoadPicResponse) response).getData();

            if (data != null && !"0".equals(data)) {
                DialogUtils.showAlertDialog(context, "您有" + data + "个图片处方待确认？", "去确认", "取消",
                        new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                startActivity(new Intent(context, OrderListActivity.class));
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {}
                        });
            }
        } else if (null != response && response instanceof HomeInfoBean) {
            HomeInfoBean homeInfoBean = (HomeInfoBean) response;
            if (null != homeInfoBean) {
                // A non-empty image domain replaces ApiUrls.imageBaseUrl for all later image
                // loads; the banner branch may overwrite it too.
                if(!TextUtils.isEmpty(homeInfoBean.getData().getImgDomain())) {
                    ApiUrls.imageBaseUrl = homeInfoBean.getData().getImgDomain();
                }

                announce = homeInfoBean.getData().getAnnounce();
                // The pending-image dialog is checked only when a notice exists; with a non-zero
                // confirmCount it is shown in place of the notice, and the image and no-image
                // branches show the notice the same way.
                if (null != announce) {
                    try {
                        if (homeInfoBean.getData().getConfirmCount() != 0) {
                            DialogUtils.showAlertDialog(context, "您有" + homeInfoBean.getData().getConfirmCount() + "个图片处方待确认？", "去确认", "取消",
                                    new DialogUtils.AlertListener() {
                                        @Override
                                        public void onConfirm(AlertDialog dialog) {
                                            dialog.dismiss();
                                            startActivity(new Intent(context, OrderListActivity.class));
                                        }

                                        @Override
                                        public void onCancel(AlertDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onDismiss() {}
                                    });
                        } else if (!TextUtils.isEmpty(announce.getImage())) {
                            homeAnnounceHelper.showNotice(getContext(), announce);
                        } else {
                            homeAnnounceHelper.showNotice(getContext(), announce);
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    // Same badge update as the PrescriptionNumResponse branch; any exception, such
                    // as missing data, is swallowed.
                    inquiryCount = homeInfoBean.getData().getInquiryCount();
                    reservationCount = homeInfoBean.getData().getReservationCount();

                    funcItems.get(1).setUnReadNum(reservationCount);
                    funcItems.get(4).setUnReadNum(inquiryCount);
                    funcAdapter.notifyDataSetChanged();
                    showAppointUnread();
                    if (reservationCount == 0 && inquiryCount == 0) {
                        redDotView.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {

                }
            }
        } else if (response instanceof BannerInfoBean) {
            BannerInfoBean bannerInfoBean = (BannerInfoBean) response;

            // Null data still clears bannerList, so the banner is rebuilt empty rather than
            // keeping old slides.
            if(bannerInfoBean.getData() != null && !TextUtils.isEmpty(bannerInfoBean.getData().getImgDomain())) {
                ApiUrls.imageBaseUrl = bannerInfoBean.getData().getImgDomain();
            }

            bannerList.clear();
            if(bannerInfoBean.getData() != null && bannerInfoBean.getData().getSlideList() != null) {
                bannerList.addAll(bannerInfoBean.getData().getSlideList());
            }
            // Rebuilding goes through the handler, which also triggers the one-time Huawei loading
            // dialog.
            handler.sendEmptyMessage(1);
        } else if (response instanceof MainAdResponse) {
            // 获取广告
            MainAdResponse.DataBean adData = ((MainAdResponse) response).getData();
            if(null != adData) {
                try {
                    // The ad is shown unless the stored preference under "main_ad" plus
                    // StoragePaths.pendingText equals the ad id as a string; this branch only
                    // reads that preference.
                    String readAd = (String) PreferenceHelper.getPreference(context, "main_ad"+StoragePaths.pendingText, "");

                    if (!(""+adData.getId()).equals(readAd)) {
                        // 显示广告
                        homeAnnounceHelper.showAd(activity, adData);
                    }
                } catch (Exception e) {
                }
            }
        } else if (response instanceof PasteRewardBean) {
            PasteRewardBean lifeInfo = (PasteRewardBean) response;
            if(null != lifeInfo && null != lifeInfo.getData()) {
                Intent intent = new Intent();
                intent.putExtra("title", "2022\"春生夏长\"感恩季");
                // The page path is the data's money field appended to the service host.
                intent.putExtra("url", "https://app.service.example:8443/" + lifeInfo.getData().getMoney());
                intent.setClass(getContext(), WebActivity.class);
                startActivity(intent);
            }
        } else if (response instanceof PlasterResponse) {
            PlasterResponse plasterResponse = (PlasterResponse) response;
            // 转换成json string 传给web显示
            Gson gson = new Gson();
            // The plaster data goes to the web page as a JSON string in the content extra.
            String content = gson.toJson(plasterResponse.getData());
            String url = "https://app.service.example:8443/html/app/plaster_section.html?V=" + System.currentTimeMillis();
            Intent intent = new Intent();
            intent.putExtra("title", "杏林堂2022年膏方节");
            intent.putExtra("url", url);
            intent.putExtra("content", content);
            intent.setClass(getContext(), WebActivity.class);
            startActivity(intent);
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse result = (BaseStringResponse) response;
            // pendingAction "n" opens the stored notice URL, adding the returned string as content
            // when it is non-empty, and does nothing when the notice has no URL. Any other value
            // opens the slide at bannerIndex with the returned string, which openWebPage attaches
            // only when that slide's needParam is "y".
            if (!TextUtils.isEmpty(pendingAction) && pendingAction.equals("n")) {
                if(!TextUtils.isEmpty(announce.getUrl())) {
                    Intent intent = new Intent();
                    intent.putExtra("title", announce.getTitle());
                    intent.putExtra("url", announce.getUrl());
                    if(!TextUtils.isEmpty(result.getData())) {
                        intent.putExtra("content", result.getData());
                    }
                    intent.setClass(activity, WebActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                openWebPage(bannerList.get(bannerIndex).getTitle(), bannerList.get(bannerIndex).getNeedParam(),
                        bannerList.get(bannerIndex).getLink(), result.getData());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Banner autoplay stops while the fragment is paused and onResume restarts it.
        if(null != bannerView) {
            bannerView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Wrapped in try because unregistering a receiver that is not registered throws.
        if(networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(null != bannerView) {
            bannerView.start();
        }
    }

    /**
     * Does nothing until initFuncItems has created the adapter.
     */
    public void setFuncEditMode(boolean pressEditMode) {
        if (null != funcAdapter) {
            funcAdapter.setEditable(pressEditMode);
            funcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否有未读信息
     * @param read 是否有未读信息
     */
    public void setHasUnread(boolean read) {
        // The flag is always stored; when the view does not exist yet, initView applies it later.
        // Setting true reloads home info so the badges match the dot.
        hasUnread = read;
        if(redDotView != null) {
            if (hasUnread) {
                requestHomeInfo();
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    public void updateDoctorInfoView() {
        // With a token, doctorInfo must already be set, as after a DoctorInfResponse, because its
        // getters are called without a null check.
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            String doctorName = MainActivity.doctorInfo.getName();
            String areaNo = MainActivity.doctorInfo.getAreaNo();
            // The area number is saved under "user_areaNo" for later use.
            PreferenceHelper.putPreference(context, "user_areaNo", areaNo);
            if (doctorNameView != null) {
                if (!TextUtils.isEmpty(doctorName)) {
                    doctorNameView.setText(doctorName.trim());
                } else {
                    doctorNameView.setText("");
                }
            }

            DoctorStatus statusX = MainActivity.doctorInfo.getStatusX();
            if (statusX == null) {
                return;
            }
            // The unverified status returns early, so the head portrait and the unchecked prompt
            // keep whatever visibility they had.
            if (DoctorStatus.init == statusX) { //未认证
                statusIconView.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText("未认证");
                statusTextView.setTextColor(getResources().getColor(R.color.F939393));
                statusIconView.setImageResource(R.drawable.not_certified_bac);
                uncheckTipView.setVisibility(View.VISIBLE);
                return;
            } else if ((DoctorStatus.common == statusX) || (DoctorStatus.revise == statusX)) {
                headPath = MainActivity.doctorInfo.getHeadPath();
                if (!TextUtils.isEmpty(headPath)) {
                    MedicineUtils.loadAvatar(headPortraitView, headPath);
                }
            }
            statusTextView.setVisibility(View.VISIBLE);
            statusIconView.setVisibility(View.VISIBLE);
            headPortraitView.setVisibility(View.VISIBLE);

            statusUncheckedView.setVisibility(View.GONE);
            uncheckTipView.setVisibility(View.GONE);

            // The status label picks the icon, colour and text; any label other than the four
            // checked ones falls through to the grey unverified look.
            if ("认证中".equals(statusX.getChName())) {
                statusIconView.setImageResource(R.mipmap.certified_bac);
                statusTextView.setTextColor(getResources().getColor(R.color.white));
                statusTextView.setText("认证中");
            } else if ("未认证".equals(statusX.getChName())) {
                statusTextView.setTextColor(getResources().getColor(R.color.F939393));
                statusIconView.setImageResource(R.drawable.not_certified_bac);
                statusTextView.setText("未认证");
            } else if ("已认证".equals(statusX.getChName())) {
                // Only the verified status resets StoragePaths.retryCount to 1.
                StoragePaths.retryCount = 1;
                statusIconView.setImageResource(R.mipmap.certified_bac);
                statusTextView.setText("已认证");
                statusTextView.setTextColor(getResources().getColor(R.color.white));
            } else if ("挂起".equals(statusX.getChName())) {
                statusIconView.setImageResource(R.mipmap.not_certified_bac);
                statusTextView.setTextColor(Color.parseColor("#BCBCBC"));
                statusTextView.setText("挂起");
            } else {
                statusTextView.setTextColor(Color.parseColor("#BCBCBC"));
                statusIconView.setImageResource(R.mipmap.not_certified_bac);
                statusTextView.setText("未认证");
            }
        } else {
            // Without a token the status row is hidden and the unchecked prompt and tip are shown;
            // the avatar becomes INVISIBLE rather than GONE, so it keeps its space.
            statusTextView.setVisibility(View.GONE);
            statusIconView.setVisibility(View.GONE);
            headPortraitView.setVisibility(View.INVISIBLE);
            statusUncheckedView.setVisibility(View.VISIBLE);
            uncheckTipView.setVisibility(View.VISIBLE);
        }
    }
}
