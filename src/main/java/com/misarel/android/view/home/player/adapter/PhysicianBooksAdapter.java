/*
 * Binds book entries to rows that show the name, a cover image and one line joining dynasty,
 * author and type. A tap on a row reports its adapter position to the OnBookClickListener.
 */
package com.misarel.android.view.home.player.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.PhsicianBooksResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class PhysicianBooksAdapter extends BaseRecyclerAdapter<PhsicianBooksResponse.DataBean.Data> {
    /**
     * Gets row taps; it must be set with setOnBookClickListener before a row is tapped.
     */
    private OnBookClickListener listener;

    public PhysicianBooksAdapter(List<PhsicianBooksResponse.DataBean.Data> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_phsician_books;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        RelativeLayout rl_layout = (RelativeLayout) commonViewHolder.getView(R.id.rl_layout);
        ImageView iv_img = (ImageView) commonViewHolder.getView(R.id.iv_img);
        TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_title);
        TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);
        TextView tv_hort = (TextView) commonViewHolder.getView(R.id.tv_hort);

        // An empty or null name sets "" explicitly so a recycled row does not keep the previous
        // book's title.
        if (!TextUtils.isEmpty(mDatas.get(position).getName())) {
            tv_title.setText(mDatas.get(position).getName());
        } else {
            tv_title.setText("");
        }

        // The cover is loaded through MedicineUtils only when a path is present; otherwise the
        // drawable is cleared so a recycled row shows no stale image.
        if (!TextUtils.isEmpty(mDatas.get(position).getCover())) {
            MedicineUtils.loadImageWithPlaceholder(iv_img, mDatas.get(position).getCover());
        } else {
            iv_img.setImageDrawable(null);
        }

        // The three fields are joined with three spaces each; a null field appears as "null"
        // through string concatenation. Example: "A", "B", "C" gives "A   B   C".
        tv_name.setText(mDatas.get(position).getDynasty() + "   "
                + mDatas.get(position).getAuthor() + "   "
                + mDatas.get(position).getType());

        // The position captured at bind time is what the listener receives.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBookClick(position);
            }
        });
    }

    public void setOnBookClickListener(OnBookClickListener listener) {
        this.listener = listener;
    }

    public interface OnBookClickListener {
        void onBookClick(int position);
    }
}
