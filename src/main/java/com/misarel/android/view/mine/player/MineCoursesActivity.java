/*
 * Lists the doctor's purchased courses and, on a tap, fetches that course's periods before opening
 * the course screen. Both requests share one success handler, which tells them apart by response
 * type. A purchase list response refills the list held by PurchaseAdapter. A period lookup
 * response stores its data in CurriculumMainActivity's static courseData and then starts that
 * activity with the course number.
 */
package com.misarel.android.view.mine.player;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.common.okhttp.response.player.GetPurchaseList;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.mine.player.adapter.PurchaseAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程: the courses and periods the doctor has bought. A tap opens the course.
 */
public class MineCoursesActivity extends BaseActivity {

    private List<GetPurchaseList.DataBean> courses = new ArrayList<>();
    private PurchaseAdapter adapter;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_mine_player_list, R.string.title_mine_courses);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.lv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PurchaseAdapter(courses);
        adapter.setClickListener(new PurchaseAdapter.PurchaseItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows without a course number are ignored, since the lookup needs one;
                // String.valueOf then turns the number into request text.
                if (courses.get(position).getCourseNo() == null) return;
                HttpParams params = new HttpParams();
                params.put("courseNo", String.valueOf(courses.get(position).getCourseNo()));
                getDataFromServer("https://app.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false, null);
            }
        });
        recyclerView.setAdapter(adapter);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.example:8443/api/college/order/purchaseList", params, GetPurchaseList.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GetPurchaseList) {
            // Clearing first means a response with null data leaves the list empty rather than
            // showing stale courses.
            courses.clear();
            if (((GetPurchaseList) response).getData() != null) {
                courses.addAll(((GetPurchaseList) response).getData());
            }
            adapter.notifyDataSetChanged();
        } else if (response instanceof GetByCourseNo) {
            // The static field is assigned before the intent is built and started, and it holds
            // the latest lookup until another one overwrites it.
            CurriculumMainActivity.courseData = ((GetByCourseNo) response).getData();
            Intent intent = new Intent(mContext, CurriculumMainActivity.class);
            intent.putExtra("courseNo", ((GetByCourseNo) response).getData().getCourseNo());
            startActivity(intent);
        }
    }
}
