/*
 * Shows one prescription's details, fetched by the "id" intent extra, across a header and three
 * tabbed fragments, and lets the user toggle it as a favorite. initView binds the views and the
 * favorite click, then initData builds the tabs and sends the detail request. doGetDataSuccess
 * tells the two server answers apart by type: a PrescDetailResponse fills the header and fragments
 * and sets isLikeType from the favorite flag. Any other BaseResponse is taken as the answer to
 * toggleCollection and flips isLikeType. isLikeType is the state the toggle request and the icon
 * share.
 */
package com.misarel.android.view.home.player;

import androidx.fragment.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PrescDetailResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.fragment.OtherFragment2;
import com.misarel.android.view.home.player.fragment.OverviewFragment;
import com.misarel.android.view.home.player.fragment.OverviewFragment4;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：方剂详情
 */
public class PrescDetailActivity extends BaseActivity {

    private TabLayout tabLayout;
    private TextView titleText, contentText, hintText, toolbarTitle;
    private ImageView collectImage;
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();
    /**
     * These default instances are kept only if the fragment manager has no restored fragments for
     * these pages; see initData.
     */
    private OverviewFragment4 overviewFragment = OverviewFragment4.newInstance();
    private OverviewFragment indicationFragment = OverviewFragment.newInstance();
    private OtherFragment2 otherFragment = OtherFragment2.newInstance();
    /**
     * Mirrors the favorite icon: set from the detail response and flipped when a toggle succeeds.
     */
    private boolean isLikeType = false;
    private PrescDetailResponse prescDetailResponse;

