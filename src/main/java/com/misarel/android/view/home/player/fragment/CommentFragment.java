/*
 * Shows the reviews of the current course period with rating tallies, a filter by rating band and
 * paged loading. It also has a button that either opens the user's existing review or lets them
 * write one. initView finds the views, binds the tab and button listeners, and wires swipe refresh
 * and scroll-to-end loading; each path that changes the filter or reloads runs resetList and then
 * loadComments. loadComments sends two requests, the list page and the per-band counts, and
 * onResponseSuccess tells the four response types apart by class. commentList, page,
 * remainingCount and hasMore are shared between these callbacks and decide which page comes next,
 * while the host activity, cast to SuperPlayerActivity, supplies the period number and the
 * watch-time check.
 */
package com.misarel.android.view.home.player.fragment;

import android.app.Dialog;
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
import com.misarel.android.common.okhttp.response.player.CollegeScoreGetByNo;
import com.misarel.android.common.okhttp.response.player.ScoreGetByCourseNo;
import com.misarel.android.common.okhttp.response.player.ScoreHierarchy;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.LinearLayoutMgr;
import com.misarel.android.view.home.player.SuperPlayerActivity;
import com.misarel.android.view.home.player.adapter.CourseEvaluateAdapter;
import com.misarel.android.view.home.player.dialog.CommentDialog;
import com.misarel.android.view.home.player.dialog.ScoreDetailDialog;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseLazyFragment {
    //全部评论
    private TextView allCommentText;
    //好评
    private TextView favorableText;
    //中评
    private TextView mediumText;
    //差评
    private TextView negativeText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * One-based page number sent as "page"; resetList sets it back to 1, and it is recomputed from
     * the row count before each scroll load.
     */
    private int page = 1;
    /**
     * It is both the limit sent with each list request and the amount taken off remainingCount on
     * each list response.
     */
    private int pageSize = 10;
    private CourseEvaluateAdapter commentAdapter;
    private TextView peopleScoredText , scoredText;
    private RatingBar ratingBar;
    /**
     * Current rating filter: 0 for all, 5 for good, 3 for medium and 1 for bad.
     */
    private int hierarchy;
    private String courseNo;
    //评论列表
    private List<ScoreGetByCourseNo.DataEntity.ContentListBean> commentList;
    /**
     * Written by each list response and read by the delayed scroll loader; while it is false,
     * reaching the end only shows and hides the footer.
     */
    private boolean hasMore = false;
    //剩余条数
    private int remainingCount = 0;
    private TextView commentButton;
    private CommentDialog commentDialog;
    /**
     * Taken from the counts response and set to empty when absent; "common" makes the comment
     * button open the user's existing review instead of the comment dialog.
     */
    private String scoreStatus;
    /**
     * The course number stored here is read in initView and sent with the review-detail and
     * review-submit requests.
     */
    public static CommentFragment newInstance(String courseNo) {
        CommentFragment f = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("courseNo", courseNo);
        f.setArguments(args);
        return f;
    }

    /**
     * Must run after initView has found every view it touches, since listeners are set on those
     * views and read the fields when tapped.
     */
    private void bindListeners(){
        // Each of the four tabs works the same way: it returns if its band is already selected, so
        // a repeat tap sends nothing; otherwise it switches hierarchy, clears and reloads the
        // list, highlights itself and greys the other three.
        allCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchy == 0)
                    return;
                hierarchy = 0;
                resetList();
                loadComments();
                // When selected, the all tab uses shape_back_05, while the other three tabs use
                // brown_prescription_input_15.
                allCommentText.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                allCommentText.setBackgroundResource(R.drawable.shape_back_05);
                favorableText.setTextColor(Color.parseColor("#979797"));
                favorableText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                mediumText.setTextColor(Color.parseColor("#979797"));
                mediumText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                negativeText.setTextColor(Color.parseColor("#979797"));
                negativeText.setBackgroundResource(R.drawable.shape_prescription_input_15);
            }
        });
        favorableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchy == 5)
                    return;
                hierarchy = 5;
                resetList();
                loadComments();
                favorableText.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                favorableText.setBackgroundResource(R.drawable.brown_prescription_input_15);
                mediumText.setTextColor(Color.parseColor("#979797"));
                mediumText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                negativeText.setTextColor(Color.parseColor("#979797"));
                negativeText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                allCommentText.setTextColor(Color.parseColor("#979797"));
                allCommentText.setBackgroundResource(R.drawable.shape_prescription_input_15);
            }
        });
        mediumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchy == 3)
                    return;
                hierarchy = 3;
                resetList();
                loadComments();
                favorableText.setTextColor(Color.parseColor("#979797"));
                favorableText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                mediumText.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                mediumText.setBackgroundResource(R.drawable.brown_prescription_input_15);
                negativeText.setTextColor(Color.parseColor("#979797"));
                negativeText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                allCommentText.setTextColor(Color.parseColor("#979797"));
                allCommentText.setBackgroundResource(R.drawable.shape_prescription_input_15);
            }
        });
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hierarchy == 1)
                    return;
                hierarchy = 1;
                resetList();
                loadComments();
                favorableText.setTextColor(Color.parseColor("#979797"));
                favorableText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                mediumText.setTextColor(Color.parseColor("#979797"));
                mediumText.setBackgroundResource(R.drawable.shape_prescription_input_15);
                negativeText.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                negativeText.setBackgroundResource(R.drawable.brown_prescription_input_15);
                allCommentText.setTextColor(Color.parseColor("#979797"));
                allCommentText.setBackgroundResource(R.drawable.shape_prescription_input_15);
            }
        });
        //评论按钮点击
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // scoreStatus stays null until the first counts response, so a tap before then
                // takes the write branch.
                if (scoreStatus !=null && scoreStatus.equals("common")){
                    //查看评论
                    try {
                        // The existing review is fetched by course and period number, and its
                        // response opens ScoreDetailDialog in onResponseSuccess; any exception,
                        // such as a host that is not a SuperPlayerActivity, is caught and the tap
                        // does nothing.
                        HttpParams params1 = new HttpParams();
                        params1.put("courseNo",courseNo);
                        params1.put("periodNo",((SuperPlayerActivity) activity).getPeriodNo());
                        requestWithResponse("https://server.example:8443/api/college/score/getByNo", params1, CollegeScoreGetByNo.class,false,null);
                    }catch (Exception e){}

                }else {
                    //去评论
                    if (!((SuperPlayerActivity)activity).isWatchedEnough()){
                        ToastUtils2.showToast("您观看时长未达到50%，无法评论");
                        return;
                    }
                    commentDialog =new CommentDialog(getActivity(), getActivity(),
                            new CommentDialog.OnCommentSubmitListener() {
                                @Override
                                public void onSubmit(int hierarchy, String scoreExplain) {
                                    HttpParams params = new HttpParams();
                                    params.put("courseNo",courseNo);
                                    params.put("periodNo",((SuperPlayerActivity)activity).getPeriodNo());
                                    params.put("hierarchy",hierarchy);
                                    params.put("scoreExplain",scoreExplain);
                                    requestWithResponse("https://server.example:8443/api/college/score/add", params, BaseStringResponse.class,false,null);
                                }
                            });
                    commentDialog.setCanceledOnTouchOutside(true);//点击外部消失
                    commentDialog.show();
                }
            }
        });
    }
    //重置
    public void resetList() {
        // Also zeroes remainingCount; the next list response, of page 1, reloads the total for
        // the new filter.
        page = 1;
        remainingCount = 0;
        // Notifying the adapter at once empties the view before the new page arrives.
        if (commentList != null || commentList.size() > 0) {
            commentList.clear();
            commentAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Sends the list page for the current filter and page, then the band counts, which are
     * therefore refreshed on every call, scroll loads included. Both use the host's period number,
     * and an exception, for example a failed cast of the host, silently skips the remaining
     * requests.
     */
    public void loadComments() {
        try {
            HttpParams params = new HttpParams();
            params.put("periodNo",((SuperPlayerActivity)activity).getPeriodNo());
            // With the all filter, hierarchy is left out of the parameters.
            if (hierarchy!=0)
                params.put("hierarchy",hierarchy);
            params.put("page",page);
            params.put("limit",pageSize);
            requestWithResponse("https://server.example:8443/api/college/score/getByCourseNo", params, ScoreGetByCourseNo.class,false,null);

            HttpParams params1 = new HttpParams();
            params1.put("periodNo",((SuperPlayerActivity)activity).getPeriodNo());
            requestWithResponse("https://server.example:8443/api/college/score/hierarchy", params1, ScoreHierarchy.class,false,null);
        }catch (Exception e){}

    }
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E data) {
        if (data instanceof ScoreGetByCourseNo){
            try {
                // Worked example with total 25 and pageSize 10. The first page reads 25 and leaves
                // 15 with more to load. The second leaves 5 with more. The third leaves -5, and
                // loading stops. With total 20, the second page reaches 0 and loading stops.
                // The first page replaces the rows and the total, so the answer of a filter or
                // refresh left before it came gives way to the one asked for after it.
                if (page == 1) {
                    commentList.clear();
                    remainingCount = ((ScoreGetByCourseNo)data).data.getTotal();
                }

                // A full pageSize is subtracted even for a short page, so a short last page always
                // leaves the count at or below zero.
                remainingCount -= pageSize;
                if (remainingCount <= 0) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Later pages are appended.
                commentList.addAll(((ScoreGetByCourseNo)data).data.getContentList());
                // A response without a content list throws before any rows are added and is caught
                // below.
                commentAdapter.notifyDataSetChanged();
            }catch (Exception e){
            }
        }else if (data instanceof ScoreHierarchy){
            // Each band label gets its count in parentheses; for example, a good count of 12 shows
            // 好评(12).
            favorableText.setText("好评("+ ((ScoreHierarchy)data).getData().getGoodScoreCount()+")");
            mediumText.setText("中评("+ ((ScoreHierarchy)data).getData().getCommonScoreCount()+")");
            negativeText.setText("差评("+ ((ScoreHierarchy)data).getData().getBadScoreCount()+")");
            peopleScoredText.setText(((ScoreHierarchy)data).getData().getTotalCount()+"人评价");
            // A null or empty average shows 0.0 and an empty bar; otherwise the same string is
            // shown as text and parsed for the bar, so "4.5" sets the rating to 4.5.
            if (((ScoreHierarchy)data).getData().getTotalScore()== null || ((ScoreHierarchy)data).getData().getTotalScore().equals("")){
                scoredText.setText("0.0");
                ratingBar.setRating(0);
            }else {
                scoredText.setText(((ScoreHierarchy)data).getData().getTotalScore());
                ratingBar.setRating(Float.parseFloat(((ScoreHierarchy)data).getData().getTotalScore()));

            }
            // Only "common" gives the view label; any other value, null included, gives the write
            // label.
            if (((ScoreHierarchy)data).getData().getScoreStatus()!= null && ((ScoreHierarchy)data).getData().getScoreStatus().equals("common")){
                commentButton.setText("查看评论");
            }else {
                commentButton.setText("去评论");
            }
            scoreStatus = ((ScoreHierarchy)data).getData().getScoreStatus() != null ? ((ScoreHierarchy)data).getData().getScoreStatus() : "";
        }else if (data instanceof BaseStringResponse){
            // A successful submit closes the dialog, switches the button to the view label and
            // reloads from page 1, so the new review and the new counts appear.
            commentDialog.dismiss();
            commentButton.setText("查看评论");
            ToastUtils2.showToast("评价成功");
            resetList();
            loadComments();
        }else if (data instanceof CollegeScoreGetByNo){
            // A new detail dialog is built for each answer and closes when the user touches
            // outside it.
            Dialog commentDialog =new ScoreDetailDialog(getActivity(), getActivity(),((CollegeScoreGetByNo)data).getData());
            commentDialog.setCanceledOnTouchOutside(true);//点击外部消失
            commentDialog.show();
        }
    }
    @Override
    protected void initView() {
        // The course number is read here, before any listener that sends it can fire.
        courseNo = getArguments().getString("courseNo");
        // commentList exists before the adapter is built from it, and onResponseSuccess changes it
        // in place before calling notifyDataSetChanged.
        commentList = new ArrayList<>();
        commentButton = rootView.findViewById(R.id.tv_comment);

        allCommentText = rootView.findViewById(R.id.text_all_comment);
        swipeRefreshLayout = rootView.findViewById(R.id.item_swiperefreshlayout);
        favorableText = rootView.findViewById(R.id.text_favorable_comments);
        mediumText = rootView.findViewById(R.id.text_medium_evaluation);
        negativeText = rootView.findViewById(R.id.text_negative_comment);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        peopleScoredText = rootView.findViewById(R.id.peopleScored);
        ratingBar = rootView.findViewById(R.id.rb_normal);
        scoredText = rootView.findViewById(R.id.scored);
        // Starts on the all filter, so the first tap on the all tab does nothing.
        hierarchy = 0;
        bindListeners();
        recyclerView.setLayoutManager(new LinearLayoutMgr(context));
        commentAdapter = new CourseEvaluateAdapter(commentList);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 1 on the current filter, and the spinner stops
                // straight away rather than when the response arrives.
                resetList();
                loadComments();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //滑动加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // The cast matches the LinearLayoutMgr set above and gives the last visible
                    // position.
                    int lastVisibleItem = ((LinearLayoutMgr)layoutManager).findLastVisibleItemPosition();
                    int itemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Loading starts only when scrolling stops with the last item visible and no
                    // footer showing, so another stop during the delay does not queue a second
                    // load.
                    if (!commentAdapter.ismIsShowFootView() && itemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                        commentAdapter.showFootView();
                        // After one second on the current thread's looper, the next page is
                        // requested only if hasMore is true, and the footer is hidden in either
                        // case.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hasMore) {
                                    // The page after the rows received, so a page that failed is asked for again.
                                    page = commentList.size() / pageSize + 1;
                                    // With 20 rows received the formula gives page 3, and with 25
                                    // rows after a short page it also gives 3.
                                    loadComments();
                                }
                                commentAdapter.hideFootView();
                            }
                        }, 1000);
                    }
                }
            }
        });
        recyclerView.setAdapter(commentAdapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment;
    }
}
