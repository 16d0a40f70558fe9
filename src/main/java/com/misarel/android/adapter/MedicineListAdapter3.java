/*
 * Edits the medicine lines of a prescription: each row shows a shortened name, unit, price, a
 * processing-type label and a quantity input, and changes are written straight back into the
 * shared medicine list. Tapping the name opens one reused dialog, and its choice is stored on the
 * selected row, which is then rebound. Typing in the quantity input is kept to at most two
 * decimals and updates a gram estimate for four specific medicine ids. The quantity itself is
 * stored only when the input loses focus, which also saves the preview to preferences and notifies
 * the change listener. A newly added last row with zero quantity takes focus and, for liquid or
 * enriched types, opens a list of common quantities.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.OpenPrescriptionPreviewEntity;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.addressSelector.MedicinalHandleDialog;

import java.util.ArrayList;
import java.util.List;

public class MedicineListAdapter3 extends RecyclerView.Adapter<MedicineListAdapter3.MedicineViewHolder> {

    /**
     * Shared with the caller and changed in place: handle, gram estimate and quantity are all set
     * on these elements.
     */
    private List<GetAllMedicineResponse.DataBean> medicines;
    private Activity activity;
    /**
     * Receives focus after a quantity is picked from the popup, which takes focus away from the
     * row input and so triggers its commit on focus loss.
     */
    private EditText gram;
    private MedicineListAdapter2.OnMedicineChangedListener changeListener;
    /**
     * Compared against the Chinese names of the liquid and enriched types to decide whether the
     * quantity popup appears.
     */
    private String medicinalType;
    protected MedicineItemClickListener itemClickListener;
    private MedicinalHandleDialog handleSelectorDialog;
    /**
     * The row the shared handle dialog applies to; the dialog's listener is created only once, so
     * it reads this field instead of a captured position.
     */
    private int selectedPosition;
    /**
     * When set, each committed quantity serializes this preview, with the medicine list attached,
     * and the prescription field into preferences.
     */
    private OpenPrescriptionPreviewEntity prescriptionPreview;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription;

    /**
     * Created on the looper of the constructing thread and used only to delay the quantity popup.
     */
    Handler handler = new Handler();

    public MedicineListAdapter3(List<GetAllMedicineResponse.DataBean> medicines, Activity activity, EditText gram, String medicinalType) {
        this.activity = activity;
        this.gram = gram;
        this.medicinalType = medicinalType;
        this.medicines = medicines;
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }

    @Override
    public void onBindViewHolder(final MedicineViewHolder holder, final int position) {
        String medcineName = "";
        // Names longer than five characters show the first four plus "...", so a six-character
        // name shows four characters; a five-character name is shown whole.
        if(medicines.get(position).getName().length()>5){
            medcineName = medicines.get(position).getName().substring(0,4) + "...";
        }else{
            medcineName = medicines.get(position).getName();
        }
        holder.nameView.setText(medcineName);
        holder.unitView.setText(medicines.get(position).getUnit());
        holder.priceView.setText(MedicineUtils.formatFloatCents(medicines.get(position).getPrice()).concat("元/") + medicines.get(position).getUnit());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String medicineName = medicines.get(position).getName();
                selectedPosition = position;
                // The dialog is built on the first tap and afterwards reused, with the new name
                // set and shown again.
                if (handleSelectorDialog == null) {
                    handleSelectorDialog = new MedicinalHandleDialog(activity, medicineName, new MedicinalHandleDialog.OnHandleSelectedListener() {
                        @Override
                        public void onHandleSelected(MedicinalHandleType type) {
                            // Writes the chosen type to the row recorded in selectedPosition and
                            // rebinds that row, which refreshes its type label.
                            medicines.get(selectedPosition).setHandle(type);
                            notifyItemChanged(selectedPosition);
                            handleSelectorDialog.dismiss();
                        }
                    });
                } else {
                    handleSelectorDialog.setMedicineName(medicineName);
                    handleSelectorDialog.show();
                }
            }
        });
        if(medicines.get(position).isSetColor()){
            holder.nameView.setTextColor(Color.RED);
        }else{
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.black3));
        }
        MedicinalHandleType handle = medicines.get(position).getHandle();
        // A missing handle and type N both hide the label; any other type shows its Chinese name.
        if (handle != null) {
            if (handle == MedicinalHandleType.N) {
                holder.typeView.setText("");
                holder.typeView.setVisibility(View.GONE);
            } else {
                holder.typeView.setText(handle.getChName());
                holder.typeView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.typeView.setText("");
            holder.typeView.setVisibility(View.GONE);
        }
        holder.numberInput.setLongClickable(false);
        // Holders are recycled, so the watcher left from the previous binding is detached before
        // setText; otherwise it would fire for this text and update the gram estimate of the
        // earlier row, and watchers would pile up on one input.
        if (holder.numberWatcher != null) {
            holder.numberInput.removeTextChangedListener(holder.numberWatcher);
        }
        double medicinalNum = medicines.get(position).getMedicinalNum();
        // The quantity is shown as a double string, e.g. 10 shows "10.0".
        if (medicinalNum >= 0) {
            holder.numberInput.setText(medicinalNum + "");
        }
        // Medicines measured in "克" need no estimate; for the four listed ids the estimate is the
        // quantity times a fixed factor, e.g. quantity 3 for id 239 stores 75, and all other ids
        // hide the label.
        if (medicines.get(position).getUnit().equals("克")) {
            holder.gramLabel.setVisibility(View.GONE);
        } else {
            //  按药品id换算成克数
            if (medicines.get(position).getId() == 238) {
                medicines.get(position).setIsTransformation(medicines.get(position).getMedicinalNum() * 20);
                holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                holder.gramLabel.setVisibility(View.VISIBLE);
            } else if (medicines.get(position).getId() == 239) {
                medicines.get(position).setIsTransformation(medicines.get(position).getMedicinalNum() * 25);
                holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                holder.gramLabel.setVisibility(View.VISIBLE);
            } else if (medicines.get(position).getId() == 1857) {
                medicines.get(position).setIsTransformation(medicines.get(position).getMedicinalNum() * 15);
                holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                holder.gramLabel.setVisibility(View.VISIBLE);
            } else if (medicines.get(position).getId() == 2527) {
                medicines.get(position).setIsTransformation(medicines.get(position).getMedicinalNum() * 15);
                holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                holder.gramLabel.setVisibility(View.VISIBLE);
            } else {
                holder.gramLabel.setVisibility(View.GONE);
            }
        }
        // A last row with zero quantity is treated as just added: its input is cleared and focused
        // so the user can type at once.
        if (position == medicines.size() - 1 && medicinalNum == 0) {
            holder.numberInput.setText("");
            holder.numberInput.requestFocus();
            if (MedicinalType.liquid.getChName().equals(medicinalType) || MedicinalType.enriched.getChName().equals(medicinalType)) {
                // The popup is posted rather than shown during binding; it is anchored to the
                // input and sized from the input's width.
                handler.postDelayed(new Runnable() {//延迟弹出数量选择列表
                    @Override
                    public void run() {
                        showQuantityPopup(holder.numberInput);
                    }
                }, 100);
            }
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a stale position after rows were removed; the click listener must
                // be set before a delete tap.
                if (position < medicines.size()) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.numberInput.addTextChangedListener(holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Corrections call setText, which runs this method again with the corrected text;
                // that second pass meets none of the conditions, so the nesting stops after one
                // level.
                String editable = s.toString();
                //保留两位小数
                if (editable.startsWith(".")) {
                    holder.numberInput.setText("0.");
                    holder.numberInput.setSelection(2);
                } else if (editable.startsWith("0.00")) {
                    holder.numberInput.setText("0.01");
                    holder.numberInput.setSelection(4);
                } else {
                    if (editable.contains(".")) {
                        if (editable.length() - editable.indexOf(".") - 1 > 2) {
                            String truncated = editable.substring(0, editable.indexOf(".") + 3);
                            holder.numberInput.setText(truncated);
                            holder.numberInput.setSelection(truncated.length());
                        }
                    }
                }
                // Only the gram label and estimate follow the typing; the quantity itself is
                // stored in onFocusChange. Text that is not a number, such as ".", makes
                // parseFloat throw, and the exception is caught and printed.
                try {
                    if (!TextUtils.isEmpty(editable)) {
                        float i = Float.parseFloat(editable);
                        //  按药品id换算成克数
                        if (medicines.get(position).getId() == 238) {
                            medicines.get(position).setIsTransformation(i * 20);
                            holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                            holder.gramLabel.setVisibility(View.VISIBLE);
                        } else if (medicines.get(position).getId() == 239) {
                            medicines.get(position).setIsTransformation(i * 25);
                            holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                            holder.gramLabel.setVisibility(View.VISIBLE);
                        } else if (medicines.get(position).getId() == 1857) {
                            medicines.get(position).setIsTransformation(i * 15);
                            holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                            holder.gramLabel.setVisibility(View.VISIBLE);
                        } else if (medicines.get(position).getId() == 2527) {
                            medicines.get(position).setIsTransformation(i * 15);
                            holder.gramLabel.setText("约" + medicines.get(position).getIsTransformation() + "克");
                            holder.gramLabel.setVisibility(View.VISIBLE);
                        } else {
                            holder.gramLabel.setVisibility(View.GONE);
                        }
                    } else {
                        holder.gramLabel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the listener replaces the one from the previous binding, so it always refers to
        // this row's position.
        holder.numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String num = holder.numberInput.getText().toString().trim();
                holder.numberInput.setSelection(holder.numberInput.getText().toString().length());//光标移到末尾
                // On focus loss an empty input stores 0 and shows "0"; the size check skips rows
                // that no longer exist.
                if (!hasFocus && medicines.size() > position) {
                    if (TextUtils.isEmpty(num)) {
                        medicines.get(position).setMedicinalNum(0f);
                        holder.numberInput.setText("0");
                    } else {
                        medicines.get(position).setMedicinalNum(Float.parseFloat(num));
                        // Saved under keys prefixed with the stored uid, so each user keeps a
                        // separate preview and prescription.
                        if (prescriptionPreview != null) {
                            prescriptionPreview.setMedicineList(medicines);
                            PreferenceHelper.putPreference(activity, PreferenceHelper.getPreference(activity, "uid", "") + PreferenceHelper.onlinePreviewAppointKey, JsonUtils.toJson(prescriptionPreview));
                            PreferenceHelper.putPreference(activity, PreferenceHelper.getPreference(activity, "uid", "") + PreferenceHelper.onlineOpenAppointKey, JsonUtils.toJson(prescription));
                        }
                        if (changeListener != null) {
                            changeListener.onChanged();
                        }
                    }
                } else {
                    if (hasFocus) {
                        medicines.size();
                    }
                }
            }
        });
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_medicine_list, parent, false);
        return new MedicineViewHolder(view);
    }

    public class MedicineViewHolder extends RecyclerView.ViewHolder {

        private TextView gramLabel;
        private EditText numberInput;
        private ImageView deleteButton;
        private TextView nameView;
        private TextView priceView;
        private TextView unitView;
        private TextView typeView;
        /**
         * The watcher currently attached to numberInput, kept so the next binding can detach it.
         */
        private TextWatcher numberWatcher;

        public MedicineViewHolder(View itemView) {
            super(itemView);
            this.gramLabel = (TextView) itemView.findViewById(R.id.about_gram);
            this.numberInput = (EditText) itemView.findViewById(R.id.et_item_medicine_num);
            ImageView insufficientStock = (ImageView) itemView.findViewById(R.id.insufficient_stock);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.iv_item_medicine_delete);
            ImageView repeatMaterials = (ImageView) itemView.findViewById(R.id.repeat_materials);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_item_medicine_name);
            this.priceView = (TextView) itemView.findViewById(R.id.tv_item_medicine_price);
            this.typeView = (TextView) itemView.findViewById(R.id.tv_item_medicine_type);
            this.unitView = (TextView) itemView.findViewById(R.id.tv_item_medicine_unit);
        }
    }

    /**
     * 设置列表项点击监听器
     */
    public void setItemClickListener(MedicineItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //  定义列表项点击监听器接口
    public interface MedicineItemClickListener {
        // 列表项点击事件处理方法
        public void onItemClick(View v, int position);
    }

    /**
     * 在输入框下方弹出常用数量列表
     */
    private void showQuantityPopup(final EditText editText) {
        // Fixed set of common quantities, shown in this order.
        final ArrayList<String> options = new ArrayList<>();
        options.add("10");
        options.add("15");
        options.add("12");
        options.add("30");
        options.add("20");
        View view = View.inflate(activity, R.layout.item_list, null);
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        // Twice as wide as the input and sized to its content; it is not focusable, so the input
        // keeps focus while the list is open, and touches outside it dismiss it.
        final PopupWindow popup = new PopupWindow(view, editText.getWidth() * 2, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        final CarNumberAdapter adapter = new CarNumberAdapter(activity, options);
        listView.setAdapter(adapter);
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // Picking a value fills the input, then moves focus to the gram field, which
                // commits the value through the row's focus listener before the popup closes.
                editText.setText(options.get(position) + "");
                editText.setSelection(options.get(position).toString().length());//光标移到末尾
                gram.requestFocus();//输入完当前编辑框后将焦点转移到另一个编辑框
                popup.dismiss();
            }
        });
        if (!popup.isShowing()) {
            popup.showAsDropDown(editText, 0, 0);
        }
    }

}
