/*
 * Shows the user's group tags in a list and lets the user add, delete and open them. groups is the
 * list the adapter renders. Each group response refills it in place, and each string response with
 * status 1 from the add or delete calls leaves delete mode and loads the list again. The list is
 * requested in initData, on each onResume and on pull-to-refresh. Tapping a group opens
 * AddUserGroupActivity with that group's name and id.
 */
package com.misarel.android.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.GroupAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GroupingActivity extends BaseActivity implements View.OnClickListener {

    private TextView confirmButton;
    private RecyclerView recyclerView;
    private GroupAdapter groupAdapter;

    /**
     * The same list instance is handed to GroupAdapter, so it must be changed in place (clear and
     * addAll) and then notified; assigning a new list would leave the adapter showing the old one.
     */
    private List<GroupResonpse.DataBean> groups = new ArrayList<>();
    /**
     * Set only to 0 in this class, so every group response clears the list before adding, and a
     * reload always replaces rather than appends.
     */
    private int pageIndex = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Tracks whether the toolbar action is in delete mode; it decides the label ("删除" or "取消") and
     * the selection flag put on every group.
     */
    private boolean editMode;
    private TextView rightActionText;

    private void loadGroups(){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://server.example:8443/api/doctor/fans/group", params, GroupResonpse.class, true, null);
    }

    /**
     * Marks the group with deleted=1 through the update endpoint instead of calling a separate
     * delete call. The status-1 reply reloads the list.
     */
    private void deleteGroup(int groupId){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("id", groupId);
        params.put("deleted", 1);
        getDataFromServer("https://server.example:8443/api/doctor/fans/updateGroup", params, BaseStringResponse.class, true, null);
    }

    private void bindEvents(){
        rightActionText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        groupAdapter.setActionListener(new GroupAdapter.GroupActionListener() {
            @Override
            public void onGroupClick(int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, AddUserGroupActivity.class);
                // Reads name and id from the group at the clicked position in the shared list.
                intent.putExtra("title", groups.get(position).getName());
                intent.putExtra("id", groups.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onGroupDelete(int position) {
                DialogUtils.showAlertDialog(mContext, "确认要删除本分组标签吗？", "取消",
                        "确认", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                // The delete request is sent from onCancel; onConfirm only closes
                                // the dialog.
                                deleteGroup(groups.get(position).getId());
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting the page index makes the reply replace the list.
                pageIndex = 0;
                loadGroups();
                // finishRefresh is called right after the request is sent, so the spinner stops
                // before the list arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
            }
        });
    }

    private void initData(){
        rightActionText.setTextColor(getResources().getColor(R.color.black3));
        rightActionText.setText("删除");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        groupAdapter = new GroupAdapter(groups);
        recyclerView.setAdapter(groupAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setEnableLoadMore(false);

        loadGroups();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse data = (BaseStringResponse) response;
            if (null != data) {
                // Status 1 from adding or deleting leaves delete mode, resets the label and
                // reloads the list. The server message is shown whether or not the call succeeded.
                if(data.getStatus() == 1){
                    editMode = false;
                    rightActionText.setText("删除");
                    loadGroups();
                }
                ToastUtils2.show(data.getData());
            }
        } else if (response instanceof GroupResonpse) {
            GroupResonpse data = (GroupResonpse) response;
            // Cleared even when the response has no data, so an empty reply leaves an empty list;
            // notify then runs only when data is present.
            if(pageIndex == 0){
                groups.clear();
            }

            if (null != data && null != data.getData()) {
                groups.addAll(data.getData());
                groupAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void doGetErrorData(String data) {
        super.doGetErrorData(data);
        ToastUtils2.show(data);
    }

    @Override
    protected void initView() {
        confirmButton = (TextView) findViewById(R.id.text_draw_determine);
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.item_swiperefreshlayout);
        rightActionText = (TextView) findViewById(R.id.tv_toolbar_right);
        initData();
        bindEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_draw_determine:
                // The entered name is sent as is; the string reply goes through the status-1
                // branch of doGetDataSuccess, which reloads the list.
                DialogUtils.showInputDialog(this,
                        "请输入分组标签名",
                        "点击输入，最多可输15个字",
                        "", new DialogUtils.InputConfirmListener() {
                            @Override
                            public void onInputConfirm(Dialog dialog, String input) {
                                dialog.dismiss();

                                HttpParams params = new HttpParams();
                                params.put("name", input);
                                params.put("token", StoragePaths.authToken);

                                getDataFromServer("https://server.example:8443/api/doctor/fans/addGroup", params, BaseStringResponse.class, true, null);
                            }
                        });
                break;

            case R.id.tv_toolbar_right:
                // Toggles delete mode by setting every group's setSeclet flag to the new mode and
                // redrawing. An empty list only flips the label.
                if(!editMode){
                    editMode = true;
                    rightActionText.setText("取消");
                    if(null != groups && groups.size() > 0){
                        for (GroupResonpse.DataBean group :
                                groups) {
                            group.setSeclet(true);
                        }
                        groupAdapter.notifyDataSetChanged();
                    }
                } else{
                    editMode = false;
                    rightActionText.setText("删除");
                    if(null != groups && groups.size() > 0){
                        for (GroupResonpse.DataBean group :
                                groups) {
                            group.setSeclet(false);
                        }
                        groupAdapter.notifyDataSetChanged();
                    }
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return so changes made in AddUserGroupActivity show up; on first start
        // this runs in addition to the load from initData.
        loadGroups();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_grouping, R.string.title_grouping);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
