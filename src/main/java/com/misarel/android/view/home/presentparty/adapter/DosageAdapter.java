/*
 * Binds each SelectiveResponse.DataBean.Data item into an item_seletive_dosage row and loads the
 * item's image into the row's ImageView. A tap on that image is reported by adapter position to an
 * optional OnItemClickListener.
 */
package com.misarel.android.view.home.presentparty.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.SelectiveResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class DosageAdapter extends BaseRecyclerAdapter<SelectiveResponse.DataBean.Data> {


    /**
     * Optional; while it is null, image taps do nothing.
     */
    private OnItemClickListener listener;

    public DosageAdapter(List<SelectiveResponse.DataBean.Data> datas) {
        super(datas);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        ImageView imageView = (ImageView) commonViewHolder.getView(R.id.iv_img_show);

        // An image load starts only for items whose image string is non-empty; for other items the
        // view is left untouched.
        if (!TextUtils.isEmpty(mDatas.get(position).getImg())){
            MedicineUtils.loadImageWithPlaceholder(imageView, mDatas.get(position).getImg());
        }

        // Only the single-click callback forwards to the listener, with the position this row was
        // bound with; the fast-click callback is empty.
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (null != listener)listener.onItemClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_seletive_dosage;
    }

    public interface OnItemClickListener{
         void onItemClick(int position);
    }

}
