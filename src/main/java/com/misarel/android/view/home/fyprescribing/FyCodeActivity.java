/*
 * Requests an inquiry QR code image URL and shows the image with Glide. A non-zero "templateId"
 * extra is sent with the request and selects the user-code layout; when the extra is absent or
 * zero, the other layout is shown. The toolbar title and hint text are built from the "type" extra
 * and the current doctor's name.
 */
package com.misarel.android.view.home.fyprescribing;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.lzy.okgo.model.HttpParams;

public class FyCodeActivity extends BaseActivity {
    private ImageView ivUserCode, ivFyCode;
    private TextView tvToolbarTitle, tvUser;
    private RelativeLayout rlUserCode, rlLayout;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_fy_code, R.string.title_fy_new);
    }

    @Override
    protected void initView() {
        tvToolbarTitle = findViewById(R.id.tv_toolbar_title);
        rlUserCode = findViewById(R.id.rl_user_code);
        ivUserCode = findViewById(R.id.iv_user_code);
        tvUser = findViewById(R.id.tv_user);
        rlLayout = findViewById(R.id.rl_layout);
        ivFyCode = findViewById(R.id.iv_fy_code);
        // A templateId of 0 means none was passed, so only a non-zero id is added to the request.
        if(getIntent().getIntExtra("templateId",0)!=0){
            HttpParams params = new HttpParams();
            params.put("templateId",getIntent().getIntExtra("templateId",0));
            getDataFromServer("https://api.service.example:8443//api/inquiry/qr", params, BaseStringResponse.class, true, null);
        }else
            getDataFromServer("https://api.service.example:8443//api/inquiry/qr", new HttpParams(), BaseStringResponse.class, true, null);
        tvToolbarTitle.setText(getIntent().getStringExtra("type") + "诊单二维码");
        // MainActivity.doctorInfo must be set before this screen opens, since its name is read
        // here directly.
        tvUser.setText("微信扫描二维码，填写"+ MainActivity.doctorInfo.getName()+"医生的"+getIntent().getStringExtra("type"));
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // An empty URL leaves both layouts as they were.
            if (!TextUtils.isEmpty(baseStringResponse.getData())) {
                try {
                    // The same templateId check as in initView picks the layout: non-zero shows
                    // the user-code image and hides the other layout, and zero does the reverse.
                    if(getIntent().getIntExtra("templateId",0)!=0){
                        rlLayout.setVisibility(View.GONE);
                        rlUserCode.setVisibility(View.VISIBLE);
                        Glide.with(this).
                                load(baseStringResponse.getData()).into(ivUserCode);
                    }else{
                        rlUserCode.setVisibility(View.GONE);
                        rlLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).
                                load(baseStringResponse.getData()).into(ivFyCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
