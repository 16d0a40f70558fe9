/*
 * Hosts two PresentPartyFragment pages in a pager that cannot be swiped: page 0 is online
 * prescribing ("n") and page 1 is classical prescribing ("y"). Both fragments get the same
 * storageKey. When the user switches pages, the page being left saves its prescription and caches
 * its draft. The JSON stored under storageKey is then read back from preferences and, in modify
 * mode, parsed and filled into the page being entered. currentTab records which page was shown,
 * and the clear button, the back key, the toolbar back and state saving all act on that page's
 * fragment.
 */
package com.misarel.android.view.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.PresentPartyFragment;
import com.misarel.android.widget.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OpenPrescriptionConsultationSecActivity extends BaseUploadFileActivity implements View.OnClickListener {

    /**
     * Swiping is turned off in initView, so pages change only through the tabs or through
     * setCurrentItem calls.
     */
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private PresentPartyFragment classicalFragment;
    private PresentPartyFragment onlineFragment;
    private TextView toolbarRightText;
    private String cameraFlag = "";
    /**
     * Index of the page shown before the latest selection. onPageSelected reads it as the previous
     * page and only overwrites it at its end.
     */
    private int currentTab = 0;
    FrameLayout tabContainer;
    String change;
    /**
     * Preference key that both fragments receive and that the page-change listener reads the
     * transferred draft from.
     */
    private String storageKey = "";
    /**
     * These three lists come from intent extras and are passed to the online fragment when patient
     * info is present. They are null when the extras are absent.
     */
    public List<String> yangmingList;
    public List<String> lunarList;
    public List<String> epitopeList;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_open_prescription_sec, R.string.title_online_prescribing);
    }

    @Override
    protected void initView() {
        // May be null; any non-empty value opens the classical page further down.
        cameraFlag = getIntent().getStringExtra("camera");

        toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setText("清空");
        OpenPrescriptionSecActivity.shouldReload = true;
        toolbarRightText.setOnClickListener(this);

        PatientInfEntity patientInf = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
        tabContainer = findViewById(R.id.fl_tab);
        change = getIntent().getStringExtra("change");

        ClassicalOrderResponse.DataBean updatePrescription = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");

        getIntent().getStringExtra("tag");


        TabLayout tab = findViewById(R.id.tablayout);

        viewPager = findViewById(R.id.vp_message_fg);

        //设置viewpager不可滑动
        viewPager.setNoScroll(true);

        final List<String> titles = new ArrayList<>();
        titles.add("在线开方");
        titles.add("开经方");
        fragments = new ArrayList<>();
        // 构造存储键：uid + onlineOpenAppointKey + memberNo
        storageKey = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointKey + (updatePrescription != null ? updatePrescription.getMemberNo() : null);

        yangmingList = (List<String>) getIntent().getSerializableExtra("YangmingList");
        lunarList = (List<String>) getIntent().getSerializableExtra("lunarList");
        epitopeList = (List<String>) getIntent().getSerializableExtra("epitopeList");


        // newInstance is called on a throwaway instance. The flag "n" marks the online page, and
        // both pages share storageKey, so they read and write one draft slot.
        PresentPartyFragment partyFragmentOnline = new PresentPartyFragment();
        onlineFragment = partyFragmentOnline.newInstance("n", storageKey);//是否为开经方

        PresentPartyFragment partyFragment = new PresentPartyFragment();
        classicalFragment = partyFragment.newInstance("y", storageKey);
        // The list order fixes the page index: 0 is online and 1 is classical, matching the titles
        // list built above.
        fragments.add(onlineFragment);
        fragments.add(classicalFragment);

        //设置adapter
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
        // The tab labels come from getPageTitle, so they follow the titles list.
        tab.setupWithViewPager(viewPager);
        //设置打开的时候显示在几个个项
        viewPager.setOffscreenPageLimit(3);

        // The non-empty check comes first, but "".equals(null) is false, so a null flag also falls
        // to the else branch. Choosing the classical page this way also hides the clear button.
        if (!"".equals(cameraFlag) && cameraFlag != null) {
            currentTab = 1;
            viewPager.setCurrentItem(1);
            toolbarRightText.setVisibility(View.GONE);
            setToolBarTitle("开经方");
        } else {
            viewPager.setCurrentItem(0);
            setToolBarTitle("在线开方");
        }

        //有患者信息时
        if (patientInf != null) {
            try {
                currentTab = 0;
                viewPager.setCurrentItem(0);
                onlineFragment.setPatientInfo(patientInf);
                setToolBarTitle("在线开方");
                if ("inquiry".equals(patientInf.getChannelType())) {
                } else {
                }
                String bewrite = getIntent().getStringExtra("bewrite");
                String allergy = getIntent().getStringExtra("allergy");
                String url = getIntent().getStringExtra("url");
                String answer = getIntent().getStringExtra("answer");
                String height = getIntent().getStringExtra("height");
                String weight = getIntent().getStringExtra("weight");
                String pastSick = getIntent().getStringExtra("pastSick");
                // Defaults to 0 when the intent carries no inquiryId.
                Integer inquiryId = getIntent().getIntExtra("inquiryId", 0);

                onlineFragment.setPresentData(bewrite, allergy, url, inquiryId, yangmingList, epitopeList, lunarList, answer, height, weight, pastSick, null);
            } catch (Exception e) {
                // 忽略异常
            }
        }
        // This block runs last, so an existing prescription decides the starting page over both
        // earlier choices. An isClassics other than "y" or "n" leaves the page as set above.
        if (updatePrescription != null) {
            // In "change" mode the tab bar is hidden, so the user cannot switch between the two
            // pages.
            if (change != null && change.equals("change")) {
                tabContainer.setVisibility(View.GONE);
            }
            if (updatePrescription.getIsClassics().equals("y")) {//经方跳过来
                currentTab = 1;
                viewPager.setCurrentItem(1);
                setToolBarTitle("开经方");
            } else if (updatePrescription.getIsClassics().equals("n")) {//普通处方跳过来
                currentTab = 0;
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
            }
            // Both fragments receive the same prescription and the same change remark, whichever
            // page is shown.
            classicalFragment.setPrescription(updatePrescription);
            classicalFragment.setRemark(change);
            onlineFragment.setPrescription(updatePrescription);
            onlineFragment.setRemark(change);
        }

        // The listener is added after all the initial setCurrentItem calls, so those calls do not
        // trigger saving or transfer. This is why currentTab is set by hand above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //在线开方或者开经方切换时自动保存数据
                if (position == 0) {

                    setToolBarTitle("在线开方");
                    if (currentTab == 1) {
                        // The list is emptied before savePrescription(true) unless the page is
                        // already in multi-prescription mode.
                        if (!classicalFragment.isMultiPrescription) {
                            classicalFragment.prescriptionList2.clear();
                        }

                        classicalFragment.savePrescription(true);
                        classicalFragment.cacheDraft();

                        //读取暂存的数据，填充到另一页
                        String tempJson = (String) PreferenceHelper.getPreference(mContext, storageKey, "");
                        // An empty draft returns here, so currentTab keeps its old value until a
                        // later selection.
                        if (TextUtils.isEmpty(tempJson)) {return;}
                        if (classicalFragment.isModifyMode()) {
                            // Holding more than one entry marks the source page as
                            // multi-prescription, so its list is kept on the next switch.
                            if (classicalFragment.prescriptionList2.size() > 1) {
                                classicalFragment.isMultiPrescription = true;
                            }
                            // These two flags are set on the target page before it is filled from
                            // the parsed draft.
                            onlineFragment.dataLoaded = true;
                            onlineFragment.accountSelecting = true;
                            ClassicalOrderResponse.DataBean prescription = JsonUtils.fromJson(tempJson, ClassicalOrderResponse.DataBean.class);
                            onlineFragment.fillRecordDetails(prescription);
                        } else {
                            onlineFragment.saveDraft();
                        }
                    } else if (currentTab == 1) {
                        //读取暂存的数据，填充到另一页
                        String tempJson = (String) PreferenceHelper.getPreference(mContext, storageKey, "");
                        if (TextUtils.isEmpty(tempJson)) {return;}
                        if (classicalFragment.prescriptionList2.size() > 1) {
                            classicalFragment.isMultiPrescription = true;
                        }
                        onlineFragment.dataLoaded = true;
                        onlineFragment.accountSelecting = true;
                        ClassicalOrderResponse.DataBean prescription = JsonUtils.fromJson(tempJson, ClassicalOrderResponse.DataBean.class);
                        onlineFragment.fillRecordDetails(prescription);
                    }
                } else if (position == 1) {
                    // Mirror of the page-0 branch with the roles of the two fragments swapped.
                    if (currentTab == 0) {
                        if (!onlineFragment.isMultiPrescription) {
                            onlineFragment.prescriptionList2.clear();
                        }
                        onlineFragment.savePrescription(true);
                        onlineFragment.cacheDraft();

                        //读取暂存的数据，填充到另一页
                        String tempJson = (String) PreferenceHelper.getPreference(mContext, storageKey, "");
                        // Returning here also skips the title change to "开经方" and the update of
                        // currentTab.
                        if (TextUtils.isEmpty(tempJson)) {return;}
                        if (onlineFragment.isModifyMode()) {
                            if (onlineFragment.prescriptionList2.size() > 1) {
                                onlineFragment.isMultiPrescription = true;
                            }
                            classicalFragment.dataLoaded = true;
                            classicalFragment.accountSelecting = true;
                            ClassicalOrderResponse.DataBean prescription = JsonUtils.fromJson(tempJson, ClassicalOrderResponse.DataBean.class);
                            classicalFragment.fillRecordDetails(prescription);
                        } else {
                            classicalFragment.saveDraft();
                        }
                    } else if (currentTab == 1) {
                        //读取暂存的数据，填充到另一页
                        String tempJson = (String) PreferenceHelper.getPreference(mContext, storageKey, "");
                        if (TextUtils.isEmpty(tempJson)) {return;}
                        if (onlineFragment.prescriptionList2.size() > 1) {
                            onlineFragment.isMultiPrescription = true;
                        }
                        classicalFragment.dataLoaded = true;
                        classicalFragment.accountSelecting = true;
                        ClassicalOrderResponse.DataBean prescription = JsonUtils.fromJson(tempJson, ClassicalOrderResponse.DataBean.class);
                        classicalFragment.fillRecordDetails(prescription);
                    }
                    // The title is set only after the transfer, because each early return above
                    // leaves the title unchanged.
                    setToolBarTitle("开经方");
                }
                // Updated last so that every branch above compares against the page that was shown
                // before.
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The only view given this listener is the "清空" toolbar text, which resets the form on
     * whichever page currentTab marks.
     */
    @Override
    public void onClick(View v) {
        if (currentTab == 0) {
            if (onlineFragment != null)
                onlineFragment.resetForm();
        } else if (currentTab == 1) {
            if (classicalFragment != null)
                classicalFragment.resetForm();
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicResponse) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns false for every key, including back after handleBack has run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }

        return false;
    }

    /**
     * 处理返回按钮
     */
    private void handleBack() {
        // On page 0 in modify mode, the draft is cached and the screen closes. Otherwise the
        // screen closes only when the preference under uid plus onlineOpenAppointKey, without a
        // member number, is empty. If it holds a value, the activity stays open.
        if (currentTab == 0) {
            if (!onlineFragment.isMultiPrescription) {
                onlineFragment.prescriptionList2.clear();
            }
            onlineFragment.savePrescription(true);
            if (onlineFragment.isModifyMode()) {
                StoragePaths.firstLaunch = true;
                onlineFragment.cacheDraft();
                finish();
            } else {
                String memberNo = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointKey, "");
                if (TextUtils.isEmpty(memberNo)) {
                    onlineFragment.saveDraft();
                    finish();
                }
            }
        } else if (currentTab == 1) {
            // Page 1 always closes after saving, and its draft is cached only in modify mode.
            if (!classicalFragment.isMultiPrescription) {
                classicalFragment.prescriptionList2.clear();
            }
            classicalFragment.savePrescription(true);
            if (classicalFragment.isModifyMode()) {
                StoragePaths.firstLaunch = true;
                classicalFragment.cacheDraft();
            }
            finish();
        } else {
            finish();// 关闭当前Activity
        }
    }

    /**
     * Runs the same save-and-cache steps as a page switch for the current page, without
     * transferring data or closing the screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前页面的状态
        if (currentTab == 0) {
            // 在线开方页面
            if (onlineFragment != null) {
                if (!onlineFragment.isMultiPrescription) {
                    onlineFragment.prescriptionList2.clear();
                }
                onlineFragment.savePrescription(true);
                onlineFragment.cacheDraft();
            }
        } else if (currentTab == 1) {
            // 开经方页面
            if (classicalFragment != null) {
                if (!classicalFragment.isMultiPrescription) {
                    classicalFragment.prescriptionList2.clear();
                }
                classicalFragment.savePrescription(true);
                classicalFragment.cacheDraft();
            }
        }
    }

    /**
     * 根据传值选择显示
     * 在线开方或者开经方
     */
    public void selectTabByClassics(String isClassics) {
        // Does nothing until initView has built the pager and fragment list.
        if (viewPager == null || fragments == null || fragments.size() <= 0) {
            return;
        }

        // isClassics must be non-null. "n" and any unrecognised value both select page 0. If the
        // selected page changes, the page-change listener runs its save and transfer logic and
        // updates currentTab. Selecting the page already shown fires no listener.
        if (isClassics.equals("n")) {
            viewPager.setCurrentItem(0);
            setToolBarTitle("在线开方");
        } else if (isClassics.equals("y")) {
            viewPager.setCurrentItem(1);
            setToolBarTitle("开经方");
        } else {
            viewPager.setCurrentItem(0);
            setToolBarTitle("在线开方");
        }
    }

    @Override
    protected void titleBackHandle() {
        // Shares the back-key path, and the keyboard is hidden after handleBack may already have
        // called finish.
        handleBack();

        KeyboardUtils.hideCurrentKeyboard(this);
    }
}
