/*
 * Shows saved prescription templates as cards with diagnosis, name and info, and sends each card's
 * actions to the hosting fragment cast to CommonPrescriptionFragment. Deleting asks for
 * confirmation and then passes the row position to the fragment's deleteTemplate. Editing and
 * prescribing each build an Intent and start it through the fragment's startForResult. The
 * viewType set before binding picks the card style: "public" hides edit and delete and shows an
 * expandable indications header, and any other value shows edit and delete and hides that header.
 * Prescribing turns the row's JSON content into a ClassicalOrderResponse.DataBean holding one
 * prescription.
 */
package com.misarel.android.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;
import com.misarel.android.view.mine.CommonPrescriptionFragment;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionTemplateAdapter  extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {

    /**
     * Held as a Fragment but cast to CommonPrescriptionFragment in the click handlers, so the
     * adapter must be built with that fragment type or those clicks throw ClassCastException.
     */
    private Fragment fragment;
    /**
     * Read on every bind; rows already on screen keep their old style until they are rebound.
     */
    private String viewType;

    public PrescriptionTemplateAdapter(List<CommonPrescriptionResponse.DataBean.RowsBean> mDatas, Fragment fragment) {
        super(mDatas);
        this.fragment = fragment;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_popupwindow_open = (TextView)commonViewHolder.getView(R.id.tv_popupwindow_open);
        // Binds only positions still inside the list.
        if (mDatas.size()>position){
            CommonPrescriptionResponse.DataBean.RowsBean rowsBean = mDatas.get(position);
            // A null or empty diagnosis is shown as an empty string, so a recycled card never
            // keeps another template's diagnosis.
            if(!TextUtils.isEmpty(rowsBean.getDiagnosis())){
                setTextViewValue(commonViewHolder.getView(R.id.indications),rowsBean.getDiagnosis());
            }else {
                setTextViewValue(commonViewHolder.getView(R.id.indications),"");
            }
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_title),mDatas.get(position).getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_content),mDatas.get(position).getInfo());
            ImageView ivItemPrescriptionDelete = (ImageView) commonViewHolder.getView(R.id.iv_item_prescription_delete);
            ivItemPrescriptionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除选项点击
                    DialogUtils.showAlertDialogNoCancel(mContext, "确认删除该处方模板？", "删除", "不删除", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                            CommonPrescriptionFragment fragment1 = (CommonPrescriptionFragment) fragment;
                            fragment1.deleteTemplate(position);
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            });
            ImageView ivKnowledgeEdit = (ImageView) commonViewHolder.getView(R.id.iv_common_prescription_edit);
            ivKnowledgeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //处方编辑
                    Intent updateDrug = new Intent(mContext, AddSpecialActivity.class);
                    updateDrug.putExtra("prescriptionType","处方模板");
                    updateDrug.putExtra("templateId",mDatas.get(position).getId());
                    updateDrug.putExtra("edit",true);
                    CommonPrescriptionFragment fragment1 = (CommonPrescriptionFragment) fragment;
                    fragment1.startForResult(updateDrug);
                }
            });
            TextView tv_common_prescription_name = (TextView) commonViewHolder.getView(R.id.tv_common_prescription_name);
            TextView openIndicationsTV = (TextView) commonViewHolder.getView(R.id.openIndicationsTV);
            ImageView openIndicationsIV = (ImageView) commonViewHolder.getView(R.id.openIndicationsIV);
            LinearLayout openIndicationsLL = (LinearLayout) commonViewHolder.getView(R.id.openIndicationsLL);
            LinearLayout ll = (LinearLayout) commonViewHolder.getView(R.id.ll);
            // Tapping the header toggles the indications panel and swaps its label between the
            // expand and collapse texts and its arrow icon. Only the panel's visibility holds this
            // state; nothing is written to the row data.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(openIndicationsLL.getVisibility()==View.GONE){
                        openIndicationsLL.setVisibility(View.VISIBLE);
                        openIndicationsTV.setText("收起主治");
                        openIndicationsIV.setImageResource(R.mipmap.gaofang_down);
                    }else {
                        openIndicationsLL.setVisibility(View.GONE);
                        openIndicationsTV.setText("展开主治");
                        openIndicationsIV.setImageResource(R.mipmap.gaofang_up);
                    }
                }
            });
            // Only the exact string "public" selects the read-only style. Null, empty or any other
            // value gives the editable style, which also collapses the indications panel.
            if(!TextUtils.isEmpty(viewType)&&viewType.equals("public")){
                ivKnowledgeEdit.setVisibility(View.GONE);
                ivItemPrescriptionDelete.setVisibility(View.GONE);
                ll.setVisibility(View.VISIBLE);
                tv_common_prescription_name.setVisibility(View.VISIBLE);
            }else {
                ivKnowledgeEdit.setVisibility(View.VISIBLE);
                ivItemPrescriptionDelete.setVisibility(View.VISIBLE);
                openIndicationsLL.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                tv_common_prescription_name.setVisibility(View.GONE);
            }
            tv_popupwindow_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-prescription order from this template. The handle type is
                    // converted by MedicineUtils.parseMedicinalType, its display name is copied
                    // unchanged, and the medicine list is parsed from the template's JSON content
                    // by JsonUtils.
                    ClassicalOrderResponse.DataBean dataBean = new ClassicalOrderResponse.DataBean();
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
                    ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                    prescriptionsBean.setHandleType(MedicineUtils.parseMedicinalType(mDatas.get(position).getHandleType()));
                    prescriptionsBean.setHandleTypeCN(mDatas.get(position).getHandleTypeCN());
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = JsonUtils.jsonToList(mDatas.get(position).getContent(),ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class);
                    prescriptionsBean.setList(listBeans);
                    prescriptions.clear();
                    prescriptions.add(prescriptionsBean);
                    dataBean.setPrescriptions(prescriptions);
                    Intent intent = new Intent(mContext, SelectiveDosageActivity.class);
                    // The order travels as the updatePrescriptionSec extra, with the knowledge
                    // extra marking it as prescribing from a template.
                    intent.putExtra("updatePrescriptionSec", dataBean);
                    intent.putExtra("knowledge", "处方模板开方");
                    CommonPrescriptionFragment fragment1 = (CommonPrescriptionFragment) fragment;
                    fragment1.startForResult(intent);
                }
            });
        }
    }

    /**
     * Stores the style key checked in bindData; it does not refresh any rows itself.
     */
    public void setViewType(String viewTypeStr){
        this.viewType = viewTypeStr;
    }

    public void setMedicines(List<GetAllMedicineResponse.DataBean> medicines) {

    }
    public void setCheckable(boolean checkable) {

    }
    @Override
    protected int getLayoutId() {
        // Card layout inflated for each template row.
        return R.layout.item_common_prescription_manager;
    }

    @Override
    protected int getNoDataLayoutId() {
        // Layout id handed to the base adapter from getNoDataLayoutId.
        return R.layout.item_prescription_no_data;
    }

}
