/*
 * Lists the consultation-form settings, one row per patient group, showing the group's fixed
 * title, the name of the form currently assigned, and an action label. Tapping the action reports
 * the row position to the listener given to setListener, which must be set before any row is
 * tapped.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.InterogationSetBaseponse;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

/**
 * 问诊设置适配器
 */
public class InterrogationSetAdapter extends BaseRecyclerAdapter<InterogationSetBaseponse.DataBean.Data> {


    public InterrogationSetAdapter(List<InterogationSetBaseponse.DataBean.Data> datas) {
        super(datas);
    }

    private OnSetItemClickListener listener;


    @Override
    protected int getLayoutId() {
        return R.layout.item_interogation_set;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder holder1 = (CommonViewHolder) holder;
        //title
        TextView title= (TextView) holder1.getView(R.id.tv_title);
        //titleHint
        TextView titleHint= (TextView) holder1.getView(R.id.tv_title_hint);
        //rightHint
        TextView rightHint= (TextView) holder1.getView(R.id.tv_right_hint);

        // Only the tags MALE, FEMALE and CHILD set a title; any other tag leaves the recycled
        // row's previous title in place.
        if("MALE".equals(mDatas.get(position).getTag())){
            title.setText("成年男性通用问诊单");
        }else  if("FEMALE".equals(mDatas.get(position).getTag())){
            title.setText("成年女性通用问诊单");
        }else  if("CHILD".equals(mDatas.get(position).getTag())){
            title.setText("儿童通用问诊单");
        }

        // A null id means no form is assigned, so the row shows the empty marker and the set
        // label; otherwise it shows the form's name and the change label.
        if(mDatas.get(position).getId()==null){
            titleHint.setText("无");
            rightHint.setText("设置");

        }else{
            titleHint.setText(mDatas.get(position).getName());
            rightHint.setText("更换");

        }


        // Only the onSingleClick path reports the position; onFastClick has an empty body.
        rightHint.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onReplaceClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });




    }

    public void setListener(OnSetItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSetItemClickListener {
        void onReplaceClick(int position);
    }


}
