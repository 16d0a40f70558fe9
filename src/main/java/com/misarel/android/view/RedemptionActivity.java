/*
 * Lets the user redeem the balance passed in as the "num" extra for items of the kind named by the
 * "type" extra. It caps the typed quantity, takes a delivery point and posts the exchange.
 * initView binds the views, then initData sets the cap hint and addListeners wires the clicks and
 * a text watcher that calls clampNum on each edit. The address row opens a picker whose result
 * fills selectedPoint, and submitting needs that point. On success the shown address and the
 * quantity go back to the caller with RESULT_OK and the screen closes.
 */
package com.misarel.android.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CloseMedicinePointResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.UserAddressActivity;
import com.lzy.okgo.model.HttpParams;

public class RedemptionActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout addressLayout;
    private TextView addressText;
    private EditText numInput;
    private TextView commitView;
    /**
     * Reused for each launch of the address picker. The success result is carried by its own new
     * Intent instead.
     */
    private Intent resultIntent;
    /**
     * Null until the picker returns a point. submitExchange will not send a request while it is
     * null.
     */
    private CloseMedicinePointResponse.DataBean selectedPoint;
    /**
     * Raw balance from the "num" extra, or 0 if the extra is absent. The cap for each type is this
     * value divided by 1, 3 or 5.
     */
    private int exchangeNum;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_redemption,R.string.activity_redemption);
    }

    private void initData(){
        resultIntent = new Intent();
        exchangeNum = getIntent().getIntExtra("num",0);
        if ("TEN".equals(getIntent().getStringExtra("type"))) {
            // Integer division rounds down: a balance of 17 gives a hint of 17 for TEN, 5 for RED2
            // and 3 for DRAGON2. Any other type leaves the hint unset.
            numInput.setHint("最多可领" + (exchangeNum / 1) + "张十倍幸运");
        }else if ("RED2".equals(getIntent().getStringExtra("type"))) {
            numInput.setHint("最多可领" + (exchangeNum / 3) + "张中国红");
        }else if ("DRAGON2".equals(getIntent().getStringExtra("type"))) {
            numInput.setHint("最多可领" + (exchangeNum / 5) + "张中国龙");
        }
    }

    /**
     *
     * @param count  输入的数量
     */
    private void clampNum(int count) {
        // Only the three known types are capped, and any other type lets the count through
        // unchanged. Rewriting the text runs afterTextChanged again, but the new value equals the
        // cap, so that second call changes nothing. For RED2 with a balance of 10, typing 7 shows
        // a toast and resets the field to 3.
        if ("TEN".equals(getIntent().getStringExtra("type"))) {
            if (count >  (exchangeNum / 1)) {
                ToastUtils2.showToast("最多可领" + (exchangeNum / 1) + "张十倍幸运");
                numInput.setText(String.valueOf(exchangeNum / 1));
            }
        }else if ("RED2".equals(getIntent().getStringExtra("type"))) {
            if (count >  (exchangeNum / 3)) {
                ToastUtils2.showToast("最多可领" + (exchangeNum / 3) + "张中国红");
                numInput.setText(String.valueOf(exchangeNum / 3));
            }
        }else if ("DRAGON2".equals(getIntent().getStringExtra("type"))) {
            if (count >  (exchangeNum / 5)) {
                ToastUtils2.showToast("最多可领" + (exchangeNum / 5) + "张中国龙");
                numInput.setText(String.valueOf(exchangeNum / 5));
            }
        }


    }

    private void submitExchange(){
        HttpParams params = new HttpParams();
        // The quantity is sent as the trimmed text rather than a parsed number, and the type is
        // forwarded exactly as it was received.
        params.put("token", StoragePaths.authToken);
        params.put("num",numInput.getText().toString().trim());
        params.put("type",getIntent().getStringExtra("type"));
        // The point is checked only after the params are built, so a missing point just shows a
        // toast and no request is made.
        if (selectedPoint != null) {
            params.put("receiveCity", selectedPoint.getCity());
            params.put("address",selectedPoint.getUserAddress());
        }else {
            ToastUtils2.showToast("请选择地址");
            return;
        }

        getDataFromServer("https://app.service.example:8443/api/doctor/lottery/exchange",params,BaseResponse.class,true,commitView);
    }

    private void addListeners(){
        commitView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editValue = s.toString().trim();
                // Empty text, such as after deleting every digit, is skipped so that parseInt is
                // never given it.
                if (!TextUtils.isEmpty(editValue)) {
                    clampNum(Integer.parseInt(editValue));
                }
            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E responseInfo) {
        super.doGetDataSuccess(responseInfo);
        // A fresh Intent, not the picker field, carries back the displayed address and the typed
        // quantity before the screen closes.
        if ( responseInfo != null && responseInfo instanceof BaseResponse && responseInfo != null) {
            ToastUtils2.showToast(responseInfo.getMsg());
            Intent resultIntent = new Intent();
            resultIntent.putExtra("address",addressText.getText().toString().trim());
            resultIntent.putExtra("num",numInput.getText().toString().trim());
            setResult(Activity.RESULT_OK,resultIntent);
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String response) {
        super.doGetErrorData(response);
        ToastUtils2.showToast(response);
    }

    @Override
    protected void initView() {

        // The views must be bound before initData, which writes the hint into numInput, and before
        // addListeners attaches to them.
        addressLayout = (RelativeLayout) findViewById(R.id.rl_layout_address);
        addressText = (TextView) findViewById(R.id.tv_show_addresss);
        numInput = (EditText)findViewById(R.id.et_input_num);

        commitView = (TextView) findViewById(R.id.tv_commit_prescription);
        initData();
        addListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010: result of the address picker
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            if (data.getSerializableExtra("closeMedicinePoint") != null) {
                selectedPoint = (CloseMedicinePointResponse.DataBean) data.getSerializableExtra("closeMedicinePoint");
                if (selectedPoint != null) {
                    // Every comma is removed from the city before the street address is appended,
                    // so a city "A,B" with address "C" shows "ABC".
                    addressText.setText(selectedPoint.getCity().replaceAll(",","") +  selectedPoint.getUserAddress());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_layout_address:
                // The doctor number, name and phone from MainActivity.doctorInfo are passed to the
                // picker, and 10010 must match the check in onActivityResult.
                resultIntent.putExtra("memberNo", MainActivity.doctorInfo.getDoctorNo());
                resultIntent.putExtra("name",MainActivity.doctorInfo.getName());
                resultIntent.putExtra("phone",MainActivity.doctorInfo.getPhone());
                resultIntent.setClass(this, UserAddressActivity.class);
                startActivityForResult(resultIntent, 10010);
                break;
            case R.id.tv_commit_prescription:
                submitExchange();
                break;
        }
    }
}
