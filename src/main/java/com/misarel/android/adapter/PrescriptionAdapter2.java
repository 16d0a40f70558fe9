/*
 * Binds each prescription into an item_physiotherapy card with a nested ProjectListAdapter list, a
 * taboo field and an advice field. Taboo text is chosen in a TabooSelectDialog and written
 * straight into the bean. Advice text is reported to the PrescriptionActionListener when the field
 * loses focus. Template and edit taps also go to that listener. Text sizes scale by a stored
 * preference, and a non-empty lockReason makes every card read-only by blocking taboo edits and
 * hiding the template and edit buttons.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.MyLinearLayoutManager;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionAdapter2 extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    /**
     * Only the edit-icon handler checks this for null; the template and focus handlers call it
     * directly, so setListener must be called before cards are used.
     */
    private PrescriptionActionListener listener;
    /**
     * Only emptiness is checked: any non-empty value locks every card the next time it binds.
     */
    String lockReason;
    /**
     * Choices offered in TabooSelectDialog; the constructor replaces this initial empty list with
     * the caller's list.
     */
    List<TabooBean> tabooList = new ArrayList<>();
    /**
     * One flag is shared by the watchers of all cards rather than kept per row.
     */
    private boolean suppressWatcher = false;

    public PrescriptionAdapter2(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas, Activity activity, List<TabooBean> tabooList) {
        super(mDatas);
        this.activity = activity;
        this.tabooList = tabooList;
    }

    /**
     * Used as the context for the nested layout managers, the preference read and the dialog.
     */
    Activity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.item_physiotherapy;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

        EditText etTaboo = commonViewHolder.getView(R.id.et_taboo_select);
        EditText etAdvice = commonViewHolder.getView(R.id.et_medicine_advice);
        ImageView ivEdit = commonViewHolder.getView(R.id.tv_edit_medicine_list);
        TextView tvPrescriptionTemplate = commonViewHolder.getView(R.id.tv_prescription_template);
        TextView tv_jinji = commonViewHolder.getView(R.id.tv_jinji);
        TextView tv_yizhu = commonViewHolder.getView(R.id.tv_yizhu);
        LinearLayout llProjectLayout = commonViewHolder.getView(R.id.ll_project_layout);
        RecyclerView rcv_add_medicine_list = commonViewHolder.getView(R.id.rcv_add_medicine_list);
        // The nested list gets a new adapter and layout manager on every bind. A non-empty list
        // shows both the list and the template button, and a null or empty list hides both.
        if (mDatas.get(position).getList() != null && mDatas.get(position).getList().size() > 0) {
            rcv_add_medicine_list.setVisibility(View.VISIBLE);
            tvPrescriptionTemplate.setVisibility(View.VISIBLE);
            ProjectListAdapter projectListAdapter = new ProjectListAdapter(mDatas.get(position).getList(), true);
            rcv_add_medicine_list.setLayoutManager(new MyLinearLayoutManager(activity));
            rcv_add_medicine_list.setAdapter(projectListAdapter);
        } else {
            tvPrescriptionTemplate.setVisibility(View.GONE);
            rcv_add_medicine_list.setVisibility(View.GONE);
        }
        // The stored value is a scale factor with a default of 1.0, applied to a base of 15 sp; a
        // factor of 1.2 gives 18 sp.
        float textStr = PreferenceHelper.getFloatPreference(activity, PreferenceHelper.textSizeKey, 1.0f) * 15;
        etTaboo.setTextSize(textStr);
        etAdvice.setTextSize(textStr);
        tvPrescriptionTemplate.setTextSize(textStr);
        tv_jinji.setTextSize(textStr);
        tv_yizhu.setTextSize(textStr);
        // The field is cleared when the diet is empty so that a recycled card never shows another
        // prescription's taboo.
        if (!TextUtils.isEmpty(mDatas.get(position).getDiet())) {
            etTaboo.setText(mDatas.get(position).getDiet());
        } else {
            etTaboo.setText("");
        }
        etTaboo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, taps on the taboo field open nothing.
                if (!TextUtils.isEmpty(lockReason)) {
                    return;
                }
                TabooSelectDialog dialog = new TabooSelectDialog(activity,
                        "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {
                    @Override
                    public void onTabooSelected(String taboo) {
                        etTaboo.setText(taboo);
                        // Writing into the bean as well as the field lets the choice survive when
                        // the card is rebound.
                        mDatas.get(position).setDiet(taboo);
                    }
                });
                dialog.show();

            }
        });
        // The watcher from an earlier bind is found through the tag and removed, so a reused
        // EditText does not keep watchers bound to old positions. The new watcher is added only
        // after setText below, so restoring the text triggers neither watcher.
        if (etAdvice.getTag() instanceof TextWatcher) {
            etAdvice.removeTextChangedListener((TextWatcher) etAdvice.getTag());
        }

        // The treatment is reported, trimmed, only when focus leaves the field; typing alone does
        // not change the bean here.
        etAdvice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    listener.onTreatmentChanged(position, etAdvice.getText().toString().trim());
                }
            }
        });
        if (!TextUtils.isEmpty(mDatas.get(position).getTreatment())) {
            etAdvice.setText(mDatas.get(position).getTreatment());
            // Places the cursor after the restored text.
            etAdvice.setSelection(etAdvice.getText().toString().length());
        }else {
            etAdvice.setText("");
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
                String content = s.toString();
                try {
                    if (suppressWatcher) return;
                    suppressWatcher = true;
                } catch (Exception e) {
                    etAdvice.setText("");
                }
                suppressWatcher = false;

            }
        };
        etAdvice.addTextChangedListener(textWatcher);
        // Keeping the watcher in the tag lets the next bind of this view remove it.
        etAdvice.setTag(textWatcher);

        // The template button is only visible when the prescription has list items.
        tvPrescriptionTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //处方模版
                listener.onTemplateClick(position);
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditMedicine(position);
                }
            }
        });
        // This check comes after the list branch, so hiding the template button wins over the
        // VISIBLE it may have been given there.
        if (!TextUtils.isEmpty(lockReason)) {
            tvPrescriptionTemplate.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
        }
    }

    public void setListener(PrescriptionActionListener listener) {
        this.listener = listener;
    }

    /**
     * 处方的按钮监听
     */
    public interface PrescriptionActionListener {
        /**
         * Receives the position of the card whose edit icon was tapped.
         */
        void onEditMedicine(int position);

        void onTemplateClick(int position);

        /**
         * Receives the card position and the trimmed advice text when the advice field loses
         * focus.
         */
        void onTreatmentChanged(int position, String treatment);
    }
}
