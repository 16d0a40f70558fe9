/*
 * Shows the medicines of an order, each with its name and specification, a price line, and how
 * much has been used against what remains, deriving the remainder from the total quantity and a
 * usage count.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SpanUtils;

import java.util.List;

public class MedicineListAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> {
  public MedicineListAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> mDatas) {
    super(mDatas);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_project_detail;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, int position) {
    CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
    TextView mProjectName = (TextView) commonViewHolder.getView(R.id.tv_project_name);
    TextView mProjectPrice = (TextView) commonViewHolder.getView(R.id.tv_project_price);
    TextView mUnitNum = (TextView) commonViewHolder.getView(R.id.tv_unit_num);
    TextView mUnit = (TextView) commonViewHolder.getView(R.id.tv_unit);
    TextView mUnitOverNum = (TextView) commonViewHolder.getView(R.id.tv_unit_over_num);
    TextView mOverUnit = (TextView) commonViewHolder.getView(R.id.tv_over_unit);
    if (!TextUtils.isEmpty(mDatas.get(position).getSpecification())) {
      // The specification is appended in parentheses and colored from the first "(" to the end;
      // e.g. name A with spec 10g gives A(10g), coloring indices 1 to 6.
      String strPrice = mDatas.get(position).getMedicineName() + "(" + mDatas.get(position).getSpecification() + ")";
      mProjectName.setText(
          SpanUtils.colorText(mContext,
              strPrice,
              strPrice.indexOf("("),
              strPrice.length(),
              R.color.black9));
    } else {
      mProjectName.setText(mDatas.get(position).getMedicineName());
    }
    // The quantity is cast to int, so a count of 2.5 shows as 2; the line reads formatted price,
    // "*", the count, then the unit.
    String strType =
        "".concat(MedicineUtils.formatTwoDecimals(mDatas.get(position).getPrice()))
            + "*"
            + ((int) mDatas.get(position).getMedicineNum()
            + mDatas.get(position).getUnit());
    mProjectPrice.setText(strType);
    mUnit.setText(mDatas.get(position).getUnit() + "");
    mOverUnit.setText(mDatas.get(position).getUnit());
    if (!TextUtils.isEmpty(mDatas.get(position).getUsage())) {
      int number = (int) mDatas.get(position).getMedicineNum();
      // Usage must be an integer string, or parseInt throws NumberFormatException; e.g. a quantity
      // of 10 with usage 4 shows 4 used and 6 remaining, and the remainder goes negative if usage
      // exceeds the quantity.
      int oneNum = Integer.parseInt(mDatas.get(position).getUsage());
      mUnitNum.setText(mDatas.get(position).getUsage());
      mUnitOverNum.setText(String.valueOf(number - oneNum));
    } else {
      // Without usage nothing counts as used, so the whole truncated quantity is shown as
      // remaining.
      mUnitNum.setText("0");
      mUnitOverNum.setText(String.valueOf((int) mDatas.get(position).getMedicineNum()));
    }
  }
}
