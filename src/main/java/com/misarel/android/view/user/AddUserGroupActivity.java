/*
 * Shows the members of one patient group in pages of 20 and lets the doctor add patients to it.
 * The group id, name and starting count come from the intent extras. loadMembers sends offset as
 * "start", and doGetDataSuccess replaces the list when offset is 0 and appends to it otherwise.
 * The first load, pull-to-refresh and a successful return from UserGroupListActivity all set
 * offset to 0, while load-more sets it to the current row count. A first-page reply also sets the
 * toolbar title to "name(total)" using the server's total.
 */
package com.misarel.android.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.misarel.android.R;
import com.misarel.android.adapter.UserListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One patient group: its members (doctor/fans/list filtered by groupId) and a button that opens
 * UserGroupListActivity to add patients who are not in the group yet. Extras: "title" (group
 * name), "id" (group id), "num" (members at start), "detail" ("查看" when opened to look at it).
 */
public class AddUserGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult; only the add-patients screen is started with it.
     */
    private static final int REQUEST_ADD_MEMBERS = 10000;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView addButton;
    private UserListAdapter adapter;
    private final List<UserListResponse.DataBean.RowsBean> members = new ArrayList<>();
    /**
     * 0 when the "id" extra is absent, and then sent as the groupId as is.
     */
    private int groupId;
    private String groupName;
    private int memberCount;
    /** First row of the next page; 0 makes the next reply replace the list. */
    private int offset = 0;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_user_group, R.string.title_add_user_group);
    }

    @Override
    protected void initView() {
        groupId = getIntent().getIntExtra("id", 0);
        groupName = getIntent().getStringExtra("title");
        memberCount = getIntent().getIntExtra("num", 0);
        if (!TextUtils.isEmpty(groupName)) {
            // The count from the intent shows until the first page's total replaces it; without a
            // name the title set in setLayout stays.
            setToolBarTitle(groupName + "(" + memberCount + ")");
        }

        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        addButton = (TextView) findViewById(R.id.text_draw_determine);
        addButton.setText("添加患者");
        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UserListAdapter(members, "用户界面跳转");
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                offset = 0;
                loadMembers();
                // finishRefresh runs right after loadMembers returns and not from
                // doGetDataSuccess, so the replaced rows appear whenever the reply lands.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example: with 40 rows shown, offset becomes 40, the server is asked for 20 rows
                // starting at row 40, and the reply is appended.
                offset = members.size();
                loadMembers();
                refreshLayout.finishLoadMore();
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("groupId", groupId);
        params.put("memberName", "");
        params.put("start", offset);
        // Page size 20; because load-more uses members.size(), the next start always follows the
        // rows actually received.
        params.put("limit", 20);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/list", params, UserListResponse.class, false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof UserListResponse) {
            UserListResponse listResponse = (UserListResponse) response;
            // offset is read when the reply arrives, so a reply counts as the first page only if
            // no load-more has changed offset in the meantime.
            if (offset == 0) {
                members.clear();
            }
            if (listResponse.getData() != null && listResponse.getData().getRows() != null) {
                members.addAll(listResponse.getData().getRows());
                if (offset == 0) {
                    // Only a first-page reply updates the total, so appended pages leave the title
                    // count alone.
                    memberCount = listResponse.getData().getTotal();
                    if (!TextUtils.isEmpty(groupName)) {
                        setToolBarTitle(groupName + "(" + memberCount + ")");
                    }
                }
            }
            // Notified even when the reply had no rows, so a list that was cleared for offset 0
            // redraws as empty.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_draw_determine) {
            Intent intent = new Intent(mContext, UserGroupListActivity.class);
            intent.putExtra("id", groupId);
            // The current member count goes along to the add screen together with the group id.
            intent.putExtra("num", memberCount);
            startActivityForResult(intent, REQUEST_ADD_MEMBERS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserGroupListActivity answers 200 once the chosen patients were added.
        if (requestCode == REQUEST_ADD_MEMBERS && resultCode == 200) {
            // Resetting to 0 makes the reload replace the list and refresh the total in the title
            // after patients were added.
            offset = 0;
            loadMembers();
        }
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        // finish() after the base handling closes this screen on the toolbar back action.
        finish();
    }
}
