/*
 * Hosts a two-tab pager: the first page holds ReportMenuFragment for writing reports and the
 * second ReadReportFragment for reading them. Tab titles come from a local list in the same order
 * as the fragment list. A toolbar button opens the add-visit screen.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.extension.salesman.ReadReportFragment;
import com.misarel.android.view.extension.salesman.ReportMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class SalesManWorkReportActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Position in this list is the page index. getItem and getPageTitle read the same position, so
     * this list and titles must stay the same length and order.
     */
    private List<Fragment> fragments;
    private ReportMenuFragment writeFragment;
    private ReadReportFragment viewFragment;

    @Override
    protected void initView() {
        TabLayout tabLayout = findViewById(R.id.tablayout);
        final List<String> titles = new ArrayList<>();
        titles.add("写报告");
        titles.add("看报告");
        viewPager = findViewById(R.id.vp_prescription_fg);
        findViewById(R.id.tv_add_visit).setOnClickListener(this);

        fragments = new ArrayList<>();
        writeFragment = new ReportMenuFragment();
        viewFragment = new ReadReportFragment();
        fragments.add(writeFragment);
        fragments.add(viewFragment);
        // The fragments are created once here and returned as is, so the pager always shows these
        // two instances.
        FragmentPagerAdapter myViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        viewPager.setAdapter(myViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With two pages and a limit of 2, neither fragment is torn down when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_visit) {
            // Started without a request code, so nothing here is refreshed when the add screen
            // closes.
            startActivity(new Intent(this, SalesManAddVisitActivity.class));
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_work_report, R.string.title_work_report);
    }
}
