/*
 * Shows a lecturer's or an institute's home page: a header with name, avatar, intro and student
 * count, a follow button, and a paged, sortable course list. initView wires the views and
 * listeners, then starts the first course-page request and the header request. Every server reply
 * comes back through doGetDataSuccess, which picks its handling by response class. The fields
 * page, total, hasMore, sortOrder and contentList are shared between the sort buttons, the
 * scroll-to-load listener and doGetDataSuccess, and they must stay in step: any sort change resets
 * page and total and clears the list before reloading. Follow and unfollow requests change the
 * button only once the server replies.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.common.okhttp.response.player.StudentCount;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.player.adapter.FollowAdapter;
import com.misarel.android.widget.CircleImageView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表内容
 */
public class FollowActivity extends BaseActivity {

    /**
     * 用户头像
     */
    private CircleImageView headPortraitView;

    /**
     *  用户姓名
     */
    private TextView nameView;

    /**
     * 学员人数
     */
    private TextView collegeView;

    /**
     * 关注
     */
    private TextView followButton;

    /**
     *  课程总数
     */
    private TextView classSizeView;

    /**
     *  简介内容
     */
    private TextView contentView;

    /**
     *  排序列表
     */
    private LinearLayout sortPanel;

    /**
     * 排序切换 icon
     */
    private ImageView sortToggleIcon;

    /**
     * 默认排序
     */
    private TextView defaultSortView;

    /**
     * 价格排序
     */
    private TextView priceSortView;

    /**
     *  学习人数排序
     */
    private TextView studyCountSortView;

    /**
     * 介绍伸缩图标
     */
    private ImageView expandArrow;

    /**
     *  课程列表
     */
    private RecyclerView recyclerView;
    //适配器
    private FollowAdapter adapter;
    //是否还有更多数据
    private boolean hasMore = false;
    //页码
    private int page = 1;

    // 是否关注(通过上一个页面传过来得)
    private String followState = "";

    //类型
    String type;
    //排序字段
    private String sortOrder = "";
    // 是否展开伸缩框
    private boolean descriptionExpanded = false;
    //数据集合
    private List<GetByCategoryNo.DataBean.ContentListBean> contentList;
    // 剩余未加载的条数
    private int total = 0;


