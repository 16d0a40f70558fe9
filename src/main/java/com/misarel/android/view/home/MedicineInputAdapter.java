/*
 * Renders each medicine bean as a clickable row showing its name and a second line with either a
 * herb count or a per-unit price. The price line depends on the type string given at construction
 * and on the org type and tax rate of the doctor held in MainActivity. A tap on a row hands that
 * row's bean to the MedicineClickListener given to the constructor.
 */
package com.misarel.android.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class MedicineInputAdapter extends BaseRecyclerAdapter<GetAllMedicineResponse.DataBean> {
    private MedicineClickListener listener;
    /**
     * Only the value "b" changes the output, giving the plain price with two decimals; null or any
     * other value falls through to the doctor-based price.
     */
    private String type;


    @Override
    protected int getLayoutId() {
        return R.layout.item_medicine_input;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public MedicineInputAdapter(List<GetAllMedicineResponse.DataBean> list, MedicineClickListener listener) {
        super(list);
        this.listener = listener;
    }

    public MedicineInputAdapter(List<GetAllMedicineResponse.DataBean> list, String type, MedicineClickListener listener) {
        super(list);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        // Nothing is bound while the list is empty, and a null entry leaves its row untouched.
        if (mDatas.size() > 0) {
            if (mDatas.get(position) == null) {
                return;
            }
            // Names longer than 15 characters are cut to their first 15 plus three dots, so a
            // 20-character name shows as 18 characters.
            if (mDatas.get(position).getName().length() > 15) {
                setTextViewValue(viewHolder.getView(R.id.name), mDatas.get(position).getName().substring(0, 15) + "...");
            } else {
                setTextViewValue(viewHolder.getView(R.id.name), mDatas.get(position).getName());
            }
            TextView typeTv = (TextView) viewHolder.getView(R.id.type);
            // A non-empty count takes priority, so such a row shows no price at all.
            if (!TextUtils.isEmpty(mDatas.get(position).getNum())) {
                typeTv.setText(mDatas.get(position).getNum() + "味药");
            } else {
                if ("b".equals(type)) {
                    typeTv.setText(MedicineUtils.formatFloatTwoDecimals(mDatas.get(position).getPrice()) + "(元)/" + mDatas.get(position).getUnit());
                } else {
                    // With no doctor info or an empty org type, no price text is set on this row.
                    if (MainActivity.doctorInfo != null && !TextUtils.isEmpty(MainActivity.doctorInfo.getOrgType())) {
                        if ("self".equals(MainActivity.doctorInfo.getOrgType())) {
                            typeTv.setText(MedicineUtils.formatFloatThreeDecimals(mDatas.get(position).getPrice()) + "(元)/" + mDatas.get(position).getUnit());
                        } else {
                            // Tax is charged on price times ratio when the ratio is at least 1.2,
                            // else on price times 1.2, and is added to price times ratio. The sum
                            // is cut at four decimals, then rounded up at three: price 1.234,
                            // ratio 1.0 and tax rate 0.06 give 1.234 + 0.088848 = 1.322848, then
                            // 13228 / 10 = 1322.8, ceiling 1323, so 1.323.
                            typeTv.setText(MedicineUtils.formatThreeDecimals(Math.ceil(Math.floor(10000.0 * (mDatas.get(position).getRatio() >= 1.2 ? mDatas.get(position).getPrice() * mDatas.get(position).getRatio()
                                    + mDatas.get(position).getPrice() * mDatas.get(position).getRatio() * MainActivity.doctorInfo.getTaxRate() :
                                    mDatas.get(position).getPrice() * mDatas.get(position).getRatio() + mDatas.get(position).getPrice() * 1.2
                                    * MainActivity.doctorInfo.getTaxRate())) / 10) / 1000) + "(元)/" + mDatas.get(position).getUnit());
                        }
                    }
                }
            }

            viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMedicineClick(mDatas.get(position));
                    }
                }
            });
        }
    }


    public interface MedicineClickListener {
        void onMedicineClick(final GetAllMedicineResponse.DataBean data);
    }
}
