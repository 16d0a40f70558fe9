/*
 * Shows a horizontal strip of course categories above a paged list of courses. initView loads the
 * categories and the first page of the default "热门" list. The category response builds the strip
 * with a local "热门" entry first, and choosing a category resets paging and refetches. Further
 * pages of 10 come through the load-more listener, and total counts down the items left so paging
 * can stop. Tapping a course fetches its detail, stores it in the static
 * CurriculumMainActivity.courseData and opens that activity, while a CountedTextHolder event from
 * EventBus selects a category by index.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.CollegeName;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.event.CountedTextHolder;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.MoreCategoriesActivity;
import com.misarel.android.view.home.player.adapter.CollegeNameAdapter;
import com.misarel.android.view.home.player.adapter.CurriculumAdapter;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课堂
 */

public class ClassroomFragment extends BaseLazyFragment {
    private RecyclerView collegeList;
    private SwipeRecyclerView courseList;
    private CollegeNameAdapter categoryAdapter;
    private List<CollegeName.DataBean> categories;
    private List<GetByCategoryNo.DataBean.ContentListBean> courses;
    private CurriculumAdapter courseAdapter;
    /**
     * An empty string means the "热门" entry, which carries no category number.
     */
    private String categoryNo="";
    /**
     * Items still expected for the current category; 0 means the first page has not set it yet.
     */
    private int total = 0;
    /**
     * Page index, starting at 1, sent with each request.
     */
    private int page=1;
    private ImageView moreButton;

    /**
     * Requests one page of 10 for the current categoryNo and page. Results are appended in
     * onResponseSuccess, so callers clear courses first when switching category.
     */
    private void loadCourses() {
        HttpParams params = new HttpParams();
        params.put("categoryNo", categoryNo);
        params.put("page",page);
        params.put("limit",10);
        requestWithResponse("https://app.example:8443/api/college/course/getByCategoryNo", params, GetByCategoryNo.class, false, null);
    }

    public static ClassroomFragment newInstance() {
        return new ClassroomFragment();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof CollegeName) {
            // The strip is rebuilt on each category response, with a local, selected "热门" entry at
            // index 0 that has no category number. Server category n therefore sits at index n+1,
            // which onEvent relies on.
            categories = new ArrayList<>();
            CollegeName.DataBean d = new CollegeName.DataBean();
            d.setClick(true);
            d.setName("热门");
            categories.add(0, d);
            categories.addAll(((CollegeName) response).getData());
            categoryAdapter = new CollegeNameAdapter(categories);
            categoryAdapter.setListener(new CollegeNameAdapter.CollegeClickListener() {
                @Override
                public void onItemClick(int position) {
                    for (CollegeName.DataBean s : categories) {
                        s.setClick(false);
                    }
                    categories.get(position).setClick(true);
                    // Old courses are cleared before the reload so the new category's pages do not
                    // mix with the previous ones.
                    if (!courses.isEmpty()) {
                        courses.clear();
                        courseAdapter.notifyDataSetChanged();
                    }
                    if (categories.get(position).getName().equals("热门")) {
                        categoryNo = "";
                        page=1;
                        total=0;
                        // Marks the list as having more data, undoing any earlier end-of-data
                        // state, before the first page of the new choice is requested.
                        courseList.loadMoreFinish(false, true);
                        loadCourses();
                    } else {
                        total=0;
                        courseList.loadMoreFinish(false, true);
                        page=1;
                        categoryNo = categories.get(position).getCategoryNo();
                        loadCourses();
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            });
            LinearLayoutManager ms = new LinearLayoutMgr(context);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            collegeList.setLayoutManager(ms);
            collegeList.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
        } else if (response instanceof GetByCategoryNo) {
            // total is taken from the first page and reduced by 10 per page. For example, 25
            // becomes 15, then 5, then -5, and the third page ends load-more. A category with 0
            // courses gives -10 and ends at once.
            if (total == 0) {
                total = ((GetByCategoryNo) response).getData().getTotal();
            }
            total -= 10;
            if (total <= 0) {
                courseList.loadMoreFinish(true, true);
            }
            courses.addAll(((GetByCategoryNo) response).getData().getContentList());
            courseAdapter.notifyDataSetChanged();
        }else if(response instanceof GetByCourseNo){
            GetByCourseNo no = (GetByCourseNo) response;
            // Stored statically before the activity starts, because the player fragments read
            // courseData rather than an intent extra.
            CurriculumMainActivity.courseData = no.getData();
            Intent i= new Intent(context,CurriculumMainActivity.class);
            i.putExtra("courseNo",no.getData().getCourseNo());
            startActivity(i);
        }
    }

    @Override
    protected void initView() {
        // Guarded because EventBus throws if the same subscriber registers twice, which a second
        // initView on this instance would do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        collegeList = rootView.findViewById(R.id.college_name);
        courseList = rootView.findViewById(R.id.curriculum_name);
        moreButton = rootView.findViewById(R.id.image_more);
        courses = new ArrayList<>();
        courseAdapter = new CurriculumAdapter(courses, false);
        courseList.setLayoutManager(new LinearLayoutMgr(context));
        HttpParams params = new HttpParams();
        // The category strip is built only when this response arrives, independently of the course
        // page requested below.
        requestWithResponse("https://app.example:8443/api/college/category/getAll", params, CollegeName.class, false, null);
        courseList.useDefaultLoadMore();
        courseList.loadMoreFinish(false, true);
        // Load-more only advances page and fetches; onResponseSuccess decides when to signal the
        // end.
        courseList.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadCourses();
            }
        });
        courseList.setAdapter(courseAdapter);
        courseAdapter.setListener(new CurriculumAdapter.CurriculumClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opening a course waits for its detail; the GetByCourseNo branch of
                // onResponseSuccess does the navigation.
                HttpParams params = new HttpParams();
                params.put("courseNo", courses.get(position).getCourseNo());
                requestWithResponse("https://app.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false, null);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,MoreCategoriesActivity.class));
            }
        });
        // Resets paging before the first load, so a repeated initView starts again at page 1 with
        // an empty list.
        try {
            page=1;
            total=0;
            courseList.loadMoreFinish(false, true);
            if (courses.size() > 0) {
                courses.clear();
                courseAdapter.notifyDataSetChanged();
            }
            loadCourses();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classroom;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Selects the category at holder.getCount() + 1, where the extra one skips the local "热门"
     * entry, and loads its first page with holder.getLabel() as the category number; for example,
     * count 2 selects index 3. The category response must already have arrived, since categories
     * is null until then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountedTextHolder holder) {
        // The adapter is not notified here; the notifyDataSetChanged after the next page arrives
        // redraws the list.
        courses.clear();
        page=1;
        total=0;
        courseList.loadMoreFinish(false, true);
        collegeList.scrollToPosition(holder.getCount()+1);
        categoryNo = holder.getLabel();
        for (CollegeName.DataBean s : categories) {
            s.setClick(false);
        }
        categories.get(holder.getCount()+1).setClick(true);
        categoryAdapter.notifyDataSetChanged();
        loadCourses();
        EventBus.getDefault().removeStickyEvent(this);
    }
}
