/*
 * Shows the doctor's patient list in pages of 20, with search by name or phone, pull-to-refresh,
 * load-more, long-press delete, and links to the grouping and no-appointment screens. initData
 * sends the list request using offset and keyword. onResponseSuccess then replaces or appends
 * rows, flags rows whose member numbers appear in the stored "userList" entries, and passes the
 * server total to the hosting MainActivity. When the local user store holds a different count than
 * the page size, the store is wiped and the page goes to handler, which saves it on a worker
 * thread. Edits, the clear icon, a hidden keyboard, returning from a chosen patient and a
 * successful delete all call initData again.
 */
package com.misarel.android.view.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.UserListAdapter;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.cache.UserCache;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.CachedMemberEntry;
import com.misarel.android.database.PushInfoUtils;
import com.misarel.android.database.UserInfoBean;
import com.misarel.android.database.UserInfoUtils;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.NotAppointmentActivity;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户Fragment
 */
public class UserListFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * Rows waiting to be written to the local user store. It is set in onResponseSuccess just
     * before message 1 is sent.
     */
    private List<UserListResponse.DataBean.RowsBean> pendingUsers;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private UserListAdapter adapter;
    /**
     * Backing list for the adapter, created once in initView. The adapter is built over this list,
     * so it is only changed in place.
     */
    private List<UserListResponse.DataBean.RowsBean> userList;
    private TextView hintView;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private EditText searchEdit;
    private RelativeLayout groupingLayout;
    /**
     * Start row of the next request. A value of 0 makes onResponseSuccess replace the rows instead
     * of appending them.
     */
    private int offset = 0;
    /**
     * Set from the search text by the TextWatcher. It stays null until the first text change.
     */
    private String keyword;
    private TextView emptyView;
    /**
     * Stored entries of type "userList", read again on each list reply so matching rows can be
     * flagged.
     */
    private List<CachedMemberEntry> cachedEntries;
    // 1: store the fetched patients locally on a worker thread; 17: show the hint text
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (pendingUsers == null || pendingUsers.size() == 0) {
                        return;
                    }
                    // The reference is copied to a final local so the worker thread writes this
                    // message's rows even if a later reply replaces pendingUsers.
                    final List<UserListResponse.DataBean.RowsBean> toSave = pendingUsers;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < toSave.size(); i++) {
                                // Each row is stored with its member number, head image path,
                                // mobile number and name. The other two fields are empty strings.
                                UserInfoUtils.saveUserInfo(new UserInfoBean(toSave.get(i).getMemberNo(), toSave.get(i).getHeadPath(), toSave.get(i).getMobileNo(), "", toSave.get(i).getMemberName(), ""), getContext());
                            }
                        }
                    }).start();
                    break;
                case 17:
                    // Has the same effect as showEmptyHint.
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
            }
        }
    };

    private void deleteMember(String memberId) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberId);
        // Deletion is sent as an update with deleted set to 1. The BaseStringResponse class sends
        // the reply to the second branch of onResponseSuccess.
        params.put("deleted", 1);
        requestWithResponse("https://app.clinic.example:8443/api/doctor/fans/update", params, BaseStringResponse.class, true, null);
    }

    public static UserListFragment newInstance() {
        return new UserListFragment();
    }

    /**
     * Does nothing until initView has found emptyView.
     */
    public void showEmptyHint() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestError(String errorMsg) {
        super.onRequestError(errorMsg);
        ToastUtils2.show(errorMsg);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof UserListResponse) {
            cachedEntries = PushInfoUtils.findByType(getContext(), "userList");
            // A first page clears the rows and hides the empty hint, but only when rows are
            // already shown.
            if (userList.size() > 0 && offset == 0) {
                emptyView.setVisibility(View.GONE);
                userList.clear();
            }
            UserListResponse.DataBean rowsBean = ((UserListResponse) response).getData();
            if (rowsBean != null) {
                List<UserListResponse.DataBean.RowsBean> rows = rowsBean.getRows();
                if (rows != null && rows.size() > 0) {
                    // The local user store is rewritten whenever its size differs from this page's
                    // row count. For example, 20 stored entries and a page of 20 rows skip the
                    // rewrite, while a page of 7 clears the store and queues those 7 for saving.
                    if (UserInfoUtils.getAllUserInfo(getContext()).size() != rows.size()) {
                        pendingUsers = new ArrayList<>();
                        // The store is cleared here on the main thread, before message 1 starts
                        // the worker that saves the new rows.
                        UserInfoUtils.clearUserInfo(getContext());
                        pendingUsers.addAll(rows);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    // A row whose member number appears in cachedEntries gets its select flag set
                    // before it joins userList.
                    for (int i = 0; i < cachedEntries.size(); i++) {
                        for (int j = 0; j < rows.size(); j++) {
                            if (cachedEntries.get(i).getMemberNo().equals(rows.get(j).getMemberNo())) {
                                rows.get(j).setSelectFlag(true);
                            }
                        }
                    }
                    userList.addAll(rows);
                }
            }
            // Shows the server's total count in the title while this tab is shown, so the hosting
            // activity must be MainActivity.
            if (rowsBean != null) {
                // The title changes only while this tab is visible, but userCount receives the
                // server total in every case.
                if (isVisibleToUser) {
                    ((MainActivity) activity).setToolBarTitle2("患者（" + rowsBean.getTotal() + "人）");
                }
                ((MainActivity) activity).userCount = rowsBean.getTotal();
            }
            // The whole accumulated list goes to UserCache, not just this page.
            UserCache.getInstance().cacheUsers(userList);
            // Runs even when no rows arrived, so a cleared first page also redraws.
            adapter.notifyDataSetChanged();
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseResponse = (BaseStringResponse) response;
            if (baseResponse != null) {
                // The server message is shown whatever the status is.
                ToastUtils2.show(baseResponse.getMsg());
                if (baseResponse.getStatus() == 1) {
                    // After a delete succeeds, reloads from the first page with the current keyword.
                    offset = 0;
                    initData();
                }
            }
        }

    }

    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("start", offset);
        params.put("limit", 20);
        // The search text is sent as memberName. offset and keyword hold whatever the last gesture
        // set, so a caller that wants the first page sets offset to 0 first.
        params.put("memberName", keyword);
        params.put("token", StoragePaths.authToken);
        requestWithResponse("https://app.clinic.example:8443/api/doctor/fans/list", params, UserListResponse.class, false, null);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.item_swiperefreshlayout);
        clearIcon = (ImageView) rootView.findViewById(R.id.image_view_del);
        emptyView = (TextView) rootView.findViewById(R.id.tv_hint_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        userList = new ArrayList<>();
        // The cast holds because userList was just created as an ArrayList.
        adapter = new UserListAdapter((ArrayList<UserListResponse.DataBean.RowsBean>) userList, "用户界面跳转");
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first request needs only offset and keyword, so it can go out before the search
        // views below are looked up. keyword is still null at this point.
        initData();
        searchEdit = (EditText) rootView.findViewById(R.id.search_tv);
        searchIcon = (ImageView) rootView.findViewById(R.id.shape_left);
        hintView = (TextView) rootView.findViewById(R.id.shape_center);
        hintView.setText("搜索患者姓名、手机号");
        groupingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_grouping);
        groupingLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rl_not_appointment).setOnClickListener(this); // prescribing without an appointment
        clearIcon.setOnClickListener(this);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the field focusable and focuses it before showing the keyboard.
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, context);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hintView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads at once, from the first page.
                offset = 0;
                // Both branches reload the list. Non-empty text is trimmed, so " Li " searches for
                // "Li".
                if (!TextUtils.isEmpty(s.toString())) {
                    keyword = s.toString().trim();
                    initData();
                } else {
                    keyword = "";
                    initData();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reloads from the first row for the search action and returns true to consume
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    if (v.getText().toString().trim().isEmpty()) {
                        clearIcon.setVisibility(View.GONE);
                    } else {
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                    initData();
                }
                // Runs for every editor action, not only search, because it sits outside the if.
                KeyboardUtils.hideKeyboardFromView(searchEdit, context);
                return true;
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                offset = 0;
                initData();
                // The refresh indicator closes right after the request is sent, not when the reply
                // arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Continues after the rows already shown. With 20 rows loaded, the next request
                // asks for start 20.
                offset = userList.size();
                initData();
                refreshLayout.finishLoadMore();
            }
        });
        adapter.setSelectListener(new UserListAdapter.OnUserSelectListener() {
            @Override
            public void onItemLongClicked(int position) {
                // The dialog names the member at the long-pressed position, and the delete below
                // uses the member number from that same position.
                DialogUtils.showAlertDialog(context, "确认要删除" + userList.get(position).getMemberName() + "吗？", "取消", "确认", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                        deleteMember(userList.get(position).getMemberNo());
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }

            @Override
            public void onUserChosen(Intent intent) {
                // Request code 10000 is the code that onActivityResult checks before reloading the
                // list.
                startActivityForResult(intent, 10000);
            }
        });
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(activity);
        softKeyboardListener.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyboardHeight) {
                // When the keyboard hides, the list reloads with the current offset and keyword.
                if (!isShow) {
                    initData();
                }
            }
        });
    }

    @Override
    protected boolean tryLoadData() {
        return loadDataIfReady(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the reload, and offset is left as it was.
        if (requestCode == 10000) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_del:
                // setText runs afterTextChanged, which resets offset and keyword and reloads. The
                // initData call below then sends one more request.
                searchEdit.setText("");
                // Dropping focus brings the hint text back through the focus listener.
                searchEdit.clearFocus();
                clearIcon.setVisibility(View.GONE);
                initData();
                break;
            case R.id.rl_grouping:
                Intent intent = new Intent();
                intent.setClass(context, GroupingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_not_appointment:
                startActivity(new Intent(context, NotAppointmentActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the flag is set and the list is empty, the empty hint is shown on every hide or show change.
        if (StoragePaths.agreementAccepted && userList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user;
    }

}
