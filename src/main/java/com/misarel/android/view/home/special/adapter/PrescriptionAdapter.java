/*
 * Binds each prescription item into an editable row: the name, a type-and-spec summary, a count,
 * and dose, unit and usage views that depend on the item's handle type. Edits are written straight
 * back into the bound item in mDatas. Free-text fields are saved by text watchers, while take time
 * and taboo are saved from pick dialogs. The minus and plus buttons change the item's zfNum string
 * and call listener.onCountChanged, and deletion goes through a confirm dialog to
 * listener.onDelete. All rows share the watcher map and the three reentrancy flags, so a recycled
 * field's old watcher must be detached before its text is set for a new item.
 */
package com.misarel.android.view.home.special.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are PrescriptionsBean items read from the inherited mDatas list; the inherited mContext is
 * used for preferences and dialogs alongside the activity passed in.
 */
public class PrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    /**
     * Fixed choices for the take-time dialog, filled once in the constructor in display order; the
     * last entry, "自定义", is one of the five choices handed to ServiceSelectDialog.
     */
    final List<String> usageOptions = new ArrayList<>(5);
    private Activity activity;
    private List<TabooBean> tabooItems;
    private PrescriptionAdapter.PrescriptionAdapterListener listener;

    /**
     * The listener may be null; every call to it below is null-checked. The take-time dialog casts
     * mContext to Activity, so the adapter's context must be an Activity.
     */
    public PrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, Activity activity, List<TabooBean> tabooItems, PrescriptionAdapterListener listener) {
        super(datas);
        this.activity = activity;
        this.listener = listener;
        this.tabooItems = tabooItems;
        usageOptions.add("饭前一小时服用");
        usageOptions.add("饭后一小时服用");
        usageOptions.add("空腹服用");
        usageOptions.add("晨起服用");
        usageOptions.add("自定义");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_zf;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Reentrancy guards for the everyday, remark and advice watchers. They are adapter fields, not
     * per-row, and only stop the nested afterTextChanged that a watcher's own setText triggers.
     */
    private boolean adviceUpdating = false;
    private boolean remarkUpdating = false;
    private boolean everydayUpdating = false;

    /**
     * The watcher currently attached to each recycled edit field, so it can be detached on rebind.
     */
    private final Map<EditText, TextWatcher> rowWatchers = new HashMap<>();

    /**
     * Detaches and forgets the watcher recorded for this field, if any. It is called before each
     * programmatic setText so that the watcher bound for the previous item does not fire and write
     * the new text into that item.
     */
    private void dropWatcher(EditText editText) {
        TextWatcher old = rowWatchers.remove(editText);
        if (old != null) {
            editText.removeTextChangedListener(old);
        }
    }

    /**
     * Records the watcher as the one attached to this field and returns it, so it can be passed
     * straight to addTextChangedListener. Because put replaces any earlier entry, there is at most
     * one entry per field.
     */
    private TextWatcher keepWatcher(EditText editText, TextWatcher watcher) {
        rowWatchers.put(editText, watcher);
        return watcher;
    }

    @Override
    protected void bindData(final RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder vh = (BaseRecyclerAdapter.CommonViewHolder) holder;
        final EditText etDosageFormulations= (EditText) vh.getView(R.id.et_dosage_formulations);
        final TextView tvFormulations= (TextView) vh.getView(R.id.tv_formulations);

        final LinearLayout llUsage = (LinearLayout) vh.getView(R.id.ll_usage);
        final TextView tvMedicineUsage = (TextView) vh.getView(R.id.tv_medicine_usage);

        final TextView tvEveryDayName = (TextView) vh.getView(R.id.tv_every_day_name);
        final TextView tvEveryDayMl = (TextView) vh.getView(R.id.tv_every_day_ml);
        final EditText etTakeMedShi = (EditText) vh.getView(R.id.et_use_medicine_time);

        final EditText etAdviceText = (EditText) vh.getView(R.id.et_medicine_advice);
        final EditText etDoctorRemarkText = (EditText) vh.getView(R.id.et_medicine_doctor_remark);
        final EditText etTabooText = (EditText) vh.getView(R.id.et_taboo_select);
        final EditText etEveryday = (EditText) vh.getView(R.id.et_medicine_everyday);
        final EditText tvEverydayAppointment = ((EditText) vh.getView(R.id.tv_everyday_appointment));
        final TextView tvEnvironText = (TextView) vh.getView(R.id.ev_environ);
        final TextView tvDel = (TextView) vh.getView(R.id.tv_del);
        final TextView tvPrescriptionName = (TextView) vh.getView(R.id.zf_prescription_name);

        final TextView tvAllBao = (TextView) vh.getView(R.id.zf_prescription_all_bao);
        final TextView tvEveryday = (TextView) vh.getView(R.id.et_medicine_everyday1);
        final TextView tvYongyao = (TextView) vh.getView(R.id.tv_yongyao);
        final TextView tvFuyao = (TextView) vh.getView(R.id.tv_fuyao);
        final TextView tvYizhu = (TextView) vh.getView(R.id.tv_yizhu);
        final TextView tvBeiZhu = (TextView) vh.getView(R.id.tv_beizhu);
        final TextView tvGuige = (TextView) vh.getView(R.id.tv_guige);
        final TextView tvYongliang = (TextView) vh.getView(R.id.tv_yongliang);
        final TextView tvEveryTextName = (TextView) vh.getView(R.id.zf_home_list_all);


        // A missing preference yields scale 1, giving 16; a stored 1.25 gives 16 * 1.25 = 20. The
        // float overload of setTextSize takes scaled-pixel units.
        float fontScale = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1);
        float textSize = 16 * fontScale;


        tvEveryTextName.setTextSize(textSize);
        tvYongyao.setTextSize(textSize);
        tvFuyao.setTextSize(textSize);
        tvYizhu.setTextSize(textSize);
        tvBeiZhu.setTextSize(textSize);
        tvEveryday.setTextSize(textSize);
       tvAllBao.setTextSize(textSize);
       tvPrescriptionName.setTextSize(textSize);

        tvDel.setTextSize(textSize);

        tvEverydayAppointment.setTextSize(textSize);
        etEveryday.setTextSize(textSize);
        etTabooText.setTextSize(textSize);
        etDoctorRemarkText.setTextSize(textSize);
        etAdviceText.setTextSize(textSize);
        etTakeMedShi.setTextSize(textSize);
        tvEveryDayMl.setTextSize(textSize);
        tvEveryDayName.setTextSize(textSize);
        tvMedicineUsage.setTextSize(textSize);
        tvFormulations.setTextSize(textSize);
        tvYongliang.setTextSize(textSize);
        tvGuige.setTextSize(textSize);
        etDosageFormulations.setTextSize(textSize);


        // Binding is skipped entirely when position is outside the data list.
        if (mDatas.size() > position) {
            tvPrescriptionName.setText(mDatas.get(position).getPrescriptionName());

            // Summary shown in zf_prescription_all_bao, for example type "胶囊" and spec "0.5g" give
            // "胶囊 ,0.5g".
            String s = mDatas.get(position).getHandleTypeCN() + " ," + mDatas.get(position).getSpec();

            // Defaults are set before the type checks because a recycled row may still carry
            // visibility from another type; ll_tang is hidden in every branch.
            vh.getView(R.id.ll_tang).setVisibility(View.GONE);
            vh.getView(R.id.ll_other).setVisibility(View.VISIBLE);
            tvEverydayAppointment.setVisibility(View.VISIBLE);
            tvEveryDayName.setVisibility(View.VISIBLE);
            tvEveryDayMl.setVisibility(View.VISIBLE);
            if ("汤剂".equals(mDatas.get(position).getHandleTypeCN())) {
                // "汤剂" keeps only ll_other; its dose and unit are left empty.
                llUsage.setVisibility(View.GONE);
                etDosageFormulations.setText("");
                tvFormulations.setText("");
            } else if ("日用品".equals(mDatas.get(position).getHandleTypeCN())) {
                vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                vh.getView(R.id.ll_other).setVisibility(View.GONE);
                llUsage.setVisibility(View.VISIBLE);
                tvMedicineUsage.setText(mDatas.get(position).getUsage());
            } else {
                llUsage.setVisibility(View.GONE);
                // For "膏方" the unit is "包" when decoctMedicine is "b" or "c", and "克" for any
                // other value, including null.
                if ("膏方".equals(mDatas.get(position).getHandleTypeCN())) {
                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                    if ("b".equals(mDatas.get(position).getDecoctMedicine()) || "c".equals(mDatas.get(position).getDecoctMedicine())) {
                        tvFormulations.setText("包");
                    } else {
                        tvFormulations.setText("克");
                    }
                } else if ("蜜丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                        "水丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                        "粉剂".equals(mDatas.get(position).getHandleTypeCN())) {
                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                    tvFormulations.setText("克");
                } else if ("胶囊".equals(mDatas.get(position).getHandleTypeCN())) {
                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                    tvFormulations.setText("粒");
                } else if ("颗粒剂".equals(mDatas.get(position).getHandleTypeCN())) {
                    // "颗粒剂" only hides the per-day views. They are made visible again before
                    // the type checks on each bind.
                    tvEverydayAppointment.setVisibility(View.GONE);
                    tvEveryDayName.setVisibility(View.GONE);
                    tvEveryDayMl.setVisibility(View.GONE);

                }

            }

            tvAllBao.setText(s);
            // The everyday watcher is detached before setText so that writing this item's
            // treatmentPer does not trigger the previous binding's watcher.
            dropWatcher(etEveryday);
            etEveryday.setText("" + mDatas.get(position).getTreatmentPer());

            etTakeMedShi.setText(mDatas.get(position).getTake());
            // tvEverydayAppointment shows the dose for every type; "颗粒剂" only hides it.
            tvEverydayAppointment.setText("" + mDatas.get(position).getDose());

            // The click listener is replaced on every bind, so the dialog result always goes to
            // the item at the current position. The take time changes only through this dialog,
            // not through a watcher.
            etTakeMedShi.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    KeyboardUtils.hideCurrentKeyboard(activity);
                    ServiceSelectDialog dialog = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle,
                            new ServiceSelectDialog.DialogResultListener() {
                                @Override
                                public void onValueSelected(String value) {
                                    etTakeMedShi.setText(value);
                                    // The choice is saved in the item as well as shown, so it
                                    // survives the row being rebound.
                                    mDatas.get(position).setTake(value);
                                }
                            }, usageOptions,"外","");
                    dialog.show();
                }
            });

            tvEveryday.setText(mDatas.get(position).getUsage());


            // The watcher is registered after setText so the initial fill does not trigger it.
            etEveryday.addTextChangedListener(keepWatcher(etEveryday, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimming means " 3 " is rewritten as "3", saved as treatmentPer 3, and the
                    // cursor is placed after it.
                    String value = s.toString().trim();
                    try {
                        if (everydayUpdating) {
                            return;
                        }
                        // The flag is set before the nested setText, so the call that setText
                        // triggers returns early at the check above. That early return skips the
                        // reset below, and the outer call clears the flag.
                        everydayUpdating = true;
                        etEveryday.setText(value);
                        // Parsing fails on empty or non-numeric text. For "12a" the field is
                        // cleared in the catch and treatmentPer keeps its previous value. Values
                        // beyond the int range also fail.
                        mDatas.get(position).setTreatmentPer(Integer.parseInt(value));
                        // The cursor is moved to the end only on success, because setText resets
                        // the selection.
                        etEveryday.setSelection(value.length());
                    } catch (Exception e) {
                        etEveryday.setText("");
                        everydayUpdating = true;
                    }
                    everydayUpdating = false;
                }
            }));


            String doctorRemark = mDatas.get(position).getDoctorRemark();
            final EditText editText = etDoctorRemarkText;
            // The remark watcher is detached before the new item's remark is written, for the same
            // reason as the everyday field.
            dropWatcher(editText);
            editText.setText(doctorRemark);
            editText.addTextChangedListener(keepWatcher(editText, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The remark is stored untrimmed, and the caret offset is read before setText
                    // so it can be restored afterwards.
                    String value = s.toString();
                    int selectionStart = editText.getSelectionStart();
                    try {
                        if (remarkUpdating) {
                            return;
                        }
                        // The flag makes the afterTextChanged triggered by the following setText
                        // return immediately. This keeps it from recursing back into this save.
                        remarkUpdating = true;
                        editText.setText(value);
                        mDatas.get(position).setDoctorRemark(value);
                        editText.setSelection(selectionStart);
                    } catch (Exception e) {
                        editText.setText("");
                        remarkUpdating = true;
                    }
                    remarkUpdating = false;
                }
            }));
            // When the field gains focus, the caret goes to the end of the existing remark.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.setSelection(editText.getText().toString().length());
                    }
                }
            });

            // A null treatment clears the field.
            dropWatcher(etAdviceText);
            if (mDatas.get(position).getTreatment() != null) {
                etAdviceText.setText(mDatas.get(position).getTreatment());
            } else {
                etAdviceText.setText("");
            }
            // Advice is saved into the item's treatment, following the same pattern as the remark:
            // guard flag, rewrite, save, then restore the caret.
            final EditText editText1 = etAdviceText;
            etAdviceText.addTextChangedListener(keepWatcher(etAdviceText, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString();
                    // The caret position is captured before setText moves it, and it is put back
                    // after the save.
                    int selectionStart = editText1.getSelectionStart();
                    try {
                        if (adviceUpdating) {
                            return;
                        }
                        adviceUpdating = true;
                        editText1.setText(value);
                        mDatas.get(position).setTreatment(value);
                        editText1.setSelection(selectionStart);
                    } catch (Exception e) {
                        editText1.setText("");
                        adviceUpdating = true;
                    }
                    adviceUpdating = false;
                }
            }));
            // When the field gains focus, the caret goes to the end of the advice text.
            editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText1.setSelection(editText1.getText().toString().length());
                    }
                }
            });

            // The taboo field has no watcher, so diet changes only through the dialog below.
            String diet = mDatas.get(position).getDiet();
            etTabooText.setText(diet);
            etTabooText.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    KeyboardUtils.hideCurrentKeyboard(activity);
                    // The dialog is offered the tabooItems list given to the constructor; the
                    // chosen string becomes both the shown text and the item's diet.
                    TabooSelectDialog tabooSelectDialog = new TabooSelectDialog(activity, "请选择服药期间禁忌", tabooItems, new TabooSelectDialog.OnTabooSelectedListener() {
                        @Override
                        public void onTabooSelected(String str) {
                            etTabooText.setText(str);
                            mDatas.get(position).setDiet(str);
                        }
                    });
                    tabooSelectDialog.show();
                }
            });

            // zfNum is held as a string, and both count buttons parse it as an int.
            tvEveryTextName.setText(mDatas.get(position).getZfNum());
            final View btn = vh.getView(R.id.zf_home_list_jian);
            // These final aliases let the button listeners reach the usage views of this bind.
            final TextView tvMedicineUsageText = tvMedicineUsage;
            final LinearLayout finalCount = llUsage;
            btn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // At a count of "1", minus asks whether to delete instead of going to zero.
                    // Deletion runs from onCancel, while onConfirm only dismisses.
                    if ("1".equals(mDatas.get(position).getZfNum())) {
                        DialogUtils.showAlertDialog(mContext, "是否删除该专方?", "不删除", "删除", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onDelete(position);
                                }
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    } else {
                        // zfNum must hold an integer string, because parseInt throws otherwise.
                        int count = Integer.parseInt(mDatas.get(position).getZfNum());

                        // A stored "0" does nothing. From "3" the count becomes "2", the listener
                        // is told, and the visible count updates.
                        if (count > 0) {
                            mDatas.get(position).setZfNum((count - 1) + "");
                            if (listener != null) {
                                listener.onCountChanged();
                            }
                            // Only the views of this holder are updated; the adapter is not
                            // notified here.
                            setTextViewValue((vh.getView(R.id.zf_home_list_all)), (count - 1) + "");

                            int newNum = mDatas.get(position).getTreatmentPer() == 0 ? 0 : (mDatas.get(position).getTreatmentNum() * Integer.parseInt(mDatas.get(position).getZfNum())) / mDatas.get(position).getTreatmentPer();

                            newNum = mDatas.get(position).getTreatmentNum();

                            newNum = Integer.parseInt(mDatas.get(position).getZfNum());

                            String s = mDatas.get(position).getHandleTypeCN() + " ," + mDatas.get(position).getSpec();
                            vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                            vh.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                            // This re-applies the type-dependent layout from bind so the row
                            // matches the item after the change. It does not hide ll_usage or
                            // clear the dose for "汤剂".
                            if (!"汤剂".equals(mDatas.get(position).getHandleTypeCN())) {
                                if ("日用品".equals(mDatas.get(position).getHandleTypeCN())) {
                                    vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                                    vh.getView(R.id.ll_other).setVisibility(View.GONE);
                                    finalCount.setVisibility(View.VISIBLE);
                                    tvMedicineUsageText.setText(mDatas.get(position).getUsage());
                                } else {
                                    vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                                    vh.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                                    if ("膏方".equals(mDatas.get(position).getHandleTypeCN())) {
                                        etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                        if ("b".equals(mDatas.get(position).getDecoctMedicine()) || "c".equals(mDatas.get(position).getDecoctMedicine())) {
                                            tvFormulations.setText("包");
                                        } else {
                                            tvFormulations.setText("克");
                                        }
                                    } else if ("蜜丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                                            "水丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                                            "粉剂".equals(mDatas.get(position).getHandleTypeCN())) {
                                        etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                        tvFormulations.setText("克");
                                    } else if ("胶囊".equals(mDatas.get(position).getHandleTypeCN())) {
                                        etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                        tvFormulations.setText("粒");
                                    } else if ("颗粒剂".equals(mDatas.get(position).getHandleTypeCN())) {
                                        tvEverydayAppointment.setVisibility(View.GONE);
                                        tvEveryDayName.setVisibility(View.GONE);
                                        tvEveryDayMl.setVisibility(View.GONE);

                                    }
                                }
                            }

                            tvEveryday.setText(mDatas.get(position).getUsage());

                            // The summary is rebuilt from the current type and spec and written
                            // into its view.
                            setTextViewValue((vh.getView(R.id.zf_prescription_all_bao)), s);
                        }
                    }
                }
            });


            vh.getView(R.id.zf_home_list_jia).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Plus caps the count at 99, so "98" becomes "99" and a count of 99 leaves
                    // everything unchanged.
                    int count = Integer.parseInt(mDatas.get(position).getZfNum());
                    if (count < 99) {
                        mDatas.get(position).setZfNum((count + 1) + "");
                        if (listener != null) {
                            listener.onCountChanged();
                        }
                        // This runs after zfNum is saved and the listener is called, mirroring the
                        // minus path.
                        setTextViewValue(vh.getView(R.id.zf_home_list_all), (count + 1) + "");


                        int newNum = mDatas.get(position).getTreatmentPer() == 0 ? 0 : (mDatas.get(position).getTreatmentNum() * Integer.parseInt(mDatas.get(position).getZfNum())) / mDatas.get(position).getTreatmentPer();

                        newNum = mDatas.get(position).getTreatmentNum();

                        newNum = Integer.parseInt(mDatas.get(position).getZfNum());

                        String s = mDatas.get(position).getHandleTypeCN() + " ," + mDatas.get(position).getSpec();
                        vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                        vh.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                        // This is the same type-dependent refresh as in the minus handler.
                        if (!"汤剂".equals(mDatas.get(position).getHandleTypeCN())) {
                            if ("日用品".equals(mDatas.get(position).getHandleTypeCN())) {
                                vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                                vh.getView(R.id.ll_other).setVisibility(View.GONE);
                                finalCount.setVisibility(View.VISIBLE);
                                tvMedicineUsageText.setText(mDatas.get(position).getUsage());
                            } else {
                                vh.getView(R.id.ll_tang).setVisibility(View.GONE);
                                vh.getView(R.id.ll_other).setVisibility(View.VISIBLE);
                                if ("膏方".equals(mDatas.get(position).getHandleTypeCN())) {
                                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                    if ("b".equals(mDatas.get(position).getDecoctMedicine()) || "c".equals(mDatas.get(position).getDecoctMedicine())) {
                                        tvFormulations.setText("包");
                                    } else {
                                        tvFormulations.setText("克");
                                    }
                                } else if ("蜜丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                                        "水丸".equals(mDatas.get(position).getHandleTypeCN()) ||
                                        "粉剂".equals(mDatas.get(position).getHandleTypeCN())) {
                                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                    tvFormulations.setText("克");
                                } else if ("胶囊".equals(mDatas.get(position).getHandleTypeCN())) {
                                    etDosageFormulations.setText(String.valueOf(mDatas.get(position).getDose()));
                                    tvFormulations.setText("粒");
                                } else if ("颗粒剂".equals(mDatas.get(position).getHandleTypeCN())) {
                                    tvEverydayAppointment.setVisibility(View.GONE);
                                    tvEveryDayName.setVisibility(View.GONE);
                                    tvEveryDayMl.setVisibility(View.GONE);

                                }
                            }
                        }

                        tvEveryday.setText(mDatas.get(position).getUsage());
                        // The summary is refreshed last, as in the minus path.
                        setTextViewValue(vh.getView(R.id.zf_prescription_all_bao), s);
                    }
                }
            });

            // Unlike minus at "1", this delete always asks first. onDelete runs before the dialog
            // is dismissed, and it receives the position captured at bind time.
            tvDel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    DialogUtils.showAlertDialog(mContext, "是否删除该专方?", "不删除", "删除", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            if (listener != null) {
                                listener.onDelete(position);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            });

            // The two free-text fields are passed to KeyboardUtils on each bind, after their
            // watchers and focus listeners are set.
            KeyboardUtils.bindEditTextFocus(activity, etAdviceText);
            KeyboardUtils.bindEditTextFocus(activity, etDoctorRemarkText);
        }
    }

    /**
     * 适配器接口
     */
    public interface PrescriptionAdapterListener {
        /**
         * 删除列表某项
         *
         * @param position
         */
        void onDelete(int position);

        /**
         * 专方数量发生改变
         */
        void onCountChanged();
    }
}
