/*
 * Binds an editable medicine list where each row shows the name with its specification in a
 * lighter colour, the unit, and an amount field. Typing in the amount field normalises the text to
 * at most two decimal places and writes the parsed amount back into the row's item. It then tells
 * the OnMedicineEditListener, which also hears about deletes and focus. The shared updatingText
 * flag keeps the watchers from reacting to their own setText calls. The last row with a zero
 * amount takes focus on bind unless auto-focus was disabled.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.SpanUtils;

import java.util.List;

public class MedicineEditAdapter extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {
    private OnMedicineEditListener listener;
    /**
     * Shared by every row's watcher. It is set while a watcher rewrites the field, so the nested
     * afterTextChanged caused by that setText returns at once instead of recursing.
     */
    private boolean updatingText = false;

    /**
     * When true, binding the last row with a zero amount no longer requests focus on its amount
     * field.
     */
    private boolean autoFocusDisabled;

    private Activity activity;

    public MedicineEditAdapter(List<GetAllMedicineResponse.DataBean> data,Activity activity) {
        super(data);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_edit_project;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        ImageView deleteButton = (ImageView) commonViewHolder.getView(R.id.iv_item_medicine_delete);
        TextView medicineNameText = (TextView) commonViewHolder.getView(R.id.tv_item_medicine_name);
        TextView unitText = (TextView) commonViewHolder.getView(R.id.tv_item_medicine_unit);
        EditText numEdit = (EditText) commonViewHolder.getView(R.id.et_item_medicine_num);
        if (!TextUtils.isEmpty(mDatas.get(position).getSpecification())){
            // For name "A" and specification "10g", the text is "A(10g)" and the span runs from
            // the "(" at index 1 to the end, so "(10g)" is coloured black9.
            String name = mDatas.get(position).getName()+"("+mDatas.get(position).getSpecification()+")";
            medicineNameText.setText(SpanUtils.applyColorSpan(mContext,
                    name,
                    name.indexOf("("),
                    name.length(),
                    R.color.black9));
        }else {
            medicineNameText.setText(mDatas.get(position).getName());
        }
        unitText.setText(mDatas.get(position).getUnit());
        DecimalInputFilter decimalInputFilter = new DecimalInputFilter();
        decimalInputFilter.setMaxDecimalPlaces(2);
        numEdit.setFilters(new InputFilter[]{decimalInputFilter});

        // The recycled view may still carry the watcher of its previous binding
        if (numEdit.getTag() instanceof TextWatcher) {
            numEdit.removeTextChangedListener((TextWatcher) numEdit.getTag());
        }
        // A new watcher is made for each bind. It is added and then stored as the field's tag,
        // which is how the next bind of this recycled view finds it and removes it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable vEditable) {
                String temp = vEditable.toString().trim();
                if (updatingText) {
                    return;
                }
                updatingText = true;
                // An emptied field stores 0 and does not call the listener.
                if (TextUtils.isEmpty(temp)) {
                    mDatas.get(position).setMedicinalNum(0f);
                    numEdit.setText("");
                } else {
                    // More than two digits after the point are cut: "1.2345" becomes "1.23", and
                    // the cursor moves to the end.
                    if (temp.contains(".") && (temp.length() - 1 - temp.indexOf(".") > 2)) {
                        temp = temp.subSequence(0, temp.indexOf(".") + 3).toString();
                        numEdit.setText(temp);
                        numEdit.setSelection(temp.length());
                    }
                    // A lone "." becomes "0." with the cursor after it, and Float.parseFloat below
                    // reads "0." as 0.
                    if (temp.trim().equals(".")) {
                        temp = "0" + temp;
                        numEdit.setText(temp);
                        numEdit.setSelection(2);
                    }
                    // A leading "0" followed by another digit clears the field. Because the clearing runs while
                    // updatingText is set, the stored amount keeps its previous value and the
                    // listener is not called.
                    if (temp.startsWith("0") && temp.trim().length() > 1 && temp.charAt(1) != '.') {
                        numEdit.setText("");
                    } else {
                        // Two adjacent points, as in "1..", cut the field back to the text before
                        // the second point, "1.".
                        if (temp.trim().length() > 2) {
                            int first = temp.trim().indexOf(".");
                            int last = temp.trim().lastIndexOf(".");
                            if (last - first == 1) {
                                numEdit.setText(temp.subSequence(0, last));
                                numEdit.setSelection(last);
                            }
                        }
                        // Kept on the item, so the amount survives recycling and is shown again by
                        // the bind code below.
                        mDatas.get(position).setMedicinalNum(Float.parseFloat(temp));

                        numEdit.setSelection(numEdit.getText().toString().trim().length());

                        if (listener != null) {
                            listener.onNumChanged(position);
                        }
                    }
                }
                // Cleared last, so the next user edit is handled again.
                updatingText = false;
            }
        };
        numEdit.addTextChangedListener(textWatcher);
        numEdit.setTag(textWatcher);

        // With long press turned off, a long press on the amount field does not start text
        // selection.
        numEdit.setLongClickable(false);
        // Display rule: 3.0f shows "3" because its fraction ".0" parses to 0, 2.5f shows "2.5",
        // and 0 shows an empty field. Each setText here runs the watcher added above, which parses
        // the text back into the item and calls onNumChanged.
        final float num = mDatas.get(position).getMedicinalNum();
        if (num > 0.0f) {
            String medNum = String.valueOf(num);
            try {
                if (medNum.contains(".")) {
                    float floatNum = Float.parseFloat(medNum.substring(medNum.indexOf("."), medNum.length()));

                    if (floatNum == 0) {
                        numEdit.setText(medNum.substring(0, medNum.indexOf(".")));
                    } else {
                        numEdit.setText(Float.toString(num));
                    }
                } else {
                    numEdit.setText(Float.toString(num));
                }
            } catch (Exception e) {
                numEdit.setText(Float.toString(num));
            }
        } else {
            numEdit.setText("");
        }

        // On focus, the soft keyboard is hidden for this field and the cursor goes to the end. The
        // listener then gets the bound position and the field itself.
        numEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    KeyboardUtils.hideKeyboardFromView(numEdit, activity);
                    numEdit.setSelection(numEdit.getText().toString().length());
                    listener.onItemFocused(position,numEdit);
                }
            }
        });
        // Only the last row with an amount of 0 takes focus on bind, which also fires the focus
        // handler above.
        if (num == 0.0f && position == mDatas.size() - 1 && !autoFocusDisabled) {
            numEdit.setText("");
            numEdit.requestFocus();
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete callback runs only while the bound position is still inside the list,
                // and any exception it throws is ignored.
                try {
                    if (position < mDatas.size())
                        listener.onDeleteClicked(position);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public void setActionListener(OnMedicineEditListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only rows bound after the call.
     */
    public void setAutoFocusDisabled(boolean disabled) {
        this.autoFocusDisabled = disabled;
    }

    public interface OnMedicineEditListener {
        void onDeleteClicked(int position);

        void onNumChanged(int position);

        void onItemFocused(int position,EditText editText);
    }
}
