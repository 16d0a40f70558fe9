/*
 * Lets a salesperson pick a doctor, either from a server list searched by name or by adding a new
 * one, and returns that doctor to the caller. The doctors list is created in the constructor and
 * shared with the adapter built in initView, and each reply replaces its contents. The picked or
 * newly added doctor is put on the launching intent under dataBean, returned with RESULT_OK, and
 * the screen closes.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter2.SearchDoctorAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitInfoResponse;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择搜索医生
 */
public class SalesManSearchDoctorActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private String doctorName;
    private RecyclerView listView;
    private SearchDoctorAdapter doctorAdapter;
    /**
     * Created in the constructor so it exists before initView hands it to the adapter.
     */
    private List<SalesManDoctorVisitInfoResponse.DataBean> doctors;

    public SalesManSearchDoctorActivity(){
        doctors = new ArrayList<>();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_search_doctor);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Each reply replaces the whole list rather than appending to it, since there is no paging
        // here.
        super.doGetDataSuccess(response);
        if (response instanceof SalesManDoctorVisitInfoResponse){
            if (doctors.size()>0){
                doctors.clear();
            }
            SalesManDoctorVisitInfoResponse doctorVisitInfoResponse = (SalesManDoctorVisitInfoResponse) response;
            if (doctorVisitInfoResponse!=null){
                if (doctorVisitInfoResponse.getData().size()>0){
                    doctors.addAll(doctorVisitInfoResponse.getData());
                }
            }
            doctorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        searchEdit = findViewById(R.id.et_search);
        listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        doctorAdapter = new SearchDoctorAdapter(doctors);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_add_doctor).setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text is ignored, so doctorName keeps the last searched name.
                    if (!"".equals(searchEdit.getText().toString())){
                        doctorName = searchEdit.getText().toString();
                        loadDoctors();
                    }
                }
                return false;
            }
        });
        listView.setAdapter(doctorAdapter);
        // The first load runs with doctorName still null, before any search.
        loadDoctors();
        doctorAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reuses the launching intent to carry the chosen doctor back as the activity
                // result.
                Intent intent = getIntent();
                intent.putExtra("dataBean",(Serializable)doctors.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void loadDoctors(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("doctorName", doctorName);
        getDataFromServer("https://app.clinic.example:8443/api/repere/visit/allDoctor", httpParams, SalesManDoctorVisitInfoResponse.class, true,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when opening the add-doctor screen; a doctor added there
        // is passed on unchanged to this screen's caller.
        if (requestCode==1000&&resultCode==RESULT_OK){
            if (data!=null){
                Intent intent = getIntent();
                SalesManDoctorVisitInfoResponse.DataBean dataBean = (SalesManDoctorVisitInfoResponse.DataBean) data.getSerializableExtra("dataBean");
                intent.putExtra("dataBean",dataBean);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_add_doctor:
                startActivityForResult(new Intent(this,SalesManAddDoctorActivity.class),1000);
                break;
        }
    }
}
