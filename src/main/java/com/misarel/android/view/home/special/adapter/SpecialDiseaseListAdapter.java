/*
 * Renders a list of SpecialDiseaseAllResponse entries on top of BaseRecyclerAdapter, which
 * supplies mDatas, mContext and the normal and empty layouts. bindData uses tabName to pick one of
 * two layouts in the same item view. The "我的专方" tab gets a status-driven layout, and every other
 * tab gets a detail layout with images and HTML case text. After that, shared code sets up the
 * cart count controls and the select mode. The string flags readOnly, tabName, statusFilter,
 * cartFlag and selectMode are set by the caller and only take effect at the next bind. Taps go to
 * an ItemActionListener by adapter position, and the plus and minus buttons change shoppingNum in
 * the data list before they call back.
 */
package com.misarel.android.view.home.special.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专病方列表 Adapter
 */
public class SpecialDiseaseListAdapter extends BaseRecyclerAdapter<SpecialDiseaseAllResponse> {
    /**
     * Receives all row actions. The handlers for modify, number, plus, minus, item tap and both
     * share buttons check it for null first. The count watcher and the select icon call it without
     * a check.
     */
    private ItemActionListener listener;   // 列表项点击监听

    /**
     * Each callback gets the position captured when the row was bound. onCountChanged also gets
     * the count EditText, so the receiver reads the typed value itself.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onIncrease(int position);

        void onDecrease(int position);

        void onCountChanged(int position, EditText argEt_count);

        void onModify(int position);

        void onDoctorClick(int position);

        void onNumClick(int position);

        void onSelect(int position);

        void onShare(int position);
    }

    /**
     * The list goes to the base adapter, which exposes it as mDatas. The activity is kept only to
     * build the nested ImagePreviewAdapter for row images.
     */
    public SpecialDiseaseListAdapter(Activity activity, List<SpecialDiseaseAllResponse> lists, ItemActionListener listener) {
        super(lists);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Passed to ImagePreviewAdapter when a row has images.
     */
    private Activity activity;

    /**
     * Layout the base adapter inflates for normal rows.
     */
    @Override
    protected int getLayoutId() {
        // 这里是正常布局
        return R.layout.item_recycle_special_home_list;
    }

    /**
     * Layout the base adapter inflates when there is no data; getNoDataHandleEvents fills in its
     * text.
     */
    @Override
    protected int getNoDataLayoutId() {
        // 加载数据为空的时候，显示的布局
        return R.layout.item_recycle_special_home_list_no_data;
    }

    /**
     * Only the exact value "y" counts as read-only, and any other value, including the default
     * "n", is treated as editable. tabName is compared to "我的专方" to choose the layout. A non-empty
     * statusFilter hides the count area. An empty cartFlag shows only the plus button. A non-empty
     * selectMode switches rows to checkbox mode.
     */
    private String readOnly = "n";
    private String tabName = "";
    private String statusFilter = "";
    private String cartFlag = "";
    private String selectMode = "";

    /**
     * None of these setters triggers a rebind. The caller has to refresh the adapter for a new
     * value to reach rows already on screen.
     */
    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
    }

    public void setCartFlag(String cartFlag) {
        this.cartFlag = cartFlag;
    }

