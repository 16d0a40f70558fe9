/*
 * Binds the answer options of one question, one row each, next to a fixed single-choice icon. Each
 * row shows the option's doctorShow text when that text has content, and its userShow text
 * otherwise.
 */
package com.misarel.android.view.home.interrogation.system;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;

import java.util.List;

public class ChoiceOptionAdapter extends BaseRecyclerAdapter<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> {
    /**
     * The Activity argument is not kept. Only the option list is passed on to the base adapter.
     */
    public ChoiceOptionAdapter(Activity mContext, List<SystemInterrogationDetailsRes.InquiryListBean.ClassListBean.ItemOptionsBean> itemOptionsBeans) {
        super(itemOptionsBeans);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_questions_details_info_list;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder=(CommonViewHolder)holder;
        // Positions at or past the end of mDatas skip binding, so that row's views are left as
        // they were.
        if (mDatas.size() >position) {
            TextView textView=( TextView)commonViewHolder.getView(R.id.item_choice);
            // A doctorShow of only whitespace counts as empty. For example, doctorShow "  " with
            // userShow "Yes" shows "Yes".
            if (mDatas.get(position).doctorShow != null && !mDatas.get(position).doctorShow.trim().equals("")){
                textView.setText(mDatas.get(position).doctorShow);
            }else {
                textView.setText(mDatas.get(position).userShow);
            }
            ImageView imageView=(ImageView) commonViewHolder.getView(R.id.item_image);
            imageView.setImageResource(R.mipmap.single_choice);
        }

    }
}
