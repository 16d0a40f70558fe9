/*
 * Shows the logged-in doctor's profile tab and a grid of entries that open other screens. The name
 * (or the phone when there is no name), the city, the avatar and a certification badge are all
 * read from the shared static MainActivity.doctorInfo. refreshDoctorInfo maps the doctor's
 * DoctorStatus to a badge style and also stores a numeric qualificationStatus and the headPath;
 * onClick reads these later to choose the certification action and to open the avatar preview. A
 * DoctorInfResponse replaces MainActivity.doctorInfo and redraws the view. initView registers a
 * connectivity receiver on the host context, onDestroy unregisters it, and every click must first
 * pass MainActivity.checkLogin.
 */
package com.misarel.android.view.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.NetworkUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.QuestionActivity;
import com.misarel.android.view.mine.account.MyAccountActivity;
import com.misarel.android.view.mine.player.MineCoursesActivity;
import com.misarel.android.view.mine.player.MineFollowActivity;
import com.misarel.android.view.mine.player.MineIntegralActivity;
import com.misarel.android.view.mine.player.MineStudyActivity;
import com.misarel.android.widget.CircleImageView;

import java.util.ArrayList;

public class MineFragment extends BaseLazyFragment implements View.OnClickListener {


    private TextView nameText;
    private TextView statusButton;
    /**
     * Code written by refreshDoctorInfo: 1 for init or refuse, 2 for apply, 3 for common or
     * revise, 4 for hangup, and -1 for any other status. It stays at -1 until the first refresh
     * with a token and loaded doctorInfo.
     */
    private int qualificationStatus = -1;
    private TextView cityText;
    private CircleImageView avatarImage;
    /**
     * Set to true in initView when a token exists. Every connectivity broadcast sets it back to
     * false.
     */
    private boolean loaded = false;
    /**
     * Stays true until the first connectivity broadcast arrives, and the receiver then clears it.
     */
    private boolean firstNetworkEvent = true;
    /**
     * Set only in the certified branch of refreshDoctorInfo. The avatar click opens it in the
     * image viewer only when it is non-empty.
     */
    private String headPath;
    private ImageView redDotView;
    /**
     * Applied to redDotView only when initView runs, so setRedDotVisible has to be called before
     * the view is built to have any effect.
     */
    private boolean showRedDot;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Only a DoctorInfResponse is handled here. Its data overwrites the activity-wide
     * MainActivity.doctorInfo, and the badge, name, city and avatar are then redrawn from it.
     */
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E object) {
        super.onResponseSuccess(object);
        if (object instanceof DoctorInfResponse) {
            MainActivity.doctorInfo = ((DoctorInfResponse) object).getData();
            refreshDoctorInfo();
        }
    }

    /**
     * Issues no request. The view is filled from MainActivity.doctorInfo in initView, when the tab
     * first becomes visible (the home tab may have loaded it since) and after a DoctorInfResponse.
     */
    @Override
    protected void initData() {
        refreshDoctorInfo();
    }

    /**
     * The view lookups must come before refreshDoctorInfo, because that method writes to nameText,
     * cityText, statusButton and avatarImage.
     */
    @Override
    protected void initView() {
        nameText = rootView.findViewById(R.id.tv_mine_doctor_name);

        statusButton = rootView.findViewById(R.id.tv_mine_doctor_status);
        //医师状态
        statusButton.setOnClickListener(this::onClick);

        avatarImage = rootView.findViewById(R.id.civ_mine_icon);
        cityText = rootView.findViewById(R.id.tv_mine_doctor_city);


        //我的信息
        rootView.findViewById(R.id.rl_mine_information).setOnClickListener(this);
        //我的账户
        rootView.findViewById(R.id.tv_mine_my_account).setOnClickListener(this);
        //我的积分
        rootView.findViewById(R.id.tv_mine_my_integral).setOnClickListener(this);
        //问诊费用设置
        rootView.findViewById(R.id.tv_mine_diagnosis_fee).setOnClickListener(this);
        //接诊地址
        rootView.findViewById(R.id.tv_mine_clinic_address).setOnClickListener(this);
        //操作教程
        rootView.findViewById(R.id.tv_mine_operation_course).setOnClickListener(this);
        //意见反馈
        rootView.findViewById(R.id.tv_mine_feedback_doctor).setOnClickListener(this);
        //关于我们
        rootView.findViewById(R.id.tv_mine_about_me).setOnClickListener(this);
        //使用指南
        rootView.findViewById(R.id.tv_mine_operation_guide).setOnClickListener(this);
        //我的优惠券
        rootView.findViewById(R.id.tv_mine_my_voucher).setOnClickListener(this);
        //操作问答
        rootView.findViewById(R.id.tv_mine_operation_question).setOnClickListener(this);
        //客服列表
        rootView.findViewById(R.id.tv_mine_operation_service).setOnClickListener(this);
        //文章学习
        rootView.findViewById(R.id.mine_study).setOnClickListener(this::onClick);
        //我的关注
        rootView.findViewById(R.id.myAttention).setOnClickListener(this::onClick);
        //我的积分
        rootView.findViewById(R.id.mine_integral).setOnClickListener(this::onClick);
        //我的课程
        rootView.findViewById(R.id.myCourses).setOnClickListener(this::onClick);
        //我的业绩管理
        rootView.findViewById(R.id.tv_mine_my_performance).setOnClickListener(this::onClick);
        //字体大小
        rootView.findViewById(R.id.tv_mine_font_size).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mine_my_orders).setOnClickListener(this::onClick);




        // Goes through the same onClick dispatch as the entries. It opens a preview only when
        // headPath has been set.
        avatarImage.setOnClickListener(this);
        redDotView = rootView.findViewById(R.id.iv_red);
        ImageView redDotView2 = rootView.findViewById(R.id.iv_red2);
        // Reflects the value passed to setRedDotVisible before the view was built.
        if (showRedDot) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        //注册网络状态广播
        IntentFilter filter = new IntentFilter();
        // The receiver is registered on the host context rather than on the fragment, so onDestroy
        // must unregister it to end the registration.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);

        // Without a token, refreshDoctorInfo would return at once. When a token exists, loaded
        // records that the profile was drawn while the view was being set up.
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            loaded = true;
            refreshDoctorInfo();//获取用户信息后刷新用户基本信息
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View view) {
        // When checkLogin returns false, the click does nothing here.
        if(!((MainActivity)activity).checkLogin(  )){
            return ;
        }
        // This is null while doctorInfo is not loaded. The account and fee entries then do
        // nothing, while most other entries open whatever the status is.
        DoctorStatus status = MainActivity.doctorInfo != null ? MainActivity.doctorInfo.getStatusX() : null;
        switch (view.getId()) {
            //我的信息
            case R.id.rl_mine_information:
                startActivity(new Intent(context, MyInformationActivity.class));
                break;
            //医师状态
            case R.id.tv_mine_doctor_status:
                // Uses the code cached by the last refreshDoctorInfo, not the live doctorInfo. A
                // -1 matches no case, so the tap has no effect.
                switch (qualificationStatus) {
                    case 1://未认证，需要提交资质审核
                        startActivity(new Intent(context, QualificationFirstActivity.class));
                        break;
                    case 2:
                        ToastUtils2.show("正在认证中");
                        break;
                    case 3:
                        //查看个人信息
                        startActivity(new Intent(context, QualificationSuccessActivity.class));
                        break;
                    case 4:
                        ToastUtils2.show("当前未认证，暂不能操作");
                        break;
                }
                break;
            //我的账户
            case R.id.tv_mine_my_account:
                if (status != null) {
                    // Only common and revise count as certified here, the same pair that gets the
                    // certified badge in refreshDoctorInfo. Any other non-null status shows a
                    // toast instead.
                    if (DoctorStatus.common == status || DoctorStatus.revise == status) {
                        //跳转至我的账户
                        startActivity(new Intent(context, MyAccountActivity.class));
                    } else {
                        ToastUtils2.show("账号未认证");
                    }
                }
                break;
            //我的积分
            case R.id.tv_mine_my_integral:
                startActivity(new Intent(context, MyEvaluateActivity.class));
                break;
            //初诊费用
            case R.id.tv_mine_diagnosis_fee:
                if (status != null) {
                    // Uses the same certification rule as the account entry, and does nothing
                    // while status is null.
                    if (DoctorStatus.common == status || DoctorStatus.revise == status) {
                        //跳转至初诊费用设置
                        startActivity(new Intent(context, EarningsActivity.class));
                    } else {
                        ToastUtils2.show("账号未认证");
                    }
                }
                break;
            //接诊地址
            case R.id.tv_mine_clinic_address:
                startActivity(new Intent(context, AddressActivity.class));
                break;
            //操作教程
            case R.id.tv_mine_operation_course:
                startActivity(new Intent(context, OperationCourseActivity.class));
                break;
            //意见反馈
            case R.id.tv_mine_feedback_doctor:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            //字体大小
            case R.id.tv_mine_font_size:
                startActivity(new Intent(context, FontSizeActivity.class));
                break;
            //关于我们
            case R.id.tv_mine_about_me:
                startActivity(new Intent(context, AboutThisActivity.class));
                break;
            //使用指南
            case R.id.tv_mine_operation_guide:
                startActivity(new Intent(context, GuideActivity.class));
                break;
            //我的优惠券
            case R.id.tv_mine_my_voucher:
                startActivity(new Intent(context, VoucherListActivity.class));
                break;
            //操作问答
            case R.id.tv_mine_operation_question:
                startActivity(new Intent(context, QuestionActivity.class));
                break;
            //客服列表
            case R.id.tv_mine_operation_service:
                startActivity(new Intent(context, CustomerServiceActivity.class));
                break;
            //头像跳转
            case R.id.civ_mine_icon:
                //查看大图
                if (!TextUtils.isEmpty(headPath)) {
                    // Passes a list with one element and start position 0, so the viewer opens on
                    // this single image.
                    ArrayList<String> drawImgList = new ArrayList<>();
                    drawImgList.add(headPath);
                    Intent intent = new Intent(context, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", drawImgList);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
            //文章学习
            case  R.id.mine_study:
                startActivity(new Intent(context, MineStudyActivity.class));
                break;
                //我的关注
            case  R.id.myAttention:
                startActivity(new Intent(context, MineFollowActivity.class));
                break;
                //我的积分
            case  R.id.mine_integral:
                startActivity(new Intent(context, MineIntegralActivity.class));
                break;
                //我的课程
            case R.id.myCourses:
                startActivity(new Intent(context, MineCoursesActivity.class));
                break;
                  //我的业绩管理
            case R.id.tv_mine_my_performance:
                startActivity(new Intent(context, MyPerformanceActivity.class));
                break;
            case R.id.tv_mine_my_orders:
                startActivity(new Intent(context, MyOrdersActivity.class));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when initView never ran. The empty catch swallows that exception
        // so destruction carries on.
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Shows or hides the settings icon of MainActivity each time this tab's visibility
        // changes. activity is null before attach, so the call is skipped then.
        super.setUserVisibleHint(isVisibleToUser);
        if (activity != null) {
            ((MainActivity) activity).updateSettingIcon(isVisibleToUser);
        }
    }

    /**
     * Only stores the flag. The dot's visibility is set from it in initView.
     */
    public void setRedDotVisible(boolean show) {
        showRedDot = show;
    }

    /**
     * Reads the network type through NetworkUtils with the fragment's own context. A type of 0 is
     * treated as disconnected and shows a toast. Every broadcast, whether connected or not, then
     * clears loaded and firstNetworkEvent.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int netWorkState = NetworkUtils.getNetworkType(MineFragment.this.context);
            // 判断网络断开
            if (0 == netWorkState) {
                ToastUtils2.show("网络已断开");
            } else {
                if (!loaded) {
                    if (!firstNetworkEvent) {
                    }
                }
            }
            // 重置变量
            loaded = false;
            firstNetworkEvent = false;
        }
    };

    /**
     * Does nothing without an auth token or before doctorInfo is set, so any text already shown
     * stays. When the name is empty the phone is shown instead. The city is written only when it
     * is non-empty, so a previous city can remain on screen.
     */
    public void refreshDoctorInfo() {
        if (!TextUtils.isEmpty(StoragePaths.authToken)) {
            if (MainActivity.doctorInfo != null) {

                String name = MainActivity.doctorInfo.getName();
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    nameText.setText(MainActivity.doctorInfo.getPhone());
                }
                String city = MainActivity.doctorInfo.getCity();
                if (!TextUtils.isEmpty(city)) {
                    cityText.setText(city);
                }
                // The badge branches run in order: init and refuse, then common and revise, then
                // apply, then hangup, then everything else, which includes a null status.
                DoctorStatus status = MainActivity.doctorInfo.getStatusX();
                //未认证，去认证
                if (DoctorStatus.init == status ||
                        DoctorStatus.refuse == status) {
                    statusButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_c8_50));
                    statusButton.setText("未认证");
                    statusButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                    qualificationStatus = 1;

                } else if (DoctorStatus.common == status || DoctorStatus.revise == status) {
                    //已认证，直接跳转个人信息
                    statusButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_back_50));
                    statusButton.setText("已认证");
                    statusButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                    qualificationStatus = 3;
                    // headPath and the avatar are refreshed only for certified doctors. For any
                    // other status, headPath keeps whatever value it had before.
                    headPath = MainActivity.doctorInfo.getHeadPath();
                    if (!TextUtils.isEmpty(headPath)) {
                        MedicineUtils.loadAvatar(avatarImage, headPath);
                    }
                } else if (DoctorStatus.apply == status) {
                    //认证中
                    statusButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_back_50));
                    statusButton.setText("认证中");
                    statusButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                    qualificationStatus = 2;
                } else if (DoctorStatus.hangup == status) {
                    statusButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_c8_50));
                    statusButton.setText("未认证");
                    statusButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                    // hangup shows the same grey not-certified badge as init. Code 4, however,
                    // makes a tap show a toast instead of opening the qualification form.
                    qualificationStatus = 4;
                } else {
                    // Any unmatched status, including null from getStatusX, gets the grey badge
                    // and code -1, which onClick ignores.
                    qualificationStatus = -1;
                    statusButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_c8_50));
                    statusButton.setText("未认证");
                    statusButton.setTextColor(getActivity().getResources().getColor(R.color.white));
                }


            }
        }
    }

}
