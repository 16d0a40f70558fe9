/*
 * Implements a cascading area picker with province, city, district and street levels, one tab per
 * reached level, sharing a single RecyclerView whose adapter is swapped per level. Province data
 * arrives through setDatas, city lists are copied from the chosen province, and district lists are
 * fetched per city as JSON keyed by adcode, then regrouped by convertToDistricts. Each pick clears
 * the deeper lists, trims tabs past its own level, and records its index, which the tab listener
 * uses to switch back and scroll. A finished pick or a close tap goes to the
 * AddressPickerListener, which must be set before either can happen. Hot-city taps and
 * selectRegion jump to a province and city by name.
 */
package com.misarel.android.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.misarel.android.R;
import com.misarel.android.adapter.DistrictAdapter;
import com.misarel.android.adapter.DistrictAdapter2;
import com.misarel.android.adapter.DistrictAdapter3;
import com.misarel.android.adapter.HotCityAdapter;
import com.misarel.android.adapter.ProvinceAdapter;
import com.misarel.android.common.okhttp.request.HotCityListBean;
import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.common.okhttp.response.AddressResponseData1;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.ListUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.Logger;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Extends RelativeLayout and acts as its own click listener. A host embeds it, feeds province data
 * through setDatas, and receives results through the listener given to setOnAddressPickerSure.
 */
public class BottomSelectAreaDialog extends RelativeLayout implements View.OnClickListener {
    private final int colorSelect = Color.parseColor("#50AA00");
    private final int colorProvince = Color.parseColor("#262626");
    private final int colorCity = Color.parseColor("#7F7F7F");
    private final int colorLastSelected = Color.parseColor("#50AA00");
    private ImageView closeButton;
    private RecyclerView hotCityRecyclerView;
    private RecyclerView listRecyclerView;
    private TextView shenzhenView;
    private TextView hangzhouView;
    private TextView tianjinView;
    private TextView nanchangView;
    private TextView wuhanView;
    private TextView nanningView;
    private TextView chengduView;
    private LinearLayout cityLayout;
    private TextView hotCityLabel;
    private TextView hintText;
    private TabLayout tabLayout;
    private AddressPickerListener pickerListener;
    private Context context;
    /**
     * The four level lists are only cleared and refilled in place, never reassigned. Each is
     * passed once to its adapter's constructor in initView, and adapters are notified after the
     * lists change.
     */
    private List<AddressResponseData> provinceList = new ArrayList<>();
    private ProvinceAdapter provinceAdapter;
    private HotCityAdapter hotCityAdapter;
    /**
     * Holds the chosen province's getDistricts() entries, so a position here matches the same
     * position in that province's list, which the district request relies on when it builds the
     * adcode URL.
     */
    private List<AddressResponseData.DistrictsBeanX> cityList = new ArrayList<>();
    private DistrictAdapter2 cityAdapter;
    private List<AddressResponseData.DistrictsBeanX.DistrictsBean> districtList = new ArrayList<>();
    private DistrictAdapter districtAdapter;
    /**
     * Filled from the chosen district's nested list when that list is non-null; stays empty for
     * districts that end the chain.
     */
    private List<AddressResponseData1.DistrictsBean> townList = new ArrayList<>();
    private DistrictAdapter3 townAdapter;
    private int townIndex;
    /**
     * Bumped for every district request and on every province click. A response whose captured
     * number no longer matches is dropped, so only the latest city's districts reach districtList.
     */
    private int districtRequestSeq;
    /**
     * Filled once in initView from buildHotCities and read by position in the hot-city click
     * handler.
     */
    private List<HotCityListBean> hotCityList = new ArrayList<>();
    /**
     * Placeholder labels for a level not yet chosen; once a level is picked, its tab shows the
     * chosen name instead.
     */
    private String provinceTabTitle = "选择省份";
    private String cityTabTitle = "请选择城市";
    private String districtTabTitle = "请选择区/县";
    private String streetTabTitle = "街道/乡镇";
    /**
     * Positions in provinceList, cityList and districtList. Tab switching scrolls to them, and
     * onAddressSelected reads names through them. They are only overwritten by later picks.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedDistrictIndex = 0;
    /**
     * Adcode reported to the listener: set from the picked district, then replaced by a picked
     * street unless that street is the no-street entry.
     */
    private String selectedAdcode;

