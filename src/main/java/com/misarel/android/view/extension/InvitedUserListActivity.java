/*
 * Shows the users invited by the current account, fetched in one request of up to 1000 rows. The
 * "type" intent extra chooses between two endpoints. setupAdapter builds the list, the adapter and
 * the phone-call dialog, then sends the first request; loadData repeats it. doGetDataSuccess
 * replaces the rows, and for the "user" type it copies member fields into the name and phone
 * fields. Whenever the screen stops or finishes, the current row count is put on the launching
 * intent and returned as the result.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.InvitedUserAdapter;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class InvitedUserListActivity extends BaseRecyclerViewActivity {

    /**
     * Created once and handed to the adapter. Every reload clears and refills this same list
     * instead of replacing it.
     */
    private List<InvitedUserListResponse.DataBean.RowsBean> invitedUsers;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_invite_user_list, R.string.title_invite_user_list);
    }

    @Override
    protected void setupAdapter() {
        String role = getIntent().getStringExtra("role");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // An existing list is kept if setupAdapter runs again.
        if (invitedUsers == null) {
            invitedUsers = new ArrayList<InvitedUserListResponse.DataBean.RowsBean>();
        }
        loadMoreAdapter = new InvitedUserAdapter(invitedUsers, this.getIntent().getStringExtra("type"));
        recyclerView.setAdapter((InvitedUserAdapter) loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        requestInvitedUsers();

        ((InvitedUserAdapter) loadMoreAdapter).setPhoneListener(new InvitedUserAdapter.OnPhoneClickListener() {
            @Override
            public void onPhoneClick(String phone) {
                DialogUtils.showAlertDialog(
                        mContext,
                        phone,
                        "呼叫",
                        "取消",
                        new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));  // 跳转到拨号界面
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        });
    }

    private void requestInvitedUsers() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // start 0 with limit 1000 fetches a single page, and no further pages are requested.
        params.put("start", 0);
        params.put("limit", 1000);
        // A "doctor" type uses the first endpoint and a "user" type the second. A missing or other
        // type sends no request, so the list stays empty.
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("type")) && this.getIntent().getStringExtra("type").equals("doctor")) {
            getDataFromServer("https://app.clinic-api.example:8443/api/doctor/recommendDetail", params, InvitedUserListResponse.class, true, null);
        }else if(!TextUtils.isEmpty(this.getIntent().getStringExtra("type")) && this.getIntent().getStringExtra("type").equals("user")){
            getDataFromServer("https://app.clinic-api.example:8443/api/doctor/fans/record", params, InvitedUserListResponse.class, true, null);

        }
    }

    @Override
    protected void loadData() {
        requestInvitedUsers();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof InvitedUserListResponse) {
            // Clearing first makes each response replace the rows rather than append to them.
            if (invitedUsers.size() > 0) {
                invitedUsers.clear();
            }
            invitedUsers.addAll(((InvitedUserListResponse) response).getData().getRows());
            // User-type rows arrive with memberName and mobileNo, which are copied into name and
            // phone so both list types fill the same fields.
            if (!TextUtils.isEmpty(this.getIntent().getStringExtra("type"))&&this.getIntent().getStringExtra("type").equals("user")){
                for (InvitedUserListResponse.DataBean.RowsBean rowsBean :invitedUsers){
                    rowsBean.setName(rowsBean.getMemberName());
                    rowsBean.setPhone(rowsBean.getMobileNo());
                }
            }
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // The result must be set before finishing so the caller receives it.
        putInvitedNumResult();
        super.finish();
    }

    @Override
    protected void onStop() {
        // Runs on every stop and records the current row count as the result.
        putInvitedNumResult();
        super.onStop();
    }

    /**
     * The result reuses the launching intent, so its original extras such as "type" and "role" go
     * back to the caller along with invitedNum.
     */
    private void putInvitedNumResult() {
        Intent intent = getIntent();
        // If the list was never created, no invitedNum extra is added, but RESULT_OK is still set.
        if (invitedUsers != null) {
            intent.putExtra("invitedNum", invitedUsers.size());
        }
        setResult(RESULT_OK, intent);
    }
}
