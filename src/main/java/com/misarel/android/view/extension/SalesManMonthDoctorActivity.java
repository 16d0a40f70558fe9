/*
 * Shows a two-tab pager for this month's and last month's doctors. Tab titles and fragments are
 * paired by index: "本月" with ThisMonthDoctorFragment2 and "上月" with ThisMonthDoctorFragment. The
 * back icon closes the screen.
 */
package com.misarel.android.view.extension;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.extension.salesman.ThisMonthDoctorFragment;
import com.misarel.android.view.extension.salesman.ThisMonthDoctorFragment2;

import java.util.ArrayList;
import java.util.List;

public class SalesManMonthDoctorActivity extends BaseActivity {
        private ViewPager viewPager;
        /**
         * Its order must match the titles list, because the adapter reads both by the same index.
         */
        private List<Fragment> fragments;

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final List<String> titles = new ArrayList<>();
        titles.add("本月");
        titles.add("上月");
        viewPager=(ViewPager) findViewById(R.id.vp_prescription_fg);
        fragments = new ArrayList<>();
        fragments.add(new ThisMonthDoctorFragment2());
        fragments.add(new ThisMonthDoctorFragment());

        // getItem returns the prebuilt instances instead of creating new ones. getCount follows
        // the fragments size, so titles needs at least as many entries.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return SalesManMonthDoctorActivity.this.fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps the other page alive while either one is shown.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_month_doctor);
    }
}
