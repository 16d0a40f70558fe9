package com.misarel.android.view.home;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.MedicineListAdapter4;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.event.MedicineListHolder;
import com.misarel.android.event.PrescriptionDetail;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Activity that lets the user pick and adjust medicines for a prescription.
public class AddMedicineActivity extends BaseActivity implements View.OnClickListener {

    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();//全部药材列表
    List<GetAllMedicineResponse.DataBean> selectedMedicines;//已选药材列表
    private boolean needMerge = false;
    private FrameLayout medicineListFrame;
    private LinearLayout operationLayout, optionLayout;
    private TextView tipText;
    LinearLayout bottomLayout;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean classicalPrescription;//经典方内容
    private AlertDialog alertDialog;
    EditText searchEdit;
    MedicineListAdapter4 medicineAdapter;
    List<GetAllMedicineResponse.DataBean> missingMedicines = new ArrayList<>();
    private int currentIndex = 0;
    String draftId = "";
    private String formulaId = "";
    private int formulaPrice = 0;
    TextView countText;
    Map<Integer, GetAllMedicineResponse.DataBean> medicineMap = new HashMap<>();
    private boolean loading = false;

    @Override protected void setLayout() {
        setLayoutView(R.layout.activity_add_medicine,R.string.title_add_medicine);
    }

    @Override
    protected void titleBackHandle() {
        clearMedicines();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search field takes focus first so the keyboard can be hidden from it before the
        // screen closes. Returning true stops the default back handling. Unlike the title back
        // button, this path does not call clearMedicines.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            searchEdit.requestFocus();
            KeyboardUtils.hideKeyboardFromView(searchEdit, mContext);
            medicineAdapter.notifyDataSetChanged();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onErrorResponse(Exception e) {
        super.onErrorResponse(e);
        // A teacher screen falls back to the cached "teacher_medicine" JSON. Selected medicines
        // that match by id then take kind and price from it and lose their highlight. With
        // duplicate ids, the last match wins.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("teacher"))) {
            String originalJson = (String) PreferenceHelper.getPreference(mContext, "teacher_medicine", "");
            if (!TextUtils.isEmpty(originalJson)) {
                // 使用工具类进行反序列化
                allMedicines = JsonUtils.parseList(originalJson, GetAllMedicineResponse.DataBean.class);
                if (null == selectedMedicines || selectedMedicines.size() <= 0) {

                } else {
                    for (GetAllMedicineResponse.DataBean bean1 : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean bean2 : allMedicines) {
                            if (bean1.getId() == bean2.getId()) {
                                bean1.setKind(bean2.getKind());
                                bean1.setSetColor(false);
                                bean1.setPrice(bean2.getPrice());
                            }
                        }
                    }
                }
            }
        } else if (TextUtils.isEmpty(getIntent().getStringExtra("particlesType"))) {
            if (getIntent().getSerializableExtra("allMedicineList") != null) {
                allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
            } else {
                String originalJson =
                        (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                if (!TextUtils.isEmpty(originalJson)) {
                    // 使用工具类进行反序列化
                    allMedicines = JsonUtils.parseList(originalJson, GetAllMedicineResponse.DataBean.class);
                } else {
                    ToastUtils2.showToast("药材列表为空");
                }
            }
        }
        // The merge runs after any fallback so that it sees whichever catalog was just loaded.
        if (needMerge) {
            mergeMedicineInfo();
        }
    }
    @Override
    public void onDestroy() {
        // The dialog is dismissed before the window goes away, so it does not outlive the
        // activity.
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        super.onDestroy();
        // Any exception from unregistering or hiding the keyboard is only printed, so destruction
        // still finishes.
        try {
            EventBus.getDefault().unregister(this);
            KeyboardUtils.hideCurrentKeyboard(AddMedicineActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MedicineListHolder msg) {
        // A price of 0 is read as "not supplied" and keeps the previous formulaPrice.
        if (msg.getFormulaPrice() != 0) {
            formulaPrice = msg.getFormulaPrice();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            msg.getFormulaName();
        }
        // formulaId is replaced only when a formula name came with the message. The id itself is
        // not checked.
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            formulaId = msg.getFormulaId();
        }

        // The id set is taken once from the list as it stood before merging, and each incoming
        // item is checked against that snapshot.
        if (!selectedMedicines.isEmpty()) {
            // 将已选药品的 Id 转换为 Set 以便于快速查找
            Set<Integer> existingIds = selectedMedicines.stream()
                    .map(GetAllMedicineResponse.DataBean::getId)
                    .collect(Collectors.toSet());

            // 遍历 msg 中的药品列表，使用 mergeMedicine 方法进行合并
            msg.getMedicines().forEach(item -> mergeMedicine(existingIds, item));
        } else {
            // 如果列表为空，直接将药品添加到列表中
            selectedMedicines.addAll(msg.getMedicines());
        }

        // With a loaded catalog, details come from medicineMap. Otherwise they come from the local
        // database, filtered by the doctor's current work number and draftId.
        if (null != allMedicines && allMedicines.size() != 0) {
            if (null != allMedicines) {
                if (medicineMap.isEmpty()) {
                    // The merge function keeps the first entry, so duplicate ids in the catalog do
                    // not make toMap throw. The map is built only while empty, so a later change
                    // to allMedicines does not rebuild it.
                    medicineMap = allMedicines.stream().collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
                missingMedicines.clear(); // 清空未匹配的药品列表

                selectedMedicines.forEach(item -> addMedicineToSelection(item));
            }
        }
        else {
            // 使用List来存放ID
            List<Integer> draftIds = new ArrayList<>();
            draftIds.clear();
            // 遍历已选药品，将ID添加到draftIds列表中
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                draftIds.add(dataBean.getId());
            }
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this)
                    .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), draftId, draftIds);

