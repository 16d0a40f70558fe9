/*
 * Hosts five CollegeFragment pages in a ViewPager with matching tabs, one page per category title.
 * The book page gets the bookshelf list read from the BookshelfNovels store. The same list object
 * is kept for the activity's life: an EventBus event with code 2 refills it in place, and
 * whichever book fragment the pager ends up holding receives it. Selecting the book tab asks for
 * storage permissions through PermissionHelper, which gets the system result forwarded from
 * onRequestPermissionsResult.
 */
package com.misarel.android.view.home.player;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.BookshelfNovelData;
import com.misarel.android.database.BookshelfNovels;
import com.misarel.android.event.ResultHolder;
import com.misarel.android.utils.EventBusUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.view.home.player.fragment.CollegeFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollegeContentActivity extends BaseActivity
{
    private TabLayout   tabLayout;
    private ViewPager   viewPager;
    private CollegeFragment  prescriptionFragment;
    private CollegeFragment  bookFragment;
    private CollegeFragment  caseFragment;
    private CollegeFragment  patentMedicineFragment;
    private CollegeFragment  herbFragment;
    /**
     * tabTitles and fragments must stay index-aligned, because the pager takes page titles from
     * one and pages from the other by the same position.
     */
    private List<String>   tabTitles   = new ArrayList<>();
    private List<Fragment> fragments   = new ArrayList<>();
    private List<BookshelfNovelData> collegeList = new ArrayList<>();//医书

    @Override
    protected void initView()
    {
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBusUtils.register(this);
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager =  findViewById(R.id.viewpager);
        initData();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultHolder resultHolder)
    {
        // Only code 2 reloads; clear plus addAll keeps the same list object that setNovelList
        // handed to the book fragment, instead of replacing it.
        if (resultHolder.getCode() == 2)
        {
            collegeList.clear();
            collegeList.addAll(BookshelfNovels.getAllNovels(mContext));
        }
    }

    @Override
    protected void setLayout()
    {
        setLayoutView(R.layout.activity_college_content, R.string.title_college);
    }



    private void initData()
    {
        collegeList.addAll(BookshelfNovels.getAllNovels(CollegeContentActivity.this));
        prescriptionFragment = CollegeFragment.newInstance("方剂");
        bookFragment = CollegeFragment.newInstance("医书");
        caseFragment = CollegeFragment.newInstance("医案");
        patentMedicineFragment = CollegeFragment.newInstance("中成药");
        herbFragment = CollegeFragment.newInstance("药材");
        tabTitles.add("方剂");
        tabTitles.add("医书");
        tabTitles.add("医案");
        tabTitles.add("中成药");
        tabTitles.add("药材");
        fragments.add(prescriptionFragment);
        fragments.add(bookFragment);
        fragments.add(caseFragment);
        fragments.add(patentMedicineFragment);
        fragments.add(herbFragment);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // After recreation the fragment manager can return a restored fragment instead of
                // the one built in initData, so the book page is re-pointed and given the list
                // again; other pages need nothing.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if ("医书".equals(tabTitles.get(position)) && fragment != bookFragment)
                {
                    bookFragment = (CollegeFragment) fragment;
                    bookFragment.setNovelList(collegeList);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position)  {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 5 with five pages keeps every page alive once created, so the book fragment
        // is not destroyed when the user moves far from its tab.
        viewPager.setOffscreenPageLimit(5);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Matching on the tab text ties this to the title strings; renaming the book tab
                // in tabTitles needs the same change here.
                String title = tab.getText().toString();
                switch (title)
                {
                    case "医书":
                        requestStoragePermission();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
        // Gives the list to the freshly created book fragment; instantiateItem repeats this only
        // when the pager hands back a different instance.
        bookFragment.setNovelList(collegeList);

    }

    private String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private PermissionHelper permissionHelper;

    /**
     * 请求读写存储权限
     */
    private void requestStoragePermission()
    {
        // Created on the first book-tab selection and reused after that.
        if (permissionHelper == null)
        {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermissions("获取读写权限便于访问本地文件", new PermissionHelper.PermissionCallback()
        {
            @Override
            public void doAfterGrand(String... permission)
            {

            }

            @Override
            public void doAfterDenied(String... permission)
            {

            }
        }, storagePermissions);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Before any book-tab selection there is no helper, and permission results are dropped.
        if (permissionHelper != null)
        {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
