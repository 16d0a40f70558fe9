/*
 * Shows a list fetched from the server in a vertical RecyclerView with dividers. initView builds
 * the adapter over an empty list and at once requests the data with the stored token. A successful
 * RecoverTypeResonpse replaces the list contents and refreshes the adapter, and an error shows the
 * server message as a warning.
 */
package com.misarel.android.view.mine.account;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.RecoverTypeAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.RecoverTypeResonpse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class QianyanActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list object, so the list is changed in place rather than
     * reassigned.
     */
    private List<RecoverTypeResonpse.DataBean> recoverList;
    private RecoverTypeAdapter adapter;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_qianyan,R.string.activity_qianyan);
    }

    @Override
    protected void initView() {
        recyclerView=findViewById(R.id.recyclerView);
        recoverList=new ArrayList<>();
        adapter=new RecoverTypeAdapter(recoverList);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        loadDetail();
    }

    private void loadDetail() {
        HttpParams params=new HttpParams();
        params.put("token", StoragePaths.authToken);

        getDataFromServer("https://app.medclinic.example:8443/api/medicinal/goods/liuzhuan/detail",params, RecoverTypeResonpse.class,true,null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if(response instanceof RecoverTypeResonpse){
            RecoverTypeResonpse recoverTypeResonpse=(RecoverTypeResonpse)response;
            // A missing or empty data list leaves the current rows as they are instead of clearing
            // them.
            if(recoverTypeResonpse!=null&&recoverTypeResonpse.getData()!=null&&recoverTypeResonpse.getData().size()>0){
                recoverList.clear();
                recoverList.addAll(recoverTypeResonpse.getData());
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs the base error handling first, then shows the message as a warning toast.
     */
    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        ToastUtils2.showWarning(message);
    }
}
