package com.misarel.android.view.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import com.misarel.android.utils.CenterLayoutManager;
import com.misarel.android.utils.ClickUtil;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.DragSwipeTouchHelper;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils;
import com.misarel.android.view.home.presentparty.PresentPartyFragment;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.LinearDividerDecoration;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is static, so every instance shares one value.
     */
    public static int selectedPosition;
    private OrderListResponse.DataBean.RowsBean orderRow;
    private RelativeLayout relativeLayout;
    private LinearLayout bottomLayout;
    TextView countText;
    MedicineListAdapter4 medicineAdapter;
    RecyclerView recyclerView;
    List<GetAllMedicineResponse.DataBean> selectedMedicines;
    EditText inputEdit;
    private TextView titleText;
    private CenterLayoutManager layoutManager;
    String medicinalType;
    private FrameLayout frameLayout;
    private String dosageForm;
    private float ratio;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;
    String classical;
    private String mode;

    /**
     * 是否已加载
     */
    private boolean loaded = false;

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    List<GetAllMedicineResponse.DataBean> pendingMedicines = new ArrayList<>();
    List<GetAllMedicineResponse.DataBean> displayedMedicines = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
    private int currentIndex2 = 0;
    String areaNo = "";
    Map<Integer, GetAllMedicineResponse.DataBean> medicineById = new HashMap<>();
    private boolean isHandled = false;

    private void initData() {
        selectedMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("medicineList");
        orderRow = (OrderListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("RowsBean");
        if (!"b".equals(classical)) {
            // A saved draft is restored only when the intent passed a non-null but empty list and
            // PresentPartyFragment.isPresentActive is set. The key is uid plus
            // medicinalMaterialsKey, the same key clearMedicines empties.
            if (selectedMedicines != null && selectedMedicines.size() < 1 && PresentPartyFragment.isPresentActive) {
                String medicineInfo = (String) PreferenceHelper.getPreference(mContext,
                        PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
                if (medicineInfo != null && !medicineInfo.equals("")) {
                    selectedMedicines = JsonUtils.jsonToList(medicineInfo, GetAllMedicineResponse.DataBean.class);
                }
            }

        }

        if (selectedMedicines == null) {
            selectedMedicines = new ArrayList<>();
        } else {
            // loaded becomes true whenever the intent carried a list, even an empty one.
            loaded = true;

            if (selectedMedicines.size() > 0) {
                if ("granules".equals(dosageForm)) {
                    if (TextUtils.isEmpty(mode)) {
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            // A cnum of 0 counts as unset, so it is seeded from the current
                            // medicinalNum with any fraction dropped before the ratio is applied.
                            if (selectedMedicines.get(i).getCnum() == 0) {
                                selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                            }
                            BigDecimal decimal = new BigDecimal(selectedMedicines.get(i).getCnum());
                            // The ratio goes through String.valueOf so BigDecimal gets its short
                            // decimal form rather than the exact binary float. For example, cnum
                            // 10 with ratio 0.1f gives 1.0 here and ceils to 1, but the raw float
                            // would give 1.00000001 and ceil to 2.
                            BigDecimal bigDecimal = new BigDecimal(String.valueOf(ratio));
                            BigDecimal multiply = decimal.multiply(bigDecimal);
                            // Granule amounts always round up to whole units. For example, cnum 7
                            // with ratio 0.35 gives 2.45, which becomes 3. At scale 0 the
                            // BigDecimal prints as plain digits, so parseInt accepts it while the
                            // result fits in an int.
                            BigDecimal b = multiply.setScale(0, RoundingMode.CEILING);
                            selectedMedicines.get(i).setMedicinalNum(Integer.parseInt((String.valueOf(b))));//向上取整
                        }
                    } else {
                        // When mode is set, or the form is not granules, a positive cnum is copied
                        // as is and the ratio is not applied.
                        for (int i = 0; i < selectedMedicines.size(); i++) {
                            if (selectedMedicines.get(i).getCnum() > 0) {
                                selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                            }
                        }
                    }

                } else {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (selectedMedicines.get(i).getCnum() > 0) {
                            selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                        }
                    }
                }
            }
        }

        // Any exception here, including a missing orderRow, is swallowed. medicinalType then stays
        // null and the summary is not updated.
        try {
            medicinalType = orderRow.getHandleType().getChName();

            updateSummary(medicinalType);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {//老师的药材列表
            String info = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(info)) {
                allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);

                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                        // There is no break here, so if ids repeat in the catalog the last match
                        // sets kind and price.
                        for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                            if (temp.getId() == temp2.getId()) {
                                temp.setKind(temp2.getKind());
                                temp.setSetColor(false);
                                temp.setPrice(temp2.getPrice());
                            }
                        }
                    }
                }
                calculateTotals();
            }

        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {//颗粒的名字
            areaNo = getIntent().getStringExtra("areaNo");
            if (!TextUtils.isEmpty(areaNo)) {
                try {
                    // Catalog data is read from the database only when no catalog list is loaded
                    // yet. Selected items missing from the result are flagged with setColor(true),
                    // and found items take the database price, limits, handles, ratio, kind and
                    // unit.
                    if (selectedMedicines != null && selectedMedicines.size() > 0 && (allMedicines == null || allMedicines.size() == 0)) {

                        List<Integer> ids = new ArrayList<>();
                        ids.clear();
                        for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                            ids.add(temp.getId());
                        }
                        List<MedicinalBean> medicines = MedicinalBeanDao.getInstance(this)
                                .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, ids);


                        Map<Integer, GetAllMedicineResponse.DataBean> allMedicineMap = new HashMap<>();
                        for (MedicinalBean bean : medicines) {
                            GetAllMedicineResponse.DataBean dataBean = MedicineUtils.toMedicineData(bean);
                            allMedicineMap.put(bean.getId(), dataBean);
                        }

                        for (GetAllMedicineResponse.DataBean temp2 : selectedMedicines) {
                            GetAllMedicineResponse.DataBean selected = allMedicineMap.get(temp2.getId());
                            if (selected == null) {//没找到
                                temp2.setSetColor(true);
                            } else {
                                temp2.setSetColor(false);
                                temp2.setPrice(selected.getPrice());
                                temp2.setOverTip(selected.getOverTip());
                                temp2.setOverquatity(selected.getOverSign());
                                temp2.setReverseIds(selected.getReverseIds());
                                temp2.setHandle(selected.getHandle());
                                temp2.setHandles(selected.getHandles());
                                temp2.setRatio(selected.getRatio());
                                temp2.setKind(selected.getKind());
                                temp2.setChangeRatio(selected.getChangeRatio());
                                temp2.setUnit(selected.getUnit());
                            }
                        }


                        recalculateMedicinalNum();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getIntent().getStringExtra("allMedicineList") != null) {
                String allMedicineList = getIntent().getStringExtra("allMedicineList");
                GetAllMedicineSecResponse medicines = JsonUtils.fromJson(allMedicineList, GetAllMedicineSecResponse.class);
                populateMedicineList(medicines);
            } else {
                String info = (String) PreferenceHelper.getPreference(this, "third_party_medicine" + areaNo, "");
                if (!TextUtils.isEmpty(info)) {
                    allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);
                }
            }
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                    for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                        if (temp.getId() == temp2.getId()) {
                            // Rounds to a whole amount with a minimum of 1. For example, 0.4
                            // becomes 1 and 2.5 becomes 3. When the database branch above ran,
                            // allMedicines is still empty, so this loop only acts on the other two
                            // sources.
                            temp.setMedicinalNum(Math.round(temp.getMedicinalNum()) == 0 ? 1 : Math.round(temp.getMedicinalNum()));
                            temp.setKind(temp2.getKind());
                            temp.setSetColor(false);
                            temp.setPrice(temp2.getPrice());
                            temp.setRatio(temp2.getRatio());
                        }
                    }
                }
                calculateTotals();
            }
        } else if (getIntent().getSerializableExtra("allMedicineList") != null) {
            allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
        } else {
            long lastUpdateTime = (long) PreferenceHelper.getPreference(mContext, "medicine_update_time", 0L);
            String info = (String) PreferenceHelper.getPreference(mContext, "medicine", "");

            if (!TextUtils.isEmpty(info)) {
                allMedicines = JsonUtils.jsonToList(info, GetAllMedicineResponse.DataBean.class);

                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    for (GetAllMedicineResponse.DataBean temp : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean temp2 : allMedicines) {
                            if (temp.getId() == temp2.getId()) {
                                temp.setKind(temp2.getKind());
                                temp.setSetColor(false);
                                temp.setPrice(temp2.getPrice());
                            }
                        }
                    }
                }
            }

            // The name refresh and totals run only when ClickUtil.canProceed() allows. Otherwise
            // the items keep the values merged above.
            if (ClickUtil.canProceed()) {
                if (!TextUtils.isEmpty(info)) {
                    refreshMedicineNames();
                    calculateTotals();//更新数量和价格
                } else {
                    ToastUtils.show("药材列表为空");
                }
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.rcv_medicine_list);
        layoutManager = new CenterLayoutManager(mContext, 2);
        recyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (allMedicines != null && allMedicines.size() > 0) {
            // Below API 24 this block is skipped. medicineById then keeps its previous contents
            // and pendingMedicines stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without the merge function, Collectors.toMap throws IllegalStateException on a
                // duplicate id.
                medicineById = allMedicines.stream()
                        .collect(Collectors.toMap(
                                GetAllMedicineResponse.DataBean::getId, // key 映射函数 (药材id)
                                Function.identity(), // value 映射函数 (保持原值)
                                (first, second) -> first // id 重复时保留先出现的
                        ));
                pendingMedicines.clear();
                // peek changes the same objects that stay in selectedMedicines. The items not in
                // the catalog are rounded to at least 1, flagged and priced 0. pendingMedicines
                // then holds only those items, which requestSimilarIds walks through via
                // currentIndex2.
                selectedMedicines.stream()
                        .filter(medicine -> isNotExistingMedicine(medicine))
                        .peek(medicine -> {
                            medicine.setMedicinalNum(Math.round(medicine.getMedicinalNum()) == 0 ? 1 : Math.round(medicine.getMedicinalNum()));
                            medicine.setSetColor(true);
                            medicine.setPrice(0);
                        })
                        .forEach(pendingMedicines::add);
            }

        } else {
            // 以数据库中的药材建立 id 映射
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo);
            List<GetAllMedicineResponse.DataBean> medicines = MedicineUtils.medicinalBeansToMedicines(medicinalBeans);
            medicineById = medicines.stream().collect(Collectors.toMap(
                    GetAllMedicineResponse.DataBean::getId,
                    Function.identity(),
                    (first, second) -> first // id 重复时保留先出现的
            ));
            pendingMedicines.clear();
            selectedMedicines.stream()
                    .filter(medicine -> isNotExisting(medicine))
                    .peek(medicine -> {
                        medicine.setMedicinalNum(Math.round(medicine.getMedicinalNum()) == 0 ? 1 : Math.round(medicine.getMedicinalNum()));
                        medicine.setSetColor(true);
                        medicine.setPrice(0);
                    })
                    .forEach(pendingMedicines::add);
        }

        DragSwipeTouchHelper touchHelper = new DragSwipeTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        touchHelper.setLongPressDragEnabled(true);
        touchHelper.setItemViewSwipeEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Names are filled in before the adapter is built so the first bind shows them.
        fillMissingNames();
        // The adapter constructor is chosen by the same intent keys that picked the data source
        // above.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, medicinalType, dosageForm, ratio);
        } else if (getIntent().getSerializableExtra("allMedicineList") != null) {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, classical);
        } else {
            medicineAdapter = new MedicineListAdapter4(selectedMedicines, AddMedicineActivity.this, inputEdit, medicinalType);
        }
        // When classical is "b", the grid layout manager is replaced by a linear one. Otherwise
        // the grid stays, with both divider decorations added.
        if (!"b".equals(classical)) {
            medicineAdapter.setPrescription(prescription);
            //初始化适配器
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // setHasStableIds must come before setAdapter. RecyclerView throws once the adapter
            // has registered observers.
            medicineAdapter.setHasStableIds(true);
            recyclerView.setAdapter(medicineAdapter);
            recyclerView.addItemDecoration(new LinearDividerDecoration(mContext, 1));
        } else {
            recyclerView.setLayoutManager(new MyLinearLayoutManager(AddMedicineActivity.this));
            recyclerView.addItemDecoration(new LinearDividerDecoration(AddMedicineActivity.this, 1));
            //初始化适配器
            recyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            medicineAdapter.setHasStableIds(true);
            recyclerView.setAdapter(medicineAdapter);
        }
        countText.setText("" + selectedMedicines.size());
        medicineAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.scrollToPosition(medicineAdapter.getItemCount() - 1);

        // When nothing is selected and decoctMedicine is "e", the list opens with the input
        // focused, the keyboard shown and the bottom bar hidden. The margin of 165 is in raw
        // pixels.
        if (selectedMedicines != null && selectedMedicines.size() == 0) {
            if (prescription != null && !TextUtils.isEmpty(prescription.getDecoctMedicine()) && prescription.getDecoctMedicine().equals("e")) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                lp.bottomMargin = 165;
                recyclerView.setLayoutParams(lp);
                // When mode is also "e", the search box is prefilled.
                if (mode != null && selectedMedicines.size() == 0 && mode.equals("e")) {
                    inputEdit.setText("胶囊");
                }
                bottomLayout.setVisibility(View.GONE);
            }
        }
        requestSimilarIds();
        // The common-medicine request runs at most once per day.
        DateUtils.runOncePerDay(this, () -> {
            loadCommonMedicines();//加载常用药
        });
        // 今日已执行过时，从数据库载入缓存 id 对应的药材
        if (DateUtils.isExecutedToday(this)) {
            String info = (String) PreferenceHelper.getPreference(AddMedicineActivity.this, PreferenceHelper.medicinalByBasicsickKey, "");
            List<Integer> ids;
            if (TextUtils.isEmpty(info)) {
                return;
            }
            ids = JsonUtils.jsonToIntegerList(info);

            List<MedicinalBean> medicines = MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, ids);

            if (medicines != null && medicines.size() > 0) {
                displayedMedicines.clear();
                allMedicines2.clear();
                // Each list is given its own toMedicineData result for every row.
                for (MedicinalBean temp : medicines) {
                    displayedMedicines.add(MedicineUtils.toMedicineData(temp));
                    allMedicines2.add(MedicineUtils.toMedicineData(temp));
                }
            }
        }
    }

    //清空选中药材列表并退出
    private void clearMedicines() {
        selectedMedicines.clear();
        medicineAdapter.notifyDataSetChanged();
        // This clears the same preference key that initData reads the draft from, so the cleared
        // list is not restored next time.
        PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicinalMaterialsKey, "");
        try {
            KeyboardUtils.hideCurrentKeyboard(AddMedicineActivity.this);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mergeMedicineInfo() {
        if (allMedicines != null) {
            for (GetAllMedicineResponse.DataBean selectedItem : selectedMedicines) {
                for (GetAllMedicineResponse.DataBean medicine : allMedicines) {
                    if (medicine.getId() == selectedItem.getId()) {
                        // 合并逻辑：优先使用medicine中的有效值
                        if (!TextUtils.isEmpty(medicine.getReverseIds())) {
                            selectedItem.setReverseIds(medicine.getReverseIds());
                        }
                        if (medicine.getOverquatity() > 0) {
                            selectedItem.setOverquatity(medicine.getOverquatity());
                        }
                        if (medicine.getOverTip() > 0) {
                            selectedItem.setOverTip(medicine.getOverTip());
                        }
                        // Only the first catalog entry with a matching id is merged. Empty or
                        // non-positive catalog values never overwrite what the selection already
                        // has.
                        break; // 找到匹配项后跳出循环
                    }
                }
            }
        }
    }

    /**
     * The dialog shows the pending item at currentIndex2. Dismissing it moves to the next item and
     * calls requestSimilarIds again, so pending items are handled one dialog at a time.
     */
    private void showMedicineDialog(List<String> names, List<GetAllMedicineResponse.DataBean> commons) {
        // 显示药材选择对话框
        DialogUtils.showBottomContentDialog(
                AddMedicineActivity.this,
                pendingMedicines.get(currentIndex2).getName(),
                names,
                new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onConfirmSelect(Dialog dialog, String selectedOption) {
                        // 处理选中的药材替换逻辑
                        replaceMedicine(dialog, selectedOption, commons);
                    }

                    @Override
                    public void onDismiss() {
                        // 没有点击也直接处理下一个
                        currentIndex2++;
                        requestSimilarIds();
                    }

                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                    }
                });

    }

    // 刷新选中药材的价格和名称
    private void refreshMedicineNames() {
        if (allMedicines == null || selectedMedicines == null) return;

        // 1. 构建id到对象的Map以提高查找效率
        if (medicineById.isEmpty()) {
            medicineById = allMedicines.stream()
                    .collect(Collectors.toMap(
                            GetAllMedicineResponse.DataBean::getId,
                            Function.identity(),
                            (first, second) -> first // id 重复时保留先出现的
                    ));
        }

        // 2. 批量更新选中药材名称
        for (int i = 0; i < selectedMedicines.size(); i++) {
            // Items whose id is not in the map keep their name and price unchanged.
            GetAllMedicineResponse.DataBean med = medicineById.get(selectedMedicines.get(i).getId());
            if (med != null) {
                selectedMedicines.get(i).setPrice(med.getPrice());
                // The current name is kept if it appears anywhere in allAlias, because contains is
                // a substring match. Otherwise the text before the first "#" is used. For example,
                // "A#B#C" gives "A".
                if (!TextUtils.isEmpty(selectedMedicines.get(i).getName()) && med.getAllAlias().contains(selectedMedicines.get(i).getName())){
                    //无操作
                }else if (med.getAllAlias().contains("#")) {
                    String[] split = med.getAllAlias().split("#");
                    selectedMedicines.get(i).setName(split[0]);
                }else {
                    selectedMedicines.get(i).setName(med.getAllAlias());
                }
            }
        }

        // 3. 通知适配器更新
        if (medicineAdapter != null) {
            medicineAdapter.notifyDataSetChanged();
        }
    }

}
