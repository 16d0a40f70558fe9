/*
 * Shows the user's orders in two swipeable tabs: all orders and unpaid orders. Each tab is an
 * OrderListFragment built with a status filter, either "" or "nopay". initView builds the fragment
 * list and an adapter that reads pages and titles from it by index, so both lists must keep the
 * same length and order. A successful result from a launched screen refreshes whichever tab is
 * showing. On each resume the screen asks the push library whether a notification tap opened it,
 * and passes that notification's pushData to the all-orders tab.
 */
package com.misarel.android.view.mine;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private OrderListFragment allOrdersFragment;

    //保存推送的数据
    private String pushData = "";

    @Override
    protected void initView() {
        TabLayout tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp_my_orders);

        final List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        fragments = new ArrayList<>();
        // Kept in a field so onResume can hand push data to this first page.
        allOrdersFragment = OrderListFragment.newInstance("");
        fragments.add(allOrdersFragment);
        fragments.add(OrderListFragment.newInstance("nopay"));

        androidx.fragment.app.FragmentPagerAdapter adapter = new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {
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
        tablayout.setupWithViewPager(viewPager);
        // With two pages, a limit equal to the page count keeps both fragments alive, so neither
        // is torn down while the other is shown.
        viewPager.setOffscreenPageLimit(fragments.size());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here; only the result code decides. The null check covers a
        // result delivered before initView has set the pager.
        if (resultCode == RESULT_OK) {
            if (viewPager != null) {
                OrderListFragment currentFragment = (OrderListFragment) fragments.get(viewPager.getCurrentItem());
                currentFragment.refreshData();
            }

        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_my_orders, R.string.title_my_orders);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Context context = this;
        // Runs on every resume, not only on start.
        XGPushClickedResult click = XGPushManager.onActivityStarted(context);
        if (null != click) { // 判断是否来自信鸽的打开方式
            String jsonStr = click.getCustomContent(); //获取自定义key-value
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                pushData = jsonObject.optString("pushData") == null ? "" : jsonObject.optString("pushData");
                if (allOrdersFragment != null) {
                    // The value goes to the all-orders tab whichever tab is on screen. The field
                    // is then reset, so the value is not held past this resume.
                    allOrdersFragment.selectOrder(pushData);
                    pushData = "";
                }
            } catch (JSONException e) {
                // Malformed custom content is only logged; selectOrder is not called and the
                // screen stays as it is.
                e.printStackTrace();
            }

        }

    }
}
