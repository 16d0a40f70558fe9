package com.misarel.android.view.home.presentparty;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {


    private boolean hasPendingEdit;
    private int retryCount2;
    private PermissionHelper permissionHelper;

    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private boolean hasPayRequested = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                KeyboardUtils.hideCurrentKeyboard(this);
                savePrescription();
                finish();
                break;
            default:
                break;
        }
        // Returning false leaves the key event unconsumed, so the framework's default back
        // handling still runs after the prescription is saved.
        return false;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper must be assigned before any permission request is made.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK is acted on; a cancelled or failed response leaves the cached data in place.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                PreferenceHelper.clearCachedAppointData(mContext, "颗粒剂", orderBean.getMemberNo(), "", "");
                break;
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving here keeps the prescription if the system destroys the activity in the
        // background.
        savePrescription();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when the user comes back to this screen, so once a pay request was
        // made it goes to finishAndOpenOrders.
        if (hasPayRequested) {
            finishAndOpenOrders();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_particles, R.string.title_particles);

    }


    @Override
    protected void titleBackHandle() {
        KeyboardUtils.hideCurrentKeyboard(this);
        savePrescription();
        finish();
    }




    // True for characters in the CJK Unified Ideographs range
    private boolean isChineseChar(char c) {
        // Inclusive range, so 0x9FA5 returns true and 0x9FA6 returns false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    private int expressThroat=0;

}
