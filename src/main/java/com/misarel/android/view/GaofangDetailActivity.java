/*
 * Shows either a list of team performance rows or a single image, chosen by the "title" intent
 * extra, which also becomes the toolbar text. When the title is empty or equals "团队业绩", the list
 * is shown and filled from the serializable "dataList" extra. For any other title only the image
 * is visible.
 */
package com.misarel.android.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.GaoFangDetailAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GaoFangDetailResponse;
import com.misarel.android.common.bean.GaoFangResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class GaofangDetailActivity extends BaseActivity {

    private GaoFangDetailAdapter adapter;
    /**
     * Backs the adapter; this class fills it once in initView and does not change it afterwards.
     */
    private List<GaoFangResponse.SelfData> selfDataList = new ArrayList<>();
    private TextView titleText;
    private ImageView imageView;
    private RecyclerView recyclerView;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GaoFangDetailResponse) {

        }
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_toolbar_title);
        imageView = findViewById(R.id.iv_img);
        recyclerView = findViewById(R.id.recyclerView);

        titleText.setText(getIntent().getStringExtra("title"));

        if (TextUtils.isEmpty(getIntent().getStringExtra("title")) || "团队业绩".equals(getIntent().getStringExtra("title"))) {
            imageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // An empty SelfData is placed at position 0 ahead of the passed rows, so the adapter
            // receives one more item than the extra holds.
            selfDataList.add(new GaoFangResponse.SelfData());
            // This branch requires the "dataList" extra, because addAll throws a
            // NullPointerException when given null.
            selfDataList.addAll((List<GaoFangResponse.SelfData>) getIntent().getSerializableExtra("dataList"));
        }
        else {
            imageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The adapter and layout manager are set up in both branches; in the image branch the list
        // is empty and hidden.
        adapter = new GaoFangDetailAdapter(selfDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setCallback(new GaoFangDetailAdapter.DetailCallback() {
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_gaofang_detail, R.string.title_fu_detail);
    }
}