    /**
     * Views are looked up first because the listeners registered below read them. The first list
     * request is sent before the adapter is built, so its reply is expected after the adapter
     * exists.
     */
    @Override
    protected void initView() {
        // The adapter is built over this same list object, so clearing or appending here changes
        // what the RecyclerView shows once notifyDataSetChanged runs.
        contentList = new ArrayList<>();
        //👇👇👇👇👇👇👇👇👇👇👇👇👇👇👇 view
        nameView = (TextView) findViewById(R.id.name);
        followButton = (TextView) findViewById(R.id.follow);
        headPortraitView = (CircleImageView) findViewById(R.id.civ_head_portrait);
        collegeView = (TextView) findViewById(R.id.college);
        classSizeView = (TextView) findViewById(R.id.class_size);
        contentView = (TextView) findViewById(R.id.content);
        sortPanel = (LinearLayout) findViewById(R.id.follow_sort_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sortToggleIcon = (ImageView) findViewById(R.id.follow_sort);
        defaultSortView = (TextView) findViewById(R.id.default_sort);
        priceSortView = (TextView) findViewById(R.id.price_low_up);
        studyCountSortView = (TextView) findViewById(R.id.study_low_up);
        expandArrow = (ImageView) findViewById(R.id.down_arrow);
        //👆👆👆👆👆👆👆👆👆👆👆👆👆👆 view

        type = getIntent().getStringExtra("type");

        // "common" means the user already follows this page; any other value, null included, is
        // handled as not followed, and comparing from the literal side cannot throw on null.
        followState = getIntent().getStringExtra("isFollow");
        if ("common".equals(followState)){
            followButton.setText("  已关注  ");
            followButton.setTextColor(Color.parseColor("#333333"));
            followButton.setBackgroundResource(R.drawable.shape_prescription_input_0);
        }else {
            followButton.setText(" +  关注  ");
            followButton.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));

            followButton.setBackgroundResource(R.drawable.shape_open_prescription_node);
        }
        // 排序菜单切换
        sortToggleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any visibility other than GONE, INVISIBLE included, takes the else branch and
                // hides the panel.
                if (sortPanel.getVisibility() == View.GONE) {
                    sortPanel.setVisibility(View.VISIBLE);
                } else {
                    sortPanel.setVisibility(View.GONE);
                }
            }
        });

        // 设置价格排序
        priceSortView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting page to 1 and total to 0 makes doGetDataSuccess read the server total
                // again for the new order. Clearing the list first means the re-sorted rows
                // replace the old ones rather than being appended after them.
                sortOrder = "fee";
                page = 1;
                total = 0;
                priceSortView.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                studyCountSortView.setTextColor(Color.parseColor("#333333"));
                defaultSortView.setTextColor(Color.parseColor("#333333"));
                sortPanel.setVisibility(View.GONE);
                contentList.clear();
                loadList(type);
            }
        });
        expandArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 100 lines is the cap used for the expanded state; text longer than that is still
                // cut off.
                if (descriptionExpanded) {
                    // 折叠 → 显示2行
                    descriptionExpanded = false;
                    contentView.setMaxLines(2);
                    expandArrow.setImageResource(R.mipmap.down_arrow);
                } else {
                    // 展开 → 显示全部
                    contentView.setMaxLines(100);
                    descriptionExpanded = true;
                    expandArrow.setImageResource(R.mipmap.up_arrow);
                }
            }
        });

        // 设置学习人数排序
        studyCountSortView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same reset as price sorting, with "viewCount" sent as the sort parameter.
                sortOrder = "viewCount";
                page = 1;
                total = 0;
                priceSortView.setTextColor(Color.parseColor("#333333"));
                studyCountSortView.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                defaultSortView.setTextColor(Color.parseColor("#333333"));
                sortPanel.setVisibility(View.GONE);
                contentList.clear();
                loadList(type);
            }
        });

        // 设置默认排序
        defaultSortView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The default order sends an empty sort value and leaves the order to the server.
                sortOrder = "";
                page = 1;
                total = 0;
                priceSortView.setTextColor(Color.parseColor("#333333"));
                studyCountSortView.setTextColor(Color.parseColor("#333333"));
                defaultSortView.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                sortPanel.setVisibility(View.GONE);
                contentList.clear();
                loadList(type);
            }
        });
        // Loads page 1 with the default empty sort, using the type read from the intent above.
        loadList(type);

        // The header data comes from a separate request keyed by the same "lecturerNo" extra,
        // whether the page is a lecturer or an institute.
        HttpParams params4 = new HttpParams();
        params4.put("lecturerNo", getIntent().getStringExtra("lecturerNo"));
        getDataFromServer("https://app.college.example:8443/api/college/institute/doctor/studentCount",params4,StudentCount.class,false,null);

        //初始化适配器
        adapter = new FollowAdapter(contentList);
        // The listener below casts the layout manager to LinearLayoutMgr, so it must stay this
        // type.
        recyclerView.setLayoutManager(new LinearLayoutMgr(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks run only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = ((LinearLayoutMgr) layoutManager).findLastVisibleItemPosition();
                    //判断是否滑动到显示脚布局的条目
                    int visibleItemCount = layoutManager.getChildCount();
                    // One less than the item count is the last index, so the test passes once the
                    // last item is visible. The footer check stops a second trigger while a
                    // delayed load is still pending.
                    int totalItemCount = layoutManager.getItemCount() - 1;
                    if (!adapter.ismIsShowFootView() && visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount) {
                        //调整加载时间 保持脚布局加载中
                        adapter.showFootView();
                        // The one-second delay keeps the loading footer visible. For example, with
                        // 20 rows held, page becomes 20 / 10 + 1 = 3.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasMore) {
                                    //适配器加载条目
                                    // The page after the rows received, so a page that failed is asked for again.
                                    page = contentList.size() / 10 + 1;
                                    loadList(type);
                                }
                                // The footer is hidden whether or not a page was requested;
                                // hasMore is false once the remaining count in doGetDataSuccess
                                // reaches zero.
                                adapter.hideFootView();
                            }
                        }, 1000);
                    }
                }

            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both type branches send the same attention request with the "lecturerNo" extra;
                // only the order of parameters differs. Following is sent at once, while
                // unfollowing first asks for confirmation.
                if ("lecturer".equals(type)){
                    if ("common".equals(followState)){
                        DialogUtils.showAlertDialog(mContext, "是否确定取消关注?",
                                "确定", "返回", new DialogUtils.AlertListener(){
                                    @Override
                                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                        dialog.dismiss();
                                        HttpParams params = new HttpParams();
                                        params.put("lecturerNo", getIntent().getStringExtra("lecturerNo"));
                                        params.put("status","delete");
                                        // Nothing on screen changes here; the button and
                                        // followState flip in the final branch of doGetDataSuccess
                                        // after the server replies.
                                        getDataFromServer("https://app.college.example:8443/api/college/institute/attention",params,BaseResponse.class,false,null);
                                    }

                                    @Override
                                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }else {
                        // Status "common" asks the server to follow, matching the value
                        // followState holds when followed.
                        HttpParams params = new HttpParams();
                        params.put("lecturerNo", getIntent().getStringExtra("lecturerNo"));
                        params.put("status","common");
                        getDataFromServer("https://app.college.example:8443/api/college/institute/attention",params,BaseResponse.class,false,null);
                    }
                } else {
                    // Institute pages use the same flow and send the "lecturerNo" extra as well.
                    if ("common".equals(followState)){
                        DialogUtils.showAlertDialog(mContext, "是否确定取消关注?",
                                "确定", "返回", new DialogUtils.AlertListener(){
                                    @Override
                                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                        dialog.dismiss();
                                        HttpParams params = new HttpParams();
                                        params.put("status","delete");
                                        params.put("lecturerNo", getIntent().getStringExtra("lecturerNo"));
                                        getDataFromServer("https://app.college.example:8443/api/college/institute/attention",params,BaseResponse.class,false,null);
                                    }

                                    @Override
                                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }else {
                        HttpParams params = new HttpParams();
                        params.put("status","common");
                        params.put("lecturerNo", getIntent().getStringExtra("lecturerNo"));
                        getDataFromServer("https://app.college.example:8443/api/college/institute/attention",params,BaseResponse.class,false,null);
                    }
                }
            }
        });
        // A tap first fetches the full course, then doGetDataSuccess opens it when the
        // GetByCourseNo reply arrives.
        adapter.setListener(new FollowAdapter.FollowClickListener() {
            @Override
            public void onItemClick(int position) {
                HttpParams httpParams = new HttpParams();
                // The position indexes contentList directly, so the list and the adapter rows must
                // stay aligned.
                httpParams.put("courseNo",contentList.get(position).getCourseNo());
                getDataFromServer("https://app.college.example:8443/api/college/period/getByCourseNo",httpParams,GetByCourseNo.class,false,null);
            }

        });
    }

    /**
     * Only "lecturer" selects the lecturer endpoint; any other type, null included, loads the
     * institute list.
     */
    private void loadList(String type) {
        if ("lecturer".equals(type)) {
            loadLecturerList();
        } else {
            loadInstituteList();
        }
    }

    private void loadLecturerList() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // The page size of 10 must match the 10 subtracted from total in doGetDataSuccess and the
        // divisor used to compute the next page.
        params.put("limit", 10);
        params.put("sort", sortOrder);
        params.put("speakerNo", getIntent().getStringExtra("lecturerNo"));
        getDataFromServer("https://app.college.example:8443/api/college/doctor/getBrief", params, GetByCategoryNo.class, false, null);

    }

    private void loadInstituteList() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("limit", 10);
        params.put("sort", sortOrder);
        // The institute request sends the "lecturerNo" extra as its institute number.
        params.put("instituteNo", getIntent().getStringExtra("lecturerNo"));
        getDataFromServer("https://app.college.example:8443/api/college/institute/getBrief", params, GetByCategoryNo.class, false, null);
    }



    /**
     * Dispatches on the runtime class of the reply; any class other than the three checked falls
     * through to the follow-state toggle at the end.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GetByCategoryNo) {
            //获取总条数
            if (total == 0){
                total = ((GetByCategoryNo)response).getData().getTotal();
            }
            total = total - 10;
            if (total <= 0){
                hasMore = false;
            } else {
                hasMore = true;
            }
            // Rows are appended, which relies on the sort handlers having cleared the list when
            // page went back to 1.
            contentList.addAll(((GetByCategoryNo)response).getData().getContentList());
            adapter.notifyDataSetChanged();
            // The course-count label shows the server's full total, not the remaining count.
            classSizeView.setText(""+ ((GetByCategoryNo)response).getData().getTotal());
        } else if (response instanceof GetByCourseNo) {
            // The course is handed over through a static field set before the activity starts; the
            // intent carries only the course number.
            CurriculumMainActivity.courseData = ((GetByCourseNo)response).getData();
            Intent intent = new Intent(mContext,CurriculumMainActivity.class);
            intent.putExtra("courseNo",((GetByCourseNo)response).getData().getCourseNo());
            startActivity(intent);
        } else if (response instanceof StudentCount) {
            collegeView.setText(""+((StudentCount)response ).getData().getStudentCount());
            MedicineUtils.loadAvatar(headPortraitView,((StudentCount)response ).getData().getLogo());

            contentView.setText(((StudentCount)response ).getData().getIntro());
            nameView.setText(((StudentCount)response ).getData().getName());
        }else {
            // In the shown code only the attention requests reach this branch, so each successful
            // reply flips followState between "common" and "noCommon" and restyles the button to
            // match.
            if ("common".equals(followState)){
                followButton.setText("+  关注  ");
                followState = "noCommon";
                followButton.setBackgroundResource(R.drawable.shape_open_prescription_node);
                followButton.setTextColor(Color.parseColor("#ffc9a063"));
                // The new state is also written into the course data held in
                // CurriculumMainActivity.courseData. Any exception, such as courseData still being
                // null when no course was opened, is swallowed so the button still flips.
                try {
                    if ("lecturer".equals(type)){
                        CurriculumMainActivity.courseData.setSpeakerAttention("noCommon");
                    }else {
                        CurriculumMainActivity.courseData.setAttention("noCommon");
                    }
                }catch (Exception e){

                }
            }else {
                // This mirrors the followed styling set in initView, and also records "common" on
                // the shared course data, with failures ignored as above.
                followButton.setText("  已关注  ");
                followState = "common";
                followButton.setTextColor(Color.parseColor("#333333"));
                followButton.setBackgroundResource(R.drawable.shape_prescription_input_0);
                try {
                    if ("lecturer".equals(type)){
                        CurriculumMainActivity.courseData.setSpeakerAttention("common");
                    }else {
                        CurriculumMainActivity.courseData.setAttention("common");
                    }
                }catch (Exception e){

                }
            }
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and the title resource to the base activity.
        setLayoutView(R.layout.activity_follow,R.string.title_mass_homepage);
    }
}
