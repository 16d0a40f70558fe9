/*
 * Shows and edits the post-diagnosis service fee through an on/off switch and a fee field whose
 * value is chosen in a dialog. The starting state comes from intent extras. Switching off or
 * confirming a dialog choice sets feePercent and posts it to the server. A status-1 reply and the
 * back key both put isoff and diagnosisSrevice into the result for the caller. feeOff, feePercent
 * and discount are shared between the click handlers and these result intents.
 */
package com.misarel.android.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Post-diagnosis disease course management and service fee page.
 */
public class DiseaseCourseMgeActivity extends BaseActivity implements View.OnClickListener {
    private EditText feeInput;
    private ImageView switchIcon;
    private TextView statusHint;
    private LinearLayout detailLayout;

    /**
     * True when the fee is switched off; returned to the caller as "isoff".
     */
    private boolean feeOff;
    /**
     * Percentage text such as "15%"; it is "0%" whenever the switch is off, and is both posted to
     * the server and returned in the result.
     */
    private String feePercent;
    /**
     * Display strings for the fee choices; the dialog returns an index into this list, and index j
     * stands for j*5 percent.
     */
    private List<String> serviceItems = new ArrayList<>();
    private String areaType = "";
    private String kind = "";
    /**
     * Base percent passed to the dialog, taken from doctorInfo by areaType and kind on each tap of
     * the fee field.
     */
    private int percent = 0;
    /**
     * Seeded from the intent and set to j*5 when choice j is confirmed.
     */
    private int discount = 0;

    @Override
    protected void initView() {
        feeInput = findViewById(R.id.et_diagnosis_srevice);
        switchIcon = findViewById(R.id.iv_on);
        statusHint = findViewById(R.id.tv_hint);
        detailLayout = findViewById(R.id.ll_show);

        serviceItems.clear();
        feeOff = getIntent().getBooleanExtra("isOff", false);
        feePercent = getIntent().getStringExtra("diagnosisSrevice");
        areaType = getIntent().getStringExtra("areaType");
        kind = getIntent().getStringExtra("kind");
        // The off state forces "0%" whatever percent the intent carried.
        if (feeOff) {
            switchIcon.setImageResource(R.mipmap.icon_switch_unselected);
            statusHint.setTextColor(getResources().getColor(R.color.C4C4C4));
            detailLayout.setVisibility(View.GONE);
            statusHint.setText("已关闭");
            feePercent = "0%";
        } else {
            switchIcon.setImageResource(R.mipmap.icon_switch_selected);
            statusHint.setTextColor(getResources().getColor(R.color.shape_status_bg));
            detailLayout.setVisibility(View.VISIBLE);
            statusHint.setText("已开启");
        }
        // Fee text prefers "serviceMoneys", then "temporaryServiceMoneyNum", then 0; a zero extra
        // counts as missing, so serviceMoneys 0 with temporary 30 shows "¥30".
        if (getIntent().getIntExtra("serviceMoneys", 0) != 0) {
            feeInput.setText("¥" + getIntent().getIntExtra("serviceMoneys", 0));
        } else if (getIntent().getIntExtra("temporaryServiceMoneyNum", 0) != 0) {
            feeInput.setText("¥" + getIntent().getIntExtra("temporaryServiceMoneyNum", 0));
        } else {
            feeInput.setText("¥" + 0);
        }

        // Replaces the list cleared above with the intent's list, which may be null; the dialog
        // handler checks for null before indexing.
        serviceItems = (List<String>) getIntent().getSerializableExtra("serviceList");
        discount = getIntent().getIntExtra("discount",0);

        switchIcon.setOnClickListener(this);
        feeInput.setOnClickListener(this);
    }

