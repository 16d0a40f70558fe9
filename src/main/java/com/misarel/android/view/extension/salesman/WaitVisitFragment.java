/*
 * Lists visit records for the salesman and opens a record's detail screen when it is tapped.
 * loadWaitVisits sends only the token, while loadVisitsByDoctor also sends a WAIT status and a
 * doctor name. Both post to the same address, and their replies share onResponseSuccess, which
 * replaces the visits list the adapter renders. The first load and each swipe refresh use
 * loadWaitVisits.
 */
package com.misarel.android.view.extension.salesman;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.VisitRecordAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.extension.SalesManVisitRecordActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaitVisitFragment extends BaseSwipeListFragment  {

    private List<SalesManDoctorVisitRecordResponse.DataBean> visits = new ArrayList<>();

    public void loadWaitVisits() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        requestWithResponse("https://app.sample-clinic.example:8443/api/repere/visit/list", params,
                SalesManDoctorVisitRecordResponse.class, true, null);
    }

    /**
     * Narrows the request to waiting visits for one doctor name; the reply replaces whatever is
     * shown.
     */
    public void loadVisitsByDoctor(String doctorName) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("status", "WAIT");
        params.put("doctorName", doctorName);
        requestWithResponse("https://app.sample-clinic.example:8443/api/repere/visit/list", params,
                SalesManDoctorVisitRecordResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        // Clearing first makes each reply replace the list, whichever load produced it.
        if (visits.size() > 0) {
            visits.clear();
        }
        if (response != null) {
            // The cast assumes every response reaching this fragment is a visit record response.
            SalesManDoctorVisitRecordResponse r = (SalesManDoctorVisitRecordResponse) response;
            if (r.getData().size() > 0) {
                visits.addAll(r.getData());
            }
        }
        // Called even when the reply is empty, so an empty result clears the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VisitRecordAdapter(visits);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, SalesManVisitRecordActivity.class);
                // The tapped record is passed whole to the detail screen.
                intent.putExtra("dataBean", (Serializable) visits.get(position));
                startActivity(intent);
            }
        });
        loadWaitVisits();
    }

    @Override
    protected void refreshData() {
        loadWaitVisits();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wait_visit;
    }

    @Override
    protected void initData() {
    }
}
