/*
 * Lets the user choose a default partner shop for each of two pharmacy slots. On start it requests
 * the current defaults and fills the two slot rows from the first two entries of the returned menu
 * list. Tapping a slot records which slot is active, takes the partner kind from that slot's menu
 * entry and requests the partner list. A non-empty list opens MedicineListActivity for a pick, and
 * the pick updates the slot label and is posted as the new default, after which the defaults are
 * fetched again. All three requests end in doGetDataSuccess, which routes on the response class.
 */
package com.misarel.android.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.DefaultResponse;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import com.lzy.okgo.model.HttpParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Default pharmacy settings page.
 */
public class DefaultMedicineActivity extends BaseActivity {
    private LinearLayout yLayout;
    private LinearLayout gLayout;
    private TextView titleView;
    private TextView thirdHint;
    private TextView granulesHint;
    private TextView yShopView;
    private TextView gShopView;

    /**
     * Which row was last tapped: 0 before any tap, 1 for the first row, 2 for the second;
     * onActivityResult uses it to choose which label to update.
     */
    private int selectedSlot = 0;
    /**
     * Latest defaults response; the click handlers read each slot's menu type from it, so it stays
     * null until the first fetch succeeds.
     */
    private DefaultResponse defaultResponse;
    /**
     * Menu type of the tapped slot; saveDefaultPharmacy sends it unchanged, even when "third" was
     * swapped for "medicine" in the partner request.
     */
    private String menuType = "";
    /**
     * Shop name shown for the tapped slot, or empty when unset; used to preselect a matching
     * partner and then replaced by the name of the picked partner.
     */
    private String partnerName = "";
    private String partnerNo = "";
    /**
     * Partner list from the latest partner response; handed to the picker and searched again to
     * map a returned partner number back to a name.
     */
    private List<MedicineListBean.DataBean> partners = new ArrayList<>();

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_toolbar_title);
        yLayout = findViewById(R.id.tv_setting_default_y);
        gLayout = findViewById(R.id.tv_setting_default_g);
        thirdHint = findViewById(R.id.tv_medicine_third_hint);
        granulesHint = findViewById(R.id.tv_medicine_granules_hint);
        yShopView = findViewById(R.id.tvVersion_y);
        gShopView = findViewById(R.id.tvVersion_g);

        // The request is asynchronous, so a row tapped before it answers finds defaultResponse
        // null and takes the else branch of its handler.
        initData();

        setupClickListeners();
    }

    private void setupClickListeners() {
        yLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the request so the later picker result is applied to this row.
                selectedSlot = 1;
                // A slot is usable only when the menu list has at least two entries; index 0
                // belongs to this row.
                if(defaultResponse != null && defaultResponse.getData() != null
                        && defaultResponse.getData().getMenuList() != null
                        && defaultResponse.getData().getMenuList().size() >= 2){
                    menuType = defaultResponse.getData().getMenuList().get(0).getType();

                    // The placeholder text means no shop is set, so it must not be matched against
                    // partner names.
                    if(!"未设置".equals(yShopView.getText().toString().trim())){
                        partnerName = yShopView.getText().toString().trim();
                    }else {
                        partnerName = "";
                    }
                    // Menu type "third" is requested as partner kind "medicine"; any other type is
                    // passed through as is.
                    if("third".equals(menuType)){
                        loadPartners("medicine");
                    }else {
                        loadPartners(menuType);
                    }
                }else {
                    // Without a usable defaults response the previous menuType is reused, which is
                    // the empty string before any successful tap.
                    loadPartners(menuType);
                }
            }
        });

        gLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSlot = 2;
                if(defaultResponse != null && defaultResponse.getData() != null
                        && defaultResponse.getData().getMenuList() != null
                        && defaultResponse.getData().getMenuList().size() >= 2){
                    // Same flow as the first row, but reads menu entry 1 and the second shop
                    // label.
                    menuType = defaultResponse.getData().getMenuList().get(1).getType();

                    if(!"未设置".equals(gShopView.getText().toString().trim())){
                        partnerName = gShopView.getText().toString().trim();
                    }else {
                        partnerName = "";
                    }
                    if("third".equals(menuType)){
                        loadPartners("medicine");
                    }else {
                        loadPartners(menuType);
                    }
                }else {
                    loadPartners(menuType);
                }
            }
        });
    }

    private void initData(){
        fetchDefaultPharmacy();
    }

    /**
     * Called on start and again after each save, so both labels show what the server holds.
     */
    private void fetchDefaultPharmacy(){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);

        getDataFromServer("https://app.example:8443/api/doctor/pharmacy/getDefault", params, DefaultResponse.class, true, null);
    }

    /**
     * The kind parameter selects which partners come back, for example "medicine" for a slot of
     * type "third".
     */
    private void loadPartners(String type){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("kind", type);
        getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
    }

    /**
     * Reads menuType at call time, so it must run while the tapped slot's type is still in that
     * field.
     */
    private void saveDefaultPharmacy(String partnerSn){
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("shopNo", partnerSn);
        params.put("type", menuType);

        getDataFromServer("https://app.example:8443/api/doctor/pharmacy/setDefault", params, BaseStringResponse.class, true, null);
    }

    @Override
    protected void doGetErrorData(String errorData) {
        super.doGetErrorData(errorData);
        ToastUtils2.showToast(errorData);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {
        super.doGetDataSuccess(baseResponse);

        // Partner list opens the picker, defaults response fills the rows, and the string response
        // reports a save.
        if (baseResponse instanceof MedicineListBean) {
            MedicineListBean response = (MedicineListBean) baseResponse;
            if (response != null) {
                // A missing or empty partner list opens nothing, so the tap has no visible effect.
                if (response.getData() != null && response.getData().size() > 0) {
                    partners.clear();
                    partners.addAll(response.getData());

                    Intent intent = new Intent();
                    intent.setClass(this, MedicineListActivity.class);
                    intent.putExtra("type","default");
                    // Example: the label shows "Shop A" and the list holds a partner named "Shop
                    // A" with number "P1"; partnerNo becomes "P1" and is passed as areaNo so the
                    // picker can preselect it. No match or an empty name leaves partnerNo empty.
                    if (!TextUtils.isEmpty(partnerName)) {
                        partnerNo = "";
                        for (MedicineListBean.DataBean bean : partners) {
                            if(partnerName.equals(bean.getPartnerName())){
                                partnerNo = bean.getPartnerNo();
                                break;
                            }
                        }
                    }else {
                        partnerNo = "";
                    }

                    if (!TextUtils.isEmpty(partnerNo)) {
                        intent.putExtra("areaNo",partnerNo);
                    } else {
                        // When no partner matched, the fixed value "y" is sent as areaNo.
                        intent.putExtra("areaNo","y");
                    }
                    // The field holds an ArrayList, which is Serializable, so the cast succeeds.
                    intent.putExtra("pharmacy", (Serializable) partners);
                    // Request code 10 is the one matched in onActivityResult.
                    startActivityForResult(intent, 10);
                }
            }
        }else if(baseResponse instanceof DefaultResponse){
            DefaultResponse response = (DefaultResponse) baseResponse;
            // Stored even when its data is null; the click handlers check each level before use.
            defaultResponse = response;
            if(response != null && response.getData() != null){
                if(!TextUtils.isEmpty(defaultResponse.getData().getTitle())){
                    titleView.setText(defaultResponse.getData().getTitle());
                }
                // Fewer than two menu entries leave the hints and labels as they were.
                if(defaultResponse.getData().getMenuList() != null
                        && defaultResponse.getData().getMenuList().size() >= 2){
                    thirdHint.setText(defaultResponse.getData().getMenuList().get(0).getName());
                    granulesHint.setText(defaultResponse.getData().getMenuList().get(1).getName());
                    // An empty shop name shows the placeholder, which the click handlers treat as
                    // no current shop.
                    if(!TextUtils.isEmpty(defaultResponse.getData().getMenuList().get(0).getShopName())){
                        yShopView.setText(defaultResponse.getData().getMenuList().get(0).getShopName());
                    }else {
                        yShopView.setText("未设置");
                    }
                    if(!TextUtils.isEmpty(defaultResponse.getData().getMenuList().get(1).getShopName())){
                        gShopView.setText(defaultResponse.getData().getMenuList().get(1).getShopName());
                    }else {
                        gShopView.setText("未设置");
                    }
                }
            }
        }else if(baseResponse instanceof BaseStringResponse){
            BaseStringResponse response = (BaseStringResponse) baseResponse;
            // Status 1 shows the data text, any other status shows the message.
            if(response.getStatus() == 1){
                ToastUtils2.showToast(response.getData());
            }else {
                ToastUtils2.showToast(response.getMsg());
            }
            // Refetches so both labels reflect what the server stored after the save.
            fetchDefaultPharmacy();
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_default_medicine, R.string.activity_default);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the partner picker with RESULT_OK are handled.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                // The returned partner number is looked up in partners to get its display name; if
                // nothing matches, partnerName keeps the value set at tap time.
                if (!TextUtils.isEmpty(data.getStringExtra("partnerNo"))) {
                    partnerNo = data.getStringExtra("partnerNo");
                    for (MedicineListBean.DataBean bean : partners) {
                        if(bean.getPartnerNo().equals(data.getStringExtra("partnerNo"))){
                            partnerName = bean.getPartnerName();
                            break;
                        }
                    }
                } else {
                    partnerNo = "";
                }
                // An empty name puts the placeholder back on the tapped row; with selectedSlot 0
                // neither row changes.
                if (TextUtils.isEmpty(partnerName)) {
                    if(selectedSlot == 1){
                        yShopView.setText("未设置");
                    }else if(selectedSlot == 2){
                        gShopView.setText("未设置");
                    }
                } else {
                    if(selectedSlot == 1) {
                        yShopView.setText(partnerName);
                    }else if(selectedSlot == 2){
                        gShopView.setText(partnerName);
                    }
                }
                // Saves the raw returned extra, which is null when the picker set no "partnerNo".
                saveDefaultPharmacy(data.getStringExtra("partnerNo"));
            }
        }
    }

    @Override
    protected void titleBackHandle() {
        finish();
    }
}