    private void initData() {
        tabTitles.add("概述");
        tabTitles.add("功能主治");
        tabTitles.add("其他");
        // After recreation, FragmentPagerAdapter reuses fragments already in the manager under its
        // "android:switcher:" tags without calling getItem, so the fields must point at those
        // instances or the data would go to fragments that are never shown.
        if (findPagerFragment(0) instanceof OverviewFragment4) overviewFragment = (OverviewFragment4) findPagerFragment(0);
        if (findPagerFragment(1) instanceof OverviewFragment) indicationFragment = (OverviewFragment) findPagerFragment(1);
        if (findPagerFragment(2) instanceof OtherFragment2) otherFragment = (OtherFragment2) findPagerFragment(2);
        // The order must match tabTitles, since both lists are indexed by the same page position.
        tabFragments.add(overviewFragment);
        tabFragments.add(indicationFragment);
        tabFragments.add(otherFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages this keeps every page alive once created, so swiping never destroys a
        // fragment that already holds data.
        viewPager.setOffscreenPageLimit(3);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // Sends 0 when the caller gave no "id" extra.
        params.put("id", getIntent().getIntExtra("id", 0));
        getDataFromServer("https://app.clinic.example:8443/api/college/prescription/detail", params, PrescDetailResponse.class, false, null);
    }

    /**
     * 收藏/取消收藏
     */
    private void toggleCollection() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", getIntent().getIntExtra("id", 0));
        params.put("type", "prescription");
        // Sends the opposite of isLikeType; isLikeType itself changes only when the server answers.
        params.put("isLike", !isLikeType);
        // The answer is parsed as a plain BaseResponse, and that is what routes it to the toggle
        // branch of doGetDataSuccess.
        getDataFromServer("https://app.clinic.example:8443/api/college/collection/add", params, BaseResponse.class, false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E obj) {
        super.doGetDataSuccess(obj);
        // Every response here is a BaseResponse, so this subtype check must come before the
        // BaseResponse branch or detail responses would be taken as toggle answers.
        if(obj instanceof PrescDetailResponse){
            prescDetailResponse = (PrescDetailResponse) obj;
            if (prescDetailResponse != null && prescDetailResponse.getData() != null) {
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getName())) {
                    titleText.setText(prescDetailResponse.getData().getName());
                } else {
                    titleText.setText("");
                }
                // Example: provenance "A", dynasty "B", author "C" gives "A （B | C）"; with only
                // dynasty it gives "A （B）", with only author "A （C）", and with neither just "A".
                String text = "";
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getProvenance())) {
                    text += prescDetailResponse.getData().getProvenance();
                }
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getDynasty())) {
                    text += " （" + prescDetailResponse.getData().getDynasty() + " | ";
                } else if (!TextUtils.isEmpty(prescDetailResponse.getData().getAuthor())) {
                    text += " （";
                }
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getAuthor())) {
                    text += prescDetailResponse.getData().getAuthor() + "）";
                } else if (!TextUtils.isEmpty(prescDetailResponse.getData().getDynasty())) {
                    text += ("）");
                }
                contentText.setText(text);
                // Effect and indications are each ended with "。", and an empty one is left out.
                String hintText1 = "";
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getEffect())) {
                    hintText1 += prescDetailResponse.getData().getEffect() + "。";
                }
                if (!TextUtils.isEmpty(prescDetailResponse.getData().getIndications())) {
                    hintText1 += prescDetailResponse.getData().getIndications() + "。";
                } else {
                    hintText1 += "";
                }
                hintText.setText(hintText1);
                //概述
                overviewFragment.showOverview(prescDetailResponse.getData().getOriginContent(), prescDetailResponse.getData().getContent(),
                        prescDetailResponse.getData().getUsage(), prescDetailResponse.getData().getChange(),
                        prescDetailResponse.getData().getSong(), prescDetailResponse.getData().getMedicine());
                //功能主治
                indicationFragment.addOverviewItems(prescDetailResponse.getData().getIndications(), prescDetailResponse.getData().getDiet(), prescDetailResponse.getData().getExplain(),
                        prescDetailResponse.getData().getPrepare(), prescDetailResponse.getData().getApplication(), prescDetailResponse.getData().getStudy());
                //其他
                otherFragment.showOverview(prescDetailResponse.getData().getRelation(), prescDetailResponse.getData().getDiscuss(), prescDetailResponse.getData().getNote(),
                        prescDetailResponse.getData().getLiterature());
                // Setting isLikeType here as well as the icon keeps the next toggle sending the
                // opposite of what is shown.
                if (prescDetailResponse.getData().isFavorite()) {
                    isLikeType = true;
                    collectImage.setImageResource(R.mipmap.icon_yes_collection);
                } else {
                    isLikeType = false;
                    collectImage.setImageResource(R.mipmap.icon_no_collection);
                }
            } else {
                // A response without data is shown as not favorite.
                isLikeType = false;
                collectImage.setImageResource(R.mipmap.icon_no_collection);
            }
        } else if(obj instanceof BaseResponse){//收藏/取消收藏
            // isLikeType and the icon change only after the server answers.
            isLikeType = !isLikeType;
            if (isLikeType){//true→收藏
                collectImage.setImageResource(R.mipmap.icon_yes_collection);
            }else { //false→取消收藏
                collectImage.setImageResource(R.mipmap.icon_no_collection);
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        // On a failed toggle isLikeType and the icon keep their current state.
        ToastUtils2.showToast(error);
    }

    private Fragment findPagerFragment(int position) {
        // Builds the same tag that FragmentPagerAdapter gives each page fragment, from the pager's
        // view id and the page position.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_presc_detail, R.string.title_prescriptions);
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        hintText = (TextView) findViewById(R.id.tv_hint);
        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));
        collectImage = (ImageView) findViewById(R.id.tv_toolbar_right_img);
        // onFastClick is empty, so clicks that the listener counts as fast send no request.
        collectImage.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // toggleCollection sends the opposite of the state shown.
                toggleCollection();
            }

            @Override
            protected void onFastClick() {

            }
        });
        // Runs last because findPagerFragment needs viewPager, and results from the request it
        // sends need the text views and collectImage.
        initData();
    }

}
