/*
 * Shows a payment confirmation with the method and amount taken from the Intent, and a button that
 * returns to the order list.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.ActivityTracker;

public class PaySuccessActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setLayoutView(R.layout.activity_pay_success, R.string.title_pay_success);
	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// payType values 1, 2 and 3 map to balance, WeChat and Alipay. Any other value, including
		// the default -1, leaves the layout's text unchanged.
		int type = intent.getIntExtra("payType", -1);
		String payMoney = intent.getStringExtra("payMoney");
		TextView typeText = findViewById(R.id.tv_pay_success_type);
		TextView moneyText = findViewById(R.id.tv_pay_success_money);
		switch (type) {
			case 1:
				typeText.setText("账户余额");
				break;
			case 2:
				typeText.setText("微信支付");
				break;
			case 3:
				typeText.setText("支付宝支付");
				break;
		}
		if (!TextUtils.isEmpty(payMoney)) {
			moneyText.setText("¥"+payMoney);
		}
		findViewById(R.id.tv_pay_success_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closes every tracked screen except the main and order list screens.
					// CLEAR_TOP then clears anything still stacked above the order list.
					ActivityTracker.getInstance().finishAllExcept(MainActivity.class,OrderListActivity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(mContext,OrderListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

}
