/*
 * Collects a receiver name, phone, region and detailed address, then sends them to the server to
 * create a new address or update an existing one. initView reads the intent extras and prefills
 * the form. It also starts an async download of the province/city/district tree into provinceList
 * and builds an AddressSelector from a bundled asset. The region can come from the
 * AddressPickerDialog, the AddressSelector callback, a result for request code 1, or recognition
 * of pasted text, which downloads one city's district file into districtList first. Each source
 * writes the shared fields regionText, cityCode, street, address and the coordinates, which the
 * submit click reads; a status of 1 returns the saved address to the caller as RESULT_OK.
 */
package com.misarel.android.view.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.AddressGaoDeResponse;
import com.misarel.android.common.okhttp.response.AddressParser;
import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.common.okhttp.response.AddressResponseData1;
import com.misarel.android.common.okhttp.response.AllZoneResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CloseMedicinePointResponse;
import com.misarel.android.common.okhttp.response.NewAddUserAddressBean;
import com.misarel.android.common.okhttp.response.UserAddressResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ListUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.Logger;
import com.misarel.android.view.mine.player.AddressPickerDialog;
import com.misarel.android.widget.addressSelector.AddressItem;
import com.misarel.android.widget.addressSelector.AddressSelector;
import com.misarel.android.widget.addressSelector.AddressSelectorCallbacks;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Form state lives in fields, not in the views, so whichever region source ran last decides what
 * is sent on submit.
 */
public class AddUserAddressActivity extends BaseActivity implements View.OnClickListener, AddressSelector.OnAddressSelectedListener, AddressSelectorCallbacks.OnSelectorDismissListener {


    private String receiverName;
    private String receiverPhone;
    /**
     * Sent as "district" and returned as both city and area. The dialog, recognition and result
     * paths write "Province,City,District" with the street appended directly, while
     * onAddressSelected joins names without commas.
     */
    private String regionText;
    /**
     * Adcode of the chosen district or street, or the selector's district id. It is sent as
     * cityCode and returned as both city code and area number.
     */
    private String cityCode;
    /**
     * Set from the request-code-1 result and overwritten with the typed detail on submit; on
     * submit, if the typed detail no longer contains it, the coordinates are blanked.
     */
    private String address;
    /**
     * Latitude and longitude are only filled from the request-code-1 result, split from a
     * "longitude,latitude" string.
     */
    private String latitude;
    private String longitude;
    private String memberNo;
    /**
     * Flat zone list parsed from the cityPicker.txt asset; null if the asset's data is missing.
     */
    private List<AllZoneResponse.DataBean> allZones;
    /**
     * Stays null until the async download in loadAreaData succeeds; both the area picker and text
     * recognition check for null before use.
     */
    private List<AddressResponseData> provinceList;
    private AddressSelector addressSelector;
    private List<AddressItem> addressItems;
    private String initialName;
    private TextView areaText;
    private EditText detailAddressInput;
    /**
     * Districts of the city found during text recognition, each with its street list; cleared and
     * refilled on every successful recognition download.
     */
    private List<AddressResponseData.DistrictsBeanX.DistrictsBean> districtList = new ArrayList<>();
    private EditText receiverNameInput;
    private EditText receiverPhoneInput;
    private TextView submitButton;
    private String initialPhone;
    private EditText addressContentInput;
    private TextView cityButton;
    /**
     * province, city, district and street hold the names last chosen, passed back to the picker as
     * its preselection; street is empty when no street was chosen.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * Non-null only when the caller passed an address under "data"; it switches submit to the
     * update endpoint and adds the address id.
     */
    private UserAddressResponse.DataBean editingAddress;

    /**
     * Turns each zone into an AddressItem, with the parent zone id as level, and hands the list to
     * a new AddressSelector with this activity as listener. If a number fails to parse, the item
     * keeps the fields set before the failure and is still added.
     */
    private void initAddressSelector() {
        for (AllZoneResponse.DataBean datum : allZones) {
            AddressItem addressItem = new AddressItem();
            try {
                addressItem.level = Integer.parseInt(datum.getParentzone());
                addressItem.id = Integer.parseInt(datum.getZoneid());
                addressItem.name = datum.getZonename();
            } catch (Exception e) {

            }
            addressItems.add(addressItem);
        }
        addressSelector = new AddressSelector(this);
        addressSelector.setData(mContext, addressItems);
        addressSelector.setOnAddressSelectedListener(this);
        addressSelector.setOnSelectorDismissListener(this);
        addressSelector.setTextSize(14f);
        addressSelector.setIndicatorColor(R.color.colorPrimary);
        addressSelector.setTextColor(R.color.black);
        addressSelector.setSelectedTextColor(R.color.colorPrimary);
    }

