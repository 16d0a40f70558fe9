/*
 * Shows a doctor's consilia list sorted by createTime, fetched in pages of 100 from the allv2
 * endpoint, and opens a detail or patient screen from each row. search, refreshData and hideFooter
 * each change offset, and search and refreshData also empty records, before calling initData.
 * initData builds the request from keyword, offset and the stored token. List responses reach
 * onResponseSuccess and are appended to records, the same list that ConsiliaRecordAdapter shows
 * and that the row click handlers index into. A patient-info response is copied into a
 * UserListResponse row bean and passed to UserInfActivity.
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

public class ConsiliaCreateTimeFragment extends BaseSwipeListFragment {

    /**
     * Public, and within this class only onResponseSuccess sets it, to true. While it is false, a
     * list response only flips it and records is not filled.
     */
    public boolean loaded = false;
    /**
     * Created in initAdapter and shared with the adapter. search and refreshData clear it in
     * place, so the adapter keeps the same list instance.
     */
    private List<UpdatTimeResponse.DataBean.RowsBean> records;
    /**
     * Start index sent as "start". search and refreshData reset it to 0, and hideFooter raises it
     * by 100.
     */
    private int offset = 0;
    /**
     * Text sent as "search". It is empty until search is called and is kept across refreshData and
     * paging.
     */
    private String keyword = "";

    /**
     * Restarts the list for a new keyword. The null checks let it run before initAdapter has
     * created records and adapter, and the adapter is told about the emptied list before the new
     * request goes out.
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
        return R.layout.fragment_medical_record_day;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof UpdatTimeResponse) {
            // The first list response is skipped; later ones are appended
            if (loaded) {
                records.addAll(((UpdatTimeResponse) response).getDataBean().rows);
                adapter.notifyDataSetChanged();
            } else {
                loaded = true;
            }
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
                // Maps the server's sex string. The literal is on the left of equals, so a null
                // sex falls through to UNKNOWN instead of throwing.
                if ("MALE".equals(bean.getSex())) {
                    bean1.setSex(Sex.MALE);
                } else if ("FEMALE".equals(bean.getSex())) {
                    bean1.setSex(Sex.FEMALE);
                } else {
                    bean1.setSex(Sex.UNKNOWN);
                }
                bean1.setRelativeId(bean.getRelativeId());
                bean1.setMobileNo(bean.getMobileNo());
                // The row bean goes out as the "userInf" extra, so UserInfActivity receives just
                // the fields copied above.
                intent.putExtra("userInf", bean1);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void initData() {
        HttpParams params = new HttpParams();
        params.put("search", keyword);
        params.put("start", offset);
        // limit matches hideFooter's step of 100, so each page begins where the last one ended;
        // for example, start 100 asks for items 100 to 199.
        params.put("limit", 100);
        params.put("orderBy", "createTime");
        params.put("token", StoragePaths.authToken);
        // doctorNo is sent as StoragePaths.pendingText, with no conversion here.
        params.put("doctorNo", StoragePaths.pendingText);
        requestWithResponse("https://app.clinic.example:8443/api/consilia/allv2", params, UpdatTimeResponse.class, true, null);
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list given to the adapter is this same field, so later addAll and clear calls change
        // what the adapter shows once it is notified.
        records = new ArrayList<>();
        adapter = new ConsiliaRecordAdapter(records, new ConsiliaRecordAdapter.ItemActionListener() {
            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(context, ConsiliaDetailsActivity.class);
                // position indexes records directly, so it relies on adapter positions matching
                // this list. The detail screen gets fistRecordNo as "recordNo".
                intent.putExtra("recordNo", records.get(position).fistRecordNo);
                // After the detail screen starts, the keyboard is hidden through the host, which
                // must be a MyConsiliaActivity for that cast to succeed.
                context.startActivity(intent);

                // 隐藏键盘
                ((MyConsiliaActivity) context).hideKeyboard();
            }

            @Override
            public void onSelectUserClick(int position) {
                // Asks for the patient behind the row by memberNo and relativeId. The
                // GetPatientInfResponse branch of onResponseSuccess handles the reply.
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
        // Starts again from 0 and empties the shared list, notifying the adapter before the
        // request so old rows are gone while the first page loads.
        offset = 0;
        if (records != null) {
            records.clear();
        }
        adapter.notifyDataSetChanged();
        initData();
    }
}
