/*
 * Shows the ratings and comments of one course. initView reads the course number from the
 * arguments, binds the views, and sets up the filter buttons, pull-to-refresh and scroll-to-bottom
 * paging. initData then sends two requests: one for the rating summary and one for the first
 * comment page. Both replies come back through onResponseSuccess, which tells them apart by
 * response class. Every path that loads comments shares page, total, hasMore, hierarchy and
 * contentList. Each reset clears the list, sets page to 1 and total to 0, then reloads, and the
 * paging path reads hasMore and the list size to pick the next page.
 */
package com.misarel.android.view.home.player.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.ScoreGetByCourseNo;
import com.misarel.android.common.okhttp.response.player.ScoreHierarchy;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.adapter.CourseEvaluateAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment2 extends BaseLazyFragment {




    private TextView commentButton;
    private TextView allCommentButton, goodCommentButton, mediumCommentButton, badCommentButton;

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private CourseEvaluateAdapter commentAdapter;

    private String courseNo;
    /**
     * Backing list handed to the adapter when it is built. It is only cleared and appended in
     * place, never reassigned after initView, so the adapter keeps showing this same list.
     */
    private List<ScoreGetByCourseNo.DataEntity.ContentListBean> contentList;
    /**
     * One-based page number sent with each comment request. Filter changes and refresh set it back
     * to 1, and the scroll path recomputes it from the list size.
     */
    private int page = 1;
    /**
     * Page size sent as the limit parameter and used by the scroll path to derive the next page
     * number.
     */
    private int limit = 10;
    /**
     * Written by each comment reply. While false, the delayed scroll task only hides the footer
     * and sends no request.
     */
    private boolean hasMore = false;
    /**
     * Count of comments not yet received. It is 0 after a reset, so the next reply copies the
     * server total into it, and every reply then subtracts 10.
     */
    private int total = 0;
    private RatingBar ratingBar;
    private TextView peopleScoredText, scoredText;
    /**
     * Filter for the comment request. 0 means all comments and leaves the parameter out; the other
     * values are the scores listed in loadComments.
     */
    private int hierarchy;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }

    /**
     * Wires the four filter buttons. Each one returns early when its filter is already active, so
     * tapping it again does not reload. Otherwise it switches hierarchy, resets paging, empties
     * the list, requests page 1 and restyles the buttons so only the chosen one is highlighted.
     * The all button uses a different highlight background from the other three.
     */
    private void bindClickListeners() {

        allCommentButton.setOnClickListener(v -> {
            if (hierarchy == 0) {
                return;
            }
            hierarchy = 0;
            page = 1;
            total = 0;
            clearList();
            loadComments();
            allCommentButton.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            allCommentButton.setBackgroundResource(R.drawable.shape_back_05);

            goodCommentButton.setTextColor(Color.parseColor("#979797"));
            goodCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            mediumCommentButton.setTextColor(Color.parseColor("#979797"));
            mediumCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            badCommentButton.setTextColor(Color.parseColor("#979797"));
            badCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

        });


        goodCommentButton.setOnClickListener(v -> {
            if (hierarchy == 5) {
                return;
            }
            hierarchy = 5;
            page = 1;
            clearList();
            loadComments();
            total = 0;
            goodCommentButton.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            goodCommentButton.setBackgroundResource(R.drawable.brown_prescription_input_15);

            mediumCommentButton.setTextColor(Color.parseColor("#979797"));
            mediumCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            badCommentButton.setTextColor(Color.parseColor("#979797"));
            badCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);


            allCommentButton.setTextColor(Color.parseColor("#979797"));
            allCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

        });

        mediumCommentButton.setOnClickListener(v -> {
            if (hierarchy == 3) {
                return;
            }
            hierarchy = 3;
            page = 1;
            clearList();
            loadComments();
            total = 0;
            goodCommentButton.setTextColor(Color.parseColor("#979797"));
            goodCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            mediumCommentButton.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            mediumCommentButton.setBackgroundResource(R.drawable.brown_prescription_input_15);

            badCommentButton.setTextColor(Color.parseColor("#979797"));
            badCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            allCommentButton.setTextColor(Color.parseColor("#979797"));
            allCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);


        });

        badCommentButton.setOnClickListener(v -> {
            if (hierarchy == 1) {
                return;
            }
            hierarchy = 1;
            page = 1;
            total = 0;
            clearList();
            loadComments();
            goodCommentButton.setTextColor(Color.parseColor("#979797"));
            goodCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            mediumCommentButton.setTextColor(Color.parseColor("#979797"));
            mediumCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);

            badCommentButton.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            badCommentButton.setBackgroundResource(R.drawable.brown_prescription_input_15);

            allCommentButton.setTextColor(Color.parseColor("#979797"));
            allCommentButton.setBackgroundResource(R.drawable.shape_prescription_input_15);


        });
    }

    /**
     * Stores the course number under the same "courseNo" key that initView reads back, so the two
     * keys must stay equal.
     */
    public static CommentFragment2 newInstance(String courseNo) {
        CommentFragment2 fragment = new CommentFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("courseNo", courseNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips the adapter notification when the list is null or already empty. It clears in place so
     * the adapter still holds the same list object.
     */
    public void clearList() {
        if (contentList != null && contentList.size() > 0) {
            contentList.clear();
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the comment page request from courseNo, hierarchy, page and limit; the reply is
     * handled in onResponseSuccess. An exception while building or sending is caught and dropped,
     * leaving the list as it was.
     */
    public void loadComments() {
        try {
            HttpParams params = new HttpParams();
            params.put("courseNo", courseNo);
            if (hierarchy != 0) {
                //好评对应5， 中评对应3 ， 差评对应1
                params.put("hierarchy", hierarchy);
            }
            //页数
            params.put("page", page);
            params.put("limit", limit);
            requestWithResponse("https://app.example:8443/api/college/score/getByCourseNo", params, ScoreGetByCourseNo.class, false, null);
        } catch (
                Exception e) {

        }


    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof ScoreGetByCourseNo) {
            try {
                // Only the first reply after a reset (total is 0) takes the server total; later
                // pages keep counting down from it.
                if (total == 0) {
                    total = ((ScoreGetByCourseNo) response).data.getTotal();
                }
                //判断是否存在下一页
                total = total - 10;
                // Example: a server total of 25 becomes 15 after page 1 and 5 after page 2, so
                // hasMore stays true, then -5 after page 3 ends paging. A server total of 0
                // becomes -10, so no further pages are requested.
                if (total <= 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Rows are appended, so pages accumulate until a reset clears the list. An
                // exception in this block is caught, and that reply's rows are then not shown.
                contentList.addAll(((ScoreGetByCourseNo) response).data.getContentList());
                commentAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }

        } else if (response instanceof ScoreHierarchy) {
            // Summary reply: writes the per-score counts into the filter button labels and the
            // number of raters into the text beside the rating.
            goodCommentButton.setText("好评(" + ((ScoreHierarchy) response).getData().getGoodScoreCount() + ")");
            mediumCommentButton.setText("中评(" + ((ScoreHierarchy) response).getData().getCommonScoreCount() + ")");
            badCommentButton.setText("差评(" + ((ScoreHierarchy) response).getData().getBadScoreCount() + ")");
            peopleScoredText.setText(((ScoreHierarchy) response).getData().getTotalCount() + "人评价");
            // A null or empty average shows 0.0. Otherwise the same string is shown and parsed as
            // a float for the rating bar, so it must be numeric text.
            if (((ScoreHierarchy) response).getData().getTotalScore() != null && !((ScoreHierarchy) response).getData().getTotalScore().equals("")) {
                scoredText.setText(((ScoreHierarchy) response).getData().getTotalScore());
                ratingBar.setRating(Float.parseFloat(((ScoreHierarchy) response).getData().getTotalScore()));
            } else {
                scoredText.setText("0.0");
                ratingBar.setRating(0.0F);
            }

            // Only the status "common" selects the first label; null or any other status selects
            // the second. The button stays GONE in this class, so only its text changes here.
            if (((ScoreHierarchy) response).getData().getScoreStatus() != null && ((ScoreHierarchy) response).getData().getScoreStatus().equals("common")) {
                commentButton.setText("查看评论");
            } else {
                commentButton.setText("去评论");
            }
        }
    }

    @Override
    protected void initData() {
        // Relies on initView having run first: both requests use the courseNo it reads, and the
        // comment reply writes into the list and adapter it creates.
        loadComments();
        HttpParams params = new HttpParams();
        params.put("courseNo", courseNo);
        requestWithResponse("https://app.example:8443/api/college/score/hierarchy", params, ScoreHierarchy.class, false, null);
    }


    @Override
    protected void initView() {

        // Depends on arguments being set, which newInstance always does.
        courseNo = getArguments().getString("courseNo");
        contentList = new ArrayList<>();
        commentButton = (TextView) rootView.findViewById(R.id.tv_comment);


        allCommentButton = (TextView) rootView.findViewById(R.id.text_all_comment);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        goodCommentButton = (TextView) rootView.findViewById(R.id.text_favorable_comments);
        mediumCommentButton = (TextView) rootView.findViewById(R.id.text_medium_evaluation);
        badCommentButton = (TextView) rootView.findViewById(R.id.text_negative_comment);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        peopleScoredText = (TextView) rootView.findViewById(R.id.peopleScored);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_normal);
        scoredText = (TextView) rootView.findViewById(R.id.scored);


        // Refresh keeps the current filter, resets paging and reloads page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                total = 0;
                clearList();
                loadComments();
                // The spinner stops right away rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        commentButton.setVisibility(View.GONE);
        // Starts on the all filter, so the all button's early-return check applies until another
        // filter is chosen.
        hierarchy = 0;
        bindClickListeners();
        // The scroll listener casts the layout manager back to LinearLayoutMgr, so it must stay
        // this type.
        recyclerView.setLayoutManager(new LinearLayoutMgr(context));
        commentAdapter = new CourseEvaluateAdapter(contentList);
        recyclerView.setAdapter(commentAdapter);

        //上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checks only when scrolling stops. A load starts when at least one child is laid
                // out, the last visible position is the last item and the footer is not already
                // showing. The footer flag stops repeated scroll stops from queuing more loads
                // during the wait.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutMgr layoutManager = (LinearLayoutMgr) recyclerView.getLayoutManager();
                    //获取最后一个可见的ItemPosition
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (!commentAdapter.ismIsShowFootView() && (visibleItemCount > 0) && (lastVisibleItem >= totalItemCount - 1)) {
                        // 显示加载更多
                        commentAdapter.showFootView();
                        // After a one-second delay on the current thread's looper, requests the
                        // next page if the last reply said more remain, and hides the footer in
                        // either case.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasMore) {
                                    // The page after the rows received, so a page that failed is asked for again.
                                    page = contentList.size() / limit + 1;
                                    loadComments();
                                }
                                // 隐藏加载更多
                                commentAdapter.hideFootView();
                            }
                        }, 1000L);


                    }
                }
            }
        });


    }
}
