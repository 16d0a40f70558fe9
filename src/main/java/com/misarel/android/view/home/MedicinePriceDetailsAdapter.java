/*
 * Shows each medicine's name with a price line "unit price * quantity unit = total". The line is
 * rendered as HTML, with the formula in grey and the total in dark grey. A zero price shows a red
 * out-of-stock label instead. The total depends on the org type in MainActivity.doctorInfo. For
 * "self" it is price times quantity. For any other type it applies the item ratio and the doctor's
 * tax rate, then rounds. Mode "b" replaces both with plain price times quantity. The first bound
 * price view's color list is cached and restored on later rows, so a recycled row does not stay
 * red.
 */
package com.misarel.android.view.home;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.MedicineUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MedicinePriceDetailsAdapter extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {
    /**
     * Only "b" changes the output. Any other value uses pricing based on the org type.
     */
    private String mode;
    /**
     * Captured from the first price view ever bound, before any red is applied, and reused for
     * every in-stock row.
     */
    private ColorStateList defaultPriceColor;

    public MedicinePriceDetailsAdapter(List<GetAllMedicineResponse.DataBean> datas,String mode) {
        super(datas);
        this.mode = mode;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder, int position) {
        BaseRecyclerAdapter.CommonViewHolder holder = (BaseRecyclerAdapter.CommonViewHolder) baseHolder;
        if (mDatas.size() > position && mDatas.get(position) != null) {
            setTextViewValue(holder.getView(R.id.name), mDatas.get(position).getName());
            TextView price = ((TextView) holder.getView(R.id.type));
            if (defaultPriceColor == null) {
                defaultPriceColor = price.getTextColors();
            }
            // Only an exact zero price counts as out of stock.
            if (mDatas.get(position).getPrice() == 0) {
                price.setTextColor(Color.parseColor("#E52424"));
                price.setText("缺货");
            } else {
                price.setTextColor(defaultPriceColor);
                //计算机构采购价
                BigDecimal ysf = new BigDecimal("0.00");
                // With no doctorInfo or an empty org type, ysf stays 0.00 and mText stays empty.
                // Outside mode "b", the price view then shows no text.
                if (MainActivity.doctorInfo!=null&& !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())){
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())){
                        // Each number goes through its string form, so BigDecimal keeps the digits
                        // as printed and not a binary expansion.
                        ysf = ysf.add(new BigDecimal(mDatas.get(position).getPrice() + "").multiply(new BigDecimal(mDatas.get(position).getMedicinalNum() + "")));
                    }else {
                        BigDecimal price_ = new BigDecimal("0.00");
                        BigDecimal price1 = new BigDecimal(mDatas.get(position).getPrice() + "");
                        BigDecimal ratio = new BigDecimal(mDatas.get(position).getRatio() + "");
                        BigDecimal taxRate = new BigDecimal(MainActivity.doctorInfo.getTaxRate() + "");
                        BigDecimal price2 = new BigDecimal("0.00");
                        // A ratio of 1.2 or more taxes the marked-up price. A smaller ratio taxes
                        // price times 1.2. Example with price 10 and tax 0.06: ratio 1.1 gives 11
                        // + 12*0.06 = 11.72, and ratio 1.5 gives 15 + 15*0.06 = 15.9.
                        if (mDatas.get(position).getRatio() >= 1.2){
                            price2 = price2.add(price1.multiply(ratio)).add(price1.multiply(ratio).multiply(taxRate));
                        }else {
                            price2 = price2.add(price1.multiply(ratio)).add(price1.multiply(new BigDecimal("1.2")).multiply(taxRate));
                        }
                        // Rounds half-up to 4 places, then up to 3. For example, 11.72345 becomes
                        // 11.7235 and then 11.724.
                        price2 = price2.setScale(4, RoundingMode.HALF_UP);
                        BigDecimal price3 = price2.setScale(3, RoundingMode.UP);
                        // The total is the rounded unit price times the quantity: 11.724 * 3 =
                        // 35.172.
                        price2 =  price3.multiply(new BigDecimal(mDatas.get(position).getMedicinalNum() + ""));

                        ysf = ysf.add(price2);
                    }
                }

                //拼接价格明细文本
                String mText = "";

                // This block recomputes the same unit price so the formula can show the rounded
                // unit price next to the ysf total from above. Both calculations must be changed
                // together.
                if (MainActivity.doctorInfo!=null&& !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())){
                    if ("self".equals(MainActivity.doctorInfo.getOrgType())){
                        // For "self", the unit price is shown through
                        // MedicineUtils.formatFloatThreeDecimals, and the total is the unrounded
                        // product.
                        mText = "<font color=\"#ff999999\">" + "¥" + MedicineUtils.formatFloatThreeDecimals(mDatas.get(position).getPrice()) + "*" + mDatas.get(position).getMedicinalNum() + mDatas.get(position).getUnit() + "=" + "</font><font color=\"#333333\">¥" + ysf + "</font>";
                    }else {
                        //机构药品
                        BigDecimal price_ = new BigDecimal("0.00");
                        BigDecimal price1 = new BigDecimal(mDatas.get(position).getPrice() + "");
                        BigDecimal ratio = new BigDecimal(mDatas.get(position).getRatio() + "");
                        BigDecimal taxRate = new BigDecimal(MainActivity.doctorInfo.getTaxRate() + "");
                        BigDecimal price2 = new BigDecimal("0.00");
                        if (mDatas.get(position).getRatio() >= 1.2){
                            price2 = price2.add(price1.multiply(ratio)).add(price1.multiply(ratio).multiply(taxRate));
                        }else {
                            price2 = price2.add(price1.multiply(ratio)).add(price1.multiply(new BigDecimal("1.2")).multiply(taxRate));
                        }
                        price2 = price2.setScale(4, RoundingMode.HALF_UP);
                        BigDecimal price3 = price2.setScale(3, RoundingMode.UP);
                        mText = "<font color=\"#ff999999\">" + "¥" + price3+ "*" + mDatas.get(position).getMedicinalNum() + mDatas.get(position).getUnit() + "=" + "</font><font color=\"#333333\">¥" + ysf + "</font>";
                    }
                }



                // Mode "b" discards the text built above. The total is price times quantity,
                // rounded half-up to 4 places and then up to 3. Example: 0.12345 * 3 = 0.37035,
                // which becomes 0.3704 and then 0.371, shown next to the raw price.
                if ("b".equals(mode)) {
                     mText = "";
                     ysf = new BigDecimal("0.00");
                     ysf = ysf.add(new BigDecimal(mDatas.get(position).getPrice() + "").multiply(new BigDecimal(mDatas.get(position).getMedicinalNum() + "")));

                     BigDecimal price3 = ysf.setScale(4, RoundingMode.HALF_UP);
                     price3 = price3.setScale(3, RoundingMode.UP);
                     mText = "<font color=\"#ff999999\">" + "¥" + mDatas.get(position).getPrice() + "*" + mDatas.get(position).getMedicinalNum() + mDatas.get(position).getUnit() + "=" + "</font><font color=\"#333333\">¥" + price3 + "</font>";

                }

                // fromHtml turns the font tags into colored spans.
                price.setText(Html.fromHtml(mText));
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_price_details;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
}
