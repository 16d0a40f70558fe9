/*
 * Binds one card per prescription bean: supplier header, text sized from a stored scale, a
 * subtotal, a nested PrescriptionAdapter2 of its medicines, a diet (taboo) field and a
 * treatment-advice field. Edits reach the data two ways: the bean is updated directly, by the text
 * watcher here for treatment and by DietSelectCallback for diet, and then the
 * MedicineActionListener is told the card's position. Medicine edits from the nested adapter are
 * relayed with both the card position and the medicine index. The activity, taboo list and
 * listener are package-visible so DietClickListener and DietSelectCallback can use them.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

/**
 * 成药处方
 */
public class PrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {

    /**
     * Package-visible so DietClickListener can open its dialog on this activity with tabooList.
     */
    Activity activity;
    List<TabooBean> tabooList;
    /**
     * Must be set before the user edits or clicks anything, since the callbacks below call it
     * without a null check.
     */
    MedicineActionListener listener;
    /**
     * Handed unchanged to each nested PrescriptionAdapter2 created in bindData.
     */
    private String source = "";

    public PrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> mDatas, Activity context, List<TabooBean> tabooList, String source) {
        super(mDatas);
        this.activity = context;
        this.tabooList = tabooList;
        this.source = source;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        //根布局
        RelativeLayout rl_click = commonViewHolder.getView(R.id.rl_click);
        // 药房
        TextView tv_supplier_msg = commonViewHolder.getView(R.id.tv_supplier_msg);
        // 药房头像
        ImageView iv_supplier_img = commonViewHolder.getView(R.id.iv_supplier_img);
        // 药房名称
        TextView tv_supplier_name = commonViewHolder.getView(R.id.tv_supplier_name);
        // 药房描述
        TextView tv_supplier_hint = commonViewHolder.getView(R.id.tv_supplier_hint);
        // 服药
        TextView tv_fuyao = commonViewHolder.getView(R.id.tv_fuyao);
        // 医嘱
        TextView tv_yizhu = commonViewHolder.getView(R.id.tv_yizhu);
        // 处方列表
        RecyclerView recyclerView = commonViewHolder.getView(R.id.recyclerView);
        // 编辑药方
        ImageView tv_edit_medicine_list = commonViewHolder.getView(R.id.tv_edit_medicine_list);
        // 小计
        TextView tv_sum_name = commonViewHolder.getView(R.id.tv_sum_name);
        // 小计金额
        TextView tv_prisce_sum = commonViewHolder.getView(R.id.tv_prisce_sum);
        LinearLayout ll_taboo = commonViewHolder.getView(R.id.ll_taboo);
        LinearLayout ll_advice = commonViewHolder.getView(R.id.ll_advice);
        // 禁忌
        EditText et_taboo_select = commonViewHolder.getView(R.id.et_taboo_select);
        // 古时建议
        EditText et_medicine_advice = commonViewHolder.getView(R.id.et_medicine_advice);
        // Labels are 1-based: position 0 shows 药房1.
        tv_supplier_msg.setText("药房" + (position + 1));
        //药房名称
        tv_supplier_name.setText(mDatas.get(position).getPartnerName());
        // 药房描述
        tv_supplier_hint.setText(mDatas.get(position).getServiceZone());
        //获取设置字体大小信息配置
        float textSize = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1.0f) * 15;
        // The stored scale times 15: the default 1.0 gives 15 and a stored 1.2 gives 18, applied
        // in sp by setTextSize(float).
        tv_fuyao.setTextSize(textSize);
        tv_yizhu.setTextSize(textSize);
        tv_supplier_msg.setTextSize(textSize);
        et_medicine_advice.setTextSize(textSize);
        et_taboo_select.setTextSize(textSize);
        tv_prisce_sum.setTextSize(textSize);
        tv_sum_name.setTextSize(textSize);
        tv_supplier_hint.setTextSize(textSize);
        tv_supplier_name.setTextSize(textSize);

        //小计金额
        if (mDatas.get(position).getList() != null && mDatas.get(position).getList().size() > 0) {
            // The quantity is truncated to int before multiplying, so price 12.5 with quantity 2.7
            // adds 12.5 × 2 = 25.
            float sumMoney = 0;
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean item : mDatas.get(position).getList()) {
                sumMoney += item.getPrice() * ((int) item.getMedicineNum());
            }
            // 0元不显示
            if (sumMoney <= 0) {
                tv_sum_name.setVisibility(View.GONE);
                tv_prisce_sum.setVisibility(View.GONE);
            } else { // 既显示小计又显示
                tv_sum_name.setVisibility(View.VISIBLE);
                tv_prisce_sum.setVisibility(View.VISIBLE);
                tv_prisce_sum.setText(MedicineUtils.formatFloatCents(sumMoney) + "元");
            }
        } else { // 列表为空肯定不显示
            tv_sum_name.setVisibility(View.GONE);
            tv_prisce_sum.setVisibility(View.GONE);
        }

        // Same non-empty test as the subtotal: a null or empty medicine list also hides the nested
        // list, the header row and the taboo and advice sections.
        if (mDatas.get(position).getList() != null && mDatas.get(position).getList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            rl_click.setVisibility(View.VISIBLE);
            ll_taboo.setVisibility(View.VISIBLE);
            ll_advice.setVisibility(View.VISIBLE);
            // A new PrescriptionAdapter2 and layout manager are made on every bind. Its callbacks
            // add this card's position, so the listener gets both the prescription and the
            // medicine index.
            final PrescriptionAdapter2 adapter = new PrescriptionAdapter2(mDatas.get(position).getList(), source);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(adapter);
            adapter.setListener(new PrescriptionAdapter2.MedicineChangeListener() {
                @Override
                public void onInputChanged(int index, EditText editText) {
                    listener.onMedicineChanged(position, index, editText);
                }

                @Override
                public void onIncrease(int index, EditText editText) {
                    // Increase and decrease both map to onMedicineFlagChanged, with add true or
                    // false; the EditText is not passed on.
                    listener.onMedicineFlagChanged(position, index, true);
                }

                @Override
                public void onDecrease(int index, EditText editText) {
                    listener.onMedicineFlagChanged(position, index, false);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            rl_click.setVisibility(View.GONE);
            ll_taboo.setVisibility(View.GONE);
            ll_advice.setVisibility(View.GONE);
        }
        tv_edit_medicine_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddMedicine();
            }
        });
        // Only the last card shows the add button: with 3 prescriptions, position 2 shows it and
        // positions 0 and 1 hide it.
        if (position == mDatas.size() - 1 || mDatas.size() == 0) {
            tv_edit_medicine_list.setVisibility(View.VISIBLE);
        } else {
            tv_edit_medicine_list.setVisibility(View.GONE);
        }
        /*
            禁忌事项初始化
         */
        if (!TextUtils.isEmpty(mDatas.get(position).getDiet())) {
            et_taboo_select.setText(mDatas.get(position).getDiet());
        } else {
            // Cleared explicitly so a recycled view does not keep the diet text of the row it
            // showed before.
            et_taboo_select.setText("");
        }
        // The watcher from this view's previous bind is kept in its tag and removed before
        // setText. Otherwise the setText below would fire it and write this row's text into the
        // old row's bean, and watchers would pile up on recycled views.
        if (et_medicine_advice.getTag() != null && et_medicine_advice.getTag() instanceof TextWatcher) {
            et_medicine_advice.removeTextChangedListener((TextWatcher) et_medicine_advice.getTag());
        }
        /*
            古时建议初始化
         */
        if (!TextUtils.isEmpty(mDatas.get(position).getTreatment())) {
            et_medicine_advice.setText(mDatas.get(position).getTreatment());
        } else {
            // Cleared for the same recycling reason as the diet text.
            et_medicine_advice.setText("");
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is ignored, so clearing the field leaves the bean's previous
                // treatment in place. Non-empty text is saved, the cursor is moved to the end and
                // the listener is told with index 0.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    mDatas.get(position).setTreatment(charSequence.toString());
                    et_medicine_advice.setSelection(et_medicine_advice.getText().toString().length());
                    listener.onTreatmentChanged(position, 0, et_medicine_advice);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Added after setText so binding itself does not trigger it; the tag lets the next bind of
        // this view remove it.
        et_medicine_advice.addTextChangedListener(textWatcher);
        et_medicine_advice.setTag(textWatcher);
        //选择禁忌
        et_taboo_select.setOnClickListener(new DietClickListener(this, et_taboo_select, position));
    }

    /**
     * Does not notify; it reaches only nested adapters created in later binds.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_proprietary;
    }

    public void setListener(MedicineActionListener listener) {
        this.listener = listener;
    }

    /**
     * 中医处方item列表回调
     */
    public interface MedicineActionListener {

        /**
         * 添加处方
         */
        void onAddMedicine();

        /**
         * 删除处方
         *
         * @param prescriptionIndex 处方下标
         */
        void onMedicineDeleted(int prescriptionIndex, int medicineIndex);

        /**
         * 更改处方
         *
         * @param prescriptionIndex 处方索引
         * @param medicineIndex     药品索引
         */
        void onMedicineFlagChanged(int prescriptionIndex, int medicineIndex, boolean add);

        /**
         * @param position  处方索引
         * @param medicineIndex 药品索引
         * @param editText
         */
        void onMedicineChanged(int position, int medicineIndex, EditText editText);

        /**
         * 禁忌事项更改
         *
         * @param position 处方索引
         * @param index    药品索引
         */
        void onDietChanged(int position, int index, EditText editText);

        /**
         * 古时建议更改
         *
         * @param position 处方索引
         * @param index    药品索引
         */
        void onTreatmentChanged(int position, int index, EditText editText);
    }
}
