/*
 * Shows cart lines of SpecialDiseaseAllResponse items with a name, a price, a spec text and a
 * quantity stepper. The spec text is the item's own spec string when present. Otherwise it is
 * built from the handling type, the treatment count and the dose. Plus taps raise shoppingNum in
 * place, capped at 99, and then notify the listener. Minus taps only notify, leaving the decrement
 * to OnQuantityChangeListener.
 */
package com.misarel.android.view.home.special.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class ShoppingCartAdapter extends BaseRecyclerAdapter<SpecialDiseaseAllResponse> {
   private OnQuantityChangeListener listener;
    public ShoppingCartAdapter(List<SpecialDiseaseAllResponse> mDatas,OnQuantityChangeListener listener) {
        super(mDatas);
        this.listener=listener;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // When position is at or past the end of the list, nothing is bound and the row keeps its
        // inflated state.
        if (mDatas.size() > position) {
            setTextViewValue(viewHolder.getView(R.id.shopping_details_dialog_name), mDatas.get(position).name);
            // price is treated as cents, formatted by MedicineUtils, and then prefixed with the
            // yuan sign.
            setTextViewValue(viewHolder.getView(R.id.shopping_details_dialog_price), "¥".concat(MedicineUtils.formatFloatCents(mDatas.get(position).price)));
            String specifications;
            // A non-empty spec wins outright. The handling-type branches below run only when spec
            // is null or empty.
            if(!TextUtils.isEmpty(mDatas.get(position).spec)){
                specifications=mDatas.get(position).spec;
            }else {
                if("汤剂".equals(mDatas.get(position).handleTypeCN)){
                    // Example: handleTypeCN "汤剂" with treatmentNum 7 gives "规格:汤剂, 共7剂".
                    specifications = "规格:" + mDatas.get(position).handleTypeCN + ", 共" + mDatas.get(position).treatmentNum+"剂";
                }else if("膏方".equals(mDatas.get(position).handleTypeCN)){
                    // For "膏方", the two named decoctMedicineCN values get a fixed 20-gram-per-pack
                    // note in place of the dose.
                    if("流浸膏".equals(mDatas.get(position).decoctMedicineCN)||"切片膏".equals(mDatas.get(position).decoctMedicineCN)){
                        specifications = "规格:" + mDatas.get(position).handleTypeCN + " ," + "共" + mDatas.get(position).treatmentNum+"天"+", 每包约20克";
                    }else {
                        specifications = "规格:" + mDatas.get(position).handleTypeCN + " ," + "共" + mDatas.get(position).treatmentNum+"天"+" ,每次"+mDatas.get(position).dose+"克";
                    }
                }else if("蜜丸".equals(mDatas.get(position).handleTypeCN)||"水丸".equals(mDatas.get(position).handleTypeCN)||"粉剂".equals(mDatas.get(position).handleTypeCN)){
                    specifications = "规格:" + mDatas.get(position).handleTypeCN + ", 共" + mDatas.get(position).treatmentNum+"天"+" , 每次约" + mDatas.get(position).dose+"克";
                }else if("胶囊".equals(mDatas.get(position).handleTypeCN)){
                    specifications = "规格:" + mDatas.get(position).handleTypeCN + ", 共" + mDatas.get(position).treatmentNum+"天"+" , 每次约" + mDatas.get(position).dose+"粒";
                }else {
                    // Any handling type not listed above falls through to here, and treatmentNum
                    // is counted in packs.
                    specifications = "规格:" + mDatas.get(position).handleTypeCN + ", 共" + mDatas.get(position).treatmentNum+"包"+", 每包约20克";
                }
            }
            setTextViewValue(viewHolder.getView(R.id.shopping_details_dialog_specifications),specifications);
            // Appending an empty string turns the numeric count into text.
            setTextViewValue(viewHolder.getView(R.id.shopping_details_dialog_all), mDatas.get(position).shoppingNum + "");
            viewHolder.getView(R.id.shopping_details_dialog_jian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus taps are ignored at zero or below. Otherwise the listener must
                    // decrement the count and refresh, because this handler changes nothing
                    // itself.
                    if (mDatas.get(position).shoppingNum <= 0) {
                        return;
                    }
                    if (listener != null) {
                        listener.onDecrease(position); // 回调减少数量方法
                    }
                }
            });
            viewHolder.getView(R.id.shopping_details_dialog_jia).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
// 检查数量限制
                    if (mDatas.get(position).shoppingNum >= 99) {
                        return;
                    }
                    // Example: at 98 a tap stores 99 and notifies the listener. Every later tap
                    // returns early, so the count never goes above 99.
                    mDatas.get(position).shoppingNum++;

                    if (listener != null) {
                        listener.onIncrease(position); // 回调增加数量方法
                    }
                }
            });
        }
    }
    public interface OnQuantityChangeListener {
       void onIncrease(int position);
       void onDecrease(int position);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_shopping_cat_dteails;
    }
}
