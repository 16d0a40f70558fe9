/*
 * Binds each prescription bean to one editable card in a RecyclerView list. It shows the herb
 * grid, the dosage choice (1, 2 or 3), the days before dispensing, the dose count, daily amount,
 * advice, doctor remark, intake time and diet taboo. bindData applies the stored text-size factor,
 * draws the row from the bean, then attaches listeners that write edits straight back into the
 * same bean. Each EditText keeps its current TextWatcher in its view tag, so a recycled view drops
 * the previous row's watcher before new text is set. Changes the host must react to, such as
 * dosage, dose edits, removals and totals, go out through PrescriptionActionListener.
 */
package com.misarel.android.view.home.diagnosis;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.ServiceSelectDialog;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rows come from mDatas, which the base adapter holds. Each row uses the item_recycle_fz layout,
 * and item_null is the empty-list layout.
 */
public class PrescriptionAdapter2 extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {

    /**
     * Holds the five intake-time labels shown by ServiceSelectDialog in this order. The
     * constructor fills it once, and it is shared by every row.
     */
    final List<String> takeTimeOptions = new ArrayList<>(5);
    private Activity activity;
    private PrescriptionActionListener listener;
    private List<TabooBean> tabooList;

    /**
     * These are re-entrancy guards for the watchers. Each afterTextChanged calls setText on its
     * own EditText, which fires the same watcher again at once. The flag makes that nested call
     * return early instead of recursing. They are adapter fields, so one flag covers that field
     * type across all rows.
     */
    private boolean treatmentUpdating = false;
    private boolean treatmentPerUpdating = false;
    private boolean treatmentNumUpdating = false;
    private boolean planHandleUpdating = false;
    private boolean doctorRemarkUpdating = false;

    /**
     * activity is used to hide the keyboard and to host the taboo dialog. tabooList is handed to
     * TabooSelectDialog as is.
     */
    public PrescriptionAdapter2(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> myList, Activity activity, List<TabooBean> tabooList, PrescriptionActionListener listener) {
        super(myList);
        this.activity = activity;
        this.listener = listener;
        this.tabooList = tabooList;
        takeTimeOptions.add("饭前一小时服用");
        takeTimeOptions.add("饭后一小时服用");
        takeTimeOptions.add("空腹服用");
        takeTimeOptions.add("晨起服用");
        takeTimeOptions.add("自定义");
    }

