/*
 * Lists the medicines of a prescription. Each row shows the name, with the specification in
 * brackets when one is given, and a price line of the form ¥price*count unit. When enlargeText is
 * set, both texts get fixed base sizes multiplied by a scale factor read from preferences.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class ProjectListAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> {

    private boolean enlargeText;

    public ProjectListAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> mDatas, boolean enlargeText) {
        super(mDatas);
        this.enlargeText = enlargeText;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_project_name = (TextView) commonViewHolder.getView(R.id.tv_project_name);
        TextView tv_project_price = (TextView) commonViewHolder.getView(R.id.tv_project_price);
        // The scale factor defaults to 1. Example: with 1.2 saved, the name is set to 18 and the
        // price to 16.8, in the sp units used by setTextSize.
        float textSize = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1F);
        // Without enlargeText the sizes are left alone and the layout's own sizes apply.
        if (enlargeText) {
            tv_project_name.setTextSize(15 *textSize);
            tv_project_price.setTextSize(14 *textSize);
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getSpecification())){
            tv_project_name.setText(mDatas.get(position).getMedicineName() + "(" + mDatas.get(position).getSpecification() + ")");
        }else {
            tv_project_name.setText(mDatas.get(position).getMedicineName());
        }
        // The count is cast to int, which drops any fraction. Example: a count of 3.0 with unit g
        // ends in *3g, and a count of 2.5 shows as 2.
        tv_project_price.setText("¥".concat(MedicineUtils.formatTwoDecimals(mDatas.get(position).getPrice())) + "*" +
                (int) mDatas.get(position).getMedicineNum() + mDatas.get(position).getUnit());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_project_list;
    }
}
