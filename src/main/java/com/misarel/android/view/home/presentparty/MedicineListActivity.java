/*
 * Lets the user pick a partner pharmacy and returns the choice to the caller as an activity
 * result, or forwards to ProprietarySupplierActivity to browse prescription drugs. Intent extras
 * such as areaNo, type, title, medicineList, pharmacy and shopNo decide which of these modes runs.
 * Pharmacies come from the pharmacy extra or the partners endpoint and are shown by
 * PharmacyListAdapter through the shared pharmacyList, while allPharmacies keeps a copy for the
 * province and all-pharmacies filters. When a prescription map is passed, fetchMedicinePrices asks
 * the server for each pharmacy's price list, doGetDataSuccess stores it locally and in
 * medicinesByShop, and messageHandler then prices every prescription per pharmacy through
 * updateTotalMoney. Every network reply arrives in doGetDataSuccess and is told apart by its
 * response type.
 */
package com.misarel.android.view.home.presentparty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.bean.AllPharmacyMedicine;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.bean.RecoverContentResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.DisplayUtils;
import com.misarel.android.utils.GridSpacingItemDecoration;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.presentparty.adapter.MedicalKindAdapter;
import com.misarel.android.view.home.presentparty.adapter.PharmacyListAdapter;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 用户展示处方药或者配方颗粒所在的所有合作社
 */
