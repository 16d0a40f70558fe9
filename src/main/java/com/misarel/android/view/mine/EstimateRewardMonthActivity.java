/*
 * Shows estimated rewards for a chosen month in two tabs, each backed by its own fragment that is
 * given a list of area bonus rules from the launch extras. initView builds the pager and tabs,
 * computes the six most recent year-month strings, and gives the newest one to both fragments. It
 * then builds the month popup from that list, so the popup must come after monthList is filled,
 * because its item ids are list indices. Tapping the toolbar's right text shows the popup. Picking
 * an item looks the month up by item id, shows it, and makes both fragments reload for that month.
 */
package com.misarel.android.view.mine;

import androidx.fragment.app.FragmentPagerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BounsRuleResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按月份查看预估奖励的界面
 */
public class EstimateRewardMonthActivity extends BaseActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private ViewPager viewPager;
    /**
     * Pager pages in tab order: the doctor fragment at position 0 and the sales fragment at 1. The
     * titles list names the tabs at the same positions.
     */
    private List<Fragment> fragments;
    private   TextView dateTextView;

    private PopupMenu popupMenu;
    /**
     * Six year-MM strings, oldest first and newest last. An index here is also the id of the
     * matching popup item.
     */
    private List<String> monthList;
    private RewardPrescriptionFragment2 doctorFragment;
    private RewardPrescriptionFragment salesFragment;
    private List<BounsRuleResponse.DataBean.AreaBonosBean> doctorRules = null;
    private List<BounsRuleResponse.DataBean.AreaBonosBean> salesManRules = null;

    /**
     * 创建月份选择菜单
     */
    private void showMonthPopupMenu() {
        popupMenu = new PopupMenu(this, dateTextView, -2);
        popupMenu.getMenuInflater().inflate(R.menu.city, popupMenu.getMenu());//加载菜单
        popupMenu.setOnMenuItemClickListener(this);//设置条目点击的监听事件
        //动态添加菜单的item，传递给对话框
        for (int i = 0; i < monthList.size(); i++) {
            // Item id i equals the index into monthList that onMenuItemClick uses to look the
            // month up.
            popupMenu.getMenu().add(0,i,0,monthList.get(i));
        }
    }

    /**
     * 为了初始化创建fragment并添加到fragments list中
     */
    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Both rule lists are read from the launch extras and handed to the fragments before the
        // fragments join the pager.
        doctorRules = (List<BounsRuleResponse.DataBean.AreaBonosBean>) bundle.get("doctorRules");
        salesManRules = (List<BounsRuleResponse.DataBean.AreaBonosBean>) bundle.get("salesManRules");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        final List<String> titles = new ArrayList<String>();
        titles.add("\u5f00\u65b9\u51b2\u523a\u5956\u91d1");
        titles.add("\u53d7\u9080\u533b\u751f\u8fbe\u6807\u63d0\u6210");
        fragments = new ArrayList<>();
        doctorFragment = new RewardPrescriptionFragment2();
        salesFragment = new RewardPrescriptionFragment();
        doctorFragment.setAreaBonuses( doctorRules);
        salesFragment.setAreaBonusRules(salesManRules);
        fragments.add(doctorFragment);
        fragments.add(salesFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);//默认三页不销毁
        dateTextView = setRightTextName("\u5e74\u6708");
        dateTextView.setTextSize(12);
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down);
        // setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized to its
        // intrinsic width and height.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        dateTextView.setCompoundDrawables(null, null, drawable, null);
        dateTextView.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
         monthList = new ArrayList<>(6);
        for (int i = 0; i <= 5; i++) {//显示最近6个月
            // Wraps back past January. With currentMonth 3, i = 3 gives (3 - 3 + 12) % 12 = 0,
            // which becomes 12, and i = 4 gives 11.
            int month = (currentMonth - i + 12) % 12 == 0 ? 12 : (currentMonth - i + 12) % 12;//0转为12
            StringBuilder builder = new StringBuilder();
            // The year drops once i reaches currentMonth. For March, i = 3 and i = 4 (December and
            // November) use the previous year, and i = 0 to 2 use the current one.
            if (currentMonth<=i) {//跨到去年时年份减一
                builder.append(currentYear - 1);
            }else {
                builder.append(currentYear);
            }
            // Months below 10 get a leading zero, e.g. "-03", so every entry reads year-MM. Months
            // 10 to 12 are appended as they are.
            if (month>9) {
                builder.append("-");
                builder.append(month);
            }else {
                builder.append("-0");
                builder.append(month);
            }
            // Inserting at the front reverses the loop order, so the list runs from five months
            // ago up to the current month.
            monthList.add(0, builder.toString());
        }
        // The last entry is the current month. Here it is only set on the fragments; no reload
        // call is made.
        String latestMonth = monthList.get(monthList.size() - 1);
        dateTextView.setText(latestMonth);
        doctorFragment.setMonth(latestMonth);
        salesFragment.setMonth(latestMonth);
            showMonthPopupMenu();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar right text id is handled. The null check covers a click before the
        // popup exists.
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                if (popupMenu != null) {//弹出对话框menu
                    popupMenu.show();
                }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        //把年月铺在布局上
        String currentTime = monthList.get(item.getItemId());
        dateTextView.setText(currentTime);
        // Each fragment gets the new month before its reload call: initData for the doctor tab,
        // requestBonusList for the sales tab.
        doctorFragment.setMonth(currentTime);
        doctorFragment.initData();
        salesFragment.setMonth(currentTime);
        salesFragment.requestBonusList();
        return true;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_estimate_reward_month, R.string.title_estimate_reward_month);
    }
}
