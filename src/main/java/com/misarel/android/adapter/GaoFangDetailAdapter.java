/*
 * Renders a table of three monthly amounts per team member, each formatted with
 * MedicineUtils.formatCentsSimple. Row 0 is a fixed header and row 1 shows totals on a highlight
 * color. Every later row shows one doctor's amounts on alternating backgrounds.
 */
package com.misarel.android.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.GaoFangResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class GaoFangDetailAdapter extends BaseRecyclerAdapter<GaoFangResponse.SelfData> {

    public GaoFangDetailAdapter(List<GaoFangResponse.SelfData> datas) {
        super(datas);
    }

    public void setCallback(DetailCallback callback) {
    }

    public interface DetailCallback {
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        LinearLayout rl_layout = (LinearLayout) commonViewHolder.getView(R.id.rl_layout);
        TextView tv_name = (TextView) commonViewHolder.getView(R.id.tv_name);
        TextView tv_fu_result = (TextView) commonViewHolder.getView(R.id.tv_fu_result);
        TextView tv_time = (TextView) commonViewHolder.getView(R.id.tv_time);
        TextView tv_fu_type = (TextView) commonViewHolder.getView(R.id.tv_fu_type);


        // The header row reads nothing from mDatas, so the entry at index 0 is never used; each
        // later position reads the entry at the same index.
        if (position == 0) {
            tv_name.setText("团员");
            tv_time.setText("7月");
            tv_fu_type.setText("8月");
            tv_fu_result.setText("9月");
            rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.DD7FFF));
        } else if (position == 1) {
            tv_name.setText("总额");
            tv_time.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getSevenMoney()));
            tv_fu_type.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getEightMoney()));
            tv_fu_result.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getNineMoney()));
            rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.FFDE70));
        } else {
            // An entry whose doctor name is "我的" shows MainActivity.doctorInfo's name when that is
            // loaded; otherwise the name view is not set on this path.
            if ("我的".equals(mDatas.get(position).getDoctorName())) {
                if (MainActivity.doctorInfo != null) {
                    tv_name.setText(MainActivity.doctorInfo.getName());
                }
            } else {
                tv_name.setText(mDatas.get(position).getDoctorName());
            }
            tv_time.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getSevenMoney()));
            tv_fu_type.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getEightMoney()));
            tv_fu_result.setText(MedicineUtils.formatCentsSimple(mDatas.get(position).getNineMoney()));


            // Striping starts at row 2: even positions white, odd ones black5, e.g. row 2 white,
            // row 3 black5, row 4 white.
            if (position % 2 == 0) {
                rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                rl_layout.setBackgroundColor(mContext.getResources().getColor(R.color.black5));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gaofang_detail;
    }

}