    /**
     * Every constructor ends in initView, so the view is inflated and wired once, whichever
     * constructor the framework uses.
     */
    public BottomSelectAreaDialog(Context context) {
        super(context);
        initView(context);
    }

    public BottomSelectAreaDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomSelectAreaDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Selects a province by exact name and a city by exact name within it. With no province match,
     * the previous selectedProvinceIndex is kept, which starts at 0. An unmatched city leaves the
     * city tab open for a manual choice. provinceList must already be filled through setDatas, or
     * the lookups throw.
     */
    private void selectProvinceAndCity(String pName, String dName) {
        // Deeper lists are emptied first so stale entries from an earlier pick cannot show while
        // the new district list loads.
        if (districtList.size() > 0) {
            districtList.clear();
        }
        if (cityList.size() > 0) {
            cityList.clear();
        }
        if (townList.size() > 0) {
            townList.clear();
        }
        // Tabs are removed from the highest index down, so each remaining index stays valid; tab
        // 0, the province tab, is always kept.
        if (tabLayout.getTabCount() == 2) {
            tabLayout.removeTabAt(1);
        } else if (tabLayout.getTabCount() == 3) {
            tabLayout.removeTabAt(2);
            tabLayout.removeTabAt(1);
        } else if (tabLayout.getTabCount() == 4) {
            tabLayout.removeTabAt(3);
            tabLayout.removeTabAt(2);
            tabLayout.removeTabAt(1);
        }
        //省
        for (int i = 0; i < provinceList.size(); i++) {
            if (pName.equals(provinceList.get(i).getName())) {
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintText.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                selectedProvinceIndex = i;
                provinceList.get(i).setSelect(true);
            } else {
                provinceList.get(i).setSelect(false);
            }
        }
        //市
        selectedCityIndex = -1;
        for (int j = 0; j < provinceList.get(selectedProvinceIndex).getDistricts().size(); j++) {
            if (dName.equals(provinceList.get(selectedProvinceIndex).getDistricts().get(j).getName())) {
                selectedCityIndex = j;
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintText.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                provinceList.get(selectedProvinceIndex).getDistricts().get(j).setSelect(true);
            } else {
                provinceList.get(selectedProvinceIndex).getDistricts().get(j).setSelect(false);
            }
        }
        // cityList is filled even when no city matched, so the city tab opened below can offer a
        // manual choice.
        cityList.addAll(provinceList.get(selectedProvinceIndex).getDistricts());
        //区
        tabLayout.getTabAt(0).setText(provinceList.get(selectedProvinceIndex).getName());
        // Unmatched city: only the city tab is added and selected, and no district request is
        // sent.
        if (selectedCityIndex < 0) {
            selectedCityIndex = 0;
            tabLayout.addTab(tabLayout.newTab().setText(cityTabTitle));
            tabLayout.getTabAt(1).select();
            return;
        }
        // Matched city: the tabs become province, city name, district placeholder, and a street
        // placeholder when the city's nested list is non-null.
        tabLayout.addTab(tabLayout.newTab().setText(provinceList.get(selectedProvinceIndex).getDistricts().get(selectedCityIndex).getName()));
        tabLayout.addTab(tabLayout.newTab().setText(districtTabTitle));
        if (provinceList.get(selectedProvinceIndex).getDistricts().get(selectedCityIndex).getDistricts() != null) {
            tabLayout.addTab(tabLayout.newTab().setText(streetTabTitle));
        }
        // Selecting tab 2 fires onTabSelected, which also sets districtAdapter and scrolls to
        // selectedDistrictIndex.
        tabLayout.getTabAt(2).select();
        listRecyclerView.setAdapter(districtAdapter);
        // URL is imageBaseUrl plus "area/", the city's adcode and ".json"; caching is off so each
        // pick fetches fresh data.
        String s = "area/" + provinceList.get(selectedProvinceIndex).getDistricts().get(selectedCityIndex).getAdcode() + ".json";
        com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get(ApiUrls.imageBaseUrl + s);
        request.cacheMode(CacheMode.NO_CACHE);
        // The pre-incremented counter is captured here so the callback can tell whether a newer
        // request or a province click happened since.
        final int requestSeq = ++districtRequestSeq;
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                if (requestSeq != districtRequestSeq) {
                    return;
                }
                List<AddressResponseData1> DistrictsBeans = new ArrayList<>();
                DistrictsBeans.addAll(JsonUtils.parseList(string, AddressResponseData1.class));
                // Appended rather than replaced, relying on the clear at the top of this method
                // having emptied districtList.
                districtList.addAll(convertToDistricts(DistrictsBeans));
                districtAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates address_picker_view into this layout and looks up the child views used by all
        // handlers below.
        View view = RelativeLayout.inflate(context, R.layout.address_picker_view, this);
        tabLayout = view.findViewById(R.id.tlTabLayout);
        // This first tab is the province tab; later code removes only tabs after index 0.
        tabLayout.addTab(tabLayout.newTab().setText(provinceTabTitle));
        closeButton = view.findViewById(R.id.iv_close);
        hotCityRecyclerView = view.findViewById(R.id.hot_city_recyclerView);
        listRecyclerView = view.findViewById(R.id.rvList);
        shenzhenView = view.findViewById(R.id.tv_sz);
        hangzhouView = view.findViewById(R.id.tv_hz);
        tianjinView = view.findViewById(R.id.tv_tj);
        nanchangView = view.findViewById(R.id.tv_nc);
        wuhanView = view.findViewById(R.id.tv_wh);
        nanningView = view.findViewById(R.id.tv_nn);
        chengduView = view.findViewById(R.id.tv_cd);
        cityLayout = view.findViewById(R.id.ll_city);
        hotCityLabel = view.findViewById(R.id.tv_hot_city);
        hintText = view.findViewById(R.id.hing2);

        listRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The hot-city list is a three-column grid; the level list is a single vertical list.
        hotCityRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        hotCityList.clear();
        hotCityList.addAll(buildHotCities());
        hotCityAdapter = new HotCityAdapter(hotCityList);
        // Adapters wrap the field lists created at declaration; provinceList starts empty and is
        // filled by setDatas.
        provinceAdapter = new ProvinceAdapter(provinceList);
        cityAdapter = new DistrictAdapter2(cityList);
        districtAdapter = new DistrictAdapter(districtList);
        townAdapter = new DistrictAdapter3(townList);

        listRecyclerView.setAdapter(provinceAdapter);
        hotCityRecyclerView.setAdapter(hotCityAdapter);

        // A province tap resets every deeper level and opens the second tab with the province's
        // own district list.
        provinceAdapter.setClickListener(new ProvinceAdapter.OnProvinceClickListener() {
            @Override
            public void onProvinceClicked(int position) {
             try {
                 // 省
                 if (cityList.size() > 0) {
                     cityList.clear();
                 }
                 if (districtList.size() > 0) {
                     districtList.clear();
                 }
                 if (townList.size() > 0) {
                     townList.clear();
                 }
                 for (int i = 0; i < provinceList.size(); i++) {
                     if (i == position) {
                         provinceList.get(i).setSelect(true);
                     } else {
                         provinceList.get(i).setSelect(false);
                     }
                 }
                 tabLayout.getTabAt(0).setText(provinceList.get(position).getName());
                 selectedProvinceIndex = position;
                 // Invalidates any district request still in flight for the previous province's
                 // city.
                 districtRequestSeq++;
                 if (tabLayout.getTabCount() == 2) {
                     tabLayout.removeTabAt(1);
                 } else if (tabLayout.getTabCount() == 3) {
                     tabLayout.removeTabAt(2);
                     tabLayout.removeTabAt(1);
                 } else if (tabLayout.getTabCount() == 4) {
                     tabLayout.removeTabAt(3);
                     tabLayout.removeTabAt(2);
                     tabLayout.removeTabAt(1);
                 }
                 //非直辖市
                 if (!"北京市".equals(provinceList.get(selectedProvinceIndex).getName())
                         && !"天津市".equals(provinceList.get(selectedProvinceIndex).getName())
                         && !"上海市".equals(provinceList.get(selectedProvinceIndex).getName())
                         && !"重庆市".equals(provinceList.get(selectedProvinceIndex).getName())) {
                     tabLayout.addTab(tabLayout.newTab().setText(cityTabTitle));
                 } else {//直辖市
                     tabLayout.addTab(tabLayout.newTab().setText(districtTabTitle));
                 }
                 // select() fires onTabSelected with position 1, which sets cityAdapter and
                 // scrolls to the old selectedCityIndex before cityList is refilled below.
                 tabLayout.getTabAt(1).select();
                 cityLayout.setVisibility(GONE);
                 hotCityLabel.setVisibility(GONE);
                 hintText.setVisibility(GONE);
                 tabLayout.setVisibility(VISIBLE);
                 listRecyclerView.setAdapter(cityAdapter);
                 // cityList is refilled after the adapter swap, and the notify call then shows the
                 // new entries.
                 cityList.addAll(provinceList.get(position).getDistricts());
                 cityAdapter.notifyDataSetChanged();
             } catch (Exception ignored) { }
            }
        });

        // A hot-city tap hides the hot-city area and delegates to selectProvinceAndCity by name.
        hotCityAdapter.setClickListener(new DistrictAdapter3.DistrictItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintText.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                // The stored city gets "市" appended before matching, for example "杭州" becomes
                // "杭州市", which must equal a city name under the stored province or the city tab is
                // left open.
                selectProvinceAndCity(hotCityList.get(position).getProvinces(), hotCityList.get(position).getCity() + "市");
            }
        });

        // A city tap keeps tabs 0 and 1, drops district and street tabs, and starts the district
        // request for that city.
        cityAdapter.setClickListener(new DistrictAdapter2.OnDistrictClickListener() {
            @Override
            public void onDistrictClicked(int position) {
                try {
                    // 城市
                    if (districtList.size() > 0) {
                        districtList.clear();
                    }
                    if (townList.size() > 0) {
                        townList.clear();
                    }
                    // Removal again goes from the highest index down, keeping the province and
                    // city tabs.
                    if (tabLayout.getTabCount() == 4) {
                        tabLayout.removeTabAt(3);
                        tabLayout.removeTabAt(2);
                    } else if (tabLayout.getTabCount() == 3) {
                        tabLayout.removeTabAt(2);
                    }
                    for (int i = 0; i < cityList.size(); i++) {
                        if (i == position) {
                            cityList.get(i).setSelect(true);
                        } else {
                            cityList.get(i).setSelect(false);
                        }
                    }
                    selectedCityIndex = position;
                    tabLayout.getTabAt(1).setText(cityList.get(position).getName());
                    tabLayout.addTab(tabLayout.newTab().setText(districtTabTitle));
                    tabLayout.getTabAt(2).select();
                    listRecyclerView.setAdapter(districtAdapter);
                    // The adcode is read from provinceList at the same indices as cityList, since
                    // cityList was copied from that province's districts.
                    String s = "area/" + provinceList.get(selectedProvinceIndex).getDistricts().get(selectedCityIndex).getAdcode() + ".json";
                    com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get(ApiUrls.imageBaseUrl + s);
                    request.cacheMode(CacheMode.NO_CACHE);
                    final int requestSeq = ++districtRequestSeq;
                    request.execute(new com.lzy.okgo.callback.StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Logger.errorTagged("ok", "------" + call.toString());
                        }

                        @Override
                        public void onSuccess(String string, Call call, Response response) {
                            // Example: tapping city A sends request 1, then city B sends request
                            // 2; if A's response arrives last, 1 differs from 2 and it is ignored.
                            if (requestSeq != districtRequestSeq) {
                                return;
                            }
                            List<AddressResponseData1> DistrictsBeans = new ArrayList<>();
                            DistrictsBeans.addAll(JsonUtils.parseList(string, AddressResponseData1.class));
                            districtList.addAll(convertToDistricts(DistrictsBeans));
                            districtAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception ignored) { }
            }
        });

        // A district tap either reports a complete address, for a district with no nested list, or
        // opens the street level.
        districtAdapter.setSelectListener(new DistrictAdapter.DistrictSelectListener() {
            @Override
            public void onSelect(int position) {
                // Guards against a tap arriving while the district list is empty, such as between
                // a clear and the response.
                if (districtList.size() == 0) {
                    return;
                }
                if (townList.size() > 0) {
                    townList.clear();
                }
                // Only the street tab is dropped, so the province, city and district tabs stay.
                if (tabLayout.getTabCount() == 4) {
                    tabLayout.removeTabAt(3);
                }
                selectedDistrictIndex = position;
                for (int i = 0; i < districtList.size(); i++) {
                    if (i == position) {
                        districtList.get(position).setSelect(true);
                    } else {
                        districtList.get(i).setSelect(false);
                    }
                }
                try {
                    tabLayout.getTabAt(2).setText(districtList.get(position).getName());
                    // The street tab is added and selected only when this district has a nested
                    // list; tab selection also swaps in townAdapter.
                    if (districtList.get(position).getDistricts() != null) {
                        tabLayout.addTab(tabLayout.newTab().setText(streetTabTitle));
                        tabLayout.getTabAt(3).select();
                    }
                } catch (Exception ignored) { }
                // Recorded before branching so a later street pick can fall back to the district's
                // code.
                selectedAdcode = districtList.get(position).getAdcode();
                // Leaf district: the listener gets names read through the three saved indices, the
                // district's adcode and an empty street.
                if (districtList.get(position).getDistricts() == null) {//最后一级
                    pickerListener.onAddressSelected(provinceList.get(selectedProvinceIndex).getName(), cityList.get(selectedCityIndex).getName(), districtList.get(selectedDistrictIndex).getName(), districtList.get(selectedDistrictIndex).getAdcode(), "");
                } else {
                    listRecyclerView.setAdapter(townAdapter);
                    townList.addAll(districtList.get(position).getDistricts());
                    districtAdapter.notifyDataSetChanged();
                }
            }
        });

        // A street tap marks that entry selected, refreshes the list and reports the full address
        // with the street name.
        townAdapter.setItemClickListener(new DistrictAdapter3.DistrictItemClickListener() {
            @Override
            public void onItemClick(int position) {
                townIndex = position;
                for (int i = 0; i < townList.size(); i++) {
                    if (i == position) {
                        townList.get(position).setSelect(true);
                    } else {
                        townList.get(i).setSelect(false);
                    }
                }
                townAdapter.notifyDataSetChanged();
                // The "暂不选择街道" entry keeps the district's adcode in selectedAdcode; any other
                // street replaces it with its own code.
                if (!townList.get(position).getName().equals("暂不选择街道")) {
                    selectedAdcode = townList.get(position).getAdcode();
                }
                pickerListener.onAddressSelected(provinceList.get(selectedProvinceIndex).getName(), cityList.get(selectedCityIndex).getName(), districtList.get(selectedDistrictIndex).getName(), selectedAdcode, townList.get(position).getName());
            }
        });

        // Switching tabs swaps the list's adapter to that level and scrolls to the saved index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        listRecyclerView.setAdapter(provinceAdapter);
                        listRecyclerView.scrollToPosition(selectedProvinceIndex);
                        break;
                    case 1:
                        listRecyclerView.setAdapter(cityAdapter);
                        listRecyclerView.scrollToPosition(selectedCityIndex);
                        break;
                    case 2:
                        listRecyclerView.setAdapter(districtAdapter);
                        listRecyclerView.scrollToPosition(selectedDistrictIndex);
                        break;
                    // The street level has no saved scroll position, so the list shows from its
                    // current position.
                    case 3:
                        listRecyclerView.setAdapter(townAdapter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All seven hot-city text views and the close button report to onClick.
        closeButton.setOnClickListener(this);
        shenzhenView.setOnClickListener(this);
        hangzhouView.setOnClickListener(this);
        tianjinView.setOnClickListener(this);
        nanchangView.setOnClickListener(this);
        wuhanView.setOnClickListener(this);
        nanningView.setOnClickListener(this);
        chengduView.setOnClickListener(this);
    }

    /**
     * Sorts the parsed district entries with ListUtils.sort, flags the first entry of each run of
     * equal getP() values, and copies each entry into a DistrictsBean. Example: P values A, A, B
     * give flags true, false, true. The parsed list must hold at least one entry, since element 0
     * is flagged before the loop.
     */
    private List<AddressResponseData.DistrictsBeanX.DistrictsBean> convertToDistricts(List<AddressResponseData1> DistrictsBeans) {
        List<AddressResponseData1> data1 = new ArrayList<>();
        data1.clear();
        data1.addAll(ListUtils.sort(DistrictsBeans));
        data1.get(0).setaBoolean(true);
        // Each pass sets the flag of the following entry, comparing it with the current one; the
        // last entry has no follower, so the size check skips it.
        for (int i = 0; i < data1.size(); i++) {
            int next = i + 1;
            if (next != data1.size()) {
                if (data1.get(i).getP().compareTo(data1.get(next).getP()) == 0) {
                    data1.get(next).setaBoolean(false);
                } else {
                    data1.get(next).setaBoolean(true);
                }
            }
            // When an entry has a nested list, the same grouping is applied to it, starting with
            // its first element flagged true; that list must be non-empty.
            if (data1.get(i).getDistricts() != null) {
                data1.get(i).getDistricts().get(0).setaBoolean(true);
                for (int j = 0; j < data1.get(i).getDistricts().size(); j++) {
                    int nextj = j + 1;
                    if (nextj != data1.get(i).getDistricts().size()) {
                        if (data1.get(i).getDistricts().get(j).getP().compareTo(data1.get(i).getDistricts().get(nextj).getP()) == 0) {
                            data1.get(i).getDistricts().get(nextj).setaBoolean(false);
                        } else {
                            data1.get(i).getDistricts().get(nextj).setaBoolean(true);
                        }
                    }
                    if (data1.get(i).getDistricts() != null) {
                        data1.get(i).getDistricts().get(0).setaBoolean(true);
                        for (int k = 0; k < data1.get(i).getDistricts().size(); k++) {
                            int nextk = k + 1;
                            if (nextk != data1.get(i).getDistricts().size()) {
                                if (data1.get(i).getDistricts().get(k).getP().compareTo(data1.get(i).getDistricts().get(nextk).getP()) == 0) {
                                    data1.get(i).getDistricts().get(nextk).setaBoolean(false);
                                } else {
                                    data1.get(i).getDistricts().get(nextk).setaBoolean(true);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The copies carry the flag, adcode, name, P, selection and nested list, so the district
        // adapter and the street level read the same data.
        List<AddressResponseData.DistrictsBeanX.DistrictsBean> districts = new ArrayList<>();
        for (AddressResponseData1 data : data1) {
            AddressResponseData.DistrictsBeanX.DistrictsBean districtsBean = new AddressResponseData.DistrictsBeanX.DistrictsBean();
            districtsBean.setaBoolean(data.isaBoolean());
            districtsBean.setAdcode(data.getAdcode());
            districtsBean.setName(data.getName());
            districtsBean.setP(data.getP());
            districtsBean.setSelect(data.isSelect());
            // The nested list is passed over as the same object, and the district tap handler
            // later fills townList from it.
            districtsBean.setDistricts(data.getDistricts());
            districts.add(districtsBean);
        }
        return districts;
    }

    /**
     * Each entry pairs a province name, which must equal a provinceList name exactly, with a city
     * name without the trailing "市".
     */
    private List<HotCityListBean> buildHotCities() {
        List<HotCityListBean> hotCities = new ArrayList<>();
        hotCities.add(new HotCityListBean("广东省", "深圳"));
        hotCities.add(new HotCityListBean("浙江省", "杭州"));
        hotCities.add(new HotCityListBean("天津市", "天津"));
        hotCities.add(new HotCityListBean("江西省", "南昌"));
        hotCities.add(new HotCityListBean("湖北省", "武汉"));
        hotCities.add(new HotCityListBean("广西壮族自治区", "南宁"));
        hotCities.add(new HotCityListBean("四川省", "成都"));
        return hotCities;
    }

    /**
     * Jumps to the named province and city and then writes districtName onto the district tab; the
     * district list itself is not selected by this call.
     */
    public void selectRegion(String proName, String citName, String districtName) {
        selectProvinceAndCity(proName, citName);
        // 区标签显示传入的区名
        if (tabLayout.getTabCount() > 2) {
            tabLayout.getTabAt(2).setText(districtName);
        }
    }

    @Override
    public void onClick(View v) {
        final int iv_close = R.id.iv_close;
        final int id = v.getId();
        if (id == iv_close) {
            pickerListener.close();
        }
    }

    /**
     * Appends to provinceList, so a second call adds to the existing provinces rather than
     * replacing them.
     */
    public void setDatas(List<AddressResponseData> data) {
        provinceList.addAll(data);
        provinceAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for the host: close for the close button, onAddressSelected once a leaf district or
     * a street is picked.
     */
    public interface AddressPickerListener {
        void close();//关闭本dialog

        void onAddressSelected(String province, String city, String district, String adCode, String street);
    }

    /**
     * Must be called before the user taps close or completes a pick, because both handlers call
     * this listener without a null check.
     */
    public void setOnAddressPickerSure(AddressPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }
}
