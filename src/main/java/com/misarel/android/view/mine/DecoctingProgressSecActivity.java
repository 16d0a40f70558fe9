/*
 * Shows one page per prescription number of an order, with a row of dots that tracks the selected
 * page. initView reads the order number from the launching intent and requests that order's
 * prescription numbers. doGetDataSuccess then builds one DecoctingProgressFragment per number, one
 * dot per page, and the pager adapter. onPageSelected moves the enabled state from the dot at
 * currentPage to the newly selected dot, so dots and pages must stay in the same order and count.
 */
package com.misarel.android.view.mine;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.OrderPrescriptionNoListResponse;
import com.misarel.android.view.mine.decocting.DecoctingProgressFragment;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面第二版煎煮进度
 */
public class DecoctingProgressSecActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Index of the one enabled dot; it starts at 0 to match the dot that addPageIndicators enables
     * first.
     */
    private int currentPage=0;      //当前页
    private LinearLayout indicatorContainer;
    /**
     * One fragment per prescription number, in the order the server returned them; the adapter
     * serves its pages straight from this list.
     */
    private ArrayList<Fragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    private String recordNo;

    @Override
    protected void initView() {
        // The request sends this value as recordNo, so it must be read before
        // requestPrescriptionNos runs.
        recordNo = getIntent().getStringExtra("orderNo");
        requestPrescriptionNos();

        // doGetDataSuccess uses both of these views, so they must be assigned before any response
        // is handled.
        indicatorContainer= (LinearLayout) findViewById(R.id.ll_container);
        viewPager= (ViewPager) findViewById(R.id.view_pager);
    }

    private void addPageIndicators(int size) {
        // 动态的设置点
        for (int i = 0; i < size; i++) {
            // 添加点
            View view = new View(this);
            view.setBackgroundResource(R.drawable.background);
            view.setEnabled(false);//设置点默认不可用

            // Sizes and margins are raw pixels: each dot is 30 by 30 and every dot after the first
            // sits 10 to the right of its neighbour, so three dots span 110 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
            if(i != 0) {
                layoutParams.leftMargin = 10; // 设置距离当前点的边距
            }
            indicatorContainer.addView(view, layoutParams);
            // Dot 0 is enabled to mark the first page, matching the initial currentPage of 0.
            indicatorContainer.getChildAt(0).setEnabled(true);
        }
    }


    private void requestPrescriptionNos(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("recordNo",recordNo);
        httpParams.put("token",StoragePaths.authToken);
        getDataFromServer("https://server.example:8443/api/order/prescriptionNoList", httpParams, OrderPrescriptionNoListResponse.class,true, null);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if(response instanceof OrderPrescriptionNoListResponse) {
            List<String> list = ((OrderPrescriptionNoListResponse)response).getData();
            // An empty or missing list builds no fragments, no dots and no adapter, so
            // onPageSelected can never run against an empty container.
            if (list != null && list.size()>0){
                fragments = new ArrayList<>();
                for(int i =0 ; i< list.size() ; i++){
                    DecoctingProgressFragment fragment = new DecoctingProgressFragment();
                    fragment.setPrescriptionNo(list.get(i));
                    fragments.add(fragment);
                }
                addPageIndicators(list.size());
                viewPager.addOnPageChangeListener(this);

                pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position)
                    {
                        // Each position returns the fragment built for the same list index, so
                        // page i always shows prescription number i.
                        return fragments.get(position);
                    }
                    @Override
                    public int getCount()
                    {
                        return fragments.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position)
                    {
                        return "";
                    }
                };
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {


    }

    @Override
    public void onPageSelected(int arg0) {//当一个页面被选择时
        // 把当前点设置为不可用
        indicatorContainer.getChildAt(currentPage).setEnabled(false);
        // 把选中的点设置为可用
        indicatorContainer.getChildAt(arg0).setEnabled(true);
        currentPage = arg0;//把当前页设置为选中页
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_decocting_progress, R.string.title_decocting_progress);
    }
}
