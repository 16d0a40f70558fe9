/*
 * Shows the prescriptions of an order as read-only rows. The decoction choice is taken from a
 * checkStates list parallel to the data, not from the items. Both radio buttons are made
 * non-clickable, so they only display that choice. "COMMON" numbers the rows and shows the buttons
 * for liquid prescriptions. Any other order type shows the processing notice and the prescription
 * name. decoctOptions then decides which buttons are visible.
 */
package com.misarel.android.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.util.List;

public class PrescriptionCommitAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    /**
     * Indexed by the same position as mDatas. "y" checks single and "n" checks many. It needs a
     * non-null entry at every liquid position that gets bound.
     */
    List<String> checkStates;
    String orderType;
    private String decoctOptions;

    public PrescriptionCommitAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, List<String> checkStates, String SPECIA,String decoctOptions) {
        super(datas);
        this.checkStates = checkStates;
        this.orderType = SPECIA;
        this.decoctOptions = decoctOptions;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder, int position) {
        CommonViewHolder holder = (CommonViewHolder) baseHolder;
        RadioGroup group = (RadioGroup) holder.getView(R.id.item_commit_group);
        TextView content = (TextView) holder.getView(R.id.item_commit_content);
        RadioButton single = (RadioButton) holder.getView(R.id.single);
        RadioButton many = (RadioButton) holder.getView(R.id.many);

        // Set on every bind so recycled buttons never accept taps.
        single.setClickable(false);
        many.setClickable(false);

        if ("COMMON".equals(orderType)) {
            if (mDatas.size() > position) {
                if (MedicinalType.liquid.equals(mDatas.get(position).getHandleType())) {
                    content.setVisibility(View.GONE);
                    group.setVisibility(View.VISIBLE);

                    // Any value other than "y" or "n" leaves both checks as the recycled view had
                    // them.
                    if (checkStates.get(position).equals("y")) {
                        single.setChecked(true);
                        many.setChecked(false);
                    } else if (checkStates.get(position).equals("n")) {
                        single.setChecked(false);
                        many.setChecked(true);
                    }
                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText("此处方为" + mDatas.get(position).getHandleTypeCN() + ",需药房用专业设备加工");
                    group.setVisibility(View.GONE);

                }
            }
            // Rows are numbered from 1, for example "处方1:" at position 0.
            setTextViewValue(holder.getView(R.id.item_commit_tit), "处方" + (position + 1) + ":");
        } else {
            // Reached for every order type other than "COMMON", including null.
            content.setVisibility(View.VISIBLE);
            content.setText("该处方需药房专业设备加工");
            group.setVisibility(View.GONE);
            setTextViewValue(holder.getView(R.id.item_commit_tit), mDatas.get(position).getPrescriptionName() + ":");
        }

        // "f" hides many, and any other value shows it. "f" has neither "y" nor "n", so the block
        // below leaves many hidden. For other values, "yn" shows both buttons, "y" shows only
        // single and "n" shows only many.
        if (decoctOptions!=null && decoctOptions.equals("f")){
            many.setVisibility(View.GONE);
        }else {
            many.setVisibility(View.VISIBLE);
        }
        //根据decoctOptions控制单选按钮的显示
        if (!TextUtils.isEmpty(decoctOptions)) {
            if (decoctOptions.contains("y")) {
                single.setVisibility(View.VISIBLE);
                if (decoctOptions.contains("n")) {
                    many.setVisibility(View.VISIBLE);
                } else {
                    many.setVisibility(View.GONE);
                }
            } else if (decoctOptions.contains("n")) {
                single.setVisibility(View.GONE);
                many.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_commit_order;
    }

}
