package com.misarel.android.view.begin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen: password login and SMS login as two tabs, and the way to register.
 */
public class LoginActivity extends BaseActivity implements LoginPwdFragment.OnLoginFragmentListener,
        LoginMsgFragment.LoginHostListener, View.OnClickListener {

    /** Agreement text of both tabs: [1,5) is the service agreement, [8,end) the privacy policy. */
    public static String agreementTitle = "《服务协议》和《隐私政策》";
    /** Whether the agreements are accepted; shared by both tabs. */
    public static boolean agreementChecked;

    private ViewPager viewPager;
    private LoginPwdFragment pwdFragment;
    private LoginMsgFragment msgFragment;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        pwdFragment = new LoginPwdFragment();
        msgFragment = new LoginMsgFragment();
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(pwdFragment);
        fragments.add(msgFragment);
        final String[] titles = {"密码登录", "验证码登录"};
        // The SMS tab shows the saved agreement state in its initView; the password tab is told
        // here once its views exist.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == pwdFragment) {
                    pwdFragment.restoreAgreementState();
                }
            }
        }, false);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_login);
        viewPager = (ViewPager) findViewById(R.id.vp_login);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the manager hands back the restored fragments; keep those.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    pwdFragment = (LoginPwdFragment) f;
                } else {
                    msgFragment = (LoginMsgFragment) f;
                }
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The agreement flag is shared: show the other tab's change.
                if (position == 0 && pwdFragment.getView() != null) {
                    pwdFragment.restoreAgreementState();
                    pwdFragment.refreshSavedPhone();
                } else if (position == 1 && msgFragment.getView() != null) {
                    msgFragment.refreshAgreeState();
                }
            }
        });
        findViewById(R.id.tv_login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_register) {
            // The register screen comes back here with a new LoginActivity.
            startActivity(new Intent(mContext, RegisterActivity.class));
            finish();
        }
    }
}
