/*
 * Lists a member's saved delivery addresses and hands the chosen one back to the calling screen.
 * The list is loaded from the server when the screen opens and shown in a RecyclerView. Search
 * text filters it locally against a full copy. Tapping an address packs it into a
 * CloseMedicinePointResponse.DataBean under the "closeMedicinePoint" extra and finishes with
 * RESULT_OK. Adding or editing goes through AddUserAddressActivity with request code 100, and any
 * OK result from there is passed straight back to this screen's caller. If the server returns no
 * addresses, the add screen opens on its own.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.UserAddressAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CloseMedicinePointResponse;
import com.misarel.android.common.okhttp.response.UserAddressResponse;
import com.misarel.android.common.okhttp.response.UserAddressResponse.DataBean;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.LinearDividerDecoration;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class UserAddressActivity extends BaseActivity implements View.OnClickListener {

    private UserAddressAdapter mAdapter;
    /**
     * The list actually shown. The adapter is built on this list, so it is cleared and refilled in
     * place and then notified, never replaced.
     */
    private List<DataBean> mList;
    /**
     * Member number, name and phone taken from the launching intent and passed on whenever the add
     * screen is opened for a new address.
     */
    private String mMemberNo,mName,mPhone;
    /**
     * Unfiltered addresses from the last load; filterdata copies matching entries from here into
     * mList.
     */
    private List<DataBean> allList;
    private EditText searchView;
    private ImageView shape_left;
    private TextView shape_center;
    /**
     * Filled from the tapped address in onItemClick and read again by the non-address branch of
     * doGetDataSuccess to build the result bean.
     */
    private String membersNo;
    private String city;
    private String areaNo;
    private String userAddress;
    private String cityCode;
    private String userName;
    private String userPhone;
    private String isDefault;
    private int id;
    private float latitude;
    private float longitude;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        if (e instanceof UserAddressResponse){
            // Both lists are emptied first so a reload replaces the old entries instead of
            // appending duplicates.
            if (mList !=null && mList.size() > 0){
                mList.clear();
            }
            if (allList !=null && allList.size() > 0){
                allList.clear();
            }
            UserAddressResponse response = (UserAddressResponse) e;
            List<DataBean> data = response.getData();
            if (data != null && data.size() > 0){
                mList.addAll(data);
                allList.addAll(data);
                mAdapter.notifyDataSetChanged();
            }else {
                Intent intent = new Intent(mContext,AddUserAddressActivity.class);
                intent.putExtra("memberNo", mMemberNo);
                intent.putExtra("name", mName);
                intent.putExtra("phone", mPhone);
                startActivityForResult(intent,100);
            }
        }else {
            CloseMedicinePointResponse closeMedicinePointResponse = (CloseMedicinePointResponse) e;
            CloseMedicinePointResponse.DataBean mData = closeMedicinePointResponse.getData();
            mData.setCityCode(cityCode);
            mData.setUserAddress(userAddress);
            mData.setUserPhone(userPhone);
            mData.setUserName(userName);
            mData.setAreaNo(areaNo);
            mData.setCity(city);
            mData.setIsDefault(isDefault);
            // Coordinates are stored as strings by concatenation, so 31.5f becomes "31.5". The
            // longitude goes in through setLogopath, the same mapping onItemClick uses.
            mData.setLatitude(latitude+"");
            mData.setLogopath(longitude+"");
            mData.setMemberNo(membersNo);
            mData.setId(id);
            // The launching intent is reused as the result, so its original extras travel back
            // along with the address.
            Intent intent = getIntent();
            intent.putExtra("closeMedicinePoint", mData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String code) {
        super.doGetErrorData(code);
        // The error code string itself is shown as the toast text.
        ToastUtils2.show(code);
    }

    @Override
    protected void initView() {
        mMemberNo = getIntent().getStringExtra("memberNo");
        mName = getIntent().getStringExtra("name");
        mPhone = getIntent().getStringExtra("phone");
        // Intent extras must be read before the adapter listener and the initial request below,
        // because both use mMemberNo.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcy_user_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mList = new ArrayList<>();
        allList = new ArrayList<>();
        mAdapter = new UserAddressAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new LinearDividerDecoration(mContext,LinearLayoutManager.VERTICAL));
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        searchView = (EditText) findViewById(R.id.search_tv);
        shape_left = (ImageView)findViewById(R.id.shape_left);
        shape_center = (TextView)findViewById(R.id.shape_center);
        // Centered placeholder label shown while the search field has no focus; the focus listener
        // swaps it for the left icon.
        shape_center.setText("搜索");
        // Tapping the field makes it focusable, takes focus and opens the keyboard, which in turn
        // fires the focus listener below.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setFocusable(true);
                searchView.setFocusableInTouchMode(true);
                searchView.requestFocus();
                KeyboardUtils.showKeyboard(searchView,mContext);
            }
        });
        searchView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    shape_center.setVisibility(View.GONE);
                    shape_left.setVisibility(View.VISIBLE);
                }else {
                    shape_center.setVisibility(View.VISIBLE);
                    shape_left.setVisibility(View.GONE);
                }
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-filters on the trimmed text. Clearing the field to "" triggers a
                // fresh server load instead of a local scan.
                String search = editable.toString().trim();
                filterdata(search);
            }
        });
        mAdapter.setListener(new UserAddressAdapter.OnAddressActionListener() {
            @Override
            public void onEdit(int position) {
                // Opens the editor with the whole bean. The name and phone sent are the address's
                // receiver details, not the member's own.
                Intent intent = new Intent(mContext,AddUserAddressActivity.class);
                DataBean dataBean = mList.get(position);
                intent.putExtra("data",dataBean);
                intent.putExtra("memberNo", mMemberNo);
                intent.putExtra("name", dataBean.getReceiver());
                intent.putExtra("phone", dataBean.getReceivePhone());
                startActivityForResult(intent,100);
            }

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList, the currently filtered list, so the bean picked is
                // the one on screen. The district fills city, the city code fills both areaNo and
                // cityCode, and the local coordinates declared below shadow the fields with the
                // same values.
                String district = mList.get(position).getDistrict();
                city = mList.get(position).getDistrict();
                areaNo = mList.get(position).getCityCode();
                String address = mList.get(position).getAddress();
                userAddress = mList.get(position).getAddress();
                cityCode = mList.get(position).getCityCode();
                userName = mList.get(position).getReceiver();
                userPhone = mList.get(position).getReceivePhone();
                isDefault = mList.get(position).getIsDefault();
                latitude = mList.get(position).getLatitude();
                longitude = mList.get(position).getLongitude();
                id = mList.get(position).getId();
                membersNo = mList.get(position).getMemberNo();
                float longitude = mList.get(position).getLongitude();
                float latitude = mList.get(position).getLatitude();
                CloseMedicinePointResponse.DataBean mData = new CloseMedicinePointResponse.DataBean();
                mData.setCityCode(cityCode);
                mData.setUserAddress(userAddress);
                mData.setUserPhone(userPhone);
                mData.setUserName(userName);
                mData.setAreaNo(areaNo);
                mData.setCity(city);
                mData.setIsDefault(isDefault);
                mData.setLatitude(latitude+"");
                mData.setLogopath(longitude+"");
                mData.setMemberNo(membersNo);
                mData.setId(id);
                Intent intent = getIntent();
                intent.putExtra("closeMedicinePoint", mData);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onDelete(final int position) {
                // Deletion only happens after the user confirms in the dialog.
                DialogUtils.showAlertDialog(mContext, "是否删除该地址？", "取消", "确认", new DialogUtils.AlertListener() {
                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        // The id is read before the bean is removed from mList below; reversing
                        // those steps would send the next entry's id.
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("id",mList.get(position).getId());
                        httpParams.put("memberNo", mMemberNo);
                        // The delete request passes no response class. The row is removed locally
                        // right away instead of waiting for the server.
                        getDataFromServer("https://service.example:8443/api/deleteAddress", httpParams, null, true, null);
                        // mList.remove returns the removed bean, which is then removed from
                        // allList, keeping the filter source in step with the screen.
                        allList.remove(mList.remove(position));
                        mAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        // Initial load; its response arrives in doGetDataSuccess and fills both lists.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("memberNo", mMemberNo);
        getDataFromServer("https://service.example:8443/api/addressForMem/list",httpParams, UserAddressResponse.class,true,null);
    }

    /**
     * Rebuilds mList from allList for the given text. Matching is a plain case-sensitive substring
     * test, first on the address and then on the receiver, so a search for "12" keeps an entry at
     * "Room 12" or one with receiver "A12".
     */
    private void filterdata(String search) {
        if (mList != null && mList.size() > 0){
            mList.clear();
        }
        // An empty search reloads from the server, and that response refills both lists rather
        // than this method copying allList back.
        if (search.equals("")){
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("memberNo", mMemberNo);
            getDataFromServer("https://service.example:8443/api/addressForMem/list",httpParams, UserAddressResponse.class,true,null);
        }else {
            for (DataBean dataBean: allList){
                String address = dataBean.getAddress();
                if (address.contains(search)){
                    mList.add(dataBean);
                }else {
                    String receiver = dataBean.getReceiver();
                    if (receiver.contains(search)){
                        mList.add(dataBean);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }



    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_user_address, R.string.title_user_address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null){
            Intent intent = getIntent();
            intent.putExtra("closeMedicinePoint", data.getSerializableExtra("closeMedicinePoint"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_address://添加收货地址
                Intent intent = new Intent(mContext,AddUserAddressActivity.class);
                intent.putExtra("memberNo", mMemberNo);
                intent.putExtra("name", mName);
                intent.putExtra("phone", mPhone);
                // Only the add button sends the "type" extra; the edit and empty-list paths leave
                // it out.
                intent.putExtra("type","新增地址");
                startActivityForResult(intent,100);
                break;
        }
    }

    @Override
    protected void titleBackHandle() {
        // The keyboard is hidden first so it does not stay open after the screen closes.
        KeyboardUtils.hideKeyboardFromView(searchView,mContext);
        finish();
    }
}
