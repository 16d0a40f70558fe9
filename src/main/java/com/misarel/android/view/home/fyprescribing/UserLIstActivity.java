/*
 * Lists the doctor's members from the server twenty rows at a time, filtered by the search text.
 * Rows whose member number is among the entries PushInfoUtils stores under "userList" are marked.
 * Typing resets the position to 0 and reloads, and reaching the loading footer requests the next
 * page starting from the number of rows shown. A first-page reply whose row count differs from the
 * stored user count clears that store and, through cacheHandler, rewrites it from the rows on a
 * background thread.
 */
package com.misarel.android.view.home.fyprescribing;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.UserListAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.database.UserInfoBean;
import com.misarel.android.database.UserInfoUtils;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表界面
 */
public class UserLIstActivity extends BaseRecyclerViewActivity implements View.OnClickListener {
    private int pageStart = 0;// 传的参数：对应的是后台接口的参数 start(开始的位置)
    private String memberName; // 传的参数 ：对应后台的memberName
    private ImageView backButton;
    private EditText searchEditText;
    /**
     * Backing list of the adapter; it is cleared only by a reply for position 0 and is otherwise
     * only appended to.
     */
    private List<UserListResponse.DataBean.RowsBean> users;
    /**
     * Rows waiting to be cached; set just before the message is sent to cacheHandler.
     */
    private List<UserListResponse.DataBean.RowsBean> newUsers;
    private List<CachedMemberEntry> savedMembers;
    @SuppressLint("HandlerLeak")
    private Handler cacheHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) { //执行缓存的任务
                if (newUsers == null || newUsers.size() == 0){
                    return;
                }
                // The current list is captured so the thread writes these rows even if a later
                // reply replaces newUsers.
                final List<UserListResponse.DataBean.RowsBean> rowsToSave = newUsers;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each row becomes a UserInfoBean with member number, head path, mobile
                        // number and name; the two other fields are empty strings.
                        for (int i = 0; i < rowsToSave.size(); i++) {
                            UserInfoBean user = new UserInfoBean(rowsToSave.get(i).getMemberNo(),
                                    rowsToSave.get(i).getHeadPath(), rowsToSave.get(i).getMobileNo(),"",
                                    rowsToSave.get(i).getMemberName(), "");
                            UserInfoUtils.saveUserInfo(user, UserLIstActivity.this);
                        }
                    }
                }).start();

            }
        }
    };

    /**
     * 初始化列表
     */
    private void initList() {
        // Sets up the list and sends the first request with start 0 before any search text is
        // typed; the reply is handled in doGetDataSuccess like every later page.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        enableLoadMoreOnScroll(true);

        users = new ArrayList<>();
        loadMoreAdapter = new UserListAdapter(users, "用户界面跳转扶阳问诊");
        recyclerView.setAdapter(loadMoreAdapter);
        //设置添加和删除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        HttpParams params = new HttpParams();
        params.put("start", pageStart);
        params.put("limit", 20);
        params.put("memberName", memberName);
        params.put("token", StoragePaths.authToken);

        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/list", params,
                UserListResponse.class, false, null);
    }


    private void bindEvents() {
        backButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text, deletions included, starts a new search from position
                // 0.
                loadData();
            }
        });

    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        pageStart = 0;
        // The trimmed text becomes the filter for this page and the following ones, since
        // requestPage reuses memberName.
        memberName = searchEditText.getText().toString().trim();
        requestPage();
    }

    /** Asks for the 20 rows of the current search from pageStart on. */
    private void requestPage() {
        HttpParams params = new HttpParams();
        params.put("start", pageStart);
        params.put("limit", 20);
        params.put("memberName", memberName);
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/list", params,
                UserListResponse.class, false, null);

    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof UserListResponse) {
            // 查询 已缓存的 会员信息
            savedMembers = PushInfoUtils.findByType(this, "userList");
            // 清空以前的
            if(users.size() > 0 && pageStart == 0){
                // A response for the first position replaces the old list; later pages are added
                // to it.
                users.clear();
            }
            UserListResponse.DataBean data = ((UserListResponse) response).getData();
            if (data != null) {
                List<UserListResponse.DataBean.RowsBean> rows = data.getRows();
                if (rows != null && rows.size() > 0) {
                    // The cache is rebuilt only when the cached count differs from the row count.
                    // Example: 20 cached and 20 rows means no rewrite, even if the members differ.
                    // Only the first page is cached.
                    if (pageStart == 0 && UserInfoUtils.getAllUserInfo(this).size() != rows.size()){ // 进行 用户信息的缓存
                        newUsers = new ArrayList<>();
                        // The old store is cleared here, before the message is sent, so the
                        // background write starts from an empty store.
                        UserInfoUtils.clearUserInfo(UserLIstActivity.this);
                        newUsers.addAll(rows);
                        Message message = new Message();
                        message.what = 1;
                        cacheHandler.sendMessage(message);
                    }

                    // Compares every saved entry with every row by member number; a match sets the
                    // row's select flag before the row is added to the list.
                    for (int i = 0; i < savedMembers.size(); i++) {
                        for (int j = 0; j < rows.size(); j++) {
                            if (savedMembers.get(i).getMemberNo().equals(rows.get(j).getMemberNo())){
                                rows.get(j).setSelectFlag(true);
                            }
                        }
                    }
                    users.addAll(rows);
                    // A full page lets the end of the list load the next one.
                    setLoadMoreEnabled(rows.size() >= 20);
                }
            }
            // Runs even when the reply had no rows, so a reply for position 0 with no data leaves
            // the cleared list empty on screen.
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void hideLoadingFooter() {
        // The next page of the same search starts after the rows already shown.
        pageStart = users.size();
        // Load-more is switched off while this page is pending. doGetDataSuccess turns it back on
        // only when a full page of 20 arrives, so an empty or short page ends the paging.
        setLoadMoreEnabled(false);
        requestPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user_list);
    }

    @Override
    protected void setupAdapter() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEditText = (EditText) findViewById(R.id.search_tv);

        initList();
        bindEvents();
    }
}
