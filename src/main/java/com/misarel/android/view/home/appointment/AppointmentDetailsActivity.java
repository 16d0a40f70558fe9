/*
 * Hosts two appointment lists in a ViewPager with tabs: AppointmentFragment under the 今日待看诊 title
 * and AllAppointmentFragment under the 全部 title. Fragments and titles are kept in parallel lists
 * indexed by page position, so both must be filled in the same order. The tab listener shows or
 * hides two toolbar icons, and onClick routes them by view id to AppointmentListActivity and
 * TongJActivity.
 */
package com.misarel.android.view.home.appointment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private AppointmentFragment todayFragment;
    private AllAppointmentFragment appointmentFragment;
    private ImageView searchButton;
    private ImageView statsButton;

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        searchButton = findViewById(R.id.tv_toolbar_right_img);
        statsButton = findViewById(R.id.tv_toolbar_right_img1);

        List<String> titles = new ArrayList<>();
        titles.add("今日待看诊");
        titles.add("全部");

        fragments = new ArrayList<>();

        appointmentFragment = new AllAppointmentFragment();
        todayFragment = new AppointmentFragment();
        // This order fixes the pages: today's list at position 0 and all appointments at 1,
        // matching the titles list.
        fragments.add(todayFragment);
        fragments.add(appointmentFragment);

        searchButton.setImageResource(R.mipmap.history_prescription_search);
        statsButton.setImageResource(R.drawable.icon_tongji);

        // Hidden at start to match page 0, which is selected first.
        searchButton.setVisibility(View.GONE);
        statsButton.setVisibility(View.GONE);

        searchButton.setOnClickListener(this);
        statsButton.setOnClickListener(this);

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
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Search and statistics buttons only apply to the "all" tab
                switch (tab.getPosition()) {
                    case 0:
                        searchButton.setVisibility(View.GONE);
                        statsButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        searchButton.setVisibility(View.VISIBLE);
                        statsButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_appointment_details, R.string.title_appointment_information);
    }

    @Override
    public void onClick(View v) {
        // The ids match the two toolbar icons registered above; any other view is ignored.
        switch (v.getId()) {
            case R.id.tv_toolbar_right_img:
                startActivity(new Intent(this, AppointmentListActivity.class));
                break;
            case R.id.tv_toolbar_right_img1:
                startActivity(new Intent(this, TongJActivity.class));
                break;
            default:
                break;
        }
    }
}
