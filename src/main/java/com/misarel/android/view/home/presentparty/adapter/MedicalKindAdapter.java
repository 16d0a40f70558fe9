/*
 * Shows categories as rows with a title and an icon, and reports which row was tapped. bindData
 * fills each row from the item at its position. It also attaches a click handler to the whole row
 * layout that passes that position to the OnKindClickListener set through setListener.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.RecoverContentResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class MedicalKindAdapter extends BaseRecyclerAdapter<RecoverContentResponse.DataBean>{

    private OnKindClickListener listener;

    public MedicalKindAdapter(List<RecoverContentResponse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_all_kind;
    }
    public void setListener(OnKindClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder= (CommonViewHolder) holder;
        ImageView iv_icon= (ImageView) commonViewHolder.getView(R.id.iv_icon);
        TextView tv_title= (TextView) commonViewHolder.getView(R.id.tv_title);
        RelativeLayout rl_medicine_type= (RelativeLayout) commonViewHolder.getView(R.id.rl_medicine_type);
        // An empty or null name leaves the title text as it was, and the same holds for an empty
        // or null icon below.
        if (!TextUtils.isEmpty(mDatas.get(position).getName())){
            tv_title.setText(mDatas.get(position).getName());
        }
        if (!TextUtils.isEmpty(mDatas.get(position).getIcon())){
            MedicineUtils.loadImageWithPlaceholder(iv_icon,mDatas.get(position).getIcon());
        }
        // The tap is ignored while no listener is set. The listener gets the position, not the
        // item, so it must look the item up in the same list.
        rl_medicine_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onKindClick(position);
                }
            }
        });
    }

    public interface OnKindClickListener{
        void onKindClick(int position);
    }
}
