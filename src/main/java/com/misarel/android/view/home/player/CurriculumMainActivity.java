/*
 * Runs the main page of a large course: a cover, a pay bar and three tabs (intro, catalog,
 * reviews) built from the static courseData. The pay button opens CoursePaymentActivity with the
 * course's fees. After a successful curriculum purchase, that activity posts a SelectionFlag; this
 * page receives it over EventBus, hides the pay bar and reloads the course, then pushes the new
 * data into the intro and catalog fragments. The share button asks the server for share content,
 * then copies a link or sends a webpage to WeChat. Choosing a period in the catalog first requests
 * storage permission and only then plays it.
 */
package com.misarel.android.view.home.player;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.CollegeShare;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.event.SelectionFlag;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.download.CollegeDownLoadActivity;
import com.misarel.android.view.home.player.dialog.ShareDialog;
import com.misarel.android.view.home.player.fragment.BriefIntroductionFragment;
import com.misarel.android.view.home.player.fragment.CatalogFragment;
import com.misarel.android.view.home.player.fragment.CommentFragment2;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大课课程主页
 */

public class CurriculumMainActivity extends BaseActivity implements View.OnClickListener, CatalogFragment.FragmentInteraction {
    private ViewPager viewPager;
    private PermissionHelper permissionRequester;
    /**
     * Requested together when a catalog period is selected; playback starts only after they are
     * granted.
     */
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 外部存储写
            Manifest.permission.READ_EXTERNAL_STORAGE   // 外部存储读
    };
    private TextView jumpPayText;
    private String courseNo;
    private LinearLayout payLayout;
    private ImageView coverImage;
    /**
     * Formatted fee strings handed to the payment screen; they stay null when the course is
     * already bought, because they are set only in the not-bought branch of initView.
     */
    private String feeText;
    private String interiorFeeText;
    /**
     * initView reads this static field before any request is sent, so the caller must fill it
     * first. If it is null, the exception is logged and no tabs or share button are set up.
     * doGetDataSuccess replaces it after each reload.
     */
    public static GetByCourseNo.DataBean courseData;
    /**
     * Kept in a fixed order of intro, catalog, reviews; doGetDataSuccess casts positions 0 and 1
     * by that order.
     */
    private List<Fragment> fragments;
    BriefIntroductionFragment introFragment;
    CatalogFragment catalogFragment;
    CommentFragment2 commentFragment;
    private ImageView downloadButton;

    /**
     * 分享给好友、朋友圈
     */
    private byte[] thumbnailData;//分享信息的首图
    private IWXAPI wxApi;

    /**
     * 分享
     */
    private void shareWebpage(String url) {
        // A new API handle is created for each share. shareType, set by the share dialog before
        // the request, sends to the Moments timeline for "朋友圈" and to a chat for anything else.
        wxApi = WXAPIFactory.createWXAPI(this, "your_wechat_app_id");
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = courseData.getCourseName();
        msg.description = "这里是简介";
        msg.thumbData = thumbnailData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        if ("朋友圈".equals(shareType)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * Joins the type and the current time in milliseconds, e.g. "webpage" followed by the
     * millisecond count; a null type gives the bare count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private String shareType;

    /**
     * 尝试获取storage权限
     */
    private void requestStoragePermission() {
        // The helper is built on first use only, and the two StoragePaths strings are set just
        // before it is constructed.
        if (permissionRequester == null) {
            StoragePaths.cachedAccount = "使用文件权限的目的：";
            StoragePaths.cachedName = "为了能下载电子医书等学习资料、获取病症图片、医生头像等";
            permissionRequester = new PermissionHelper(this);
        }
        // On grant, the catalog fragment plays the period the user picked; on denial nothing
        // happens, so that selection is dropped.
        permissionRequester.requestPermission("获取读写权限便于访问本地文件", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                catalogFragment.playSelected();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }

        }, storagePermissions);
    }

    @Override
    public void onPeriodSelected() {
        requestStoragePermission();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // A CollegeShare reply answers the share dialog. For "链接", its text content is copied to
        // the clipboard and also saved under "clipboard_local"; for the other share types, its url
        // is sent to WeChat.
        if (response instanceof CollegeShare) {
            if ("链接".equals(shareType)) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", ((CollegeShare) response).getData().getContent()));
                PreferenceHelper.putPreference(mContext, "clipboard_local", ((CollegeShare) response).getData().getContent());
                ToastUtils2.showToast("复制成功，快去粘贴吧");
            } else {
                shareWebpage(((CollegeShare) response).getData().getUrl());
            }
        } else {

            // Any other reply is taken as the GetByCourseNo reload started in onEvent; the static
            // courseData is replaced first, then the fragments at positions 0 and 1 are told to
            // refresh.
            courseData = ((GetByCourseNo) response).getData();
            BriefIntroductionFragment briefIntroductionFragment = (BriefIntroductionFragment) fragments.get(0);
            briefIntroductionFragment.showCourseInfo();
            CatalogFragment catalogFragment = (CatalogFragment) fragments.get(1);
            catalogFragment.reloadPeriods();
        }
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewPager = (ViewPager) findViewById(R.id.vp_prescription_fg);
        TabLayout tablayout = findViewById(R.id.tablayout);
        jumpPayText = (TextView) findViewById(R.id.jump_pay);
        payLayout = (LinearLayout) findViewById(R.id.is_show_pay);
        coverImage = (ImageView) findViewById(R.id.curriculum_image);
        downloadButton = findViewById(R.id.course_download);
        downloadButton.setOnClickListener(this);
        final List<String> titles = new ArrayList<>();
        titles.add("简介");
        titles.add("目录");
        titles.add("评价");
        fragments = new ArrayList<>();
        courseNo = getIntent().getStringExtra("courseNo");
        jumpPayText.setOnClickListener(this);
        try {
            setToolBarTitle(courseData.getCourseName());
            MedicineUtils.loadImage(coverImage, courseData.getScreenUrl());
            // isPurchase "common" marks a bought course, so the pay bar is hidden. Otherwise the
            // button shows the interior fee when interiorRole is "common" and the normal fee for
            // everyone else. A price of 0 also hides the bar; for example, an interior member of a
            // course whose interiorFee is 0 never sees it.
            if (courseData.getIsPurchase() != null && courseData.getIsPurchase().equals("common")) {
                // 已购买
                payLayout.setVisibility(View.GONE);
            } else {
                // 未购买
                payLayout.setVisibility(View.VISIBLE);
                // Both fee strings are formatted whichever one the button shows, because the
                // payment screen receives both and picks one by its interior extra.
                interiorFeeText = MedicineUtils.formatCentsToYuan(courseData.getInteriorFee());
                feeText = MedicineUtils.formatCentsToYuan(courseData.getFee());
                if (courseData.getInteriorRole() != null && courseData.getInteriorRole().equals("common")) {
                    if (courseData.getInteriorFee() == 0) {
                        payLayout.setVisibility(View.GONE);
                    }
                    jumpPayText.setText("¥" + MedicineUtils.formatCentsToYuan(courseData.getInteriorFee()) + "立即报名");
                } else {
                    if (courseData.getFee() == 0) {
                        payLayout.setVisibility(View.GONE);
                    }

                    jumpPayText.setText("¥" + MedicineUtils.formatCentsToYuan(courseData.getFee()) + "立即报名");
                }

            }
            introFragment = new BriefIntroductionFragment();
            catalogFragment = CatalogFragment.newInstance(courseNo);
            commentFragment = CommentFragment2.newInstance(courseNo);
            // After the activity is recreated, the FragmentManager already holds the pager's
            // fragments under their tags. Those restored fragments replace the freshly built ones,
            // so the list matches what the pager shows.
            if (findPagerFragment(0) instanceof BriefIntroductionFragment) introFragment = (BriefIntroductionFragment) findPagerFragment(0);
            if (findPagerFragment(1) instanceof CatalogFragment) catalogFragment = (CatalogFragment) findPagerFragment(1);
            if (findPagerFragment(2) instanceof CommentFragment2) commentFragment = (CommentFragment2) findPagerFragment(2);
            fragments.add(introFragment);
            fragments.add(catalogFragment);
            fragments.add(commentFragment);

            FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }


                @Override
                public int getCount() {
                    return fragments.size();
                }


                public Fragment getItem(int position) {
                    return fragments.get(position);
                }
            };
            viewPager.setAdapter(fragmentPagerAdapter);
            tablayout.setupWithViewPager(viewPager);
            // A limit of 3 covers every tab, so switching tabs never destroys any of the three
            // fragments.
            viewPager.setOffscreenPageLimit(3);
            // The share button is wired only when the course data loaded without error above.
            findViewById(R.id.course_sharing).setOnClickListener(this);
        } catch (Exception e) {
            Log.e("CurriculumMainActivity", "initView failed", e);
            ToastUtils2.showToast("课程信息加载失败");
        }


    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_curriculum_main, R.string.title_mass_college);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_pay:
                try {

                    // These extras are the ones CoursePaymentActivity reads; "interior" carries
                    // interiorRole, which it compares with "common" to decide which fee to show.
                    Intent jumpIntent = new Intent(mContext, CoursePaymentActivity.class);
                    jumpIntent.putExtra("type", "curriculum");
                    jumpIntent.putExtra("fee", feeText);
                    jumpIntent.putExtra("interiorFee", interiorFeeText);
                    jumpIntent.putExtra("courseNo", courseNo);
                    jumpIntent.putExtra("interior", courseData.getInteriorRole());
                    jumpIntent.putExtra("title", courseData.getCourseName());
                    startActivity(jumpIntent);
                } catch (Exception e) {
                    Log.e("CurriculumMainActivity", "open payment failed", e);
                    ToastUtils2.showToast("课程信息加载失败");
                }
                break;
            case R.id.course_sharing:
                // The dialog reports 1 for a friend chat, 2 for Moments and 3 for a copied link.
                // The first two ask for WeChat share content and the third for plain text. Any
                // other value keeps the previous shareType and sends no type. The reply is handled
                // in doGetDataSuccess.
                Dialog dialog = new ShareDialog(mContext, this, "", new ShareDialog.OnShareTypeListener() {
                    @Override
                    public void onShareType(int type) {

                        HttpParams params = new HttpParams();
                        params.put("no", courseNo);
                        switch (type) {
                            case 1:
                                shareType = "好友";
                                params.put("type", "wechat");

                                break;
                            case 2:
                                shareType = "朋友圈";
                                params.put("type", "wechat");
                                break;
                            case 3:
                                shareType = "链接";
                                params.put("type", "text");
                                break;
                        }
                        getDataFromServer("https://app.service.example:8443/api/college/period/share", params,
                                CollegeShare.class, false, null);
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            case R.id.course_download:
                // Opens the download screen with the course number, name, cover and institute
                // taken from courseData.
                Intent jumpIntent = new Intent(mContext, CollegeDownLoadActivity.class);
                jumpIntent.putExtra("courseNo",courseNo);
                jumpIntent.putExtra("courseName",courseData.getCourseName());
                jumpIntent.putExtra("courseScreenUrl",courseData.getScreenUrl());
                jumpIntent.putExtra("instituteName",courseData.getInstituteName());
                startActivity(jumpIntent);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectionFlag flag) {
        // Only a true flag, posted by CoursePaymentActivity after a large course is bought, hides
        // the pay bar and reloads the course; the reply lands in doGetDataSuccess.
        if (flag.getSelected()) {
            payLayout.setVisibility(View.GONE);
            HttpParams params = new HttpParams();
            params.put("courseNo", courseNo);
            getDataFromServer("https://app.service.example:8443/api/college/period/getByCourseNo", params,
                    GetByCourseNo.class, false, null);
        }
        EventBus.getDefault().removeStickyEvent(this);
    }

    private Fragment findPagerFragment(int position) {
        // Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus the pager id
        // and position; it returns null when no fragment was added under that tag.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
