/*
 * Lets the user pick one background from a server list shown in a two-column grid, then either
 * hands the choice back or builds a composite. With a non-empty result extra, committing returns
 * the selected path to the caller with code 200. Otherwise it sends the zphoto and fphoto extras
 * plus the background to the server and opens SelectBgActivity with the returned face images. A
 * 200 result from SelectBgActivity is passed straight back up, so the caller sees success only
 * after both uploads finish.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.VideoBgResponse;
import com.misarel.android.common.bean.VideoContentResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.numberdoctor.adapter.VideoBgAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class VideoBgActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VideoBgAdapter adapter;
    /**
     * Backs the adapter; it is refilled in place so the adapter keeps holding the same list.
     */
    private List<VideoBgResponse.Data> bgList;
    private TextView commitButton;
    /**
     * bgImgUrl holds the current selection and stays empty until one is made, so committing does
     * nothing before that.
     */
    private String bgImgUrl = "";

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E data) {
        super.doGetDataSuccess(data);
        if (data instanceof VideoBgResponse) {
            VideoBgResponse response = (VideoBgResponse) data;
            if (response != null && response.getData() != null) {
                bgList.clear();
                bgList.addAll(response.getData());
                adapter.notifyDataSetChanged();
            }
        } else if (data instanceof VideoContentResponse) {
            VideoContentResponse response = (VideoContentResponse) data;
            if (response != null && response.getData() != null) {
                Intent intent = new Intent();
                intent.putExtra("url", bgImgUrl);
                intent.putExtra("template", getIntent().getStringExtra("template"));
                intent.putExtra("zphoto", response.getData().getFaceImg());
                intent.putExtra("fphoto", response.getData().getSideFaceImg());
                intent.setClass(this, SelectBgActivity.class);
                startActivityForResult(intent, 10010);
            } else {
                // A reply without data shows the server message instead of navigating.
                ToastUtils2.show(response.getMsg());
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
        commitButton = findViewById(R.id.tv_commit_prescription);
        bgList = new ArrayList<>();
        adapter = new VideoBgAdapter(bgList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnSelectListener(new VideoBgAdapter.VideoBgSelectListener() {
            @Override
            public void select(int position) {
                // Clearing every flag before setting the tapped one keeps exactly one item
                // selected.
                for (int i = 0; i < bgList.size(); i++) {
                    bgList.get(i).setSelect(false);
                }
                bgImgUrl = bgList.get(position).getImg();
                bgList.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });
        commitButton.setOnClickListener(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        // The list request is sent as soon as the views exist, and the reply fills bgList in
        // doGetDataSuccess.
        getDataFromServer("https://api.example:8443/api/doctor/video/bgImg", httpParams, VideoBgResponse.class, true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from SelectBgActivity means both composites were uploaded, so this screen also
        // returns 200 and closes.
        if (requestCode == 10010 && resultCode == 200) {
            setResult(200);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tv_commit_prescription:
                // Result mode only returns the chosen path; the server is asked for images only in
                // the normal flow.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("result"))) {
                    if (!TextUtils.isEmpty(bgImgUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", bgImgUrl);
                        setResult(200, intent);
                        finish();
                    }
                } else {
                    if (!TextUtils.isEmpty(bgImgUrl)) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("token", StoragePaths.authToken);
                        httpParams.put("faceImg", getIntent().getStringExtra("zphoto"));
                        httpParams.put("sideFaceImg", getIntent().getStringExtra("fphoto"));
                        httpParams.put("bgImg", bgImgUrl);
                        getDataFromServer("https://api.example:8443/api/doctor/video/getImg", httpParams, VideoContentResponse.class, true, null);
                    }
                }
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_video_bg, R.string.activity_video_bg);
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }
}
