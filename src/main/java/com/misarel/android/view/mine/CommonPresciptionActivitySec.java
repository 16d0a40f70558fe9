/*
 * Shows two prescription lists as tabs over a ViewPager: the first page is backed by
 * TemplateSelectFragment and the second by CommonPrescriptionSelectFragment, and the tab titles
 * come from a parallel list in the same order. One search box sits above both pages. Tapping the
 * search icon hides the keyboard and sends the trimmed query only to the fragment on the visible
 * page.
 */
package com.misarel.android.view.mine;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用处方
 */

public class CommonPresciptionActivitySec extends BaseActivity implements View.OnClickListener{
    private ViewPager viewPager;
    /**
     * Holds the page fragments. The adapter returns these same instances and onClick casts them by
     * index, so position 0 and position 1 must keep these two types.
     */
    private List<Fragment> fragments;
    private EditText searchEdit;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_common_presciption_sec, R.string.title_common_prescription);
    }

    @Override
    protected void initView() {
       TabLayout tabLayout  = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        final List<String> titles = new ArrayList<>();
        titles.add("常用处方");
        titles.add("经典处方");
        fragments = new ArrayList<>();
        fragments.add(new TemplateSelectFragment());
        fragments.add(new CommonPrescriptionSelectFragment());
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });

        tabLayout.setupWithViewPager(viewPager);
        // Both pages' fragments stay attached while the user switches between the two tabs.
        viewPager.setOffscreenPageLimit(2);
        searchEdit = (EditText) findViewById(R.id.et_prescription_search);
        findViewById(R.id.iv_prescription_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is handled. The keyboard is hidden before the query is read.
        switch (v.getId()) {
            case R.id.iv_prescription_search:
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                String searchData = searchEdit.getText().toString().trim();
                int currentItem = viewPager.getCurrentItem();
                // The visible page index picks the target fragment. An index other than 0 or 1
                // matches no case, so the query is dropped.
                switch (currentItem) {
                    case 0:
                        ((TemplateSelectFragment)fragments.get(0)).searchTemplates(searchData);
                        break;
                    case 1:
                        ((CommonPrescriptionSelectFragment)fragments.get(1)).searchTemplates(searchData);
                        break;
                }

                break;
        }
    }
}
