/*
 * Shows each inquiry section as its className above a vertical nested list of that section's
 * questions, which ClassListAdapter binds. The Activity is handed down so the nested adapters can
 * build their own layout managers.
 */
package com.misarel.android.view.home.interrogation.system;

import android.app.Activity;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.questionInterrogation.SystemInterrogationDetailsRes;

import java.util.List;

public class InquiryListAdapter extends BaseRecyclerAdapter<SystemInterrogationDetailsRes.InquiryListBean> {
    private Activity activity;

    public InquiryListAdapter(List<SystemInterrogationDetailsRes.InquiryListBean> inquiryList, Activity mContext) {
        super(inquiryList);
        activity = mContext;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_details;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            setTextViewValue(commonViewHolder.getView(R.id.className), mDatas.get(position).className);
            RecyclerView recyclerView = (RecyclerView) commonViewHolder.getView(R.id.classList);
            // A fresh ClassListAdapter is made on every bind. A recycled row therefore shows the
            // questions of the section now at this position, not those of the section it last
            // held.
            ClassListAdapter cla=new ClassListAdapter(activity,mDatas.get(position).classList);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(cla);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }
    }
}
