/*
 * Shows the user's addresses, filtered by a search field and with default entries moved first, and
 * lets the user add, delete or set a default address. Every request goes through
 * getDataFromServer, and doGetDataSuccess tells list responses apart from other responses by type.
 * Any other success reloads the whole list, after removing a pending deleted row if deleteIndex is
 * set. The list reloads on every resume and on every change to the search text. When the add
 * screen returns and this screen was opened with "addressID", onActivityResult forwards the added
 * address's details as this screen's own result.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.AddressListAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AddressResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地址列表
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * While unfocused the search bar shows centerTitle's hint; while focused it shows leftIcon
     * instead.
     */
    private EditText searchEdit;//搜索栏
    private ImageView leftIcon;//左边搜索图标
    private TextView centerTitle;//中间搜索描述

    private AddressListAdapter addressAdapter;
    /**
     * The adapter shares this list, so it is cleared and refilled in place and then followed by
     * notifyDataSetChanged.
     */
    private List<AddressResponse.DataBean> addressList;

    /*获取数据*/
    private void loadAddresses(String searchAddress) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken); //token
        params.put("search", searchAddress);//搜索栏值
        getDataFromServer("https://app.clinic-api.example:8443/api/doctor/getInqAddress", params, AddressResponse.class, true, null);
    }

    /*设置默认地址*/
    public void setDefaultAddress(int id) {
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken); //token
        params.put("id", id);
        getDataFromServer("https://app.clinic-api.example:8443/api/doctor/setDefualtAddress", params, BaseResponse.class, true, null);
    }

    /*删除地址*/
    private int deleteIndex = -1;

    public void deleteAddress(int index) {
        deleteIndex = index;
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken); //token
        params.put("id", addressList.get(index).getId());
        getDataFromServer("https://app.clinic-api.example:8443/api/doctor/deleteAddress", params, BaseResponse.class, true, null);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_address, R.string.title_clinic_address);
    }

    @Override
    protected void initView() {
        RecyclerView rcv = findViewById(R.id.rcv_address);
        rcv.setLayoutManager(new LinearLayoutManager(mContext));
        addressList = new ArrayList<>();
        rcv.setAdapter(addressAdapter = new AddressListAdapter(addressList, this));
        rcv.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        searchEdit = findViewById(R.id.search_tv);
        leftIcon = findViewById(R.id.shape_left);
        centerTitle = findViewById(R.id.shape_center);
        /*设置搜索栏提示语*/
        centerTitle.setHint("搜索");
        /*编辑框点击事件*/
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtils.showKeyboard(searchEdit, mContext);
            }
        });
        /*监测搜索栏是否获取焦点*/
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    centerTitle.setVisibility(View.GONE);
                    leftIcon.setVisibility(View.VISIBLE);
                } else {
                    centerTitle.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.GONE);
                }
            }
        });
        /*编辑框内容改变监听*/
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends one request for every text change, including each keystroke and clearing
                // the field.
                loadAddresses(s.toString().trim());
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address://新增地址
                // Request code 100 is the only code onActivityResult acts on.
                startActivityForResult(new Intent(mContext, AddAddressActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the add screen returned an areaName and this screen was opened with
        // "addressID". A non-empty areaType is passed through. Otherwise "del" is set only if that
        // id is no longer in addressList. Any exception here, such as a null data intent or a
        // non-numeric id, is caught and the result is left as it was.
        if (requestCode == 100) {
            try {
                if (data.getStringExtra("areaName") != null) {
                    if (getIntent().getStringExtra("addressID") != null) {
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        if (data.getStringExtra("areaType") != null && !"".equals(data.getStringExtra("areaType"))) {
                            bundle.putString("areaType", data.getStringExtra("areaType"));
                        } else {
                            String addressCodeId = getIntent().getStringExtra("addressID");
                            boolean booleans = false;
                            /*筛选是否存在被删除的地址，存在的话，不修改状态*/
                            for (AddressResponse.DataBean addressBean : addressList) {
                                if (Integer.parseInt(addressCodeId) == addressBean.getId()) {
                                    booleans = true;
                                }
                            }
                            if (!booleans) {
                                bundle.putString("areaType", "del");
                            }
                        }
                        bundle.putString("areaCode", data.getStringExtra("areaCode"));
                        bundle.putString("areaName", data.getStringExtra("areaName"));
                        bundle.putString("Address", data.getStringExtra("Address"));
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof AddressResponse) {
            // The server list is reversed, and then each default entry is inserted at the front.
            // For example, [A, B default, C] becomes C, B, A and then B, C, A.
            if (addressList.size() > 0) {
                addressList.clear();
            }
            List<AddressResponse.DataBean> beanList = ((AddressResponse) response).getData();
            if (beanList != null && beanList.size() > 0) {
                Collections.reverse(beanList);
                for (AddressResponse.DataBean addressBean : beanList) {//把默认地址放在开头
                    if ("y".equals(addressBean.getIsDefault())) {
                        addressList.add(0, addressBean);
                    } else {
                        addressList.add(addressBean);
                    }
                }
            }
            addressAdapter.notifyDataSetChanged();
        } else {
            // Any non-list success lands here, whether from setting a default or from a deletion;
            // a pending deletion removes its row immediately, and a full reload follows in both
            // cases.
            if (deleteIndex >= 0) {
                addressList.remove(deleteIndex);
                ToastUtils2.showMessage("删除成功");
                addressAdapter.notifyDataSetChanged();
                deleteIndex = -1;
            }
            loadAddresses("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAddresses("");
    }

    @Override
    protected void delAddress() {
        // Clears any pending deletion so that a later unrelated success does not remove a row.
        deleteIndex = -1;
    }

    @Override
    protected void titleBackHandle() {
        // Hides the keyboard from the search field before finishing.
        KeyboardUtils.hideKeyboard(searchEdit, mContext);
        finish();
    }
}
