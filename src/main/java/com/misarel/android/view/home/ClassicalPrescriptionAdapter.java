/*
 * Shows the prescriptions of a classical order as rows with a title, a processing notice and two
 * radio buttons for the decoction choice, and reports button taps to a listener. The order type
 * from the constructor picks the row form. "COMMON" numbers the rows and offers the buttons only
 * for liquid prescriptions. "SPECIAL" titles each row by prescription name and always shows the
 * notice. decoctOptions then decides which of the two buttons are visible. The adapter keeps no
 * selection of its own: the checks come from each item's decoct-medicine value at bind time, and a
 * tap only passes the row position to the listener.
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

public class ClassicalPrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {
    /**
     * Receives the position of the row whose single or many button was tapped. The click handlers
     * call it directly, so it must be set before the list can be tapped.
     */
    private SelectionListener listener;
    /**
     * "COMMON" or "SPECIAL" picks the row form. Any other value leaves the title, notice and group
     * as the recycled view had them.
     */
    private String orderType;
    /**
     * Scanned for the letters "y" and "n" to decide which buttons are visible.
     */
    private String decoctOptions;

    public interface SelectionListener {
        void onSingleSelected(int position);
        void onManySelected(int position);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public ClassicalPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, String SPECIA, String decoctOptions) {
        super(datas);
        this.orderType = SPECIA;
        this.decoctOptions = decoctOptions;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder baseHolder, final int position) {
        CommonViewHolder holder = (CommonViewHolder) baseHolder;
        RadioGroup group = (RadioGroup) holder.getView(R.id.item_commit_group);
        RadioButton single = (RadioButton) holder.getView(R.id.single);
        RadioButton many = (RadioButton) holder.getView(R.id.many);
        TextView content = (TextView) holder.getView(R.id.item_commit_content);

        // Rows past the end of the list get only the click listeners below.
        if (mDatas.size() > position) {
            if ("COMMON".equals(orderType)) {
                // Liquid prescriptions show the radio group in place of the processing notice.
                if (MedicinalType.liquid.equals(mDatas.get(position).getHandleType())) {
                    content.setVisibility(View.GONE);
                    group.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).getDecoctMedicine()!=null){
                        // "y" checks single and "n" checks many. Null or any other value clears
                        // both, so a recycled row does not keep a stale check.
                        if (mDatas.get(position).getDecoctMedicine().equals("y")){
                            single.setChecked(true);
                            many.setChecked(false);
                        }else if (mDatas.get(position).getDecoctMedicine().equals("n")){
                            single.setChecked(false);
                            many.setChecked(true);
                        }else {
                            single.setChecked(false);
                            many.setChecked(false);
                        }

                    }else {
                        single.setChecked(false);
                        many.setChecked(false);
                    }

                } else {
                    content.setVisibility(View.VISIBLE);
                    content.setText("此处方为" + mDatas.get(position).getHandleTypeCN() + ",需药房用专业设备加工");
                    group.setVisibility(View.GONE);
                }
                // Rows are numbered from 1: position 0 shows "处方1:".
                setTextViewValue(holder.getView(R.id.item_commit_tit), "处方" + (position + 1) + ":");
            } else if ("SPECIAL".equals(orderType)) {
                content.setVisibility(View.VISIBLE);
                content.setText("该处方需药房专业设备加工");
                group.setVisibility(View.GONE);
                setTextViewValue(holder.getView(R.id.item_commit_tit), mDatas.get(position).getPrescriptionName() + ":");
            }

            //根据decoctOptions控制单选按钮的显示
            if (!TextUtils.isEmpty(decoctOptions)) {
                // For example, "yn" shows both buttons, "y" shows only single and "n" shows only
                // many. An empty value, or one with neither letter, leaves visibility as the
                // recycled view had it.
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
        // Both listeners are replaced on every bind, so the captured position always matches the
        // row now bound.
        single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSingleSelected(position);
            }
        });
        many.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onManySelected(position);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_commit_order;
    }
}
