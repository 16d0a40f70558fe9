/*
 * Shows the doctors a salesman handles for the previous month, with five tabs that filter them by
 * certification status. initAdapter works out the month, wires both lists and sends the request.
 * onResponseSuccess builds the tab titles with counts from the server and sorts the doctors into
 * one list per status. Tapping a tab copies the matching list into shownDoctors, which the doctor
 * adapter renders. A swipe refresh, or coming back from a doctor's details with request code 2000,
 * clears every list and requests the data again.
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

public class ThisMonthDoctorFragment extends BaseSwipeListFragment  {

    /**
     * Tab entries in the fixed order all, certified, no documents uploaded, pending review,
     * failed; the tab click handler relies on this order.
     */
    private List<SalesManTitleResponse> titles = new ArrayList<>();
    private RecyclerView titleRecycler;
    private TitleAdapter titleAdapter;
    private DoctorListAdapter doctorAdapter;
    /**
     * Year and two-digit month sent as both the start and the end of the request, so the server is
     * asked for a single month.
     */
    private String month = "";
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> allDoctors = new ArrayList<>();
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> initDoctors = new ArrayList<>();
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> applyDoctors = new ArrayList<>();
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> refuseDoctors = new ArrayList<>();
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> certifiedDoctors = new ArrayList<>();
    /**
     * Backing list of the doctor adapter; it holds a copy of whichever status list the selected
     * tab points to.
     */
    private List<SalesManDoctorResponse.DataBean.DoctorListBean> shownDoctors = new ArrayList<>();

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);
        if (response instanceof SalesManDoctorResponse) {
            SalesManDoctorResponse.DataBean bean = ((SalesManDoctorResponse) response).getData();
            if (bean != null) {
                // Titles are appended, not replaced, so the lists must be empty before a request;
                // refreshData clears them first.
                titles.add(new SalesManTitleResponse("全部", bean.getAllCount()));
                titles.add(new SalesManTitleResponse("已认证", bean.getCommonCount()));
                titles.add(new SalesManTitleResponse("未传证件", bean.getInitCount()));
                titles.add(new SalesManTitleResponse("待审核", bean.getApplyCount()));
                titles.add(new SalesManTitleResponse("认证失败", bean.getRefuseCount()));
                // Selecting the first tab matches shownDoctors, which starts with every doctor.
                titles.get(0).setSelect(true);
                titleAdapter.notifyDataSetChanged();
                shownDoctors.addAll(bean.getDoctorList());
                allDoctors.addAll(bean.getDoctorList());
                doctorAdapter.notifyDataSetChanged();
                // Sorts each doctor by status: "common" and "revise" both count as certified, and
                // any other status appears only under the all tab.
                for (int i = 0; i < bean.getDoctorList().size(); i++) {
                    if ("common".equals(bean.getDoctorList().get(i).getStatus())
                            || "revise".equals(bean.getDoctorList().get(i).getStatus())) {
                        certifiedDoctors.add(bean.getDoctorList().get(i));
                    } else if ("init".equals(bean.getDoctorList().get(i).getStatus())) {
                        initDoctors.add(bean.getDoctorList().get(i));
                    } else if ("apply".equals(bean.getDoctorList().get(i).getStatus())) {
                        applyDoctors.add(bean.getDoctorList().get(i));
                    } else if ("refuse".equals(bean.getDoctorList().get(i).getStatus())) {
                        refuseDoctors.add(bean.getDoctorList().get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when opening a doctor's details; any result code triggers
        // a reload.
        if (requestCode == 2000) {
            refreshData();
        }
    }

    @Override
    protected void initAdapter() {
        // Calendar.MONTH is zero-based, so its value is the previous month's number
        Calendar cal = Calendar.getInstance();
        // January's index is 0, so the previous month is December of the year before.
        if (cal.get(Calendar.MONTH) == 0) {
            month = (cal.get(Calendar.YEAR) - 1) + "-12";
        } else if (cal.get(Calendar.MONTH) >= 10) {
            month = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH);
        } else {
            month = cal.get(Calendar.YEAR) + "-0" + cal.get(Calendar.MONTH);
        }
        titleRecycler = (RecyclerView) rootView.findViewById(R.id.rv_list_title);
        titleAdapter = new TitleAdapter(titles);
        // Five columns keep the five tabs on one row.
        titleRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        titleRecycler.setAdapter(titleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        doctorAdapter = new DoctorListAdapter(shownDoctors);
        recyclerView.setAdapter(doctorAdapter);

        doctorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, SalesManDoctorInfoActivity.class);
                intent.putExtra("doctorListBean", (Serializable) shownDoctors.get(position));
                // Started for a result so that onActivityResult can reload after the details
                // screen closes.
                startActivityForResult(intent, 2000);
            }
        });

        titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Exactly one tab stays selected, so the highlight follows the tap.
                for (int i = 0; i < titles.size(); i++) {
                    if (i == position) {
                        titles.get(position).setSelect(true);
                    } else
                        titles.get(i).setSelect(false);
                }
                // Clearing before adding replaces the shown doctors rather than stacking one tab's
                // doctors on another's.
                shownDoctors.clear();
                titleAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        shownDoctors.addAll(allDoctors);
                        break;
                    case 1:
                        shownDoctors.addAll(certifiedDoctors);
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
                }
                doctorAdapter.notifyDataSetChanged();
            }
        });
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("startTime", month);
        params.put("endTime", month);
        requestWithResponse("https://app.sample-clinic.example:8443/api/repere/allDoctor", params,
                SalesManDoctorResponse.class, true, null);
    }

    @Override
    protected void refreshData() {
        // Every list is emptied first because onResponseSuccess only appends; the tabs then come
        // back with the first one selected.
        titles.clear();
        shownDoctors.clear();
        titleAdapter.notifyDataSetChanged();
        doctorAdapter.notifyDataSetChanged();
        allDoctors.clear();
        certifiedDoctors.clear();
        initDoctors.clear();
        applyDoctors.clear();
        refuseDoctors.clear();
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("startTime", month);
        params.put("endTime", month);
        requestWithResponse("https://app.sample-clinic.example:8443/api/repere/allDoctor", params,
                SalesManDoctorResponse.class, true, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_this_month_doctor;
    }

    @Override
    protected void initData() {

    }
}
