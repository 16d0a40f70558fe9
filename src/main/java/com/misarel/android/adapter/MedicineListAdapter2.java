/*
 * Binds an editable prescription medicine list in which each row shows a shortened name, unit,
 * unit price, an optional processing tag and a quantity field. Typing trims the quantity to two
 * decimals and refreshes an approximate gram figure for a few item ids. When the field loses
 * focus, the quantity is written into the row's bean, the preview is saved as JSON in preferences
 * when one exists, and the change listener runs. Tapping the name opens one shared dialog that
 * sets the row's processing type. A zero-quantity last row takes focus and, for liquid or enriched
 * types, offers a popup of preset quantities.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.addressSelector.MedicinalHandleDialog;

import java.util.ArrayList;
import java.util.List;

public class MedicineListAdapter2 extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {
    /**
     * Field that receives focus after a popup choice, which pulls focus away from the row's
     * quantity field.
     */
    private EditText focusEditText;
    private OnMedicineChangedListener itemChangedListener;
    private OpenPrescriptionPreviewEntity prescriptionPreview;
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean;
    private String medicinalTypeName;
    /**
     * Created on the thread that builds the adapter and used to delay the quantity popup.
     */
    Handler handler = new Handler();
    private Activity activity;
    public MedicineListAdapter2(List<GetAllMedicineResponse.DataBean> datas, Activity activity, EditText focusEditText, String medicinalTypeName) {
        super(datas);
        this.activity = activity;
        this.focusEditText = focusEditText;
        this.medicinalTypeName = medicinalTypeName;
    }

    /**
     * Builds a popup list of five fixed quantities under the given field. Choosing one writes it
     * into the field, puts the cursor at its end, moves focus to focusEditText and closes the
     * popup.
     */
    private void showQuantityPopup(EditText editText) {
        ArrayList<String> lists = new ArrayList<>();
        lists.add("10");
        lists.add("15");
        lists.add("12");
        lists.add("30");
        lists.add("20");

        View view = View.inflate(activity, R.layout.item_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.item_list);
        // The popup is twice as wide as the field and is created non-focusable, so it does not
        // take input focus from the field.
        final PopupWindow popupWindow = new PopupWindow(view, editText.getWidth() * 2, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        listView.setAdapter(new CarNumberAdapter(mContext, lists));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Outside taps dismiss the popup only when a background
        // drawable is set.
        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(cd);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setText(lists.get(position));
                editText.setSelection(lists.get(position).toString().length());
                // Moving focus away makes the row field lose focus, which runs its focus listener
                // and stores the chosen quantity in the row's bean.
                focusEditText.requestFocus();
                popupWindow.dismiss();

            }
        });
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(editText, 0, 0);
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Positions outside the list and null beans are skipped, so such a view keeps whatever it
        // showed before.
        if(mDatas.size() > position && mDatas.get(position) != null){
            String medicinalName = "";
            // Names longer than five characters are cut to four plus an ellipsis, so a
            // six-character name shows its first four characters and then "...", while a
            // five-character name is shown whole.
            if(mDatas.get(position).getName().length() > 5){
                medicinalName = mDatas.get(position).getName().substring(0,4) + "...";
            }else {
                medicinalName = mDatas.get(position).getName();
            }
            setTextViewValue(viewHolder.getView(R.id.tv_item_medicine_name), medicinalName);
            setTextViewValue(viewHolder.getView(R.id.tv_item_medicine_unit), mDatas.get(position).getUnit());
            // Price followed by "元/" and the unit, e.g. price 12.5 and unit 克 give "12.5元/克".
            setTextViewValue(viewHolder.getView(R.id.tv_item_medicine_price), String.valueOf(mDatas.get(position).getPrice()).concat("元/") + mDatas.get(position).getUnit());
            viewHolder.getView(R.id.tv_item_medicine_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String spelling = mDatas.get(position).getName();
                    // The dialog is shared by all rows, so the tapped row is kept in
                    // selectedPosition, and the callback edits that row rather than the position
                    // captured when the dialog was built.
                    selectedPosition = position;
                    if (handleDialog == null) {
                        handleDialog = new MedicinalHandleDialog(activity, spelling, new MedicinalHandleDialog.OnHandleSelectedListener() {
                            @Override
                            public void onHandleSelected(MedicinalHandleType handle) {
                                //设置数据，更新列表
                                mDatas.get(selectedPosition).setHandle(handle);
                                // Rebinding the row shows or hides its processing tag for the new
                                // handle.
                                notifyItemChanged(selectedPosition);
                                handleDialog.dismiss();
                            }
                        });
                    } else {
                        handleDialog.setMedicineName(spelling);
                        handleDialog.show();
                    }
                }
            });
            TextView textView = (TextView) viewHolder.getView(R.id.tv_item_medicine_name);
            boolean isSetColor = mDatas.get(position).isSetColor();
            if(isSetColor){
                textView.setTextColor(Color.RED);
            }else {
                textView.setTextColor(activity.getResources().getColor(R.color.black3));
            }
            TextView tv_item_medicine_type = (TextView) viewHolder.getView(R.id.tv_item_medicine_type);
            MedicinalHandleType handle = mDatas.get(position).getHandle();
            // A missing handle or the N handle hides the tag; any other handle shows its Chinese
            // name.
            if (handle == null) {
                tv_item_medicine_type.setText("");
                tv_item_medicine_type.setVisibility(View.GONE);
            } else {
                if (handle == MedicinalHandleType.N) {
                    tv_item_medicine_type.setText("");
                    tv_item_medicine_type.setVisibility(View.GONE);
                } else {
                    tv_item_medicine_type.setText(handle.getChName());
                    tv_item_medicine_type.setVisibility(View.VISIBLE);
                }
            }
            EditText editText = (EditText) viewHolder.getView(R.id.et_item_medicine_num);
            // The watcher from an earlier bind is stored as a tag on the field and removed first.
            // Otherwise the setText below and later typing would also run the old watcher, which
            // writes into the bean of the row this view was bound to before.
            Object oldWatcher = editText.getTag(R.id.et_item_medicine_num);
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            editText.setLongClickable(false);
            double medicinalNume = mDatas.get(position).getMedicinalNum();
            // A negative quantity leaves the field's current text untouched.
            if (medicinalNume >= 0) {
                editText.setText(String.valueOf(medicinalNume));
            }
            //约多少克
            if(mDatas.get(position).getUnit().equals("克")){
                viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
            }else {
                if(mDatas.get(position).getId() == 238){
                    mDatas.get(position).setIsTransformation(20 * mDatas.get(position).getMedicinalNum());
                    setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                    viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                }else if(mDatas.get(position).getId() == 239){
                    mDatas.get(position).setIsTransformation(25 * mDatas.get(position).getMedicinalNum());
                    setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                    viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                }else if(mDatas.get(position).getId() == 1857){
                    mDatas.get(position).setIsTransformation(15f * mDatas.get(position).getMedicinalNum());
                    setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                    viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                }else if(mDatas.get(position).getId() == 2527){
                    mDatas.get(position).setIsTransformation(15f * mDatas.get(position).getMedicinalNum());
                    setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                    viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
                }
            }
            // A last row with zero quantity is treated as newly added, so its field is emptied and
            // focused.
            if(position == mDatas.size() - 1 && medicinalNume == 0){
                editText.setText("");
                editText.requestFocus();
                if (MedicinalType.liquid.getChName().equals(medicinalTypeName) || MedicinalType.enriched.getChName().equals(medicinalTypeName)) {
                    // For liquid or enriched types, the preset popup is posted to run 100 ms later
                    // instead of opening during binding.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showQuantityPopup(editText);
                        }
                    }, 100);
                }

            }
            viewHolder.getView(R.id.iv_item_medicine_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list may have shrunk since this row was bound, so positions past its end
                    // are ignored.
                    if (position < mDatas.size()) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            TextWatcher quantityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    String mMedicineCount = s.toString();

                    // Text starting with a dot becomes "0." with the cursor after it. Because
                    // setText runs this watcher again on "0.", this pass stops here.
                    if (mMedicineCount.startsWith(".")) {
                        editText.setText("0.");
                        editText.setSelection(2);
                        // setText已重新触发本方法处理"0."
                        return;
                    } else {
                        // 以0.00开头时改为0.01
                        if (mMedicineCount.startsWith("0.00")) {
                            editText.setText("0.01");
                            editText.setSelection(4);
                        } else if (mMedicineCount.contains(".")) {
                            // 小数点后的位数
                            int mIndex = mMedicineCount.length() - (mMedicineCount.indexOf(".")) - 1;
                            if (mIndex > 2) {   // 小数点2位之后的字删除
                                // For example, "1.234" has its dot at index 1 and three digits
                                // after it, so it is cut to "1.23". The setText runs this watcher
                                // again with the shorter text.
                                mMedicineCount = mMedicineCount.substring(0, mMedicineCount.indexOf(".") + 3);
                                editText.setText(mMedicineCount);
                                editText.setSelection(mMedicineCount.length());
                            }
                        }
                    }

                    // The gram line is refreshed from the typed value with the same factors used
                    // at bind time. The bean's stored quantity changes only on focus loss, not
                    // here. Empty text hides the line.
                    if (!TextUtils.isEmpty(temp)) {
                        float m = Float.parseFloat(temp);
                        if(mDatas.get(position).getId() == 238){
                            mDatas.get(position).setIsTransformation(20 * m);
                            setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        }else if(mDatas.get(position).getId() == 239){
                            mDatas.get(position).setIsTransformation(25 * m);
                            setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        }else if(mDatas.get(position).getId() == 1857){
                            mDatas.get(position).setIsTransformation(15f * m);
                            setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        }else if(mDatas.get(position).getId() == 2527){
                            mDatas.get(position).setIsTransformation(15f * m);
                            setTextViewValue(viewHolder.getView(R.id.about_gram), "约" + mDatas.get(position).getIsTransformation() + "克");
                            viewHolder.getView(R.id.about_gram).setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.getView(R.id.about_gram).setVisibility(View.GONE);
                    }

                }
            };
            // Tagging the watcher lets the next bind of this view find and remove it.
            editText.addTextChangedListener(quantityWatcher);
            editText.setTag(R.id.et_item_medicine_num, quantityWatcher);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus only moves the cursor to the end. On losing focus, empty text
                    // stores 0 and shows "0". Otherwise the parsed value is stored, and when a
                    // preview exists, the preview and prescription are saved as JSON under
                    // preference keys prefixed with the user's uid; then the change listener runs.
                    final String content = editText.getText().toString().trim();
                    editText.setSelection(editText.getText().toString().length());
                    if (hasFocus || mDatas.size() <= position) {
                        if (mDatas.size() > position) {

                        }
                    } else {
                        if (mDatas.size() > position) {
                            if (TextUtils.isEmpty(content)) {
                                mDatas.get(position).setMedicinalNum(0);
                                // Because the watcher is still attached, this setText also runs
                                // afterTextChanged, which refreshes the gram line for a quantity
                                // of zero.
                                editText.setText("0");
                            } else {
                                mDatas.get(position).setMedicinalNum(Float.parseFloat(content));
                                if (prescriptionPreview != null) {
                                    prescriptionPreview.setMedicineList(mDatas);
                                    PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.onlinePreviewAppointKey, JsonUtils.toJson(prescriptionPreview));
                                    PreferenceHelper.put(mContext, PreferenceHelper.get(mContext, "uid", "") + PreferenceHelper.onlineOpenAppointKey, JsonUtils.toJson(prescriptionBean));
                                }
                                if (itemChangedListener != null) {
                                    itemChangedListener.onChanged();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they change when rows are removed or moved.
        return position;
    }
    /**
     * One dialog instance, created on the first name tap and reused for every row.
     */
    private MedicinalHandleDialog handleDialog;
    /**
     * Row whose processing type the shared dialog currently edits.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_list;
    }
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
    /**
     * Callback run after a row's non-empty quantity is committed on focus loss.
     */
    public interface OnMedicineChangedListener {
        void onChanged();
    }
}
