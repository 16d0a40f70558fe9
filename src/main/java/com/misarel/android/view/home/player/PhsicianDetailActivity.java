/*
 * Shows a physician's details in three tabs (introduction, case records and books), backed by
 * fragments in a ViewPager whose titles come from a parallel list. The physician bean comes from
 * the launching Intent's "bean" extra; its name becomes the toolbar title and is passed to the
 * case and book fragments. The book fragment's EventBus registration is undone when the activity
 * is destroyed.
 */
package com.misarel.android.view.home.player;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.view.home.player.fragment.BasisFragment;
import com.misarel.android.view.home.player.fragment.BooksFragment;
import com.misarel.android.view.home.player.fragment.IntroductionFragment;

import java.util.ArrayList;
import java.util.List;

public class PhsicianDetailActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced in initData by the Intent extra, so this default instance is not used once initData
     * has run.
     */
    private PhysicianResponse.DataBean bean = new PhysicianResponse.DataBean();
    /**
     * Created along with the activity; only the introduction fragment waits for the bean's head
     * path and introduction.
     */
    private BasisFragment caseFragment = BasisFragment.newInstance();
    private BooksFragment bookFragment = BooksFragment.newInstance();
    private IntroductionFragment introFragment;

    private void initData() {
        bean = (PhysicianResponse.DataBean) getIntent().getSerializableExtra("bean");
        // titles and fragments must stay the same length and order, since getPageTitle and getItem
        // index both with the same position.
        titles.add("简介");
        titles.add("医案");
        titles.add("医书");
        introFragment = IntroductionFragment.newInstance(bean.getHeadPath(), bean.getIntroduction());
        fragments.add(introFragment);
        fragments.add(caseFragment);
        fragments.add(bookFragment);

        setToolBarTitle(bean.getName());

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
        // A limit of 3 with three pages keeps every fragment alive while swiping between tabs.
        viewPager.setOffscreenPageLimit(3);


        // The author is set after the adapter is attached; these two fragments receive it here
        // rather than through newInstance.
        caseFragment.setAuthor(bean.getName());
        bookFragment.setAuthor(bean.getName());

    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_phsician_detail, R.string.title);
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        initData();


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the book fragment's EventBus registration when this screen is destroyed.
        bookFragment.unregisterEventBus();
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
