/*
 * Lists operation tutorial courses and filters them locally by text. setupAdapter builds the list,
 * wires search and row taps, and requests every course once. doGetDataSuccess stores the reply
 * both in allCourses, the master copy, and in displayedCourses, the list given to the adapter. A
 * search rebuilds displayedCourses from allCourses in place. Tapping a row opens
 * VedioPlayerActivity with that row's title, text and video source. Pull-to-refresh fetches
 * nothing and just stops the spinner.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.OperationCourseAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.OperationCourseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class OperationCourseActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView searchButton;

    private List<OperationCourseResponse.DataBean> displayedCourses;
    private List<OperationCourseResponse.DataBean> allCourses;
    private List<OperationCourseResponse.DataBean> searchResults;

    @Override
    protected void loadData() {
        //不需要加载数据
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        OperationCourseResponse courseResponse = (OperationCourseResponse) response;
        if (courseResponse.getData() != null) {
            // Fetched courses are appended rather than replacing earlier ones. A null data field
            // adds nothing, but the adapter is still notified.
            displayedCourses.addAll(courseResponse.getData());
            allCourses.addAll(courseResponse.getData());
        }
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_operation_course) {
            // Before the reply arrives, or when the server returned no courses, there is nothing
            // to filter, so the search stops with a toast.
            if (allCourses == null || allCourses.size() <= 0) {
                ToastUtils2.showToast("没有数据可以搜索");
                return;
            }
            String keyword = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchResults.clear();
                for (OperationCourseResponse.DataBean courseBean : allCourses) {
                    String targetStr = courseBean.getContext();
                    if (!TextUtils.isEmpty(targetStr)) {
                        // Matching is a plain case-sensitive substring test on the course text,
                        // not the title, and courses with empty text never match. For example,
                        // keyword "ab" keeps text "xabc" but not "xABc".
                        if (targetStr.contains(keyword)) {
                            searchResults.add(courseBean);
                        }
                    }
                }
                displayedCourses.clear();
                displayedCourses.addAll(searchResults);
                loadMoreAdapter.notifyDataSetChanged();
            } else {
                //空内容搜索，显示全部
                if (displayedCourses.size() == allCourses.size()) {
                    ToastUtils2.showToast("请输入搜索内容");
                } else {
                    displayedCourses.clear();
                    displayedCourses.addAll(allCourses);
                    loadMoreAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_operation_course, R.string.title_operation_course);
    }

    @Override
    protected void setupAdapter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        displayedCourses = new ArrayList<>();
        searchResults = new ArrayList<>();
        allCourses = new ArrayList<>();
        loadMoreAdapter = new OperationCourseAdapter(displayedCourses);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        //添加搜索
        searchInput = findViewById(R.id.et_operation_course);
        searchButton = findViewById(R.id.iv_operation_course);
        searchButton.setOnClickListener(this);

        loadMoreAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(mContext, VedioPlayerActivity.class);
                // Positions index displayedCourses, so after filtering a tapped row maps to the
                // filtered course, as long as the adapter shows that same list.
                intent.putExtra("title", displayedCourses.get(position).getTitle());
                intent.putExtra("content", displayedCourses.get(position).getContext());
                intent.putExtra("vedioUrl", displayedCourses.get(position).getSource());
                startActivity(intent);
            }
        });

        // The course request is sent only here during setup; loadData does not repeat it, so the
        // list is fetched once per activity.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.herbal-care.example:8443/api/vidioCourse/all", params,
                OperationCourseResponse.class, true, searchButton);
    }
}
