/*
 * Shows the doctor's total income for one year and lets the user switch between the current year
 * and the two before it. initView builds the year list and the popup menu and sends the first
 * summary request. Picking a menu item updates the label and year, then requests again. Each
 * PasteRewardBean reply is rendered in doGetDataSuccess, which converts the cent total to yuan for
 * the number view.
 */
package com.misarel.android.view.mine;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PasteRewardBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.StatusBarUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.NumberRollingView;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearDetailActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    private TextView yearView;
    private ImageView closeView;
    private NumberRollingView incomeView;

    private PopupMenu yearMenu;
    private List<String> yearList;
    /**
     * Year sent as the time parameter of each summary request; it starts as the current calendar
     * year.
     */
    private int year;
    private PasteRewardBean rewardBean; // 查看年收入 返回bean

    @Override
    protected void initView() {
        incomeView = (NumberRollingView) findViewById(R.id.tv_money);
        yearView = (TextView) findViewById(R.id.tv_year);
        closeView = (ImageView) findViewById(R.id.iv_cancel);
        year = Calendar.getInstance().get(Calendar.YEAR);

        // Built once as the current year followed by the two before it, e.g. for year Y the list
        // is Y, Y-1, Y-2; each list index becomes a menu item id.
        if (null == yearList) {
            yearList = new ArrayList<>();
            yearList.clear();
            yearList.add(String.valueOf(year));
            for (int i = 0; i < 2; i++) {
                yearList.add(String.valueOf(year - 1 - i));
            }
        }
        showYearMenu();
        requestSummary();
        yearView.setText(String.valueOf(year));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearMenu != null) {
                    yearMenu.show();
                }
            }
        });
    }

    private void showYearMenu() {
        // Items are added with an id equal to their index in yearList, and onMenuItemClick relies
        // on that id to look up the label.
        yearMenu = new PopupMenu(this, yearView, -2);
        yearMenu.getMenuInflater().inflate(R.menu.city, yearMenu.getMenu());
        yearMenu.setOnMenuItemClickListener(this);
        for (int i = 0; i < yearList.size(); i++) {
            yearMenu.getMenu()
                    .add(0, i, 0, yearList.get(i));
        }
    }

    /**
     * Requests the summary for the current value of year; the reply is handled in
     * doGetDataSuccess.
     */
    private void requestSummary() {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("time", year);
        getDataFromServer("https://api.example:8443/api/doctor/accountWater/summary", params, PasteRewardBean.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof PasteRewardBean) {
            rewardBean = (PasteRewardBean) response;
            if (rewardBean != null && rewardBean.getData() != null) {
                // An empty total clears the number view. Otherwise the string is parsed as an
                // integer number of cents and converted by centsToYuan, so "123456" becomes
                // 1234.56 yuan.
                if (TextUtils.isEmpty(rewardBean.getData()
                        .getIncomeSum())) {
                    incomeView.setContent("");
                } else {
                    incomeView.setFrameNum(30);
                    incomeView.setContent(MedicineUtils.centsToYuan(Integer.parseInt(rewardBean.getData()
                            .getIncomeSum())));
                }
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorMessage) {
        super.doGetErrorData(errorMessage);
        ToastUtils2.show(errorMessage);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id indexes yearList for the label, while the year itself is parsed from the
        // item title; both give the same year for the items added in showYearMenu.
        yearView.setText(yearList.get(item.getItemId()));
        year = Integer.parseInt(item.toString());
        requestSummary();
        return true;
    }

    @Override
    protected void setLayout() {
        // The status bar is set up before the layout is applied.
        StatusBarUtils.initStatusBar(this);
        setLayoutView(R.layout.activity_year_detail);
    }
}
