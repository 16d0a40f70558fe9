/*
 * Renders an expandable two-level menu. Each group row shows its name, an extra icon when the name
 * is "热门", an arrow, and a container filled at bind time with one TextView per child. Expansion
 * and child highlighting come only from the isSelect flags on the beans. Taps just report
 * positions to the group or child listener and then redraw everything with notifyDataSetChanged,
 * so any visible change depends on the listener updating those flags first. Both listeners have to
 * be set before any tap.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.GaoFangTemplateResponse;

import java.util.List;

public class GaoFangMenuAdapter extends BaseRecyclerAdapter<GaoFangTemplateResponse.DataBean> {

    private OnChildClickListener childClickListener;
    private OnGroupClickListener groupClickListener;

    public GaoFangMenuAdapter(List<GaoFangTemplateResponse.DataBean> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        ImageView iv_img = (ImageView) commonHolder.getView(R.id.iv_img);
        TextView tv_title = (TextView) commonHolder.getView(R.id.tv_title);
        RelativeLayout rl_layout = (RelativeLayout) commonHolder.getView(R.id.rl_layout);
        LinearLayout ll_content = (LinearLayout) commonHolder.getView(R.id.ll_content);
        ImageView iv_img_right = (ImageView) commonHolder.getView(R.id.iv_img_right);
        // Views are looked up for every position, but filled only when the position lies inside
        // mDatas.
        if (mDatas.size()>position) {
            if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
                tv_title.setText(mDatas.get(position).getName());
            } else {
                tv_title.setText("");
            }
            // The emptiness check runs before equals, so a null name never reaches it and simply
            // hides the icon.
            if (!TextUtils.isEmpty(mDatas.get(position).getName()) && mDatas.get(position).getName().equals("热门")) {
                iv_img.setVisibility(View.VISIBLE);
            }else {
                iv_img.setVisibility(View.GONE);
            }

            // Clearing is needed because holders are recycled. Without it, the children of a
            // previously bound group would stay and the new ones would be appended after them.
            ll_content.removeAllViews();
            if(mDatas.get(position).getChildList() != null && mDatas.get(position).getChildList().size()>0){
                for (int i = 0; i < mDatas.get(position).getChildList().size(); i++) {
                    // Each child view captures its group and child index for its own click
                    // handler.
                    View inflate = createChildView(mDatas.get(position).getChildList().get(i).getName(),position,i);
                    ll_content.addView(inflate);
                }
            }

            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the redraw, so the arrow and child visibility
                    // reflect whatever flags it changed.
                    groupClickListener.onGroupClick(position);
                    notifyDataSetChanged();
                }
            });
            // An expanded group shows the down arrow, but shows its child container only when it
            // has children; a collapsed group always hides it.
            if (mDatas.get(position).isSelect()) {
                iv_img_right.setImageResource(R.mipmap.icon_black_down);
                if (mDatas.get(position).getChildList() != null && mDatas.get(position).getChildList().size()>0) {
                    ll_content.setVisibility(View.VISIBLE);
                } else {
                    ll_content.setVisibility(View.GONE);
                }
            }else {
                iv_img_right.setImageResource(R.mipmap.icon_black_right);
                ll_content.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gao_template_menu;
    }

    /**
     * Builds a centred 13sp TextView with pixel padding, coloured black when the child's isSelect
     * flag is set and black9 otherwise; a tap reports both indexes and then redraws the list.
     */
    private View createChildView(String tx,int groupPosition,int childPosition){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(mContext);
        tv.setLayoutParams(layoutParams);
        tv.setText(tx);
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(20,30,20,30);
        if (mDatas.get(groupPosition).getChildList().get(childPosition).isSelect()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            tv.setTextColor(mContext.getResources().getColor(R.color.black9));
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(groupPosition,childPosition);
                notifyDataSetChanged();
            }
        });
        return tv;
    }

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Receives the group index and the child's index within that group's child list.
     */
    public interface OnChildClickListener{
        void onChildClick(int groupPosition,int childPosition);
    }

    /**
     * Receives the tapped group's position in mDatas.
     */
    public interface OnGroupClickListener{
        void onGroupClick(int position);
    }

}
