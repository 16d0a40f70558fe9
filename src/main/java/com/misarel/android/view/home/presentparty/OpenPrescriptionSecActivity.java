/*
 * Two PresentPartyFragment pages share one non-swipeable pager and one preference cache key, built
 * from the stored uid and the isShowLocal extra. initView reads the launch intent, resets any
 * incoming prescription, builds the fragments, picks the starting tab and attaches a page
 * listener. That listener saves the page being left, caches its draft under cacheKey and restores
 * that cached draft into the other page, copying isModified and allowSubmit across. currentTab
 * records the visible page and decides which fragment back handling, the clear button, state
 * saving and onStart act on. A sticky ClassicalOrderHolder event, handled on the main thread,
 * loads a prescription into the matching page.
 */
package com.misarel.android.view.home.presentparty;

import android.Manifest;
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
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.ClassicalOrderHolder;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragments reach the activity through ActionCallback: onConfirm for the photo flow and
 * canProceed for the microphone check.
 */
public class OpenPrescriptionSecActivity extends BaseUploadFileActivity implements View.OnClickListener, PresentPartyFragment.ActionCallback {
    private ArrayList<Fragment> fragments;
    private NoScrollViewPager viewPager;
    private TextView clearButton;
    /**
     * Static, so it outlives this instance; every back press resets it to false.
     */
    public static boolean reopenFlag = false;
    private PresentPartyFragment onlineFragment;
    private PresentPartyFragment classicFragment;
    public List<String> yangmingList;
    public List<String> lunarList;
    public List<String> epitopeList;
    public static String currentTitle = "";
    private UserInquiryDetailsRes.DataBean inquiryDetails;
    String changeFlag;
    String bewrite;
    String allergy;
    String answer;
    String height;
    String weight;
    String pastSick;
    String url;
    /**
     * Stays 0 when no patientInf extra is passed, and getIntExtra also falls back to 0 when the
     * key is absent.
     */
    Integer inquiryId = 0;
    public static String updateExtra;
    /**
     * One-shot flag: onStart acts on it once and clears it.
     */
    public static boolean pendingReload = false;
    public static String isShowLocal = "";
    /**
     * Every back press sets it back to true; nothing in this class sets it to false.
     */
    public static boolean shouldReload = true;

