/*
 * Binds each medicine entry of a list into a row with a select icon, a quantity field, the name,
 * the unit and a unit price, and keeps the entry's select flag and quantity in step with what the
 * user does in that row. bindData first fills the views from the entry, then attaches an icon
 * click listener, a text watcher, an editor-action listener and a focus listener. Each of these
 * captures the bound position, writes back into mDatas and reports to the host through
 * MedicineListener. The hasFocus field is shared by all rows and gates the watcher.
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

/**
 * mDatas and mContext, used throughout bindData, are inherited from BaseRecyclerAdapter.
 */
public class MustMedicineAdapter extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {

    private MedicineListener listener;
    /**
     * Written by whichever quantity field last gained or lost focus, so one flag serves every row
     * and tells the watcher only that some field is focused, not which one.
     */
    private boolean hasFocus = false;

    /**
     * Only the list goes to the base adapter; the listener is kept for the row callbacks and must
     * be non-null before the icon is tapped, since the click handler calls it unchecked.
     */
    public MustMedicineAdapter(Activity context, List<GetAllMedicineResponse.DataBean> list, MedicineListener listener) {
        super(list);
        this.listener = listener;
    }

    /**
     * While this is null or empty, the watcher takes its hasFocus branch; otherwise it parses
     * whole numbers for the listed values only.
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_medicainal_gaofang_mustmediicinal;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holders, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holders;

        final EditText etNumman = (EditText) viewHolder.getView(R.id.et_item_medicine_num);
        final ImageView image = (ImageView) viewHolder.getView(R.id.image);
        TextView name = (TextView) viewHolder.getView(R.id.name);
        TextView tv_item_medicine_unit = (TextView) viewHolder.getView(R.id.tv_item_medicine_unit);
        TextView tv_item_medicine_price = (TextView) viewHolder.getView(R.id.tv_item_medicine_price);

        // A recycled row still holds the watcher from its previous binding in its tag; removing it
        // first stops the setText calls below from writing into another entry, and the new watcher
        // is added only at the end, after the text is set.
        if(etNumman.getTag() instanceof TextWatcher) {
            etNumman.removeTextChangedListener((TextWatcher) etNumman.getTag());
        }

        // A positive quantity shows the number and marks the row selected, while zero or less
        // clears the field and the flag, so on each bind the stored flag is reset to follow the
        // quantity.
        if (mDatas.get(position).getMedicinalNum() > 0) {
            //去掉小数点
            String qu = String.valueOf(mDatas.get(position).getMedicinalNum());
            // The part from the decimal point is parsed alone: 5.0 gives ".0", which is 0, so "5"
            // is shown; 2.5 gives ".5", which is nonzero, so "2.5" is kept.
            try {
                if (qu.contains(".")) {
                    float time = Float.parseFloat(qu.substring(qu.indexOf("."), qu.length()));
                    if (time == 0) {
                        etNumman.setText(qu.substring(0, qu.indexOf(".")));
                    } else {
                        etNumman.setText("" + mDatas.get(position).getMedicinalNum());
                    }
                }else {
                    etNumman.setText("" + mDatas.get(position).getMedicinalNum());
                }
            } catch (Exception e) {
                // Fallback if splitting or parsing throws: the plain double text of the quantity.
                etNumman.setText("" + Double.toString(mDatas.get(position).getMedicinalNum()));
            }
            image.setImageResource(R.mipmap.cb_selected_gray);
            mDatas.get(position).setSelect(true);
        } else {
            etNumman.setText("");
            mDatas.get(position).setSelect(false);
            image.setImageResource(R.mipmap.single_choice);
        }

        //药名
        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            // The name is preferred; only when it is empty is the alias text shown instead.
            setTextViewValue(name, mDatas.get(position).getName());
        } else {
            setTextViewValue(name, mDatas.get(position).getAllAlias());
        }

        setTextViewValue(tv_item_medicine_unit, mDatas.get(position).getUnit());

        //单价
        if (MainActivity.doctorInfo != null) {
            if (!TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                // For org type "self" the raw price is shown to three decimals; every other type
                // gets the markup and tax worked out below.
                if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                    setTextViewValue(tv_item_medicine_price , MedicineUtils.formatFloatThreeDecimals(mDatas.get(position).getPrice()) + "元/" + mDatas.get(position).getUnit());
                } else {
                    //按加成系数计算药价
                    double myPrice;
                    // At a ratio of 1.2 or more the price is price × ratio × (1 + tax); below 1.2
                    // the base stays price × ratio but tax is taken on price × 1.2. Example: price
                    // 10, ratio 1.0, tax 0.06 gives 10 + 10 × 1.2 × 0.06 = 10.72.
                    if (mDatas.get(position).getRatio() >= 1.2) {
                        myPrice = mDatas.get(position).getPrice() * mDatas.get(position).getRatio() +
                                mDatas.get(position).getPrice() * mDatas.get(position).getRatio() * MainActivity.doctorInfo.getTaxRate().floatValue();
                    } else {
                        //加成系数小于1.2 按照1.2加成
                        myPrice = mDatas.get(position).getPrice() * mDatas.get(position).getRatio() +
                                mDatas.get(position).getPrice() * 1.2 * MainActivity.doctorInfo.getTaxRate().floatValue();
                    }
                    // Cuts off past the fourth decimal, then rounds up at the third: 1.23456
                    // becomes 12345.6, floor 12345, divided by 10 is 1234.5, ceil 1235, divided by
                    // 1000 is 1.235.
                    myPrice = myPrice * 10000;
                    myPrice = Math.floor(myPrice) / 10;
                    myPrice = Math.ceil(myPrice) / 1000;
                    setTextViewValue(tv_item_medicine_price , MedicineUtils.formatThreeDecimals(myPrice) + "元/" + mDatas.get(position).getUnit());
                }
            }
        }

        // Tapping the icon toggles the stored flag without touching the quantity; selecting also
        // focuses the quantity field and opens the soft keyboard so an amount can be typed at
        // once.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).isSelect()) {
                    mDatas.get(position).setSelect(false);
                    image.setImageResource(R.mipmap.single_choice);
                    listener.onItemDeselected(position);
                } else {
                    mDatas.get(position).setSelect(true);
                    etNumman.requestFocus();
                    InputMethodManager imm = (InputMethodManager) etNumman.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etNumman, 0);
                    image.setImageResource(R.mipmap.cb_selected_gray);
                    listener.onItemSelected(position);
                }
            }
        });

        // Attached last in bindData, so it reacts to edits made after binding, not to the text set
        // above.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                // With type null or empty only the focused path runs, so text changes while no
                // field has focus are ignored.
                if(TextUtils.isEmpty(type)) {
                    if(hasFocus) {
                        try {
                            // Empty or non-numeric text makes the parse throw. The catch then
                            // deselects the row and stores 0.
                            if(Float.parseFloat(result) > 0) {
                                mDatas.get(position).setSelect(true);
                                image.setImageResource(R.mipmap.cb_selected_gray);
                                // A positive value is stored as a float, so decimals such as 1.5
                                // are kept.
                                mDatas.get(position).setMedicinalNum(Float.parseFloat(result));
                            }else {
                                // Zero or negative reports a count of 0 and clears the flag, but
                                // the stored quantity is not rewritten on this path.
                                listener.onItemNumberChanged(position, 0);
                                mDatas.get(position).setSelect(false);
                                image.setImageResource(R.mipmap.single_choice);
                            }

                        }catch (Exception e) {
                            image.setImageResource(R.mipmap.single_choice);
                            mDatas.get(position).setSelect(false);
                            mDatas.get(position).setMedicinalNum(0);
                        }
                    }
                }else {
                    // Here the text must be a whole number: Integer.parseInt rejects "1.5", so the
                    // catch stores 0 and clears the selection.
                    if("1".equals(type) || "".equals(type) || "辅料".equals(type)) {
                        try {
                            mDatas.get(position).setMedicinalNum(Integer.parseInt(result));
                            if(Float.parseFloat(result) > 0) {
                                mDatas.get(position).setSelect(true);
                                image.setImageResource(R.mipmap.cb_selected_gray);
                            }else {
                                mDatas.get(position).setSelect(false);
                                image.setImageResource(R.mipmap.single_choice);
                            }

                        }catch (Exception e) {
                            image.setImageResource(R.mipmap.single_choice);
                            mDatas.get(position).setSelect(false);
                            mDatas.get(position).setMedicinalNum(0);
                        }
                    }
                }
            }
        };

        etNumman.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only Search and Done commit the typed value; any other action returns false and
                // falls through to the default handling.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_ACTION_DONE) {
                    String result = etNumman.getText().toString().trim();
                    try {
                        // The value is stored before the sign check, so a zero or negative entry
                        // is saved as typed.
                        mDatas.get(position).setMedicinalNum(Float.parseFloat(result));
                        // Like the watcher, zero clears the selection. A parse failure
                        // stores 0 but still reports onItemSelected.
                        if(Float.parseFloat(result) > 0) {
                            mDatas.get(position).setSelect(true);
                            image.setImageResource(R.mipmap.cb_selected_gray);
                            if(listener != null)
                                listener.onItemSelected(position);
                        } else {
                            mDatas.get(position).setSelect(false);
                            image.setImageResource(R.mipmap.single_choice);
                        }
                    }catch (Exception e) {
                        mDatas.get(position).setMedicinalNum(0);
                        image.setImageResource(R.mipmap.single_choice);
                        if(listener != null)
                            listener.onItemSelected(position);
                    }
                    // The keyboard is hidden on both outcomes, and returning true consumes the
                    // action.
                    KeyboardUtils.hideKeyboardFromView(etNumman, mContext);
                    return true;
                }
                return false;
            }
        });

        etNumman.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The shared flag is updated before anything else so the watcher sees the new
                // focus state on the next edit; the caret is then moved to the end of the text.
                MustMedicineAdapter.this.hasFocus = hasFocus;
                String result = etNumman.getText().toString().trim();
                etNumman.setSelection(etNumman.getText().length());
                if(hasFocus) {
                    // The size check skips the callback when the list now holds fewer entries than
                    // the bound position.
                    if(mDatas.size() > position && listener != null)
                        listener.onItemFocused(position);
                }
            }
        });

        etNumman.addTextChangedListener(textWatcher);
        etNumman.setTag(textWatcher);
    }

    /**
     * Host callbacks keyed by the bound position; in this class onItemNumberChanged is only ever
     * called with 0, from the watcher.
     */
    public interface MedicineListener {
        void onItemSelected(int position);
        void onItemNumberChanged(int position, int number);
        void onItemDeselected(int position);
        void onItemFocused(int position);
    }
}
