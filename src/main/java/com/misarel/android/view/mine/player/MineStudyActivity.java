/*
 * Lists the periods the doctor has studied and opens the course of a tapped one. initView hands
 * studyList to the adapter and asks for one page of up to 100 entries. doGetDataSuccess tells the
 * two replies apart by type. A GetByCategoryNo reply refills the list. A tap sends that row's
 * courseNo to the course lookup, and its GetByCourseNo reply is stored in
 * CurriculumMainActivity.courseData before that screen starts, so the field is set before the
 * screen can read it.
 */
package com.misarel.android.view.mine.player;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.mine.player.adapter.StudyAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章学习: the periods the doctor has studied, with the share watched. A tap opens the course.
 */
public class MineStudyActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * replaced; notifyDataSetChanged then redraws it.
     */
    private List<GetByCategoryNo.DataBean.ContentListBean> studyList = new ArrayList<>();
    private StudyAdapter adapter;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_mine_player_list, R.string.title_mine_study);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudyAdapter(studyList);
        adapter.setClickListener(new StudyAdapter.StudyItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HttpParams params = new HttpParams();
                // position indexes studyList directly, which works because the adapter shows this
                // very list.
                params.put("courseNo", studyList.get(position).getCourseNo());
                // The reply comes back to doGetDataSuccess as a GetByCourseNo, and that branch
                // opens the course screen.
                getDataFromServer("https://app.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false, null);
            }
        });
        recyclerView.setAdapter(adapter);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("page", 1);
        params.put("limit", 100);
        // Only page 1 is requested, so at most 100 studied periods are shown.
        getDataFromServer("https://app.example:8443/api/college/period/studyList", params, GetByCategoryNo.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GetByCategoryNo) {
            // Clearing before the null checks means a reply with no data or no content list shows
            // an empty list instead of stale rows.
            studyList.clear();
            GetByCategoryNo.DataBean data = ((GetByCategoryNo) response).getData();
            if (data != null && data.getContentList() != null) {
                studyList.addAll(data.getContentList());
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof GetByCourseNo) {
            // The course screen reads the course from this static field.
            CurriculumMainActivity.courseData = ((GetByCourseNo) response).getData();
            Intent intent = new Intent(mContext, CurriculumMainActivity.class);
            // The course number travels as the "courseNo" extra as well as inside the static
            // courseData.
            intent.putExtra("courseNo", ((GetByCourseNo) response).getData().getCourseNo());
            startActivity(intent);
        }
    }
}