    public void setEditable(boolean editable) {

    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {

    }

    //权限
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Created lazily by whichever permission method runs first, and shared by both of them
     * afterwards.
     */
    public PermissionHelper permissionHelper;
    private String cameraFlag = "";
    FrameLayout tabContainer;
    private int currentTab = 0; // 当前tab标识,0-在线开方，1-经方
    /**
     * Preference key for the draft cache; an empty string stored under it means "no draft" in
     * every check in this class.
     */
    public String cacheKey = "";

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_open_prescription_sec, R.string.title_online_prescribing);
    }

    /**
     * There are three exit paths, tried in order. A non-null bewrite (set only when patient info
     * was passed) saves the visible page, and in modify mode it caches the draft and sets
     * StoragePaths.loginRequired. A "change" launch carrying data wipes the cached draft. Anything
     * else saves and caches, and any exception there still finishes.
     */
    private void handleBackPress() {
        reopenFlag = false;
        shouldReload = true;
        if (bewrite != null) {
            if (currentTab == 0) { // 在线开方
                // In single-prescription mode the old list contents are dropped before the save.
                if (!onlineFragment.isMultiPrescription) {
                    onlineFragment.prescriptionList2.clear();
                }
                onlineFragment.classicalOrder2.setChannelType("saoyisao");
                onlineFragment.savePrescription(true);
                if (onlineFragment.isModifyMode()) {
                    StoragePaths.loginRequired = true;
                    onlineFragment.cacheDraft();
                }
            } else if (currentTab == 1) { // 经方
                if (!classicFragment.isMultiPrescription) {
                    classicFragment.prescriptionList2.clear();
                }
                classicFragment.classicalOrder2.setChannelType("saoyisao");
                classicFragment.savePrescription(true);
                if (classicFragment.isModifyMode()) {
                    classicFragment.cacheDraft();
                    StoragePaths.loginRequired = true;
                }
            }
            finish();
            return;
        }
        // Only reached when bewrite is null; storing "" empties the cache, so later isEmpty checks
        // on cacheKey see no draft.
        if ("change".equals(changeFlag) && getIntent().getSerializableExtra("data") != null) {
            PreferenceHelper.put(mContext, cacheKey, "");
            finish();
            return;
        }
        try {
            if (currentTab == 0) { // 在线开方
                if (!onlineFragment.isMultiPrescription) {
                    onlineFragment.prescriptionList2.clear();
                }
                onlineFragment.classicalOrder2.setChannelType("saoyisao");
                onlineFragment.savePrescription(true);
                if (onlineFragment.isModifyMode()) {
                    onlineFragment.cacheDraft();
                } else {
                    // A new draft is written only when nothing is cached yet, so an existing
                    // cached draft is left as it is.
                    if (TextUtils.isEmpty((String) PreferenceHelper.get(mContext, cacheKey, "")))
                        onlineFragment.saveDraft();
                }
                finish();
            } else if (currentTab == 1) { // 经方
                if (!classicFragment.isMultiPrescription) {
                    classicFragment.prescriptionList2.clear();
                }
                classicFragment.classicalOrder2.setChannelType("saoyisao");
                classicFragment.savePrescription(true);
                if (classicFragment.isModifyMode()) {
                    classicFragment.cacheDraft();
                }
                finish();
            } else { // 其它
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }


    /**
     * Returns true only if the microphone is already granted; otherwise it starts the request and
     * returns false. Both callbacks are empty, so the caller must call again after the user
     * answers.
     */
    public boolean checkRecordAudioPermission() {
        // The two StoragePaths strings are set only when the helper is first built here. If
        // getCameraPermissions built it first, they keep the camera wording.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用麦克风功能能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
            permissionHelper = new PermissionHelper(mContext);
        }
        if (permissionHelper.lacksPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            permissionHelper.requestPermission("获取麦克风权限", new PermissionHelper.PermissionCallback() {
                @Override
                public void doAfterGrand(String... permission) {
                }

                @Override
                public void doAfterDenied(String... permission) {
                }
            }, Manifest.permission.RECORD_AUDIO);
            return false;
        }
        return true;
    }

    /**
     * "y" selects page 1 and any other tag selects page 0. Before initView builds the fragments
     * this does nothing. currentTab is not set here; the page listener updates it when the page
     * actually changes.
     */
    public void selectTab(String tag) {
        if (viewPager != null && fragments != null && fragments.size() > 0) {
            if (tag.equals("n")) {
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
            } else if (tag.equals("y")) {
                viewPager.setCurrentItem(1);
                setToolBarTitle("开经方");
            } else {
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
            }
        }
    }

    public void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * Called by a fragment; the photo picker opens only after the camera and storage permissions
     * are granted.
     */
    @Override
    public void onConfirm() {

        getCameraPermissions();

    }

    /**
     * Lets a fragment block a microphone action until RECORD_AUDIO is held.
     */
    @Override
    public boolean canProceed() {
        return checkRecordAudioPermission();
    }

    //获取相机权限
    public void getCameraPermissions() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                // The picker always opens on the online page, whichever page is visible.
                onlineFragment.openPhotoPicker();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }


    /**
     * The order matters: cacheKey must be computed before the fragments, because newInstance takes
     * it, and currentTab is set directly while the listener is not yet attached.
     */
    @Override
    protected void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        cameraFlag = getIntent().getStringExtra("camera");
        try {
            // getStringExtra returns null when the extra is missing, so isShowLocal can still be
            // null and then falls through to the last branch.
            isShowLocal = getIntent().getStringExtra("isShowLocal");

        } catch (Exception e) {

            isShowLocal = "";
        }
        updateExtra = getIntent().getStringExtra("update");
        clearButton = (TextView) findViewById(R.id.tv_toolbar_right);
        clearButton.setText("清空");
        clearButton.setOnClickListener(this);
        PatientInfEntity modelPatientInfDetail = (PatientInfEntity) getIntent().getSerializableExtra("patientInf");
        // 草稿缓存键随入口不同而不同
        if ("wecar".equals(isShowLocal)) {
            cacheKey = PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.spWecarKey;
        } else if ("old".equals(isShowLocal)) {
            // Needs the patientInf extra; appending the member number gives each patient a
            // separate draft.
            cacheKey = PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.spOldKey + modelPatientInfDetail.getMemberNo();
        } else if ("Show".equals(isShowLocal)) {
            // "Show" and any other value give the same key as each other: uid plus spOldKey with
            // no member number.
            cacheKey = PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.spOldKey;
        } else {
            cacheKey = PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.spOldKey;
        }
        tabContainer = (FrameLayout) findViewById(R.id.fl_tab);
        changeFlag = getIntent().getStringExtra("change");
        yangmingList = (List<String>) getIntent().getSerializableExtra("YangmingList");
        lunarList = (List<String>) getIntent().getSerializableExtra("lunarList");
        epitopeList = (List<String>) getIntent().getSerializableExtra("epitopeList");
        ClassicalOrderResponse.DataBean prescriptionResponse = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
        // A passed-in prescription is forced to type "n" and loses its partner and voucher fields
        // before either fragment sees it.
        if (prescriptionResponse != null) {
            prescriptionResponse.setIsClassics("n");
            prescriptionResponse.setPartnerNo("");
            prescriptionResponse.setPartnerName(null);
            prescriptionResponse.setVoucher(null);
            prescriptionResponse.setVoucherId(0);
            prescriptionResponse.setVoucheType(null);
            if (prescriptionResponse.getPrescriptions() != null && prescriptionResponse.getPrescriptions().size() == 1 && "k".equals(prescriptionResponse.getIsClassics())) {
                prescriptionResponse.setTreatmentPercent(MainActivity.doctorInfo.getDefaultPrescriptionPercent());
                prescriptionResponse.getPrescriptions().get(0).setHandleType(MedicinalType.liquid);
                prescriptionResponse.getPrescriptions().get(0).setHandleShopNo("");
                prescriptionResponse.getPrescriptions().get(0).setHandleAreaNo("");
            }
        }
        getIntent().getStringExtra("tag");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_message_fg);
        viewPager.setNoScroll(true);

        final List<String> tabTitles = new ArrayList<>();
        tabTitles.add("在线开方");
        tabTitles.add("开经方");
        fragments = new ArrayList<>();

        if (prescriptionResponse != null) {
            if ("a".equals(prescriptionResponse.getIsClassics())) {
                onlineFragment = new PresentPartyFragment().newInstance(prescriptionResponse.getIsClassics(), cacheKey);
                classicFragment = new PresentPartyFragment().newInstance(prescriptionResponse.getIsClassics(), cacheKey);
            } else {
                onlineFragment = new PresentPartyFragment().newInstance("n", cacheKey);
                classicFragment = new PresentPartyFragment().newInstance("y", cacheKey);
            }
        } else {
            onlineFragment = new PresentPartyFragment().newInstance("n", cacheKey);
            classicFragment = new PresentPartyFragment().newInstance("y", cacheKey);
        }


        fragments.add(onlineFragment);
        fragments.add(classicFragment);
        // Positions 0 and 1 map to fragments and tabTitles in the same order, so the online page
        // is always index 0.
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
        // With only two pages, a limit of 3 keeps both fragments instantiated, so the listener and
        // back handling can call either one.
        viewPager.setOffscreenPageLimit(3);


        // With no "data" extra, the camera extra picks the start page: null or "" opens page 0,
        // and any other value opens page 1. In that case currentTab is set by hand, because the
        // listener that would update it is added later.
        if (getIntent().getSerializableExtra("data") == null) {
            if ("".equals(cameraFlag) || cameraFlag == null) {
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
            } else {
                currentTab = 1;
                viewPager.setCurrentItem(1);
                setToolBarTitle("开经方");
            }

        } else {
            // A "data" launch hides the clear button and uses its own title; a "change" launch
            // also hides the tab strip.
            clearButton.setVisibility(View.GONE);
            setToolBarTitle("针灸辅诊");
            if (changeFlag != null && changeFlag.equals("change")) {
                tabContainer.setVisibility(View.GONE);
            }
        }

        if (getIntent().getSerializableExtra("data") != null) {
            // Both pages receive the same data object.
            classicFragment.setPrescriptionResponse(getIntent().getSerializableExtra("data"));
            onlineFragment.setPrescriptionResponse(getIntent().getSerializableExtra("data"));
        }
        // && binds tighter than ||, so the button hides in two cases: when the current doctor
        // number matches the teacher number, or when the status is "waitConfirm" and a teacher
        // name is present. Each side checks prescriptionResponse for null on its own.
        if (prescriptionResponse != null && MainActivity.doctorInfo.getDoctorNo().equals(prescriptionResponse.getTeacherNo()) || prescriptionResponse != null && "waitConfirm".equals(prescriptionResponse.getHandleStatus()) && !TextUtils.isEmpty(prescriptionResponse.getTeacherName())) {
            clearButton.setVisibility(View.GONE);
        }


        // Fills the fields that handleBackPress tests; because bewrite becomes non-null here, back
        // handling takes its first path. Exceptions are swallowed, so the fields may be only
        // partly filled.
        if (modelPatientInfDetail != null ) {
            try {
                bewrite = getIntent().getStringExtra("bewrite");
                allergy = getIntent().getStringExtra("allergy");
                answer = getIntent().getStringExtra("answer");
                height = getIntent().getStringExtra("height");
                weight = getIntent().getStringExtra("weight");
                pastSick = getIntent().getStringExtra("pastSick");
                url = getIntent().getStringExtra("url");
                inquiryId = getIntent().getIntExtra("inquiryId", 0);
                inquiryDetails = (UserInquiryDetailsRes.DataBean) getIntent().getSerializableExtra("msg");
                viewPager.setCurrentItem(0);
                onlineFragment.fillRecordDetails(modelPatientInfDetail);
                // A "data" launch has already set its own title, which is kept here.
                if(getIntent().getSerializableExtra("data") == null){
                    setToolBarTitle("在线开方");
                }
                onlineFragment.setInquiryDetails(bewrite, allergy, url, inquiryId, yangmingList, epitopeList, lunarList, answer, height, weight, pastSick, inquiryDetails);
            } catch (Exception e) {
            }
        }

        // An incoming prescription decides the page from isClassics and goes to both fragments,
        // with changeFlag passed as their remark.
        if (prescriptionResponse != null) {
            if (changeFlag != null && changeFlag.equals("change")) {
                tabContainer.setVisibility(View.GONE);
            }

            if (prescriptionResponse.getIsClassics().equals("y")) {
                currentTab = 1;
                viewPager.setCurrentItem(1);
                setToolBarTitle("开经方");

            } else if (prescriptionResponse.getIsClassics().equals("n")) {
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
            }
            classicFragment.setPrescription(prescriptionResponse);
            classicFragment.setRemark(changeFlag);


            onlineFragment.setPrescription(prescriptionResponse);
            onlineFragment.setRemark(changeFlag);

        }

        // 切换标签时把当前标签的草稿同步到目标标签
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // currentTab still holds the tab being left until the last line, so each branch reads
            // as "coming from" that tab. Early returns skip that line, so where the tab changes
            // they set currentTab themselves.
            @Override
            public void onPageSelected(int position) {
                // Popups on both pages are closed before any page change is handled.
                classicFragment.dismissPopups();
                onlineFragment.dismissPopups();
                if (position == 0) {
                    currentTitle = "在线开方";
                    setToolBarTitle("在线开方");
                    // Leaving page 1: the classic page is saved and cached, then the cache is read
                    // back. An empty cache means there is nothing to carry over, so only
                    // currentTab is updated.
                    if (currentTab == 1) {
                        if (!classicFragment.isMultiPrescription) {
                            classicFragment.prescriptionList2.clear();
                        }
                        classicFragment.savePrescription(true);
                        classicFragment.cacheDraft();
                        String cachedDraft = (String) PreferenceHelper.get(mContext, cacheKey, "");
                        if (TextUtils.isEmpty(cachedDraft)) {
                            currentTab = position;
                            return;
                        }
                        // In modify mode the cached JSON is restored into the online page, with
                        // dataLoaded and accountSelecting set first. Otherwise the online page
                        // writes its own draft. More than one entry in the source list switches it
                        // to multi-prescription mode.
                        if (classicFragment.isModifyMode()) {
                            if (classicFragment.prescriptionList2.size() > 1) {
                                classicFragment.isMultiPrescription = true;
                            }
                            onlineFragment.dataLoaded = true;
                            onlineFragment.accountSelecting = true;
                            ClassicalOrderResponse.DataBean cachedData = JsonUtils.fromJson(cachedDraft, ClassicalOrderResponse.DataBean.class);
                            onlineFragment.restoreDraft(cachedData);
                        } else {
                            onlineFragment.saveDraft();
                        }
                        onlineFragment.isModified = classicFragment.isModified;
                        onlineFragment.allowSubmit = classicFragment.allowSubmit;
                    } else if (currentTab == 1) {
                        String cachedDraft = (String) PreferenceHelper.get(mContext, cacheKey, "");
                        if (TextUtils.isEmpty(cachedDraft)) return;
                        if (classicFragment.prescriptionList2.size() > 1) {
                            classicFragment.isMultiPrescription = true;
                        }
                        onlineFragment.dataLoaded = true;
                        onlineFragment.accountSelecting = true;
                        ClassicalOrderResponse.DataBean cachedData = JsonUtils.fromJson(cachedDraft, ClassicalOrderResponse.DataBean.class);
                        onlineFragment.restoreDraft(cachedData);
                        onlineFragment.isModified = classicFragment.isModified;
                        onlineFragment.allowSubmit = classicFragment.allowSubmit;
                    }
                } else if (position == 1) {
                    // Mirrors the branch above, with the roles swapped: the online page is saved
                    // and its cached draft is restored into the classic page.
                    if (currentTab == 0) {
                        if (!onlineFragment.isMultiPrescription) {
                            onlineFragment.prescriptionList2.clear();
                        }
                        onlineFragment.savePrescription(true);
                        onlineFragment.cacheDraft();
                        String cachedDraft = (String) PreferenceHelper.get(mContext, cacheKey, "");
                        // The title is set here because the return skips the title update at the
                        // end of this branch. For position 0 the title was already set at the top.
                        if (TextUtils.isEmpty(cachedDraft)) {
                            currentTitle = "开经方";
                            setToolBarTitle("开经方");
                            currentTab = position;
                            return;
                        }
                        if (onlineFragment.isModifyMode()) {
                            if (onlineFragment.prescriptionList2.size() > 1) {
                                onlineFragment.isMultiPrescription = true;
                            }
                            classicFragment.dataLoaded = true;
                            classicFragment.accountSelecting = true;
                            ClassicalOrderResponse.DataBean cachedData = JsonUtils.fromJson(cachedDraft, ClassicalOrderResponse.DataBean.class);
                            classicFragment.restoreDraft(cachedData);
                        } else {
                            classicFragment.saveDraft();
                        }
                        classicFragment.isModified = onlineFragment.isModified;
                        classicFragment.allowSubmit = onlineFragment.allowSubmit;
                    } else if (currentTab == 1) {
                        String cachedDraft = (String) PreferenceHelper.get(mContext, cacheKey, "");
                        if (TextUtils.isEmpty(cachedDraft)) return;
                        if (onlineFragment.prescriptionList2.size() > 1) {
                            onlineFragment.isMultiPrescription = true;
                        }
                        classicFragment.dataLoaded = true;
                        classicFragment.accountSelecting = true;
                        ClassicalOrderResponse.DataBean cachedData = JsonUtils.fromJson(cachedDraft, ClassicalOrderResponse.DataBean.class);
                        classicFragment.restoreDraft(cachedData);
                        classicFragment.isModified = onlineFragment.isModified;
                        classicFragment.allowSubmit = onlineFragment.allowSubmit;
                    }
                    currentTitle = "开经方";
                    setToolBarTitle("开经方");
                }

                // Reached only when no early return fired.
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Only the clear button is registered, and it resets the form of the visible page.
     */
    @Override
    public void onClick(View v) {
        if (currentTab == 0) {
            if (onlineFragment != null) onlineFragment.resetForm();
        } else if (currentTab == 1) {
            if (classicFragment != null) classicFragment.resetForm();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event is removed after handling, so a later registration does not receive the same
     * sticky copy again. Values of isClassics other than "y" and "n" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClassicalOrderHolder holder) {
        if (holder != null && holder.getData() != null && holder.getData() != null) {
            if (holder.getData().getIsClassics().equals("y")) {
                // currentTab is set before the page change. The listener therefore runs its "from
                // page 1" path, restoring from the cache instead of saving the online page.
                currentTab = 1;
                viewPager.setCurrentItem(1);
                setToolBarTitle("开经方");
                classicFragment.setPrescription(holder.getData());
                classicFragment.refreshPrescription();
            } else if (holder.getData().getIsClassics().equals("n")) {
                viewPager.setCurrentItem(0);
                setToolBarTitle("在线开方");
                onlineFragment.setPrescription(holder.getData());
                onlineFragment.refreshPrescription();
            }
        }
        EventBus.getDefault().removeStickyEvent(holder);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always returns false, and handleBackPress finishes the activity itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    /**
     * Unlike the hardware back key, the toolbar back also hides the keyboard and clears
     * updateExtra.
     */
    @Override
    protected void titleBackHandle() {
        handleBackPress();
        KeyboardUtils.hideKeyboard(this);
        updateExtra = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the system result to the helper that issued the request.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Caches the draft of the visible page when the system saves state. Errors are only printed,
     * so saving the state is not interrupted.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (currentTab == 0) { // 在线开方
                if (onlineFragment != null) {
                    if (!onlineFragment.isMultiPrescription) {
                        onlineFragment.prescriptionList2.clear();
                    }
                    onlineFragment.savePrescription(false);
                    onlineFragment.cacheDraft();
                }
            } else if (currentTab == 1) { // 经方
                if (classicFragment != null) {
                    if (!classicFragment.isMultiPrescription) {
                        classicFragment.prescriptionList2.clear();
                    }
                    classicFragment.savePrescription(true);
                    classicFragment.cacheDraft();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the loading dialog on whichever page is visible.
        if (pendingReload) {
            if (currentTab == 0) {
                onlineFragment.loadingDialogWhenStart();
            } else if (currentTab == 1) {
                classicFragment.loadingDialogWhenStart();
            }
            pendingReload = false;
        }
    }
}
