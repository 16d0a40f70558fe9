/*
 * Lets the user pick physiotherapy items from the clinic's full list, set a quantity for each, and
 * hand them back as prescription list entries. The full and already-selected lists arrive as
 * serializable intent extras. Typing in the search box filters the full list into a horizontal
 * result row, and tapping a result appends it to the selected list that medicineAdapter displays.
 * The adapter's callbacks for quantity edits and deletes recompute the count and total, and a
 * quantity change also posts its row position to messageHandler. The toolbar button converts the
 * selection into ListBean objects and finishes with them as the result; the details button first
 * checks each quantity and then opens a price breakdown.
 */
package com.misarel.android.view.home.physiotherapy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.MedicineEditAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.AddMedicinePriceDetailsActivity;
import com.misarel.android.view.home.MedicineInputAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开具医疗项目
 */

public class EditProjectActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView medicineRecycler, searchRecycler;
    private TextView noMedicineView, medicineSumView, allInputView, rightTitleView, priceDetailsView;   //无搜索内容 医疗项目个数、总费用、完成、明细表
    private EditText medicineInput;   //医疗项目输入框
    private MedicineEditAdapter medicineAdapter;   //医疗项目适配器
    private MedicineInputAdapter searchAdapter;
    /**
     * The search adapter is built on this exact list object, so the text watcher clears and
     * refills it in place instead of assigning a new list.
     */
    private List<GetAllMedicineResponse.DataBean> searchResults = new ArrayList<>();  //搜索的数据
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();  //机构下所有的医疗项目
    /**
     * Replaced in initData by the intent's list, and that same object is handed to
     * medicineAdapter, so every add or remove made here is what the adapter shows.
     */
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();  //选择之后的数据
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> resultBeans = new ArrayList<>();   //处理后需要传的值
    private boolean autoFocusEnabled;  // 是否允许自动聚焦
    //最后一项数量输入后 自动聚焦到搜索输入框
    private Handler messageHandler = new Handler(){
        // Message what 1 carries a row position boxed into obj by onNumChanged. Past the flag
        // check, it acts only for the last row with a positive quantity: with 3 rows, position 2
        // at quantity 1.5 clears, focuses and opens the keyboard on the search box, while position
        // 1 does nothing.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                    if (autoFocusEnabled) { // 检查是否允许自动聚焦
                        if (selectedMedicines != null && selectedMedicines.size() > 0 && ((int) msg.obj == selectedMedicines.size() - 1) && selectedMedicines.get((int) msg.obj).getMedicinalNum() > 0) {
                            medicineInput.setText("");
                            medicineInput.requestFocus();
                            KeyboardUtils.showKeyboard(medicineInput, EditProjectActivity.this);
                        }
                    }
            }
        }
    };

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_edit_project, R.string.activity_edit_project);
    }

    @Override
    protected void initView() {
        rightTitleView = (TextView) findViewById(R.id.tv_toolbar_right);
        medicineRecycler = (RecyclerView) findViewById(R.id.rcv_medicine_list);
        medicineInput = (EditText) findViewById(R.id.et_medicine_input);
        searchRecycler = (RecyclerView) findViewById(R.id.rv_search_medicinal);
        noMedicineView = (TextView) findViewById(R.id.tv_no_medicine);
        medicineSumView = (TextView) findViewById(R.id.tv_medicine_sum);
        allInputView = (TextView) findViewById(R.id.tv_all_input);
        priceDetailsView = (TextView) findViewById(R.id.tv_price_details);
        // initData must run before setListeners, because setListeners calls setActionListener on
        // medicineAdapter, which initData creates; the reverse order would throw a
        // NullPointerException.
        initData();
        setListeners();
    }

    private void setListeners() {
        rightTitleView.setOnClickListener(this);
        priceDetailsView.setOnClickListener(this);
        medicineAdapter.setActionListener(new MedicineEditAdapter.OnMedicineEditListener() {
            @Override
            public void onItemFocused(int position, EditText numberEdit) {
                // The old quantity is cleared before focusing, so the number the user types
                // replaces it instead of being appended.
                numberEdit.setText("");
                numberEdit.requestFocus();
                KeyboardUtils.showKeyboard(numberEdit, EditProjectActivity.this);
            }

            @Override
            public void onDeleteClicked(int position) {
                // The quantity is zeroed on the object before removal. Items added from search are
                // the same objects held in allMedicines, so one that is removed and added again
                // starts from 0.
                selectedMedicines.get(position).setMedicinalNum(0f);
                selectedMedicines.remove(position);
                // Auto focus is switched off before the redraw so no row's field takes focus; the
                // keyboard is hidden and totals are recomputed after the removal.
                medicineAdapter.setAutoFocusDisabled(true);
                medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                medicineAdapter.notifyDataSetChanged();
                KeyboardUtils.hideCurrentKeyboard(EditProjectActivity.this);
                updateTotals();
            }

            @Override
            public void onNumChanged(int position) {
                updateTotals();
                // sendMessage queues the position, so handleMessage runs after this callback and
                // the total update have returned.
                Message msg = new Message();
                msg.what=1;
                msg.obj=position;
                messageHandler.sendMessage(msg);
            }
        });
        //搜索 输入文字监听
        medicineInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a truly empty string hides the results. Spaces alone reach the else branch,
                // trim to "", and since any string contains "", every item is listed.
                if(TextUtils.isEmpty(s.toString())){
                    searchRecycler.setVisibility(View.GONE);
                    noMedicineView.setVisibility(View.GONE);
                }else {
                    if (allMedicines != null && allMedicines.size() > 0) {
                        searchResults.clear();
                        String input = s.toString().trim().toLowerCase();
                        for (GetAllMedicineResponse.DataBean item : allMedicines) {
                            // The input is trimmed and lowercased, while each item's getMatch
                            // value is compared as it stands.
                            if (item.getMatch().contains(input)) {
                                searchResults.add(item);
                            }
                        }
                        if (searchResults.size() <= 0) {
                            searchRecycler.setVisibility(View.GONE);
                            noMedicineView.setVisibility(View.VISIBLE);
                        } else {
                            noMedicineView.setVisibility(View.GONE);
                            searchRecycler.setVisibility(View.VISIBLE);
                            searchRecycler.scrollToPosition(0);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // With no items loaded this toast appears on every keystroke, and the
                        // result views are left as they were.
                        ToastUtils2.showToast("该机构暂无理疗项目");
                    }
                }
            }
        });
    }

    private void initData() {
        rightTitleView.setText("完成");
        // allMedicines becomes null if the extra is missing, which is why the text watcher checks
        // it for null; only selectedMedicines falls back to an empty list.
        allMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("allMedicineList");
        selectedMedicines = (List<GetAllMedicineResponse.DataBean>) getIntent().getSerializableExtra("medicineList");
        if (selectedMedicines == null) {
            selectedMedicines = new ArrayList<GetAllMedicineResponse.DataBean>();
        }
        medicineRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        medicineRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        medicineAdapter = new MedicineEditAdapter(selectedMedicines, this);
        // Auto focus starts off and is switched on only when a search result is added.
        medicineAdapter.setAutoFocusDisabled(true);  //禁用自动聚焦
        medicineRecycler.setAdapter(medicineAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 搜索结果横向排列
        searchRecycler.setLayoutManager(linearLayoutManager);
        searchAdapter = new MedicineInputAdapter(searchResults, "b", new MedicineInputAdapter.MedicineClickListener() {
            @Override
            public void onMedicineClick(GetAllMedicineResponse.DataBean medicine) {
                // Duplicates are found by exact name equality, not by id.
                boolean hasMedicine=false; //是否存在
                for(GetAllMedicineResponse.DataBean selected:selectedMedicines){
                    if(medicine.getName().equals(selected.getName())){
                        hasMedicine=true;
                        break;
                    }
                }
                if(hasMedicine){
                    ToastUtils2.showToast("该理疗项目已经添加");
                }else {
                    // The new item goes to the end. Auto focus is switched on, the list scrolls to
                    // the last row, and clearing the search box hides the result row through the
                    // text watcher. Only the count is updated here; the total changes on the next
                    // quantity edit.
                    selectedMedicines.add(medicine);
                    //打开自动聚焦
                    medicineAdapter.setAutoFocusDisabled(false);
                    medicineAdapter.notifyItemChanged(selectedMedicines.size() - 1);
                    medicineAdapter.notifyDataSetChanged();
                    medicineRecycler.scrollToPosition(medicineAdapter.getItemCount() - 1);
                    medicineInput.setText("");
                    medicineSumView.setText(selectedMedicines.size() + "");
                }

            }
        });
        searchRecycler.setAdapter(searchAdapter);
        updateTotals();
    }

    //统计项目个数与总价
    private void updateTotals() {
        // Sums price times quantity over all rows: price 30 at quantity 2 plus price 12.5 at
        // quantity 1 gives 72.5, which is passed to MedicineUtils.formatTwoDecimals after a "¥"
        // sign.
        float total = 0;
        if (selectedMedicines != null && selectedMedicines.size() > 0) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                total = total + selectedMedicines.get(i).getPrice() * selectedMedicines.get(i).getMedicinalNum();
            }
            medicineSumView.setText(selectedMedicines.size() + "");
        } else {
            medicineSumView.setText("0");
        }
        allInputView.setText("¥" + MedicineUtils.formatTwoDecimals(total));
    }

    @Override
    public void onClick(View v) {
        // resultBeans is rebuilt from scratch on every press. An empty selection still returns
        // RESULT_OK with an empty list.
        if (v.getId() == R.id.tv_toolbar_right) {   //完成
            KeyboardUtils.hideCurrentKeyboard(EditProjectActivity.this);
            resultBeans.clear();
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                for (int i = 0; i < selectedMedicines.size(); i++) {
                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean bean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                    bean.setId(selectedMedicines.get(i).getId());
                    // A non-empty getAllAlias value is used as the name, otherwise getName; the
                    // quantity moves from getMedicinalNum to medicineNum.
                    if (!TextUtils.isEmpty(selectedMedicines.get(i).getAllAlias())) {
                        bean.setMedicineName(selectedMedicines.get(i).getAllAlias());
                    } else {
                        bean.setMedicineName(selectedMedicines.get(i).getName());
                    }
                    bean.setPrice(selectedMedicines.get(i).getPrice());
                    bean.setUnit(selectedMedicines.get(i).getUnit());
                    bean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                    bean.setHandle(selectedMedicines.get(i).getHandle());
                    bean.setOverTip(selectedMedicines.get(i).getOverTip());
                    bean.setKind(selectedMedicines.get(i).getKind());
                    bean.setRatio(selectedMedicines.get(i).getRatio());
                    bean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                    bean.setSpecification(selectedMedicines.get(i).getSpecification());
                    resultBeans.add(bean);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("listBeans", (Serializable) resultBeans);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_price_details) {   // 展示价格明细表
            // The first row whose quantity is 0 or less shows a toast with its name and stops
            // here. An empty selection passes and opens the details with an empty list.
            if (selectedMedicines != null && selectedMedicines.size() > 0) {
                for (int i = 0; i < selectedMedicines.size(); i++) {
                    if (selectedMedicines.get(i).getMedicinalNum() <= 0) {
                        ToastUtils2.showToast("项目" + selectedMedicines.get(i).getName() + "不能为空");
                        return;
                    }
                }
            }
            KeyboardUtils.hideCurrentKeyboard(EditProjectActivity.this);
            Intent intent = new Intent(this, AddMedicinePriceDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("isClass", "b");  // b 理疗
            bundle.putSerializable("medicineList", (Serializable) selectedMedicines);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        KeyboardUtils.hideCurrentKeyboard(EditProjectActivity.this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without calling setResult, so the caller gets no list; returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            medicineInput.requestFocus();
            KeyboardUtils.hideKeyboardFromView(medicineInput, mContext);
            medicineAdapter.notifyDataSetChanged();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