    /**
     * Sends both dosage callbacks in a fixed order: onDosageSelected first, then onDosageUpdated
     * with the bean. The adapter never changes the bean's isDosageOne/two/three flags itself. A
     * button highlight therefore changes only after the host updates the bean and the row is bound
     * again.
     */
    private void applyDosage(int center, ClassicalOrderResponse.DataBean.PrescriptionsBean bean, int allSum_) {
        listener.onDosageSelected(center, allSum_);
        listener.onDosageUpdated(center, bean, allSum_);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Binds nothing when position is outside mDatas, so the view keeps whatever it showed
        // before.
        if (mDatas.size() > position) {
            EditText et_use_medicine_time = (EditText) commonViewHolder.getView(R.id.et_use_medicine_time);
            EditText et_medicine_advice = (EditText) commonViewHolder.getView(R.id.et_medicine_advice);
            EditText et_medicine_doctor_remark = (EditText) commonViewHolder.getView(R.id.et_medicine_doctor_remark);
            TextView zf_prescription_name = (TextView) commonViewHolder.getView(R.id.zf_prescription_name);
            EditText et_taboo_select = (EditText) commonViewHolder.getView(R.id.et_taboo_select);
            EditText et_medicine_everyday = (EditText) commonViewHolder.getView(R.id.et_medicine_everyday);
            EditText et_medicine_ml = (EditText) commonViewHolder.getView(R.id.et_medicine_ml);
            EditText et_medicine_sum = (EditText) commonViewHolder.getView(R.id.et_medicine_sum);
            EditText dispensing_day = (EditText) commonViewHolder.getView(R.id.dispensing_day);
            EditText et_everyday_agent = (EditText) commonViewHolder.getView(R.id.et_everyday_agent);
            TextView tv_add_medicine_double = (TextView) commonViewHolder.getView(R.id.tv_add_medicine_double);
            TextView tv_type_tips = (TextView) commonViewHolder.getView(R.id.tv_type_tips);
            LinearLayout llConsultHideShow = (LinearLayout) commonViewHolder.getView(R.id.llConsultHideShow);
            TextView tv_del = (TextView) commonViewHolder.getView(R.id.tv_del);
            RecyclerView rcv_add_medicine_list = (RecyclerView) commonViewHolder.getView(R.id.rcv_add_medicine_list);

            // Builds a new two-column herb adapter over the bean's own list on every bind. Amounts
            // changed by the multiply dialog below land in that same list, and refreshing
            // listAdapter_ shows them.
            rcv_add_medicine_list.setLayoutManager(new GridLayoutManager(mContext, 2));
            rcv_add_medicine_list.setNestedScrollingEnabled(false);
            PrescriptionAdapter listAdapter_ = new PrescriptionAdapter(activity, mDatas.get(position).getList(), true);
            rcv_add_medicine_list.setAdapter(listAdapter_);
            TextView tv_consult_hide = (TextView) commonViewHolder.getView(R.id.tv_consult_hide);
            // Toggles the collapsible consult section. The label reads 收起 while the section is
            // shown and 查看 while it is hidden.
            tv_consult_hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llConsultHideShow.getVisibility() == View.GONE) {
                        llConsultHideShow.setVisibility(View.VISIBLE);
                        tv_consult_hide.setText("收起");
                    } else {
                        llConsultHideShow.setVisibility(View.GONE);
                        tv_consult_hide.setText("查看");
                    }
                }
            });
            RadioButton single = (RadioButton) commonViewHolder.getView(R.id.single);
            RadioButton many = (RadioButton) commonViewHolder.getView(R.id.many);
            TextView tv_three_all = (TextView) commonViewHolder.getView(R.id.tv_three_all);
            TextView tv_two_all = (TextView) commonViewHolder.getView(R.id.tv_two_all);
            TextView tv_all = (TextView) commonViewHolder.getView(R.id.tv_all);

            TextView tv_daijian = (TextView) commonViewHolder.getView(R.id.tv_daijian);
            TextView tv_daijian_type = (TextView) commonViewHolder.getView(R.id.tv_daijian_type);
            TextView tv_jixing_type = (TextView) commonViewHolder.getView(R.id.tv_jixing_type);
            TextView tv_jixing = (TextView) commonViewHolder.getView(R.id.tv_jixing);
            TextView tv_gong = (TextView) commonViewHolder.getView(R.id.tv_gong);
            TextView tv_prescription_unit = (TextView) commonViewHolder.getView(R.id.tv_prescription_unit);
            TextView tv_yongliang = (TextView) commonViewHolder.getView(R.id.tv_yongliang);
            TextView tv_everyday = (TextView) commonViewHolder.getView(R.id.tv_everyday);
            TextView tv_everyday_ji = (TextView) commonViewHolder.getView(R.id.tv_everyday_ji);
            TextView tv_everyday_title = (TextView) commonViewHolder.getView(R.id.tv_everyday_title);
            TextView tv_ci = (TextView) commonViewHolder.getView(R.id.tv_ci);
            TextView tv_title_ci = (TextView) commonViewHolder.getView(R.id.tv_title_ci);
            TextView tv_ml = (TextView) commonViewHolder.getView(R.id.tv_ml);
            TextView tv_day_peiyao = (TextView) commonViewHolder.getView(R.id.tv_day_peiyao);
            TextView tv_peiyao = (TextView) commonViewHolder.getView(R.id.tv_peiyao);
            TextView tv_beizhu = (TextView) commonViewHolder.getView(R.id.tv_beizhu);
            TextView tv_yizhu = (TextView) commonViewHolder.getView(R.id.tv_yizhu);
            TextView tv_jinji = (TextView) commonViewHolder.getView(R.id.tv_jinji);
            TextView tv_yongyao = (TextView) commonViewHolder.getView(R.id.tv_yongyao);
            TextView tv_day_peiyao1 = (TextView) commonViewHolder.getView(R.id.tv_day_peiyao1);
            // Every label scales by the saved factor, which defaults to 1.0. With a factor of 1.2,
            // the 15-based views get 18 and the 14-based ones get 16.8.
            float textSize = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1.0f);
            float textSize_ = 15 * textSize;
            tv_yongyao.setTextSize(textSize_);
            tv_jinji.setTextSize(textSize_);
            tv_yizhu.setTextSize(textSize_);
            tv_beizhu.setTextSize(textSize_);
            tv_peiyao.setTextSize(textSize_);
            tv_day_peiyao.setTextSize(textSize_);
            tv_everyday_ji.setTextSize(textSize_);
            tv_everyday_title.setTextSize(textSize_);
            single.setTextSize(textSize_);
            many.setTextSize(textSize_);
            tv_ci.setTextSize(textSize_);
            tv_title_ci.setTextSize(textSize_);
            tv_ml.setTextSize(textSize_);
            tv_gong.setTextSize(textSize_);
            tv_prescription_unit.setTextSize(textSize_);
            tv_yongliang.setTextSize(textSize_);
            tv_everyday.setTextSize(textSize_);

            float textSize_1 = 14 * textSize;
            tv_jixing_type.setTextSize(textSize_1);
            tv_daijian_type.setTextSize(textSize_1);
            tv_daijian.setTextSize(textSize_1);
            tv_jixing.setTextSize(textSize_1);

            et_use_medicine_time.setTextSize(textSize_);
            et_medicine_advice.setTextSize(textSize_);
            et_medicine_doctor_remark.setTextSize(textSize_);
            zf_prescription_name.setTextSize(textSize_);
            et_taboo_select.setTextSize(textSize_);
            et_medicine_everyday.setTextSize(textSize_);
            et_medicine_ml.setTextSize(textSize_);
            et_medicine_sum.setTextSize(textSize_);
            dispensing_day.setTextSize(textSize_);
            tv_add_medicine_double.setTextSize(textSize_);
            tv_type_tips.setTextSize(textSize_);
            tv_three_all.setTextSize(textSize_);
            tv_two_all.setTextSize(textSize_);
            tv_all.setTextSize(textSize_);
            tv_del.setTextSize(textSize_);
            tv_consult_hide.setTextSize(textSize_);
            tv_day_peiyao1.setTextSize(textSize_);
            et_everyday_agent.setTextSize(textSize_);

            // When text is enlarged and the screen width is at most 1080, the shorter label 天后配 is
            // used and tv_day_peiyao1 is made visible. Otherwise the full label is used and that
            // extra view is hidden.
            if (textSize > 1.0f && ScreenUtils.getScreenWidth() <= 1080) {
                tv_day_peiyao.setText("天后配");
                tv_day_peiyao1.setVisibility(View.VISIBLE);
            } else {
                tv_day_peiyao.setText("天后配药");
                tv_day_peiyao1.setVisibility(View.GONE);
            }

            zf_prescription_name.setText(mDatas.get(position).getPrescriptionName());
            // The three blocks run in order, and later ones can overwrite backgrounds set earlier.
            // If isDosageOne and isDosagetwo are both true, tv_all gets the blue shape first and
            // then the gray one in the second block, while its text colour stays white.
            if (mDatas.get(position).isDosageOne()) {
                tv_three_all.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_two_all.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_all.setBackgroundResource(R.drawable.shape_login_btn);
                tv_all.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tv_all.setTextColor(mContext.getResources().getColor(R.color.black3));
                tv_all.setBackgroundResource(R.drawable.shape_prescription_gary);
            }
            if (mDatas.get(position).isDosagetwo()) {
                tv_three_all.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_two_all.setBackgroundResource(R.drawable.shape_login_btn);
                tv_two_all.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_all.setBackgroundResource(R.drawable.shape_prescription_gary);
            } else {
                tv_two_all.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_two_all.setTextColor(mContext.getResources().getColor(R.color.black3));
            }
            if (mDatas.get(position).isDosagethree()) {
                tv_three_all.setBackgroundResource(R.drawable.shape_login_btn);
                tv_three_all.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_two_all.setBackgroundResource(R.drawable.shape_prescription_gary);
                tv_all.setBackgroundResource(R.drawable.shape_prescription_gary);
            } else {
                tv_three_all.setTextColor(mContext.getResources().getColor(R.color.black3));
                tv_three_all.setBackgroundResource(R.drawable.shape_prescription_gary);
            }

            // Each button reports a fixed dosage through applyDosage: 3 for tv_three_all, 2 for
            // tv_two_all and 1 for tv_all.
            tv_three_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyDosage(position, mDatas.get(position), 3);
                }
            });
            tv_two_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyDosage(position, mDatas.get(position), 2);
                }
            });
            tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyDosage(position, mDatas.get(position), 1);
                }
            });

            // Removes the watcher a previous bind left on this recycled view. The setText calls
            // below would otherwise fire it and write this row's text into another row's bean, and
            // watchers would pile up with each rebind.
            Object oldTag = dispensing_day.getTag();
            if (oldTag instanceof TextWatcher)
                dispensing_day.removeTextChangedListener((android.text.TextWatcher) oldTag);

            // A planHandle that is non-null, not empty and not "0" means multi mode with that day
            // count. A null, empty or "0" value shows single mode with an empty field.
            if (mDatas.get(position).getPlanHandle() != null && !"".equals(mDatas.get(position).getPlanHandle()) && !"0".equals(mDatas.get(position).getPlanHandle())) {
                many.setChecked(true);
                single.setChecked(false);
                dispensing_day.setText(mDatas.get(position).getPlanHandle());
            } else {
                single.setChecked(true);
                many.setChecked(false);
                dispensing_day.setText("");
            }
            // Checks the days-before-dispensing input in onTextChanged, then commits it to the
            // bean in afterTextChanged.
            android.text.TextWatcher textWatcher = new android.text.TextWatcher() {
                // last accepted value, restored when the input exceeds 60 days
                String newStr = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    int selectionStart = dispensing_day.getSelectionStart();
                    String editable = s.toString();
                    int slen = editable.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-digit text is cleared. Digits from 0 to 60 become newStr. A larger value
                    // shows a toast and puts newStr back. Typing "6" then "65" gives 65, which is
                    // over 60, so the field returns to "6" with the cursor at its end.
                    if (!TextUtils.isEmpty(s.toString())) {
                        boolean bool = Pattern.compile("[0-9]*").matcher(s.toString()).matches(); // Java正则表达式
                        if (!bool) {// 不是正整数
                            dispensing_day.setText("");
                        } else {// 是正整数
                            int planHandle = Integer.valueOf(s.toString());
                            if (planHandle <= 60 && planHandle >= 0) {
                                if (s != null) {
                                    newStr = s.toString();
                                }
                            } else {// 配药时间大于60
                                ToastUtils2.showToast("配药时间不能超过60天");
                                dispensing_day.setText(newStr);
                                dispensing_day.setSelection(newStr.length());
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty text is never committed, so clearing the field leaves the bean's
                    // planHandle as it was.
                    if (!TextUtils.isEmpty(editable.toString())) {
                        if (editable.toString().equals("")) {
                            // 不做任何处理
                        } else {
                            try {
                                // Only the value last accepted in onTextChanged is committed. The
                                // restore setText and the nested setText below re-enter with text
                                // that returns early here or at the flag check.
                                if (!editable.toString().equals(newStr)) return;
                                if (planHandleUpdating) return;
                                planHandleUpdating = true; // 开始修改
                                // A typed value switches the radio pair to multi mode and stores
                                // the trimmed days in the bean.
                                many.setChecked(true);
                                single.setChecked(false);
                                mDatas.get(position).setPlanHandle(editable.toString().trim());
                                dispensing_day.setText(editable.toString());
                                dispensing_day.setSelection(editable.toString().trim().length());
                            } catch (Exception e) {
                                // If committing fails, the row falls back to single mode with an
                                // empty planHandle.
                                planHandleUpdating = true; // 开始修改
                                many.setChecked(false);
                                single.setChecked(true);
                                mDatas.get(position).setPlanHandle("");
                                dispensing_day.setText("");
                            }
                            // Cleared after either branch so the next real edit is handled. The
                            // early returns above leave the flag unchanged.
                            planHandleUpdating = false;
                        }
                    }
                }
            };
            // The watcher is attached only after the text above is set, so loading the bean's
            // value does not echo back into it. The tag lets the next bind find and remove it.
            dispensing_day.addTextChangedListener(textWatcher);
            dispensing_day.setTag(textWatcher); // 绑定监听器

            // Single mode clears the bean's planHandle and the field. The empty text is ignored by
            // the watcher, so nothing else changes.
            single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    single.setChecked(true);
                    many.setChecked(false);
                    mDatas.get(position).setIsmany(false);
                    mDatas.get(position).setPlanHandle("");
                    dispensing_day.setText("");
                }
            });
            // Multi mode only sets the flag and focuses the day field. planHandle is stored only
            // once a valid number is typed there.
            many.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDatas.get(position).setIsmany(true);
                    dispensing_day.requestFocus();
                }
            });

            Object oldTag_day = et_medicine_sum.getTag();
            if (oldTag_day instanceof TextWatcher) {
                et_medicine_sum.removeTextChangedListener((android.text.TextWatcher) oldTag_day);
            }
            // A dose count of 0 is shown as an empty field rather than "0".
            if (mDatas.get(position).getTreatmentNum() == 0) {
                et_medicine_sum.setText("");
            } else {
                et_medicine_sum.setText(mDatas.get(position).getTreatmentNum() + "");
            }

            android.text.TextWatcher sumWatch = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trims and parses the dose count into the bean, then reports it with
                    // onTreatmentNumChanged. Text that fails to parse clears the field and stores
                    // 0 without that callback. onDataChanged is called in both cases, so the host
                    // can refresh totals.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String newS = s.toString().trim();
                        try {
                            if (treatmentNumUpdating) return;
                            treatmentNumUpdating = true; // 开始修改
                            et_medicine_sum.setText(newS);
                            mDatas.get(position).setTreatmentNum(Integer.parseInt(newS));
                            et_medicine_sum.setSelection(newS.length());
                            listener.onTreatmentNumChanged(position, Integer.parseInt(newS));
                        } catch (Exception e) {
                            // The nested setText("") here is empty, so the watcher returns early
                            // whatever the flag is.
                            treatmentNumUpdating = true; // 开始修改
                            et_medicine_sum.setText("");
                            mDatas.get(position).setTreatmentNum(0);
                            et_medicine_sum.setSelection(et_medicine_sum.getText().toString().length());
                        }
                        if (listener != null) {
                            listener.onDataChanged();
                        }
                        treatmentNumUpdating = false;
                    }
                }
            };
            et_medicine_sum.addTextChangedListener(sumWatch);
            et_medicine_sum.setTag(sumWatch); // 绑定监听器

            et_use_medicine_time.setText(mDatas.get(position).getTake());
            // A dose of 0 is shown empty. The ml field is not edited here: clicking it hides the
            // keyboard and asks the host through onDoseEditRequested.
            if (mDatas.get(position).getDose() == 0) {
                et_medicine_ml.setText("");
            } else {
                et_medicine_ml.setText(mDatas.get(position).getDose() + "");
            }
            et_use_medicine_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideCurrentKeyboard(activity);
                    // The chosen label is written to both the field and the bean's take value.
                    // Nothing is written if the dialog is closed without a choice.
                    new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle,
                            new ServiceSelectDialog.DialogResultListener() {
                                @Override
                                public void onValueSelected(String city) {
                                    et_use_medicine_time.setText(city);
                                    mDatas.get(position).setTake(city);
                                }
                            }, takeTimeOptions, "外", "").show();
                }
            });

            et_medicine_ml.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideCurrentKeyboard(activity);
                    listener.onDoseEditRequested(position);
                }
            });

            Object oldTag_everyday = et_medicine_everyday.getTag();
            if (oldTag_everyday instanceof TextWatcher) {
                et_medicine_everyday.removeTextChangedListener((android.text.TextWatcher) oldTag_everyday);
            }
            // The daily amount uses the same 0-as-empty display as the dose count.
            if (mDatas.get(position).getTreatmentPer() == 0) {
                et_medicine_everyday.setText("");
            } else {
                et_medicine_everyday.setText(mDatas.get(position).getTreatmentPer() + "");
            }

            // The hint is set only on the first row and uses the first bean's startMake. A
            // startMake of 5 ends the hint with 5剂起做. Html.fromHtml colours only the 单剂用量 segment.
            if (position == 0) {
                tv_type_tips.setText(Html.fromHtml("注：按<font color=\"#1677FF\">单剂用量</font>开克数," + mDatas.get(0).getStartMake() + "剂起做"));
            }
            android.text.TextWatcher everydayTextWatcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Parses the daily amount into treatmentPer, or clears the field and stores 0
                    // if parsing fails. Unlike the dose count, it sends no listener callback.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String newS = s.toString().trim();
                        try {
                            if (treatmentPerUpdating) return;
                            treatmentPerUpdating = true; // 开始修改
                            et_medicine_everyday.setText(newS);
                            mDatas.get(position).setTreatmentPer(Integer.parseInt(newS));
                            et_medicine_everyday.setSelection(newS.length());
                        } catch (Exception e) {
                            et_medicine_everyday.setText("");
                            mDatas.get(position).setTreatmentPer(0);
                            treatmentPerUpdating = true;
                        }
                        treatmentPerUpdating = false;
                    }
                }
            };
            et_medicine_everyday.addTextChangedListener(everydayTextWatcher);
            et_medicine_everyday.setTag(everydayTextWatcher); // 绑定监听器

            Object oldTag_advice = et_medicine_advice.getTag();
            if (oldTag_advice instanceof TextWatcher) {
                et_medicine_advice.removeTextChangedListener((android.text.TextWatcher) oldTag_advice);
            }
            // The advice text is loaded while no watcher is attached, for the same reason as the
            // other fields.
            et_medicine_advice.setText(mDatas.get(position).getTreatment());

            android.text.TextWatcher adviceTextWatcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the advice untrimmed. The cursor index is read before setText, and
                    // setSelection then puts it back so rewriting the same text does not move the
                    // caret while typing.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String newS = s.toString();
                        int index = et_medicine_advice.getSelectionStart();
                        try {
                            if (treatmentUpdating) return;
                            treatmentUpdating = true; // 开始修改
                            et_medicine_advice.setText(newS);
                            mDatas.get(position).setTreatment(newS);
                            et_medicine_advice.setSelection(index);
                        } catch (Exception e) {
                            et_medicine_advice.setText("");
                            treatmentUpdating = true;
                        }
                        treatmentUpdating = false;
                    }
                }
            };
            et_medicine_advice.addTextChangedListener(adviceTextWatcher);
            et_medicine_advice.setTag(adviceTextWatcher); // 绑定监听器
            // On gaining focus the caret moves to the end of the existing advice.
            et_medicine_advice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        et_medicine_advice.setSelection(et_medicine_advice.getText().toString().length());
                    }
                }
            });


            Object oldTag_doctor_remark = et_medicine_doctor_remark.getTag();
            if (oldTag_doctor_remark instanceof TextWatcher) {
                et_medicine_doctor_remark.removeTextChangedListener((android.text.TextWatcher) oldTag_doctor_remark);
            }
            // The doctor remark follows the same load, watch and caret-restore pattern as the
            // advice field.
            et_medicine_doctor_remark.setText(mDatas.get(position).getDoctorRemark());
            android.text.TextWatcher doctorRemarkTextWatcher = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        String newS = s.toString();
                        int index = et_medicine_doctor_remark.getSelectionStart();
                        try {
                            if (doctorRemarkUpdating) return;
                            doctorRemarkUpdating = true; // 开始修改
                            et_medicine_doctor_remark.setText(newS);
                            mDatas.get(position).setDoctorRemark(newS);
                            et_medicine_doctor_remark.setSelection(index);
                        } catch (Exception e) {
                            et_medicine_doctor_remark.setText("");
                            doctorRemarkUpdating = true;
                        }
                        doctorRemarkUpdating = false;
                    }
                }
            };
            et_medicine_doctor_remark.addTextChangedListener(doctorRemarkTextWatcher);
            et_medicine_doctor_remark.setTag(doctorRemarkTextWatcher); // 绑定监听器
            et_medicine_doctor_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // On gaining focus the caret moves to the end of the existing remark.
                    if (b) {
                        et_medicine_doctor_remark.setSelection(et_medicine_doctor_remark.getText().toString().length());
                    }
                }
            });

            KeyboardUtils.bindEditTextFocus(activity, et_medicine_advice);
            KeyboardUtils.bindEditTextFocus(activity, et_medicine_doctor_remark);


            // A stored diet of 无 is shown as an empty field. Any other value, including null, is
            // passed to setText unchanged.
            if ("无".equals(mDatas.get(position).getDiet())) {
                et_taboo_select.setText("");
            } else {
                et_taboo_select.setText(mDatas.get(position).getDiet());
            }
            et_taboo_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideCurrentKeyboard(activity);
                    // The picked taboo string is written to both the field and the bean's diet.
                    new TabooSelectDialog(activity, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {
                        @Override
                        public void onTabooSelected(String taboo) {
                            et_taboo_select.setText(taboo);
                            mDatas.get(position).setDiet(taboo);
                        }
                    }).show();
                }
            });

            setTextViewValue(commonViewHolder.getView(R.id.zf_home_list_all), mDatas.get(position).getZfNum());
            // Removes the bean and refreshes the whole list, so every row is bound again with its
            // new index before the host hears onItemRemoved with the old position.
            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemRemoved(position);
                    }
                }
            });

            tv_add_medicine_double.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds up the current herb amounts so the step dialog can show the total.
                    int sum = 0;
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : mDatas.get(position).getList()) {
                        sum += listBean.getMedicineNum();
                    }
                    DialogUtils.showMedicineStepDialog(mContext, sum, new DialogUtils.MedicineAdjustListener() {
                        @Override
                        public void onMedicineConfirm(androidx.appcompat.app.AlertDialog dialog, double step) {
                            dialog.dismiss();
                            // 应用调整逻辑
                            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean row2 : mDatas.get(position).getList()) {
                                double newt;
                                // A step of 3 divides each amount, and any other step multiplies
                                // it. Each result is rounded with pattern #.00 and parsed back to
                                // a float. With step 3, 10 becomes 3.333…, then "3.33", then 3.33.
                                // With step 2, 10 becomes "20.00" and then 20.0.
                                if (step == 3) newt = row2.getMedicineNum() / step;
                                else newt = row2.getMedicineNum() * step;
                                String decimalFormat = new DecimalFormat("#.00").format(newt);
                                row2.setMedicineNum(Float.parseFloat(decimalFormat));
                            }
                            // 通知监听器数据已更改
                            if (listener != null) {
                                // The host is told first. Then the herb grid is redrawn so the new
                                // amounts in the shared list become visible.
                                listener.onDataChanged();
                                listAdapter_.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        // The row layout inflated for each prescription.
        return R.layout.item_recycle_fz;
    }

    @Override
    protected int getNoDataLayoutId() {
        // The layout the base adapter uses when there are no rows.
        return R.layout.item_null;
    }

    /**
     * These are the callbacks through which the host keeps its own state and totals in step with
     * row edits.
     */
    public interface PrescriptionActionListener {
        /**
         * Called after the bean at this index has already been removed from mDatas and the list
         * refreshed.
         */
        void onItemRemoved(int position);

        /**
         * Called only when the dose count parses as an integer, with the parsed value.
         */
        void onTreatmentNumChanged(int position, int newTreatmentNum);

        /**
         * Called first for a dosage button press, with 1, 2 or 3.
         */
        void onDosageSelected(int position, int dosage);

        /**
         * Called after the dose count changes, including when it resets to 0, and after the herb
         * amounts are scaled.
         */
        void onDataChanged();

        /**
         * Called second for a dosage button press, with the row's bean and the same dosage value.
         */
        void onDosageUpdated(int position, ClassicalOrderResponse.DataBean.PrescriptionsBean bean, int allSum);

        /**
         * Called when the ml field is tapped, after the keyboard is hidden.
         */
        void onDoseEditRequested(int position);
    }
}
