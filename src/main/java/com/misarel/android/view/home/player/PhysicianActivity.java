/*
 * Shows the physician list as a three-column grid fetched from the server, with a letter side bar
 * that jumps to the first physician under the touched initial. initView binds the views, then
 * initData builds the grid and adapter over the shared physicians list and sends the request, then
 * bindListeners wires the side bar and item clicks. A successful response is passed as a message
 * to the handler, which refills physicians in place and hands it back to the adapter. Tapping a
 * physician opens the detail screen with that entry under the "bean" extra.
 */
package com.misarel.android.view.home.player;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PhysicianResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.SideBarUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.adapter.PhysicianIndexAdapter;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 描述：人物列表
 * 人物首字母索引RecycleView
 */
public class PhysicianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView searchImage;
    private RecyclerView recyclerView;
    private TextView dialogText;
    private SideBarUtils sideBar;
    private PhysicianIndexAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * One Intent instance serves every launch, so extras put by one click stay on it for later
     * launches.
     */
    private Intent intent = new Intent();
    /**
     * Given to the adapter in initData while still empty; the handler later replaces its contents.
     */
    private List<PhysicianResponse.DataBean> physicians = new ArrayList<>();

    private void initData() {
        sideBar.setTextView(dialogText);
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with the empty list, so the grid shows nothing until the response
        // arrives.
        adapter = new PhysicianIndexAdapter(this, physicians);
        recyclerView.setAdapter(adapter);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic.example:8443/api/college/doctor/list", params, PhysicianResponse.class, false, null);
    }

    private void bindListeners() {
        searchImage.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBarUtils.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = adapter.positionOfInitial(letter.charAt(0));
                // positionOfInitial gives -1 for a letter with no physician, and the grid then
                // stays where it is.
                if (position != -1) {
                    // An offset of 0 puts the first matching physician at the top edge of the
                    // grid.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter.setListener(new PhysicianIndexAdapter.OnPhysicianClickListener() {
            @Override
            public void onPhysicianClick(PhysicianResponse.DataBean data) {
                intent.putExtra("bean", data);
                intent.setClass(PhysicianActivity.this, PhsicianDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E obj) {
        super.doGetDataSuccess(obj);
        // This callback serves every response type, so only a PhysicianResponse is handled here.
        if (obj instanceof PhysicianResponse) {
            PhysicianResponse bean = (PhysicianResponse) obj;
            // The list is handed to the handler instead of the adapter; what is set to 1, but
            // handleMessage treats every message the same.
            Message message = new Message();
            message.what = 1;
            message.obj = bean.getData();
            handler.sendMessage(message);
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.showToast(error);
    }

    @Override
    protected void initView() {
        searchImage = (ImageView) findViewById(R.id.tv_toolbar_right_img);
        searchImage.setImageResource(R.mipmap.search_curriculum);
        // Hidden, so the search branch in onClick runs only while this icon is visible.
        searchImage.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBarUtils) findViewById(R.id.sideBar);
        // Must run before bindListeners, which uses the adapter and layoutManager that initData
        // creates.
        initData();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_toolbar_right_img:
                intent.putExtra("type", "医家");
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_physician, R.string.title_physician);
    }

    /**
     * Built when the activity object is constructed, so it uses the looper of the thread that
     * creates the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing first makes each response replace the list rather than append to it.
            physicians.clear();
            physicians.addAll((Collection<? extends PhysicianResponse.DataBean>) msg.obj);
            adapter.setData(physicians);
        }
    };
}
