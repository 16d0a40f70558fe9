/*
 * Shows the user's generated videos in a three-column grid, loaded from the video list endpoint
 * with type "video" when the view is created. doGetDataSuccess tells replies apart by class: a
 * NumDoctorResponse replaces the grid contents, and a status-1 BaseStringResponse from a delete
 * triggers a fresh load. An item's play control opens its video URL in another app. Its save
 * control opens a two-entry menu to download the video into a DCIM folder or delete it. The add
 * button opens CreateDoctorActivity, and the toolbar text opens NumTemplateActivity.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.NumDoctorResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.numberdoctor.adapter.NumDoctorAdapter;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数字医生页面
 */
public class NumDoctorActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private RecyclerView recyclerView; //列表
    private ImageView addButton; //添加按钮
    private TextView myTemplateText; //我的模板文本
    private NumDoctorAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll
     * and never reassigned.
     */
    private List<NumDoctorResponse.Data.DataBean> dataList;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_num_doctor, R.string.activity_number_doctor);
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
            // The list is cleared before the null checks, so a reply with no content empties the
            // grid instead of keeping old items.
            dataList.clear();
            if(listResponse != null && listResponse.getData() != null && listResponse.getData().getContentList() != null && listResponse.getData().getContentList().size() > 0){
                dataList.addAll(listResponse.getData().getContentList());
            }
            adapter.notifyDataSetChanged();
        }else if(response instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse)response;
            // A successful delete is followed by a full reload rather than removing the item
            // locally.
            if(stringResponse != null && stringResponse.getStatus() == 1){
                loadVideoList();
            }
        }
    }

    @Override
    protected void initView() {
        // The list must exist before the adapter is built, because the adapter keeps a reference
        // to it.
        dataList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.iv_add_doctor);
        myTemplateText = findViewById(R.id.tv_toolbar_right);
        myTemplateText.setText("我的模板");

        addButton.setOnClickListener(this);
        myTemplateText.setOnClickListener(this);

        adapter = new NumDoctorAdapter(dataList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener3(new NumDoctorAdapter.NumDoctorItemListener() {
            @Override
            public void play(int position) {
                // An item with an empty video URL does nothing when play is tapped.
                if(!TextUtils.isEmpty(dataList.get(position).getVideoUrl())){
                    openVideo(NumDoctorActivity.this, dataList.get(position).getVideoUrl());
                }
            }

            @Override
            public void save(int position) {
                showItemMenu(position, dataList.get(position).getVideoUrl());
            }
        });
        loadVideoList();
    }

    /**
     * show the dialog
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener mListener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, mListener, list);
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        if (!NumDoctorActivity.this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //打开三方app
    public void openVideo(Context context, String path) {
        // The MIME type comes from the URL's extension; for example, a path ending in ".mp4" gives
        // "mp4" and then "video/mp4". An unknown extension gives a null type.
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), mimeTypeFromExtension);
        startActivity(intent);
    }

    /**
     * show dialog for item
     * @param position
     */
    private void showItemMenu(int position, String fileUrl) {
        List<String> mConnectList = new ArrayList<>();
        mConnectList.add("保存本地");
        mConnectList.add("删除视频");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childAdapterPosition, long id) {
                // The index matches the order of mConnectList: 0 saves the video and 1 deletes it.
                switch (childAdapterPosition) {
                    case 0://下载
                        String savePathTemp;
                        String brandTmp = Build.BRAND;
                        // Two groups of exact, case-sensitive Build.BRAND values save into
                        // DCIM/Camera. Every other brand string, including different
                        // capitalisation, saves into the DCIM root.
                        if(brandTmp.equals("xiaomi") || brandTmp.equals("XIAOMI")){
                            savePathTemp = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" ;
                        }else if(brandTmp.equals("HUAWEI") || brandTmp.equals("HONOR")){
                            savePathTemp = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" ;
                        }else {
                            savePathTemp = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" ;
                        }
                        // The file is named from the item's title plus ".mp4", using the position
                        // captured when the menu was opened.
                        downloadFile(fileUrl, savePathTemp, dataList.get(position).getTitle() + ".mp4");
                        break;
                    case 1://删除
                        // The delete reply arrives in doGetDataSuccess, which reloads the list
                        // when its status is 1.
                        deleteVlog(dataList.get(position).getId());
                        break;
                }
            }
        }, mConnectList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_add_doctor:
                Intent intent = new Intent(this, CreateDoctorActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_toolbar_right:
                Intent intent1 = new Intent(this, NumTemplateActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 获取视频列表
     */
    private void loadVideoList(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("type", "video");
        getDataFromServer("https://app.clinic.example:8443/api/doctor/video/list", httpParams, NumDoctorResponse.class, true, null);
    }

    /**
     * 删除视频
     * @param id
     */
    private void deleteVlog(int id){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("id", id);
        getDataFromServer("https://app.clinic.example:8443/api/doctor/video/deleteVlog", httpParams, BaseStringResponse.class, true, null);
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {

    }

    @Override
    public void onDownloadSuccess(File file) {
        ToastUtils2.showToast(this, "视频已保存至相册");
        // The media-scanner broadcast for the saved file is what makes it appear in gallery apps.
        Uri uri = Uri.fromFile(file);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
