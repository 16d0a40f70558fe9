/*
 * Address picker view that walks the user down up to four levels (province, city, county/district,
 * street) in one shared RecyclerView, with a TabLayout that holds one tab per level reached so
 * far. Provinces, with their cities nested as districts, arrive through setDatas. Picking a city
 * asks the OnAddressPickerSure listener to loadStreets with the city adcode, and setArea is what
 * fills the county list. Counties that have sub-districts open a street list. The final choice
 * goes out through onAddressPicked. A grid of hot cities jumps straight to a matching province and
 * city.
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
import com.misarel.android.adapter.AddressAdapter;
import com.misarel.android.adapter.AreaAdapter;
import com.misarel.android.adapter.DistrictAdapter3;
import com.misarel.android.adapter.HotCityAdapter;
import com.misarel.android.common.okhttp.request.HotCityListBean;
import com.misarel.android.common.okhttp.response.AddressResponseData1;
import com.misarel.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the picker inside itself; the host reacts to picks and closing through
 * OnAddressPickerSure, which must be set before any city, county, street or close click, since
 * every call on pickerListener dereferences it directly.
 */
public class BottomSelectAreaDialog1 extends RelativeLayout implements View.OnClickListener {
    private TabLayout tabLayout;
    private RecyclerView listRecycler;
    /**
     * The four level lists are created once in initViews and only cleared and refilled afterwards,
     * so each adapter built there keeps working on the same list object.
     */
    private List<AddressResponseData1> provinces;
    private List<AddressResponseData1.DistrictsBean> cities;
    private List<AddressResponseData1> counties;
    private List<AddressResponseData1.DistrictsBean> streets;
    private AddressAdapter provinceAdapter;
    /**
     * Indices of the current pick at each level; onAddressPicked reads province, city and county
     * names back through these, so they must point into the lists as they stand at that moment.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int streetIndex;
    private DistrictAdapter3 districtAdapter;
    private AreaAdapter townAdapter;
    private DistrictAdapter3 streetAdapter;
    private OnAddressPickerSure pickerListener;
    private Context context;
    private String provincePrompt = "选择省份";
    private String cityPrompt = "请选择城市";
    private String countyPrompt = "请选择区/县";
    private String streetPrompt = "街道/乡镇";
    /**
     * Code of the deepest chosen area: set from the county when it is picked, then replaced by the
     * street's code unless the placeholder street entry is chosen.
     */
    private String adcode;
    private ImageView closeView;
    private RecyclerView hotCityRecycler;
    private HotCityAdapter hotCityAdapter;
    private List<HotCityListBean> hotCities = new ArrayList<>();
    private TextView shenzhenView,hangzhouView,tianjinView,nanchangView,wuhanView,nanningView,chengduView;
    private LinearLayout cityLayout;
    private TextView hotCityLabel;
    private TextView hintView;

    public BottomSelectAreaDialog1(Context context) {
        super(context);
        initViews(context);
    }

