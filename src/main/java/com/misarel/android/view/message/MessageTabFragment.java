/*
 * Hosts two pages in a ViewPager with tab titles, personal messages at index 0 and system messages
 * at index 1. The static defaultTab picks the first page shown when the view is built, and
 * NameHolder events received on the main thread switch pages later. onTabVisible lets the host
 * refresh the personal page's list.
 */
package com.misarel.android.view.message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.event.NameHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageTabFragment extends BaseLazyFragment {

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    public static MessageTabFragment newInstance() {
        return new MessageTabFragment();
    }
/**
 * Read once in initView: "no" opens on the system page, and any other value opens on the personal
 * page. As a static field it keeps its value across instances.
 */
public static String  defaultTab = "";
    private PeopleMsgFragment peopleFragment;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView() {
        // The check avoids registering twice if the view is built again, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
      // Kept in a field so that onTabVisible can reach the personal page.
      peopleFragment = new PeopleMsgFragment();
        TabLayout tablayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_message_fg);
        final List<String> titles = new ArrayList<>();
        titles.add("个人消息");
        titles.add("系统消息");
        fragments = new ArrayList<>();
        fragments.add(peopleFragment);
        SystemMsgFragment fragment =new SystemMsgFragment();
        fragments.add(fragment);
        // The adapter hands out the prebuilt fragment instances by index instead of creating new
        // ones.
        FragmentPagerAdapter tabAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();  //ViewPager的个数
            }
        };
        viewPager.setAdapter(tabAdapter);
        tablayout.setupWithViewPager(viewPager);
        // With a limit of 2, both pages stay alive while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        if (defaultTab.equals("no")) {
            viewPager.setCurrentItem(1);
        }else {
            viewPager.setCurrentItem(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NameHolder nameHolder) {
        // Only "system" and "message" switch pages; any other name is ignored but still removed as
        // sticky.
        if (nameHolder.getName().equals("system")) {
           viewPager.setCurrentItem(1);
        }else if (nameHolder.getName().equals("message")){
            viewPager.setCurrentItem(0);
        }
        // Removing the sticky event keeps a later registration from receiving the same switch
        // again.
        EventBus.getDefault().removeStickyEvent(nameHolder);
    }


    public void onTabVisible(boolean visible) {
        // The null check covers calls made before initView has created the personal page.
        if (visible&&null!=peopleFragment) {
            peopleFragment.refreshList();
        }
    }

    @Override
    protected void initData() {
    }

}
