/*
 * Shows a paged, searchable list of patients and lets the user tick several of them, then returns
 * their member numbers to the caller. Member numbers passed in under "memberNoList" seed the
 * selection. Search, pull-to-refresh, load-more and the clear button each set `pageOffset` and
 * `searchKeyword` and then call requestPatientList. The reply arrives in doGetDataSuccess, which
 * replaces the list when the offset is 0 and appends to it otherwise. After each reply, every
 * loaded row whose member number is in `selectedMemberNos` is marked as selected.
 */
package com.misarel.android.view.home.special;

import android.content.Intent;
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
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.special.adapter.UserListAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PatientUserListActivity extends BaseActivity implements View.OnClickListener{

    private TextView confirmButton;
    private TextView hintText;
    private EditText searchEdit;
    private ImageView searchIcon;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private UserListAdapter adapter;
    /**
     * Start index sent as "start". A value of 0 makes the next reply replace the list; any other
     * value makes it append.
     */
    private int pageOffset  = 0;
    /**
     * Sent as "memberName". It stays empty while no search is active, so refresh and load-more
     * repeat whatever search was last run.
     */
    private String searchKeyword ="";
    /**
     * List handed to the adapter. It is only cleared and refilled in place, never reassigned.
     */
    private List<UserListResponse.DataBean.RowsBean> patients = new ArrayList<>();
    /**
     * Member numbers ticked so far. It is kept apart from the loaded rows so a choice survives
     * paging, new searches and reloads, and it is returned under "memberNo".
     */
    private List<String> selectedMemberNos = new ArrayList<>();

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user_gourp_list,R.string.title_user_group_list);
    }

    @Override
    protected <E extends BaseResponse> void  doGetDataSuccess(E response) {

        super.doGetDataSuccess(response);
        if (response instanceof UserListResponse) {
            UserListResponse.DataBean data = ((UserListResponse) response).getData();
            // A new first page clears the old rows before adding anything. So a search that finds
            // nothing leaves an empty list instead of the previous results.
            if (pageOffset == 0){
                patients.clear();
                adapter.notifyDataSetChanged();
            }
            // The keyboard is hidden after every reply, including one with no rows.
            KeyboardUtils.hideKeyboardFromView(searchEdit,PatientUserListActivity.this);
            if (data != null && data.getRows() != null && data.getRows().size()>0) {
                patients.addAll(data.getRows());
                // Marks every row held so far, on earlier pages too, whose member number matches a
                // stored one. The cost is the number of stored numbers times the number of rows.
                if (selectedMemberNos != null && selectedMemberNos.size() > 0){
                    for (int i = 0;i < selectedMemberNos.size();i++){
                        for (int j = 0;j < patients.size();j++){
                            if (selectedMemberNos.get(i).equals(patients.get(j).getMemberNo())){
                                patients.get(j).setSelcet(true);
                            }
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void  doGetErrorData(String data) {

        super.doGetErrorData(data);
        // The server's error text is shown to the user as is.
        ToastUtils2.show(data);
    }

    private void  requestPatientList() {

        HttpParams params = new HttpParams();
        // Pages hold 20 rows. For example, after 40 rows have loaded, load-more sends start=40.
        params.put("start", pageOffset);
        params.put("limit", 20);
        params.put("memberName", searchKeyword);
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://server.example:8443/api/doctor/fans/list",params, UserListResponse.class,false, null);
    }
    @Override
    protected void  initView() {

        confirmButton = findViewById(R.id.tv_toolbar_right);
        hintText = findViewById(R.id.shape_center);
        searchEdit =  findViewById(R.id.search_tv);
        searchIcon =  findViewById(R.id.shape_left);
        clearButton =  findViewById(R.id.image_view_del);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout =  findViewById(R.id.item_swiperefreshlayout);
        // initData must run before bindEvents, because bindEvents attaches the item-click listener
        // to the adapter that initData creates.
        initData();
        bindEvents();
    }

    private void initData() {

        hintText.setHint("搜索患者姓名、备注");
        confirmButton.setTextColor(getResources().getColor(R.color.black3));
        confirmButton.setText("确认");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        adapter = new UserListAdapter(patients);
        recyclerView.setAdapter(adapter);
        // The extra must be a serializable collection of strings. It is loaded before the first
        // request so matching rows on page one show as ticked.
        if (getIntent().getSerializableExtra("memberNoList") != null) {
            selectedMemberNos.clear();
            selectedMemberNos.addAll((Collection<? extends String>) getIntent().getSerializableExtra("memberNoList"));
        }

        // The first request uses offset 0 and an empty keyword, which gives the unfiltered list.
        requestPatientList();
    }
    private void bindEvents() {

        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        //搜索事件
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        // While the field has focus, the search icon replaces the hint text.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hintText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageOffset = 0;
                    if (v.getText().toString().trim().isEmpty()) {
                        clearButton.setVisibility(View.GONE);
                        searchKeyword = "";
                    }else {
                        searchKeyword = searchEdit.getText().toString().trim();
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
                requestPatientList();
                return false;
            }
        });

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // 刷新
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Load-more starts after the rows already received.
                pageOffset = patients.size();
                requestPatientList();
                // The footer is closed as soon as the request is sent. The new rows appear later,
                // in doGetDataSuccess.
                PatientUserListActivity.this.refreshLayout.finishLoadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Resetting to 0 makes the reply replace the list. The current keyword is kept.
                pageOffset = 0;
                requestPatientList();
                PatientUserListActivity.this.refreshLayout.finishRefresh();
            }
        });

        //选择
        adapter.setOnItemClickListener4(new UserListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Each tap toggles the row's flag and updates the stored numbers to match. Removal
                // uses equals and removes only the first matching entry.
                if (patients.get(position).isSelcet()){
                    patients.get(position).setSelcet(false);
                    selectedMemberNos.remove(patients.get(position).getMemberNo());
                }else {
                    patients.get(position).setSelcet(true);
                    selectedMemberNos.add(patients.get(position).getMemberNo());
                }
                adapter.notifyDataSetChanged();
            }
        });

        //搜索事件
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hintText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });
        // Only the keyboard's search action acts here. It resets the offset and stores the trimmed
        // text, so typing only spaces clears the search and hides the clear button.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageOffset = 0;
                    if (v.getText().toString().trim().isEmpty()) {
                        clearButton.setVisibility(View.GONE);
                        searchKeyword = "";
                    }else {
                        searchKeyword = searchEdit.getText().toString().trim();
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    requestPatientList();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                // Confirm does nothing while no patient rows are loaded, even if member numbers
                // were passed in.
                if (patients != null && patients.size() > 0){
                    Intent intent = new Intent();
                    KeyboardUtils.hideKeyboardFromView(searchEdit,PatientUserListActivity.this);
                    // The selection is sent as a list; ArrayList is Serializable.
                    intent.putExtra("memberNo", (Serializable) selectedMemberNos);
                    // The result code is 200, not RESULT_OK, so the caller has to check for 200.
                    setResult(200, intent);
                    finish();
                }

                break;
            // Clears the field and keyword and reloads the unfiltered first page.
            case R.id.image_view_del:
                pageOffset = 0;
                searchEdit.setText("");
                searchKeyword = "";
                requestPatientList();
                break;
        }
    }
}
