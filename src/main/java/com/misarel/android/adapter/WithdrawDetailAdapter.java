/*
 * Displays withdrawal records grouped by month, mixing month header rows and detail rows in one
 * RecyclerView. setData flattens the incoming records into a private list of WithdrawItem entries,
 * each tagged with a type. getItemViewType reports that tag, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills it. A header is added only the first time
 * a month appears, so the input needs to arrive grouped by month for each detail to sit under its
 * own header.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.WithDrawDetailResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.MedicineUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Flattened headers and details; null until the first setData, and while null the adapter
     * reports zero items.
     */
    private List<WithdrawItem> items;

    /**
     * Used only to inflate row layouts.
     */
    private Context context;


    public WithdrawDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //返回这个位置的item对应的type，在onCreateViewHolder中对应的创建viewholder
    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position falls back to type 0, which matches neither
        // row type.
        if (items != null && items.size() > 0) {
            if (position < items.size() && (position) >= 0) {
                return items.get(position).getType();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created from this item's type, so the cast in each branch matches it.
        WithdrawItem withdrawItem = items.get(position);
        if (withdrawItem.getType() == WithdrawItem.STATUS_MONTH) {
            ((MonthViewHolder) holder).monthText.setText(withdrawItem.getMonth());
        } else if (withdrawItem.getType() == WithdrawItem.STATUS_DETAIL) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.typeText.setText(withdrawItem.getBean().getBankCN() + "提现");
            detailViewHolder.statusText.setText(withdrawItem.getBean().getWithdrawStateCN());
            // Status color is picked by exact status text: the failure text and the under-review
            // text each get their own color, and every other status gets a third.
            if ("提现失败".equals(withdrawItem.getBean().getWithdrawStateCN())) {
                detailViewHolder.statusText.setTextColor(Color.parseColor("#6f0000"));
            } else if ("提现审核中".equals(withdrawItem.getBean().getWithdrawStateCN())) {
                detailViewHolder.statusText.setTextColor(Color.parseColor("#f8260d"));
            } else {
                detailViewHolder.statusText.setTextColor(Color.parseColor("#0d79ff"));
            }
            // The applied amount is formatted by MedicineUtils and shown as an outgoing sum, with
            // a minus and a yuan sign in front.
            detailViewHolder.moneyText.setText("-¥" + MedicineUtils.formatCentsToYuan(withdrawItem.getBean().getApplyAmt()));
            detailViewHolder.timeText.setText(withdrawItem.getBean().getUpdateTime());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == WithdrawItem.STATUS_MONTH) {
            return new MonthViewHolder(LayoutInflater.from(context).inflate(R.layout.item_with_draw_month, viewGroup, false));
        } else if (i == WithdrawItem.STATUS_DETAIL) {
            return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_with_draw_details, viewGroup, false));
        }
        return null;
    }

    /**
     * Replaces all previous content. For each record, the update time is parsed with the minute
     * pattern and reformatted with the year-month pattern. The first record always gets a header;
     * a later record gets one only if no earlier item has that month. Records in months A, A, B
     * give header A, detail, detail, header B, detail. Records in months A, B, A give header A,
     * detail, header B, detail, detail, so the last record sits under B.
     */
    public void setData(List<WithDrawDetailResponse.DataBean.RowsBean> datas) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // The list passed in must be non-null, because its size is read directly.
        for (int i = 0; i < datas.size(); i++) {
            boolean haveMonthInList = false;
            String currentTimeMonth = DateUtils.formatMillis(DateUtils.parseMillis(datas.get(i).getUpdateTime(), DateUtils.dateMinutePattern), DateUtils.yearMonthPattern);
            if (i != 0) {
                // 不是第一个，就看有没有此月
                for (int j = 0; j < items.size(); j++) {
                    // 这个月份已有记录
                    if (currentTimeMonth.equals(items.get(j).getMonth())) {
                        haveMonthInList = true;
                        break;
                    }
                }
                if (haveMonthInList) {
                    WithdrawItem detail = new WithdrawItem();
                    detail.setType(WithdrawItem.STATUS_DETAIL);
                    detail.setBean(datas.get(i));
                    items.add(detail);
                } else {
                    // 之前没有此月份记录
                    WithdrawItem month = new WithdrawItem();
                    month.setType(WithdrawItem.STATUS_MONTH);
                    month.setMonth(currentTimeMonth);
                    items.add(month);

                    WithdrawItem detail = new WithdrawItem();
                    detail.setType(WithdrawItem.STATUS_DETAIL);
                    detail.setBean(datas.get(i));
                    items.add(detail);
                }
            } else {
                // 是第一个
                WithdrawItem month = new WithdrawItem();
                month.setType(WithdrawItem.STATUS_MONTH);
                month.setMonth(currentTimeMonth);
                items.add(month);

                WithdrawItem detail = new WithdrawItem();
                detail.setType(WithdrawItem.STATUS_DETAIL);
                detail.setBean(datas.get(i));
                items.add(detail);
            }

        }
        // A full refresh, because the whole flattened list was rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Header row holding only the month text.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView monthText;

        public MonthViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }

    /**
     * Detail row showing the kind, status, amount and time of one record.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView statusText;
        private TextView moneyText;
        private TextView timeText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Either a month header, with month set, or a detail, with bean set, told apart by type.
     */
    private class WithdrawItem {

        public WithdrawItem() {
        }

        //type 1月份  2明细
        public static final int STATUS_MONTH = 0x1;
        public static final int STATUS_DETAIL = 0x2;
        /**
         * One of the two type constants, also used directly as the RecyclerView view type.
         */
        private int type;
        private String month;
        private WithDrawDetailResponse.DataBean.RowsBean bean;

        public String getMonth() {
            return month;
        }

        public int getType() {
            return type;
        }

        public WithDrawDetailResponse.DataBean.RowsBean getBean() {
            return bean;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setBean(WithDrawDetailResponse.DataBean.RowsBean bean) {
            this.bean = bean;
        }
    }
}
