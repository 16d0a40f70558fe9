/*
 * Lets the user enter a new address, or edit one passed in the launching intent, then submits it
 * and returns the outcome to the calling screen. initView picks the endpoint from whether an
 * existing entry arrived and fills the fields from it. It also starts a network load of the
 * province tree and builds a local zone selector from a bundled asset. The area can be chosen
 * three ways: the picker dialog over provinceList, the AddressSelector callback, or a map result
 * in onActivityResult. Each way writes the areaName and areaCode that onClick validates and posts.
 * doGetDataSuccess then packs the result into the launching intent and finishes.
 */
package com.misarel.android.view.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.AddressGaoDeResponse;
import com.misarel.android.common.okhttp.response.AddressResponse;
import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.common.okhttp.response.AllZoneResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.player.AddressPickerDialog;
import com.misarel.android.widget.addressSelector.AddressItem;
import com.misarel.android.widget.addressSelector.AddressSelector;
import com.misarel.android.widget.addressSelector.AddressSelectorCallbacks;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加或修改地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, AddressSelector.OnAddressSelectedListener, AddressSelectorCallbacks.OnSelectorDismissListener {

    private TextView tipView;

    /**
     * Built only when the bundled asset parses with non-null data, so it can stay null; both
     * selector callbacks check for that before dismissing.
     */
    private AddressSelector addressSelector;

    private TextView areaTextView;//显示选择的地址
    private EditText addressEdit;//详细地址

    /**
     * Parsed from the bundled asset; selectorZones gets one AddressItem per entry, in the same
     * order.
     */
    private List<AllZoneResponse.DataBean> zoneList;//所有地区
    private List<AddressItem> selectorZones;//选择器数据源

    /**
     * An empty value blocks submission. It is set by whichever area route ran last, and in edit
     * mode it starts from the entry's area number.
     */
    private String areaCode;//地区编号
    /**
     * Its format depends on the route: the picker dialog and the map result join parts with
     * commas, while the selector concatenates names with no separator.
     */
    private String areaName;//省市区名称
    /**
     * Also acts as the mode flag: it stays at the new-address endpoint unless an existing entry
     * arrives, and onClick and doGetDataSuccess compare it with the edit endpoint string to choose
     * the parameters and the result type.
     */
    private String requestUrl = "https://app.clinic-api.example:8443/api/doctor/newInqAddress";
    /**
     * Stays -1 for a new address; it is sent as the id only in edit mode.
     */
    private int addressId = -1;//地址ID(-1为新增)
    private String isDefault;//是否为默认地址

    /**
     * Null until the network load succeeds, so until then tapping the area row hides the keyboard
     * but opens nothing.
     */
    private List<AddressResponseData> provinceList;

    /**
     * These three names are handed to the picker dialog on every open and are overwritten with
     * whatever the user picks there.
     */
    private String provinceName = "";//省名称
    private String cityName = "";//市名称
    private String districtName = "";//县名称
    private String streetName = "";//街道名称

    /**
     * Longitude and latitude are only filled from a map result and are blanked on submit if the
     * detail text no longer contains mapAddress.
     */
    private String longitude;

    private String latitude;

    private String mapAddress;//地图选中的地址

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_address, R.string.title_add_address);
    }

    @Override
    protected void initView() {
        selectorZones = new ArrayList<>();
        areaTextView = findViewById(R.id.tv_add_address_area);
        areaTextView.setOnClickListener(this);
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        addressEdit = findViewById(R.id.et_add_address_exact);
        findViewById(R.id.ll_add_address).setOnClickListener(this);
        loadAreaData();
        // The presence of this extra alone decides between add mode and edit mode.
        AddressResponse.DataBean addressBean = (AddressResponse.DataBean) getIntent().getSerializableExtra("addressInf");
        if (addressBean != null) {
            requestUrl = "https://app.clinic-api.example:8443/api/doctor/modifyAddress";
            areaName = addressBean.getAreaName();
            areaCode = addressBean.getAreaNo();
            addressId = addressBean.getId();
            isDefault = addressBean.getIsDefault();
            areaTextView.setText(areaName);
            addressEdit.setText(addressBean.getAddress());
        }
        /*读取城市*/
        try {
            // Reads the whole asset into a buffer sized by available() and decodes it as UTF-8;
            // the selector is built only when the parsed data list is non-null.
            InputStream inputStream = mContext.getAssets().open("cityPicker.txt");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "utf-8");
            AllZoneResponse response = JsonUtils.fromJson(json, AllZoneResponse.class);
            if ((zoneList = response.getData()) != null) {
                setupAddressSelector();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Applied after any text set from an existing entry, so it only filters what the user
        // types or pastes later.
        addressEdit.setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * Converts each zone, parsing parentzone into level and zoneid into id. A parse failure skips
     * the remaining assignments for that zone but still adds the item, so selectorZones keeps the
     * same length as zoneList; for example, a non-numeric zoneid leaves that item with no id or
     * name set.
     */
    private void setupAddressSelector() {
        for (AllZoneResponse.DataBean zone : zoneList) {
            final AddressItem item = new AddressItem();
            try {
                item.level = Integer.parseInt(zone.getParentzone());
                item.id = Integer.parseInt(zone.getZoneid());
                item.name = zone.getZonename();
            } catch (Exception ignored) {

            }
            selectorZones.add(item);
        }
        addressSelector = new AddressSelector(this);
        addressSelector.init(mContext, selectorZones);
        addressSelector.setOnAddressSelectedListener(this);
        addressSelector.setOnSelectorDismissListener(this);
        addressSelector.setTextSize(14.0F);
        addressSelector.setIndicatorBackgroundColor(R.color.colorPrimary);
        addressSelector.setTextUnselectedColor(R.color.black);
        addressSelector.setTextSelectedColor(R.color.colorPrimary);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
                String address = addressEdit.getText().toString().trim();
                // Keeps map coordinates only while the typed text still contains the map address.
                // Appending a room number to it keeps them; rewriting the street clears both, so
                // stale coordinates are not posted.
                if (mapAddress != null && address.indexOf(mapAddress) == -1) {
                    longitude = "";
                    latitude = "";
                }
                // Checks run in order: an area must be chosen, then the detail text must be
                // non-empty, then its characters must pass isValidAddressText; the first failure
                // shows its message and stops.
                if (TextUtils.isEmpty(areaCode)) {
                    ToastUtils2.showMessage("请选择省市区");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils2.showMessage("请完善详细地址");
                    return;
                }
                if (!isValidAddressText(address)) {
                    ToastUtils2.showMessage("详细地址不能包含特殊字符");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("areaNo", areaCode);
                params.put("areaName", areaName);
                params.put("address", address);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                // Edit mode sends the entry's id and keeps its existing default flag, while a new
                // address is always sent as not default.
                if ("https://app.clinic-api.example:8443/api/doctor/modifyAddress".equals(requestUrl)) {
                    params.put("id", addressId);
                    params.put("isDefault", isDefault);
                } else {
                    params.put("isDefault", YesAndNo.no.getChName());
                }
                // On success the base class calls doGetDataSuccess, which returns the result and
                // closes this screen.
                getDataFromServer(requestUrl, params, BaseResponse.class, true, tipView);
                break;
            case R.id.tv_add_address_area:
            case R.id.ll_add_address://选择省市区街道
                addressEdit.clearFocus();
                KeyboardUtils.hideKeyboard(addressEdit, mContext);
                // Before the dialog opens, a flag is set on every item at all three levels. The
                // first item of each list gets true, and each later item gets true only when its P
                // differs from the item before it. Because loadAreaData sorted each list by P,
                // this marks the start of each run of equal P values; for example, P values A, A,
                // B give true, false, true.
                if (provinceList != null) {
                    provinceList.get(0).setaBoolean(true);
                    for (int i = 0; i < provinceList.size(); i++) {
                        int i1 = i + 1;
                        if (i1 != provinceList.size()) {
                            if (provinceList.get(i).getP().compareTo(provinceList.get(i1).getP()) == 0) {
                                provinceList.get(i1).setaBoolean(false);
                            } else {
                                provinceList.get(i1).setaBoolean(true);
                            }
                        }
                        if (provinceList.get(i).getDistricts() != null) {
                            provinceList.get(i).getDistricts().get(0).setaBoolean(true);
                            for (int j = 0; j < provinceList.get(i).getDistricts().size(); j++) {
                                int j1 = j + 1;
                                if (j1 != provinceList.get(i).getDistricts().size()) {
                                    if (provinceList.get(i).getDistricts().get(j).getP().compareTo(provinceList.get(i).getDistricts().get(j1).getP()) == 0) {
                                        provinceList.get(i).getDistricts().get(j1).setaBoolean(false);
                                    } else {
                                        provinceList.get(i).getDistricts().get(j1).setaBoolean(true);
                                    }
                                }
                                if (provinceList.get(i).getDistricts().get(j).getDistricts() != null) {
                                    provinceList.get(i).getDistricts().get(j).getDistricts().get(0).setaBoolean(true);
                                    for (int k = 0; k < provinceList.get(i).getDistricts().get(j).getDistricts().size(); k++) {
                                        int k1 = k + 1;
                                        if (k1 != provinceList.get(i).getDistricts().get(j).getDistricts().size()) {
                                            if (provinceList.get(i).getDistricts().get(j).getDistricts().get(k).getP().compareTo(provinceList.get(i).getDistricts().get(j).getDistricts().get(k1).getP()) == 0) {
                                                provinceList.get(i).getDistricts().get(j).getDistricts().get(k1).setaBoolean(false);
                                            } else {
                                                provinceList.get(i).getDistricts().get(j).getDistricts().get(k1).setaBoolean(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    showAreaPicker();
                }
                break;
        }
    }

    //自定义一个emojiFilter
    InputFilter emojiFilter = new InputFilter() {
        // The pattern matches any single character from the listed ranges. In the first two
        // ranges, each entry pairs one fixed high surrogate with a range of low surrogates.
        String emojiRegex = "[[\ud83c\udc00-\ud83c\udfff][\ud83d\udc00-\ud83d\udfff][\u2600-\u27ff]]";
        Pattern emojiPattern = Pattern.compile(emojiRegex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emojiPattern.matcher(source);
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    //验证详细地址
    public static boolean isValidAddressText(String text) {
        String regex = "^[\u4e00-\u9fa5_a-zA-Z0-9|`~@#$%^&*()?+=|{}''\\[\\].<>/~@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u2019,.*\uff0c\u3002\uff1b\uff1a\u201c \u201d#/\\()]+$";
        return Pattern.compile(regex).matcher(text).matches();
    }

    /*地址选择器*/
    private void showAreaPicker() {
        // The dialog reports back through the listener below, which overwrites the shared area
        // fields and moves focus to the detail field.
        AddressPickerDialog dialog = new AddressPickerDialog(AddAddressActivity.this, R.style.transparentFrameWindowStyle, provinceList, provinceName, cityName, districtName, new AddressPickerDialog.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String provinceName, String cityName, String districtName, String districtCode, String districtStreet) {
                AddAddressActivity.this.provinceName = provinceName;
                AddAddressActivity.this.cityName = cityName;
                AddAddressActivity.this.districtName = districtName;
                // This text is the dialog's "no street" choice. In that case areaName is three
                // comma-joined parts; otherwise the street is appended to the district with no
                // comma, for example "P,C,D" versus "P,C,DS". In both cases areaCode becomes the
                // district code the dialog passed.
                if (districtStreet.equals("暂不选择街道")) {
                    streetName = "";
                    /*选择的时候就显示出来*/
                    areaTextView.setText(provinceName + cityName + districtName);
                    areaName = provinceName + "," + cityName + "," + districtName;
                } else {
                    streetName = districtStreet;
                    /*选择的时候就显示出来*/
                    areaTextView.setText(provinceName + cityName + districtName + streetName);
                    areaName = provinceName + "," + cityName + "," + districtName + streetName;
                }
                areaCode = districtCode;
                /*焦点给到详细地址*/
                addressEdit.setFocusable(true);
                addressEdit.setFocusableInTouchMode(true);
                addressEdit.requestFocus();
            }
        });
        dialog.show();
    }

    /*加载省市区数据*/
    private void loadAreaData() {
        // Fetched without cache. On success provinceList is replaced and sorted by P at three
        // levels: the provinces, each province's districts, and each of those districts' children.
        // The flag pass in onClick relies on this ordering.
        final com.lzy.okgo.request.BaseRequest request = OkGo.get("https://app.clinic-api.example:8443/area/areazone.json");
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                provinceList = new ArrayList<>();
                provinceList.addAll(JsonUtils.fromJsonList(s, AddressResponseData.class));
                Collections.sort(provinceList, new Comparator<AddressResponseData>() {
                    @Override
                    public int compare(AddressResponseData o1, AddressResponseData o2) {
                        return o1.getP().compareTo(o2.getP());
                    }
                });
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).getDistricts() != null) {
                        Collections.sort(provinceList.get(i).getDistricts(), new Comparator<AddressResponseData.DistrictsBeanX>() {
                            @Override
                            public int compare(AddressResponseData.DistrictsBeanX o1, AddressResponseData.DistrictsBeanX o2) {
                                return o1.getP().compareTo(o2.getP());
                            }
                        });
                        for (int j = 0; j < provinceList.get(i).getDistricts().size(); j++) {
                            if (provinceList.get(i).getDistricts().get(j).getDistricts() != null) {
                                Collections.sort(provinceList.get(i).getDistricts().get(j).getDistricts(), new Comparator<AddressResponseData.DistrictsBeanX.DistrictsBean>() {
                                    @Override
                                    public int compare(AddressResponseData.DistrictsBeanX.DistrictsBean o1, AddressResponseData.DistrictsBeanX.DistrictsBean o2) {
                                        return o1.getP().compareTo(o2.getP());
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled. The returned address fills the area
        // fields with comma-joined names and also fills the detail text, with the cursor placed at
        // its end.
        if (requestCode == 1 && resultCode == 2) {
            AddressGaoDeResponse address = (AddressGaoDeResponse) data.getSerializableExtra("address");
            if (address != null) {
                areaName = address.getPname() + "," + address.getCityname() + "," + address.getAdname();
                areaTextView.setText(address.getPname() + address.getCityname() + address.getAdname());
                areaCode = address.getAdcode();
                addressEdit.setText(address.getAddress());
                addressEdit.setSelection(address.getAddress().length());
                mapAddress = address.getAddress();
                // The location is split on a comma, with the first part stored as longitude and
                // the second as latitude. With fewer than two parts, the earlier coordinates are
                // kept.
                String[] split = address.getLocation().split(",");
                if (split.length > 1) {
                    latitude = split[1];
                    longitude = split[0];
                }
            }
        }
    }

    @Override
    public void onAddressSelected(AddressItem province, AddressItem city, AddressItem district, AddressItem street) {
        // Names are joined with no separator and null levels are skipped. areaCode becomes the
        // district id, or "0" when no district was chosen; "0" is non-empty, so it passes the
        // check in onClick.
        areaName = (province == null ? "" : province.name) + (city == null ? "" : city.name) + (district == null ? "" : district.name) + (street == null ? "" : street.name);
        areaTextView.setText(areaName);
        areaCode = String.valueOf(district == null ? 0 : district.id);


        if (addressSelector != null)
            addressSelector.dismiss();
    }

    @Override
    public void dismissDialog() {
        if (addressSelector != null)
            addressSelector.dismiss();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Edit mode returns areaType "up" with the address id in the areaCode slot, while add mode
        // returns "add" with the real area code. areaName and the trimmed detail text go into the
        // launching intent as RESULT_OK before the screen finishes.
        super.doGetDataSuccess(response);
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if (requestUrl.equals("https://app.clinic-api.example:8443/api/doctor/modifyAddress")) {
            bundle.putString("areaType", "up");
            bundle.putString("areaCode", "" + addressId);
            ToastUtils2.showToast(mContext, "修改成功");
        } else if (requestUrl.equals("https://app.clinic-api.example:8443/api/doctor/newInqAddress")) {
            bundle.putString("areaType", "add");
            bundle.putString("areaCode", areaCode);
            ToastUtils2.showToast(mContext, "保存成功");
        } else {
            bundle.putString("areaType", "");
            bundle.putString("areaCode", areaCode);
        }
        bundle.putString("areaName", areaName);
        bundle.putString("Address", addressEdit.getText().toString().trim());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
