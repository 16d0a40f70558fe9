/*
 * Binds prescription rows for a management screen and turns each row's JSON content into a
 * readable medicine summary by matching it against a catalog supplied through setMedicineList2.
 * Binding also rebuilds the row's own medicine list from copies of catalog entries that carry the
 * prescribed quantity, and the edit button passes that list on to AddMedicineManagerActivity. The
 * manage-mode flag switches each row between a delete button, which calls back into
 * CommonPrescriptionManagerActivity, and the edit button.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.MedicineItem;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.mine.AddMedicineManagerActivity;
import com.misarel.android.view.mine.CommonPrescriptionManagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionManageAdapter extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {

    /**
     * False by default; changing it has no visible effect until rows are rebound.
     */
    private boolean manageMode;
    /**
     * Must be a CommonPrescriptionManagerActivity, because the delete handler casts it to that
     * type.
     */
    private Activity activity;
    /**
     * Medicine catalog; while it is null, rows bind with an empty summary and their medicine lists
     * are left as they are.
     */
    private List<GetAllMedicineResponse.DataBean> medicineList;

    public PrescriptionManageAdapter(List<CommonPrescriptionResponse.DataBean.RowsBean> datas, Activity activity) {
        super(datas);
        this.activity = activity;

    }

    public boolean isManageMode() {
        return manageMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_common_prescription_manager;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {

        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        if (mDatas.size() > position) {
            StringBuilder medicineContent = new StringBuilder();
            // The summary needs both the row's content and the catalog.
            if (!TextUtils.isEmpty(mDatas.get(position).getContent()) && medicineList != null) {
                List<MedicineItem> medicineItemList =
                        JsonUtils.parseList(mDatas.get(position).getContent()
                                , MedicineItem.class);

                // The row's list is emptied or created on every bind, so binding the same row
                // again does not add duplicate entries.
                if (mDatas.get(position).getMedicineList() == null) {
                    mDatas.get(position).setMedicineList(new ArrayList<GetAllMedicineResponse.DataBean>());
                } else {
                    mDatas.get(position).getMedicineList().clear();
                }
                // Looping over the catalog first makes the summary follow catalog order, not
                // content order, and each catalog entry takes only the first content item with a
                // matching id. For example, catalog [A id 1, B id 2] with content [{id 2, num 5},
                // {id 1, num 3}] gives "A3unit,B5unit," with a trailing comma.
                for (GetAllMedicineResponse.DataBean medicineBean : medicineList) {
                    for (MedicineItem medicineItem : medicineItemList) {
                        if (medicineBean.getId() == medicineItem.getId()) {
                            // The quantity is set on a copy so the shared catalog entry keeps its
                            // own value.
                            GetAllMedicineResponse.DataBean bean = (GetAllMedicineResponse.DataBean) medicineBean.clone();
                            bean.setMedicinalNum(medicineItem.getMedicineNum());
                            mDatas.get(position).getMedicineList().add(bean);
                            medicineContent.append(medicineBean.getName())
                                    .append(medicineItem.getMedicineNum())
                                    .append(medicineBean.getUnit())
                                    .append(",");
                            break;
                        }
                    }
                }
            }


            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_title), mDatas.get(position).getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_content), medicineContent.toString());

            final ImageView iv_delete = (ImageView) commonViewHolder.getView(R.id.iv_item_prescription_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommonPrescriptionManagerActivity) activity).deletePrescription(position);
                }
            });

            final ImageView iv_edit = (ImageView) commonViewHolder.getView(R.id.iv_common_prescription_edit);
            iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddMedicineManagerActivity.class);
                    // Sends the list built during the last bind as a Serializable extra, together
                    // with the row's name and prescription number.
                    intent.putExtra("medicineList", (Serializable) mDatas.get(position).getMedicineList());
                    intent.putExtra("medicineListName", mDatas.get(position).getName());
                    intent.putExtra("prescriptionNo", mDatas.get(position).getPrescriptionNo());
                    mContext.startActivity(intent);
                }
            });

            // Manage mode shows only delete; normal mode shows only edit.
            if (manageMode) {
                iv_delete.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.GONE);
                iv_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the catalog only; it must be set before rows are bound, or followed by a refresh, for
     * summaries to appear.
     */
    public void setMedicineList2(List<GetAllMedicineResponse.DataBean> medicineList) {
        this.medicineList = medicineList;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }
}
