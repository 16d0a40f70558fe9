package com.misarel.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.support.OfflinePushHelper;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.home.HomeFragment;
import com.misarel.android.view.message.MessageTabFragment;
import com.misarel.android.view.mine.MineFragment;
import com.misarel.android.view.mine.SettingActivity;
import com.misarel.android.view.user.UserListFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's main screen: four tabs (home, patients, messages, mine). It holds the doctor's
 * profile that the rest of the app reads.
 *
 * Intent extras: "action" -1 restarts the app from the launcher (process was killed), 1 logs out
 * after a password reset, 2 returns to the home tab (after a maintenance notice), 3 opens the home
 * tab after a login or a register; "use" = "use_open" opens the patients tab (to prescribe);
 * "sale" = "sale" when a salesman opens the doctor side (back returns to the salesman home).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_USER = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;

    /** The logged-in doctor's profile (doctor/info), set by the tabs when it is loaded. */
    public static DoctorInfResponse.DataBean doctorInfo;
    /** The same profile under the names some screens read it by; kept in step with doctorInfo. */
    public static DoctorInfResponse.DataBean authStatus;
    public static DoctorInfResponse.DataBean loginInfo;
    public static DoctorInfResponse.DataBean docInfoResponse;

    /** Patient count shown in the patients tab title. */
    public int userCount;

    private ViewPager viewPager;
    private ImageView settingIcon;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final String[] titles = {"首页", "患者", "消息", "我的"};
    private HomeFragment homeFragment;
    private MessageTabFragment messageFragment;
    private int currentTab = TAB_HOME;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_main, R.string.main_tab_home, MODE_NONE);
    }

    @Override
    protected void initView() {
        settingIcon = (ImageView) findViewById(R.id.iv_main_setting);
        settingIcon.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_main);

        homeFragment = HomeFragment.newInstance();
        messageFragment = MessageTabFragment.newInstance();
        fragments.add(homeFragment);
        fragments.add(UserListFragment.newInstance());
        fragments.add(messageFragment);
        fragments.add(MineFragment.newInstance());

        tabViews.add((TextView) findViewById(R.id.tv_main_tab_home));
        tabViews.add((TextView) findViewById(R.id.tv_main_tab_user));
        tabViews.add((TextView) findViewById(R.id.tv_main_tab_message));
        tabViews.add((TextView) findViewById(R.id.tv_main_tab_mine));
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }

        // The tabs are lazy fragments: they load when the pager marks them visible.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        updateSettingIcon(false);
        onTabSelected(TAB_HOME);
        handleIntent(getIntent());
        loginIm();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || viewPager == null) {
            return;
        }
        switch (intent.getIntExtra("action", 0)) {
            case -1:
                // The process was killed in the background: start again from the launcher.
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
                return;
            case 1:
                // The password was reset: log in again with the new one.
                goToLogin();
                return;
            case 2:
            case 3:
                selectTab(TAB_HOME);
                if (homeFragment != null && homeFragment.isAdded()) {
                    homeFragment.refreshHomeInfo();
                }
                loginIm();
                break;
            default:
                break;
        }
        if ("use_open".equals(intent.getStringExtra("use"))) {
            selectTab(TAB_USER);
        }
    }

    /**
     * The process was restored without passing the launcher (or a screen restarted it with
     * action -1): start again from the launcher instead of restarting here once more.
     */
    @Override
    protected void processBeKilledByBg() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        onTabSelected(position);
    }

    private void onTabSelected(int position) {
        currentTab = position;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? 0xFF2F9E6E : 0xFF999999);
        }
        if (position == TAB_USER && userCount > 0) {
            setToolBarTitle2("患者（" + userCount + "人）");
        } else {
            setToolBarTitle2(titles[position]);
        }
        updateSettingIcon(position == TAB_MINE);
        if (messageFragment != null) {
            messageFragment.onTabVisible(position == TAB_MESSAGE);
        }
    }

    // Logs the doctor in to the chat service once a token is held.
    private void loginIm() {
        final String uid = (String) PreferenceHelper.getPreference(mContext, "uid", "");
        if (TextUtils.isEmpty(StoragePaths.authToken) || TextUtils.isEmpty(uid)) {
            return;
        }
        if (uid.equals(V2TIMManager.getInstance().getLoginUser())) {
            return;
        }
        ImSdkHelper.login2(uid, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                OfflinePushHelper.getInstance().registerOfflinePush();
            }

            @Override
            public void onError(int code, String desc) {
                Logger.info("im", code + " " + desc);
            }
        });
    }

    /**
     * Returns true when a user is logged in; otherwise opens the login screen and returns false.
     */
    public boolean checkLogin() {
        if (TextUtils.isEmpty(StoragePaths.authToken)) {
            StoragePaths.authToken = (String) PreferenceHelper.getPreference(mContext, "token", "");
        }
        if (TextUtils.isEmpty(StoragePaths.authToken)) {
            ToastUtils2.show("请先登录");
            startActivity(new Intent(mContext, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Returns true (the caller stops) when the doctor's profile is not loaded yet or the doctor is
     * not certified; a toast says why.
     */
    public boolean checkDoctorStatus() {
        if (doctorInfo == null) {
            ToastUtils2.show("下拉刷新首页更新数据");
            return true;
        }
        DoctorStatus status = doctorInfo.getStatusX();
        if (status == null || DoctorStatus.init == status || DoctorStatus.apply == status
                || DoctorStatus.refuse == status) {
            ToastUtils2.show("请先完成资质认证");
            return true;
        }
        return false;
    }

    /** Called after a tab has loaded doctorInfo: keeps the other names of the profile in step. */
    public void refreshDoctorData() {
        authStatus = doctorInfo;
        loginInfo = doctorInfo;
        docInfoResponse = doctorInfo;
        if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo.getAreaNo())) {
            PreferenceHelper.putPreference(mContext, "user_areaNo", doctorInfo.getAreaNo());
        }
    }

    /** The settings icon is shown on the Mine tab only. */
    public void updateSettingIcon(boolean visible) {
        if (settingIcon != null) {
            settingIcon.setVisibility(visible && currentTab == TAB_MINE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens may have reloaded doctorInfo.
        if (authStatus != doctorInfo) {
            refreshDoctorData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.tv_main_tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.tv_main_tab_user:
                selectTab(TAB_USER);
                break;
            case R.id.tv_main_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.tv_main_tab_mine:
                selectTab(TAB_MINE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A start that skipped the launcher (e.g. a restart) still needs the saved token.
        if (TextUtils.isEmpty(StoragePaths.authToken)) {
            StoragePaths.authToken = (String) PreferenceHelper.getPreference(this, "token", "");
            StoragePaths.pendingText = (String) PreferenceHelper.getPreference(this, "uid", "");
        }
        super.onCreate(savedInstanceState);
    }
}