    /**
     * Downloads the whole area tree with caching off, parses it into a fresh provinceList, then
     * sorts provinces, their cities and each city's districts ascending by getP. The later
     * letter-header pass only compares neighbours, so this sort is what puts equal letters next to
     * each other.
     */
    private void loadAreaData() {
        com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get("https://api.clinic.example:8443/area/areazone.json");
        request.cacheMode(CacheMode.NO_CACHE);
        request
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        final List<AddressResponseData> addressResponseData;
                        // Assigned inside the callback, so provinceList remains null until the
                        // response arrives, and the area click does nothing before then.
                        provinceList = new ArrayList<>();
                        addressResponseData = JsonUtils.parseList(s, AddressResponseData.class);
                        provinceList.addAll(addressResponseData);
                        Collections.sort(provinceList, new Comparator<AddressResponseData>() {
                            public int compare(AddressResponseData arg0, AddressResponseData arg1) {
// 升序排列
                                return arg0.getP().compareTo(arg1.getP());
                            }
                        });
                        // A null child list is skipped; each non-null level is sorted in place
                        // inside the shared objects.
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (provinceList.get(i).getDistricts() != null) {
                                Collections.sort(provinceList.get(i).getDistricts(), new Comparator<AddressResponseData.DistrictsBeanX>() {
                                    public int compare(AddressResponseData.DistrictsBeanX arg0,
                                                       AddressResponseData.DistrictsBeanX arg1) {
// 升序排列
                                        return arg0.getP().compareTo(arg1.getP());
                                    }
                                });
                                for (int i1 = 0; i1 < provinceList.get(i).getDistricts().size(); i1++) {
                                    if (provinceList.get(i).getDistricts().get(i1).getDistricts() != null) {
                                        Collections.sort(provinceList.get(i).getDistricts().get(i1).getDistricts(), new Comparator<AddressResponseData.DistrictsBeanX.DistrictsBean>() {
                                            public int compare(AddressResponseData.DistrictsBeanX.DistrictsBean arg0,
                                                               AddressResponseData.DistrictsBeanX.DistrictsBean arg1) {
// 升序排列
                                                return arg0.getP().compareTo(arg1.getP());
                                            }
                                        });

                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Copies the list with ListUtils.copyList and sets each item's header flag: the first item is
     * true, and each later item is true only when its letter differs from its predecessor's. For
     * letters A, A, B the flags become true, false, true. The same pass runs over each item's
     * sub-districts. Each entry is then rebuilt as a DistrictsBean carrying flag, adcode, name,
     * letter, select state and children. The input must be non-empty, and any non-null child list
     * too, because get(0) is called on them.
     */
    private List<AddressResponseData.DistrictsBeanX.DistrictsBean> convertDistricts(List<AddressResponseData1> datumList) {
        final List<AddressResponseData1> responsesFinal;
        List<AddressResponseData1> responses = new ArrayList<>();
        responses.clear();
        responses.addAll(ListUtils.copyList(datumList));
        responses.get(0).setaBoolean(true);
        for (int i = 0; i < responses.size(); i++) {
            if (i + 1 != responses.size()) {
                if (responses.get(i).getP().compareTo(responses.get(i + 1).getP()) == 0) {//相同字母
                    responses.get(i + 1).setaBoolean(false);
                } else {
                    responses.get(i + 1).setaBoolean(true);
                }
            }
            // Child flags are set on the child objects themselves, which the rebuilt beans reuse
            // through setDistricts.
            if (responses.get(i).getDistricts() != null) {
                responses.get(i).getDistricts().get(0).setaBoolean(true);
                for (int i1 = 0; i1 < responses.get(i).getDistricts().size(); i1++) {
                    if (i1 + 1 != responses.get(i).getDistricts().size()) {
                        if (responses.get(i).getDistricts().get(i1).getP().compareTo(responses.get(i).getDistricts().get(i1 + 1).getP()) == 0) {//相同字母
                            responses.get(i).getDistricts().get(i1 + 1).setaBoolean(false);
                        } else {
                            responses.get(i).getDistricts().get(i1 + 1).setaBoolean(true);
                        }
                    }
                    if (responses.get(i).getDistricts() != null) {
                        responses.get(i).getDistricts().get(0).setaBoolean(true);
                        for (int i2 = 0; i2 < responses.get(i).getDistricts().size(); i2++) {
                            if (i2 + 1 != responses.get(i).getDistricts().size()) {
                                if (responses.get(i).getDistricts().get(i2).getP().compareTo(responses.get(i).getDistricts().get(i2 + 1).getP()) == 0) {//相同字母
                                    responses.get(i).getDistricts().get(i2 + 1).setaBoolean(false);
                                } else {
                                    responses.get(i).getDistricts().get(i2 + 1).setaBoolean(true);
                                }
                            }


                        }



                    }
                }
            }
        }
        responsesFinal = responses;
        List<AddressResponseData.DistrictsBeanX.DistrictsBean> datumList1 = new ArrayList<>();
        // Builds a new bean for each entry, so the returned list has the same length and order as
        // the input.
        for (AddressResponseData1 responsesFinal1 : responsesFinal) {
            AddressResponseData.DistrictsBeanX.DistrictsBean use = new AddressResponseData.DistrictsBeanX.DistrictsBean();
            use.setaBoolean(responsesFinal1.isaBoolean());
            use.setAdcode(responsesFinal1.getAdcode());
            use.setName(responsesFinal1.getName());
            use.setP(responsesFinal1.getP());
            use.setSelect(responsesFinal1.isSelect());
            use.setDistricts(responsesFinal1.getDistricts());
            datumList1.add(use);
        }
        return datumList1;
    }

    /**
     * Runs after the recognized city's districts are loaded into districtList. Fills name and
     * phone only when the parser found them. It then looks for a district whose name appears in
     * the pasted text and, within it, a street whose name also appears, stopping at the first such
     * pair. A district with no matching street does not stop the scan, so cityCode can be
     * overwritten by later districts until a street matches. Example: with districts X and Y,
     * where the text names both and one street of Y, cityCode ends as that street's adcode.
     */
    private void fillFromParsedAddress(AddressParser.ParsedAddress parsed) {

        if (!TextUtils.isEmpty(parsed.name)) {
            receiverNameInput.setText(parsed.name);
        }
        if (!TextUtils.isEmpty(parsed.phone)) {
            receiverPhoneInput.setText(parsed.phone);
        }
        boolean bool = false;
        boolean address = false;
        districtLoop:
        for (int i = 0; i < districtList.size(); i++) {
            // The text is re-read from the input on every comparison, so edits made after the
            // click and before the download finishes are taken into account.
            if (addressContentInput.getText().toString().trim().contains(districtList.get(i).getName())) {
                bool = true;
                cityCode = districtList.get(i).getAdcode();
                parsed.district = districtList.get(i).getName();
                if (districtList.get(i).getDistricts() != null && districtList.get(i).getDistricts().size() > 0) {
                    for (int j = 0; j < districtList.get(i).getDistricts().size(); j++) {

                        if (addressContentInput.getText().toString().trim().contains(districtList.get(i).getDistricts().get(j).getName())) {
                            address = true;
                            parsed.street = districtList.get(i).getDistricts().get(j).getName();
                            cityCode = districtList.get(i).getDistricts().get(j).getAdcode();
                            break districtLoop;
                        }

                    }

                }
            }
        }


        // Both a missing district and a district without a matching street show the same prompt
        // and leave the region fields unchanged.
        if (!bool) {
            ToastUtils2.show("未找到对应地区，请手动选择或者完善详细地址重新识别。");
        } else {
            if (!address) {
                ToastUtils2.show("未找到对应地区，请手动选择或者完善详细地址重新识别。");
            } else {

                // With all four parts present, a street containing the no-selection marker text is
                // treated as no street, so the region ends at the district.
                if (!TextUtils.isEmpty(parsed.province) && !TextUtils.isEmpty(parsed.city) && !TextUtils.isEmpty(parsed.district) && !TextUtils.isEmpty(parsed.street)) {
                    province = parsed.province;
                    city = parsed.city;
                    district = parsed.district;
                    if (parsed.street.contains("暂不选择")) {
                        street = "";
                        areaText.setText(parsed.province + parsed.city + parsed.district);
                        regionText = parsed.province + "," + parsed.city + "," + parsed.district;
                    } else {
                        street = parsed.street;
                        areaText.setText(parsed.province + parsed.city + parsed.district + parsed.street);
                        // As in the picker callback, the street is appended to the district
                        // without a comma.
                        regionText = parsed.province + "," + parsed.city + "," + parsed.district + parsed.street;
                    }
                    detailAddressInput.setFocusable(true);
                    detailAddressInput.setFocusableInTouchMode(true);
                    detailAddressInput.requestFocus();
                } else {
                    province = parsed.province;
                    city = parsed.city;
                    district = parsed.district;
                    street = "";
                    areaText.setText(parsed.province + parsed.city + parsed.district);
                    regionText = parsed.province + "," + parsed.city + "," + parsed.district;
                    detailAddressInput.setFocusable(true);
                    detailAddressInput.setFocusableInTouchMode(true);
                    detailAddressInput.requestFocus();
                }


                // The detail is whatever follows the last occurrence of the street name after
                // punctuation and spaces are stripped. For "...Street, Bldg 8, Rm 2" the text
                // becomes "...StreetBldg8Rm2" and the detail "Bldg8Rm2".
                if (!TextUtils.isEmpty(parsed.street)) {
                    //只保留汉字, 字母, 数字的正则表达式
                    String au2 = parsed.content.replaceAll("[^\u4E00-\u9FA5a-zA-Z0-9]", "");
                    int i = au2.lastIndexOf(parsed.street);
                    int i1 = parsed.street.length();
                    String substring = au2.substring(i + i1);
                    parsed.detail = substring;
                    detailAddressInput.setText(parsed.detail);
                    // Moves the cursor to the end so the user can keep typing after the recognized
                    // detail.
                    detailAddressInput.setSelection(detailAddressInput.getText().toString().length());
                } else {
                    ToastUtils2.show("未找到对应地区，请手动选择或者完善详细地址重新识别。");
                }
            }
        }
    }

    /**
     * 选择地址
     */
    private void showAreaPicker() {
        // Opens the dialog on the tree in provinceList, preselecting the last chosen names. The
        // caller must ensure provinceList is non-null, as onClick does.
        AddressPickerDialog dialog = new AddressPickerDialog(this, R.style.transparentFrameWindowStyle, provinceList,
                province, city, district, new AddressPickerDialog.OnAddressPickListener() {

            @Override
            public void onAddressPicked(String provinceTv, String cityTv, String distrctTv, String code, String streetTv) {
                province = provinceTv;
                city = cityTv;
                district = distrctTv;
                // The dialog's "no street" entry clears street, so a status-gated submit still
                // asks for a street.
                if (streetTv.equals("暂不选择街道")) {
                    street = "";
                    areaText.setText(provinceTv + cityTv + distrctTv);
                    regionText = provinceTv + "," + cityTv + "," + distrctTv;
                } else {
                    street = streetTv;
                    areaText.setText(provinceTv + cityTv + distrctTv + streetTv);
                    regionText = provinceTv + "," + cityTv + "," + distrctTv + streetTv;
                }
                // The dialog supplies the adcode, so cityCode follows the deepest level chosen.
                cityCode = code;

                // Focus moves to the detail field because, with the region set, that is the
                // remaining required input.
                detailAddressInput.setFocusable(true);
                detailAddressInput.setFocusableInTouchMode(true);
                detailAddressInput.requestFocus();
            }
        });

        dialog.show();
    }


    @Override
    public void onDismiss2() {
        // Guarded because the selector is only created when the asset loads and parses.
        if (addressSelector != null) addressSelector.dismiss();
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E ts) {
        super.doGetDataSuccess(ts);
        if (ts instanceof NewAddUserAddressBean) {
            NewAddUserAddressBean ts1 = (NewAddUserAddressBean) ts;
            if (ts1.getStatus() == 1) {
                CloseMedicinePointResponse.DataBean card = new CloseMedicinePointResponse.DataBean();
                card.setCityCode(cityCode);
                card.setAreaNo(cityCode);
                card.setUserAddress(address);
                card.setUserPhone(receiverPhone);
                card.setUserName(receiverName);
                card.setCity(regionText);
                card.setArea(regionText);
                // The server's data string becomes the id; a non-numeric value throws
                // NumberFormatException here.
                card.setId(Integer.parseInt(ts1.getData()));
                // The launching intent is reused as the result, so its extras return along with
                // "closeMedicinePoint".
                Intent intent = getIntent();
                intent.putExtra("closeMedicinePoint", card);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtils2.show("添加地址失败");
            }
        } else {
            if (ts.getStatus() == 1) {
                CloseMedicinePointResponse.DataBean card = new CloseMedicinePointResponse.DataBean();
                card.setCityCode(cityCode);
                card.setAreaNo(cityCode);
                card.setUserAddress(address);
                card.setUserPhone(receiverPhone);
                card.setUserName(receiverName);
                card.setCity(regionText);
                card.setArea(regionText);
                Intent intent = getIntent();
                intent.putExtra("closeMedicinePoint", card);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtils2.show("添加地址失败");
            }
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        // Shows the error text as given; form fields are left as they were so the user can retry.
        ToastUtils2.show(error);
    }

    @Override
    protected void initView() {
        memberNo = getIntent().getStringExtra("memberNo");
        initialName = getIntent().getStringExtra("name");
        initialPhone = getIntent().getStringExtra("phone");
        addressItems = new ArrayList<>();
        areaText = findViewById(R.id.tv_add_address_area);
        loadAreaData();
        detailAddressInput = findViewById(R.id.et_add_address_exact);
        receiverNameInput = findViewById(R.id.et_add_address_username);
        receiverPhoneInput = findViewById(R.id.et_add_address_phone);
        submitButton = findViewById(R.id.tv_add_address);
        addressContentInput = findViewById(R.id.et_add_content);
        cityButton = findViewById(R.id.tv_shi);
        receiverPhoneInput.setText(initialPhone);
        receiverNameInput.setText(initialName);
        submitButton.setOnClickListener(this);
        areaText.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        // Edit mode sets no province, city, district or street, so the picker opens without a
        // preselection and street stays null.
        editingAddress = (UserAddressResponse.DataBean) getIntent().getSerializableExtra("data");
        if (editingAddress != null) {
            detailAddressInput.setText(editingAddress.getAddress());
            areaText.setText(editingAddress.getDistrict());
            cityCode = editingAddress.getCityCode();
            regionText = editingAddress.getDistrict();
        }
        try {
            InputStream open = mContext.getAssets().open("cityPicker.txt");
            int size = open.available();
            byte[] buffer = new byte[size];
            open.read(buffer);
            open.close();
            String json = new String(buffer, "utf-8");
            AllZoneResponse mData = JsonUtils.parseObject(json, AllZoneResponse.class);
            allZones = mData.getData();
            // When data is missing or the asset fails to open, addressSelector stays null; later
            // uses of it check for this.
            if (allZones != null) {
                initAddressSelector();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddressSelected(AddressItem selectedProvince, AddressItem selectedCity, AddressItem selectedDistrict, AddressItem selectedStreet) {
        this.regionText = (selectedProvince == null ? "" : selectedProvince.name) + (selectedCity == null ? ""
                : selectedCity.name) + (selectedDistrict == null ? "" : selectedDistrict.name) ;
        String city = (selectedProvince == null ? "" : selectedProvince.name) + "," + (selectedCity == null ? ""
                : selectedCity.name) + "," + (selectedDistrict == null ? "" : selectedDistrict.name);


        areaText.setText(regionText);
        cityCode = String.valueOf(selectedDistrict == null ? 0 : selectedDistrict.id);
        if (addressSelector != null) addressSelector.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 2:
                        AddressGaoDeResponse mAddress = (AddressGaoDeResponse) data
                                .getSerializableExtra("address");
                        if (mAddress != null) {
                            regionText = mAddress.getPname() + "," + mAddress.getCityname() + "," + mAddress.getAdname();
                            areaText.setText(mAddress.getPname() + mAddress.getCityname() + mAddress.getAdname());
                            cityCode = mAddress.getAdcode();
                            detailAddressInput.setText(mAddress.getAddress());
                            detailAddressInput.setSelection(mAddress.getAddress().length());
                            address = mAddress.getAddress();
                            String[] split = mAddress.getLocation().split(",");
                            if (split.length > 1) {
                                longitude = split[0];
                                latitude = split[1];
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
            case R.id.tv_toolbar_right:
                String exact = detailAddressInput.getText().toString().trim();
                // If the typed detail no longer contains the picked location's address, the
                // coordinates are blanked so they are not sent for a different address. Example:
                // picked "No. 5 Road", typed "No. 9 Road" clears both.
                if (address != null && exact.indexOf(address) == -1) {
                    latitude = "";
                    longitude = "";
                }
                receiverName = receiverNameInput.getText().toString().trim();
                receiverPhone = receiverPhoneInput.getText().toString().trim();
                // Checks run in order: name, phone, region, street when required, and detail. Only
                // the first failure is shown.
                if (TextUtils.isEmpty(receiverName)) {
                    ToastUtils2.show("请完善收货人");
                } else if (TextUtils.isEmpty(receiverPhone)) {
                    ToastUtils2.show("请完善手机号");
                } else if (receiverPhone.startsWith("1") && receiverPhone.length() != 11) {
                    ToastUtils2.show("手机号格式有误");
                } else if ((receiverPhone.startsWith("1") || receiverPhone.length() == 8)) {
                    // The region counts as missing only when both cityCode and the area text are
                    // empty.
                    if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(areaText.getText().toString().trim())) {
                        ToastUtils2.show("请完善地区中的省市区县街道/乡镇");
                    } else {
                        // When the caller passed any non-empty "status" extra, a street is also
                        // required, so district-only regions are rejected.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("status")) && TextUtils.isEmpty(street)) {
                            ToastUtils2.show("请完善地区中的省市区县街道/乡镇");
                        } else {
                            if (TextUtils.isEmpty(exact)) {
                                ToastUtils2.show("请完善详细地址");
                            } else {
                                // Disables the button before the request, so repeated taps cannot
                                // send duplicate submissions; the button is also handed to
                                // getDataFromServer.
                                submitButton.setClickable(false);
                                address = exact;

                                // Both requests carry the same fields and the stored token, and
                                // both parse into NewAddUserAddressBean; only the update adds the
                                // existing address id and uses its own endpoint.
                                if (editingAddress != null) {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("receiver", receiverName);
                                    httpParams.put("receivePhone", receiverPhone);
                                    httpParams.put("cityCode", cityCode);
                                    httpParams.put("district", regionText);
                                    httpParams.put("address", exact);
                                    httpParams.put("memberNo", memberNo);
                                    httpParams.put("token", StoragePaths.authToken);
                                    httpParams.put("longitude", longitude);
                                    httpParams.put("id", editingAddress.getId());
                                    httpParams.put("latitude", latitude);

                                    getDataFromServer("https://api.clinic.example:8443/api/updateAddress", httpParams, NewAddUserAddressBean.class, true, submitButton);
                                } else {
                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("receiver", receiverName);
                                    httpParams.put("receivePhone", receiverPhone);
                                    httpParams.put("cityCode", cityCode);
                                    httpParams.put("district", regionText);
                                    httpParams.put("address", exact);
                                    httpParams.put("memberNo", memberNo);
                                    httpParams.put("token", StoragePaths.authToken);
                                    httpParams.put("longitude", longitude);
                                    httpParams.put("latitude", latitude);

                                    getDataFromServer("https://api.clinic.example:8443/api/createAddress", httpParams, NewAddUserAddressBean.class, true, submitButton);
                                }
                            }
                        }
                    }
                } else if (!receiverPhone.startsWith("1") && receiverPhone.length() != 8) {
                    ToastUtils2.show("手机号格式有误");
                }
                break;
            // Clears focus and hides the keyboard, then recomputes the letter-header flags on all
            // three levels of provinceList before opening the dialog. Without the download nothing
            // happens. Each level must be non-empty when present, because get(0) is called on it.
            case R.id.tv_add_address_area:
                receiverNameInput.clearFocus();
                receiverPhoneInput.clearFocus();
                detailAddressInput.clearFocus();
                KeyboardUtils.hideKeyboardFromView(receiverPhoneInput, mContext);
                if (provinceList != null) {
                    provinceList.get(0).setaBoolean(true);
                    for (int i = 0; i < provinceList.size(); i++) {
                        if (i + 1 != provinceList.size()) {
                            // A flag is true when the letter differs from the previous item's, so
                            // with sorted letters only the first item of each letter group shows a
                            // header.
                            if (provinceList.get(i).getP().compareTo(provinceList.get(i + 1).getP()) == 0) {//相同字母
                                provinceList.get(i + 1).setaBoolean(false);
                            } else {
                                provinceList.get(i + 1).setaBoolean(true);
                            }
                        }
                        if (provinceList.get(i).getDistricts() != null) {
                            provinceList.get(i).getDistricts().get(0).setaBoolean(true);
                            for (int i1 = 0; i1 < provinceList.get(i).getDistricts().size(); i1++) {
                                if (i1 + 1 != provinceList.get(i).getDistricts().size()) {
                                    if (provinceList.get(i).getDistricts().get(i1).getP().compareTo(provinceList.get(i).getDistricts().get(i1 + 1).getP()) == 0) {//相同字母
                                        provinceList.get(i).getDistricts().get(i1 + 1).setaBoolean(false);
                                    } else {
                                        provinceList.get(i).getDistricts().get(i1 + 1).setaBoolean(true);
                                    }
                                }
                                if (provinceList.get(i).getDistricts().get(i1).getDistricts() != null) {
                                    provinceList.get(i).getDistricts().get(i1).getDistricts().get(0).setaBoolean(true);
                                    for (int i2 = 0; i2 < provinceList.get(i).getDistricts().get(i1).getDistricts().size(); i2++) {
                                        if (i2 + 1 != provinceList.get(i).getDistricts().get(i1).getDistricts().size()) {
                                            if (provinceList.get(i).getDistricts().get(i1).getDistricts().get(i2).getP().compareTo(provinceList.get(i).getDistricts().get(i1).getDistricts().get(i2 + 1).getP()) == 0) {//相同字母
                                                provinceList.get(i).getDistricts().get(i1).getDistricts().get(i2 + 1).setaBoolean(false);
                                            } else {
                                                provinceList.get(i).getDistricts().get(i1).getDistricts().get(i2 + 1).setaBoolean(true);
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
            // Parses the pasted text, then picks the first province whose name it contains. The
            // four municipalities Beijing, Tianjin, Shanghai and Chongqing take their first
            // child's adcode and a fixed city name. Other provinces need a contained city name; if
            // none matches, the scan moves on to the next province. The resulting
            // "area/<adcode>.json" is fetched from ApiUrls.imageBaseUrl.
            case R.id.tv_shi:
                String url = null;
                AddressParser.ParsedAddress parsed = AddressParser.parseAddress(addressContentInput.getText().toString().trim());
                if (provinceList != null) {
                    provinceLoop:
                    for (int i = 0; i < provinceList.size(); i++) {
                        if (addressContentInput.getText().toString().trim().contains(provinceList.get(i).getName())) {
                            parsed.province = provinceList.get(i).getName();
                            String result = parsed.province;
                            if (result.equals("北京市") || result.equals("天津市") || result.equals("上海市") || result.equals("重庆市")) {
                                url = "area/" + provinceList.get(i).getDistricts().get(0).getAdcode() + ".json";
                                parsed.city = "市辖区";
                                // This break exits the province loop directly, since it sits in
                                // that loop and not in the city loop.
                                break;
                            } else {
                                for (int j = 0; j < provinceList.get(i).getDistricts().size(); j++) {
                                    if (addressContentInput.getText().toString().trim().contains(provinceList.get(i).getDistricts().get(j).getName())) {
                                        parsed.city = provinceList.get(i).getDistricts().get(j).getName();
                                        url = "area/" + provinceList.get(i).getDistricts().get(j).getAdcode() + ".json";
                                        break provinceLoop;
                                    }

                                }

                            }

                        }

                    }
                }

                // An empty url means no province-and-city match, or provinceList not yet
                // downloaded.
                if (!TextUtils.isEmpty(url)) {
                    com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get(ApiUrls.imageBaseUrl + url);
                    request.cacheMode(CacheMode.NO_CACHE);
                    request
                            .execute(new com.lzy.okgo.callback.StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    // Errors are only logged, so a failed district download leaves
                                    // the form unchanged and shows no prompt.
                                    Logger.errorTagged("ok","------"+call.toString());
                                }

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // districtList is cleared before refilling, so districts from
                                    // an earlier recognition never mix with this one's.
                                    districtList.clear();
                                    final List<AddressResponseData1> addressResponseData;
                                    addressResponseData = new ArrayList<>();
                                    addressResponseData.addAll(JsonUtils.parseList(s, AddressResponseData1.class));
                                    districtList.addAll(convertDistricts(addressResponseData));
                                    // The same parsed object holds the province and city found
                                    // above and receives the district, street and detail.
                                    fillFromParsedAddress(parsed);

                                }
                            });
                } else {
                    ToastUtils2.show("未找到对应地区，请手动选择或者完善详细地址重新识别。");
                }
                break;
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and title resource ids to BaseActivity.
        setLayoutView(R.layout.activity_add_user_address, R.string.title_exit_user_address);
    }
}
