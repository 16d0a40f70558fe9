/*
 * Binds history inquiry sheets to rows. Each row shows the update time, the description and the
 * name, a filled or unfilled label taken from the status, and a marker shown only when a record
 * number is present. Tapping the item opens QueryUserQuestionSheetDetailsActivity with the sheet's
 * id as userOrderId.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.questionInterrogation.HistoryInquirySheetRes;
import com.misarel.android.view.home.interrogation.QueryUserQuestionSheetDetailsActivity;

import java.util.List;

public class HistoryInquiryAdapter extends BaseRecyclerAdapter<HistoryInquirySheetRes.DataEntity> {


    public HistoryInquiryAdapter(List<HistoryInquirySheetRes.DataEntity> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // There is no bounds check here, so position has to be inside mDatas.
        setTextViewValue(commonViewHolder.getView(R.id.tv_user_question_time), mDatas.get(position).updateTime);
        TextView is_square_root = (TextView) commonViewHolder.getView(R.id.is_square_root);
        setTextViewValue(commonViewHolder.getView(R.id.tv_user_question_zhusu), mDatas.get(position).bewrite);
        setTextViewValue(commonViewHolder.getView(R.id.tv_user_question_name), mDatas.get(position).name);
        commonViewHolder.getView(R.id.inquiry_sheet_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, QueryUserQuestionSheetDetailsActivity.class);
                // The id is read when the item is tapped, at the position captured at bind time.
                intent.putExtra("userOrderId", mDatas.get(position).id);
                mContext.startActivity(intent);
            }
        });
        // Only the exact status "n" counts as not filled in (未填写); every other status shows filled
        // in (已填写).
        if (mDatas.get(position).status.equals("n")) {
            setTextViewValue(commonViewHolder.getView(R.id.isfillin), "未填写");
        } else {
            setTextViewValue(commonViewHolder.getView(R.id.isfillin), "已填写");
        }
        // A null or empty record number hides the marker. Both branches set visibility so recycled
        // rows are corrected.
        if (mDatas.get(position).recordNo != null && !mDatas.get(position).recordNo.equals("")) {
            is_square_root.setVisibility(View.VISIBLE);
        } else {
            is_square_root.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_question;
    }
}
