/*
 * Lists the doctors for the current month, grouped by certification status, with a five-tab strip
 * that filters the list. A request sent from initAdapter, and again from refreshData, fetches the
 * counts and the doctor list. onResponseSuccess builds the tab titles and sorts each doctor into
 * one status bucket. Tapping a tab copies the matching bucket into shownDoctors, the list the
 * doctor adapter was built over, so lists change in place and the adapters are only notified.
 * Returning from a doctor's detail screen, opened with request code 2000, triggers a full reload.
 */
package com.misarel.android.view.extension.salesman;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.DoctorListAdapter;
import com.misarel.android.adapter2.TitleAdapter;
import com.misarel.android.base.BaseSwipeListFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManTitleResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.extension.SalesManDoctorInfoActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ThisMonthDoctorFragment2 extends BaseSwipeListFragment {
    private RecyclerView titleView;
    private DoctorListAdapter doctorAdapter;
    private TitleAdapter titleAdapter;
    /**
     * Tab labels with counts. Their index order must match the switch in the title click handler:
     * 0 all, 1 common/revise, 2 init, 3 apply, 4 refuse.
     */
    private List<SalesManTitleResponse> titles = new ArrayList<>();
    /**
     * Year and month in yyyy-MM form, set in initAdapter. It is sent as both startTime and
     * endTime, so the request covers a single month.
     */
    private String month = "";

    /**
     * 全部医师
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> allDoctors = new ArrayList<>();
    /**
     * 未传证件
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> initDoctors = new ArrayList<>();
    /**
     * 待审核
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> applyDoctors = new ArrayList<>();
    /**
     * 认证失败
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> refuseDoctors = new ArrayList<>();
    /**
     * 已认证
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> commonDoctors = new ArrayList<>();
    /**
     * 当前显示
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> shownDoctors = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_this_month_doctor;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E entity) {
        super.onResponseSuccess(entity);
        // Only doctor responses are handled here; other entity types get just the base handling.
        if (entity instanceof SalesManDoctorResponse) {
            SalesManDoctorResponse.DataBean response = ((SalesManDoctorResponse) entity).getData();
            if (response != null) {
                // Titles are appended, not replaced, so this relies on refreshData clearing them
                // first; otherwise a reload would show ten tabs.
                titles.add(new SalesManTitleResponse("全部", response.getAllCount()));
                titles.add(new SalesManTitleResponse("已认证", response.getCommonCount()));
                titles.add(new SalesManTitleResponse("未传证件", response.getInitCount()));
                titles.add(new SalesManTitleResponse("待审核", response.getApplyCount()));
                titles.add(new SalesManTitleResponse("认证失败", response.getRefuseCount()));
                // The all tab starts selected, which matches shownDoctors being filled with the
                // full list just below.
                titles.get(0).setSelect(true);
                titleAdapter.notifyDataSetChanged();
                if (response.getDoctorList() != null) {
                    shownDoctors.addAll(response.getDoctorList());
                    allDoctors.addAll(response.getDoctorList());
                }
                doctorAdapter.notifyDataSetChanged();
                // Each doctor goes into at most one status bucket. A status other than these five
                // strings lands only in allDoctors, so it shows under all but under no other tab.
                if (response.getDoctorList() != null && response.getDoctorList().size() > 0) {
                    // "common" and "revise" both count as certified
                    for (int i = 0; i < response.getDoctorList().size(); i++) {
                        if ("common".equals(response.getDoctorList().get(i).getStatus()) ||
                                "revise".equals(response.getDoctorList().get(i).getStatus())) {
                            commonDoctors.add(response.getDoctorList().get(i));
                        } else if ("init".equals(response.getDoctorList().get(i).getStatus())) {
                            initDoctors.add(response.getDoctorList().get(i));
                        } else if ("apply".equals(response.getDoctorList().get(i).getStatus())) {
                            applyDoctors.add(response.getDoctorList().get(i));
                        } else if ("refuse".equals(response.getDoctorList().get(i).getStatus())) {
                            refuseDoctors.add(response.getDoctorList().get(i));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when opening a doctor's details. Any result code reloads,
        // so changes made there show up in both the list and the counts.
        if (requestCode == 2000) {
            refreshData();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAdapter() {

        // Calendar.MONTH is zero-based, so 9 means October. Earlier months get a leading zero:
        // MONTH 2 becomes month 3 with the suffix -03, which keeps the yyyy-MM form.
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.MONTH) >= 9) {
            month = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
        }
        titleView = rootView.findViewById(R.id.rv_list_title);
        titleAdapter = new TitleAdapter(titles);
        // Five columns place the five title tabs in one row.
        titleView.setLayoutManager(new GridLayoutManager(context, 5));
        titleView.setAdapter(titleAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // doctorAdapter is built over shownDoctors and is only notified afterwards, so every
        // filter change works on this same list's contents.
        doctorAdapter = new DoctorListAdapter(shownDoctors);
        recyclerView.setAdapter(doctorAdapter);

        doctorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(context, SalesManDoctorInfoActivity.class);
                // position indexes shownDoctors, so the detail screen receives the doctor from the
                // currently filtered tab, passed as a Serializable extra.
                intent.putExtra("doctorListBean", (Serializable) shownDoctors.get(position));
                startActivityForResult(intent, 2000);
            }
        });

        titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Only the tapped title ends up selected.
                for (int i = 0; i < titles.size(); i++) {
                    if (i == position) {
                        titles.get(position).setSelect(true);
                    } else {
                        titles.get(i).setSelect(false);
                    }
                }
                shownDoctors.clear();
                titleAdapter.notifyDataSetChanged();
                // Positions follow the order the titles were added in onResponseSuccess; a
                // position outside 0-4 leaves the list empty.
                switch (position) {
                    case 0:
                        shownDoctors.addAll(allDoctors);
                        break;
                    case 1:
                        shownDoctors.addAll(commonDoctors);
                        break;
                    case 2:
                        shownDoctors.addAll(initDoctors);
                        break;
                    case 3:
                        shownDoctors.addAll(applyDoctors);
                        break;
                    case 4:
                        shownDoctors.addAll(refuseDoctors);
                        break;
                    default:
                        break;
                }
                doctorAdapter.notifyDataSetChanged();
            }
        });

        // The first load runs here, after both adapters exist, because onResponseSuccess notifies
        // both of them.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("startTime", month);
        params.put("endTime", month);
        requestWithResponse("https://app.clinic.example:8443/api/repere/allDoctor", params,
                SalesManDoctorResponse.class, true, null);
    }


    @Override
    protected void refreshData() {
        // Titles and all buckets are emptied before reloading because onResponseSuccess only
        // appends to them. The adapters are notified now so they stop showing old rows while the
        // request runs.
        titles.clear();
        shownDoctors.clear();
        allDoctors.clear();
        commonDoctors.clear();
        initDoctors.clear();
        applyDoctors.clear();
        refuseDoctors.clear();
        titleAdapter.notifyDataSetChanged();
        doctorAdapter.notifyDataSetChanged();
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("startTime", month);
        params.put("endTime", month);
        requestWithResponse("https://app.clinic.example:8443/api/repere/allDoctor", params,
                SalesManDoctorResponse.class, true, null);
    }
}
