/*
 * Shows prescriptions in two PrescriptionHistoryFragment tabs. The first is for the member whose
 * number arrives in the launch intent; the second has an empty member number. A search box passes
 * the typed diagnosis to whichever tab is showing. When a launched screen returns a medicine list,
 * this activity relays it, with any RowsBean, to its own caller and then closes.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史处方
 */
public class PrescriptionHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private EditText searchInput;

    @Override
    protected void initView() {
        String memberNo = getIntent().getStringExtra("memberNo");
        TabLayout tablayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.vp_prescription_fg);
        final List<String> titles = new ArrayList<>();
        titles.add("该用户处方");
        titles.add("历史处方");
        fragments = new ArrayList<>();
        fragments.add(PrescriptionHistoryFragment.newInstance(memberNo, 0, 0f, "", ""));
        fragments.add(PrescriptionHistoryFragment.newInstance("", 0, 0f, "", ""));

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
        // Two pages and a limit of two keep both tabs alive at the same time.
        viewPager.setOffscreenPageLimit(2);
        //搜索
        searchInput = findViewById(R.id.et_order_search);
        findViewById(R.id.iv_order_search).setOnClickListener(this);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_prescription_history, R.string.title_history_prescription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a result that carries medicineList is relayed; any other OK result leaves this
            // screen open.
            if (data != null && data.getSerializableExtra("medicineList") != null) {
                // The reply is built on this activity's own launch intent, so the extras it was
                // started with, such as memberNo, go back to the caller along with the new ones.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                if (data.getSerializableExtra("RowsBean") != null) {
                    bundle.putSerializable("RowsBean", data.getSerializableExtra("RowsBean"));
                }
                bundle.putSerializable("medicineList", data.getSerializableExtra("medicineList"));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_order_search) {
            KeyboardUtils.hideKeyboardFromView(searchInput, mContext);
            String diagnosis = searchInput.getText().toString().trim();
            int currentIndex = viewPager.getCurrentItem();
            // instantiateItem returns the fragment the adapter actually manages for this page,
            // which can differ from the entry in fragments after the activity is recreated.
            // finishUpdate then commits any fragment transaction that call began.
            PrescriptionHistoryFragment fragment = (PrescriptionHistoryFragment) viewPager.getAdapter().instantiateItem(viewPager, currentIndex);
            viewPager.getAdapter().finishUpdate(viewPager);
            // An empty box is not skipped; it sends an empty diagnosis to the fragment.
            fragment.setDiagnosis(diagnosis);
        }
    }
}
