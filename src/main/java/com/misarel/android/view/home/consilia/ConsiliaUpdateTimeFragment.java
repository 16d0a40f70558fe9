/*
 * Shows a doctor's consilia list sorted by updateTime, fetched in pages of 100 from the allv2
 * endpoint, and opens a detail or patient screen from each row. Requests go out only while canLoad
 * is true. search, refreshData and hideFooter adjust offset and clear records where needed, then
 * call initData. Every list response is appended to records, the list shared with
 * ConsiliaRecordAdapter. A patient-info response is copied into a UserListResponse row bean for
 * UserInfActivity.
 */
package com.misarel.android.view.home.consilia;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.medical.UpdatTimeResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.user.UserInfActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class ConsiliaUpdateTimeFragment extends BaseSwipeListFragment {

    /**
     * Created in initAdapter and shared with the adapter, so clearing or appending here changes
     * the rows once the adapter is notified.
     */
    private List<UpdatTimeResponse.DataBean.RowsBean> records;
    /**
     * Sent as "start". search and refreshData reset it to 0, and hideFooter adds 100.
     */
    private int offset = 0;
    private String keyword = "";
    /**
     * Gate for initData, and nothing in this class sets it. While it stays false, search, refresh
     * and paging change local state but send no request.
     */
    public boolean canLoad = false;

    /**
     * Clears the rows and notifies the adapter even when canLoad is false, in which case the list
     * stays empty because no request follows.
     */
    public void search(String keyword) {
        if (records != null) {
            records.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        this.keyword = keyword;
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_medical_record_up_time;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof UpdatTimeResponse) {
            // Every list response is appended, including the first one.
            records.addAll(((UpdatTimeResponse) response).getDataBean().rows);
            adapter.notifyDataSetChanged();
        } else if (response instanceof GetPatientInfResponse) {
            GetPatientInfResponse.DataBean bean = ((GetPatientInfResponse) response).getData();
            if (bean != null) {
                Intent intent = new Intent();
                intent.setClass(context, UserInfActivity.class);
                UserListResponse.DataBean.RowsBean bean1 = new UserListResponse.DataBean.RowsBean();
                bean1.setMemberNo(bean.getMemberNo());
                bean1.setMemberName(bean.getMemberName());
                bean1.setAlias(bean.getAlias());
                bean1.setAge(bean.getAge());
                bean1.setAgeMonth(bean.getAgeMonth());
                // A null or unrecognised sex string becomes UNKNOWN, because the literal sits on
                // the left of equals.
                if ("MALE".equals(bean.getSex())) {
                    bean1.setSex(Sex.MALE);
                } else if ("FEMALE".equals(bean.getSex())) {
                    bean1.setSex(Sex.FEMALE);
                } else {
                    bean1.setSex(Sex.UNKNOWN);
                }
                bean1.setRelativeId(bean.getRelativeId());
                bean1.setMobileNo(bean.getMobileNo());
                intent.putExtra("userInf", bean1);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void initData() {
        // With canLoad false the method returns without a request, and offset keeps whatever
        // search or paging set.
        if (canLoad == true) {
            HttpParams params = new HttpParams();
            params.put("search", keyword);
            params.put("start", offset);
            // A limit of 100 pairs with hideFooter's step, so consecutive pages do not overlap.
            params.put("limit", 100);
            params.put("orderBy", "updateTime");
            params.put("token", StoragePaths.authToken);
            params.put("doctorNo", StoragePaths.pendingText);
            requestWithResponse("https://app.clinic.example:8443/api/consilia/allv2", params, UpdatTimeResponse.class, true, null);
        }

    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        records = new ArrayList<>();
        adapter = new ConsiliaRecordAdapter(records, new ConsiliaRecordAdapter.ItemActionListener() {
            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(context, ConsiliaDetailsActivity.class);
                // position indexes records directly. The detail screen receives fistRecordNo as
                // "recordNo", and the host must be a MyConsiliaActivity for the keyboard call that
                // follows.
                intent.putExtra("recordNo", records.get(position).fistRecordNo);
                context.startActivity(intent);

                // 隐藏键盘
                ((MyConsiliaActivity) context).hideKeyboard();
            }

            @Override
            public void onSelectUserClick(int position) {
                // Fetches the row's patient by memberNo and relativeId. The reply goes to the
                // GetPatientInfResponse branch of onResponseSuccess.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("memberNo", records.get(position).memberNo);
                params.put("relativeId", records.get(position).relativeId);
                requestWithResponse("https://app.clinic.example:8443/api/doctor/fans/info", params, GetPatientInfResponse.class, true, null);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void hideFooter() {
        // Each call moves start forward by 100, e.g. 0, 100, 200. It also sets hasMore to false
        // before requesting.
        offset = offset + 100;
        this.setHasMore(false);
        initData();
    }

    @Override
    protected void refreshData() {
        // Starts again from 0 and empties the shared list before requesting. With canLoad false
        // the list stays empty.
        offset = 0;
        if (records != null) {
            records.clear();
        }
        adapter.notifyDataSetChanged();
        initData();
    }
}
