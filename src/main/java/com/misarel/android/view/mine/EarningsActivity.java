/*
 * Shows the doctor's consultation fee and five service-fee percentages taken from
 * MainActivity.doctorInfo, and lets each of them be changed. Tapping the fee opens
 * DiagnosicMoneyActivity for a result. Tapping a percentage opens a bottom picker whose choices
 * run in steps of 5 up to that category's ceiling. A confirmed choice is stored in percent and
 * percentType and sent to the update endpoint. When the response arrives, doGetDataSuccess writes
 * the value to preferences, doctorInfo and the field, then reloads the doctor's info, whose
 * response replaces MainActivity.doctorInfo.
 */
package com.misarel.android.view.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.Diagnosic1Request;
import com.misarel.android.common.bean.Diagnosic2Request;
import com.misarel.android.common.bean.Diagnosic3Request;
import com.misarel.android.common.bean.Diagnosic4Request;
import com.misarel.android.common.bean.DiagnosicRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class EarningsActivity extends BaseActivity implements View.OnClickListener {

    private EditText diagnosisInput;
    private EditText slicesInput;
    private EditText granulesInput;
    private EditText proprietaryInput;
    private EditText slicesThirdInput;
    private EditText zhiInput;
    /**
     * One intent is reused for every launch of DiagnosicMoneyActivity.
     */
    private Intent intent = new Intent();
    /**
     * The picker choices and the counter that builds them are shared fields, reset at the start of
     * each showPercentPicker call.
     */
    private List<String> options = new ArrayList<>();
    private int index = 0;
    /**
     * percent and percentType must still hold the confirmed choice when the update response
     * arrives, since doGetDataSuccess reads them to decide what to store.
     */
    private int percent;
    private int percentType;

    /**
     * The type selects which percentage is sent: 1 prescription, 2 granules, 3 goods, 4 third, 5
     * direct, each through its own request bean to the same update endpoint. percentType is
     * recorded even for other values, which send nothing.
     */
    private void updatePercent(int percent,int type) {
        this.percentType = type;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        if (type == 1) {
            DiagnosicRequest diagnosicRequest = new DiagnosicRequest();
            diagnosicRequest.setToken(StoragePaths.authToken);
            diagnosicRequest.setDefaultPrescriptionPercent(percent);
            getDataFromServer("https://server.example:8443/api/doctor/updateInfo",diagnosicRequest,BaseResponse.class,true,null);
        }else if (type == 2) {
            Diagnosic1Request diagnosicRequest = new Diagnosic1Request();
            diagnosicRequest.setToken(StoragePaths.authToken);
            diagnosicRequest.setDefaultGranulesPercent(percent);
            getDataFromServer("https://server.example:8443/api/doctor/updateInfo",diagnosicRequest,BaseResponse.class,true,null);
        }else if (type == 3){
            Diagnosic2Request diagnosicRequest = new Diagnosic2Request();
            diagnosicRequest.setToken(StoragePaths.authToken);
            diagnosicRequest.setDefaultGoodsPercent(percent);
            getDataFromServer("https://server.example:8443/api/doctor/updateInfo",diagnosicRequest,BaseResponse.class,true,null);
        }else if (type == 4){
            Diagnosic3Request diagnosicRequest = new Diagnosic3Request();
            diagnosicRequest.setToken(StoragePaths.authToken);
            diagnosicRequest.setDefaultThirdPercent(percent);
            getDataFromServer("https://server.example:8443/api/doctor/updateInfo",diagnosicRequest,BaseResponse.class,true,null);
        }else if (type == 5){
            Diagnosic4Request diagnosicRequest = new Diagnosic4Request();
            diagnosicRequest.setToken(StoragePaths.authToken);
            diagnosicRequest.setDefaultDirectPercent(percent);
            getDataFromServer("https://server.example:8443/api/doctor/updateInfo",diagnosicRequest,BaseResponse.class,true,null);
        }
    }

    @Override
    protected void initView() {
        diagnosisInput = (EditText) findViewById(R.id.et_diagnosis_num);
        slicesInput = (EditText) findViewById(R.id.et_slices_num);
        granulesInput = (EditText) findViewById(R.id.et_granules_num);
        proprietaryInput = (EditText) findViewById(R.id.et_proprietary_num);
        slicesThirdInput = (EditText) findViewById(R.id.et_slices_third_num);
        zhiInput = (EditText) findViewById(R.id.et_zhi_num);

        initData();
        bindClickListeners();
    }

    private void initData() {
        // Every line here dereferences MainActivity.doctorInfo, so it must already be loaded when
        // this screen opens.
        diagnosisInput.setText(MedicineUtils.formatPrice(MainActivity.doctorInfo.getReservationPrice()));

        slicesInput.setText("基础药费的" + MainActivity.doctorInfo.getDefaultPrescriptionPercent() + "%");
        granulesInput.setText("基础药费的" + MainActivity.doctorInfo.getDefaultGranulesPercent() + "%");
        // The goods share is labelled against base earnings, while the other four are labelled
        // against the base drug fee.
        proprietaryInput.setText("基础收益的" + MainActivity.doctorInfo.getDefaultGoodsPercent() + "%");
        slicesThirdInput.setText("基础药费的" + MainActivity.doctorInfo.getDefaultThirdPercent() + "%");
        zhiInput.setText("基础药费的" + MainActivity.doctorInfo.getDefaultDirectPercent() + "%");
    }

    private void bindClickListeners() {
        diagnosisInput.setOnClickListener(this);
        slicesInput.setOnClickListener(this);
        granulesInput.setOnClickListener(this);
        proprietaryInput.setOnClickListener(this);
        slicesThirdInput.setOnClickListener(this);
        zhiInput.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches DiagnosicMoneyActivity's result of request 1001 and code 200, with the saved fee
        // in the money extra; other results leave the field unchanged.
        if (requestCode == 1001) {
            if (resultCode == 200) {
                int money = data.getIntExtra("money", 0);
                String s = MedicineUtils.formatPrice(money);
                diagnosisInput.setText(s);
            }
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_earnings, R.string.title_activity_earnings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_diagnosis_num:
                // The fee is edited on its own screen, while the percentage fields use the
                // in-place picker.
                intent.setClass(mContext, DiagnosicMoneyActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.et_slices_num:
                showPercentPicker(1);
                break;
            case R.id.et_granules_num:
                showPercentPicker(2);
                break;
            case R.id.et_proprietary_num:
                showPercentPicker(3);
                break;
            case R.id.et_slices_third_num:
                showPercentPicker(4);
                break;
            case R.id.et_zhi_num:
                showPercentPicker(5);
                break;
        }
    }

    /**
     * Builds the options for the category chosen by type1 from the doctor's ceiling for that
     * category, then shows the picker.
     */
    private void showPercentPicker(final int type1 ) {
        if (type1 == 1) {
            options.clear();
            index = 0;
            // Choices run from 0% upward in steps of 5 while not above the ceiling: a ceiling of
            // 30 gives 0% to 30% in seven entries, and 12 gives 0%, 5% and 10%. A ceiling of 0
            // leaves the list empty, and the dialog is still shown.
            if (MainActivity.doctorInfo.getPrescriptionPercent() != 0) {
                while (index <= MainActivity.doctorInfo.getPrescriptionPercent()) {
                    options.add(index + "%");
                    index += 5;
                }
            }
        } else if (type1 ==2) {
            options.clear();
            index = 0;
            if (MainActivity.doctorInfo.getGranulesPercent() != 0) {
                while (index <= MainActivity.doctorInfo.getGranulesPercent()) {
                    options.add(index + "%");
                    index += 5;
                }
            }
        }else if (type1 ==3){
            options.clear();
            index = 0;
            // The goods ceiling can be null, so it is checked before being unboxed for the
            // comparison.
            if (MainActivity.doctorInfo.getGoodsPercent() != null&&MainActivity.doctorInfo.getGoodsPercent()!=0){
                while (index <= MainActivity.doctorInfo.getGoodsPercent()) {
                    options.add(index + "%");
                    index += 5;
                }
            }
        }else if (type1 ==4){
            options.clear();
            index = 0;
            if (MainActivity.doctorInfo.getThirdPercent() != 0) {
                while (index <= MainActivity.doctorInfo.getThirdPercent()) {
                    options.add(index + "%");
                    index += 5;
                }
            }
        }else if (type1 ==5){
            options.clear();
            index = 0;
            if (MainActivity.doctorInfo.getDirectPercent()  != 0) {
                while (index <= MainActivity.doctorInfo.getDirectPercent()) {
                    options.add(index + "%");
                    index += 5;
                }
            }
        }

        // The title is fixed and only the confirm callback acts; the picked text is one of the
        // options built above.
        DialogUtils.showBottomContentDialog(this, "服务费", options, new DialogUtils.ItemSelectListener() {
            @Override
            public void onItemSelect(Dialog dialog, int pos) {

            }

            @Override
            public void onConfirmSelect(Dialog dialog, String item) {
                // Strips the trailing percent sign, so 15% becomes 15.
                percent = Integer.parseInt(item.substring(0, item.length() - 1));
                // type1 is forwarded unchanged, so the update type always matches the picker that
                // was opened.
                if (type1==1){
                    updatePercent(percent,1);
                }else if (type1==2){
                    updatePercent(percent,2);
                }else if (type1 ==3){
                    updatePercent(percent,3);
                }else if (type1 ==4){
                    updatePercent(percent,4);
                }else if (type1 ==5){
                    updatePercent(percent,5);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Every response is a BaseResponse, so DoctorInfResponse must be tested first; otherwise
        // the info reload would be handled as a percent update and would call requestDoctorInfo
        // again without end.
        if(response instanceof DoctorInfResponse) {
            MainActivity.doctorInfo = ((DoctorInfResponse)response).getData();

        }else if (response instanceof BaseResponse){
            // Type 1 writes the same value under three preference keys; type 2 stores it as a
            // string and the others store it as an int.
            if (percentType==1){
                PreferenceHelper.putPreference(mContext,PreferenceHelper.presentPartyFragmentKey,percent);
                PreferenceHelper.putPreference(mContext,PreferenceHelper.fyPrescribingKey,percent);
                PreferenceHelper.putPreference(mContext,PreferenceHelper.auxiliaryPrescriptionKey,percent);
                // The local doctorInfo is updated at once, so the fields and later pickers reflect
                // the choice before the reload returns.
                MainActivity.doctorInfo.setDefaultPrescriptionPercent(percent);
                slicesInput.setText("基础药费的" + percent + "%");
            }else if (percentType==2){
                PreferenceHelper.putPreference(mContext,PreferenceHelper.particlesMemberNoKey,String.valueOf(percent));
                MainActivity.doctorInfo.setDefaultGranulesPercent(percent);
                granulesInput.setText("基础药费的" + percent + "%");
            }else if (percentType==3){
                PreferenceHelper.putPreference(mContext,PreferenceHelper.proprietaryZcyPercentageKey,percent);
                MainActivity.doctorInfo.setDefaultGoodsPercent(percent);
                proprietaryInput.setText("基础收益的" + percent + "%");
            }else if (percentType==4){
                PreferenceHelper.putPreference(mContext,PreferenceHelper.proprietaryThirdPercentageKey,percent);
                MainActivity.doctorInfo.setDefaultThirdPercent(percent);
                slicesThirdInput.setText("基础药费的" + percent + "%");
            }else if (percentType==5){
                PreferenceHelper.putPreference(mContext,PreferenceHelper.proprietaryThirdDirectKey,percent);
                MainActivity.doctorInfo.setDefaultDirectPercent(percent);
                zhiInput.setText("基础药费的" + percent + "%");
            }
            ToastUtils2.show(response.getMsg());
            // Reloads doctor info so MainActivity.doctorInfo takes the server's full record after
            // the local update above.
            requestDoctorInfo();
        }

    }

    @Override
    protected void doGetErrorData(String msg) {
        // The server's message is shown after the base class has handled the error.
        super.doGetErrorData(msg);
        ToastUtils2.show(msg);
    }

    public void requestDoctorInfo(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("token",StoragePaths.authToken);
        // The response to this request is caught by the DoctorInfResponse branch of
        // doGetDataSuccess.
        httpParams.put("resource","ANDROID");
        getDataFromServer("https://server.example:8443/api/doctor/info",httpParams,DoctorInfResponse.class,true,null);
    }
}
