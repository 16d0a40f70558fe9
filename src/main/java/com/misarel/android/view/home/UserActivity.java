/*
 * Shows a searchable, paged list of the doctor's users fetched ten at a time, marking those
 * already stored as selected. setupAdapter builds the list and adapter and requests the first
 * page. loadData restarts from offset 0 and hideLoadingFooter advances the offset to request the
 * next page, and both go through requestUserList. Each response arrives in doGetDataSuccess, which
 * replaces the list on the first page or appends on later pages, then caches the whole list in
 * UserCache. Searching or clearing the box changes searchName and restarts from the first page.
 */
package com.misarel.android.view.home;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.UserListAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.cache.UserCache;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseRecyclerViewActivity {
    private EditText searchEditText;
    /**
     * Row offset sent as "start"; it moves in steps of 10, and 0 tells doGetDataSuccess to replace
     * the list rather than append to it.
     */
    private int pageStart = 0;
    private List<UserListResponse.DataBean.RowsBean> userList;
    private String searchName;
    private ImageView clearSearchButton;
    /**
     * Reloaded from storage on every response, so the selection marks reflect what is stored at
     * that moment.
     */
    private List<CachedMemberEntry> selectedUsers;

    @Override
    protected void loadData() {
        pageStart = 0;
        requestUserList();
    }

    public void requestUserList() {
        HttpParams httpParams = new HttpParams();
        // The page size of 10 here must match the step in hideLoadingFooter and the full-page
        // check in doGetDataSuccess.
        httpParams.put("start", pageStart);
        httpParams.put("limit", 10);
        httpParams.put("memberName", searchName);
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic-app.example:8443/api/doctor/fans/list", httpParams, UserListResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        selectedUsers = PushInfoUtils.findByType(this, "userList");
        // The clear happens before the rows are checked, so a first-page search with no results
        // leaves the list empty.
        if (userList.size() > 0 && pageStart == 0) {
            userList.clear();
        }
        UserListResponse userListResponse = (UserListResponse) response;
        UserListResponse.DataBean data = userListResponse.getData();
        if (data != null) {
            List<UserListResponse.DataBean.RowsBean> rows = data.getRows();
            if (rows != null && rows.size() > 0) {
                // Mark rows whose member is already among the stored selected users
                for (int i = 0; i < selectedUsers.size(); i++) {
                    for (int j = 0; j < rows.size(); j++) {
                        if (selectedUsers.get(i).getMemberNo().equals(rows.get(j).getMemberNo())) {
                            rows.get(j).setSelectFlag(true);
                        }
                    }
                }
                userList.addAll(rows);
                // Load-more is switched back on only after a full page of 10; for 25 users the
                // pages are 10, 10, 5, and after the 5-row page it stays off.
                if (rows.size() >= 10) {
                    setLoadMoreEnabled(true);
                }
            }
        }
        // The cache always receives the full accumulated list, not only the newest page.
        UserCache.getInstance().cacheUsers(userList);
        loadMoreAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user, R.string.account_select);
    }

    @Override
    protected void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        enableLoadMoreOnScroll(true);
        // The list is created here and passed to the adapter, and doGetDataSuccess changes it in
        // place, so it must not be replaced with a new list.
        userList = new ArrayList<>();
        loadMoreAdapter = new UserListAdapter(userList, getIntent().getStringExtra("userType"));
        recyclerView.setAdapter((UserListAdapter) loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, 1));
        // Requests the first page while the adapter is being set up, before the search listeners
        // below are attached.
        requestUserList();
        clearSearchButton = (ImageView) findViewById(R.id.image_view_del);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing also resets searchName and reloads from offset 0, so the unfiltered
                // list comes back.
                searchEditText.setText("");
                searchName = "";
                loadData();
            }
        });
        searchEditText = (EditText) findViewById(R.id.search_tv);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action stores the trimmed text as searchName, or an empty name when
                // blank, toggles the clear button, restarts from the first page and consumes the
                // event; other actions are not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String trim = v.getText().toString().trim();
                    if (trim.isEmpty()) {
                        clearSearchButton.setVisibility(View.GONE);
                        searchName = "";
                        loadData();
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                        searchName = trim;
                        loadData();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void hideLoadingFooter() {
        // Moves to the next page of 10 and turns load-more off until a full page re-enables it, so
        // one scroll sends only one request.
        pageStart += 10;
        setLoadMoreEnabled(false);
        requestUserList();
    }
}
