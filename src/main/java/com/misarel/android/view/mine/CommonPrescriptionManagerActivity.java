/*
 * Manages the doctor's common prescriptions: shows them in a list, filters them by name, toggles
 * an edit mode in the adapter, opens the add screen and deletes single entries through the server.
 * It also keeps a medicine list for the adapter. That list is read from preferences in
 * setupAdapter or, when none is cached, requested in onResume, then expanded per alias and written
 * back to preferences. All three network replies arrive in doGetDataSuccess and are told apart by
 * response type: the medicine reply triggers the prescription list request, the list reply refills
 * dataList and allRows, and any other reply is taken as a delete result. Each onResume sends
 * either the medicine request or the list request, so the list is reloaded whenever the screen
 * comes back.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.PrescriptionManageAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseRecyclerViewActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用处方
 */
public class CommonPrescriptionManagerActivity extends BaseRecyclerViewActivity implements View.OnClickListener{
    /**
     * List shown by the adapter. It may be a filtered subset of allRows, and the positions passed
     * to deletePrescription refer to it.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> dataList;
    private EditText searchEdit;
    private ImageView searchIcon;
    /**
     * Full row list from the last non-empty list reply. Search rebuilds dataList from it, and a
     * delete removes the same row from it.
     */
    private List<CommonPrescriptionResponse.DataBean.RowsBean> allRows;
    private List<CommonPrescriptionResponse.DataBean.RowsBean> filteredRows;
    private TextView editButton;
    /**
     * Index in dataList of the row whose delete request is pending. It is set to -1 once the
     * delete reply is applied, so a later reply that falls into the delete branch removes nothing.
     */
    private int deletePosition;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_common_prescription_manager, R.string.title_common_prescription);
    }

    @Override
    protected void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dataList = new ArrayList<>();
        loadMoreAdapter = new PrescriptionManageAdapter(dataList, this);
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, LinearLayoutManager.VERTICAL));
        searchEdit = (EditText) findViewById(R.id.et_prescription_search);
        searchIcon = (ImageView) findViewById(R.id.iv_prescription_search);
        searchIcon.setOnClickListener(this);
        editButton = setRightTextName("编辑");
        editButton.setOnClickListener(this);
        findViewById(R.id.tv_add_common_prescription).setOnClickListener(this);

        // A cached medicine list, stored as JSON by doGetDataSuccess, is reused when present. This
        // makes medicines non-null, so when onResume sees it, only the prescription list is
        // requested.
        String medicineStr = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
        if (!TextUtils.isEmpty(medicineStr)) {
            medicines = JsonUtils.parseList(medicineStr, GetAllMedicineResponse.DataBean.class);
            ((PrescriptionManageAdapter)loadMoreAdapter).setMedicineList2(medicines);
        }
    }

    @Override
    protected void loadData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);

            }
        }, 1000);
    }

    /**
     * The delete is keyed by the row's prescription number. The local row is removed only later,
     * in the delete branch of doGetDataSuccess, using the position saved here.
     */
    public void deletePrescription(int position) {
        deletePosition = position;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("prescriptionNo", dataList.get(position).getPrescriptionNo());
        getDataFromServer("https://server.example:8443/api/doctorPrescription/delete", params, BaseResponse.class, true, null);
    }

    /**
     * Medicine entries handed to the adapter. Null means no list has been loaded yet, and onResume
     * uses that to decide which request to send.
     */
    private List<GetAllMedicineResponse.DataBean> medicines;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse allMedicinesPesponse = (GetAllMedicinesPesponse) response;
            // Only the first data entry is read. If its list is null or empty, nothing is cached.
            if (allMedicinesPesponse.getData() != null && allMedicinesPesponse.getData().size() > 0 && allMedicinesPesponse.getData().get(0).getList() != null && allMedicinesPesponse.getData().get(0).getList().size() > 0) {
                medicines = new ArrayList<>();
                for (int i = 0; i < allMedicinesPesponse.getData().get(0).getList().size(); i++) {
                    // An allAlias containing "#" yields one entry per piece. Each entry copies the
                    // source's id, price and other fields but carries one alias as its name. For
                    // example, "A#B" gives two entries named A and B with the same id, and because
                    // split drops trailing empty strings, "A#" gives only A.
                    if (allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias() != null && allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().contains("#")) {
                        // 如果有别名的药物放在这里显示
                        String[] split = allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias().split("#");
                        for (int j = 0; j < split.length; j++) {
                            GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                            dataBean.setId(allMedicinesPesponse.getData().get(0).getList().get(i).getId());
                            dataBean.setName(split[j]);
                            dataBean.setPrice(allMedicinesPesponse.getData().get(0).getList().get(i).getPrice());
                            dataBean.setUnit(allMedicinesPesponse.getData().get(0).getList().get(i).getUnit());
                            dataBean.setReverseIds(allMedicinesPesponse.getData().get(0).getList().get(i).getReverseIds());
                            dataBean.setHandle(allMedicinesPesponse.getData().get(0).getList().get(i).getHandle());
                            dataBean.setOverTip(allMedicinesPesponse.getData().get(0).getList().get(i).getOverTip());
                            dataBean.setOverquatity(allMedicinesPesponse.getData().get(0).getList().get(i).getOverquatity());
                            dataBean.setMatch(allMedicinesPesponse.getData().get(0).getList().get(i).getMatch());
                            dataBean.setKind(allMedicinesPesponse.getData().get(0).getList().get(i).getKind());
                            dataBean.setAllAlias(allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias());
                            medicines.add(dataBean);
                        }
                    } else {
                        // Without "#", a single entry is built whose name is the whole allAlias,
                        // or an empty string when allAlias is null, so names built here are never
                        // null.
                        GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                        GetAllMedicineSecResponse.DataBean.ListBean listBean = allMedicinesPesponse.getData().get(0).getList().get(i);
                        dataBean.setId(allMedicinesPesponse.getData().get(0).getList().get(i).getId());
                        dataBean.setPrice(allMedicinesPesponse.getData().get(0).getList().get(i).getPrice());
                        dataBean.setUnit(allMedicinesPesponse.getData().get(0).getList().get(i).getUnit());
                        dataBean.setReverseIds(allMedicinesPesponse.getData().get(0).getList().get(i).getReverseIds());
                        dataBean.setHandle(allMedicinesPesponse.getData().get(0).getList().get(i).getHandle());
                        dataBean.setOverTip(allMedicinesPesponse.getData().get(0).getList().get(i).getOverTip());
                        dataBean.setOverquatity(allMedicinesPesponse.getData().get(0).getList().get(i).getOverquatity());
                        dataBean.setMatch(allMedicinesPesponse.getData().get(0).getList().get(i).getMatch());
                        dataBean.setKind(allMedicinesPesponse.getData().get(0).getList().get(i).getKind());
                        dataBean.setAllAlias(allMedicinesPesponse.getData().get(0).getList().get(i).getAllAlias());
                        if (listBean.getAllAlias() != null) {
                            dataBean.setName(listBean.getAllAlias());
                        } else {
                            dataBean.setName("");
                        }
                        medicines.add(dataBean);
                    }
                }
                // Persisting the expanded list and the reply's version lets setupAdapter reuse the
                // list next time. The stored version is what onResume sends with a later medicine
                // request.
                PreferenceHelper.putPreference(mContext, "medicine", JsonUtils.toJson(medicines));
                PreferenceHelper.putPreference(mContext, "medicine_update_time", allMedicinesPesponse.getData().get(0).getVersion());
                ((PrescriptionManageAdapter)loadMoreAdapter).setMedicineList2(medicines);
            }
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            // The prescription list request is chained here, so on this path it is sent only
            // after the medicine response has been handled.
            getDataFromServer("https://server.example:8443/api/doctorPrescription/list", params, CommonPrescriptionResponse.class, true, null);
        } else if (response instanceof CommonPrescriptionResponse) { // 获取常用处方
            // dataList is emptied before refilling, so each list reply replaces what is shown,
            // including any active filter. An empty reply leaves the screen empty while allRows
            // keeps its previous value.
            if (dataList.size() > 0) {
                dataList.clear();
            }
            CommonPrescriptionResponse commonPrescriptionResponse = (CommonPrescriptionResponse) response;
            CommonPrescriptionResponse.DataBean data = commonPrescriptionResponse.getData();
            if (data != null && data.getRows() != null && data.getRows().size() > 0) {
                allRows = data.getRows();
                dataList.addAll(data.getRows());
            }
            loadMoreAdapter.notifyDataSetChanged();
        } else { // 删除
            // dataList.remove returns the removed row, which is then removed from allRows by
            // equality, so both lists stay in step even under a filter. For example, with allRows
            // A, B, C, D shown filtered as B, D, deleting position 1 removes D from both.
            if (deletePosition >= 0) {
                allRows.remove(dataList.remove(deletePosition));
                loadMoreAdapter.notifyDataSetChanged();
                deletePosition = -1;
                ToastUtils2.showToast("删除成功");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prescription_search:
                if (allRows != null && allRows.size() > 0) {
                    String searchData = searchEdit.getText().toString().trim();
                    // The query is matched as a case-sensitive substring of each name, and rows
                    // with empty names are skipped. The result replaces dataList without any
                    // server call.
                    if (!TextUtils.isEmpty(searchData)) {
                        filteredRows = new ArrayList<>();
                        for (CommonPrescriptionResponse.DataBean.RowsBean rowsBean : allRows) {
                            String name = rowsBean.getName();
                            if (!TextUtils.isEmpty(name) && name.contains(searchData)) {
                                filteredRows.add(rowsBean);
                            }
                        }
                        dataList.clear();
                        dataList.addAll(filteredRows);
                        loadMoreAdapter.notifyDataSetChanged();
                    } else {
                        // With an empty query, a list already showing every row (same size as
                        // allRows) gets a toast. Otherwise the filter is cleared and every row is
                        // shown again.
                        if (dataList.size() == allRows.size()) {
                            ToastUtils2.showToast("请输入搜索内容");
                            return;
                        } else {
                            dataList.clear();
                            dataList.addAll(allRows);
                            loadMoreAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtils2.showToast("没有数据可以搜索");
                }
                break;
            case R.id.tv_add_common_prescription:
                // The add screen is started without waiting for a result. The list is refreshed
                // because onResume requests it again when this activity returns.
                startActivity(new Intent(mContext, AddMedicineManagerActivity.class));
                break;
            // The toolbar's right text acts as the edit toggle and switches its caption between
            // edit and done. Every row is then redrawn, so the adapter binds each row for the new
            // manage mode.
            case R.id.tv_toolbar_right:
                PrescriptionManageAdapter prescriptionManageAdapter = (PrescriptionManageAdapter) loadMoreAdapter;
                if (prescriptionManageAdapter.isManageMode()) {
                    prescriptionManageAdapter.setManageMode(false);
                    editButton.setText("编辑");
                } else {
                    prescriptionManageAdapter.setManageMode(true);
                    editButton.setText("完成");
                }
                loadMoreAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (medicines == null) {
            // no cached medicine list: fetch medicines first, the prescription list follows on success
            long medicineUpdateTime = (Long) PreferenceHelper.getPreference(mContext, "medicine_update_time", 0L);
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("version", medicineUpdateTime);
            getDataFromServer("https://server.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, true, null);
        } else {
            // With medicines already loaded, only the prescription list is requested, so each
            // return to this screen refreshes the list.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            getDataFromServer("https://server.example:8443/api/doctorPrescription/list", params, CommonPrescriptionResponse.class, true, null);
        }
    }
}