public class MedicineListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toolbar action, shown only when there is no type extra; tapping it restores the full
     * pharmacy list.
     */
    private TextView toolbarRightView;
    /**
     * 患方颗粒选择药房相关
     */
    private RecyclerView medicineRecycler;
    /**
     * Holds pharmacyList itself, so pharmacyList is only cleared and refilled after binding and
     * never reassigned; otherwise the adapter would keep showing the old list.
     */
    private PharmacyListAdapter medicineAdapter;
    /**
     * Toggle image for the adapter's hide-out-of-stock mode; its state lives in groupChecked.
     */
    private ImageView groupImage;
    /**
     * Rows currently displayed. With a pharmacy extra this is the same list object taken from the
     * intent, so selection flags and sums are written onto those beans.
     */
    private List<MedicineListBean.DataBean> pharmacyList = new ArrayList<>();
    /**
     * Shallow copy of the passed pharmacies, used as the source when a filter refills
     * pharmacyList; without it, clearing pharmacyList would lose the entries for good.
     */
    private List<MedicineListBean.DataBean> allPharmacies = new ArrayList<>();
    /**
     * Row whose voucher was requested last; the back handlers return this pharmacy once
     * voucherReceived is set.
     */
    private int activityPosition;
    private SmartRefreshLayout refreshLayout;
    private TextView setPharmacyView;
    /**
     * A single intent reused by every result path and forward path, so extras put on one path stay
     * on it for any later use.
     */
    private Intent resultIntent = new Intent();
    /**
     * 分页
     */
    private int pageOffset = 0;
    /**
     * Prescriptions from the medicineList extra, keyed by 处方 plus a 1-based number. The handler
     * builds the keys from the map size, so they must run consecutively from 1 for every
     * prescription to be priced.
     */
    private Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> prescriptionMap = new HashMap<>();
    /**
     * Price list for each pharmacy, keyed by partner number; it is filled from the server reply or
     * the local database before the handler runs.
     */
    private Map<String, List<GetAllMedicineResponse.DataBean>> medicinesByShop = new HashMap<>();
    /**
     * The prescription currently being priced. updateTotalMoney reads it and writes prices, units
     * and names back into its beans.
     */
    public List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new ArrayList<>();
    /**
     * Running sum for one pharmacy, in hundredths. The handler resets it per pharmacy and
     * updateTotalMoney adds to it once per prescription.
     */
    private float totalMoney = 0;
    /**
     * 是否屏蔽无库存
     */
    private boolean groupChecked = false;
    /**
     * Quantity conversion factor of the pharmacy being priced. Because it is a field, it keeps its
     * previous value when no row matches the shop.
     */
    private float changeRatio;
    /**
     * Set when the voucher endpoint reports status 1; after that, back navigation returns the row
     * at activityPosition.
     */
    private boolean voucherReceived = false;

    /**
     * Commit button, shown only for type default; it returns selectedPartnerNo.
     */
    private TextView commitView;
    private TextView titleView;
    /**
     * Grid of drug kinds, created only when the title extra is 处方药, so it is null in every other
     * mode.
     */
    private MedicalKindAdapter prescriptionAdapter;
    private RecyclerView prescriptionRecycler;
    /**
     * Backing list for prescriptionAdapter; it is replaced only when the server returns a
     * non-empty kind list.
     */
    private List<RecoverContentResponse.DataBean> recoverContents = new ArrayList<>();
    /**
     * 供应商
     */
    private LinearLayout supplierLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout pharmacyLayout;
    /**
     * 区域字符串
     */
    private List<String> provinces = new ArrayList<>();
    private String currentPrefix;

    /**
     * Outer scroller; the medicine list's touch listener stops it from intercepting touches until
     * the finger lifts.
     */
    private NestedScrollView scrollView;
    /**
     * Partner picked in default mode. It is null until the first click and becomes an empty string
     * when a selection is undone.
     */
    private String selectedPartnerNo;
    /**
     * Value of the shopNo extra. It is the first key for local medicine rows and is part of the
     * saved version key.
     */
    private String shopNo;

    /**
     * 按药房重新计算处方总价
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Keys are copied to a list so they can be read by index. HashMap order is not
                // fixed, so pharmacies are priced in no set order.
                List<String> medicinalShopNo = new ArrayList<>(medicinesByShop.keySet());
                for (int i = 0; i < medicinesByShop.size(); i++) {
                    List<GetAllMedicineResponse.DataBean> medicines = medicinesByShop.get(medicinalShopNo.get(i));
                    // Reset for each pharmacy, so each row's sum covers only its own price list,
                    // summed over all prescriptions.
                    totalMoney = 0;
                    currentPrefix = "";
                    if (medicines != null && medicines.size() > 0) {
                        Map<Integer, GetAllMedicineResponse.DataBean> medicineMap = new HashMap<>();
                        for (int j = 0; j < medicines.size(); j++) {
                            medicineMap.put(medicines.get(j).getId(), medicines.get(j));
                        }
                        for (int s = 0; s < prescriptionMap.size(); s++) {
                            // The key is 处方 plus s + 1. A missing key yields null, which
                            // updateTotalMoney treats as having nothing to price.
                            prescriptionItems = prescriptionMap.get("处方" + (s + 1));
                            updateTotalMoney(medicinalShopNo.get(i), medicines);
                        }
                    }
                }
            }
        }
    };

    /**
     * Prices prescriptionItems against one pharmacy's list and writes the running totalMoney onto
     * that pharmacy's row as a string. Each item is matched by id. A match copies price, id, ratio
     * and over-limit tip onto the item, plus kind, name, unit, sign and reverse ids when these are
     * non-empty. No match sets the price to 0, so the item adds nothing. The same item beans are
     * reused for every pharmacy, so after the handler finishes they hold the values of the last
     * pharmacy priced.
     */
    private void updateTotalMoney(String shopNo, List<GetAllMedicineResponse.DataBean> medicinesByShop) {
        // Looks up this pharmacy's conversion ratio; it is used only when the areaNo extra is set.
        if (pharmacyList != null && pharmacyList.size() > 0) {
            for (MedicineListBean.DataBean dataBean : pharmacyList) {
                if (shopNo.equals(dataBean.getPartnerNo())) {
                    changeRatio = dataBean.getChangeRatio();
                    break;
                }
            }
        }
        // With a null prescription or an empty price list, the sum is set to 0 instead of being
        // added to.
        if (prescriptionItems != null && medicinesByShop.size() > 0) {
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                boolean joined = false;
                GetAllMedicineResponse.DataBean getAllMedicineBean = null;
                for (GetAllMedicineResponse.DataBean bean : medicinesByShop) {
                    if (listBean.getId() == bean.getId()) {
                        joined = true;
                        getAllMedicineBean = bean;
                        break;
                    }
                }
                if (joined) {
                    // In area mode, a positive cnum replaces the medicine count before the price
                    // is worked out.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                        if (listBean.getCnum() > 0) {
                            listBean.setMedicineNum(listBean.getCnum());
                        }
                    }
                    listBean.setPrice(getAllMedicineBean.getPrice());
                    listBean.setId(getAllMedicineBean.getId());
                    listBean.setRatio(getAllMedicineBean.getRatio());
                    if (!TextUtils.isEmpty(getAllMedicineBean.getKind())) {
                        listBean.setKind(getAllMedicineBean.getKind());
                    }
                    if (!TextUtils.isEmpty(getAllMedicineBean.getName())) {
                        listBean.setMedicineName(getAllMedicineBean.getName());
                    }
                    listBean.setOverTip(getAllMedicineBean.getOverTip());
                    if (!TextUtils.isEmpty(getAllMedicineBean.getUnit())) {
                        listBean.setUnit(getAllMedicineBean.getUnit());
                    }
                    if (!TextUtils.isEmpty(getAllMedicineBean.getIs_over_sign())) {
                        listBean.setOverSign(getAllMedicineBean.getIs_over_sign());
                    }
                    if (!TextUtils.isEmpty(getAllMedicineBean.getReverseIds())) {
                        listBean.setReverseIds(getAllMedicineBean.getReverseIds());
                    }
                } else {
                    listBean.setPrice(0);
                }
            }
            // money accumulates every item for organisation type self; moneyDe accumulates items
            // for other organisation types.
            float moneyDe = 0;
            BigDecimal money = new BigDecimal("0.00");
            if (prescriptionItems.size() != 0) {
                for (int j = 0; j < prescriptionItems.size(); j++) {
                    // Items with a zero price are skipped, and this includes items with no match
                    // in the pharmacy.
                    if (prescriptionItems.get(j).getPrice() > 0) {
                        //计算逻辑
                        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                            if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                                // Values pass through String so BigDecimal gets the float's
                                // printed decimal. Example: price 2.5 and count 3 without areaNo
                                // add 7.5.
                                BigDecimal bigDecimal = new BigDecimal(String.valueOf(prescriptionItems.get(j).getPrice()));
                                BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(prescriptionItems.get(j).getMedicineNum()));
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                                    // The count times changeRatio is rounded up to a whole number
                                    // before it multiplies the price. Example: count 3 and ratio
                                    // 0.4 give 1.2, which rounds up to 2, so price 2.5 adds 5.0.
                                    money = money.add(bigDecimal.multiply(bigDecimal1.multiply(new BigDecimal(String.valueOf(changeRatio))).setScale(0, RoundingMode.CEILING)));
                                } else {
                                    money = money.add(bigDecimal.multiply(bigDecimal1));
                                }
                                // money is already cumulative here, so moneyDe is overwritten
                                // rather than added to.
                                moneyDe = Float.parseFloat(String.valueOf(money));
                            } else {
                                // For other organisation types, the unit price is marked up by
                                // ratio and tax. With ratio at least 1.2 the tax applies to price
                                // times ratio; below 1.2 it applies to price times 1.2. Example
                                // with tax rate 0.06: price 10 and ratio 1.5 give 15 + 0.9 = 15.9,
                                // and price 10 and ratio 1.0 give 10 + 0.72 = 10.72.
                                double zyMoney = 0;
                                if (prescriptionItems.get(j).getRatio() >= 1.2) {
                                    zyMoney = (prescriptionItems.get(j).getPrice() * prescriptionItems.get(j)
                                            .getRatio() + prescriptionItems.get(j).getPrice() * prescriptionItems.get(j)
                                            .getRatio() * MainActivity.doctorInfo.getTaxRate().floatValue());
                                } else {
                                    zyMoney = (prescriptionItems.get(j).getPrice() * prescriptionItems.get(j)
                                            .getRatio() + prescriptionItems.get(j).getPrice() * 1.2 * MainActivity.doctorInfo.getTaxRate().floatValue());
                                }
                                // Truncates the unit price to four decimals, then rounds up to
                                // three. Example: 1.23456 times 10000 floors to 12345; divided by
                                // 10 that is 1234.5, the ceiling is 1235, and divided by 1000 it
                                // gives 1.235.
                                java.math.BigDecimal bigDecimal1 = new java.math.BigDecimal(
                                        String.valueOf((Math.ceil(Math.floor(zyMoney * 10000) / 10) / 1000))
                                );
                                // In area mode the converted count is rounded up to a whole
                                // number, as in the self branch, and then multiplied by the
                                // rounded unit price.
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(prescriptionItems.get(j).getMedicineNum()));
                                    BigDecimal bigDecimal3 = bigDecimal.multiply(new BigDecimal(String.valueOf(changeRatio))).setScale(0, RoundingMode.CEILING);
                                    BigDecimal bigDecimal4 = bigDecimal1.multiply(bigDecimal3);
                                    moneyDe += Float.parseFloat(String.valueOf(bigDecimal4));
                                } else {
                                    // Outside area mode, the rounded unit price is multiplied by
                                    // the raw count.
                                    moneyDe += bigDecimal1.doubleValue() * prescriptionItems.get(j).getMedicineNum();
                                }

                            }
                        }
                        if (prescriptionItems.get(j).getId() == 238) {
                            if (prescriptionItems.get(j).getMedicineNum() <= 1) {
                            } else {
                            }
                        } else if (prescriptionItems.get(j).getId() == 239) {
                            if (prescriptionItems.get(j).getMedicineNum() <= 1) {

                            } else {
                            }
                        } else if (prescriptionItems.get(j).getId() == 1857) {
                            if (prescriptionItems.get(j).getMedicineNum() <= 1) {
                            } else {
                            }
                        } else if (prescriptionItems.get(j).getId() == 2527) {
                            if (prescriptionItems.get(j).getMedicineNum() <= 1) {
                            } else {
                            }
                        } else {
                            if (!TextUtils.isEmpty(prescriptionItems.get(j).getUnit()) && !prescriptionItems.get(j).getUnit().equals("粒")) {
                                if (prescriptionItems.get(j).getMedicineNum() > 1) {
                                } else {

                                }
                            }
                        }
                    }
                }
            }
            // The prescription's total is scaled to hundredths and rounded up. Example: 7.5 adds
            // 750, and 10.721 adds 1073.
            totalMoney += (int) Math.ceil(moneyDe * 100);
        } else {
            totalMoney = 0;
        }
        // Every row with this partner number gets the sum, still in hundredths, as a string.
        for (int i = 0; i < pharmacyList.size(); i++) {
            if (shopNo.equals(pharmacyList.get(i).getPartnerNo())) {
                pharmacyList.get(i).setSumMoney(String.valueOf(totalMoney));
            }
        }
        // The whole list is redrawn after each prescription, so rows update one pass at a time.
        medicineAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setLayout() {
        // Uses the base class to inflate activity_medicinelist with the list title string.
        getJumpActivityTextSize(false);
        setLayoutView(R.layout.activity_medicinelist, R.string.title_medicine_list);
    }

    /**
     * Binds the views and picks the mode from intent extras. Without a type extra it shows the
     * pharmacy picker with its province filter and, given a prescription map, starts price
     * fetching. With a type extra it hides the picker bar and, for title 处方药, loads the drug-kind
     * grid. The adapter and listeners are then set up for every mode, and a non-empty title also
     * triggers loadPartners.
     */
    @Override
    protected void initView() {
        // Cleared because provinces is rebuilt from the pharmacy list each time.
        provinces.clear();
        titleLayout = findViewById(R.id.rl_title_layout);
        pharmacyLayout = findViewById(R.id.rl_pharmacy);
        supplierLayout = findViewById(R.id.ll_supplier);
        prescriptionRecycler = findViewById(R.id.recyclerView);
        setPharmacyView = findViewById(R.id.tv_set_pharmacy);
        groupImage = findViewById(R.id.iv_group_img);
        titleView = findViewById(R.id.tv_toolbar_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        medicineRecycler = findViewById(R.id.rcv_add_medicine);
        toolbarRightView = findViewById(R.id.tv_toolbar_right);
        scrollView = findViewById(R.id.nested_scroll_view);
        commitView = findViewById(R.id.tv_commit_prescription);
        shopNo = getIntent().getStringExtra("shopNo");
        if (getIntent().getSerializableExtra("pharmacy") != null) {
            // Unchecked cast, so the extra must be a List of MedicineListBean.DataBean.
            List<MedicineListBean.DataBean> pharmacies = (List<MedicineListBean.DataBean>) getIntent()
                    .getSerializableExtra("pharmacy");
            // Copies entry by entry so that filtering pharmacyList later leaves allPharmacies
            // whole.
            List<MedicineListBean.DataBean> dataBeans = new ArrayList<>();
            for (int i = 0; i < pharmacies.size(); i++) {
                dataBeans.add(pharmacies.get(i));
            }
            pharmacyList = pharmacies;
            allPharmacies = dataBeans;
        }
        // Marks the pharmacy whose partner number equals areaNo as selected. Only the first match
        // is marked here, while doGetDataSuccess marks every match.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
            if (pharmacyList != null && pharmacyList.size() > 0) {
                for (MedicineListBean.DataBean dataBean : pharmacyList) {
                    if (getIntent().getStringExtra("areaNo").equals(dataBean.getPartnerNo())) {
                        dataBean.setSelect(true);
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            /**
             * 所有区域的列表信息
             */
            if (pharmacyList != null && pharmacyList.size() > 0) {
                for (int i = 0; i < pharmacyList.size(); i++) {
                    provinces.add(pharmacyList.get(i).getProvince());
                }
                // Duplicates are removed only on API 24 and above, where streams exist. On older
                // devices, a province appears once for each of its pharmacies.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    provinces = provinces.stream().distinct().collect(Collectors.toList());
                }
            }
            /**
             * 处方数据
             */
            if (getIntent().getSerializableExtra("medicineList") != null) {
                // Unchecked cast. fetchMedicinePrices reads pharmacyList, so the pharmacy extra
                // has to have filled it already.
                prescriptionMap = (Map<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>>) getIntent().getSerializableExtra("medicineList");
                if (prescriptionMap != null && prescriptionMap.size() > 0) {
                    fetchMedicinePrices();
                }
            }
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setText("全部药房");
            // Refills the list from allPharmacies, undoing any province filter.
            toolbarRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pharmacyList.clear();
                    for (int i = 0; i < allPharmacies.size(); i++) {
                        pharmacyList.add(allPharmacies.get(i));
                    }
                    medicineAdapter.notifyDataSetChanged();
                }
            });
        } else {
            toolbarRightView.setVisibility(View.GONE);
            pharmacyLayout.setVisibility(View.GONE);
            // Only the default type shows the commit button; other types act on item click alone.
            if ("default".equals(getIntent().getStringExtra("type"))) {
                commitView.setVisibility(View.VISIBLE);
                commitView.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                // The drug-kind grid has 5 columns with 5 dp spacing, and its data comes from the
                // allKind request as a RecoverContentResponse.
                if (getIntent().getStringExtra("title").equals("处方药")) {
                    supplierLayout.setVisibility(View.VISIBLE);
                    prescriptionAdapter = new MedicalKindAdapter(recoverContents);
                    prescriptionRecycler.setLayoutManager(new GridLayoutManager(this, 5));
                    prescriptionRecycler.addItemDecoration(new GridSpacingItemDecoration(5, DisplayUtils.dpToPx(this, 5.0f), true));
                    prescriptionRecycler.setAdapter(prescriptionAdapter);
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    getDataFromServer("https://app.pharmacy.example:8443/api/medicinal/goods/allKind", httpParams,
                            RecoverContentResponse.class, true, null);
                    // For any action other than ACTION_UP, the outer NestedScrollView is told not
                    // to intercept, so the inner list can scroll. Returning false leaves the event
                    // for the list to handle.
                    medicineRecycler.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                scrollView.requestDisallowInterceptTouchEvent(false);
                            } else {
                                scrollView.requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });
                    // Opens the supplier screen filtered to the tapped kind. With a negative
                    // request code, Android delivers no result back.
                    prescriptionAdapter.setListener(new MedicalKindAdapter.OnKindClickListener() {
                        @Override
                        public void onKindClick(int position) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, ProprietarySupplierActivity.class);
                            intent.putExtra("type", "zcy");
                            intent.putExtra("title", "yes");
                            intent.putExtra("kindType", "kindType");
                            intent.putExtra("typeActivity", "中成药");
                            intent.putExtra("kind", recoverContents.get(position).getKindId());
                            startActivityForResult(intent, -1);
                        }
                    });
                }
            }
        }
        // Bound only after pharmacyList has its final identity; later code only clears and refills
        // it.
        medicineAdapter = new PharmacyListAdapter(pharmacyList);
        medicineRecycler.setLayoutManager(new LinearLayoutManager(this));
        medicineRecycler.setAdapter(medicineAdapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        // Paging and pull-to-refresh are both disabled, so the refresh listener below matters only
        // if they are turned on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        groupImage.setOnClickListener(this);
        // The title extra also triggers a partner load, and its first page replaces pharmacyList.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            titleView.setText(getIntent().getStringExtra("title"));
            loadPartners();
        }
        medicineAdapter.setListener(new PharmacyListAdapter.PharmacyActionListener() {
            @Override
            public void onItemClick(int position) {
                // In area mode, a medicineList string extra of y goes through switchPharmacy; the
                // default type toggles a single selection; any other type returns the row at once.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                    if ("y".equals(getIntent().getStringExtra("medicineList"))) {
                        switchPharmacy(position);
                    } else {
                        if ("default".equals(getIntent().getStringExtra("type"))) {
                            // Single selection: picking a new row clears every flag first, and
                            // tapping the selected row again clears it and empties
                            // selectedPartnerNo.
                            if (!pharmacyList.get(position).isSelect()) {
                                for (MedicineListBean.DataBean dataBean : pharmacyList) {
                                    dataBean.setSelect(false);
                                }
                                pharmacyList.get(position).setSelect(true);
                                selectedPartnerNo = pharmacyList.get(position).getPartnerNo();
                            } else {
                                selectedPartnerNo = "";
                                pharmacyList.get(position).setSelect(false);
                            }
                            medicineAdapter.notifyDataSetChanged();
                        } else {
                            // The returned extras include changeRatio and del n, and the activity
                            // closes with RESULT_OK.
                            resultIntent.putExtra("name", pharmacyList.get(position).getPartnerName());
                            resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
                            resultIntent.putExtra("type", pharmacyList.get(position).getType());
                            resultIntent.putExtra("label", pharmacyList.get(position).getLabel());
                            resultIntent.putExtra("splitFlag", pharmacyList.get(position).getSplitFlag());
                            resultIntent.putExtra("changeRatio", pharmacyList.get(position).getChangeRatio());
                            resultIntent.putExtra("del", "n");
                            resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                } else {
                    // Outside area mode, only type 处方药 acts. It forwards to the supplier screen,
                    // copying the patient and flag extras when they are present. The request code
                    // of -1 again means no result comes back.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                        if ("处方药".equals(getIntent().getStringExtra("type"))) {
                            resultIntent.setClass(mContext, ProprietarySupplierActivity.class);
                            resultIntent.putExtra("type", "zcy");
                            resultIntent.putExtra("title", "no");
                            resultIntent.putExtra("typeActivity", "中成药");
                            if (getIntent().getSerializableExtra("patientInf") != null) {
                                resultIntent.putExtra("patientInf", getIntent().getSerializableExtra("patientInf"));
                            }
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("isShowLocal"))) {
                                resultIntent.putExtra("isShowLocal", getIntent().getStringExtra("isShowLocal"));
                            }
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
                                resultIntent.putExtra("tag", "tag");
                            }
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("typeActivity"))) {
                                resultIntent.putExtra("typeActivity", getIntent().getStringExtra("typeActivity"));
                            }
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("zcy"))) {
                                resultIntent.putExtra("zcy", "不带处方");
                            }
                            if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                                resultIntent.putExtra("updatePrescriptionSec", getIntent().getSerializableExtra("updatePrescriptionSec"));
                            }
                            resultIntent.putExtra("buttonMode", pharmacyList.get(position).getButtonMode());
                            resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
                            resultIntent.putExtra("label", pharmacyList.get(position).getLabel());
                            resultIntent.putExtra("name", pharmacyList.get(position).getPartnerName());
                            resultIntent.putExtra("expressDetail", pharmacyList.get(position).getExpressTime());
                            resultIntent.putExtra("introduction", pharmacyList.get(position).getIntroduction());
                            startActivityForResult(resultIntent, -1);
                        }
                    }
                }
            }

            @Override
            public void onReceiveClick(int position) {
                // Remembers the row so that a later back press can return it once the voucher has
                // been received.
                activityPosition = position;
                fetchVoucher(pharmacyList.get(position).getActivityId());
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                //重置
                pageOffset = 0;
                // An offset of 0 makes doGetDataSuccess replace the list rather than append to it.
                loadPartners();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The offset grows by 10, the page size that loadPartners requests.
                pageOffset = pageOffset + 10;
                loadPartners();
                refreshLayout.finishLoadMore();
            }
        });
        setPharmacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province sheet: 全部 restores every pharmacy from allPharmacies, and any other
                // choice keeps only the pharmacies whose province equals it exactly.
                DialogUtils.showBottomContentDialog(MedicineListActivity.this, "服务费", provinces, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectedItem) {
                        if ("全部".equals(selectedItem)) {
                            pharmacyList.clear();
                            for (int i = 0; i < allPharmacies.size(); i++) {
                                pharmacyList.add(allPharmacies.get(i));
                            }
                            medicineAdapter.notifyDataSetChanged();
                        } else {
                            pharmacyList.clear();
                            for (int i = 0; i < allPharmacies.size(); i++) {
                                if (selectedItem.equals(allPharmacies.get(i).getProvince())) {
                                    pharmacyList.add(allPharmacies.get(i));
                                }
                            }
                            medicineAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        new MedicinalPriceDao(this);
    }

    /**
     * Handles the stock toggle image and the commit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_group_img:

                // Flips groupChecked and its icon, then passes the new state to the adapter.
                if (!groupChecked) {
                    groupChecked = true;
                    groupImage.setImageResource(R.mipmap.icon_group_yes_rec);
                } else {
                    groupChecked = false;
                    groupImage.setImageResource(R.mipmap.icon_group_rec);
                }
                medicineAdapter.setHideOutOfStock(groupChecked);
                break;
            case R.id.tv_commit_prescription:
                // Only null is rejected. The empty string left by undoing a selection is returned
                // as partnerNo.
                if (selectedPartnerNo == null) {
                    ToastUtils2.showToast("无任何操作");
                    return;
                }
                resultIntent.putExtra("partnerNo", selectedPartnerNo);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }
    }

    /**
     * Consumes the back key in every case. After a voucher in area mode, it either goes through
     * switchPharmacy or returns the voucher row with result code 200 instead of RESULT_OK and
     * without changeRatio. Otherwise it finishes without setting a result here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (voucherReceived) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                    if ("y".equals(getIntent().getStringExtra("medicineList"))) {
                        switchPharmacy(activityPosition);
                    } else {
                        resultIntent.putExtra("name", pharmacyList.get(activityPosition).getPartnerName());
                        resultIntent.putExtra("partnerNo", pharmacyList.get(activityPosition).getPartnerNo());
                        resultIntent.putExtra("type", pharmacyList.get(activityPosition).getType());
                        resultIntent.putExtra("label", pharmacyList.get(activityPosition).getLabel());
                        resultIntent.putExtra("splitFlag", pharmacyList.get(activityPosition).getSplitFlag());
                        resultIntent.putExtra("del", "n");
                        setResult(200, resultIntent);
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the row with areaNo. For a different pharmacy, a dialog warns that switching clears
     * the prescription, and confirming returns del y with RESULT_OK. The same pharmacy returns at
     * once with del n.
     */
    private void switchPharmacy(int position) {
        // The row's partner number must be non-null, because equals is called on it.
        if (!pharmacyList.get(position).getPartnerNo().equals(getIntent().getStringExtra("areaNo"))) {
            DialogUtils.showAlertDialogNoCancel(mContext, "处方药切换药房会清空处方，是否切换？", "切换", "不切换", new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                    resultIntent.putExtra("name", pharmacyList.get(position).getPartnerName());
                    resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
                    resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
                    resultIntent.putExtra("buttonMode", pharmacyList.get(position).getButtonMode());
                    resultIntent.putExtra("type", pharmacyList.get(position).getType());
                    resultIntent.putExtra("del", "y");
                    resultIntent.putExtra("splitFlag", pharmacyList.get(position).getSplitFlag());
                    resultIntent.putExtra("label", pharmacyList.get(position).getLabel());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

                @Override
                public void onCancel(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            resultIntent.putExtra("name", pharmacyList.get(position).getPartnerName());
            resultIntent.putExtra("partnerNo", pharmacyList.get(position).getPartnerNo());
            resultIntent.putExtra("type", pharmacyList.get(position).getType());
            resultIntent.putExtra("label", pharmacyList.get(position).getLabel());
            resultIntent.putExtra("splitFlag", pharmacyList.get(position).getSplitFlag());
            resultIntent.putExtra("buttonMode", pharmacyList.get(position).getButtonMode());
            resultIntent.putExtra("del", "n");
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * Requests one page of up to 10 partner pharmacies starting at pageOffset. kind is granules in
     * area mode and goods otherwise; when a prescription map was passed, kind is put again as
     * medicine after that.
     */
    private void loadPartners() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        /**
         * 颗粒
         */
        if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
            httpParams.put("kind", "granules");
        } else {
            httpParams.put("kind", "goods");
        }
        httpParams.put("start", pageOffset);
        httpParams.put("limit", 10);
        if (getIntent().getSerializableExtra("medicineList") != null) {
            httpParams.put("kind", "medicine");
        }
        getDataFromServer("https://app.pharmacy.example:8443/api/medicinal/partners", httpParams, MedicineListBean.class,
                true, null);
    }

    /**
     * 按各药房本地版本号请求药品价格
     */
    private void fetchMedicinePrices() {
        // Sends one request that lists every pharmacy with its last saved price-list version,
        // defaulting to 0. The version is read from the key party_new_medicine_box plus the
        // current work number plus the partner number. The reply arrives as
        // GetAllMedicinesPesponse; an empty pharmacyList sends an empty list.
        AllPharmacyMedicine allPharmacyMedicine = new AllPharmacyMedicine();
        List<AllPharmacyMedicine.Data> dataList = new ArrayList<>();
        dataList.clear();
        if (pharmacyList != null && pharmacyList.size() > 0) {
            for (int i = 0; i < pharmacyList.size(); i++) {
                AllPharmacyMedicine.Data data = new AllPharmacyMedicine.Data();
                data.setVersion((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box"
                        + MainActivity.doctorInfo.getCurrenWorkNo() + pharmacyList.get(i).getPartnerNo(), (long) 0));
                data.setShopNo(pharmacyList.get(i).getPartnerNo());
                dataList.add(data);
            }

        }
        allPharmacyMedicine.setReqList(dataList);
        getDataFromServer("https://app.pharmacy.example:8443/api/medicinalPrice/v2/list", allPharmacyMedicine, GetAllMedicinesPesponse.class,
                true, null);
    }

    /**
     * 领取优惠券api
     */
    private void fetchVoucher(int id) {
        // Asks the server to issue the voucher for the given activity; the reply arrives as
        // BaseStringResponse.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("activityId", id);
        getDataFromServer("https://app.pharmacy.example:8443/api/doctor/fetchActivityVoucher", httpParams, BaseStringResponse.class,
                true, null);
    }

    /**
     * Branches on the response type: partner pages, price lists, voucher replies and drug kinds.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof MedicineListBean) {
            MedicineListBean medicineListBean = (MedicineListBean) response;
            if (medicineListBean != null) {
                // Page 0 replaces the rows and later pages append to them.
                if (pageOffset == 0) {
                    pharmacyList.clear();
                }
                pharmacyList.addAll(medicineListBean.getData());
                if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                    if (pharmacyList != null && pharmacyList.size() > 0) {
                        for (MedicineListBean.DataBean dataBean : pharmacyList) {
                            // Every pharmacy matching areaNo is marked, including those on
                            // appended pages.
                            if (dataBean.getPartnerNo().equals(getIntent().getStringExtra("areaNo"))) {
                                dataBean.setSelect(true);
                            }
                        }
                    }
                }
                medicineAdapter.notifyDataSetChanged();
                // Blanks the cached value stored under uid plus medicalZfyKey plus the partner
                // number for each listed pharmacy.
                if (pharmacyList != null && pharmacyList.size() > 0) {
                    for (MedicineListBean.DataBean dataBean : pharmacyList) {
                        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")
                                + PreferenceHelper.medicalZfyKey + dataBean.getPartnerNo(), "");
                    }
                }
            }
        } else if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse getAllMedicinesPesponse = (GetAllMedicinesPesponse) response;
            // When the server returns no data, each listed pharmacy's medicines are read from the
            // local database under shopNo and its partner number.
            if (getAllMedicinesPesponse.getData() == null || getAllMedicinesPesponse.getData().isEmpty()) {
                if (pharmacyList != null) {
                    for (MedicineListBean.DataBean dataItem : pharmacyList) {
                        String shopKey = dataItem.getPartnerNo();
                        List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(mContext).queryByAreaShop(shopNo, shopKey);
                        List<GetAllMedicineResponse.DataBean> medicines = MedicineUtils.medicinalBeansToMedicines(medicinalBeans);
                        medicinesByShop.put(shopKey, medicines);
                    }
                }
            } else {
                for (GetAllMedicineSecResponse.DataBean dataItem : getAllMedicinesPesponse.getData()) {
                    // This local shopNo shadows the field. this.shopNo is the extra, and shopNo is
                    // the pharmacy in the reply.
                    String shopNo = dataItem.getShopNo();
                    // Saves the returned version under party_new_medicine_box followed by the
                    // shopNo extra and this pharmacy's number.
                    PreferenceHelper.putPreference(mContext, "party_new_medicine_box" + this.shopNo + shopNo,
                            dataItem.getVersion());
                    List<GetAllMedicineSecResponse.DataBean.ListBean> listBeans = dataItem.getList();
                    // A non-empty list replaces this pharmacy's local rows; an empty list keeps
                    // the stored rows and reads them back.
                    if (listBeans != null && !listBeans.isEmpty()) {
                        List<MedicinalBean> medicinalBeans = new ArrayList<>();
                        for (GetAllMedicineSecResponse.DataBean.ListBean dataListBean : listBeans) {
                            String allAlias = dataListBean.getAllAlias();
                            // An item whose aliases are joined by # becomes one row per alias,
                            // each with the same id, price and other fields and with that alias as
                            // its name. Example: a#b gives two rows, named a and b.
                            if (allAlias != null && allAlias.contains("#")) {
                                for (String itemName : allAlias.split("#")) {
                                    MedicinalBean medicinalBean = new MedicinalBean();
                                    medicinalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                                    medicinalBean.setShopNo(shopNo);
                                    medicinalBean.setId(dataListBean.getId());
                                    medicinalBean.setAllAlias(itemName);
                                    medicinalBean.setName(itemName);
                                    medicinalBean.setPrice(dataListBean.getPrice());
                                    medicinalBean.setUnit(dataListBean.getUnit());
                                    medicinalBean.setReverseIds(dataListBean.getReverseIds());
                                    if (dataListBean.getHandle() != null) {
                                        medicinalBean.setHandle(dataListBean.getHandle().getChName());
                                    } else {
                                        medicinalBean.setHandle("");
                                    }
                                    medicinalBean.setOverTip(dataListBean.getOverTip());
                                    medicinalBean.setOverSign(dataListBean.getOverquatity());
                                    medicinalBean.setChmatch(dataListBean.getMatch());
                                    medicinalBean.setKind(dataListBean.getKind());
                                    medicinalBean.setRatio(dataListBean.getRatio());
                                    medicinalBean.setChangeRatio(dataListBean.getChangeRatio());
                                    medicinalBeans.add(medicinalBean);
                                }
                            } else {
                                // Without #, a single row is stored with the whole alias value as
                                // its name.
                                MedicinalBean medicinalBean = new MedicinalBean();
                                medicinalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                                medicinalBean.setShopNo(shopNo);
                                medicinalBean.setId(dataListBean.getId());
                                medicinalBean.setAllAlias(allAlias);
                                medicinalBean.setName(allAlias);
                                medicinalBean.setPrice(dataListBean.getPrice());
                                medicinalBean.setUnit(dataListBean.getUnit());
                                medicinalBean.setReverseIds(dataListBean.getReverseIds());
                                if (dataListBean.getHandle() != null) {
                                    medicinalBean.setHandle(dataListBean.getHandle().getChName());
                                } else {
                                    medicinalBean.setHandle("");
                                }
                                medicinalBean.setOverTip(dataListBean.getOverTip());
                                medicinalBean.setOverSign(dataListBean.getOverquatity());
                                medicinalBean.setChmatch(dataListBean.getMatch());
                                medicinalBean.setKind(dataListBean.getKind());
                                medicinalBean.setRatio(dataListBean.getRatio());
                                medicinalBean.setChangeRatio(dataListBean.getChangeRatio());
                                medicinalBeans.add(medicinalBean);
                            }
                        }
                        // The rows are replaced first and then queried back, so medicinesByShop
                        // holds exactly what the database now stores for this pair.
                        MedicinalBeanDao.getInstance(mContext).replaceAll(this.shopNo, shopNo, medicinalBeans);
                        List<GetAllMedicineResponse.DataBean> queryMedicineBeans = MedicineUtils
                                .medicinalBeansToMedicines(MedicinalBeanDao.getInstance(mContext).queryByAreaShop(this.shopNo, shopNo));
                        medicinesByShop.put(shopNo, queryMedicineBeans);
                    } else {
                        List<MedicinalBean> queryBeans = MedicinalBeanDao.getInstance(mContext).queryByAreaShop(this.shopNo, shopNo);
                        List<GetAllMedicineResponse.DataBean> medicineBeans = MedicineUtils.medicinalBeansToMedicines(queryBeans);
                        medicinesByShop.put(shopNo, medicineBeans);
                    }
                }
            }
            // Posted rather than called directly, so pricing runs after this callback. Pharmacies
            // absent from medicinesByShop get no sum.
            messageHandler.sendEmptyMessage(1);
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            // Only status 1 counts as received, and the server's message is then shown as a toast.
            if (baseStringResponse.getStatus() == 1) {
                voucherReceived = true;
                ToastUtils2.showToast(baseStringResponse.getData());
            }
        } else if (response instanceof RecoverContentResponse) {
            RecoverContentResponse recoverContentResponse = (RecoverContentResponse) response;
            if (recoverContentResponse != null) {
                // An empty or missing kind list leaves the grid unchanged.
                if (recoverContentResponse.getData() != null && recoverContentResponse.getData().size() > 0) {
                    recoverContents.clear();
                    recoverContents.addAll(recoverContentResponse.getData());
                    prescriptionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows the error message as a toast after the base class handling.
     */
    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    /**
     * Each time the screen returns to the foreground, blanks the per-pharmacy cached values and
     * the value under the base key.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /** 循环清空各药房对应的缓存值 */
        if (pharmacyList != null && pharmacyList.size() > 0) {
            for (MedicineListBean.DataBean dataBean : pharmacyList) {
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "")
                        + PreferenceHelper.medicalZfyKey + dataBean.getPartnerNo(), "");
            }
        }
        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfyKey, "");
    }

    /**
     * After a voucher in area mode, this follows the same result paths as the back key. With a
     * voucher but no area extra, it runs only the superclass handling; without a voucher, it
     * finishes.
     */
    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        if (voucherReceived) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("areaNo"))) {
                if ("y".equals(getIntent().getStringExtra("medicineList"))) {
                    switchPharmacy(activityPosition);
                } else {
                    resultIntent.putExtra("name", pharmacyList.get(activityPosition).getPartnerName());
                    resultIntent.putExtra("partnerNo", pharmacyList.get(activityPosition).getPartnerNo());
                    resultIntent.putExtra("type", pharmacyList.get(activityPosition).getType());
                    resultIntent.putExtra("label", pharmacyList.get(activityPosition).getLabel());
                    resultIntent.putExtra("splitFlag", pharmacyList.get(activityPosition).getSplitFlag());
                    resultIntent.putExtra("del", "n");
                    setResult(200, resultIntent);
                    finish();
                }
            }
        } else {
            finish();
        }
    }
}
