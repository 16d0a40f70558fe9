/*
 * Binds editable medicine rows showing name, unit, a stock marker, a repeat icon, a processing
 * type, an approximate gram weight and a quantity field. Typing in a quantity field writes back
 * into the bound item through a TextWatcher, which in the granules dosage form also derives a gram
 * count from conversionRatio. The shared updatingText flag stops the watcher from reacting to its
 * own setText calls. A single MedicinalHandleDialog is created lazily and reused, with
 * clickedPosition telling its callback which row to update. Callers hear about quantity changes,
 * name clicks, deletions and focus through OnMedicineNumListener, the base onItemClickListener and
 * OnEditFocusListener.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.graphics.Color;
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
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.widget.addressSelector.MedicinalHandleDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MedicineListAdapter4 extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {

    private Activity activity;
    private MedicinalHandleDialog handleDialog;
    /**
     * Set on every name click before the dialog is shown, because the dialog's listener is created
     * only once and reads this field rather than the position of the row that first created it.
     */
    private int clickedPosition;
    /**
     * The caller's field, which setNumText moves focus to.
     */
    private EditText editText;
    /**
     * Compared against "b", "免煎颗粒" and "granules" to choose the name layout and how quantities are
     * stored.
     */
    private String mode;
    private String dosageForm;
    /**
     * Multiplier from the typed count to grams in the granules form; it stays 0 when the shorter
     * constructor is used.
     */
    private float conversionRatio;
    /**
     * While true, the watcher ignores text changes; it is set around the watcher's own edits and
     * can also be set by the caller around programmatic edits.
     */
    private boolean updatingText = false;

    private OnMedicineNumListener medicineNumListener;
    private OnEditFocusListener focusListener;

    // 是否抑制最后一项的自动焦点
    private boolean suppressAutoFocus = false;

    public void setPrescriptionsBean(ClassicalOrderResponse.DataBean.PrescriptionsBean reasonBean) {
        return;
    }

    /**
     * Leaves dosageForm null and conversionRatio 0, so none of the granules branches apply to rows
     * bound through this constructor.
     */
    public MedicineListAdapter4(List<GetAllMedicineResponse.DataBean> mDatas, Activity activity, EditText editText, String mode) {
        super(mDatas);
        this.activity = activity;
        this.editText = editText;
        this.mode = mode;
    }

    public MedicineListAdapter4(List<GetAllMedicineResponse.DataBean> mDatas, Activity activity, EditText editText,
                               String mode, String dosageForm, float conversionRatio) {
        super(mDatas);
        this.activity = activity;
        this.editText = editText;
        this.mode = mode;
        this.dosageForm = dosageForm;
        this.conversionRatio = conversionRatio;
    }

    /**
     * The cursor goes to the end of the new text, focus moves to the adapter's own field, and
     * every row is rebound.
     */
    public void setNumText(EditText editText, String str) {
        editText.setText(str);
        editText.setSelection(str.length());
        this.editText.requestFocus();
        notifyDataSetChanged();
    }

    public void setOnMedicineNumListener(OnMedicineNumListener listener) {
        this.medicineNumListener = listener;
    }

    public void setUpdatingText(boolean updatingText) {
        this.updatingText = updatingText;
    }

    public void setOnEditFocusListener(OnEditFocusListener listener) {
        this.focusListener = listener;
    }

    /**
     * 设置是否抑制自动焦点
     */
    public void setSuppressAutoFocus(boolean suppress) {
        this.suppressAutoFocus = suppress;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Null items are skipped as well as positions past the end.
        if (mDatas.size() <= position || mDatas.get(position) == null) {
            return;
        }

        ImageView ivRepeat = (ImageView) viewHolder.getView(R.id.repeat_materials);
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_icon);
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_item_medicine_name);
        TextView tvProjectName = (TextView) viewHolder.getView(R.id.tv_item_project_name);
        TextView tvMedicineType = (TextView) viewHolder.getView(R.id.tv_item_medicine_type);
        TextView tvMedicineHint = (TextView) viewHolder.getView(R.id.tv_medicine_hint);
        TextView tvMedicineUnit = (TextView) viewHolder.getView(R.id.tv_item_medicine_unit);

        // 名称显示
        if ("b".equals(mode)) {
            tvProjectName.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mDatas.get(position).getSpecification())) {
                String projectName = mDatas.get(position).getName() + "(" + mDatas.get(position).getSpecification() + ")";
                tvProjectName.setText(SpanUtils.getColorSpanText(mContext, projectName,
                        projectName.indexOf("("), projectName.length(), R.color.black9));
            } else {
                tvProjectName.setText(mDatas.get(position).getName());
            }
        } else {
            // Names longer than four characters keep their first three plus "...", so a
            // five-character name shows three characters and the ellipsis, while a four-character
            // name is shown whole.
            String name = mDatas.get(position).getName().length() > 4
                    ? mDatas.get(position).getName().substring(0, 3) + "..."
                    : mDatas.get(position).getName();
            tvName.setText(name);
            tvProjectName.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
        }
        // An empty unit leaves the field's current text unchanged.
        if (!TextUtils.isEmpty(mDatas.get(position).getUnit())) {
            tvMedicineUnit.setText(mDatas.get(position).getUnit());
        }
        // A price of exactly 0 shows the stock marker and hides the repeat icon and type label;
        // the marker's visibility set in either branch is overwritten later by the isSetColor
        // check.
        if (mDatas.get(position).getPrice() == 0) {
            viewHolder.getView(R.id.insufficient_stock).setVisibility(View.VISIBLE);
            ivRepeat.setVisibility(View.GONE);
            tvMedicineType.setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.insufficient_stock).setVisibility(View.GONE);
            // A null repeat value throws here and is treated like any value other than "1", hiding
            // the icon.
            try {
                if (mDatas.get(position).getRepeat().equals("1")) {
                    ivRepeat.setVisibility(View.VISIBLE);
                } else {
                    ivRepeat.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ivRepeat.setVisibility(View.GONE);
            }

            // 处理药材类型显示
            MedicinalHandleType handleType = mDatas.get(position).getHandle();
            Runnable typeAction = () -> {
                if (handleType == null || handleType == MedicinalHandleType.N) {
                    tvMedicineType.setVisibility(View.GONE);
                    tvMedicineType.setText("");
                } else {
                    tvMedicineType.setVisibility(View.VISIBLE);
                    tvMedicineType.setText(handleType.getChName());
                }
            };

            // In the granules form the hint replaces the type label whatever processing type the
            // item has.
            if ("granules".equals(dosageForm)) {
                tvMedicineHint.setVisibility(View.VISIBLE);
                tvMedicineType.setVisibility(View.GONE);
                tvMedicineType.setText("");
            } else {
                typeAction.run();
            }
        }
        // 设置点击事件
        viewHolder.getView(R.id.tv_item_medicine_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name clicks do nothing in the granules form; otherwise the caller is notified
                // before the dialog opens.
                if (!"granules".equals(dosageForm)) {
                    if (medicineNumListener != null) {
                        medicineNumListener.onNameClick();
                    }
                    String medicineName = mDatas.get(position).getName();
                    clickedPosition = position;
                    // 创建或复用处理方式对话框
                    if (handleDialog == null) {
                        handleDialog = new MedicinalHandleDialog(activity, medicineName, new MedicinalHandleDialog.OnHandleSelectedListener() {
                            @Override
                            public void onHandleSelected(MedicinalHandleType handle) {
                                mDatas.get(clickedPosition).setHandle(handle);
                                notifyItemChanged(clickedPosition);  // 立即刷新当前项
                                handleDialog.dismiss();  // 关闭对话框
                            }
                        });
                        handleDialog.show();
                    } else {
                        handleDialog.setMedicineName(medicineName);
                        handleDialog.show();
                    }
                }
            }
        });
        // "大约重量"显示 → 只有单位不是"克"，且 isTransformation(原始重量) != 0 时才显示
        if (!TextUtils.isEmpty(mDatas.get(position).getUnit()) &&
                mDatas.get(position).getUnit().equals("克")) {
            // 单位是克，直接隐藏大约重量
            viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
        } else if (mDatas.get(position).getIsTransformation() != 0) {
            // 单位不是克，并且原始重量不为0，显示
            setTextViewValue(viewHolder.getView(R.id.about_gram),
                    "约" + mDatas.get(position).getIsTransformation() + "克");
            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
        } else {
            // 其他情况隐藏
            viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
        }

        // This decides the stock marker's final visibility for every row, overriding the price
        // check above, and turns the name red when set.
        if (mDatas.get(position).isSetColor()) {
            viewHolder.getView(R.id.insufficient_stock).setVisibility(View.VISIBLE);
            tvName.setTextColor(Color.RED);
        } else {
            viewHolder.getView(R.id.insufficient_stock).setVisibility(View.GONE);
            tvName.setTextColor(activity.getResources().getColor(R.color.black3));
        }
        // 设置数量编辑框
        EditText etNum = (EditText) viewHolder.getView(R.id.et_item_medicine_num);
        // A new filter is made on each bind, and setFilters replaces whatever filters the recycled
        // field had.
        DecimalInputFilter decimalInputFilter = new DecimalInputFilter();
        decimalInputFilter.setMaxDecimalPlaces(2); // 保留2位小数
        etNum.setFilters(new InputFilter[]{decimalInputFilter});

        // 删除按钮
        viewHolder.getView(R.id.iv_item_medicine_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the listener, including one from a null onItemClickListener,
                // is caught and ignored.
                try {
                    if (position < mDatas.size()) {
                        onItemClickListener.onItemClick(v, position);
                    }
                } catch (Exception e) {
                }
            }
        });

        // 移除之前的 TextWatcher
        if (etNum.getTag() instanceof TextWatcher) {
            etNum.removeTextChangedListener((TextWatcher) etNum.getTag());
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString().trim();
                // Nested calls caused by the setText and setSelection calls below see the flag set
                // and return at once.
                if (updatingText) {
                    return;
                }

                updatingText = true;

                // Clearing the field sets both counts to 0, clears the hint and hides the gram
                // estimate.
                if (TextUtils.isEmpty(num)) {
                    mDatas.get(position).setMedicinalNum(0);
                    mDatas.get(position).setCnum(0);
                    if ("granules".equals(dosageForm)) {
                        if ((int) mDatas.get(position).getMedicinalNum() > 0) {
                            tvMedicineHint.setText("转为 " + (int) mDatas.get(position).getMedicinalNum() + "g");
                        } else {
                            tvMedicineHint.setText("");
                        }
                    } else {
                        tvMedicineHint.setText("");
                    }
                    etNum.setText("");
                    viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
                } else {
                    // Any text starting with "0", such as "0" or "0.5", is cleared without
                    // changing the item.
                    if (num.startsWith("0") && num.trim().length() >= 1) {
                        etNum.setText("");
                    } else {
                        if ("granules".equals(dosageForm)) {
                            if ("免煎颗粒".equals(mode) || "granules".equals(mode)) {
                                // The count keeps only the integer part, and the gram value is the
                                // typed number times the ratio, rounded up. Example: "3.5" with
                                // ratio 1.5 stores 3 and ceil(5.25) = 6, so the hint reads "转为
                                // 6g"; when both are equal the hint is cleared.
                                mDatas.get(position).setCnum((int) Float.parseFloat(num));
                                if (mDatas.get(position).getCnum() > 0) {
                                    BigDecimal bigDecimal = new BigDecimal(num).multiply(new BigDecimal(String.valueOf(conversionRatio)))
                                            .setScale(0, RoundingMode.CEILING);
                                    mDatas.get(position).setMedicinalNum(Integer.parseInt(String.valueOf(bigDecimal)));
                                }
                                if ((int) mDatas.get(position).getMedicinalNum() == mDatas.get(position).getCnum()) {
                                    tvMedicineHint.setText("");
                                } else {
                                    tvMedicineHint.setText("转为 " + (int) mDatas.get(position).getMedicinalNum() + "g");
                                }
                            } else {
                                // Other modes store the typed value as is, decimals included.
                                mDatas.get(position).setMedicinalNum(Float.parseFloat(num));
                            }
                        } else {
                            mDatas.get(position).setMedicinalNum(Float.parseFloat(num));
                        }

                        etNum.setSelection(etNum.getText().toString().trim().length());

                        // 特殊处理某些药材的重量计算
                        if (mDatas.get(position).getId() == 238) {
                            mDatas.get(position).setIsTransformation(mDatas.get(position).getMedicinalNum() * 20);
                            setTextViewValue(viewHolder.getView(R.id.about_gram),
                                    "约" + String.format("%.2f", mDatas.get(position).getIsTransformation()) + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        } else if (mDatas.get(position).getId() == 239) {
                            mDatas.get(position).setIsTransformation(mDatas.get(position).getMedicinalNum() * 25);
                            setTextViewValue(viewHolder.getView(R.id.about_gram),
                                    "约" + String.format("%.2f", mDatas.get(position).getIsTransformation()) + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        } else if (mDatas.get(position).getId() == 1857) {
                            mDatas.get(position).setIsTransformation(mDatas.get(position).getMedicinalNum() * 15);
                            setTextViewValue(viewHolder.getView(R.id.about_gram),
                                    "约" + String.format("%.2f", mDatas.get(position).getIsTransformation()) + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        } else if (mDatas.get(position).getId() == 2527) {
                            mDatas.get(position).setIsTransformation(mDatas.get(position).getMedicinalNum() * 15);
                            setTextViewValue(viewHolder.getView(R.id.about_gram),
                                    "约" + String.format("%.2f", mDatas.get(position).getIsTransformation()) + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
                        }

                        if (medicineNumListener != null) {
                            // The listener receives only the integer part, so "2.75" is reported
                            // as 2.
                            medicineNumListener.onNumChanged(position, (int) Float.parseFloat(num));
                        }
                    }
                }
                // Reset only at the end, so the guard covers every setText made during this call.
                updatingText = false;
            }
        };

        // 添加新的 TextWatcher
        etNum.addTextChangedListener(textWatcher);
        // The tag is what the removal step reads on the next bind of this view.
        etNum.setTag(textWatcher); // 保存 TextWatcher 引用，便于后续移除
        etNum.setLongClickable(false);

        // 设置初始值
        int initialMedicinalNum;
        // Granules modes show the stored integer count; every other case shows the integer part of
        // the quantity, so 2.75 is displayed as "2". The watcher is already attached, so the
        // setText calls below run it too unless updatingText is set.
        if ("granules".equals(dosageForm)) {
            if ("免煎颗粒".equals(mode) || "granules".equals(mode)) {
                initialMedicinalNum = mDatas.get(position).getCnum();
            } else {
                initialMedicinalNum = (int) mDatas.get(position).getMedicinalNum();
            }
        } else {
            initialMedicinalNum = (int) mDatas.get(position).getMedicinalNum();
        }

        if (initialMedicinalNum > 0.0) {
            String medicinalNumStr = String.valueOf(initialMedicinalNum);
            try {
                float initialValue;
                if (medicinalNumStr.contains(".")) {
                    initialValue = Float.parseFloat(medicinalNumStr.substring(medicinalNumStr.indexOf("."), medicinalNumStr.length()));
                    if (initialValue == 0.00) {
                        etNum.setText(medicinalNumStr.substring(0, medicinalNumStr.indexOf(".")));
                    } else {
                        etNum.setText(String.valueOf(initialMedicinalNum));
                    }
                } else {
                    etNum.setText(String.valueOf(initialMedicinalNum));
                }
            } catch (Exception e) {
                etNum.setText(String.valueOf(initialMedicinalNum));
            }
        } else {
            // A zero count shows an empty field rather than "0".
            etNum.setText("");
        }

        // 设置焦点监听
        etNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus hides the soft keyboard, moves the cursor to the end and calls
                    // focusListener without a null check, so that listener must be set before any
                    // field can gain focus.
                    KeyboardUtils.hideKeyboardFromView(etNum, activity);
                    etNum.setSelection(etNum.getText().toString().length());
                    focusListener.onEditFocusChanged(position, etNum);
                }
            }
        });
        
        // 最后一项数量为0且未抑制自动焦点时，自动设置焦点
        if (initialMedicinalNum == 0 && position == mDatas.size() - 1 && !suppressAutoFocus) {
            etNum.setText("");
            etNum.requestFocus();
        }
        if ("granules".equals(dosageForm)) {
            // In the granules form the icon is shown only for names containing "国".
            if (mDatas.get(position).getName().contains("国")) {
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_list;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public interface OnEditFocusListener {
        void onEditFocusChanged(int position, EditText editText);
    }

    public interface OnMedicineNumListener {
        /**
         * num is the integer part of the typed quantity.
         */
        void onNumChanged(int position, int num);

        void onNameClick();
    }
}
