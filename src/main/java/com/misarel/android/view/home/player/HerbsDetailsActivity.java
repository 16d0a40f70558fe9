/*
 * Shows one medicine's details in a three-tab pager and lets the user toggle whether it is a
 * favourite. initView binds the views and calls initData, which builds the pager and posts the
 * detail request for the intent's id. Both that request and the collection request end in
 * doGetDataSuccess, which tells them apart by response type: a detail reply fills the header and
 * the three fragments, and any other BaseResponse flips the favourite state. Failures are shown as
 * a toast.
 */
package com.misarel.android.view.home.player;

import android.text.TextUtils;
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
import com.misarel.android.common.bean.HerbsDetailsResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.fragment.OtherFragment;
import com.misarel.android.view.home.player.fragment.OverviewFragment2;
import com.misarel.android.view.home.player.fragment.OverviewFragment3;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class HerbsDetailsActivity extends BaseActivity {

	private TabLayout			tabLayout;
	private ViewPager			viewPager;
	private TextView			tvTitle, tvContent, tvHint, tvToolBarTitle;
	private ImageView			ivToolBarRightImg;
	private List<String>		titles		= new ArrayList<>();
	private List<Fragment>		fragments	= new ArrayList<>();
	/**
	 * Fresh instances made with the activity; initData swaps in any fragments the manager restored
	 * after recreation, so these fields point at the pages actually shown.
	 */
	private OverviewFragment3	overviewFragment	= OverviewFragment3.newInstance();
	private OverviewFragment2	applyFragment		= OverviewFragment2.newInstance();
	private OtherFragment		otherFragment		= OtherFragment.newInstance();
	/**
	 * Set from the server on load; a click's request carries the opposite, and the flag and the
	 * toolbar icon flip only after a successful reply.
	 */
	private boolean				IS_COLLECTION_MEDICINE	= false;	// 是否收藏

	@Override
	protected void setLayout() {
		setLayoutView(R.layout.activity_herbs_details, R.string.title);
	}

	@Override
	protected void initView() {
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		tvTitle = findViewById(R.id.tv_title);
		tvContent = findViewById(R.id.tv_content);
		tvHint = findViewById(R.id.tv_hint);
		tvToolBarTitle = findViewById(R.id.tv_toolbar_title);
		tvToolBarTitle.setText(getIntent().getStringExtra("title"));
		ivToolBarRightImg = findViewById(R.id.tv_toolbar_right_img);
		ivToolBarRightImg.setImageResource(R.mipmap.icon_no_collection);
		ivToolBarRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request carries the opposite state; the flag and the icon change only in the
				// reply handler.
				addCollection();
			}
		});
		initData();
		doNothing();
	}

	private void addCollection() {
		HttpParams params = new HttpParams();
		params.put("token", StoragePaths.authToken);
		// Same id as the detail request; 0 when the intent carries no id extra.
		params.put("id", getIntent().getIntExtra("id", 0));
		params.put("type", "medicine");
		params.put("isLike", !IS_COLLECTION_MEDICINE);
		getDataFromServer("https://app.service.example:8443/api/college/collection/add", params, BaseResponse.class, false, null);
	}

	private void initData() {
		titles.add("概述");
		titles.add("应用");
		titles.add("其他");

		// FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position> and reuses
		// an existing tagged fragment without calling getItem, so picking up restored fragments
		// here keeps the list and fields aligned with the pages on screen and lets the later
		// detail calls reach them.
		if (findPagerFragment(0) instanceof OverviewFragment3) overviewFragment = (OverviewFragment3) findPagerFragment(0);
		if (findPagerFragment(1) instanceof OverviewFragment2) applyFragment = (OverviewFragment2) findPagerFragment(1);
		if (findPagerFragment(2) instanceof OtherFragment) otherFragment = (OtherFragment) findPagerFragment(2);
		fragments.add(overviewFragment);
		fragments.add(applyFragment);
		fragments.add(otherFragment);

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
				return titles.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);

		tabLayout.setupWithViewPager(viewPager);
		// A limit of 3 covers every neighbour of each of the three pages, so all fragments stay
		// alive while swiping and when the detail reply arrives.
		viewPager.setOffscreenPageLimit(3);

		HttpParams params = new HttpParams();
		params.put("token", StoragePaths.authToken);
		params.put("id", getIntent().getIntExtra("id", 0));
		getDataFromServer("https://app.service.example:8443/api/college/medicine/detail", params, HerbsDetailsResponse.class, false, null);
	}

	@Override
	protected <E extends BaseResponse> void doGetDataSuccess(E e) {
		super.doGetDataSuccess(e);
		// The detail check must come first: any other BaseResponse reaching this method is treated
		// as the reply to addCollection.
		if (e instanceof HerbsDetailsResponse) {
			HerbsDetailsResponse response = (HerbsDetailsResponse) e;
			// Missing data resets only the favourite state; the header texts and fragments keep
			// what they already showed.
			if (response != null && response.getData() != null) {
				if (!TextUtils.isEmpty(response.getData().getName())) {
					tvTitle.setText(response.getData().getName());
				} else {
					tvTitle.setText("");
				}
				if (!TextUtils.isEmpty(response.getData().getSpell())) {
					tvContent.setText(response.getData().getSpell());
				} else {
					tvContent.setText("");
				}
				if (!TextUtils.isEmpty(response.getData().getAlias())) {
					// An alias of X shows as 常用别名:X; an empty alias clears the hint instead of
					// leaving the bare label.
					tvHint.setText("常用别名:" + response.getData().getAlias());
				} else {
					tvHint.setText("");
				}
				overviewFragment.showHerbsDetails(response);
				applyFragment.fillHerbDetails(response);
				otherFragment.updateHerbDetails(response);



				// The server's value replaces whatever the flag held and becomes the baseline each
				// later click inverts.
				if (response.getData().isFavorite()) {
					IS_COLLECTION_MEDICINE = true;
					ivToolBarRightImg.setImageResource(R.mipmap.icon_yes_collection);
				} else {
					IS_COLLECTION_MEDICINE = false;
					ivToolBarRightImg.setImageResource(R.mipmap.icon_no_collection);
				}

			}else {
				IS_COLLECTION_MEDICINE = false;
				ivToolBarRightImg.setImageResource(R.mipmap.icon_no_collection);
			}

		} else if (e instanceof BaseResponse){
			// The reply body is not read: any success flips the flag, so false becomes true with
			// the filled icon, matching the isLike value that was sent.
			IS_COLLECTION_MEDICINE = !IS_COLLECTION_MEDICINE;
			if (IS_COLLECTION_MEDICINE) {
				ivToolBarRightImg.setImageResource(R.mipmap.icon_yes_collection);
			} else {
				ivToolBarRightImg.setImageResource(R.mipmap.icon_no_collection);
			}
		}
	}

	@Override
	protected void doGetErrorData(String errorStr) {
		super.doGetErrorData(errorStr);
		// The favourite flag and icon are left as they were, so a failed click keeps the previous
		// state.
		ToastUtils2.show(errorStr);
	}

	private Fragment findPagerFragment(int position) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
	}

	private void doNothing() {

	}
}
