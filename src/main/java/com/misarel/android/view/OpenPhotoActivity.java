/*
 * Lets the user pick images from a patient's chat history and returns the chosen paths to the
 * caller. initData reads "memberNo" and "size" from the intent, sets up a four-column grid with
 * DateGroupedImageAdapter and requests the history, and the response fills the adapter. Selection
 * callbacks from the adapter keep selectedImages and the button label in step. The confirm button
 * returns the list as the "imglist" extra with RESULT_OK.
 */
package com.misarel.android.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.DateGroupedImageAdapter;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorNoBindResponse;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从聊天历史中选择图片导入
 */
public class OpenPhotoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView addImgText; //确定导入
    private DateGroupedImageAdapter photoAdapter;
    /**
     * Holds paths in selection order; a deselect removes the first matching entry.
     */
    private List<String> selectedImages;
    private String memberNo;
    /**
     * Passed to the adapter and shown as the denominator in the button label; it defaults to 0
     * when the extra is absent.
     */
    private int size;

    private void initData() {
        memberNo = getIntent().getStringExtra("memberNo");
        size = getIntent().getIntExtra("size", 0);
        selectedImages = new ArrayList<>();

        addImgText.setOnClickListener(this);

        // 初始化RecyclerView
        photoAdapter = new DateGroupedImageAdapter(this, size);
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(this, 4));
        recyclerView.setAdapter(photoAdapter);

        // 设置用户点击处理
        photoAdapter.setSelectListener(new DateGroupedImageAdapter.OnImageSelectListener() {
            @Override
            public void onSelectChanged(String path, boolean isSelected) {
                if (isSelected) {
                    selectedImages.add(path);
                }
                else {
                    selectedImages.remove(path);
                }
                // The label shows the count only when something is selected, e.g. 3 chosen with
                // size 9 reads "确定导入 3/9".
                if (selectedImages.size() == 0) {
                    addImgText.setText("确定导入");
                }
                else {
                    addImgText.setText("确定导入 " + selectedImages.size() + "/" + size);
                }
            }
        });
        requestHistory();
    }

    //查询聊天中已拉取到的患者的图片
    private void requestHistory() {
        // Sends the stored auth token and the patient's memberNo; the reply is parsed as
        // SalesManDoctorNoBindResponse and handled in doGetDataSuccess.
        final HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("memberNo", memberNo);
        getDataFromServer("https://app.clinic.example:8443/api/chat/picture/history", params, SalesManDoctorNoBindResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof SalesManDoctorNoBindResponse) {
            SalesManDoctorNoBindResponse data = (SalesManDoctorNoBindResponse) response;
            // An empty or missing list leaves the adapter as it was.
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                photoAdapter.setData(data.getData());
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        addImgText = findViewById(R.id.tv_add_img);

        initData();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_add_img) {
            // Confirming with nothing selected shows a toast and keeps the screen open.
            if (selectedImages.size() == 0) {
                ToastUtils2.show("请选择图片");
                return;
            }
            //已选择的图片
            Intent intent = new Intent();
            // The list is an ArrayList, so the cast to Serializable holds.
            intent.putExtra("imglist", (Serializable) selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_open_photo, R.string.activity_open_photo);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
