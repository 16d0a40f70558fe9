/*
 * Binds a list of background-image templates into item_bg_img rows, each showing the template
 * image, a checkbox icon taken from the bean's select flag, and a numbered label. A tap on a row
 * is passed by position to the listener set through setListener. The adapter only reads the select
 * flag and never changes it, so whatever updates the flag must also refresh the list before the
 * icon changes.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.BgImgResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class BgImgAdapter extends BaseRecyclerAdapter<BgImgResponse.DataBean>{

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnTemplateClickListener listener;
    public void setListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }


    public interface OnTemplateClickListener{
        void onTemplateClick(int position);
    }

    public BgImgAdapter(List<BgImgResponse.DataBean> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder= (CommonViewHolder) holder;
        LinearLayout linearLayout = (LinearLayout) commonHolder.getView(R.id.ll_layout);
        ImageView imageView = (ImageView) commonHolder.getView(R.id.iv_img);
        ImageView checkBox = (ImageView) commonHolder.getView(R.id.iv_select);
        TextView textView = (TextView) commonHolder.getView(R.id.tv_hint);
        if (mDatas.get(position).isSelect()){
            checkBox.setImageResource(R.mipmap.cb_selected_gray);
        }else {
            checkBox.setImageResource(R.mipmap.cb_normal_common);
        }
        // Labels are 1-based: position 0 shows "模板1" and position 4 shows "模板5".
        textView.setText("模板" + (position+ 1));
        MedicineUtils.loadBitmap(imageView, mDatas.get(position).getImg());
        // The listener captures the position from bind time, so it reports the index the row had
        // when it was last bound.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onTemplateClick(position);
                }
            }
        });
    }

    /**
     * Returns the base class's no-data layout unchanged.
     */
    @Override
    protected int getNoDataLayoutId() {
        return super.getNoDataLayoutId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_bg_img;
    }
}
