/*
 * Case-record list screen with two tabs, each a fragment listing cases in a different order, plus
 * one shared search box. initView runs three steps in order: look up the views, build the pager,
 * tabs and search listeners, then wire the toolbar button. That button opens the add-case screen
 * with type "addFirst". The search text goes to the visible tab's fragment on an IME search and on
 * each tab switch, and onResume reloads the current tab with an empty query.
 */
package com.misarel.android.view.home.consilia;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医案
 */

public class MyConsiliaActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private ConsiliaUpdateTimeFragment updateTimeFragment; //按更新时间排序
    private ConsiliaCreateTimeFragment visitDateFragment; //按看诊日期排序
    private TextView toolbarRightText;
    private EditText searchEdit;
    private ImageView searchLeftIcon;
    private TextView searchHint;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_my_medical_record, R.string.title_medical_record);
    }

    /**
     * Must run before initData, which uses toolbarRightText and viewPager.
     */
    private void initViews() {
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
    }

    private void bindListeners() {
        toolbarRightText.setOnClickListener(this);
    }

    private void initData() {
        toolbarRightText.setText("新建医案");
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        updateTimeFragment = new ConsiliaUpdateTimeFragment();
        visitDateFragment = new ConsiliaCreateTimeFragment();
        tabTitles.add("按更新时间排序");
        tabTitles.add("按看诊日期排序");
        fragments.add(updateTimeFragment);
        fragments.add(visitDateFragment);
        // Pages come straight from the fragments list, so tab i shows fragment i titled
        // tabTitles.get(i). The casts below assume index 0 is ConsiliaUpdateTimeFragment and index
        // 1 is ConsiliaCreateTimeFragment, so both lists must keep this order.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps both pages alive offscreen, so switching tabs hands the query to fragments that
        // already exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // searchEdit is assigned further down in initData, but this callback only runs on
                // a page change, after initData has finished.
                String toString = searchEdit.getText().toString().trim();
                if (i == 0) {
                    ((ConsiliaUpdateTimeFragment) fragments.get(0)).search(toString);
                } else if (i == 1) {
                    ((ConsiliaCreateTimeFragment) fragments.get(1)).search(toString);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        searchEdit = findViewById(R.id.search_tv);
        searchLeftIcon = findViewById(R.id.shape_left);
        searchHint = findViewById(R.id.shape_center);
        searchHint.setHint("搜索患者姓名(备注名)、诊断");
        // Focus swaps the centred hint for the left icon, and losing focus swaps them back.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchHint.setVisibility(View.GONE);
                    searchLeftIcon.setVisibility(View.VISIBLE);
                } else {
                    searchHint.setVisibility(View.VISIBLE);
                    searchLeftIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click makes the field focusable and opens the keyboard explicitly.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action sends the trimmed query to the visible tab; the keyboard
                // is hidden for any action, and returning false leaves the action to default
                // handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    int currentItem = viewPager.getCurrentItem();
                    switch (currentItem) {
                        case 0:
                            ((ConsiliaUpdateTimeFragment) fragments.get(0)).search(textView.getText().toString().trim());
                            break;
                        case 1:
                            ((ConsiliaCreateTimeFragment) fragments.get(1)).search(textView.getText().toString().trim());
                            break;
                    }
                }
                KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
                return false;
            }
        });
    }

    /**
     * Public so other code can dismiss the search box's keyboard.
     */
    public void hideKeyboard() {
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
    }

    @Override
    protected void initView() {
        initViews();
        initData();
        bindListeners();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                Intent intent = new Intent(mContext, AddConsiliaActivity.class);
                intent.putExtra("type", "addFirst");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void titleBackHandle() {
        // Hides the keyboard before finishing the screen.
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
        // Reloads only the current tab with an empty query, while the search box keeps its text;
        // the first tab also has canLoad set to true afterwards.
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            switch (currentItem) {
                case 0:
                    ((ConsiliaUpdateTimeFragment) fragments.get(0)).search("");
                    ((ConsiliaUpdateTimeFragment) fragments.get(0)).canLoad = true;
                    break;
                case 1:
                    ((ConsiliaCreateTimeFragment) fragments.get(1)).search("");
                    break;
            }
        }
    }
}
