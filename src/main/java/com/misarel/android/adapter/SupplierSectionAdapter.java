/*
 * Shows supplier sections, each with a title, a hint, a label image and a nested list of its
 * products bound by ShoppingItemAdapter. Each bind of a section that has products creates a new
 * nested adapter. Its item callbacks are forwarded to the OnSectionChangeListener with the section
 * position added, so the receiver gets both the section index and the item index. Sections without
 * products clear the label and detach the nested list.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.SupplierResponse;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class SupplierSectionAdapter extends BaseRecyclerAdapter<SupplierResponse.SupplierData> {

    private String mode = "";

    /**
     * Called from the nested callbacks without a null check, so it must be set before the user can
     * tap or type.
     */
    private OnSectionChangeListener listener;

    public SupplierSectionAdapter(List<SupplierResponse.SupplierData> mDatas, String mode) {
        super(mDatas);
        this.mode = mode;
    }

    public void setOnSectionChangeListener(OnSectionChangeListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_sum_name = (TextView) commonViewHolder.getView(R.id.tv_sum_name);
        ImageView iv_label = (ImageView) commonViewHolder.getView(R.id.iv_label);
        TextView tv_medicines = (TextView) commonViewHolder.getView(R.id.tv_medicines);
        TextView tv_prisce_sum = (TextView) commonViewHolder.getView(R.id.tv_prisce_sum);
        TextView tv_hint = (TextView) commonViewHolder.getView(R.id.tv_hint);
        RecyclerView recyclerView = (RecyclerView) commonViewHolder.getView(R.id.recyclerView);

        tv_medicines.setText(mDatas.get(position).getTitle());
        tv_hint.setText(mDatas.get(position).getHint());

        // A null or empty product list takes the else branch, so a recycled row never shows an
        // older section's products.
        if (mDatas.get(position).getContentList() != null && mDatas.get(position).getContentList().size() > 0){
            // The label comes from the first product only. It is loaded from ApiUrls.imageBaseUrl
            // with the label path appended, and an empty label clears the image.
            if (!TextUtils.isEmpty(mDatas.get(position).getContentList().get(0).getLabel())){
                MedicineUtils.loadImageWithoutCache(iv_label, ApiUrls.imageBaseUrl + mDatas.get(position).getContentList().get(0).getLabel(), 1);
            } else {
                iv_label.setImageDrawable(null);
            }

            // mode is passed on to the nested adapter, and a fresh LinearLayoutManager is set on
            // every bind as well.
            ShoppingItemAdapter shoppingAdapter = new ShoppingItemAdapter(mDatas.get(position).getContentList(), mode);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(shoppingAdapter);

            // Each nested event carries the section position captured here. Example: plus on item
            // 2 of section 1 arrives as onItemPlus(1, 2).
            shoppingAdapter.setOnShoppingChangeListener(new ShoppingItemAdapter.OnShoppingChangeListener() {
                @Override
                public void onTextChanged2(int itemPosition, EditText eText) {
                    listener.onItemInput(position, itemPosition, eText);
                }

                @Override
                public void onIncrease(int itemPosition) {
                    listener.onItemPlus(position, itemPosition);
                }

                @Override
                public void onDecrease(int itemPosition) {
                    listener.onItemMinus(position, itemPosition);
                }
            });


        } else {
            iv_label.setImageDrawable(null);
            recyclerView.setAdapter(null);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_zcy_shopping;
    }

    public interface OnSectionChangeListener{
        void onItemMinus(int position, int itemPosition);

        void onItemPlus(int position, int itemPosition);

        void onItemInput(int position, int itemPosition, EditText eText);
    }
}
