/*
 * Shows a list of medicines as editable rows: name (or alias when the name is empty), unit, a
 * price per unit and a dose field with a tick image. Doses typed or committed are written back
 * into the shared data beans, and each bean's select flag and tick image follow whether the dose
 * is above zero. Tick clicks, Done/Search actions and focus changes are reported to a
 * MedicineActionListener by row position. How text edits are applied depends on medicineType and,
 * when that is empty, on an adapter-wide focus flag kept up to date by the focus listener.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class MedicineEditAdapter extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {

    /**
     * Receives selection, focus and dose-change callbacks by position. The tick click calls it
     * without a null check, so it must be non-null when rows are clicked.
     */
    private MedicineActionListener listener;
    /**
     * Chooses how typed text is applied in the text watcher: empty means edits count only while
     * focused; "1" or "辅料" means every edit is stored.
     */
    private String medicineType;
    /**
     * Shared by all rows, not kept per row: it holds the value from the most recent focus change
     * of any dose field.
     */
    private boolean hasFocus = false;

    public MedicineEditAdapter(Activity activity, List<GetAllMedicineResponse.DataBean> datas, String medicineType, MedicineActionListener listener) {
        super(datas);
        this.listener = listener;
        this.medicineType = medicineType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_gaofang_mustmediicinal;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        final EditText et_medicine_num = (EditText) holder.getView(R.id.et_item_medicine_num);//每味药的剂量
        final ImageView image = (ImageView) holder.getView(R.id.image);//每味药的选择框
        TextView name = (TextView) holder.getView(R.id.name);//药名
        TextView tv_item_medicine_unit = (TextView) holder.getView(R.id.tv_item_medicine_unit);//单位
        TextView tv_item_medicine_price = (TextView) holder.getView(R.id.tv_item_medicine_price);//药品金额

        // Holders are reused, so the watcher left by an earlier bind, whose position may be
        // different, is removed before setText below; otherwise that old watcher would write this
        // row's text into another bean.
        if (et_medicine_num.getTag() instanceof TextWatcher) {
            et_medicine_num.removeTextChangedListener((TextWatcher) et_medicine_num.getTag());
        }

        // A stored dose above zero is shown and marks the row selected; zero or below clears the
        // field and the selection, so the bean's select flag is rebuilt on every bind.
        if (mDatas.get(position).getMedicinalNum() > 0) {
            String s = String.valueOf(mDatas.get(position).getMedicinalNum());
            try {
                // Drops a zero fraction. For 2.0 the string is "2.0", the part ".0" parses to 0
                // and "2" is shown; for 2.5 the part ".5" is non-zero and "2.5" is shown.
                if (s.contains(".")) {
                    float decimal = Float.parseFloat(s.substring(s.indexOf("."), s.length()));
                    if (decimal == 0) {
                        et_medicine_num.setText(s.substring(0, s.indexOf(".")));
                    } else {
                        et_medicine_num.setText("" + mDatas.get(position).getMedicinalNum());
                    }
                } else {
                    et_medicine_num.setText("" + mDatas.get(position).getMedicinalNum());
                }
            } catch (Exception e) {
                // If parsing the fraction throws, the dose is shown with Double.toString instead.
                et_medicine_num.setText("" + Double.toString(mDatas.get(position).getMedicinalNum()));
            }
            image.setImageResource(R.mipmap.cb_selected_gray);
            mDatas.get(position).setSelect(true);
        } else {
            et_medicine_num.setText("");
            mDatas.get(position).setSelect(false);
            image.setImageResource(R.mipmap.single_choice);
        }

        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            setTextViewValue(name, mDatas.get(position).getName());
        } else {
            setTextViewValue(name, mDatas.get(position).getAllAlias());
        }

        setTextViewValue(tv_item_medicine_unit, mDatas.get(position).getUnit());

        // Price is shown only when doctor info and its org type exist. Type "self" shows the bare
        // price to three decimals; any other type adds ratio and tax.
        if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
            if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                setTextViewValue(tv_item_medicine_price, MedicineUtils.formatFloatThreeDecimals(mDatas.get(position).getPrice()) + "元/" + mDatas.get(position).getUnit());
            } else {
                double fPrice;
                // The tax base is price times ratio, but never less than price times 1.2. Example
                // with price 10 and tax rate 0.06: ratio 1.5 gives 15 + 15 × 0.06 = 15.9; ratio
                // 1.0 gives 10 + 12 × 0.06 = 10.72.
                if (mDatas.get(position).getRatio() >= 1.2) {
                    fPrice = mDatas.get(position).getPrice() * mDatas.get(position).getRatio()
                        + mDatas.get(position).getPrice() * mDatas.get(position).getRatio() * MainActivity.doctorInfo.getTaxRate().floatValue();
                } else {
                    fPrice = mDatas.get(position).getPrice() * mDatas.get(position).getRatio()
                        + mDatas.get(position).getPrice() * 1.2 * MainActivity.doctorInfo.getTaxRate().floatValue();
                }

                //保留三位小数，向上取整
                double price = Math.ceil(Math.floor(fPrice * 10000) / 10) / 1000;
                // The price above is cut to four decimals, then rounded up to three. For 1.23456:
                // floor(12345.6) = 12345, /10 = 1234.5, ceil gives 1235, /1000 = 1.235.
                setTextViewValue(tv_item_medicine_price, MedicineUtils.formatThreeDecimals(price) + "元/" + mDatas.get(position).getUnit());
            }
        }

        //每味药物的选择框点击动作
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the bean's select flag. Selecting also focuses the dose field and opens
                // the soft keyboard so a dose can be typed straight away; the dose itself is not
                // changed here.
                if (mDatas.get(position).isSelect()) {
                    mDatas.get(position).setSelect(false);
                    image.setImageResource(R.mipmap.single_choice);
                    listener.onItemDeselected(position);
                } else {
                    mDatas.get(position).setSelect(true);
                    et_medicine_num.requestFocus();
                    InputMethodManager imm = (InputMethodManager) et_medicine_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_medicine_num, 0);
                    image.setImageResource(R.mipmap.cb_selected_gray);
                    listener.onItemSelected(position);
                }
            }
        });

        //每味药的数量监听。增加。减少
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString().trim();
                // Empty medicineType: edits apply only while hasFocus is true, which keeps text
                // set during binding from being treated as input. A positive value is stored and
                // selects the row without calling the listener.
                if (TextUtils.isEmpty(medicineType)) {
                    if(hasFocus){// 仅在输入框有焦点时处理
                        try {
                            // Empty or non-numeric text falls into the catch, which stores 0
                            // and deselects. A zero value reports 0 to the listener.
                            if(Float.parseFloat(s1) > 0){
                                mDatas.get(position).setSelect(true);
                                image.setImageResource(R.mipmap.cb_selected_gray);
                                mDatas.get(position).setMedicinalNum(Float.parseFloat(s1));
                            } else {
                                listener.onNumberChanged(position, 0);
                                mDatas.get(position).setSelect(false);
                                image.setImageResource(R.mipmap.single_choice);
                            }
                        } catch (Exception e) {
                            image.setImageResource(R.mipmap.single_choice);
                            mDatas.get(position).setSelect(false);
                            mDatas.get(position).setMedicinalNum(0);
                        }
                    }
                } else {
                    // Here the parsed text is stored as the dose on every edit, whatever the
                    // focus. A non-empty type other than those listed leaves the bean untouched.
                    if ("1".equals(medicineType) || "".equals(medicineType) || "辅料".equals(medicineType)) {
                        try {
                            mDatas.get(position).setMedicinalNum(Float.parseFloat(s1));
                            if (Float.parseFloat(s1) > 0) {
                                mDatas.get(position).setSelect(true);
                                image.setImageResource(R.mipmap.cb_selected_gray);
                            } else {
                                mDatas.get(position).setSelect(false);
                                image.setImageResource(R.mipmap.single_choice);
                            }
                        } catch (Exception e) {
                            image.setImageResource(R.mipmap.single_choice);
                            mDatas.get(position).setSelect(false);
                            mDatas.get(position).setMedicinalNum(0);
                        }
                    }
                }
            }
        };

        et_medicine_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Search commits the dose. Zero clears the selection, and text that cannot
                // be parsed stores 0 but still reports onItemSelected. The action is consumed
                // after the keyboard is hidden; other actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s1 = et_medicine_num.getText().toString().trim();
                    try {
                        mDatas.get(position).setMedicinalNum(Float.parseFloat(s1));
                        if (Float.parseFloat(s1) > 0) {
                            mDatas.get(position).setSelect(true);
                            image.setImageResource(R.mipmap.cb_selected_gray);
                            if (listener != null)
                                listener.onItemSelected(position);
                        } else {
                            mDatas.get(position).setSelect(false);
                            image.setImageResource(R.mipmap.single_choice);
                        }
                    } catch (Exception e) {
                        mDatas.get(position).setMedicinalNum(0);
                        image.setImageResource(R.mipmap.single_choice);
                        if (listener != null)
                            listener.onItemSelected(position);
                    }
                    KeyboardUtils.hideKeyboardFromView(et_medicine_num, mContext);
                    return true;
                }
                return false;
            }
        });

        // Records focus on the adapter-wide flag, puts the cursor at the end of the text, and on
        // gaining focus reports the row if its position is still inside the data list.
        et_medicine_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                MedicineEditAdapter.this.hasFocus = hasFocus;
                String string = editText.getText().toString().trim();
                editText.setSelection(et_medicine_num.getText().length());
                if (hasFocus) {
                    // 获取焦点
                    if (mDatas.size() > position && listener != null) {
                        listener.onItemFocused(position);
                    }

                }
            }
        });

        // The watcher is attached only after the text was set above, so binding does not trigger
        // it. It is stored as the tag so the next bind of this holder can remove it.
        et_medicine_num.addTextChangedListener(watcher);
        et_medicine_num.setTag(watcher);
    }

    public interface MedicineActionListener {
        void onItemSelected(int position);
        void onItemFocused(int position);
        void onItemDeselected(int position);
        /**
         * In the code shown, it is called only with 0, when the focused field's value parses to
         * zero or less.
         */
        void onNumberChanged(int position, int number);
    }

}