    private void submitResult(){
        // A non-empty percent is posted and the result is set only on a status-1 reply; an empty
        // or null percent returns the current state at once and closes the page.
        if (!TextUtils.isEmpty(feePercent)) {//上传技术服务费到服务器
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("percent",feePercent);
            getDataFromServer("https://app.example:8443/api/record/treatmentFee/log", params, BaseResponse.class, true, null);
        }else {
            Intent intent = new Intent();
            intent.putExtra("isoff", feeOff);
            intent.putExtra("diagnosisSrevice", feePercent);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);
        // The fee post is the only request made here; on success the result is set but the page is
        // left open.
        if(baseResponse instanceof BaseResponse){
            if(baseResponse.getStatus() == 1){
                Intent intent = new Intent();
                intent.putExtra("isoff", feeOff);
                intent.putExtra("diagnosisSrevice", feePercent);
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_on:
                // With serviceType "cfy" the switch cannot be turned off: it is forced back on and
                // a toast explains why.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("serviceType")) && "cfy".equals(getIntent().getStringExtra("serviceType"))){
                    feeOff = false;
                    switchIcon.setImageResource(R.mipmap.icon_switch_selected);
                    statusHint.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    detailLayout.setVisibility(View.VISIBLE);
                    statusHint.setText("已开启");
                    ToastUtils2.showToast("处方药不可关闭诊后病程管理");
                }else {
                    // Turning off sets "0%" and posts at once; turning on only resets the shown
                    // fee to ¥0 and leaves feePercent at "0%" until a choice is confirmed.
                    if (!feeOff) {
                        feeOff = true;
                        switchIcon.setImageResource(R.mipmap.icon_switch_unselected);
                        statusHint.setTextColor(getResources().getColor(R.color.C4C4C4));
                        detailLayout.setVisibility(View.GONE);
                        feePercent = "0%";
                        statusHint.setText("已关闭");

                        submitResult();
                    } else {
                        feeOff = false;
                        switchIcon.setImageResource(R.mipmap.icon_switch_selected);
                        statusHint.setTextColor(getResources().getColor(R.color.shape_status_bg));
                        detailLayout.setVisibility(View.VISIBLE);
                        statusHint.setText("已开启");
                        feeInput.setText("¥" + 0);
                    }
                }
                break;
            case R.id.et_diagnosis_srevice:
                // "self" and "third" use the granules percent for kind "granules", otherwise the
                // prescription or third percent; "direct" uses the direct percent; no areaType
                // uses the goods percent. Any other areaType keeps the percent from the previous
                // tap.
                if(!TextUtils.isEmpty(areaType)){
                    if(areaType.equals("self")){
                        if("granules".equals(kind)){
                            percent = MainActivity.doctorInfo.getGranulesPercent();
                        }else {
                            percent = MainActivity.doctorInfo.getPrescriptionPercent();
                        }
                    }else if(areaType.equals("third")){
                        if("granules".equals(kind)){
                            percent = MainActivity.doctorInfo.getGranulesPercent();
                        }else {
                            percent = MainActivity.doctorInfo.getThirdPercent();
                        }
                    }else if(areaType.equals("direct")){
                        percent = MainActivity.doctorInfo.getDirectPercent();
                    }
                }else {
                    percent = MainActivity.doctorInfo.getGoodsPercent();
                }
                DialogUtils.showProgressDialog(this, "", 0,
                        percent,discount,
                        feeInput.getText().toString().trim(), serviceItems, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectPosition) {
                        // selectPosition must be numeric text. Example: "3" shows
                        // serviceItems.get(3) and sets feePercent to "15%" and discount to 15.
                        if (!TextUtils.isEmpty(selectPosition)) {
                            if (serviceItems != null && serviceItems.size() > 0) {
                                for (int j = 0; j < serviceItems.size(); j++) {
                                    if (Integer.parseInt(selectPosition) == j) {
                                        feePercent = j * 5 + "%";
                                        discount = j * 5;
                                        feeInput.setText(serviceItems.get(j));
                                        break;
                                    }
                                }
                            }
                        }
                        // Runs even when nothing was chosen, posting the existing percent.
                        submitResult();
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hands the current switch state and percent to the caller before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isoff", feeOff);
            intent.putExtra("diagnosisSrevice", feePercent);
            setResult(RESULT_OK, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_disease_course, R.string.activity_disease_course);
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }
}
