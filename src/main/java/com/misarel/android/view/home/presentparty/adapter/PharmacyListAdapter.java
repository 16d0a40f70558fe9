/*
 * Shows pharmacy cards. Each card has a name, express range, service zone, introduction, express
 * time, a base drug cost or missing-stock text, a label image and an activity flag, and every
 * optional field is hidden when empty. A numeric sum is shown as a per-dose cost; any other sum
 * text is shown as missing medicines, and cards with it can be hidden through setHideOutOfStock.
 * Tapping a card or its receive text reports the position to a PharmacyActionListener. The detail
 * text opens a web page, and the handling text opens a tip dialog.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.view.WebActivity;

import java.util.List;

public class PharmacyListAdapter extends BaseRecyclerAdapter<MedicineListBean.DataBean> {
    private PharmacyActionListener listener;
    /**
     * When true, cards whose sum is not numeric are hidden. It starts false, so every card shows
     * until the setter is called.
     */
    private boolean hideOutOfStock;

    public PharmacyListAdapter(List<MedicineListBean.DataBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pharmacy_list;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonViewHolder holder = (CommonViewHolder) viewHolder;

        final RelativeLayout rl_layout = (RelativeLayout) holder.getView(R.id.rl_layout);
        RelativeLayout rl_layout_introdution = (RelativeLayout) holder.getView(R.id.rl_layout_introdution);
        ImageView iv_pharmacy = (ImageView) holder.getView(R.id.iv_pharmacy);
        ImageView iv_flag = (ImageView) holder.getView(R.id.iv_flag);
        TextView tv_pharmacy_name = (TextView) holder.getView(R.id.tv_pharmacy_name);
        TextView tv_pharmacy_detail = (TextView) holder.getView(R.id.tv_pharmacy_detail);
        TextView tv_courier_name = (TextView) holder.getView(R.id.tv_courier_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_courier = (TextView) holder.getView(R.id.tv_courier);
        TextView tv_handleFee = (TextView) holder.getView(R.id.tv_handleFee);
        final TextView tv_shop_content = (TextView) holder.getView(R.id.tv_show_content);
        final TextView tv_handler_detail = (TextView) holder.getView(R.id.tv_handler_detail);
        TextView tv_introdution = (TextView) holder.getView(R.id.tv_introdution);
        TextView tv_recive = (TextView) holder.getView(R.id.tv_recive);


        // An empty or null list binds nothing, which leaves the holder showing whatever it showed
        // before.
        if (mDatas != null && mDatas.size() > 0) {

            if (!TextUtils.isEmpty(mDatas.get(position).getPartnerName()))
                tv_pharmacy_name.setText(mDatas.get(position).getPartnerName());

            if (!TextUtils.isEmpty(mDatas.get(position).getExpressRange())) {
                tv_courier_name.setVisibility(View.VISIBLE);
                tv_courier_name.setText(mDatas.get(position).getExpressRange());
            } else {
                tv_courier_name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getServiceZone())) {
                tv_courier.setVisibility(View.VISIBLE);
                tv_courier.setText(mDatas.get(position).getServiceZone());
            } else {
                tv_courier.setVisibility(View.GONE);
            }

            // Uses getIntrodution for the inline text and receive button; the detail link below
            // uses the separate getIntroduction field.
            if (!TextUtils.isEmpty(mDatas.get(position).getIntrodution())) {
                tv_introdution.setVisibility(View.VISIBLE);
                tv_recive.setVisibility(View.VISIBLE);
                rl_layout_introdution.setVisibility(View.VISIBLE);
                tv_introdution.setText("·" + mDatas.get(position).getIntrodution());
            } else {
                rl_layout_introdution.setVisibility(View.GONE);
                tv_introdution.setVisibility(View.GONE);
                tv_recive.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getExpressTime())) {
                tv_handleFee.setText(mDatas.get(position).getExpressTime());
                tv_handleFee.setVisibility(View.VISIBLE);
            } else {
                tv_handleFee.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getSumMoney())) {
                tv_shop_content.setVisibility(View.VISIBLE);
                String sumMoney;
                // Example: sum "12.5" becomes "基础药费:" plus the amount from formatFloatCents plus
                // "元/剂". Any non-numeric sum becomes "缺药:" followed by the raw text.
                if (EmojiUtils.isNumeric(mDatas.get(position).getSumMoney()))
                    sumMoney = "基础药费:" + MedicineUtils.formatFloatCents(Float.parseFloat(mDatas.get(position).getSumMoney())) + "元/剂";
                else
                    sumMoney = "缺药:" + mDatas.get(position).getSumMoney();
                // The red span starts just after the first ":" and runs to the end, so only the
                // amount or the missing-medicine text is coloured.
                tv_shop_content.setText(SpanUtils.getColoredText(mContext, sumMoney, sumMoney.indexOf(":") + 1, sumMoney.length(), R.color.red));
                // Hiding goes by the "缺药" label built above, so only cards with a non-numeric sum
                // are hidden. A card with no sum is always shown.
                if (hideOutOfStock) {
                    if (sumMoney.contains("缺药")) {
                        rl_layout.setVisibility(View.GONE);
                    } else {
                        rl_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    rl_layout.setVisibility(View.VISIBLE);
                }
            } else {
                tv_shop_content.setVisibility(View.GONE);
                rl_layout.setVisibility(View.VISIBLE);
            }

            // Calls the listener without a null check, so setListener must be called before a card
            // can be tapped.
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            // The select flag only picks the card background here; this adapter never changes it.
            if (mDatas.get(position).isSelect())
                rl_layout.setBackgroundResource(R.drawable.salesman_backgroud_shape_10);
            else rl_layout.setBackgroundResource(R.drawable.popup_white_shape_10);

            if (!TextUtils.isEmpty(mDatas.get(position).getLabel())) {
                MedicineUtils.loadImageWithPlaceholder(iv_pharmacy, mDatas.get(position).getLabel());
                iv_pharmacy.setVisibility(View.VISIBLE);
            } else {
                iv_pharmacy.setVisibility(View.GONE);
            }

            // The activity badge shows only for the exact value "y".
            if (!TextUtils.isEmpty(mDatas.get(position).getActivityFlag()) && "y".equals(mDatas.get(position).getActivityFlag())) {
                iv_flag.setVisibility(View.VISIBLE);
            } else {
                iv_flag.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getHandleFeeShow())) {
                tv_handler_detail.setVisibility(View.VISIBLE);
            } else {
                tv_handler_detail.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mDatas.get(position).getIntroduction())) {
                tv_pharmacy_detail.setVisibility(View.VISIBLE);
            } else {
                tv_pharmacy_detail.setVisibility(View.GONE);
            }

            tv_pharmacy_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", mDatas.get(position).getPartnerName());
                    // The page address is ApiUrls.imageBaseUrl with the item's introduction path
                    // appended, and the partner name is passed as the page title.
                    intent.putExtra("url", ApiUrls.imageBaseUrl.concat(mDatas.get(position).getIntroduction()));
                    mContext.startActivity(intent);
                }
            });

            tv_handler_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the handling-fee text in a tip dialog; confirming cancels the dialog,
                    // and dismissing needs no action.
                    DialogUtils.showTipDialog(mContext, "one", mDatas.get(position).getHandleFeeShow(), new DialogUtils.ConfirmDismissListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.cancel();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            });

            tv_recive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onReceiveClick(position);
                    }
                }
            });
        }
    }

    /**
     * Rebinds every row so the hidden or shown state of cards with missing stock updates at once.
     */
    public void setHideOutOfStock(boolean hideOutOfStock) {
        this.hideOutOfStock = hideOutOfStock;
        notifyDataSetChanged();
    }

    /**
     * Card taps need this listener set; receive taps are ignored while it is null.
     */
    public void setListener(PharmacyActionListener listener) {
        this.listener = listener;
    }

    public interface PharmacyActionListener {
        void onItemClick(int position);
        void onReceiveClick(int position);
    }
}