    /**
     * Binds one row in three stages: the tab-specific content, the shared cart count controls with
     * their listeners, and finally select mode. Select mode runs last, so its visibility settings
     * override the earlier ones. Every click handler captures this bind's position.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;

        // An out-of-range position binds nothing, so the recycled views keep whatever the last row
        // left in them.
        if (mDatas != null && mDatas.size() > position) {

            LinearLayout ll_my_host_layout = (LinearLayout) commonHolder.getView(R.id.ll_my_host_layout);
            LinearLayout ll_layout_why = (LinearLayout) commonHolder.getView(R.id.ll_layout_why);

            RelativeLayout rl_layout = (RelativeLayout) commonHolder.getView(R.id.rl_layout);
            LinearLayout ll_show = (LinearLayout) commonHolder.getView(R.id.ll_show);
            LinearLayout ll_visibility = (LinearLayout) commonHolder.getView(R.id.ll_visibility);
            LinearLayout ll_my_layout = (LinearLayout) commonHolder.getView(R.id.ll_my_layout);
            LinearLayout ll_item = (LinearLayout) commonHolder.getView(R.id.ll_item);
            LinearLayout ll_num_layout = (LinearLayout) commonHolder.getView(R.id.ll_num_layout);
            LinearLayout ll_modify_layout = (LinearLayout) commonHolder.getView(R.id.ll_modify_layout);
            TextView tv_modify = (TextView) commonHolder.getView(R.id.tv_modify);
            TextView zf_my_list_num = (TextView) commonHolder.getView(R.id.zf_my_list_num);

            ImageView iv_show = (ImageView) commonHolder.getView(R.id.iv_show);
            ImageView iv_select = (ImageView) commonHolder.getView(R.id.iv_select);

            TextView tv_show = (TextView) commonHolder.getView(R.id.tv_show);
            TextView tv_line = (TextView) commonHolder.getView(R.id.tv_line);
            TextView tv_why = (TextView) commonHolder.getView(R.id.zf_my_list_why);

            EditText zf_home_list_all = (EditText) commonHolder.getView(R.id.zf_home_list_all);
            TextView tv_popupwindow_share = (TextView) commonHolder.getView(R.id.tv_popupwindow_share);
            TextView tv_popupwindow_share1 = (TextView) commonHolder.getView(R.id.tv_popupwindow_share1);

            TextView zf_home_list_diagnosis_title = (TextView) commonHolder.getView(R.id.zf_home_list_diagnosis_title);
            TextView zf_home_list_advice = (TextView) commonHolder.getView(R.id.zf_home_list_advice);
            TextView zf_home_doctor_remark = (TextView) commonHolder.getView(R.id.zf_home_doctor_remark);
            TextView zf_home_list_advice1 = (TextView) commonHolder.getView(R.id.zf_home_list_advice1);
            TextView zf_home_doctor_remark1 = (TextView) commonHolder.getView(R.id.zf_home_doctor_remark1);
            LinearLayout ll_doctor_hint = (LinearLayout) commonHolder.getView(R.id.ll_doctor_hint);

            // "我的专方" shows ll_my_host_layout and hides rl_layout. Every other tab does the reverse
            // in the else branch.
            if (tabName.equals("我的专方")) {
                ll_my_host_layout.setVisibility(View.VISIBLE);
                rl_layout.setVisibility(View.GONE);
                // The click listeners in this branch capture this copy of the position.
                int finalPosition = position;
                setTextViewValue(commonHolder.getView(R.id.zf_home_list_name), mDatas.get(position).name);
                TextView zf_my_list_state = (TextView) commonHolder.getView(R.id.zf_my_list_state);
                TextView zf_my_list_price = (TextView) commonHolder.getView(R.id.zf_my_list_price);
                TextView zf_my_list_specifications = (TextView) commonHolder.getView(R.id.zf_my_list_specifications);
                TextView zf_my_list_bewrite = (TextView) commonHolder.getView(R.id.zf_my_list_bewrite);
                TextView zf_my_list_herbs = (TextView) commonHolder.getView(R.id.zf_my_list_herbs);
                TextView zf_my_list_methods = (TextView) commonHolder.getView(R.id.zf_my_list_methods);
                TextView zf_my_list_taboo = (TextView) commonHolder.getView(R.id.zf_my_list_taboo);
                TextView zf_my_list_bewrite_title = (TextView) commonHolder.getView(R.id.zf_my_list_bewrite_title);
                TextView zf_my_list_diagnosis_title = (TextView) commonHolder.getView(R.id.zf_my_list_diagnosis_title);
                LinearLayout ll_my_detail = (LinearLayout) commonHolder.getView(R.id.ll_my_detail);
                // With an empty status, none of the status views is touched and they keep their
                // recycled state.
                if (!TextUtils.isEmpty(mDatas.get(position).status)) {
                    // With a status filter set, the count area is always hidden and the second
                    // share button is shown only for "common". The status label and the detail,
                    // modify and reason areas are left as they were.
                    if (!TextUtils.isEmpty(statusFilter)) {
                        ll_num_layout.setVisibility(View.GONE);
                        if (mDatas.get(position).status.equals("common")) {   //正常
                            tv_popupwindow_share1.setVisibility(View.VISIBLE);
                        } else {
                            tv_popupwindow_share1.setVisibility(View.GONE);
                        }
                    } else {
                        // Each known status sets the label, its color and which areas show.
                        // "common" shows count, share and detail. "apply" hides all of them.
                        // "refuse" shows the modify area and the remark as the reason. "confirm"
                        // shows only the modify area. Any other status changes nothing.
                        if (mDatas.get(position).status.equals("common")) {   //正常
                            zf_my_list_state.setText("正常");
                            zf_my_list_state.setTextColor(mContext.getResources().getColor(R.color.black3));
                            ll_num_layout.setVisibility(View.VISIBLE);
                            ll_modify_layout.setVisibility(View.GONE);
                            ll_layout_why.setVisibility(View.GONE);
                            tv_popupwindow_share1.setVisibility(View.VISIBLE);
                            ll_my_detail.setVisibility(View.VISIBLE);
                        } else if (mDatas.get(position).status.equals("apply")) {   //待审核
                            zf_my_list_state.setText("待审核");
                            zf_my_list_state.setTextColor(mContext.getResources().getColor(R.color.text_00B578));
                            ll_num_layout.setVisibility(View.GONE);
                            ll_modify_layout.setVisibility(View.GONE);
                            ll_layout_why.setVisibility(View.GONE);
                            tv_popupwindow_share1.setVisibility(View.GONE);
                            ll_my_detail.setVisibility(View.GONE);
                        } else if (mDatas.get(position).status.equals("refuse")) {  //审核未通过
                            zf_my_list_state.setText("审核未通过");
                            zf_my_list_state.setTextColor(mContext.getResources().getColor(R.color.text_FF8F1F));
                            ll_num_layout.setVisibility(View.GONE);
                            ll_modify_layout.setVisibility(View.VISIBLE);
                            ll_layout_why.setVisibility(View.VISIBLE);
                            tv_why.setText(mDatas.get(position).remark);
                            tv_popupwindow_share1.setVisibility(View.GONE);
                            ll_my_detail.setVisibility(View.GONE);
                        } else if (mDatas.get(position).status.equals("confirm")) {  //待确认
                            zf_my_list_state.setText("待确认");
                            zf_my_list_state.setTextColor(mContext.getResources().getColor(R.color.text_1677FF));
                            ll_num_layout.setVisibility(View.GONE);
                            ll_modify_layout.setVisibility(View.VISIBLE);
                            ll_layout_why.setVisibility(View.GONE);
                            tv_popupwindow_share1.setVisibility(View.GONE);
                            ll_my_detail.setVisibility(View.GONE);
                        }
                    }
                }

                // MedicineUtils.formatFloatCents formats the price, and the result gets a "¥"
                // prefix.
                zf_my_list_price.setText("¥".concat(MedicineUtils.formatFloatCents(mDatas.get(position).price)));
                // An explicit spec wins. Otherwise it is built from handleTypeCN, treatmentNum and
                // decoctMedicineCN. For example, "汤剂" with treatmentNum 7 gives "汤剂, 共7剂". "膏方"
                // with "切片膏" and 30 gives "膏方(切片膏), 约用30天, 每包约20克". An unlisted type leaves it
                // empty.
                String spec = "";    //规格
                if (!TextUtils.isEmpty(mDatas.get(position).spec)) {
                    spec = mDatas.get(position).spec;
                } else {
                    if ("汤剂".equals(mDatas.get(position).handleTypeCN)) {
                        spec = mDatas.get(position).handleTypeCN + ", " + "共" + mDatas.get(position).treatmentNum + "剂";
                    } else if ("膏方".equals(mDatas.get(position).handleTypeCN)) {
                        if ("流浸膏".equals(mDatas.get(position).decoctMedicineCN) || "切片膏".equals(mDatas.get(position).decoctMedicineCN)) {
                            spec = mDatas.get(position).handleTypeCN + "(" + mDatas.get(position).decoctMedicineCN + ")" + ", " + "约用" + mDatas.get(position).treatmentNum + "天" + ", " + "每包约20克";
                        } else {
                            spec = mDatas.get(position).handleTypeCN + "(" + mDatas.get(position).decoctMedicineCN + ")" + ", " + "约用" + mDatas.get(position).treatmentNum + "天";
                        }
                    } else if ("蜜丸".equals(mDatas.get(position).handleTypeCN) || "水丸".equals(mDatas.get(position).handleTypeCN) || "粉剂".equals(mDatas.get(position).handleTypeCN) || "胶囊".equals(mDatas.get(position).handleTypeCN)) {
                        spec = mDatas.get(position).handleTypeCN + ", " + "约用" + mDatas.get(position).treatmentNum + "天";
                    }
                }

                // An explicit usage wins. Otherwise it is built from treatmentPer and dose with a
                // unit that depends on the type. For example, "汤剂" with treatmentPer 2 and dose
                // 150 gives "每天1剂,每剂2次,每次150ml". "胶囊" with 3 and 2 gives "每日3次,每次2粒". The "流浸膏"
                // and "切片膏" pastes ignore dose and say one packet.
                String aa = "";    //剂量
                if (!TextUtils.isEmpty(mDatas.get(position).usage)) {
                    aa = mDatas.get(position).usage;
                } else {
                    if ("汤剂".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每天1剂,每剂" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "ml";
                    } else if ("膏方".equals(mDatas.get(position).handleTypeCN)) {
                        if ("流浸膏".equals(mDatas.get(position).decoctMedicineCN) || "切片膏".equals(mDatas.get(position).decoctMedicineCN)) {
                            aa = "每日" + mDatas.get(position).treatmentPer + "次,每次1包";
                        } else {
                            aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "克";
                        }
                    } else if ("蜜丸".equals(mDatas.get(position).handleTypeCN) || "水丸".equals(mDatas.get(position).handleTypeCN) || "粉剂".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "克";
                    } else if ("胶囊".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "粒";
                    }
                }

                zf_my_list_bewrite.setText(aa);
                zf_my_list_specifications.setText(spec);

                // These two fields are set only when non-empty. Unlike diet, bewrite and diagnosis
                // below, they are not reset to "" otherwise.
                if (!TextUtils.isEmpty(mDatas.get(position).medicine))
                    zf_my_list_herbs.setText(mDatas.get(position).medicine); //药材

                if (!TextUtils.isEmpty(mDatas.get(position).take))
                    zf_my_list_methods.setText(mDatas.get(position).take);

                if (!TextUtils.isEmpty(mDatas.get(position).diet)) {
                    zf_my_list_taboo.setText(mDatas.get(position).diet);
                } else {
                    zf_my_list_taboo.setText("");
                }
                if (!TextUtils.isEmpty(mDatas.get(position).bewrite)) {
                    zf_my_list_bewrite_title.setText(mDatas.get(position).bewrite);
                } else {
                    zf_my_list_bewrite_title.setText("");
                }
                if (!TextUtils.isEmpty(mDatas.get(position).diagnosis)) {
                    zf_my_list_diagnosis_title.setText(mDatas.get(position).diagnosis);
                } else {
                    zf_my_list_diagnosis_title.setText("");
                }

                // isShow drives the expand state: the arrow icon and whether ll_my_layout is
                // visible. The flag is read here and not changed by the adapter.
                if (mDatas.get(position).isShow) {
                    iv_show.setImageResource(R.mipmap.item_recucle_special_home_donw);
                    ll_my_layout.setVisibility(View.VISIBLE);
                } else {
                    iv_show.setImageResource(R.mipmap.item_recucle_special_home_show);
                    ll_my_layout.setVisibility(View.GONE);
                }

                // An empty treatment or doctor remark shows "暂无" in this layout's copies of those
                // fields.
                if (!TextUtils.isEmpty(mDatas.get(position).treatment)) {
                    zf_home_list_advice1.setText(mDatas.get(position).treatment);
                } else {
                    zf_home_list_advice1.setText("暂无");
                }

                if (!TextUtils.isEmpty(mDatas.get(position).doctorRemark)) {
                    zf_home_doctor_remark1.setText(mDatas.get(position).doctorRemark);
                } else {
                    zf_home_doctor_remark1.setText("暂无");
                }

                // ll_show receives the onItemClick tap further down, so only "common" rows here
                // can be opened. Other tabs always show it.
                if ("common".equals(mDatas.get(position).status)) {   //正常
                    ll_show.setVisibility(View.VISIBLE);
                } else {
                    ll_show.setVisibility(View.GONE);
                }

                // Forwards the modify tap. The modify area is visible only for the "refuse" and
                // "confirm" statuses set above.
                tv_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onModify(finalPosition);
                        }
                    }
                });

                // Uses SingleClickListener so only onSingleClick forwards to onNumClick. Taps
                // reported as fast clicks are dropped.
                zf_my_list_num.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick() {
                        if (listener != null) {
                            listener.onNumClick(finalPosition);
                        }
                    }

                    @Override
                    protected void onFastClick() {

                    }
                });

            } else {
                // Detail layout for every tab other than "我的专方". The long-click listener is
                // cleared, and the count and modify areas are reset, because the holder may come
                // from the other layout.
                ll_show.setVisibility(View.VISIBLE);
                ll_item.setOnLongClickListener(null);
                ll_my_host_layout.setVisibility(View.GONE);
                rl_layout.setVisibility(View.VISIBLE);
                ll_num_layout.setVisibility(View.VISIBLE);
                ll_modify_layout.setVisibility(View.GONE);

                TextView zf_home_list_bewrite = (TextView) commonHolder.getView(R.id.zf_home_list_bewrite);
                TextView zf_home_list_doctorName = (TextView) commonHolder.getView(R.id.zf_home_list_doctorName);
                TextView zf_home_list_medicine = (TextView) commonHolder.getView(R.id.zf_home_list_medicine);   // 药材
                TextView tv_img_hint = (TextView) commonHolder.getView(R.id.tv_img_hint);
                RelativeLayout rl_img_hint = (RelativeLayout) commonHolder.getView(R.id.rl_img_hint);

                setTextViewValue(commonHolder.getView(R.id.zf_home_list_name), mDatas.get(position).name);
                setTextViewValue(commonHolder.getView(R.id.zf_home_list_price), "¥".concat(MedicineUtils.formatFloatCents(mDatas.get(position).price)));

                // Built by the same rules as spec in the other branch, with one difference. For
                // "膏方" with "流浸膏" or "切片膏", the paste type is not put in parentheses. For example,
                // "膏方", "流浸膏" and 30 give "膏方, 约用30天, 每包约20克".
                String bb = "";    //规格
                if (!TextUtils.isEmpty(mDatas.get(position).spec)) {
                    bb = mDatas.get(position).spec;
                } else {
                    if ("汤剂".equals(mDatas.get(position).handleTypeCN)) {
                        bb = mDatas.get(position).handleTypeCN + ", " + "共" + mDatas.get(position).treatmentNum + "剂";
                    } else if ("膏方".equals(mDatas.get(position).handleTypeCN)) {
                        if ("流浸膏".equals(mDatas.get(position).decoctMedicineCN) || "切片膏".equals(mDatas.get(position).decoctMedicineCN)) {
                            bb = mDatas.get(position).handleTypeCN + ", " + "约用" + mDatas.get(position).treatmentNum + "天" + ", " + "每包约20克";
                        } else {
                            bb = mDatas.get(position).handleTypeCN + "(" + mDatas.get(position).decoctMedicineCN + ")" + ", " + "约用" + mDatas.get(position).treatmentNum + "天";
                        }
                    } else if ("蜜丸".equals(mDatas.get(position).handleTypeCN) || "水丸".equals(mDatas.get(position).handleTypeCN) || "粉剂".equals(mDatas.get(position).handleTypeCN) || "胶囊".equals(mDatas.get(position).handleTypeCN)) {
                        bb = mDatas.get(position).handleTypeCN + ", " + "约用" + mDatas.get(position).treatmentNum + "天";
                    }
                }
                setTextViewValue(commonHolder.getView(R.id.zf_home_list_specifications), bb);
                zf_home_list_doctorName.setText(mDatas.get(position).doctorName);

                // The doctor hint row appears only when a doctor name exists. The name text itself
                // is set either way.
                if (TextUtils.isEmpty(mDatas.get(position).doctorName)) {
                    ll_doctor_hint.setVisibility(View.GONE);
                } else {
                    ll_doctor_hint.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(mDatas.get(position).bewrite)) {
                    zf_home_list_bewrite.setText(mDatas.get(position).bewrite);
                } else {
                    zf_home_list_bewrite.setText("");
                }

                if (!TextUtils.isEmpty(mDatas.get(position).diagnosis)) {
                    zf_home_list_diagnosis_title.setText(mDatas.get(position).diagnosis);
                } else {
                    zf_home_list_diagnosis_title.setText("");
                }

                if (!TextUtils.isEmpty(mDatas.get(position).medicine)) {
                    zf_home_list_medicine.setText(mDatas.get(position).medicine);
                } else {
                    zf_home_list_medicine.setText("");
                }

                // Built by the same rules as the usage text in the other branch, with an explicit
                // usage taking priority.
                String aa = "";    //剂量
                if (!TextUtils.isEmpty(mDatas.get(position).usage)) {
                    aa = mDatas.get(position).usage;
                } else {
                    if ("汤剂".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每天1剂,每剂" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "ml";
                    } else if ("膏方".equals(mDatas.get(position).handleTypeCN)) {
                        if ("流浸膏".equals(mDatas.get(position).decoctMedicineCN) || "切片膏".equals(mDatas.get(position).decoctMedicineCN)) {
                            aa = "每日" + mDatas.get(position).treatmentPer + "次,每次1包";
                        } else {
                            aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "克";
                        }
                    } else if ("蜜丸".equals(mDatas.get(position).handleTypeCN) || "水丸".equals(mDatas.get(position).handleTypeCN) || "粉剂".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "克";
                    } else if ("胶囊".equals(mDatas.get(position).handleTypeCN)) {
                        aa = "每日" + mDatas.get(position).treatmentPer + "次,每次" + mDatas.get(position).dose + "粒";
                    }
                }

                setTextViewValue(commonHolder.getView(R.id.zf_home_list_take), aa);
                //忌口
                if (!"".equals(mDatas.get(position).diet) && mDatas.get(position).diet != null) {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_diet), mDatas.get(position).diet);
                } else {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_diet), "尚未明确");
                }

                //不良反应
                if (!"".equals(mDatas.get(position).badEffect) && mDatas.get(position).badEffect != null) {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_badEffect), mDatas.get(position).badEffect);
                } else {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_badEffect), "尚未明确");
                }

                if (!"".equals(mDatas.get(position).treatment) && mDatas.get(position).treatment != null) {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_remark), mDatas.get(position).treatment);
                } else {
                    setTextViewValue(commonHolder.getView(R.id.zf_home_list_remark), "尚未明确");
                }

                // diseaseCase is HTML rendered in a WebView with single-column layout, a wide
                // viewport, overview mode and 300% text zoom. The null base URL gives relative
                // links inside the HTML no base to resolve against. When the case is empty, the
                // WebView is hidden and a separate text view is shown instead.
                WebView webView = ((WebView) commonHolder.getView(R.id.zf_home_list_diseaseCase));
                if (!TextUtils.isEmpty(mDatas.get(position).diseaseCase)) {
                    webView.setVisibility(View.VISIBLE);
                    WebSettings mWebSettings = webView.getSettings();
                    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    mWebSettings.setUseWideViewPort(true);
                    mWebSettings.setLoadWithOverviewMode(true);
                    mWebSettings.setTextSize(WebSettings.TextSize.LARGEST);
                    mWebSettings.setTextZoom(300);
                    webView.loadDataWithBaseURL(null, mDatas.get(position).diseaseCase, "text/html", "utf-8", null);
                    commonHolder.getView(R.id.tv_zf_home_list_diseaseCase).setVisibility(View.GONE);
                } else {
                    commonHolder.getView(R.id.tv_zf_home_list_diseaseCase).setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                // Read-only rows show the doctor name in plain dark gray. Other rows use the
                // accent color. The click listener is attached either way, but it fires
                // onDoctorClick only when readOnly is not "y".
                if (!"y".equals(readOnly)) {
                    zf_home_list_doctorName.setTextColor(mContext.getResources().getColor(R.color.shape_status_bg));
                } else {
                    zf_home_list_doctorName.setTextColor(Color.parseColor("#333333"));
                }
                zf_home_list_doctorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"y".equals(readOnly)) {
                            if (listener != null) {
                                listener.onDoctorClick(position);
                            }
                        }
                    }
                });

                //图片
                RecyclerView recyclerView = (RecyclerView) commonHolder.getView(R.id.zf_home_list_images);
                // images is a comma-separated list. It is split, falling back to the whole string
                // as one entry if splitting throws, and cut to the first two. For example, "a,b,c"
                // gives [a, b]. A new two-column GridLayoutManager and ImagePreviewAdapter are
                // created on every bind. With no images, only rl_img_hint is hidden.
                if (!TextUtils.isEmpty(mDatas.get(position).images)) {
                    List<String> imgs = new ArrayList<>();
                    try {
                        imgs.addAll(Arrays.asList(mDatas.get(position).images.split(",")));
                    } catch (Exception e) {
                        imgs.add(mDatas.get(position).images);
                    }
                    if (imgs.size() > 2) {    //最多显示两张图片
                        while (imgs.size() > 2) {
                            imgs.remove(imgs.size() - 1);
                        }
                    }

                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    ImagePreviewAdapter adapter = new ImagePreviewAdapter(activity, imgs);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);

                    rl_img_hint.setVisibility(View.VISIBLE);
                } else {
                    rl_img_hint.setVisibility(View.GONE);
                }

                // When collapsed, the extra section is hidden and the description is forced to one
                // line. When expanded, it can wrap.
                if (mDatas.get(position).isShow) {      //展开
                    iv_show.setImageResource(R.mipmap.item_recucle_special_home_donw);
                    ll_visibility.setVisibility(View.VISIBLE);
                    zf_home_list_bewrite.setSingleLine(false);
                } else {                                //收起
                    iv_show.setImageResource(R.mipmap.item_recucle_special_home_show);
                    ll_visibility.setVisibility(View.GONE);
                    zf_home_list_bewrite.setSingleLine(true);
                }

                // In this layout, the statusFilter setting decides whether the count area shows,
                // and select mode further down can still hide it.
                if (!TextUtils.isEmpty(statusFilter)) {
                    ll_num_layout.setVisibility(View.GONE);
                } else {
                    ll_num_layout.setVisibility(View.VISIBLE);
                }
                // Same "暂无" fallback as in the other branch, written to this layout's advice and
                // remark views.
                if (!TextUtils.isEmpty(mDatas.get(position).treatment)) {
                    zf_home_list_advice.setText(mDatas.get(position).treatment);
                } else {
                    zf_home_list_advice.setText("暂无");
                }

                if (!TextUtils.isEmpty(mDatas.get(position).doctorRemark)) {
                    zf_home_doctor_remark.setText(mDatas.get(position).doctorRemark);
                } else {
                    zf_home_doctor_remark.setText("暂无");
                }
            }

            // Without cartFlag, only the plus button shows, so items can be added but no count is
            // displayed. With cartFlag, all three controls show when shoppingNum > 0 and all hide
            // at 0. For example, cartFlag "y" with shoppingNum 0 hides plus, minus and count.
            if (TextUtils.isEmpty(cartFlag)) {
                commonHolder.getView(R.id.zf_home_list_all).setVisibility(View.GONE);
                commonHolder.getView(R.id.zf_home_list_jian).setVisibility(View.GONE);
                commonHolder.getView(R.id.zf_home_list_jia).setVisibility(View.VISIBLE);
            } else {
                if (mDatas.get(position).shoppingNum > 0) {
                    commonHolder.getView(R.id.zf_home_list_all).setVisibility(View.VISIBLE);
                    commonHolder.getView(R.id.zf_home_list_jian).setVisibility(View.VISIBLE);
                    commonHolder.getView(R.id.zf_home_list_jia).setVisibility(View.VISIBLE);
                } else {
                    commonHolder.getView(R.id.zf_home_list_all).setVisibility(View.GONE);
                    commonHolder.getView(R.id.zf_home_list_jian).setVisibility(View.GONE);
                    commonHolder.getView(R.id.zf_home_list_jia).setVisibility(View.GONE);
                }
            }

            // The previous bind's watcher is taken out before the count is set. Otherwise the
            // setText below would fire onCountChanged, possibly for the row this holder showed
            // before.
            if (zf_home_list_all.getTag() != null && zf_home_list_all.getTag() instanceof TextWatcher) {
                zf_home_list_all.removeTextChangedListener((TextWatcher) zf_home_list_all.getTag());
            }

            // A count of 0 is shown as an empty field rather than "0". Otherwise the cursor is
            // placed after the digits.
            if (mDatas.get(position).shoppingNum != 0) {
                zf_home_list_all.setText("" + mDatas.get(position).shoppingNum);
                zf_home_list_all.setSelection(zf_home_list_all.getText().toString().length());
            } else {
                zf_home_list_all.setText("");
            }

            EditText finalEtCount = zf_home_list_all;
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text is ignored. A typed "0" is cleared, which runs this method again
                    // with empty text and stops there. Any other text goes to onCountChanged with
                    // the EditText, and the listener parses and validates it.
                    if (!TextUtils.isEmpty(charSequence.toString())) {
                        if ("0".equals(charSequence.toString())) {
                            finalEtCount.setText("");
                        } else {
                            listener.onCountChanged(position, finalEtCount);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            // The watcher is kept in the view's tag so the next bind of this holder can find and
            // remove it.
            zf_home_list_all.addTextChangedListener(textWatcher);
            zf_home_list_all.setTag(textWatcher);

            // The minus button stops at 0. shoppingNum is decremented in the data list before
            // onDecrease is called. The adapter does not rebind the row itself, so the listener
            // has to refresh the row.
            commonHolder.getView(R.id.zf_home_list_jian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDatas.get(position).shoppingNum <= 0) return;
                    mDatas.get(position).shoppingNum--;
                    if (listener != null) listener.onDecrease(position);
                }
            });

            // The plus button stops at 99, so a tap at 99 does nothing. Otherwise it increments
            // shoppingNum in place and then calls onIncrease.
            commonHolder.getView(R.id.zf_home_list_jia).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDatas.get(position).shoppingNum >= 99) return;
                    mDatas.get(position).shoppingNum++;
                    if (listener != null) listener.onIncrease(position);
                }
            });

            // Row tap. In the "我的专方" tab, ll_show is visible only for "common" rows.
            ll_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position);
                }
            });

            // Both share buttons report the same onShare. tv_popupwindow_share is hidden in select
            // mode, and the second one is shown only for "common" rows of "我的专方".
            tv_popupwindow_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onShare(position);
                }
            });
            tv_popupwindow_share1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onShare(position);
                }
            });

            // Select mode runs last, so it overrides the count, modify and share visibility set
            // above. The checkbox icon reflects isSelect. The adapter never changes isSelect
            // itself, so onSelect has to update the data and refresh.
            if (!TextUtils.isEmpty(selectMode)) {
                ll_num_layout.setVisibility(View.GONE);
                ll_modify_layout.setVisibility(View.GONE);
                tv_popupwindow_share.setVisibility(View.GONE);
                iv_select.setVisibility(View.VISIBLE);
                if (mDatas.get(position).isSelect) {
                    iv_select.setImageResource(R.mipmap.cb_selected_gray);
                } else {
                    iv_select.setImageResource(R.drawable.icon_no_select_item);
                }
                iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelect(position);
                    }
                });
            } else {
                // Outside select mode, the checkbox is hidden and the first share button is always
                // visible.
                iv_select.setVisibility(View.GONE);
                tv_popupwindow_share.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the empty-state message after the base handling. "我的专方" gets a hint to add an entry
     * from the top-right corner, and every other tab gets a generic none-yet message.
     */
    @Override
    public void getNoDataHandleEvents(RecyclerView.ViewHolder holder) {
        super.getNoDataHandleEvents(holder);
        //这里做一些无数据界面的特殊处理，如果没有就不用写
        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        TextView tv_state = (TextView) commonHolder.getView(R.id.tv_state);
        if (!TextUtils.isEmpty(tabName) && tabName.equals("我的专方")) {
            tv_state.setText("点击右上角添加我的专方");
        } else {
            tv_state.setText("暂无专病方");
        }
    }
}
