/*
 * Sends a payment request to a phone number by text message. initView resolves which number
 * identifies the payment from the Intent extras. The send button checks the phone length and posts
 * the phone together with that number. A status-1 reply in doGetDataSuccess closes the screen.
 */
package com.misarel.android.view.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PayInfEntity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils;
import com.lzy.okgo.model.HttpParams;

/**
 * 发送手机端支付
 */
public class PhonePayActivity extends BaseActivity {
    private boolean noOrderStatus = false;//true时使用处方号或记录号
    /**
     * Resolved once in initView. It stays null when no source supplies a usable number.
     */
    private String orderNo;
    private EditText phoneInput;
    private TextView sendButton;
    private String classBeanOrderNo;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_phone_pay, R.string.title_phone_pay);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        // Status 1 is success. Any other status leaves the screen open for another attempt.
        if (result.getStatus() == 1) {
            ToastUtils.show("发送成功！");
            finish();
        }
    }

    @Override
    protected void initView() {
        noOrderStatus = getIntent().getBooleanExtra("noOrderStatus", false);
        PayInfEntity payInfo = (PayInfEntity) getIntent().getSerializableExtra("payInf");
        OrderListResponse.DataBean.RowsBean orderBean = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("orderBean");
        ClassicalOrderResponse.DataBean classBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("classBean");
        classBeanOrderNo = getIntent().getStringExtra("classBeanOrderNo");
        // Sources are checked in the order payInf, orderBean, classBean, then the bare
        // classBeanOrderNo. With noOrderStatus true, the first two give their prescription number
        // and classBean gives its record number. Example: a classBean, noOrderStatus false and an
        // empty classBeanOrderNo leave orderNo null.
        if (payInfo != null) {
            if (noOrderStatus) {
                orderNo = payInfo.getPrescriptionNo();
            } else {
                orderNo = payInfo.getOrderNo();
            }
        } else if (orderBean != null) {
            if (noOrderStatus) {
                orderNo = orderBean.getPrescriptionNo();
            } else {
                orderNo = orderBean.getOrderNo();
            }
        } else if (classBean != null) {
            if (noOrderStatus) {
                orderNo = classBean.getRecordNo();
            } else {
                if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                    orderNo = classBeanOrderNo;
                }
            }
        } else {
            if (classBeanOrderNo != null && !"".equals(classBeanOrderNo)) {
                orderNo = classBeanOrderNo;
            }
        }
        phoneInput = findViewById(R.id.ed_phone);
        sendButton = findViewById(R.id.tv_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked here: exactly 11 characters, so a 10-character entry
                // shows the toast and sends nothing.
                if (phoneInput.getText().toString().length() != 11) {
                    ToastUtils.show("请输入正确的手机号码");
                } else {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    // The parameter name tells the server which kind of number orderNo holds,
                    // matching how initView chose it.
                    if (noOrderStatus) {
                        params.put("recordNo", orderNo);
                    } else {
                        params.put("orderNo", orderNo);
                    }
                    params.put("phone", phoneInput.getText().toString());
                    getDataFromServer("https://app.clinic.example:8443/api/order/otherPayByMsg", params, BaseResponse.class, true, sendButton);
                }
            }
        });
    }
}
