/*
 * Lists the doctor's groups for one patient and puts the patient into a group the doctor taps.
 * loadGroups sends memberNo, so each returned group carries an exist flag. doGetDataSuccess copies
 * the groups into the adapter's list and joins the names of the flagged groups into the header
 * line, or shows "无" when none is flagged. Tapping a flagged group only shows a toast, and any
 * other tap asks for confirmation before calling addToGroup. A reply with status 1 that is not a
 * group list shows its message and reloads the groups, so the flags and the header show the new
 * group.
 */
package com.misarel.android.view.user;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.model.HttpParams;
import com.misarel.android.R;
import com.misarel.android.adapter.GroupAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.GroupResonpse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of one patient ("memberNo" extra): lists the doctor's groups, the ones holding the
 * patient first in the header line, and puts the patient into a group the doctor taps.
 */
public class UserGroupActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView groupsText;
    private GroupAdapter groupAdapter;
    /**
     * Shared with GroupAdapter and refilled in place, so the adapter's click positions index this
     * list.
     */
    private final List<GroupResonpse.DataBean> groups = new ArrayList<>();
    /**
     * null when the "memberNo" extra is absent; it is sent as is in both requests.
     */
    private String memberNo;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user_group, R.string.title_user_group);
    }

    @Override
    protected void initView() {
        memberNo = getIntent().getStringExtra("memberNo");
        recyclerView = (RecyclerView) findViewById(R.id.item_recyclerview);
        groupsText = (TextView) findViewById(R.id.tv_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        groupAdapter = new GroupAdapter(groups);
        recyclerView.setAdapter(groupAdapter);
        groupAdapter.setActionListener(new GroupAdapter.GroupActionListener() {
            @Override
            public void onGroupDelete(int position) {
            }

            @Override
            public void onGroupClick(int position) {
                // final so the confirm callback can still use the tapped group after this method
                // has returned.
                final GroupResonpse.DataBean group = groups.get(position);
                if (group.isExist()) {
                    ToastUtils2.show("该患者已在此分组");
                    return;
                }
                DialogUtils.showAlertDialog(mContext, "确认将该患者加入“" + group.getName() + "”吗？", "确认", "取消",
                        new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                // The dialog is closed before the request is sent; the result
                                // arrives in doGetDataSuccess as a plain BaseResponse.
                                addToGroup(group.getId());
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        });
        loadGroups();
    }

    /** The doctor's groups; with memberNo the server flags (exist) the ones holding the patient. */
    private void loadGroups() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        getDataFromServer("https://server.example:8443/api/doctor/fans/group", params, GroupResonpse.class, true, null);
    }

    private void addToGroup(int groupId) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("groupId", groupId);
        // The one patient's memberNo is sent as memberNoList, so the request for many patients
        // adds only this one.
        params.put("memberNoList", memberNo);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/fans/manyToGroup", params, BaseResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof GroupResonpse) {
            // Cleared before the null check, so a reply without data empties the list instead of
            // keeping old groups.
            groups.clear();
            StringBuilder names = new StringBuilder();
            if (((GroupResonpse) response).getData() != null) {
                for (GroupResonpse.DataBean group : ((GroupResonpse) response).getData()) {
                    groups.add(group);
                    if (group.isExist()) {
                        // The separator goes only between names: if groups A and C are flagged,
                        // the line reads "A、C".
                        if (names.length() > 0) {
                            names.append("、");
                        }
                        names.append(group.getName());
                    }
                }
            }
            // TextUtils.isEmpty takes the StringBuilder as a CharSequence, so no names yields
            // "所在分组：无".
            groupsText.setText(TextUtils.isEmpty(names) ? "所在分组：无" : "所在分组：" + names);
            groupAdapter.notifyDataSetChanged();
        } else if (response != null && response.getStatus() == 1) {
            ToastUtils2.show(response.getMsg());
            // The groups are reloaded so the new exist flag and the header line show the group
            // just joined.
            loadGroups();
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
