/*
 * Shows one item's detail in two tabs and lets the user mark it as a favourite. initData sets the
 * toolbar title from the launching intent, builds the two-page pager and requests the detail for
 * the intent's id. The detail reply fills both fragments and sets the favourite icon. A toolbar
 * tap sends the opposite of the current favourite state to the collection endpoint, and that
 * request's reply, handled as a plain BaseResponse, makes the change current. The isCollect and
 * requestedCollect fields carry the state between the tap and the reply.
 */
package com.misarel.android.view.home.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.ZCYMedicineResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.fragment.OverviewFragment2;
import com.misarel.android.view.home.player.fragment.OverviewFragment3;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 中成药详情
 */

public class ZCYMedicineDetailActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * These start as fresh instances. initData swaps in any fragment the FragmentManager has
     * already restored, so the fields point at the pages actually shown.
     */
    private OverviewFragment3 infoFragment = OverviewFragment3.newInstance();
    private OverviewFragment2 evaluateFragment = OverviewFragment2.newInstance();
    /**
     * Favourite state. It starts false, is set from the detail reply, and takes the requested
     * state when a toolbar tap's request succeeds.
     */
    private boolean isCollect = false;
    /**
     * State sent with the pending favourite request; it is copied into isCollect only when that
     * request succeeds.
     */
    private boolean requestedCollect = false;
    private ImageView tv_toolbar_right_img;
    private TextView tv_title;
    private TextView tv_toolbar_title;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_zcy_medicine_detail,R.string.title);
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        tv_title = findViewById(R.id.tv_title);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_right_img = findViewById(R.id.tv_toolbar_right_img);
        initData();
        setListener();
    }

    @Override
    public void onClick(View v) {
        
    }

    private void setListener() {
        tv_toolbar_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the flipped state; isCollect and the icon change only
                // when the server replies.
                if (!isCollect) {
                    requestedCollect = true;
                } else {
                    requestedCollect = false;
                }
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // The id defaults to 0 when the launching intent carries none.
        params.put("id", getIntent().getIntExtra("id",0));
        params.put("type", "patent");
        params.put("isLike",requestedCollect);
        getDataFromServer("https://app.clinic.example:8443/api/college/collection/add",params, BaseResponse.class,false, null);
    }

    private void initData() {
        tv_toolbar_title.setText(getIntent().getStringExtra("title"));
        // The icon shows not-favourite until the detail reply reports the real state.
        tv_toolbar_right_img.setImageResource(R.mipmap.icon_no_collection);
        titles.add("概述");
        titles.add("其他");
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. After
        // the activity is recreated, the manager restores them and does not call getItem again, so
        // reusing the restored ones keeps infoFragment and evaluateFragment tied to the visible
        // pages.
        if (findPagerFragment(0) instanceof OverviewFragment3) infoFragment = (OverviewFragment3) findPagerFragment(0);
        if (findPagerFragment(1) instanceof OverviewFragment2) evaluateFragment = (OverviewFragment2) findPagerFragment(1);
        fragments.add(infoFragment);
        fragments.add(evaluateFragment);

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
        // A limit of 3 is more than the two pages, so both fragments stay alive and can take the
        // detail data.
        viewPager.setOffscreenPageLimit(3);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", getIntent().getIntExtra("id",0));
        getDataFromServer("https://app.clinic.example:8443/api/college/goods/detail",params, ZCYMedicineResponse.class,false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // The detail reply is matched first; any other reply on this screen comes from the
        // favourite request.
        if (response instanceof ZCYMedicineResponse){
            ZCYMedicineResponse response1 = (ZCYMedicineResponse)response;
            // A reply without data falls back to the not-favourite icon.
            if (response1 != null && response1.getData() != null) {
                tv_title.setText(response1.getData().getName());
                infoFragment.showZcyMedicine(response1);
                evaluateFragment.fillMedicineDetails(response1);
                if (response1.getData().isFavorite()){
                    isCollect = true;
                    tv_toolbar_right_img.setImageResource(R.mipmap.icon_yes_collection);
                }else {
                    isCollect = false;
                    tv_toolbar_right_img.setImageResource(R.mipmap.icon_no_collection);
                }
            }else {
                isCollect = false;
                tv_toolbar_right_img.setImageResource(R.mipmap.icon_no_collection);
            }
        }else if (response instanceof BaseResponse){
            // The server accepted the request, so the requested state becomes the current one.
            isCollect = requestedCollect;
            if (isCollect){
                tv_toolbar_right_img.setImageResource(R.mipmap.icon_yes_collection);
            }else {
                tv_toolbar_right_img.setImageResource(R.mipmap.icon_no_collection);
            }
        }
    }

    @Override
    protected void doGetErrorData(String exception) {
        super.doGetErrorData(exception);
        ToastUtils2.show(exception);
    }

    private Fragment findPagerFragment(int position) {
        // Returns null when no fragment carries that tag, as on first creation, and the instanceof
        // checks in initData then keep the fresh instances.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

}