            // 构建结果映射
            Map<Integer, MedicinalBean> resultMap = new HashMap<>();
            for (MedicinalBean medicinalBean : medicinalBeans) {
                resultMap.put(medicinalBean.getId(), medicinalBean);
            }

            // 更新已选药品的信息
            missingMedicines.clear();
            // An entry with no database row is flagged with setColor(true), added to
            // missingMedicines and given a price of 0. Entries with a row take price, limits,
            // ratio, kind and unit from it.
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                MedicinalBean medicinalBean = resultMap.get(dataBean.getId());
                if (medicinalBean != null) {
                    dataBean.setPrice(medicinalBean.getPrice());
                    dataBean.setOverTip(medicinalBean.getOverTip());
                    dataBean.setOverquatity(medicinalBean.getOverSign());
                    dataBean.setReverseIds(medicinalBean.getReverseIds());
                    dataBean.setHandles(medicinalBean.getHandles());
                    dataBean.setRatio(medicinalBean.getRatio());
                    dataBean.setKind(medicinalBean.getKind());
                    dataBean.setUnit(medicinalBean.getUnit());

                } else {
                    dataBean.setSetColor(true);
                    missingMedicines.add(dataBean);
                    dataBean.setPrice(0);
                }
            }
        }

        // The order matters: counts and names are fixed before the adapter redraws. Totals and the
        // count label then read the finished list.
        recalculateMedicinalNum();
        fillMissingNames();
        medicineAdapter.notifyDataSetChanged();
        medicineAdapter.setEditMode(false);
        calculateTotals();
        countText.setText(""+ selectedMedicines.size());

        // The index is set back to 0 before requestSimilarIds starts, so each new batch of
        // medicines begins from the first entry.
        currentIndex = 0;
        requestSimilarIds();
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrescriptionDetail msg) {
        classicalPrescription = msg.getPrescription();
        if (msg.getFormulaPrice() != 0) {
            formulaPrice = msg.getFormulaPrice();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            msg.getFormulaName();
        }
        if (!TextUtils.isEmpty(msg.getFormulaName())) {
            formulaId = msg.getFormulaId();
        }

        if (!selectedMedicines.isEmpty()) {
            // 将已选药品的 Id 转换为 Set 以便于快速查找
            Set<Integer> existingIds = selectedMedicines.stream()
                    .map(GetAllMedicineResponse.DataBean::getId)
                    .collect(Collectors.toSet());

            // 遍历 msg 中的药品列表，使用 addPrescriptionMedicine 方法进行合并
            msg.getPrescription().getList().forEach(item -> addPrescriptionMedicine(existingIds, item));
        } else {
            // 如果列表为空，直接将药品添加到列表中
            msg.getPrescription().getList().stream()
                    .map(this::toMedicineBean)
                    .forEach(selectedMedicines::add);
        }

        if (null != allMedicines && allMedicines.size() != 0) {
            if (null != allMedicines) {
                if (medicineMap.isEmpty()) {
                    medicineMap = allMedicines.stream().collect(Collectors.toMap(GetAllMedicineResponse.DataBean::getId, Function.identity(), (existing, replacement) -> existing));
                }
                missingMedicines.clear(); // 清空未匹配的药品列表

                selectedMedicines.forEach(item -> applyMedicineDefaults(item));
            }
        }
        else {
            // 使用List来存放ID
            List<Integer> draftIds = new ArrayList<>();
            draftIds.clear();
            // 遍历已选药品，将ID添加到draftIds列表中
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                draftIds.add(dataBean.getId());
            }
            List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this)
                    .queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), draftId, draftIds);

            // 构建结果映射
            Map<Integer, MedicinalBean> resultMap = new HashMap<>();
            for (MedicinalBean medicinalBean : medicinalBeans) {
                resultMap.put(medicinalBean.getId(), medicinalBean);
            }

            // 更新已选药品的信息
            for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                // Unlike the MedicineListHolder path, an entry with no row is only flagged here.
                // Its price is kept and it is not added to missingMedicines.
                MedicinalBean medicinalBean = resultMap.get(dataBean.getId());
                if (medicinalBean != null) {
                    dataBean.setPrice(medicinalBean.getPrice());
                    dataBean.setOverTip(medicinalBean.getOverTip());
                    dataBean.setOverquatity(medicinalBean.getOverSign());
                    dataBean.setReverseIds(medicinalBean.getReverseIds());
                    dataBean.setHandles(medicinalBean.getHandles());
                    dataBean.setRatio(medicinalBean.getRatio());
                    dataBean.setKind(medicinalBean.getKind());
                    dataBean.setUnit(medicinalBean.getUnit());

                } else {
                    dataBean.setSetColor(true);
                }
            }
        }

        recalculateMedicinalNum();
        fillMissingNames();
        medicineAdapter.notifyDataSetChanged();
        medicineAdapter.setEditMode(false);
        calculateTotals();
        countText.setText(""+ selectedMedicines.size());

        currentIndex = 0;
        requestSimilarIds();
        EventBus.getDefault().register(this);
    }
    /**
     * This only calls through to the superclass. Nothing extra is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
