/*
 * Shows a points-detail list built from fixed local values with no request made: one DataBean is
 * filled with a money amount, time and title, then added four times, so the list shows four
 * identical rows backed by a single object.
 */
package com.misarel.android.view.mine;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.IntegralDetailAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.IntegralDetailResponse;
import com.misarel.android.widget.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity {
    private IntegralDetailAdapter adapter;
    private List<IntegralDetailResponse.DataBean> items;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_intefral_detail, R.string.title_intefral_detail);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        items = new ArrayList<>();
        IntegralDetailResponse.DataBean dataBean = new IntegralDetailResponse.DataBean();
        dataBean.setMoney(100);
        dataBean.setTime(1513848906000L);
        dataBean.setTitle("邀请用户入驻");
        // All four entries are the same object, so any change to dataBean would appear on every
        // row.
        items.add(dataBean);
        items.add(dataBean);
        items.add(dataBean);
        items.add(dataBean);
        adapter = new IntegralDetailAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
    }

}
