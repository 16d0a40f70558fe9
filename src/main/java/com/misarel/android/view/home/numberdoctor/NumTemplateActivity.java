/*
 * Shows templates in a three-column grid. The first cell is always a locally built "add" entry,
 * followed by the templates loaded with type "template". Choosing cell 0 opens
 * CreateDoctorActivity in template mode. Any other cell opens SelectBgActivity with that
 * template's face image, side-face image, sound URL and id. Both screens are started with request
 * 10001, and a result of 200 reloads the list.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.NumDoctorResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.view.home.numberdoctor.adapter.TemplateAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字医生模板页面
 */
public class NumTemplateActivity extends BaseActivity {
    private RecyclerView recyclerView; //列表

    private TemplateAdapter adapter;
    private List<NumDoctorResponse.Data.DataBean> dataList;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_num_template, R.string.activity_num_template);
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if(response instanceof NumDoctorResponse){
            NumDoctorResponse listResponse = (NumDoctorResponse) response;
            // This entry only carries an icon resource. Because it is inserted at index 0 on every
            // load, server templates start at position 1, which is what the select branch relies
            // on.
            NumDoctorResponse.Data.DataBean addHungTemRecord = new NumDoctorResponse.Data.DataBean();
            addHungTemRecord.setSrc(R.drawable.icon_add_template);
            dataList.clear();
            dataList.add(addHungTemRecord);

            // An empty or missing template list leaves only the add cell in the grid.
            if(listResponse != null && listResponse.getData() != null && listResponse.getData().getContentList() != null){
                dataList.addAll(listResponse.getData().getContentList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        dataList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new TemplateAdapter(dataList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        loadTemplates();

        adapter.setOnTemplateSelectListener(new TemplateAdapter.TemplateSelectListener() {
            @Override
            public void select(int position) {
                // Position 0 is always the add cell, so it opens the creation wizard with the
                // "template" extra instead of reading template fields.
                if(position == 0){
                    Intent intent = new Intent();
                    intent.putExtra("template", "template");
                    intent.setClass(NumTemplateActivity.this, CreateDoctorActivity.class);
                    startActivityForResult(intent, 10001);
                }else {
                    Intent intent = new Intent();
                    // The template's stored paths and id are passed to the background-selection
                    // screen under lower-case extra keys.
                    intent.putExtra("templateType", "template_type");
                    intent.putExtra("faceimg", dataList.get(position).getFaceImg());
                    intent.putExtra("sidefaceimg", dataList.get(position).getSideFaceImg());
                    intent.putExtra("soundurl", dataList.get(position).getSoundUrl());
                    intent.putExtra("id", dataList.get(position).getId());
                    intent.setClass(NumTemplateActivity.this, SelectBgActivity.class);
                    startActivityForResult(intent, 10001);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 200 (for example, from CreateDoctorActivity after a template is saved)
        // reloads the grid.
        if(requestCode == 10001 && resultCode == 200){
            loadTemplates();
        }
    }

    /**
     * This uses the same list endpoint as NumDoctorActivity; only the "type" value differs, which
     * selects templates instead of videos.
     */
    private void loadTemplates(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "template");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/video/list", httpParams, NumDoctorResponse.class, true, null);
    }
}
