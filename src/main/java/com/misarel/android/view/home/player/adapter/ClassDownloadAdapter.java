/*
 * Renders a course's lessons as a selectable list, with a numbered name, the video size, and a
 * checkbox or paid marker on each row. The lesson whose periodNo equals the selectedPeriodNo
 * passed to the constructor is highlighted, and no setter changes it later. Row taps go by
 * position to an optional DownloadClickListener. The adapter reads isClick but never sets it.
 */
package com.misarel.android.view.home.player.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.player.GetAllByCourse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ClassDownloadAdapter extends BaseRecyclerAdapter<GetAllByCourse.DataEntity> {
    private DownloadClickListener listener;
    /**
     * May be null, in which case the highlight step is skipped entirely.
     */
    private String selectedPeriodNo;

    public ClassDownloadAdapter(List<GetAllByCourse.DataEntity> data, String selectedPeriodNo) {
        super(data);
        this.selectedPeriodNo = selectedPeriodNo;
    }

    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            TextView name = (TextView) viewHolder.getView(R.id.name);
            TextView isLetSee = (TextView) viewHolder.getView(R.id.isLetSee);
            TextView size = (TextView) viewHolder.getView(R.id.size);
            ImageView rb_common_prescription = (ImageView) viewHolder.getView(R.id.rb_common_prescription);
            ImageView isLetSee_im = (ImageView) viewHolder.getView(R.id.isLetSee_im);
            if(selectedPeriodNo!=null) {
                if (selectedPeriodNo.equals(mDatas.get(position).getPeriodNo())) {
                    isLetSee.setVisibility(View.VISIBLE);
                    name.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                } else {
                    isLetSee.setVisibility(View.GONE);
                    name.setTextColor(Color.parseColor("#333333"));
                }
            }

            // A zero size leaves the size text untouched. videoSize divided by 100 is shown as
            // megabytes when it is below 1024. For example, 51200 gives 512 and shows "512MB".
            // 204800 gives 2048, so it is computed as 204800/100.0/1024.0 = 2.0 and shows "2.0G".
            if (mDatas.get(position).getVideoSize()!=0) {
                if (mDatas.get(position).getVideoSize()/100 < (1024)) {
                    size.setText(mDatas.get(position).getVideoSize()/100 + "MB");
                } else {
                    // Locale.US forces a '.' separator so that Double.valueOf can parse the
                    // formatted text. The round trip also drops trailing zeros, turning "2.00"
                    // into 2.0.
                    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                    size.setText(Double.valueOf(df.format((mDatas.get(position).getVideoSize()/100.0 / 1024.0)))+"G");
                }
            }
            // Numbering starts at 1, so position 0 shows "1 . " followed by the period name.
            name.setText((position+1)+" . "+mDatas.get(position).getPeriodName());
            // Only "common" rows get the selectable checkbox, whose image tracks isClick. Every
            // other value, including null, shows the paid image and the extra marker.
            if (mDatas.get(position).getIsPurchase()!=null&& mDatas.get(position).getIsPurchase().equals("common")) {
                if (mDatas.get(position).isClick()) {
                    rb_common_prescription.setImageResource(R.mipmap.class_down_load_click);
                } else {
                    rb_common_prescription.setImageResource(R.mipmap.cb_normal_common);
                }
                isLetSee_im.setVisibility(View.GONE);
            } else {
                isLetSee_im.setVisibility(View.VISIBLE);
                rb_common_prescription.setImageResource(R.mipmap.class_down_load_bo_pay);
            }
            viewHolder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_down_load_adapter;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    public interface DownloadClickListener {
        void onItemClick(int position);
    }

}
