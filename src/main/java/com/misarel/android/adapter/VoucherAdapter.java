/*
 * Shows each voucher as a card with its amount or one-time label, threshold text, type name, shop
 * name and expiry, and marks the selected voucher. Selection is by identity: only the row whose
 * item is the same object as selectedVoucher gets the mark, so callers must pass an instance taken
 * from the list itself. A card tap goes to onItemClickListener and then redraws every row.
 * selectedVoucher is package-visible, so code in this package can change it before that redraw.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.VoucherResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class VoucherAdapter extends BaseRecyclerAdapter<VoucherResponse.DataBean> {
    /**
     * These view fields are reassigned on every bind and only refer to the last bound row; each
     * bind uses them straight after assigning them.
     */
    private TextView cityText;
    private TextView moneyText;
    private TextView moneyTitleText;
    private TextView timeText;
    private TextView yuanText;
    private TextView shopNameText;
    private VoucherResponse.DataBean currentVoucher;
    private ImageView selectionImage;
    VoucherResponse.DataBean selectedVoucher;
    private LinearLayout itemLayout;

    public VoucherAdapter(List<VoucherResponse.DataBean> datas, VoucherResponse.DataBean selectedVoucher) {
        super(datas);
        this.selectedVoucher = selectedVoucher;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        if (mDatas.size() <= position) return;

        currentVoucher = mDatas.get(position);
        //使用范围
        cityText = (TextView) holder1.getView(R.id.tv_use_city);
        //金额
        moneyText = (TextView) holder1.getView(R.id.tv_money);
        //金额提示
        moneyTitleText = (TextView) holder1.getView(R.id.tv_money_title);
        //有效期
        timeText = (TextView) holder1.getView(R.id.tv_time);
        //选中标记
        selectionImage=(ImageView) holder1.getView(R.id.voucher_selection);
        //店铺名
        shopNameText = (TextView) holder1.getView(R.id.tv_shop_name);
        //人民币单位
        yuanText = (TextView) holder1.getView(R.id.tv_yuan);
        //条目布局
        itemLayout=(LinearLayout) holder1.getView(R.id.ll_item);

        if (selectedVoucher != null) {
            // Compares references, not contents, so an equal but separate copy of a voucher is not
            // marked.
            if (selectedVoucher == currentVoucher){
                selectionImage.setVisibility(View.VISIBLE);
            }else {
                selectionImage.setVisibility(View.GONE);
            }
        }else {
            selectionImage.setVisibility(View.GONE);
        }


        //判断店铺名字是否为空
        if (!TextUtils.isEmpty(mDatas.get(position).getShopName())) {
            shopNameText.setText(mDatas.get(position).getShopName());
            shopNameText.setVisibility(View.VISIBLE);
        }else {
            shopNameText.setText("");
            shopNameText.setVisibility(View.GONE);
        }

        //判断金额状态
        String type = currentVoucher.getVoucherType();
        // Reset to visible on each bind because the HANDLE and DELIVERY branches hide it on cards
        // that may be recycled.
        yuanText.setVisibility(View.VISIBLE);
        // type must be non-null because equals is called on it. HANDLE and DELIVERY show a
        // one-time label with no unit; every other listed type shows the amount through
        // formatCentsToYuan, and an unlisted type keeps the previous amount text.
        if (type.equals("CASH")) {
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        } else if (type.equals("PRESCRIPTION")) {
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        } else if (type.equals("HANDLE")) {
            moneyText.setText("一次");
            yuanText.setVisibility(View.GONE);
        } else if (type.equals("DELIVERY")) {
            moneyText.setText("一次");
            yuanText.setVisibility(View.GONE);
        }else if(type.equals("liquid")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("plaster")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("powder")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("enriched")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("honey")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("wbolus")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("ebolus")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }else if(type.equals("hbolus")){
            moneyText.setText(MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()));
        }

        //设置优惠券类型名称
        cityText.setText(currentVoucher.getVoucherTypeCN());

        // A positive threshold gives a minimum-spend text with the threshold converted; zero or
        // less gives a no-threshold text that states the voucher amount instead.
        if (currentVoucher.getThroat() > 0) {
                moneyTitleText.setText("满" + MedicineUtils.formatCentsToYuan(currentVoucher.getThroat()) + "使用");
        }else {
            moneyTitleText.setText("无门槛" + MedicineUtils.formatCentsToYuan(currentVoucher.getMoney()) + "元代金券");
        }

        timeText.setText("有效期:" + currentVoucher.getExpiryTime());

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The redraw happens only when a listener is set, and only after it has handled
                // the tap.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, position);
                    notifyDataSetChanged();
                }
            }
        });


        // Only square vouchers can be dimmed. An unclickable one is drawn at half opacity and
        // stops taking clicks; this has to follow setOnClickListener above, which makes the layout
        // clickable again on every bind. Clickable square vouchers and non-square ones are fully
        // opaque.
        if(mDatas.get(position).isSquare()){
            if(mDatas.get(position).isClick()){
                itemLayout.setAlpha(1.0f);
                itemLayout.setForeground(null);
            }else{
                itemLayout.setClickable(false);
                itemLayout.setAlpha(0.5f);
            }
        }else{
            itemLayout.setAlpha(1.0f);
        }
    }



    @Override
    protected int getLayoutId() {
        return R.layout.item_recycle_voucher;
    }


}
