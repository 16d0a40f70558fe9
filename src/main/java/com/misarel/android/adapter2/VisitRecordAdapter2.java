/*
 * Shows a doctor's visit records as a list. Each row gets a visit number, up to two photos, a
 * result label, a status label and one of two panels, for finished or pending visits, chosen from
 * the status code. Taps on the start and cancel buttons go, with the row position, to an
 * OnVisitActionListener registered through setListener. view_0 is made invisible only on the first
 * row.
 */
package com.misarel.android.adapter2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordInfoResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.List;

public class VisitRecordAdapter2 extends BaseRecyclerAdapter<SalesManDoctorVisitRecordInfoResponse.DataBean.RowsBean> {
    public VisitRecordAdapter2(List<SalesManDoctorVisitRecordInfoResponse.DataBean.RowsBean> mDatas) {
        super(mDatas);
    }

    /**
     * Callbacks receive the adapter position of the row whose start or cancel button was tapped;
     * the host decides what starting or cancelling a visit does.
     */
    public interface OnVisitActionListener {
        void onStart(int pos);
        void onCancel(int pos);
    }

    /**
     * Must be set before any start or cancel button is tapped, since the click handlers call it
     * directly.
     */
    private OnVisitActionListener listener;

    public void setListener(OnVisitActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            ImageView iv_img1 = (ImageView) commonViewHolder.getView(R.id.iv_img1);
            ImageView iv_img2 = (ImageView) commonViewHolder.getView(R.id.iv_img2);
            // Numbering counts down from the top: with 5 records, position 0 reads as visit 5 and
            // position 4 as visit 1.
            setTextViewValue(commonViewHolder.getView(R.id.tv_num), "第" + (mDatas.size() - position) +  "次拜访");
            // Both images are cleared first because rows are recycled; a record with one photo or
            // none would otherwise show pictures left over from another record.
            iv_img1.setImageDrawable(null);
            iv_img2.setImageDrawable(null);
            if (mDatas.get(position).getImg() != null) {
                // Img holds comma-separated image references. Only the first two are loaded, so
                // "a,b,c" shows a and b, and a single reference fills only the first image.
                String[] pics = mDatas.get(position).getImg().split(",");
                if (pics.length > 1) {
                    MedicineUtils.loadImageWithPlaceholder(iv_img1, pics[0]);
                    MedicineUtils.loadImageWithPlaceholder(iv_img2, pics[1]);
                }
                else {
                    MedicineUtils.loadImageWithPlaceholder(iv_img1, pics[0]);
                }
            }
            setTextViewValue(commonViewHolder.getView(R.id.tv_name), mDatas.get(position).getDoctorName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_time), mDatas.get(position).getPlanTime());
            setTextViewValue(commonViewHolder.getView(R.id.tv_info), mDatas.get(position).getRemark());
            setTextViewValue(commonViewHolder.getView(R.id.tv_content), mDatas.get(position).getContent());
            // FAIL and CANCEL give the same result label, while any other status, including WAIT,
            // leaves the result label untouched.
            if("SUCCESS".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_result), "成功");
            }
            else if("FAIL".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_result), "失败");
            }
            else if("CANCEL".equals(mDatas.get(position).getStatusX())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_result), "失败");
            }
        }
        TextView tv_status = (TextView) commonViewHolder.getView(R.id.tv_status);
        // WAIT shows the pending panel and hides the finished one, and every other status does the
        // reverse. Only SUCCESS and FAIL read as visited, and any unrecognised status is labelled
        // cancelled.
        if("WAIT".equals(mDatas.get(position).getStatusX())) {
            commonViewHolder.getView(R.id.ll_has_visit).setVisibility(View.GONE);
            commonViewHolder.getView(R.id.ll_wait_visit).setVisibility(View.VISIBLE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
            setTextViewValue(commonViewHolder.getView(R.id.tv_status), "(待拜访)");
        }
        else if("SUCCESS".equals(mDatas.get(position).getStatusX())) {
            commonViewHolder.getView(R.id.view_0).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_has_visit).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_wait_visit).setVisibility(View.GONE);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.black6));
            setTextViewValue(commonViewHolder.getView(R.id.tv_status), "(已拜访)");
        }
        else if("FAIL".equals(mDatas.get(position).getStatusX())) {
            commonViewHolder.getView(R.id.view_0).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_has_visit).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_wait_visit).setVisibility(View.GONE);
            tv_status.setTextColor(Color.parseColor("#666666"));
            setTextViewValue(commonViewHolder.getView(R.id.tv_status), "(已拜访)");
        }
        else {
            commonViewHolder.getView(R.id.view_0).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_has_visit).setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_wait_visit).setVisibility(View.GONE);
            tv_status.setTextColor(Color.parseColor("#666666"));
            setTextViewValue(commonViewHolder.getView(R.id.tv_status), "(已取消)");
        }
        // This check runs after the status branches, so it decides view_0's final state: invisible
        // but still taking space on the first row, and visible on every other row.
        if (position == 0) {
            commonViewHolder.getView(R.id.view_0).setVisibility(View.INVISIBLE);
        }
        else {
            commonViewHolder.getView(R.id.view_0).setVisibility(View.VISIBLE);
        }
        //开始拜访
        commonViewHolder.getView(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStart(position);
            }
        });
        //取消拜访
        commonViewHolder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.salesman_item_recycle_visit_record;
    }
}