    public BottomSelectAreaDialog1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomSelectAreaDialog1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Wires views, adapters and listeners; every constructor calls this, so the view is usable
     * straight after inflation.
     */
    private void initViews(Context context) {
        this.context = context;
        int selectedColor = Color.parseColor("#50AA00");
        int defaultColor = Color.parseColor("#262626");
        int itemNormalColor = Color.parseColor("#7F7F7F");
        int itemSelectedColor = Color.parseColor("#50AA00");
        provinces = new ArrayList<>();
        cities = new ArrayList<>();
        counties = new ArrayList<>();
        streets = new ArrayList<>();
        // Inflating with this as root attaches the layout to this RelativeLayout, so the returned
        // view is the picker itself.
        View view = RelativeLayout.inflate(context, R.layout.address_picker_view, this);
        tabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        // Only the province tab exists at start; deeper tabs are added as each level is picked and
        // removed again when a higher level changes.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(provincePrompt);
        tabLayout.addTab(tab);
        closeView=view.findViewById(R.id.iv_close);
        hotCityRecycler = view.findViewById(R.id.hot_city_recyclerView);
        listRecycler = (RecyclerView) view.findViewById(R.id.rvList);
        shenzhenView = view.findViewById(R.id.tv_sz);
        hangzhouView = view.findViewById(R.id.tv_hz);
        tianjinView = view.findViewById(R.id.tv_tj);
        nanchangView = view.findViewById(R.id.tv_nc);
        wuhanView = view.findViewById(R.id.tv_wh);
        nanningView = view.findViewById(R.id.tv_nn);
        chengduView = view.findViewById(R.id.tv_cd);
        cityLayout = view.findViewById(R.id.ll_city);
        hotCityLabel = view.findViewById(R.id.tv_hot_city);
        hintView = view.findViewById(R.id.hing2);
        listRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Hot cities show three per row.
        hotCityRecycler.setLayoutManager(new GridLayoutManager(context,3));
        hotCities.clear();
        hotCities.addAll(buildHotCities());
        // Each adapter wraps exactly one level list; switching levels means calling setAdapter on
        // the single listRecycler, never swapping data inside one adapter.
        provinceAdapter = new AddressAdapter(provinces);
        districtAdapter = new DistrictAdapter3(cities);
        hotCityAdapter = new HotCityAdapter(hotCities);
        townAdapter = new AreaAdapter(counties);
        streetAdapter = new DistrictAdapter3(streets);


        listRecycler.setAdapter(provinceAdapter);
        hotCityRecycler.setAdapter(hotCityAdapter);
        provinceAdapter.setItemClickListener(new AddressAdapter.AddressItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // A new province makes every lower level stale, so city, county and street
                    // lists are emptied before anything is rebuilt.
                    if (cities.size() > 0) {
                        cities.clear();
                    }
                    if (counties.size() > 0) {
                        counties.clear();
                    }
                    if (streets.size() > 0) {
                        streets.clear();
                    }
                    for (int i = 0; i < provinces.size(); i++) {
                        if (i == position) {
                            provinces.get(i).setSelect(true);
                        } else {
                            provinces.get(i).setSelect(false);
                        }
                    }
                    tabLayout.getTabAt(0).setText(provinces.get(position).getName());
                    provinceIndex = position;
                    // Trims tabs back to the province tab alone, highest index first so the
                    // remaining indices stay valid; with 3 tabs, index 2 goes, then index 1,
                    // leaving tab 0.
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
                    // For these four names the second tab reads the county prompt instead of the
                    // city prompt; the list still comes from the province's districts.
                    if ("北京市".equals(provinces.get(provinceIndex).getName()) || "天津市".equals(provinces.get(provinceIndex).getName()) || "上海市".equals(provinces.get(provinceIndex).getName()) || "重庆市".equals(provinces.get(provinceIndex).getName())) {
                        tabLayout.addTab(tabLayout.newTab().setText(countyPrompt));
                    } else {
                        tabLayout.addTab(tabLayout.newTab().setText(cityPrompt));
                    }
                    // Selecting tab 1 fires onTabSelected case 1, which already attaches
                    // districtAdapter; the explicit setAdapter below repeats it.
                    tabLayout.getTabAt(1).select();
                    cityLayout.setVisibility(GONE);
                    hotCityLabel.setVisibility(GONE);
                    hintView.setVisibility(GONE);
                    tabLayout.setVisibility(VISIBLE);
                    listRecycler.setAdapter(districtAdapter);
                    // If the province has null districts, addAll throws and the catch below leaves
                    // the tabs changed but the city list empty.
                    cities.addAll(provinces.get(position).getDistricts());
                    districtAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
        // Hot city entries store the short city name, so "市" is appended to match the names in the
        // province data, e.g. "深圳" becomes "深圳市".
        hotCityAdapter.setClickListener(new DistrictAdapter3.DistrictItemClickListener() {
            @Override
            public void onItemClick(int position) {
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintView.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                selectHotCity(hotCities.get(position).getProvinces(), hotCities.get(position).getCity() + "市");
            }
        });
        // Picking a city drops any county and street tabs and asks the host for that city's areas.
        districtAdapter.setItemClickListener(new DistrictAdapter3.DistrictItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    if (counties.size() > 0) {
                        counties.clear();
                    }
                    if (streets.size() > 0) {
                        streets.clear();
                    }
                    // Keeps tabs 0 and 1 only; with 4 tabs, index 3 goes before index 2.
                    if (tabLayout.getTabCount() == 4) {
                        tabLayout.removeTabAt(3);
                        tabLayout.removeTabAt(2);
                    } else if (tabLayout.getTabCount() == 3) {
                        tabLayout.removeTabAt(2);
                    }
                    for (int i = 0; i < cities.size(); i++) {
                        if (i == position) {
                            cities.get(i).setSelect(true);
                        } else {
                            cities.get(i).setSelect(false);
                        }
                    }
                    cityIndex = position;
                    tabLayout.getTabAt(1).setText(cities.get(position).getName());
                    // The county tab is selected before any county data exists, so onTabSelected
                    // case 2 shows townAdapter with an empty list until setArea refills counties.
                    tabLayout.addTab(tabLayout.newTab().setText(countyPrompt));
                    tabLayout.getTabAt(2).select();
                    if (counties.size() > 0) {
                        counties.clear();
                    }
                    // The city adcode goes to the host; setArea is the method that later fills
                    // counties for it.
                    pickerListener.loadStreets(cities.get(position).getAdcode());
                } catch (Exception e) {

                }
            }
        });

        // Picking a county either finishes the pick or opens the street level.
        townAdapter.setSelectListener(new AreaAdapter.AreaSelectListener() {
            @Override
            public void onSelect(int position) {
                // Guards clicks that arrive while the county list is empty, e.g. between a city
                // pick and setArea.
                if (counties.size() == 0) {
                    return;
                }
                if (streets.size() > 0) {
                    streets.clear();
                }
                // Only the street tab is dropped; the county tab stays and is relabelled below.
                if (tabLayout.getTabCount() == 4) {
                    tabLayout.removeTabAt(3);
                }
                countyIndex = position;
                for (int i = 0; i < counties.size(); i++) {
                    if (i == position) {
                        counties.get(i).setSelect(true);
                    } else {
                        counties.get(i).setSelect(false);
                    }
                }
                try {
                    tabLayout.getTabAt(2).setText(counties.get(position).getName());
                    // A street tab is added and selected only when the county has a district list;
                    // selecting it runs onTabSelected case 3.
                    if (counties.get(position).getDistricts() != null) {
                        tabLayout.addTab(tabLayout.newTab().setText(streetPrompt));
                        tabLayout.getTabAt(3).select();
                    }
                } catch (Exception e) {

                }

                // Kept so a later street pick can still report the county code when the
                // placeholder street is chosen.
                adcode = counties.get(position).getAdcode();
                //是否有子区域
                if (counties.get(position).getDistricts() == null) {
                    // A county with null districts ends the pick: the address is reported at once
                    // with an empty street.
                    pickerListener.onAddressPicked(provinces.get(provinceIndex).getName(), cities.get(cityIndex).getName(), counties.get(countyIndex).getName(), counties.get(countyIndex).getAdcode(), "");

                } else {
                    //有数据（有子区域）
                    listRecycler.setAdapter(streetAdapter);
                    // Streets are copied from the county's own districts, so no host call is
                    // needed at this level.
                    streets.addAll(counties.get(position).getDistricts());
                    townAdapter.notifyDataSetChanged();
                }
            }
        });
        // A street pick always reports the full address, using the stored province, city and
        // county indices.
        streetAdapter.setItemClickListener(new DistrictAdapter3.DistrictItemClickListener() {
            @Override
            public void onItemClick(int position) {
                streetIndex = position;
                //selected
                for (int i = 0; i < streets.size(); i++) {
                    if (i == position) {
                        streets.get(i).setSelect(true);
                    } else {
                        streets.get(i).setSelect(false);
                    }
                }
                streetAdapter.notifyDataSetChanged();
                // The placeholder entry named "暂不选择街道" keeps the county adcode; any other street
                // replaces it with its own code.
                if (!streets.get(position).getName().equals("暂不选择街道")) {
                    adcode = streets.get(position).getAdcode();
                }

                pickerListener.onAddressPicked(provinces.get(provinceIndex).getName(), cities.get(cityIndex).getName(), counties.get(countyIndex).getName(), adcode, streets.get(position).getName());
            }
        });
        // Selecting a tab rebinds the shared list to that level's adapter; it is also fired by
        // every select() call in this class, not only by user taps.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                switch (index) {
                    case 0:
                        listRecycler.setAdapter(provinceAdapter);
                        // Scrolls to the stored pick so returning to a level shows the chosen
                        // item.
                        listRecycler.scrollToPosition(provinceIndex);
                        break;
                    case 1:
                        listRecycler.setAdapter(districtAdapter);
                        listRecycler.scrollToPosition(cityIndex);
                        break;
                    case 2:
                        //选择区/县
                        listRecycler.setAdapter(townAdapter);
                        listRecycler.scrollToPosition(countyIndex);
                        break;
                    case 3:
                        // The street level has no scroll restore; streetIndex is not read here.
                        listRecycler.setAdapter(streetAdapter);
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
        // This view handles all eight clicks in onClick; the close icon is the only id acted on.
        closeView.setOnClickListener(this);
        shenzhenView.setOnClickListener(this);
        hangzhouView.setOnClickListener(this);
        tianjinView.setOnClickListener(this);
        nanchangView.setOnClickListener(this);
        wuhanView.setOnClickListener(this);
        nanningView.setOnClickListener(this);
        chengduView.setOnClickListener(this);
    }

    //标记每组（getP 相同）的第一项
    private List<AddressResponseData1> markGroupStarts(List<AddressResponseData1> list) {
        // Sorts the list with ListUtils.sort, then sets aBoolean true on the first item of each
        // run of equal getP values and false on the rest; for P values A, A, B the flags come out
        // true, false, true. The same marking is applied to each item's districts. An empty list,
        // or a non-null empty district list, throws at get(0).
        List<AddressResponseData1> listAll = new ArrayList<>();
        listAll.clear();
        listAll.addAll(ListUtils.sort(list));
        listAll.get(0).setaBoolean(true);
        for (int i = 0; i < listAll.size(); i++) {
            // Compares each item with the next one, so the last item sets nothing; its flag was
            // already set on the step before.
            if ((i + 1) != listAll.size()) {
                if (listAll.get(i).getP().compareTo(listAll.get(i + 1).getP()) == 0) {
                    listAll.get(i + 1).setaBoolean(false);
                } else {
                    listAll.get(i + 1).setaBoolean(true);
                }
            }
            if (listAll.get(i).getDistricts() != null) {
                listAll.get(i).getDistricts().get(0).setaBoolean(true);
                for (int j = 0; j < listAll.get(i).getDistricts().size(); j++) {
                    if ((j + 1) != listAll.get(i).getDistricts().size()) {
                        if (listAll.get(i).getDistricts().get(j).getP().compareTo(listAll.get(i).getDistricts().get(j + 1).getP()) == 0) {
                            listAll.get(i).getDistricts().get(j + 1).setaBoolean(false);
                        } else {
                            listAll.get(i).getDistricts().get(j + 1).setaBoolean(true);
                        }
                    }
                    if (listAll.get(i).getDistricts() != null) {
                        listAll.get(i).getDistricts().get(0).setaBoolean(true);
                        for (int f = 0; f < listAll.get(i).getDistricts().size(); f++) {
                            if ((f + 1) != listAll.get(i).getDistricts().size()) {
                                if (listAll.get(i).getDistricts().get(f).getP().compareTo(listAll.get(i).getDistricts().get(f + 1).getP()) == 0) {
                                    listAll.get(i).getDistricts().get(f + 1).setaBoolean(false);
                                } else {
                                    listAll.get(i).getDistricts().get(f + 1).setaBoolean(true);
                                }
                            }
                        }
                    }
                }
            }
        }
        return listAll;
    }

    /**
     * Appends to the existing provinces rather than replacing them, so a second call adds
     * duplicates.
     */
    public void setDatas(List<AddressResponseData1> provinces) {
        this.provinces.addAll(provinces);
        provinceAdapter.notifyDataSetChanged();
    }

    public void setOnAddressPickerSure(OnAddressPickerSure listener) {
        this.pickerListener = listener;
    }

    /**
     * Shows the county level and replaces its contents with the sorted, group-marked list; an
     * empty list throws inside markGroupStarts.
     */
    public void setArea(List<AddressResponseData1> list) {
        listRecycler.setAdapter(townAdapter);
        if (counties.size() > 0) {
            counties.clear();
        }
        counties.addAll(markGroupStarts(list));
        townAdapter.notifyDataSetChanged();
    }

    /**
     * Callbacks to the host: loadStreets receives the city adcode after a city pick, close after
     * the close icon, onAddressPicked with the final names, code and street ("" when the county
     * has no districts).
     */
    public interface OnAddressPickerSure {
        void loadStreets(String adcode);

        void close();

        void onAddressPicked(String province, String city, String area, String adcode, String street);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon triggers a callback; the city text views registered in initViews
        // reach no case here.
        switch (v.getId()) {
            case R.id.iv_close:
                pickerListener.close();
                break;

        }
    }

    /**
     * Order sets the grid positions used by the hot city click handler; each province string must
     * equal a province name from setDatas for selectHotCity to find it.
     */
    private List<HotCityListBean> buildHotCities() {
        List<HotCityListBean> list = new ArrayList<>();
        HotCityListBean hotCityListBean1 = new HotCityListBean("广东省", "深圳");
        list.add(hotCityListBean1);
        HotCityListBean hotCityListBean2 = new HotCityListBean("浙江省", "杭州");
        list.add(hotCityListBean2);
        HotCityListBean hotCityListBean3 = new HotCityListBean("天津市", "天津");
        list.add(hotCityListBean3);
        HotCityListBean hotCityListBean4 = new HotCityListBean("江西省", "南昌");
        list.add(hotCityListBean4);
        HotCityListBean hotCityListBean5 = new HotCityListBean("湖北省", "武汉");
        list.add(hotCityListBean5);
        HotCityListBean hotCityListBean6 = new HotCityListBean("广西壮族自治区", "南宁");
        list.add(hotCityListBean6);
        HotCityListBean hotCityListBean7 = new HotCityListBean("四川省", "成都");
        list.add(hotCityListBean7);
        return list;
    }

    /**
     * Precondition: setDatas has run. With no provinces, provinces.get(provinceIndex) below throws
     * IndexOutOfBoundsException. If no province name matches, provinceIndex keeps its previous
     * value (0 at start) and the city is looked up in that province. An unmatched city leaves the
     * city tab open for a manual choice.
     */
    private void selectHotCity(String provinceString, String cityString) {
        // Same reset as a province click: all lower levels and tabs go before the new province and
        // city are applied.
        if (counties.size() > 0) {
            counties.clear();
        }
        if (cities.size() > 0) {
            cities.clear();
        }
        if (streets.size() > 0) {
            streets.clear();
        }
        //移除省份之后的Tab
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
        //选中省份
        for (int i = 0; i < provinces.size(); i++) {
            //selected
            if (provinceString.equals(provinces.get(i).getName())) {
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintView.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                provinceIndex = i;
                provinces.get(i).setSelect(true);
            } else {
                provinces.get(i).setSelect(false);
            }
        }
        //选中城市
        cityIndex = -1;
        for (int i = 0; i < provinces.get(provinceIndex).getDistricts().size(); i++) {
            //selected
            if (cityString.equals(provinces.get(provinceIndex).getDistricts().get(i).getName())) {
                cityIndex = i;
                cityLayout.setVisibility(GONE);
                hotCityLabel.setVisibility(GONE);
                hintView.setVisibility(GONE);
                tabLayout.setVisibility(VISIBLE);
                provinces.get(provinceIndex).getDistricts().get(i).setSelect(true);
            } else {
                provinces.get(provinceIndex).getDistricts().get(i).setSelect(false);
            }
        }
        // The whole city list is shown, with the matched city flagged as selected.
        cities.addAll(provinces.get(provinceIndex).getDistricts());
        tabLayout.getTabAt(0).setText(provinces.get(provinceIndex).getName());
        // No match: cityIndex is reset to 0 and only the city prompt tab is added, so the user
        // picks a city by hand.
        if (cityIndex < 0) {
            cityIndex = 0;
            tabLayout.addTab(tabLayout.newTab().setText(cityPrompt));
            tabLayout.getTabAt(1).select();
            return;
        }
        // On a match the city tab gets the real name, and both county and street prompt tabs are
        // added at once.
        tabLayout.addTab(tabLayout.newTab().setText(provinces.get(provinceIndex).getDistricts().get(cityIndex).getName()));
        tabLayout.addTab(tabLayout.newTab().setText(countyPrompt));
        tabLayout.addTab(tabLayout.newTab().setText(streetPrompt));
        // Selecting the county tab runs onTabSelected case 2, which shows the still empty county
        // list until setArea fills it.
        tabLayout.getTabAt(2).select();
        pickerListener.loadStreets(provinces.get(provinceIndex).getDistricts().get(cityIndex).getAdcode());
    }
}
