/*
 * Fetches paste rebate statistics for the logged-in user. initView sends the auth token to the
 * statistics endpoint, and the base class returns the parsed result to doGetDataSuccess, which
 * keeps it in rewardBean.
 */
package com.misarel.android.view.home.presentparty;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PasteRewardBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.lzy.okgo.model.HttpParams;

public class PasteRewardActivity extends BaseActivity {
    /**
     * 药贴返利数据
     */
    private PasteRewardBean rewardBean;


    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_paste_reward, R.string.activity_paste_reward);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Responses of any other type are ignored, and rewardBean stays null.
        if(response instanceof PasteRewardBean){
            rewardBean = (PasteRewardBean) response;
            if (rewardBean != null) {
                rewardBean.getData();
            }
        }
    }

    @Override
    protected void initView() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // PasteRewardBean.class tells the base class which type to parse into.
        getDataFromServer("https://app.clinic.example:8443/api/userPrescription/plasterStatistics", params, PasteRewardBean.class, true, null);

    }

}
