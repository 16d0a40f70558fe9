/*
 * Lets the user pick one poster background from a list fetched from the server and shown two to a
 * row. When the list arrives, the entry whose image equals the "imgUrl" extra is preselected.
 * Selecting an entry, whether preselected or tapped, copies its image, font colour, location and
 * size into the selection fields, and a tap moves the single selection to that entry. Confirm
 * needs a selected image. It saves the choice to preferences under keys built from "zfId", then
 * returns image, colour and location as extras.
 */
package com.misarel.android.view.home.special;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.misarel.android.R;
import com.misarel.android.adapter.BgImgAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.BgImgResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SpecialBgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private BgImgAdapter bgAdapter;
    private List<BgImgResponse.DataBean> bgImages = new ArrayList<>();
    /**
     * Location and size start empty, while image and colour stay null until an entry is selected.
     */
    private String selectedLocation = "",selectedImgSize = "";
    private String selectedImg,selectedColor;
    /**
     * Read from the "zfId" extra, defaulting to 0, and used as the prefix of every preference key
     * written on confirm.
     */
    private int zfId;

    @Override
    protected void  setLayout() {
        setLayoutView(R.layout.activity_special_bg,R.string.activity_special_bg);
    }

    @Override
    protected <E extends BaseResponse> void  doGetDataSuccess(E response) {

        super.doGetDataSuccess(response);
        if (response instanceof BgImgResponse) {
            BgImgResponse bgImgResponse = (BgImgResponse) response;
            if (bgImgResponse != null && bgImgResponse.getData() != null) {
                bgImages.clear();
                bgImages.addAll(bgImgResponse.getData());
                // Only the first entry whose image equals the passed URL is preselected. If
                // nothing matches, the fields keep their current values.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("imgUrl"))){
                    for (int i = 0;i < bgImages.size();i++){
                        if (bgImages.get(i).getImg().equals(getIntent().getStringExtra("imgUrl"))){
                            bgImages.get(i).setSelect(true);
                            selectedImg = bgImages.get(i).getImg();
                            selectedColor = bgImages.get(i).getTypefaceColor();
                            selectedLocation = bgImages.get(i).getLocation();
                            selectedImgSize = bgImages.get(i).getImgSize();
                            break;
                        }
                    }
                }
                bgAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void  doGetErrorData(String data) {
        super.doGetErrorData(data);
        ToastUtils2.show(data);
    }

    private void  requestBgImages() {
        HttpParams params = new HttpParams();
        getDataFromServer("https://server.example:8443/api/doctor/zf/shareImgList", params, BgImgResponse.class, true, null);
    }
    @Override
    protected void  initView() {
        zfId = getIntent().getIntExtra("zfId",0);

        confirmButton = findViewById(R.id.tv_commit_prescription);
        recyclerView =findViewById(R.id.recyclerView);
        // Two columns. Change animations are turned off and then the animator is removed entirely,
        // so notifyDataSetChanged redraws the grid without animation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(null);
        bgAdapter = new BgImgAdapter(bgImages);
        recyclerView.setAdapter(bgAdapter);
        bgAdapter.setListener(new  BgImgAdapter.OnTemplateClickListener() {

            @Override
            public void onTemplateClick(int position) {

                // Every flag is cleared before one is set, so exactly one entry is marked after a
                // tap.
                for(int i = 0;i < bgImages.size();i++){
                    selectedImg = "";
                    bgImages.get(i).setSelect(false);
                }
                selectedImg = bgImages.get(position).getImg();
                selectedColor = bgImages.get(position).getTypefaceColor();
                bgImages.get(position).setSelect(true);
                selectedLocation = bgImages.get(position).getLocation();
                selectedImgSize = bgImages.get(position).getImgSize();
                bgAdapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(this);
        requestBgImages();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit_prescription:
                // TextUtils.isEmpty covers both null and empty, so confirming before any selection
                // only shows a message and stays on this screen.
                if (TextUtils.isEmpty(selectedImg)){
                    ToastUtils2.show("请选择海报背景图");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("bitmap", selectedImg);
                bundle.putString("bgColor", selectedColor);
                bundle.putString("location", selectedLocation);
                intent .putExtras(bundle);
                // Each key after the first is built from the previous value. For example, with
                // zfId 7, image "a", colour "c" and location "L", the keys are "7bg" for the
                // image, "7bga" for the colour, "7bgc" for the location and "7bgL" for the size. A
                // reader has to fetch them in that order.
                PreferenceHelper.putPreference(SpecialBgActivity.this,zfId + "bg",selectedImg);
                PreferenceHelper.putPreference(SpecialBgActivity.this,zfId + "bg" + selectedImg,selectedColor);
                PreferenceHelper.putPreference(SpecialBgActivity.this,zfId + "bg" + selectedColor,selectedLocation);
                PreferenceHelper.putPreference(SpecialBgActivity.this,zfId + "bg" + selectedLocation,selectedImgSize);
                // The image size goes only to preferences, not to the
                // result.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
