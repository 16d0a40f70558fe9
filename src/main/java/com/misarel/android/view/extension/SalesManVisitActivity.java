/*
 * Hosts two visit lists as ViewPager pages under a tab strip, page 0 for pending visits and page 1
 * for all visits, plus a search bar that slides in over the title bar. A search action is routed
 * to whichever page is current. Returning RESULT_OK from the add-visit screen reloads both pages.
 * The isSearch flag links opening the search bar with the SuccessCallback: opening the bar clears
 * it, and the first onSuccess after that slides the bar back out and sets it again.
 */
package com.misarel.android.view.extension;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.extension.salesman.SuccessCallback;
import com.misarel.android.view.extension.salesman.WaitVisitFragment;
import com.misarel.android.view.extension.salesman.WaitVisitFragment2;

import java.util.ArrayList;
import java.util.List;

public class SalesManVisitActivity extends BaseActivity implements View.OnClickListener,SuccessCallback {

    private RelativeLayout titleLayout;
    private LinearLayout searchLayout;
    private ImageView searchIcon;
    private ImageView backIcon;
    private EditText searchEditText;
    private ViewPager viewPager;
    private TextView addVisitText;
    private List<Fragment> fragments;
    private WaitVisitFragment2 pendingVisitFragment;//待拜访
    private WaitVisitFragment allVisitFragment;//全部拜访
    private DisplayMetrics screenMetrics;
    /**
     * False from opening the search bar until the next onSuccess. It guards hideSearchBar so that
     * later success calls do not animate a bar that is already gone.
     */
    private boolean isSearch = false;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_visit);
    }

    /**
     * Slides the bar in from the right, starting one screen width to the right of its laid-out
     * place and ending there. onClick makes the bar visible first.
     */
    private void showSearchBar() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "translationX", screenMetrics.widthPixels, 0);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reverse slide. Only when it ends is the title shown again and the bar set GONE, so the bar
     * stays visible while it moves. Adding the listener after start still works because the end is
     * reported on a later frame.
     */
    private void hideSearchBar() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(searchLayout, "translationX", 0, screenMetrics.widthPixels);
        animator.setDuration(300);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                titleLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void initView() {
        // Screen width in pixels is the slide distance for both animations.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screenMetrics);

        titleLayout = findViewById(R.id.rl_title);
        searchLayout = findViewById(R.id.ll_search);

        backIcon = findViewById(R.id.iv_back);
        searchIcon = findViewById(R.id.iv_search);

        searchEditText = findViewById(R.id.et_search);

        addVisitText = findViewById(R.id.tv_add_visit);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        final List<String> titles = new ArrayList<>();
        titles.add("待拜访");
        titles.add("全部拜访");

        viewPager = findViewById(R.id.vp_prescription_fg);
        fragments = new ArrayList<>();
        pendingVisitFragment = new WaitVisitFragment2();//待拜访
        allVisitFragment = new WaitVisitFragment();

        fragments.add(pendingVisitFragment);
        fragments.add(allVisitFragment);
        FragmentPagerAdapter myadapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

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
        viewPager.setAdapter(myadapter);
        tabLayout.setupWithViewPager(viewPager);
        // With a limit of 2 and only two pages, neither page's view is torn down while the other
        // is shown.
        viewPager.setOffscreenPageLimit(2);

        searchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        addVisitText.setOnClickListener(this);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(searchEditText.getText().toString())) {
                        String doctorName = searchEditText.getText().toString();
                        // The page index picks the fragment and its search method. The casts rely
                        // on the order the fragments were added to the list above.
                        int item = viewPager.getCurrentItem();//0 待拜访 1全部拜访
                        switch (item){
                            case 0:
                                WaitVisitFragment2 visitFragment2 = (WaitVisitFragment2) fragments.get(0);
                                visitFragment2.searchWaitList(doctorName);
                                break;
                            case 1:
                                WaitVisitFragment visitFragment = (WaitVisitFragment) fragments.get(1);
                                visitFragment.loadVisitsByDoctor(doctorName);
                                break;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2500 is the request code given to the add-visit screen in onClick. Only a RESULT_OK
        // return reloads both pages, so a cancelled add changes nothing.
        if(requestCode == 2500 && resultCode == Activity.RESULT_OK){
            WaitVisitFragment2 visitFragment2 = (WaitVisitFragment2) fragments.get(0);
            visitFragment2.loadWaitList();
            WaitVisitFragment visitFragment = (WaitVisitFragment) fragments.get(1);
            visitFragment.loadWaitVisits();
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_search:
                // Reset so that the next onSuccess hides the bar. Visibility is switched before
                // the slide starts, so the bar is laid out when the animation begins.
                isSearch = false;
                searchLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                showSearchBar();
                break;
            case R.id.iv_back://退出
                finish();
                break;
            case R.id.tv_add_visit:
                Intent intent = new Intent(this,SalesManAddVisitActivity.class);
                startActivityForResult(intent,2500);
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Only the first success after the bar was opened hides it. isSearch then stays true until
        // the search icon is tapped again.
        if(!isSearch){
            hideSearchBar();
        }
        isSearch = true;
    }
}
