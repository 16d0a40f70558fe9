/*
 * Lists the lecturers the doctor follows and lets each one be unfollowed or opened. The list is
 * fetched in onResume, so it loads on first show and again after returning from a lecturer page.
 * An unfollow records its row in removing and posts a delete request. When a BaseStringResponse
 * comes back, that row is dropped locally without a reload. Both requests share one success
 * handler that branches on response type.
 */
package com.misarel.android.view.mine.player;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.ByCategoryNo;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.FollowActivity;
import com.misarel.android.view.mine.player.adapter.FollowAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注: the lecturers the doctor follows. A tap opens the lecturer's page; the button unfollows.
 */
public class MineFollowActivity extends BaseActivity {

    private List<ByCategoryNo.DataBean> follows = new ArrayList<>();
    private FollowAdapter adapter;
    /** Row whose unfollow request is on its way; -1 when none. */
    private int removing = -1;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_mine_player_list, R.string.title_mine_follow);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowAdapter(follows);
        adapter.setClickListener(new FollowAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(int position) {
                // The position is saved before the request so the success handler knows which row
                // to drop.
                removing = position;
                HttpParams params = new HttpParams();
                // The lecturer number is taken from the row at the tapped position, and status
                // delete marks this request as an unfollow.
                params.put("lecturerNo", follows.get(position).getLecturerNo());
                params.put("status", "delete");
                getDataFromServer("https://app.example:8443/api/college/institute/attention", params, BaseStringResponse.class, true, null);
            }

            @Override
            public void onLecturerClick(int position, String lecturerNo) {
                Intent intent = new Intent(mContext, FollowActivity.class);
                intent.putExtra("type", "lecturer");
                intent.putExtra("lecturerNo", lecturerNo);
                intent.putExtra("isFollow", "common");
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, since the lecturer page can change the follow state.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/college/institute/attentionList", params, ByCategoryNo.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof ByCategoryNo) {
            // Clearing before the null check means a reply without data empties the list.
            follows.clear();
            if (((ByCategoryNo) response).getData() != null) {
                follows.addAll(((ByCategoryNo) response).getData());
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof BaseStringResponse && removing >= 0 && removing < follows.size()) {
            follows.remove(removing);
            // Resetting to -1 means a later BaseStringResponse with no new tap removes nothing.
            removing = -1;
            adapter.notifyDataSetChanged();
            ToastUtils2.showToast("已取消关注");
        }
    }
}
