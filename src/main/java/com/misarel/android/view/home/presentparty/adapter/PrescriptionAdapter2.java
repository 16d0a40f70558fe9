/*
 * Binds each prescription row of a RecyclerView list from the shared mDatas items and writes user
 * edits back into those same items. A row shows the line price (unit price × count), a quantity
 * stepper and an editable usage note. Plus clicks are handled inline. Minus clicks go to
 * DecreaseClickListener, which may confirm through ConfirmDeleteCallback. Both paths, and edits to
 * the quantity field, report to the MedicineChangeListener, which must be set before the user
 * interacts because it is called without a null check.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils2;

import java.math.BigDecimal;
import java.util.List;

public class PrescriptionAdapter2 extends BaseRecyclerAdapter<ListBean> {

    /**
     * Package-private so that DecreaseClickListener and ConfirmDeleteCallback can call it
     * directly.
     */
    MedicineChangeListener listener;
    /**
     * Only the value "liu" changes binding; it drops the stock suffix from the product name.
     */
    private String mode = "";

    public PrescriptionAdapter2(List<ListBean> medicinesBeanX) {
        super(medicinesBeanX);
    }

    public PrescriptionAdapter2(List<ListBean> medicinesBeanX, String mode) {
        super(medicinesBeanX);
        this.mode = mode;
    }

    @Override
    protected void bindData(final RecyclerView.ViewHolder holder, final int position) {

        final CommonViewHolder commonHolder = (CommonViewHolder) holder;

        final LinearLayout messageLayout = (LinearLayout) commonHolder.getView(R.id.ll_layout_msg);
        RelativeLayout rlContent = (RelativeLayout) commonHolder.getView(R.id.rl_content);
        LinearLayout itemLayout = (LinearLayout) commonHolder.getView(R.id.ll_Layout_item);
        final LinearLayout llThree = (LinearLayout) commonHolder.getView(R.id.ll_layout);
        TextView tvUsage = (TextView) commonHolder.getView(R.id.tv_yongfa);//用法
        TextView tvProName = (TextView) commonHolder.getView(R.id.tv_pro_name);//成药名称
        final TextView tv_jian = (TextView) commonHolder.getView(R.id.tv_jian);//-
        final EditText tvInput = (EditText) commonHolder.getView(R.id.tv_jinput);//数量input
        final TextView tv_jia = (TextView) commonHolder.getView(R.id.tv_jia);//加号
        TextView tvHintMsg = (TextView) commonHolder.getView(R.id.tv_pro_hint_msg);//显示剂量等信息
        final TextView tvPrice = (TextView) commonHolder.getView(R.id.tv_price);//成药价格
        TextView tvCompanyName = (TextView) commonHolder.getView(R.id.tv_company_name);//厂家名字
        TextView tvNum = (TextView) commonHolder.getView(R.id.tv_num);//数量
        EditText tvMedicineAdvice = (EditText) commonHolder.getView(R.id.et_medicine_advice);//医嘱内容


        // The saved scale multiplies a 15sp base and defaults to 1. For example, a scale of 1.2
        // gives 18sp on every listed text view.
        float fontScale = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1f);
        float textSize = 15 * fontScale;
        tvProName.setTextSize(textSize);
        tvUsage.setTextSize(textSize);
        tvInput.setTextSize(textSize);
        tvHintMsg.setTextSize(textSize);
        tvCompanyName.setTextSize(textSize);
        tvNum.setTextSize(textSize);
        tvMedicineAdvice.setTextSize(textSize);
        tv_jia.setTextSize(textSize);
        tv_jian.setTextSize(textSize);

        // Only the first row shows the message header. The header is hidden again further down
        // when the item has no percent.
        if (position == 0) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }

        //价格
        float price = mDatas.get(position).getPrice();
        // With no positive price, both price views are hidden. Otherwise the unit price and count
        // go through their String forms into BigDecimal, so the product carries no binary float
        // noise. For example, 12.5 × 3 gives 37.5 before two-decimal formatting and the "元"
        // suffix.
        if (price <= 0) {
            tvHintMsg.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
        } else {
            BigDecimal b1 = new BigDecimal(String.valueOf(mDatas.get(position).getPrice()));
            BigDecimal b2 = new BigDecimal(String.valueOf(mDatas.get(position).getMedicineNum()));
            BigDecimal purePrice = b1.multiply(b2);
            String finalPurePrice = MedicineUtils.formatTwoDecimals(Float.parseFloat(String.valueOf(purePrice)));
            tvPrice.setText(finalPurePrice + "元");
            tvHintMsg.setText(mDatas.get(position).getPrice() + "元/" + mDatas.get(position).getUnit());
            tvHintMsg.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
        }


        // A non-empty specification replaces the hint with "price元/unit,specification". The text
        // is set even when the hint view is hidden.
        if (!TextUtils.isEmpty(mDatas.get(position).getSpecification())) {
            tvHintMsg.setText(mDatas.get(position).getPrice() + "元/" + mDatas.get(position).getUnit() + "," + mDatas.get(position).getSpecification());
        }

        // Every visual state is set in both branches because row views are recycled. An empty
        // count hides the minus button and the field and gives plus the e5 background.
        if (mDatas.get(position).getMedicineNum() <= 0) {
            tv_jia.setBackground(mContext.getResources().getDrawable(R.drawable.salesman_edit_e5));
            tv_jian.setVisibility(View.GONE);
            tvInput.setVisibility(View.GONE);
        } else {
            tv_jia.setBackground(null);
            tv_jian.setVisibility(View.VISIBLE);
            tvInput.setVisibility(View.VISIBLE);
        }

        //保证重置数量生效
        if (tvInput.getTag() != null && tvInput.getTag() instanceof TextWatcher) {
            tvInput.removeTextChangedListener((TextWatcher) tvInput.getTag());
        }

        // A zero count shows an empty field rather than "0". The cursor is moved to the end of any
        // number shown.
        if (mDatas.get(position).getMedicineNum() != 0) {
            tvInput.setText(String.valueOf( (int) mDatas.get(position).getMedicineNum()));
            tvInput.setSelection(tvInput.getText().toString().length());
        } else {
            tvInput.setText("");
        }
        // Attached only after the initial text is set, so binding itself never reports. Clearing
        // the field is not reported either. The position is the one captured at this bind.
        TextWatcher watcher0 = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                if (!TextUtils.isEmpty(inputString)) {
                    listener.onInputChanged(position, tvInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        tvInput.addTextChangedListener(watcher0);
        // Kept in the tag so that the next bind of this view can remove it.
        tvInput.setTag(watcher0);


        // The same detach-before-set rule applies to the usage field.
        if (tvMedicineAdvice.getTag() != null && tvMedicineAdvice.getTag() instanceof TextWatcher) {
            tvMedicineAdvice.removeTextChangedListener((TextWatcher) tvMedicineAdvice.getTag());
        }

        if (!TextUtils.isEmpty(mDatas.get(position).getUsage())) {
            tvMedicineAdvice.setText(mDatas.get(position).getUsage());
            tvMedicineAdvice.setSelection(tvMedicineAdvice.getText().toString().length());
        } else {
            tvMedicineAdvice.setText("");
        }

        // Each non-empty edit is written straight into the item's usage. Clearing the field leaves
        // the last non-empty text in the model.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputString = s.toString();
                if (!TextUtils.isEmpty(inputString)) {
                    mDatas.get(position).setUsage(inputString);
                    tvMedicineAdvice.setSelection(tvMedicineAdvice.getText().toString().length());//这句话的作用是告诉我们光标一直在最后

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        tvMedicineAdvice.addTextChangedListener(watcher);
        tvMedicineAdvice.setTag(watcher);
        tvCompanyName.setText(mDatas.get(position).getCompany());
        // The new count is the truncated current count plus one. Above stock, it is clamped to
        // stock with a toast and onIncrease is not called. For example, count 5 with stock 5 gives
        // 6, which is clamped back to 5. In both branches setText triggers the attached watcher,
        // so onInputChanged runs before any onIncrease.
        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_jian.setVisibility(View.VISIBLE);
                tvInput.setVisibility(View.VISIBLE);
                int currentNum = (int) mDatas.get(position).getMedicineNum();
                int newNum = currentNum + 1;
                //最多为库存量值
                if (newNum > mDatas.get(position).getStock()) {
                    ToastUtils2.show("输入的数量超过库存数量");
                    mDatas.get(position).setMedicineNum(mDatas.get(position).getStock());
                    tvInput.setText(String.valueOf(mDatas.get(position).getStock()));
                } else {
                    mDatas.get(position).setMedicineNum(newNum);
                    tvInput.setText(String.valueOf(newNum));
                    tv_jia.setBackground(null);
                    listener.onIncrease(position, tvInput);
                }
            }
        });

        //数量减号按钮点击
        tv_jian.setOnClickListener(new DecreaseClickListener(this,position,tvInput,tv_jian,tv_jia));

        // These defaults are restored on every bind, because the percent-null branch below changes
        // them on recycled views.
        llThree.setVisibility(View.VISIBLE);
        tvMedicineAdvice.setEnabled(true);
        tvCompanyName.setVisibility(View.VISIBLE);
        // An item with no percent is shown read-only. The stepper area becomes INVISIBLE so it
        // keeps its space, the note is disabled, the background is grey, and tvNum shows "count
        // unit".
        if (mDatas.get(position).getPercent() == null) {
            messageLayout.setVisibility(View.GONE);
            llThree.setVisibility(View.INVISIBLE);
            tvMedicineAdvice.setBackground(null);
            tvMedicineAdvice.setEnabled(false);
            rlContent.setBackground(null);
            itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.F5F5F5));
            tvNum.setText((int)mDatas.get(position).getMedicineNum() + "  " + mDatas.get(position).getUnit());
            tvCompanyName.setVisibility(View.GONE);
            tvProName.setText(mDatas.get(position).getMedicineName());
        } else if (!TextUtils.isEmpty(mode) && "liu".equals(mode)) {
            tvProName.setText(mDatas.get(position).getMedicineName());
        } else if (mDatas.get(position).getStock() == 0) {
            tvProName.setText(mDatas.get(position).getMedicineName());
        } else {
            String proName = mDatas.get(position).getMedicineName() + "[" + "库存:" + mDatas.get(position).getStock() + "]";
            tvProName.setText(SpanUtils.setColorSpan(mContext, proName, proName.indexOf("["), proName.length(), R.color.black3));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_proprietary_list;
    }

    public void setListener(MedicineChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the row position and its quantity field, so the host can read the
     * current text.
     */
    public interface MedicineChangeListener {
        void onIncrease(int position, EditText input);

        void onDecrease(int position, EditText input);

        void onInputChanged(int position, EditText input);
    }

}
