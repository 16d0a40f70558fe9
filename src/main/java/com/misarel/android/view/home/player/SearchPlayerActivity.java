/*
 * Runs a course search screen: each edit of the search box resets paging and requests the first
 * page of matching courses, 10 rows at a time, and results fill a shared list that the adapter
 * displays. Scrolling to the bottom shows a footer and, one second later, requests the next page
 * if the running count says rows remain. doGetDataSuccess routes each response by type: list pages
 * are appended to contentList, while a tapped course's details are stored on
 * CurriculumMainActivity before that screen opens. The page, hasMore and totalCount fields are
 * shared between the text watcher, the scroll loader and the response handler.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.player.GetByCategoryNo;
import com.misarel.android.common.okhttp.response.player.GetByCourseNo;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.player.adapter.CurriculumAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SearchPlayerActivity extends BaseActivity {

    private EditText searchEditText;
    private ImageView backButton;
    private TextView centerTitle;
    private RecyclerView recyclerView;
    private List<GetByCategoryNo.DataBean.ContentListBean> contentList;
    private CurriculumAdapter adapter;
    /**
     * Page number of the next request; the text watcher sets it back to 1 and the scroll loader
     * increments it.
     */
    private int page = 1;
    private boolean hasMore = false;
    /**
     * Rows the server still has beyond those already requested; set from the total on page 1 and
     * lowered by 10 per page received.
     */
    private int totalCount = 0;
    /**
     * Holds the delayed next-page load so a newer scroll can cancel it and onDestroy can drop it.
     */
    private final Handler handler = new Handler();

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetByCategoryNo) {
            // Page 1 marks the first page of a new query, because every text change resets it;
            // only then is the server total read, and its rows replace those of an earlier query.
            if (page == 1){
                contentList.clear();
                totalCount = ((GetByCategoryNo) response).getData().getTotal();
            }
            // Each page holds at most 10 rows, so 10 is taken per response. With a total of 25:
            // page 1 leaves 15, page 2 leaves 5 (more pages remain), and page 3 leaves -5, which
            // ends paging.
            totalCount = totalCount -10;
            if (totalCount <= 0){
                hasMore = false;
            }else {
                hasMore = true;
            }
            contentList.addAll(((GetByCategoryNo) response).getData().getContentList());
            adapter.notifyDataSetChanged();
        }else if (response instanceof GetByCourseNo){
            GetByCourseNo responses = ((GetByCourseNo) response);
            // The full course data goes through a static field on CurriculumMainActivity; only the
            // course number travels in the intent.
            CurriculumMainActivity.courseData = responses.getData();
            Intent intent = new Intent(mContext,CurriculumMainActivity.class);
            intent.putExtra("courseNo", responses.getData().getCourseNo());
            startActivity(intent);
            KeyboardUtils.hideKeyboardFromView(searchEditText, mContext);
        }
    }

    @Override
    protected void initView() {
        searchEditText = findViewById(R.id.search_tv);
        backButton = findViewById(R.id.shape_left);
        centerTitle = findViewById(R.id.shape_center);
        recyclerView = findViewById(R.id.recyclerView);
        contentList = new ArrayList<>();
        adapter = new CurriculumAdapter(contentList, true);
        // The scroll listener casts the layout manager to LinearLayoutMgr, so it must stay that
        // type.
        recyclerView.setLayoutManager(new LinearLayoutMgr(mContext));
        recyclerView.setAdapter(adapter);

        // While the box has focus, the back button replaces the centred title; losing focus swaps
        // them back.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    centerTitle.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    centerTitle.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboardFromView(searchEditText, mContext);
                finish();
            }
        });
        adapter.setListener(new CurriculumAdapter.CurriculumClickListener() {
            @Override
            public void onItemClick(int position) {
                HttpParams params = new HttpParams();
                // The position comes from the adapter and indexes contentList, the same list the
                // adapter was built on.
                params.put("courseNo", contentList.get(position).getCourseNo());
                getDataFromServer("https://api.example:8443/api/college/period/getByCourseNo", params, GetByCourseNo.class, false,null);
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is turned on explicitly before requesting it, so a tap always brings up
                // the keyboard.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                KeyboardUtils.showKeyboard(searchEditText, mContext);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    String search = editable.toString();
                    // Only one leading space is removed, so "  ab" is sent as " ab".
                    if (search.indexOf(" ") == 0){
                        search = search.substring(1);
                    }
                    // A new query starts over from page 1 with no known total, and old rows are
                    // cleared before the request goes out.
                    page = 1;
                    totalCount = 0;
                    if (contentList != null && contentList.size() > 0){
                        contentList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    HttpParams params = new HttpParams();
                    params.put("search", search);
                    params.put("page", page);
                    params.put("limit", 10);
                    getDataFromServer("https://api.example:8443/api/college/course/getByCategoryNo", params, GetByCategoryNo.class, false,null);
                }catch (Exception ignore){

                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // 获取可见的最后一个view
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = ((LinearLayoutMgr)layoutManager).findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // A load only starts when no footer is showing, which blocks a second trigger
                    // while one is pending, and when the last row is visible. For example, with 10
                    // rows and last visible position 9, 9 >= 9 fires the load.
                    if (!adapter.ismIsShowFootView() && (visibleItemCount > 0
                            && lastVisibleItemPosition >= (totalItemCount - 1))) {
                        adapter.showFootView();
                        //还有更多数据时延迟加载下一页
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When no rows remain, nothing is requested, but the footer is
                                // still hidden below.
                                if (hasMore){
                                    page = page + 1;
                                    HttpParams params = new HttpParams();
                                    // The query is read again from the box, so the next page uses
                                    // the text shown now, trimmed the same way as in the watcher.
                                    String search = searchEditText.getText().toString();
                                    if (search.indexOf(" ") == 0){
                                        search = search.substring(1);
                                    }
                                    params.put("search", search);
                                    params.put("page", page);
                                    params.put("limit", 10);
                                    getDataFromServer("https://api.example:8443/api/college/course/getByCategoryNo", params, GetByCategoryNo.class, false,null);
                                }
                                adapter.hideFootView();
                            }
                        },1000);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending delayed load so no request starts after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void setLayout() {
        // Uses the search layout, with a string resource passed alongside it to setLayoutView.
        setLayoutView(R.layout.activity_search_player, R.string.account_select);
    }
}
