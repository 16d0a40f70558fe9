/*
 * Binds prescription template rows and connects each row's buttons to the hosting fragment. The
 * title, content and diagnosis come from the row bean. The delete icon asks for confirmation and
 * then calls deleteTemplate(position) on whichever of six fragment types hosts the list. The edit
 * icon builds an intent for AddSpecialActivity and passes it to that fragment's startForResult.
 * The prescribe action turns the row into a one-prescription order and opens
 * SelectiveDosageActivity itself. pageType, set through setPageType, decides whether a row shows
 * the owner controls (edit and delete) or the name and the expandable indications section.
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
import com.misarel.android.view.mine.CapsuleTemplateFragment;
import com.misarel.android.view.mine.ClassicalPrescriptionFragment;
import com.misarel.android.view.mine.HoneyTemplateFragment;
import com.misarel.android.view.mine.LiquidPrescriptionFragment;
import com.misarel.android.view.mine.PowderPrescriptionFragment;
import com.misarel.android.view.mine.WbolusTemplateFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonPrescriptionAdapter extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {
    /**
     * The fragment's runtime type decides which deleteTemplate and startForResult get called. For
     * a fragment of any other type, the delete confirmation and the edit tap have no further
     * effect.
     */
    private Fragment fragment;
    /**
     * Only the exact value "public" gives the read-only layout; null, empty or any other value
     * gives the editable one. The value is read during binding, so rows already on screen keep
     * their layout until they are bound again.
     */
    private String pageType;

    public CommonPrescriptionAdapter(List<CommonPrescriptionResponse.DataBean.RowsBean> datas, Fragment fragment) {
        super(datas);
        this.fragment = fragment;
    }

    /**
     * Accepts a medicine list but stores nothing, so calling it does not change binding.
     */
    public void setMedicineList(List<GetAllMedicineResponse.DataBean> medicineList) {

    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Looked up before the size check. This listener and the ones below are attached even when
        // the size check fails, and they read mDatas at tap time using the position captured here.
        TextView tv_popupwindow_open = (TextView) commonViewHolder.getView(R.id.tv_popupwindow_open);
        if (mDatas.size() > position) {
            CommonPrescriptionResponse.DataBean.RowsBean bean = mDatas.get(position);
            // An empty diagnosis clears the indications view.
            if (!TextUtils.isEmpty(bean.getDiagnosis())) {
                setTextViewValue(commonViewHolder.getView(R.id.indications), bean.getDiagnosis());
            } else {
                ((TextView) commonViewHolder.getView(R.id.indications)).setText("");
            }
            // Reads the same element as bean again, going through mDatas.
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_title), mDatas.get(position).getName());
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_content), mDatas.get(position).getInfo());
        }
        ImageView iv_item_prescription_delete = (ImageView) commonViewHolder.getView(R.id.iv_item_prescription_delete);
        iv_item_prescription_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog asks whether to delete this prescription template, with a "delete"
                // button and a "don't delete" button. Confirm dismisses the dialog first and then
                // hands the position to the host fragment.
                DialogUtils.showAlertDialogNoCancel(mContext, "确认删除该处方模板？", "删除", "不删除", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // Fragment types are checked in order and the first match wins. A new host
                        // fragment type needs its own branch here and in the edit handler below.
                        if (fragment instanceof ClassicalPrescriptionFragment) {
                            ((ClassicalPrescriptionFragment) fragment).deleteTemplate(position);
                        } else if (fragment instanceof LiquidPrescriptionFragment) {
                            ((LiquidPrescriptionFragment) fragment).deleteTemplate(position);
                        } else if (fragment instanceof PowderPrescriptionFragment) {
                            ((PowderPrescriptionFragment) fragment).deleteTemplate(position);
                        } else if (fragment instanceof CapsuleTemplateFragment) {
                            ((CapsuleTemplateFragment) fragment).deleteTemplate(position);
                        } else if (fragment instanceof HoneyTemplateFragment) {
                            ((HoneyTemplateFragment) fragment).deleteTemplate(position);
                        } else if (fragment instanceof WbolusTemplateFragment) {
                            ((WbolusTemplateFragment) fragment).deleteTemplate(position);
                        }
                    }

                    @Override
                    public void onCancel(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
        final ImageView iv_common_prescription_edit = (ImageView) commonViewHolder.getView(R.id.iv_common_prescription_edit);
        iv_common_prescription_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras open an existing template for editing: the type label "prescription
                // template", the template id of the row at the captured position, and edit set to
                // true.
                Intent intent = new Intent(mContext, AddSpecialActivity.class);
                intent.putExtra("prescriptionType", "处方模板");
                intent.putExtra("templateId", mDatas.get(position).getId());
                intent.putExtra("edit", true);
                if (fragment instanceof ClassicalPrescriptionFragment) {
                    ((ClassicalPrescriptionFragment) fragment).startForResult(intent);
                } else if (fragment instanceof LiquidPrescriptionFragment) {
                    ((LiquidPrescriptionFragment) fragment).startForResult(intent);
                } else if (fragment instanceof PowderPrescriptionFragment) {
                    ((PowderPrescriptionFragment) fragment).startForResult(intent);
                } else if (fragment instanceof CapsuleTemplateFragment) {
                    ((CapsuleTemplateFragment) fragment).startForResult(intent);
                } else if (fragment instanceof HoneyTemplateFragment) {
                    ((HoneyTemplateFragment) fragment).startForResult(intent);
                } else if (fragment instanceof WbolusTemplateFragment) {
                    ((WbolusTemplateFragment) fragment).startForResult(intent);
                }
            }
        });
        final TextView tv_common_prescription_name = (TextView) commonViewHolder.getView(R.id.tv_common_prescription_name);
        final TextView openIndicationsTV = (TextView) commonViewHolder.getView(R.id.openIndicationsTV);
        final ImageView openIndicationsIV = (ImageView) commonViewHolder.getView(R.id.openIndicationsIV);
        final LinearLayout openIndicationsLL = (LinearLayout) commonViewHolder.getView(R.id.openIndicationsLL);
        final LinearLayout ll = (LinearLayout) commonViewHolder.getView(R.id.ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap toggles the section. When it is hidden, it is shown with the label
                // "collapse indications" and the down arrow. When it is shown, it is hidden with
                // the label "expand indications" and the up arrow.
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

        tv_popupwindow_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the template in an order that holds exactly one prescription. The handle
                // type goes through MedicineUtils.parseMedicinalType, the Chinese handle label is
                // copied unchanged, and JsonUtils parses the content string into ListBean items.
                ClassicalOrderResponse.DataBean classicalOrder = new ClassicalOrderResponse.DataBean();
                final List<ClassicalOrderResponse.DataBean.PrescriptionsBean> list = new ArrayList<>();
                ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                prescriptionsBean.setHandleType(MedicineUtils.parseMedicinalType(mDatas.get(position).getHandleType()));
                prescriptionsBean.setHandleTypeCN(mDatas.get(position).getHandleTypeCN());
                prescriptionsBean.setList(JsonUtils.parseList(mDatas.get(position).getContent(), ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
                list.clear();
                list.add(prescriptionsBean);
                classicalOrder.setPrescriptions(list);
                // The order is passed as the updatePrescriptionSec extra, and knowledge is set to
                // the label "prescribe from template". The activity is started from the adapter's
                // context rather than through the fragment, so no result comes back to this list.
                Intent intent1 = new Intent(mContext, SelectiveDosageActivity.class);
                intent1.putExtra("updatePrescriptionSec", classicalOrder);
                intent1.putExtra("knowledge", "处方模板开方");
                mContext.startActivity(intent1);
            }
        });
        // TextUtils.isEmpty covers null before equals is called. Public mode hides edit and delete
        // and shows the toggle row and name. The other mode does the reverse and also collapses
        // the indications section, so a recycled row never opens with it expanded.
        if (!TextUtils.isEmpty(pageType) && pageType.equals("public")) {
            iv_common_prescription_edit.setVisibility(View.GONE);
            iv_item_prescription_delete.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            tv_common_prescription_name.setVisibility(View.VISIBLE);
        } else {
            iv_common_prescription_edit.setVisibility(View.VISIBLE);
            iv_item_prescription_delete.setVisibility(View.VISIBLE);
            openIndicationsLL.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            tv_common_prescription_name.setVisibility(View.GONE);
        }
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_classical_prescription_manager;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }
}
