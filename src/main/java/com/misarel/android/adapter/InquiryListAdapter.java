/*
 * Binds inquiry records into list rows, each showing the date part of the creation time, a
 * prescription status label, a view button and an add button, with all text scaled by a stored
 * text-size factor. The status comes from the record number first, and from the status string only
 * when there is no record number. Rows at or past visibleCount hide their content and add button.
 * Only the row at visibleCount minus one may show the add button, and not even that row when the
 * view mode is "看诊详情". Button taps are passed to the action listener if one is set.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.FyInquiryAllBean;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class InquiryListAdapter extends BaseRecyclerAdapter<FyInquiryAllBean.Data> {

    /**
     * Optional; both click handlers check it for null, so taps do nothing until it is set.
     */
    private InquiryActionListener actionListener;

    //  显示的条目数，超出部分隐藏
    private int visibleCount;

    /**
     * Compared against "看诊详情" during binding; any other value, including null, lets the last
     * visible row show the add button.
     */
    private String viewMode;

    /**
     * Like setVisibleCount, this only stores the value; rows already bound keep their state until
     * they are bound again.
     */
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public InquiryListAdapter(List<FyInquiryAllBean.Data> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fy_inquiryall;
    }

    public void setActionListener(InquiryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        CommonViewHolder vh = (CommonViewHolder) viewHolder;

        TextView bewrite = (TextView) vh.getView(R.id.historical_bewrite);
        TextView name = (TextView) vh.getView(R.id.historical_name);
        TextView toView = (TextView) vh.getView(R.id.tv_to_view);
        TextView add = (TextView) vh.getView(R.id.tv_add_fy);
        RelativeLayout layout = (RelativeLayout) vh.getView(R.id.rl_layout);
        if (!TextUtils.isEmpty(mDatas.get(position).getCreateTime())) {
            // Shows the text before the first space of the creation time, e.g. "A B" shows "A".
            name.setText(mDatas.get(position).getCreateTime().substring(0, mDatas.get(position).getCreateTime().indexOf(" ")));
        } else {
            name.setText("");
        }

        // Base size 15 times the stored factor, which defaults to 1; a factor of 1.2 gives 18.
        float textSize = 15 * PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1f);
        bewrite.setTextSize(textSize);
        name.setTextSize(textSize);
        toView.setTextSize(textSize);
        add.setTextSize(textSize);
        if (!TextUtils.isEmpty(mDatas.get(position).getRecordNo())) {   /*病历号不为空说明已经开过方*/
            bewrite.setText("已开方");
            toView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(mDatas.get(position).getStatus())) {   /*状态为Y或read时显示查看按钮*/
                if (mDatas.get(position).getStatus().equals("Y") || mDatas.get(position).getStatus().equals("read")) {
                    toView.setVisibility(View.VISIBLE);
                    bewrite.setText("未开方");
                } else {
                    toView.setVisibility(View.GONE);
                    bewrite.setText("未填写");
                }
            } else {
                toView.setVisibility(View.GONE);
                bewrite.setText("未填写");
            }
        }

        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onViewDetailClicked(position);
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(actionListener != null) {
                    actionListener.onAddFyClicked();
                }
            }
        });
        // Rows at index visibleCount or above hide both the content layout and the add button;
        // e.g. with visibleCount 3, rows 0 to 2 are shown and only row 2 may carry the add button.
        if (position < visibleCount) {
            // A null member number hides the content even inside the visible range.
            if (mDatas.get(position).getMenberNo() == null) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(viewMode) && viewMode.equals("看诊详情")) {
                //  不显示添加按钮
                add.setVisibility(View.GONE);
            } else {
                //  最后一个显示添加按钮
                if (position == visibleCount - 1) {
                    add.setVisibility(View.VISIBLE);
                } else {
                    add.setVisibility(View.GONE);
                }
            }
        } else {
            layout.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
        }
    }

    public interface InquiryActionListener {
        void onViewDetailClicked(int position);

        void onAddFyClicked();
    }
}
