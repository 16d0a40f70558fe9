/*
 * Lets the user build a set of chosen medicines: a search field, a horizontal row of search
 * results, a vertical list of selected items and a tool bar with a clear action. initView finds
 * the views, and initData builds both adapters over the searchResults and selectedMedicines lists.
 * Only after that does setListeners wire the callbacks, because it calls into selectedAdapter. The
 * selected list is changed in place and the adapter is then refreshed with notifyDataSetChanged.
 * Keyboard and focus listeners hide the tool bar while the keyboard is open and make the input
 * focusable only when tapped or focused.
 */
package com.misarel.android.view.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.AddMedicineProAdapter;
import com.misarel.android.adapter.AddMedicineProTypeAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.SoftKeyboardListener;

import java.util.ArrayList;
import java.util.List;

public class AddMedicineProActivity extends BaseActivity implements View.OnClickListener {
    private TextView clearButton;
    private TextView completeButton;
    private EditText searchInput;
    private AddMedicineProTypeAdapter searchAdapter;
    private RecyclerView searchResultView;
    private RecyclerView medicineListView = null;
    /**
     * Backing list handed to searchAdapter; changes to it appear only after that adapter is
     * notified.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> searchResults = new ArrayList();
    /**
     * Backing list of selectedAdapter; the delete callback and the clear dialog mutate it directly
     * and then refresh the adapter.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> selectedMedicines = new ArrayList();
    private LinearLayout toolLayout = null;
    private AddMedicineProAdapter selectedAdapter = null;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_medicine_pro, R.string.title);
    }

    @Override
    protected void initView() {
        this.completeButton = (TextView) findViewById(R.id.tv_toolbar_right);
        // The toolbar's right-hand text view is reused as the complete button.
        this.completeButton.setText("完成");
        this.completeButton.setTextColor(getResources().getColor(R.color.black3));
        this.searchInput = (EditText) findViewById(R.id.et_medicine_input);
        this.toolLayout = (LinearLayout) findViewById(R.id.ll_tool);
        this.medicineListView = (RecyclerView) findViewById(R.id.rcv_medicine_list);
        this.clearButton = (TextView) findViewById(R.id.add_medicine_state_clear);
        this.searchResultView = (RecyclerView) findViewById(R.id.rv_search_medicinal);
        // initData must run before setListeners, which calls selectedAdapter.setListener and would
        // throw a NullPointerException while the adapter is still null.
        initData();
        setListeners();
    }

    private void setListeners() {
        this.completeButton.setOnClickListener(this);
        // The input's listener set here is replaced by the anonymous one below; onClick acts only
        // on the clear button.
        this.searchInput.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        new SoftKeyboardListener(this).setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean opened, int keyboardHeight) {
                // An open keyboard hides toolLayout; when the keyboard closes, the hint is
                // restored and the tool bar is shown again.
                if (opened) {
                    AddMedicineProActivity.this.toolLayout.setVisibility(View.GONE);
                } else {
                    AddMedicineProActivity.this.searchInput.setHint("点击输入药材");
                    AddMedicineProActivity.this.toolLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        this.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        AddMedicineProActivity.this.searchInput.setHint("点击输入药材");
                        // Focusability is switched on here and off again on focus loss, so the
                        // field regains focus only through the tap handler below.
                        AddMedicineProActivity.this.searchInput.setFocusable(true);
                        AddMedicineProActivity.this.searchInput.setFocusableInTouchMode(true);
                        AddMedicineProActivity.this.searchInput.requestFocus();
                        // For the input method with this package name, the keyboard is hidden
                        // first and then shown; for any other it is only shown.
                        if (ScreenUtils.getDefaultInputMethod(AddMedicineProActivity.this.mContext).equals("com.baidu.input_huawei")) {
                            KeyboardUtils.hideKeyboardFromView(AddMedicineProActivity.this.searchInput, AddMedicineProActivity.this);
                        }
                        KeyboardUtils.showKeyboard(AddMedicineProActivity.this.searchInput, AddMedicineProActivity.this);
                        return;
                    }
                    AddMedicineProActivity.this.searchInput.setFocusable(false);
                    AddMedicineProActivity.this.searchInput.setFocusableInTouchMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Replaces the click listener set on the input above, so the activity's onClick never
        // receives taps on it; a tap re-enables focus and opens the keyboard.
        this.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AddMedicineProActivity.this.searchInput.setFocusable(true);
                    AddMedicineProActivity.this.searchInput.setFocusableInTouchMode(true);
                    AddMedicineProActivity.this.searchInput.requestFocus();
                    if (ScreenUtils.getDefaultInputMethod(AddMedicineProActivity.this.mContext).equals("com.baidu.input_huawei")) {
                        KeyboardUtils.hideKeyboardFromView(AddMedicineProActivity.this.searchInput, AddMedicineProActivity.this);
                    }
                    KeyboardUtils.showKeyboard(AddMedicineProActivity.this.searchInput, AddMedicineProActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // The adapter reports positions; increase and decrease only redraw the whole list here.
        this.selectedAdapter.setListener(new AddMedicineProAdapter.OnMedicineCountListener() {
            @Override
            public void onIncrease(int i) {
                AddMedicineProActivity.this.selectedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDecrease(int i) {
                AddMedicineProActivity.this.selectedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(int i) {
                // remove(int) works by position, so i must be a current index or an
                // IndexOutOfBoundsException follows.
                AddMedicineProActivity.this.selectedMedicines.remove(i);
                AddMedicineProActivity.this.selectedAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        List list = (List) getIntent().getSerializableExtra("allMedicineList");
        // The adapter wraps the selectedMedicines field, so later remove or clear calls on that
        // field show after a notify.
        this.selectedAdapter = new AddMedicineProAdapter(this.selectedMedicines);
        this.medicineListView.setLayoutManager(new LinearLayoutManager(this));
        this.medicineListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        this.medicineListView.setAdapter(this.selectedAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.searchAdapter = new AddMedicineProTypeAdapter(this.searchResults);
        // Search results scroll sideways, while the selected list runs vertically with divider
        // lines.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.searchResultView.setLayoutManager(linearLayoutManager);
        this.searchResultView.setAdapter(this.searchAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_medicine_state_clear) {
            List<ClassicalOrderResponse.DataBean.PrescriptionsBean> list = this.selectedMedicines;
            // selectedMedicines starts non-null, so the dialog appears only when at least one item
            // is selected; on an empty list the tap does nothing.
            if (list == null || (list != null && list.size() > 0)) {
                DialogUtils.showAlertDialog(this.mContext, "是否清空药材？", "不清空", "清空", new DialogUtils.AlertListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        // onConfirm only closes the dialog and leaves the list as it is.
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        // onCancel is the path that empties the list; clearing in place keeps the
                        // adapter's reference to the same list valid.
                        AddMedicineProActivity.this.selectedMedicines.clear();
                        AddMedicineProActivity.this.selectedAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
                });
            }
        }
    }
}
