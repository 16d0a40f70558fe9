/*
 * Binds prescription rows to selectable items, each with a radio button, a title, an info line and
 * a diagnosis section that can be opened or closed. Both constructors read a stored medicine
 * string from preferences, and in some cases an empty string clears the passed list so the adapter
 * starts with no rows. setFilter supplies a category and a scope that bindData reads on every
 * bind: the category shapes the title and the scope decides whether the diagnosis toggle row
 * shows. Clicking an item flips its chosen flag, reports the position to the listener and rebinds
 * every row.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.PrescriptionTemplateActivity;

import java.util.List;

public class CommonPrescriptionAdapter3 extends BaseRecyclerAdapter<CommonPrescriptionResponse.DataBean.RowsBean> {
    /**
     * Called with the clicked position after that item's chosen flag flips; only the
     * three-argument constructor sets it, and it is checked for null before use.
     */
    private OnItemSelectListener listener;
    /**
     * When this contains "public" as a substring, each row shows the diagnosis toggle row; null or
     * empty hides it.
     */
    private String scope;
    /**
     * Compared for exact equality with a fixed category name when building each title.
     */
    private String category;

    /**
     * Receives the position of an item whose chosen flag was just toggled; the new state can be
     * read from that list item.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }


    /**
     * Reads the "medicine" preference; if it is empty the passed list is cleared in place, so any
     * caller holding the same list also sees it emptied.
     */
    public CommonPrescriptionAdapter3(Context context, List<CommonPrescriptionResponse.DataBean.RowsBean> datas) {
        super(datas);
        String medicineListString = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(medicineListString)) {
            JsonUtils.fromJson(medicineListString, GetAllMedicineResponse.DataBean.class);
        } else {
            datas.clear();
        }
    }

    /**
     * Stores the two values only, with no refresh, so rows already on screen keep their old title
     * and toggle visibility until they are rebound.
     */
    public void setFilter(String scope, String category) {
        this.scope = scope;
        this.category = category;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_common_prescriptionsec;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_prescription_no_data;
    }


    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Positions at or past the list size bind nothing.
        if (mDatas.size() > position) {
            CommonPrescriptionResponse.DataBean.RowsBean item = mDatas.get(position);
            // For the 膏方 category, the decoct method, when present, is appended to the title in parentheses.
            if (!TextUtils.isEmpty(category) && category.equals("膏方") && !TextUtils.isEmpty(item.getDecoctMedicineCN())) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_title), item.getName() + "(" + item.getDecoctMedicineCN() + ")");
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_title), item.getName());
            }
            setTextViewValue(commonViewHolder.getView(R.id.tv_common_prescription_content), mDatas.get(position).getInfo());

            final RadioButton radioButton = (RadioButton) commonViewHolder.getView(R.id.rb_common_prescription);
            LinearLayout linearLayout = (LinearLayout) commonViewHolder.getView(R.id.linear_item);
            LinearLayout openIndicationsLL = (LinearLayout) commonViewHolder.getView(R.id.openIndicationsLL);
            LinearLayout ll = (LinearLayout) commonViewHolder.getView(R.id.ll);
            TextView openIndicationsTV = (TextView) commonViewHolder.getView(R.id.openIndicationsTV);
            ImageView openIndicationsIV = (ImageView) commonViewHolder.getView(R.id.openIndicationsIV);

            if (!TextUtils.isEmpty(item.getDiagnosis())) {
                setTextViewValue(commonViewHolder.getView(R.id.indications), item.getDiagnosis());
            }

            // The radio button is set on every bind because a recycled view would otherwise keep
            // the checked state of the row it last showed.
            if (item.isChoosed()) {
                radioButton.setChecked(true);
            } else {
                mDatas.get(position).setChoosed(false);
                radioButton.setChecked(false);
            }

            // The handler captures this item and position, toggles only this item's flag and then
            // rebinds all rows so radio buttons follow the flags; other items' flags stay as they
            // are, so several items can be chosen at once.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isChoosed()) {
                        mDatas.get(position).setChoosed(false);

                    } else {
                        mDatas.get(position).setChoosed(true);

                    }
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                    notifyDataSetChanged();
                }
            });

            // Opening state, label and arrow icon live only in the views, not in the item, so a
            // recycled view keeps whatever state it last had.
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

            if (!TextUtils.isEmpty(scope) && scope.contains("public")) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Casts the context to PrescriptionTemplateActivity, so it must be given that activity. With
     * an area number it reads the preference keyed by "third_party_medicine" plus that number and
     * never clears the list; without one it follows the same steps as the two-argument
     * constructor.
     */
    public CommonPrescriptionAdapter3(Context context, List<CommonPrescriptionResponse.DataBean.RowsBean> datas, OnItemSelectListener listener) {
        super(datas);
        String medicineListString = null;
        PrescriptionTemplateActivity activity = (PrescriptionTemplateActivity) context;
        if (!TextUtils.isEmpty(activity.getAreaNo())) {
            medicineListString = (String) PreferenceHelper.getPreference(context, "third_party_medicine" + activity.getAreaNo(), "");
            JsonUtils.fromJson(medicineListString, GetAllMedicineResponse.DataBean.class);

        } else {
            medicineListString = (String) PreferenceHelper.getPreference(context, "medicine", "");
            if (!TextUtils.isEmpty(medicineListString)) {
                JsonUtils.fromJson(medicineListString, GetAllMedicineResponse.DataBean.class);
            } else {
                datas.clear();
            }
        }
        this.listener = listener;
    }

}
