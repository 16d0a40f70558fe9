/*
 * Lists a member's past prescriptions, ten at a time, optionally filtered by diagnosis.
 * initAdapter reads the creation arguments and builds a HistoryPrescriptionAdapter over the shared
 * historyRows list. fetchData posts the current offset, member and diagnosis, and
 * onResponseSuccess either replaces or extends historyRows before refreshing the adapter.
 * pageOffset is the shared paging state: refreshData and setDiagnosis reset it to 0, and
 * hideFooter advances it by 10. Values given through setPrescription and setInquiryInfo reach the
 * adapter's constructor only if they are set before initAdapter runs, while prescriptionNote and
 * prescriptionType are sent to the adapter again on every response.
 */
package com.misarel.android.view.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.HistoryPrescriptionAdapter;
import com.misarel.android.base.BaseRefreshFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.home.PrescriptionTemplateActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionHistoryFragment extends BaseRefreshFragment {

    /**
     * Row offset sent as "start". It stays a multiple of 10, since it only ever resets to 0 or
     * moves up by 10.
     */
    private int pageOffset = 0;
    private List<OrderListResponse.DataBean.RowsBean> historyRows;
    private List<GetAllMedicineResponse.DataBean> medicines;
    private int startMake = 0;
    private float changeRatio;
    private String memberNo;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    private String diagnosis;
    private String doctorName;
    private String prescriptionNote;
    private String prescriptionType;
    private String answer = "";
    private String inquiryId = "";

    /**
     * Packs the creation values into the fragment arguments, which initAdapter reads back. answer
     * and inquiryId are then handed to the adapter on each response.
     */
    public static PrescriptionHistoryFragment newInstance(String memberNo, int startMake, float changeRatio, String answer, String inquiryId) {
        Bundle args = new Bundle();
        PrescriptionHistoryFragment fragment = new PrescriptionHistoryFragment();
        args.putString("memberNo", memberNo);
        args.putString("answer", answer);
        args.putString("inquiryId", inquiryId);
        args.putInt("startMake", startMake);
        args.putFloat("changeRatio", changeRatio);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A new diagnosis starts again from the first page and fetches right away, so the list is
     * replaced rather than appended to.
     */
    public void setDiagnosis(String diagnosis) {
        pageOffset = 0;
        this.diagnosis = diagnosis;
        fetchData();
    }

    public void setPrescription(ClassicalOrderResponse.DataBean.PrescriptionsBean prescription) {
        this.prescription = prescription;
    }

    /**
     * Only stores the values. initAdapter overwrites changeRatio from the arguments, so a value
     * set here before that point does not reach the adapter. diagnosis takes effect on the next
     * fetchData.
     */
    public void setInquiryInfo(String doctorName, String prescriptionType, float changeRatio, String prescriptionNote, String diagnosis) {
        this.prescriptionNote = prescriptionNote;
        this.doctorName = doctorName;
        this.prescriptionType = prescriptionType;
        this.changeRatio = changeRatio;
        this.diagnosis = diagnosis;
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E data) {
        // On the first page the old rows are dropped so that a refresh replaces the list; later
        // pages append.
        if (pageOffset == 0 && historyRows.size() > 0) {
            historyRows.clear();
        }

        OrderListResponse response = (OrderListResponse) data;
        if (response.getData() != null) {
            List<OrderListResponse.DataBean.RowsBean> rows = response.getData().getRows();
            if (rows != null && rows.size() > 0) {
                for (OrderListResponse.DataBean.RowsBean bean : rows) {
                    // Rows with empty content are skipped and never shown.
                    if (!TextUtils.isEmpty(bean.getContent())) {
                        historyRows.add(bean);
                    }
                }
                // More pages are assumed whenever the server returned a full page, counted before
                // filtering. For example, 10 rows of which 3 are empty add 7 rows and still keep
                // loading.
                if (rows.size() >= 10) {
                    setHasMore(true);
                }
            }
        }

        // The adapter is created in initAdapter, so handling a response relies on that having run
        // first.
        HistoryPrescriptionAdapter adapter = ((HistoryPrescriptionAdapter) this.adapter);
        adapter.setExtraInfo(prescriptionNote, prescriptionType, answer, inquiryId);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        // memberNo is set only here, so a fetchData that runs before this sends no memberNo.
        memberNo = getArguments().getString("memberNo");
        inquiryId = getArguments().getString("inquiryId");
        answer = getArguments().getString("answer");
        startMake = getArguments().getInt("startMake");
        changeRatio = getArguments().getFloat("changeRatio");

        enableLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        historyRows = new ArrayList<>();
        // The medicine list of a PrescriptionTemplateActivity host (PrescriptionHistoryActivity has
        // none). The JSON round trip gives the adapter its own parsed list instead of the activity's list.
        String jsonString=JsonUtils.toJson(context instanceof PrescriptionTemplateActivity ? ((PrescriptionTemplateActivity) context).getMedicineList() : null);
        List<GetAllMedicineResponse.DataBean> medicineList=new ArrayList<>();
        medicineList= JsonUtils.parseList(jsonString,GetAllMedicineResponse.DataBean.class);

        // The adapter holds this same historyRows list, so onResponseSuccess only edits the list
        // and notifies.
        adapter = new HistoryPrescriptionAdapter(historyRows, prescription, medicines, doctorName, memberNo,medicineList,startMake,changeRatio);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Acts as the load-more step. It moves to the next page (offset 10 → 20), turns hasMore off
     * until a full response turns it back on, and fetches.
     */
    @Override
    protected void hideFooter() {
        pageOffset += 10;
        setHasMore(false);
        fetchData();
    }

    @Override
    public void fetchData() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("start", pageOffset);
        params.put("limit", 10);
        // No memberNo is sent when it is empty. A memberNo containing "lishi" sends an empty value
        // in its place.
        if (!TextUtils.isEmpty(memberNo)) {
            if (memberNo.contains("lishi")){
                params.put("memberNo","");
            }else {
                params.put("memberNo", memberNo);
            }
        }
        // An empty or null diagnosis is sent as an empty string, so the parameter is always
        // present.
        if (!TextUtils.isEmpty(diagnosis)) {
            params.put("diagnosis", diagnosis);
        } else {
            params.put("diagnosis", "");
        }
        requestWithResponse("https://api.clinic.example:8443/api/userPrescription/history", params, OrderListResponse.class, true, null);
    }

    @Override
    protected void refreshData() {
        pageOffset = 0;
        fetchData();
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_prescription_history;
    }


}
