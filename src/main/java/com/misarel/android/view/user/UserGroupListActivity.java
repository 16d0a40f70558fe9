/*
 * Lists patients who are not yet in a group, lets the user tick some of them up to a cap, and
 * submits the ticked member numbers to add them to that group. Every request carries the group id
 * from the "id" intent extra. doGetDataSuccess tells the two reply kinds apart: it adds list pages
 * to members, and it returns result code 200 and closes the screen once a submit comes back with
 * status 1. The search box, the clear icon and the pull gestures each reset or advance offset
 * before they call loadMembers. selectedMemberNos survives every reload, so ticks come back on any
 * page that holds the same member numbers.
 */
package com.misarel.android.view.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.UserSelectAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.UserGroupListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择用户的界面
 */
public class UserGroupListActivity extends BaseActivity implements View.OnClickListener {
    private TextView confirmButton;
    private ImageView clearIcon;
    private TextView hintView;
    private EditText searchEdit;
    private ImageView searchIcon;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Start row of the next list request. A value of 0 means the reply replaces members, and any
     * other value means it is appended.
     */
    private int offset = 0;
    /**
     * Backing list for the adapter built in initData. It is only changed in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<UserGroupListResponse.DataBean.Data> members = new ArrayList<>();
    private UserSelectAdapter adapter;
    private String keyword = "";
    /**
     * Number of patients already in the group, read from the "num" intent extra. It lowers the
     * selection cap in onSelect.
     */
    private int existingCount;
    /**
     * Member numbers ticked by the user, in tap order. Searches and refreshes never clear it, and
     * submitGroupMembers joins it into the request.
     */
    private List<String> selectedMemberNos = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user_gourp_list, R.string.title_user_group_list);
    }

    @Override
    protected void initView() {
        confirmButton = (TextView) findViewById(R.id.tv_toolbar_right);
        hintView = (TextView) findViewById(R.id.shape_center);
        searchEdit = (EditText) findViewById(R.id.search_tv);
        searchIcon = (ImageView) findViewById(R.id.shape_left);
        clearIcon = (ImageView) findViewById(R.id.image_view_del);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        // initData must run before bindListeners, because bindListeners sets the select listener
        // on the adapter that initData creates.
        initData();
        bindListeners();
    }

    private void loadMembers() {
        HttpParams params = new HttpParams();
        // Asks for a page of 20 rows starting at offset, filtered by the current keyword. The
        // group id falls back to 0 when the extra is missing.
        params.put("start", offset);
        params.put("limit", 20);
        params.put("search", keyword);
        params.put("token", StoragePaths.authToken);
        params.put("groupId", getIntent().getIntExtra("id", 0));
        // The UserGroupListResponse class passed here is the type that doGetDataSuccess checks for
        // in its list branch.
        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/notInGroup", params, UserGroupListResponse.class, false, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // This check has to come first, because every response is a BaseResponse and the second
        // branch would also catch list pages.
        if (response instanceof UserGroupListResponse) {
            UserGroupListResponse userListResponse = (UserGroupListResponse) response;
            // A first-page response replaces the rows, and the adapter is notified at once so an
            // empty response does not leave old rows on screen.
            if (offset == 0) {
                members.clear();
                adapter.notifyDataSetChanged();
            }
            if (!TextUtils.isEmpty(keyword)) {
                KeyboardUtils.hideKeyboardFromView(searchEdit, this);
            }
            if (userListResponse != null && userListResponse.getData() != null
                    && userListResponse.getData().getRows() != null
                    && userListResponse.getData().getRows().size() > 0) {
                members.addAll(userListResponse.getData().getRows());
                // Reapplies the stored ticks to every row in members, not only the new rows. For
                // example, after a second page there are 40 rows, and each stored number is
                // compared against all 40.
                if (selectedMemberNos != null && selectedMemberNos.size() > 0) {
                    for (int i = 0; i < selectedMemberNos.size(); i++) {
                        for (int j = 0; j < members.size(); j++) {
                            if (selectedMemberNos.get(i).equals(members.get(j).getMemberNo())) {
                                members.get(j).setSelect(true);
                            }
                        }
                    }
                }
                // Only a non-empty page reaches this notify. An empty first page relies on the
                // notify that follows clear.
                adapter.notifyDataSetChanged();
            }
        }else if (response instanceof BaseResponse) {
            // The submit reply from manyToGroup arrives here. Status 1 shows the server message,
            // returns result code 200 and finishes the screen, while any other status does
            // nothing.
            if (response!=null&&response.getStatus()== 1){
                ToastUtils2.show(response.getMsg());
                setResult(200,new Intent());
                finish();
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    /**
     * Joins the selected member numbers with commas, for example "A1,B2". If none
     * are selected, it shows a toast and sends nothing.
     */
    private void submitGroupMembers() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("groupId", getIntent().getIntExtra("id", 0));
        String memberNos = "";
        if (selectedMemberNos != null && selectedMemberNos.size() > 0) {
            for (int i = 0; i < selectedMemberNos.size(); i++) {
                if (TextUtils.isEmpty(memberNos)) {
                    memberNos = selectedMemberNos.get(i);
                } else {
                    memberNos = memberNos + "," + selectedMemberNos.get(i);
                }
            }
        }
        if (TextUtils.isEmpty(memberNos)) {
            ToastUtils2.show("请选择患者");
            return;
        }
        // If A1 and then B2 were ticked, memberNoList is sent as "A1,B2".
        params.put("memberNoList", memberNos);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/manyToGroup", params, BaseResponse.class, false, null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                submitGroupMembers();
                break;
            case R.id.image_view_del:
                // Clearing resets both the text and keyword, so the reload lists all non-members
                // from the first row.
                searchEdit.setText("");
                keyword = "";
                offset = 0;
                clearIcon.setVisibility(View.GONE);
                loadMembers();
                break;
        }
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
        KeyboardUtils.hideKeyboardFromView(searchEdit, this);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the field focusable and focuses it before showing the keyboard.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint text and the search icon take turns: focus shows the icon, and losing
                // focus brings back the hint.
                if (hasFocus) {
                    hintView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action updates keyword and offset, and reloads.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    // A blank or spaces-only query empties keyword, so the search lists all
                    // non-members. Otherwise keyword becomes the trimmed text.
                    if (v.getText().toString().trim().isEmpty()) {
                        clearIcon.setVisibility(View.GONE);
                        keyword = "";
                    } else {
                        keyword = searchEdit.getText().toString().trim();
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                    loadMembers();
                }
                // Returning false leaves the event unconsumed, so the input method can still apply
                // its default handling.
                return false;
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                offset = 0;
                loadMembers();
                // The refresh indicator closes right after the request is sent, not when the reply
                // arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Continues after the rows already shown. With 40 rows loaded, the next request
                // asks for start 40 and limit 20.
                offset = members.size();
                loadMembers();
                refreshLayout.finishLoadMore();
            }
        });
        adapter.setSelectListener(new UserSelectAdapter.OnUserSelectListener() {
            @Override
            public void onSelect(int position) {
                // Tapping a ticked row unticks it and drops its member number. Tapping an unticked
                // row ticks it only while the cap allows.
                if (members.get(position).isSelect()) {
                    members.get(position).setSelect(false);
                    if (selectedMemberNos != null && selectedMemberNos.size() > 0) {
                        selectedMemberNos.remove(members.get(position).getMemberNo());
                    }
                } else {
                    // a group holds at most 50 patients, existing members included
                    if (selectedMemberNos.size() >= 50 - existingCount) {
                        // With existingCount at 45 the cap is 5 new ticks. A sixth tap leaves the
                        // row unticked, and the toast shows 5.
                        members.get(position).setSelect(false);
                        ToastUtils2.show("分组最多只能添加" + (50 - existingCount) + "个患者");
                    } else {
                        members.get(position).setSelect(true);
                        selectedMemberNos.add(members.get(position).getMemberNo());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Read before any request is made. A missing extra gives 0, which allows 50 new members.
        existingCount = getIntent().getIntExtra("num", 0);
        hintView.setHint("搜索患者姓名、备注");
        confirmButton.setTextColor(getResources().getColor(R.color.black3));
        confirmButton.setText("确认");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new UserSelectAdapter(members);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // The first request goes out with offset 0 and an empty keyword, so the screen opens on
        // the unfiltered first page.
        loadMembers();
    }
}
