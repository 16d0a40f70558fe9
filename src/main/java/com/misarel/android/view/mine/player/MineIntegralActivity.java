/*
 * Lists the points entries earned from course purchases, fetched once with the auth token, and
 * shows an order detail dialog when an entry is tapped. A right-hand title text opens
 * MyIntegralActivity. The list request and the detail lookup share one success handler that
 * branches on response type. A CollegePoints response refills the list held by IntegralAdapter,
 * and a PointsDetail response with data opens the dialog.
 */
package com.misarel.android.view.mine.player;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.CollegePoints;
import com.misarel.android.common.okhttp.response.player.PointsDetail;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.view.mine.MyIntegralActivity;
import com.misarel.android.view.mine.player.adapter.IntegralAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分: points earned by buying courses. A tap shows the order behind the points.
 */
public class MineIntegralActivity extends BaseActivity {

    private List<CollegePoints.DataBean> points = new ArrayList<>();
    private IntegralAdapter adapter;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_mine_player_list, R.string.title_my_intefral);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the points field list, so the handler changes that list in place.
        adapter = new IntegralAdapter(points);
        adapter.setClickListener(new IntegralAdapter.IntegralItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HttpParams params = new HttpParams();
                // Only the tapped entry's id is sent.
                params.put("id", points.get(position).getId());
                getDataFromServer("https://app.example:8443/api/college/points/detail", params, PointsDetail.class, true, null);
            }
        });
        recyclerView.setAdapter(adapter);
        // The points summary screen (with its detail list) is reached from here.
        setRightTextName("积分明细").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyIntegralActivity.class));
            }
        });
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/college/points/list", params, CollegePoints.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof CollegePoints) {
            // The list is cleared before the null check, so a reply without data leaves it empty;
            // notifyDataSetChanged redraws it either way.
            points.clear();
            if (((CollegePoints) response).getData() != null) {
                points.addAll(((CollegePoints) response).getData());
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof PointsDetail && ((PointsDetail) response).getData() != null) {
            DialogUtils.showPointsDetailDialog(mContext, ((PointsDetail) response).getData());
        }
    }
}
