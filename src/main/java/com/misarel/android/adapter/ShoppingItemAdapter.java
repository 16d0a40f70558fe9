/*
 * Binds the products of one supplier section, each with a name, a company, a price line and plus
 * and minus buttons around a quantity input. Plus and minus change the item's shoppingNum directly
 * and then report the position to the OnShoppingChangeListener. Typing is reported through
 * onTextChanged2 together with the EditText itself, so parsing and storing the typed value is left
 * to the listener. Each bind removes the previous TextWatcher kept in the input's tag and attaches
 * a new one, so each recycled view has exactly one watcher reacting to typing.
 */
package com.misarel.android.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.utils.ToastUtils;

import java.util.List;

public class ShoppingItemAdapter extends BaseRecyclerAdapter<SupplierResponse.DataBean> {
    private String mode = "";

    public ShoppingItemAdapter(List<SupplierResponse.DataBean> mDatas, String mode) {
        super(mDatas);
        this.mode = mode;
    }

    /**
     * Called without a null check from the click handlers and the watcher, so it must be set
     * before the user can tap or type.
     */
    private OnShoppingChangeListener listener;

    public void setOnShoppingChangeListener(OnShoppingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        final TextView tv_medicines = (TextView) commonViewHolder.getView(R.id.tv_medicines);
        final TextView tv_jia = (TextView) commonViewHolder.getView(R.id.tv_jia);
        final EditText tv_jinput = (EditText) commonViewHolder.getView(R.id.tv_jinput);
        final TextView tv_jian = (TextView) commonViewHolder.getView(R.id.tv_jian);
        final TextView tv_introduce = (TextView) commonViewHolder.getView(R.id.tv_introduce);
        final TextView tv_company = (TextView) commonViewHolder.getView(R.id.tv_company);
        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            if (!TextUtils.isEmpty(mode) && "liu".equals(mode)) {
                tv_medicines.setText(mDatas.get(position).getName());
            } else {
                tv_medicines.setText(mDatas.get(position).getName());
            }
        } else {
            tv_medicines.setText("");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getCompany())) {
            tv_company.setText(mDatas.get(position).getCompany());
        }
        // A sale price of exactly 0 hides the price line. Otherwise the line shows specification,
        // price, "元/" and unit.
        if (mDatas.get(position).getSalePrice() != 0) {
            tv_introduce.setVisibility(View.VISIBLE);
            tv_introduce.setText(mDatas.get(position).getSpecification() + "     ¥" + mDatas.get(position).getSalePrice() + "元/" + mDatas.get(position).getUnit());
        } else {
            tv_introduce.setVisibility(View.GONE);
        }

        // Drop the watcher left on this recycled view by an earlier bind
        if (tv_jinput.getTag() != null && tv_jinput.getTag() instanceof TextWatcher) {
            tv_jinput.removeTextChangedListener((TextWatcher) tv_jinput.getTag());
        }
        // Runs while no watcher is attached, so these setText calls are not reported. A zero count
        // shows only the plus button with its background; any other count shows the minus button
        // and the input.
        if (mDatas.get(position).getShoppingNum() == 0) {
            tv_jia.setBackground(mContext.getResources().getDrawable(R.drawable.salesman_edit_e5));
            tv_jian.setVisibility(View.GONE);
            tv_jinput.setVisibility(View.GONE);
        } else {
            tv_jia.setBackground(null);
            tv_jian.setVisibility(View.VISIBLE);
            tv_jinput.setVisibility(View.VISIBLE);
            tv_jinput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
        }

        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_jian.setVisibility(View.VISIBLE);
                tv_jinput.setVisibility(View.VISIBLE);
                // Plus never goes above stock. With stock 5 and count 5, the count stays 5, a
                // toast reports that the amount exceeds stock, and onIncrease is not called. With
                // count 4 it becomes 5 and onIncrease fires.
                int i = mDatas.get(position).getShoppingNum() + 1;
                if (i > mDatas.get(position).getStock()) {
                    ToastUtils.showToast( "输入的数量超过库存数量");
                    mDatas.get(position).setShoppingNum(mDatas.get(position).getStock());
                    // The watcher is attached at this point, so this setText also reaches the
                    // listener as onTextChanged2.
                    tv_jinput.setText(String.valueOf(mDatas.get(position).getStock()));
                } else {
                    mDatas.get(position).setShoppingNum(i);
                    tv_jinput.setText(String.valueOf(i));
                    tv_jia.setBackground(null);
                    listener.onIncrease(position);
                }
            }
        });

        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus does nothing at 0. Dropping to 0 clears the input, which the watcher
                // ignores as empty, and refreshes every row so this one rebinds collapsed.
                // onDecrease fires in both cases, after shoppingNum has been updated.
                if (mDatas.get(position).getShoppingNum() > 0) {
                    tv_jian.setVisibility(View.VISIBLE);
                    tv_jinput.setVisibility(View.VISIBLE);
                    mDatas.get(position).setShoppingNum(mDatas.get(position).getShoppingNum() - 1);
                    if (mDatas.get(position).getShoppingNum() == 0) {
                        tv_jinput.setText("");
                        notifyDataSetChanged();
                    } else {
                        tv_jinput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
                        tv_jia.setBackground(null);
                    }
                    listener.onDecrease(position);
                }
            }
        });
        // Sets the quantity text again and moves the cursor to its end, still before the watcher
        // is added.
        if (mDatas.get(position).getShoppingNum() != 0) {
            tv_jinput.setText(String.valueOf(mDatas.get(position).getShoppingNum()));
            tv_jinput.setSelection(tv_jinput.getText().toString().length());
        } else {
            tv_jinput.setText("");
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, such as when the count drops to 0, is not reported. Otherwise the
                // cursor is kept at the end and the listener reads the input itself.
                if (!TextUtils.isEmpty(s.toString())){
                    tv_jinput.setSelection(tv_jinput.getText().toString().length());
                    listener.onTextChanged2(position, tv_jinput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        tv_jinput.addTextChangedListener(textWatcher);
        // The tag keeps the watcher so the next bind of this view can remove it.
        tv_jinput.setTag(textWatcher);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_zcy_shopping_list;
    }


    /**
     * onTextChanged2 receives the live input; onIncrease and onDecrease are called after
     * shoppingNum has already changed.
     */
    public interface OnShoppingChangeListener {
        void onTextChanged2(int position, final EditText tv_jinput);

        void onIncrease(int position);

        void onDecrease(int position);
    }
}
