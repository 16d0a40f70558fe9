/*
 * Each bind fills one row from its RowsBean: the name, the match rate rounded to a whole percent,
 * a basis line built from the three diagnosis strings plus the row's own basis, and a herb line
 * parsed from the row's JSON content. The three diagnosis strings and the explained-name list are
 * held by the adapter and applied to every row. Taps pass the row's position to the registered
 * listener; the checked state lives in the rows, not here.
 */
package com.misarel.android.view.home.diagnosis;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended classic prescriptions of the assisted diagnosis: name, match rate, basis and herbs
 * of each row, with a check mark on the rows whose isClick is set. Herbs whose names have an
 * explanation (setSelectedNames) are marked with "*". The caller changes isClick and refreshes.
 */
public class PrescriptionAdapter3 extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {
  private OnPrescriptionClickListener clickListener;
  private List<String>                selectedNames = new ArrayList<>();   // 有说明的药材名称
  private String                      liubing;
  private String                      sizheng;
  private String                      biao;

  public PrescriptionAdapter3(List<CommonPrescriptionResponse.DataBean.RowsBean> datas) {
    super(datas);
  }

  public void setSelectedNames(List<String> names) {
    // Replaces the list and rebinds all rows so the marks update; null is allowed and marks
    // nothing.
    this.selectedNames = names;
    notifyDataSetChanged();
  }

  /**
   * Unlike setSelectedNames this does not refresh; only rows bound afterwards see the new values,
   * so callers refresh themselves.
   */
  public void setDiagnosisInfo(String liubing, String sizheng, String biao) {
    this.liubing = liubing;
    this.sizheng = sizheng;
    this.biao = biao;
  }

  public void setOnPrescriptionClickListener(OnPrescriptionClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_fz_prescription;
  }

  @Override
  protected void bindData(RecyclerView.ViewHolder holder, final int position) {
    CommonViewHolder viewHolder = (CommonViewHolder) holder;
    TextView  tv_name    = viewHolder.getView(R.id.tv_prescription_name);
    TextView  tv_match   = viewHolder.getView(R.id.tv_match);
    TextView  tv_basic   = viewHolder.getView(R.id.tv_basic);
    TextView  tv_content = viewHolder.getView(R.id.tv_content);
    ImageView iv_check   = viewHolder.getView(R.id.iv_check);
    if (mDatas == null || mDatas.size() <= position || mDatas.get(position) == null) {
      return;
    }
    CommonPrescriptionResponse.DataBean.RowsBean row = mDatas.get(position);
    tv_name.setText(row.getPrescriptionName());
    // For example a matchPR of 87.6 shows 匹配度 88%.
    tv_match.setText("匹配度 " + Math.round(row.getMatchPR()) + "%");
    // The basis line names the diagnosis the recommendation was made for.
    StringBuilder basis = new StringBuilder();
    for (String part : new String[]{liubing, sizheng, biao}) {
      // Empty parts and 无六病 are skipped: with liubing 太阳病, no sizheng, biao 表 and basic X the line
      // reads 太阳病 / 表：X; with only basic X it reads just X.
      if (!TextUtils.isEmpty(part) && !"无六病".equals(part)) {
        basis.append(basis.length() > 0 ? " / " : "").append(part);
      }
    }
    if (!TextUtils.isEmpty(row.getBasic())) {
      basis.append(basis.length() > 0 ? "：" : "").append(row.getBasic());
    }
    tv_basic.setText(basis.toString());
    // An empty basis hides the view instead of leaving a blank line.
    tv_basic.setVisibility(basis.length() > 0 ? View.VISIBLE : View.GONE);
    StringBuilder herbs = new StringBuilder();
    if (!TextUtils.isEmpty(row.getContent())) {
      // The content is parsed again on every bind; a null parse result leaves the herb line empty.
      List<MedicineItem> items = JsonUtils.parseList(row.getContent(), MedicineItem.class);
      if (items != null) {
        for (MedicineItem item : items) {
          if (herbs.length() > 0) {
            herbs.append("、");
          }
          herbs.append(item.getMedicineName());
          // Each herb reads name, then "*" if its name is in selectedNames, then amount and unit,
          // with "g" when the unit is null; herbs are joined by 、.
          if (selectedNames != null && selectedNames.contains(item.getMedicineName())) {
            herbs.append("*");
          }
          herbs.append(item.getMedicineNum()).append(item.getUnit() == null ? "g" : item.getUnit());
        }
      }
    }
    tv_content.setText(herbs.toString());
    // The image is chosen anew on each bind, so it shows isClick as of the last refresh.
    iv_check.setImageResource(row.isClick() ? R.mipmap.cb_selected_account : R.mipmap.cb_selected_gray);
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (clickListener != null) {
          clickListener.onPrescriptionClick(position);
        }
      }
    });
  }

  public interface OnPrescriptionClickListener {
    void onPrescriptionClick(int position);
  }
}
