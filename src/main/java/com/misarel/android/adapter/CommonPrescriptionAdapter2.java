/*
 * Binds each prescription-template row to a card showing its name, info, diagnosis and decoction
 * label. Its buttons open the template editor, a delete confirmation, or the dosage-selection
 * screen. The constructor reads the cached medicine preference and empties the caller's list when
 * that preference is empty, so no rows are shown until it has been stored. Hosts call
 * setPrescriptionType before binding to choose between the public layout (collapsible indications,
 * no edit or delete) and the editable one. They call setEditLauncher before any edit tap, because
 * the edit click hands its Intent to that listener rather than starting it.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.SelectiveDosageActivity;
import com.misarel.android.view.home.special.AddSpecialActivity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CommonPrescriptionAdapter2 extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {
    /**
     * Receives the editor Intent built in bindData; it is called directly on each edit tap, so it
     * must be set before any edit icon is tapped.
     */
    private CommonPrescriptionAdapter2.OnPrescriptionEditListener editLauncher;
    /**
     * Only the exact value "public" switches rows to read-only mode; null, empty or any other
     * value gives the editable layout.
     */
    private String prescriptionType;
    /**
     * Decides whether the use-this-prescription button is shown; the constructor sets it to false
     * whatever the initializer says.
     */
    private boolean showUseButton = true;
    /**
     * Called with the row position when the use button is tapped; while it is null that tap does
     * nothing.
     */
    private CommonPrescriptionAdapter2.OnUsePrescriptionListener usePrescriptionListener;

    public CommonPrescriptionAdapter2(Context context, List<CommonPrescriptionResponse.DataBean.RowsBean> datas) {
        super(datas);
        // Reads the cached medicine data as a string with an empty default, so a missing key
        // behaves the same as an empty value.
        String medicine = (String) PreferenceHelper.getPreference(context, "medicine", "");
        showUseButton = false;
        if (!TextUtils.isEmpty(medicine)) {
            JsonUtils.fromJson(medicine, GetAllMedicineResponse.DataBean.class);
        } else {
            // With no cached medicine data the caller's list is cleared, leaving no rows to bind.
            datas.clear();
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonPrescriptionAdapter2.CommonViewHolder holder1 = (CommonPrescriptionAdapter2.CommonViewHolder) holder;
        final TextView openText = (TextView) holder1.getView(R.id.tv_popupwindow_open);


        // Returns without binding when position is at or past the list size, for example position
        // 3 in a three-item list.
        if (mDatas.size() <= position) return;
        CommonPrescriptionResponse.DataBean.RowsBean dataBean = mDatas.get(position);
        if(showUseButton){
            //使用此方
            holder1.getView(R.id.tv_use_this_prescription).setVisibility(View.VISIBLE);
        }else {
            //使用此方
            holder1.getView(R.id.tv_use_this_prescription).setVisibility(View.GONE);
        }

        // The listener gets the position captured at bind time, which stays correct because the
        // list is rebound as a whole after changes.
        holder1.getView(R.id.tv_use_this_prescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usePrescriptionListener != null) {
                    usePrescriptionListener.onUsePrescription(position);
                }
            }
        });



        setTextViewValue(holder1.getView(R.id.tv_common_prescription_title), dataBean.getName());
        setTextViewValue(holder1.getView(R.id.tv_prescription_content), mDatas.get(position).getInfo());

        final TextView openIndicationsTV = (TextView) holder1.getView(R.id.openIndicationsTV);
        final ImageView openIndicationsIV = (ImageView) holder1.getView(R.id.openIndicationsIV);
        final LinearLayout openIndicationsLL = (LinearLayout) holder1.getView(R.id.openIndicationsLL);
        setTextViewValue(holder1.getView(R.id.indications), dataBean.getDiagnosis());
        // The title gains the decoction label in parentheses only when that label is non-empty, so
        // name A with label B shows "A(B)"; otherwise it is the name alone.
        if (!TextUtils.isEmpty(mDatas.get(position).getDecoctMedicineCN())) {
            setTextViewValue(holder1.getView(R.id.tv_title_time),
                    dataBean.getName() + "(" + dataBean.getDecoctMedicineCN() + ")");
        } else {
            setTextViewValue(holder1.getView(R.id.tv_title_time), dataBean.getName());
        }

        LinearLayout ll = (LinearLayout) holder1.getView(R.id.ll);

        // Toggles the indications panel by its current visibility and swaps the label text and
        // arrow icon in the same branch, so all three stay in step.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openIndicationsLL.getVisibility() == View.GONE) {
                    openIndicationsLL.setVisibility(View.VISIBLE);
                    openIndicationsTV.setText("收起主治");
                    openIndicationsIV.setImageResource(R.mipmap.gaofang_down);
                } else {
                    openIndicationsLL.setVisibility(View.GONE);
                    openIndicationsTV.setText("展开主治");
                    openIndicationsIV.setImageResource(R.mipmap.gaofang_up);
                }

            }
        });

        ImageView deletePrescription = (ImageView) holder1.getView(R.id.iv_item_prescription_delete);
        // A delete tap opens a confirmation dialog whose confirm and cancel callbacks each dismiss
        // it.
        deletePrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showAlertDialogNoCancel(mContext, "确认删除该处方模板？", "删除", "不删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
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


        ImageView editIcon = (ImageView) holder1.getView(R.id.iv_common_prescription_edit);
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the template editor in edit mode with this row's template id, but hands
                // the Intent to editLauncher so the host decides how to start it.
                Intent intent = new Intent(mContext, AddSpecialActivity.class);
                intent.putExtra("prescriptionType", "处方模板");
                intent.putExtra("templateId", mDatas.get(position).getId());
                intent.putExtra("edit", true);
                editLauncher.onLaunch(intent);
            }
        });

        openText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Turns the template row into a one-prescription order. The handle type is mapped
                // through MedicineUtils, and the row's content JSON is parsed into medicine list
                // entries.
                ClassicalOrderResponse.DataBean classicalOrderResponse = new ClassicalOrderResponse.DataBean();
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean
                        .PrescriptionsBean();
                prescriptionsBean.setHandleType(MedicineUtils.parseMedicinalType(mDatas.get(position).getHandleType()));
                prescriptionsBean.setHandleTypeCN(mDatas.get(position).getHandleTypeCN());
                List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = JsonUtils.parseList(mDatas.get
                        (position).getContent(), ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean
                        .class);

                prescriptionsBean.setList(listBeans);
                prescriptions.clear();
                prescriptions.add(prescriptionsBean);
                classicalOrderResponse.setPrescriptions(prescriptions);


                //跳转选择剂量页面
                Intent intent = new Intent(mContext, SelectiveDosageActivity.class);
                // The order travels as an Intent extra, so ClassicalOrderResponse.DataBean must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("updatePrescriptionSec", classicalOrderResponse);
                intent.putExtra("knowledge", "处方模板开方");
                mContext.startActivity(intent);

            }
        });


        TextView titleTV = (TextView) holder1.getView(R.id.tv_prescription_title);

        // Public templates hide edit and delete and show the indications toggle and section title;
        // any other type does the reverse. Each branch sets all four views so a recycled card
        // never keeps the previous row's visibility.
        if (!TextUtils.isEmpty(prescriptionType) && prescriptionType.equals("public")) {
            editIcon.setVisibility(View.GONE);
            deletePrescription.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.VISIBLE);
            deletePrescription.setVisibility(View.VISIBLE);
            ll.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_history_prescription_sec_gaofang;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }

    /**
     * Lets the host start the editor Intent itself.
     */
    public interface OnPrescriptionEditListener {
        void onLaunch(Intent intent);
    }

    public void setEditLauncher(CommonPrescriptionAdapter2.OnPrescriptionEditListener editLauncher) {
        this.editLauncher = editLauncher;
    }

    public void setPrescriptionType(String prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public interface OnUsePrescriptionListener {
        void onUsePrescription(int position);
    }
}
