/*
 * Binds each prescription of an order into one card of a list. A card shows the prescription's
 * medicine form, its dosage fields and the doctor's advice, plus an estimate of how much product
 * and how many days the herbs will yield. bindData looks up the card's views and stores the
 * estimate-related ones in adapter fields, then calls refreshEstimate, which reads those same
 * fields; the fields point at whichever row was bound last, so refreshEstimate has to run after
 * they are assigned. Constructor flags and pageMode decide which widgets appear, and some binds
 * write dose, treatment days, sugar code, kind or percent back into the data beans. Row deletion
 * is reported through PrescriptionDeleteListener.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionAdapter2;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionItemAdapter;
import com.misarel.android.widget.GridDividerDecoration;

import java.util.List;

public class PresentPartyPrescriptionAdapter extends BaseRecyclerAdapter<ClassicalOrderResponse.DataBean.PrescriptionsBean> {


    /**
     * Selectable medicine forms for the type picker; when null (the first two constructors) the
     * card shows a read-only type label and hides the delete control.
     */
    List<MedicainalTypeBean> medicineTypes;
    /**
     * When true, bindData hides the time row and the doctor-remark row on every card.
     */
    private boolean hideTime = false;

    /**
     * Switches between two layouts in refreshEstimate: when false the estimate block and day tiers
     * are hidden and the pill-type row may show; when true the pill-type row is hidden and the
     * estimate block shows for every form except liquid and enriched.
     */
    private boolean isDisplayOnly = false;

    //是否重置丸剂的剂量与疗程天数
    private boolean reSettingIsDoseDate = false;

    /**
     * These view fields are reassigned on every bind and hold the current card's widgets only
     * until the next bind, which is why refreshEstimate can use them without a holder argument.
     */
    private TextView estimateType, estimate_hint, estimate_g, estimate_day;

    private EditText gaoFang_et, et_medicine_sum, et_medicine_g;

    private LinearLayout estimate_ll, estimate_day_ll, gaoFang_ll, ll_type_pills;

    /**
     * Rebuilt on each bind when types are available, so it only ever reflects the card bound last.
     */
    private MedicineTypeAdapter medicineTypeAdapter;

    private TextView tv_tips, tv_type;

    private PrescriptionDeleteListener deleteListener;

    private LinearLayout pills_ll;

    private ImageView pills_image, pills_image1, pills_image2, pills_image3, pills_image4;
    private TextView pills_textView, pills_textView1, pills_textView2, pills_textView3, pills_textView4;

    /**
     * Catalogue used to copy each medicine's kind onto prescription items before the plaster
     * estimate; stays null when the stored preference is empty, and the lookup is then skipped.
     */
    private List<GetAllMedicineResponse.DataBean> allMedicines;

    /**
     * The two modes read here are "g", which uses the compact medicine list and hides most editing
     * rows, and "k", which forces a fixed type label and hides the dosage inputs.
     */
    private String pageMode;

    /**
     * A single flag is shared by every row and records the last click made on any card; each card
     * toggles based on its own visibility.
     */
    private   boolean isItemShow=false;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setDeleteListener(PrescriptionDeleteListener listener) {
        deleteListener = listener;
    }


    /**
     * Leaves medicineTypes null, so cards bound through this constructor show the read-only type
     * label.
     */
    public PresentPartyPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, List<GetAllMedicineResponse.DataBean> allMedicines, String pageMode) {
        super(datas);
        this.allMedicines = allMedicines;
        this.pageMode = pageMode;
    }

    /**
     * Neither the catalogue nor the types are set here, so the plaster kind lookup never runs for
     * this adapter.
     */
    public PresentPartyPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, String pageMode) {
        super(datas);
        this.pageMode = pageMode;
    }

    public PresentPartyPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, List<MedicainalTypeBean> medicineTypes,
                                           boolean hideTime, boolean isDisplayOnly, Context context) {
        super(datas);
        this.medicineTypes = medicineTypes;
        this.hideTime = hideTime;
        this.isDisplayOnly = isDisplayOnly;
        // The catalogue is read from the "medicine" preference as a JSON list; an empty value
        // leaves allMedicines null rather than an empty list.
        String all = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(all)) {
            allMedicines = JsonUtils.jsonToList(all, GetAllMedicineResponse.DataBean.class);
        }
    }


    /**
     * Same as the display-flag constructor but isDisplayOnly stays false, so estimates stay hidden
     * and the pill-type row may show.
     */
    public PresentPartyPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, Context context, List<MedicainalTypeBean> medicineTypeBean, boolean hideTime) {
        super(datas);

        this.medicineTypes = medicineTypeBean;
        this.hideTime = hideTime;
        String all = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(all)) {
            allMedicines = JsonUtils.jsonToList(all, GetAllMedicineResponse.DataBean.class);
        }
    }

    /**
     * With reSettingIsDoseDate true, binding a pill card rewrites a dose outside 3, 5, 8 or 10 to
     * 0 and snaps an unmatched treatment day count to the middle tier.
     */
    public PresentPartyPrescriptionAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> datas, List<MedicainalTypeBean> medicineTypes,
                                           boolean hideTime, boolean isDisplayOnly, boolean reSettingIsDoseDate, Context context) {
        super(datas);
        this.medicineTypes = medicineTypes;
        this.hideTime = hideTime;
        this.isDisplayOnly = isDisplayOnly;
        this.reSettingIsDoseDate = reSettingIsDoseDate;
        String all = (String) PreferenceHelper.getPreference(context, "medicine", "");
        if (!TextUtils.isEmpty(all)) {
            allMedicines = JsonUtils.jsonToList(all, GetAllMedicineResponse.DataBean.class);
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Guards against a stale position when the list shrank before this bind; the row is then
        // left as it was.
        if (mDatas.size() <= position) {
            return;
        }


        RadioButton many, single, no_sugar, normal_sugar;
        CheckBox check_save_appointment;
        TextView tv_remove, tv_ml, tv_prescription_unit, tv_title_ci, tv_plaster_c, tv_yes_decoct, tv_everyday_title;
        EditText et_medicine_ml, day_up, et_everyday_agent;
        RecyclerView medicine_type_rcv;
        LinearLayout dosage_ll;
        RelativeLayout click_rl;
        View line_one;
        many = (RadioButton) commonViewHolder.getView(R.id.many);//常规付数
        estimate_ll = (LinearLayout) commonViewHolder.getView(R.id.estimate_ll);//服量预估
        tv_type = (TextView) commonViewHolder.getView(R.id.tv_type_pills);

        ll_type_pills = (LinearLayout) commonViewHolder.getView(R.id.ll_type_pills);
        estimateType = (TextView) commonViewHolder.getView(R.id.estimate_type);


        gaoFang_et = (EditText) commonViewHolder.getView(R.id.gaoFang_et);

        estimate_day = (TextView) commonViewHolder.getView(R.id.estimate_day);

        et_medicine_g = (EditText) commonViewHolder.getView(R.id.et_medicine_g);

        estimate_g = (TextView) commonViewHolder.getView(R.id.estimate_g);

        estimate_day_ll = (LinearLayout) commonViewHolder.getView(R.id.estimate_day_ll);
        gaoFang_ll = (LinearLayout) commonViewHolder.getView(R.id.gaoFang_ll);
        estimate_hint = (TextView) commonViewHolder.getView(R.id.estimate_hint);

        et_medicine_sum = (EditText) commonViewHolder.getView(R.id.et_medicine_sum);

        pills_ll = (LinearLayout) commonViewHolder.getView(R.id.pills_ll);

        pills_image = (ImageView) commonViewHolder.getView(R.id.pills_image);
        pills_image1 = (ImageView) commonViewHolder.getView(R.id.pills_image1);
        pills_image2 = (ImageView) commonViewHolder.getView(R.id.pills_image2);
        pills_image3 = (ImageView) commonViewHolder.getView(R.id.pills_image3);
        pills_image4 = (ImageView) commonViewHolder.getView(R.id.pills_image4);

        pills_textView = (TextView) commonViewHolder.getView(R.id.pills_textView);
        pills_textView1 = (TextView) commonViewHolder.getView(R.id.pills_textView1);
        pills_textView2 = (TextView) commonViewHolder.getView(R.id.pills_textView2);
        pills_textView3 = (TextView) commonViewHolder.getView(R.id.pills_textView3);
        pills_textView4 = (TextView) commonViewHolder.getView(R.id.pills_textView4);

        single = (RadioButton) commonViewHolder.getView(R.id.single);//单日起做
        no_sugar = (RadioButton) commonViewHolder.getView(R.id.no_sugar);//无糖/无淀粉
        normal_sugar = (RadioButton) commonViewHolder.getView(R.id.normal_sugar);
        check_save_appointment = (CheckBox) commonViewHolder.getView(R.id.check_save_appointment);//保存常规处方
        tv_remove = (TextView) commonViewHolder.getView(R.id.iv_2);
        final LinearLayout linear_is_show = (LinearLayout) commonViewHolder.getView(R.id.linear_is_show);
        tv_ml = (TextView) commonViewHolder.getView(R.id.tv_ml);
        tv_title_ci = (TextView) commonViewHolder.getView(R.id.tv_title_ci);
        et_medicine_ml = (EditText) commonViewHolder.getView(R.id.et_medicine_ml);//毫升
        tv_prescription_unit = (TextView) commonViewHolder.getView(R.id.tv_prescription_unit);//天，剂
        tv_tips = (TextView) commonViewHolder.getView(R.id.tv_type_tips);//开方提示
        tv_plaster_c = (TextView) commonViewHolder.getView(R.id.tv_plaster_c);
        tv_yes_decoct = (TextView) commonViewHolder.getView(R.id.tv_yes_decoct);//自煎/代煎
        TextView tv_handle_type = (TextView) commonViewHolder.getView(R.id.tv_type);


        tv_everyday_title = (TextView) commonViewHolder.getView(R.id.tv_everyday_title);//每日几剂
        et_everyday_agent = (EditText) commonViewHolder.getView(R.id.et_everyday_agent);//每日几剂

        day_up = (EditText) commonViewHolder.getView(R.id.day_up);

        LinearLayout ll_two = (LinearLayout) commonViewHolder.getView(R.id.ll_sum_day);
        LinearLayout ll_three = (LinearLayout) commonViewHolder.getView(R.id.ll_liquid_show);
        LinearLayout ll_night = (LinearLayout) commonViewHolder.getView(R.id.ll_sugar);
        LinearLayout ll_immortals = (LinearLayout) commonViewHolder.getView(R.id.ll_plaster_package);
        LinearLayout decoctLayout = (LinearLayout) (commonViewHolder.getView(R.id.ll_decoct));
        LinearLayout ll_check = (LinearLayout) (commonViewHolder.getView(R.id.ll_time));
        TextView tv_remove_this = (TextView) commonViewHolder.getView(R.id.tv_delete_this);

        TextView tv_capsule_a = (TextView) commonViewHolder.getView(R.id.tv_capsule_a);
        TextView gaoFang_tv_type = (TextView) commonViewHolder.getView(R.id.gaoFang_tv_type);


        LinearLayout ll_capsule_package = (LinearLayout) commonViewHolder.getView(R.id.ll_capsule_package);

        LinearLayout ll_medicine = (LinearLayout) commonViewHolder.getView(R.id.ll_medicine);
        LinearLayout ll_doctor_remark = (LinearLayout) commonViewHolder.getView(R.id.ll_doctor_remark);

        LinearLayout ll_layout_type=(LinearLayout) commonViewHolder.getView(R.id.ll_layout_type);
        click_rl = (RelativeLayout) commonViewHolder.getView(R.id.rl_click);
        line_one = commonViewHolder.getView(R.id.view_line_one);

        dosage_ll = (LinearLayout) commonViewHolder.getView(R.id.ll_layout_dosage);

        medicine_type_rcv = (RecyclerView) commonViewHolder.getView(R.id.rcy_medicine_type);


        // A new layout manager is set on each bind, four columns, vertical.
        medicine_type_rcv.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The type adapter is only replaced when the prescription has a named handle type;
        // otherwise the nested list keeps any adapter it already had.
        if (medicineTypes != null && mDatas.get(position).getHandleType() != null && mDatas.get(position).getHandleType().getChName() != null) {
            medicineTypeAdapter = new MedicineTypeAdapter(medicineTypes, mDatas.get(position).getHandleType().getChName(), "no");
            medicine_type_rcv.setAdapter(medicineTypeAdapter);
        }


        // Both rows are set in each branch so a recycled card never keeps the other state.
        if (hideTime) {
            ll_check.setVisibility(View.GONE);
            commonViewHolder.getView(R.id.ll_doctor_remark).setVisibility(View.GONE);
        } else {
            ll_check.setVisibility(View.VISIBLE);
            commonViewHolder.getView(R.id.ll_doctor_remark).setVisibility(View.VISIBLE);
        }
        // Read-only mode: the picker and delete control give way to a plain label with the type's
        // name.
        if (this.medicineTypes == null) {
            tv_remove_this.setVisibility(View.GONE);
            medicine_type_rcv.setVisibility(View.GONE);
            tv_handle_type.setVisibility(View.VISIBLE);
            if (mDatas.get(position).getHandleType() != null) {
                tv_handle_type.setText(mDatas.get(position).getHandleType().getChName());
            }

        }
        if (mDatas.get(position).getHandleType() != null) {


            // Runs before the dose reset further down, so the estimate uses the dose as it was
            // before any reset on this bind.
            refreshEstimate(mDatas.get(position).getRecordNo(), mDatas.get(position).getTimeShow(), mDatas.get(position).getHandleType(), position);

            // Liquid and enriched forms are dosed per dose unit with a millilitre field; every
            // other form is dosed per day in grams or, for capsules, per pill.
            if (!mDatas.get(position).getHandleType().equals(MedicinalType.liquid) && !mDatas.get(position).getHandleType().equals(MedicinalType.enriched)) {
                tv_title_ci.setVisibility(View.VISIBLE);
                // Plaster hides every per-dose input because its amount is entered in the separate
                // plaster row.
                if (mDatas.get(position).getHandleType().equals(MedicinalType.plaster)) {
                    et_medicine_ml.setVisibility(View.GONE);
                    tv_ml.setVisibility(View.GONE);
                    et_medicine_g.setVisibility(View.GONE);
                    tv_title_ci.setVisibility(View.GONE);
                    ll_two.setVisibility(View.GONE);
                } else if (mDatas.get(position).getHandleType().equals(MedicinalType.powder)) {

                    et_medicine_ml.setVisibility(View.GONE);
                    tv_ml.setVisibility(View.VISIBLE);
                    tv_ml.setText("克");
                    et_medicine_g.setVisibility(View.VISIBLE);
                    // The gram field is cleared here and refilled further down only when the dose
                    // is non-zero.
                    et_medicine_g.setText("");
                    ll_two.setVisibility(View.GONE);
                } else if (mDatas.get(position).getHandleType().equals(MedicinalType.capsule)) {
                    et_medicine_ml.setVisibility(View.GONE);
                    tv_ml.setVisibility(View.VISIBLE);
                    tv_ml.setText("粒");
                    et_medicine_g.setVisibility(View.VISIBLE);
                    et_medicine_g.setText("");
                    ll_two.setVisibility(View.GONE);

                } else {
                    ll_two.setVisibility(View.GONE);
                    et_medicine_ml.setVisibility(View.GONE);
                    tv_ml.setVisibility(View.VISIBLE);
                    tv_ml.setText("克");
                    et_medicine_g.setVisibility(View.VISIBLE);
                    et_medicine_g.setText("");
                }
                // Cleared so a recycled card shows no stale value; it is refilled further down
                // from getEveryDayAgent when non-zero.
                et_everyday_agent.setText("");

                tv_prescription_unit.setText("天");

                tv_everyday_title.setText("每天");
                ll_three.setVisibility(View.GONE);
            } else {
                tv_ml.setVisibility(View.VISIBLE);
                tv_title_ci.setVisibility(View.VISIBLE);
                et_medicine_ml.setVisibility(View.VISIBLE);
                // Treatment count is written only when non-zero, so a zero leaves the field as
                // last set.
                if (mDatas.get(position).getTreatmentNum() != 0) {
                    et_medicine_sum.setText(mDatas.get(position).getTreatmentNum() + "");
                }
                tv_prescription_unit.setText("剂");
                // The HTML font tag colours part of the tip; getStartMake is the minimum build
                // amount inserted into the text.
                String text_start = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + mDatas.get(position).getStartMake() + "剂起做";
                tv_tips.setText(Html.fromHtml(text_start));
                tv_ml.setText("ml");
                et_medicine_g.setVisibility(View.GONE);
                // Default millilitre value; it is overwritten by the stored dose further down when
                // that dose is non-zero.
                et_medicine_ml.setText("200");
                et_everyday_agent.setText("1");
                tv_everyday_title.setText("每剂");
                ll_two.setVisibility(View.VISIBLE);
                ll_three.setVisibility(View.VISIBLE);

                // Enriched shares the liquid layout but hides the millilitre field and its labels
                // again.
                if(mDatas.get(position).getHandleType().equals(MedicinalType.enriched)){
                    tv_ml.setVisibility(View.GONE);
                    tv_title_ci.setVisibility(View.GONE);
                    et_medicine_ml.setVisibility(View.GONE);
                }
            }


            // Powder, capsule, plaster and pill tips are set after the liquid block and replace
            // its text; other forms that are not liquid keep whatever tip text the card already
            // had.
            if(mDatas.get(position).getHandleType().equals(MedicinalType.powder)){
                String text_start = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">"+mDatas.get(position).getStartMake()+"克</font>方可打粉";
                tv_tips.setText(Html.fromHtml(text_start));
            }

            if(mDatas.get(position).getHandleType().equals(MedicinalType.capsule)){
                String text_start = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" +mDatas.get(position).getStartMake()+"克</font>方可制成胶囊";
                tv_tips.setText(Html.fromHtml(text_start));
                ll_capsule_package.setVisibility(View.VISIBLE);

               // Capsule codes "d" and "e" pick the label; any other code leaves the label
               // unchanged.
               if("d".equals(mDatas.get(position).getDecoctMedicine())){
                   tv_capsule_a.setText("开方胶囊");
               }else if("e".equals(mDatas.get(position).getDecoctMedicine())){
                   tv_capsule_a.setText("成品胶囊");
               }
            }else {
                ll_capsule_package.setVisibility(View.GONE);
            }

            if (mDatas.get(position).getHandleType().equals(MedicinalType.plaster)) {
                String text_start = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">"+mDatas.get(position).getStartMake()+"克</font>方可制膏";
                tv_tips.setText(Html.fromHtml(text_start));
                    //勾选  无淀粉/无糖
                gaoFang_ll.setVisibility(View.VISIBLE);
                ll_night.setVisibility(View.VISIBLE);
                // Code "n" checks the normal option and any other non-null code checks the other
                // option; null leaves both radio buttons untouched.
                if (mDatas.get(position).getIsAddSugar() != null) {

                    if (mDatas.get(position).getIsAddSugar().equals("n")) {
                        //判断无糖是否勾选
                        no_sugar.setChecked(false);
                        normal_sugar.setChecked(true);
                    } else {
                        no_sugar.setChecked(true);
                        normal_sugar.setChecked(false);
                    }
                }
                // Code "a" shows the dose in grams; "b" and "c" fix the amount at one package;
                // other codes leave the fields as they were.
                if("a".equals(mDatas.get(position).getDecoctMedicine())){
                    tv_plaster_c.setText("罐装膏");
                    gaoFang_et.setText(mDatas.get(position).getDose()+"");
                    gaoFang_tv_type.setText("克");
                }else if("b".equals(mDatas.get(position).getDecoctMedicine())){
                    gaoFang_et.setText("1");
                    gaoFang_tv_type.setText("包");
                    tv_plaster_c.setText("切片膏");
                }else if("c".equals(mDatas.get(position).getDecoctMedicine())){
                    gaoFang_tv_type.setText("包");
                    gaoFang_et.setText("1");
                    tv_plaster_c.setText("流浸膏");
                }
            } else {
                ll_night.setVisibility(View.GONE);
            }
            if (mDatas.get(position).getHandleType().equals(MedicinalType.plaster)) {
                //包装  单包 多包
                ll_immortals.setVisibility(View.VISIBLE);
            } else {
                ll_immortals.setVisibility(View.GONE);
            }

            // Honey and the three bolus forms are the pill forms handled below.
            if (mDatas.get(position).getHandleType().equals(MedicinalType.honey) || mDatas.get(position).getHandleType().equals(MedicinalType.wbolus) ||mDatas.get(position).getHandleType().equals(MedicinalType.ebolus) || mDatas.get(position).getHandleType().equals(MedicinalType.hbolus)) {
                String text_start = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">"+mDatas.get(position).getStartMake()+"克</font>方可制丸";
                tv_tips.setText(Html.fromHtml(text_start));
                if(reSettingIsDoseDate){
                    // The set of allowed doses is 3, 5, 8 and 10; setting a dose to its own value
                    // changes nothing, so only other doses are changed, to 0, and the estimate
                    // shown on this bind still used the old dose.
                    if(mDatas.get(position).getDose()==3||mDatas.get(position).getDose()==5||mDatas.get(position).getDose()==8||mDatas.get(position).getDose()==10){
                        mDatas.get(position).setDose(mDatas.get(position).getDose());
                    }else {
                        mDatas.get(position).setDose(0);
                    }

                }
            }
            //液体 自煎 代煎
            if (mDatas.get(position).getHandleType().equals(MedicinalType.liquid)) {
                decoctLayout.setVisibility(View.VISIBLE);

                //-y代煎，n自煎

                if("y".equals(mDatas.get(position).getDecoctMedicine())){
                    tv_yes_decoct.setText("代煎");
                }else if("n".equals(mDatas.get(position).getDecoctMedicine())){
                    tv_yes_decoct.setText("自煎");
                }else {
                    tv_yes_decoct.setText("");
                }

            } else {
                decoctLayout.setVisibility(View.GONE);

            }
        } else {
            // Without a handle type refreshEstimate is not called, so the estimate widgets keep
            // their previous visibility.
            decoctLayout.setVisibility(View.GONE);
        }



        RecyclerView add_medicine_list = (RecyclerView) commonViewHolder.getView(R.id.rcv_add_medicine_list);

        // Mode "g" clears each item's percent before display; this mutates the prescription's item
        // beans on every bind.
        if (!TextUtils.isEmpty(pageMode) && pageMode.equals("g")) {
            for (int i = 0; i < mDatas.get(position).getList().size(); i++) {
                mDatas.get(position).getList().get(i).setPercent(null);
            }


            PrescriptionAdapter2 adapter2 = new PrescriptionAdapter2(mDatas.get(position).getList());
            add_medicine_list.setLayoutManager(new LinearLayoutManager(mContext));
            // Decorations pile up on a recycled list, so one is added only when none is present.
            if (add_medicine_list.getItemDecorationCount() == 0) {
                add_medicine_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            }
            add_medicine_list.setAdapter(adapter2);
        } else {

            // Other modes show items in two columns with nested scrolling off, so the outer list
            // does the scrolling.
            add_medicine_list.setLayoutManager(new GridLayoutManager(mContext, 2));
            add_medicine_list.setNestedScrollingEnabled(false);
            add_medicine_list.setAdapter(new PrescriptionItemAdapter(mContext, mDatas.get(position).getList()));
            if (add_medicine_list.getItemDecorationCount() == 0) {
                add_medicine_list.addItemDecoration(new GridDividerDecoration(mContext));
            }
            // 设置动画
            add_medicine_list.setItemAnimator(new DefaultItemAnimator());
        }

        if ((mDatas.get(position).getPrescriptionName() != null)) {

            // A custom name is shown as is; an empty or default name becomes numbered when several
            // prescriptions exist, e.g. position 0 of 3 gives "处方1", and stays plain for a single
            // one. A null name is always numbered.
            if (!mDatas.get(position).getPrescriptionName().equals("处方") && !mDatas.get(position).getPrescriptionName().equals("")) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_tit_present), mDatas.get(position).getPrescriptionName());
            } else if (mDatas.size() > 1) {
                setTextViewValue(commonViewHolder.getView(R.id.tv_tit_present), "处方" + (position + 1));
            } else {
                setTextViewValue(commonViewHolder.getView(R.id.tv_tit_present), "处方");
            }
            if (mDatas.get(position).getIsTemplate()) {
                check_save_appointment.setChecked(true);//保存预约
            } else {
                check_save_appointment.setChecked(false);//保存预约
            }
        } else {
            setTextViewValue(commonViewHolder.getView(R.id.tv_tit_present), "处方" + (position + 1));

        }
        // The checkbox only reflects isTemplate; taps cannot change it.
        check_save_appointment.setClickable(false);


        // The listener receives the position captured when this card was bound.
        tv_remove_this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });


        // Tapping the card toggles the detail block and sets the label text to match the new
        // state.
        commonViewHolder.getView(R.id.recyclerView_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (linear_is_show.getVisibility() == View.VISIBLE) {
                isItemShow=true;
                linear_is_show.setVisibility(View.GONE);
                    tv_remove.setText("查看");
               }else {



                    isItemShow=false;
                    linear_is_show.setVisibility(View.VISIBLE);
                    tv_remove.setText("收起");
                }
            }
        });

        // The first prescription's isShowUp decides delete visibility for every card, and
        // read-only mode always hides it.
        if ((mDatas.get(0).isShowUp() == false) && (medicineTypes != null) ) {

            tv_remove_this.setVisibility(View.VISIBLE);

        } else {

            tv_remove_this.setVisibility(View.GONE);
        }

        // Stored values override the defaults written above; zero means not set and leaves the
        // default.
        if (mDatas.get(position).getEveryDayAgent() != 0) {
            et_everyday_agent.setText(mDatas.get(position).getEveryDayAgent() + "");
        }

        // The dose fills both the millilitre and gram fields; only one of them is visible for a
        // given form.
        if (mDatas.get(position).getDose() != 0) {
            et_medicine_ml.setText(mDatas.get(position).getDose() + "");
            et_medicine_g.setText(mDatas.get(position).getDose() + "");
        }


        if (mDatas.get(position).getTreatmentPer() != 0) {

            setTextViewValue(commonViewHolder.getView(R.id.et_medicine_everyday), mDatas.get(position).getTreatmentPer() + "");
        }

        /**医嘱*/

        setTextViewValue(commonViewHolder.getView(R.id.et_use_medicine_time), mDatas.get(position).getTake());
        setTextViewValue(commonViewHolder.getView(R.id.et_taboo_select), mDatas.get(position).getDiet());
        setTextViewValue(commonViewHolder.getView(R.id.et_medicine_advice), mDatas.get(position).getTreatment());
        setTextViewValue(commonViewHolder.getView(R.id.et_medicine_doctor_remark), mDatas.get(position).getDoctorRemark());


        // An empty plan or "0" means the single-day option; otherwise the plan value fills the day
        // field and the cursor goes to its end.
        if (TextUtils.isEmpty(mDatas.get(position).getPlanHandle()) || ("" + mDatas.get(position).getPlanHandle()).equals("0")) {
            single.setChecked(true);
            many.setChecked(false);
            day_up.setText("");
        } else {
            many.setChecked(true);
            single.setChecked(false);
            day_up.setText(mDatas.get(position).getPlanHandle() + "");
            day_up.setSelection(day_up.getText().toString().trim().length());//设置光标位置
        }


        // These mode overrides run last so they win over every visibility set earlier in the bind.
        if (!TextUtils.isEmpty(pageMode) && pageMode.equals("k")) {

            tv_handle_type.setText("免煎颗粒");
            medicine_type_rcv.setVisibility(View.GONE);
            decoctLayout.setVisibility(View.GONE);
            tv_title_ci.setVisibility(View.GONE);
            et_medicine_ml.setVisibility(View.GONE);
            et_medicine_g.setVisibility(View.GONE);
            ll_doctor_remark.setVisibility(View.GONE);
            ll_check.setVisibility(View.GONE);
            tv_ml.setVisibility(View.GONE);
            tv_remove_this.setVisibility(View.GONE);


        } else if (!TextUtils.isEmpty(pageMode) && pageMode.equals("g")) {
            medicine_type_rcv.setVisibility(View.GONE);
            decoctLayout.setVisibility(View.GONE);
            tv_title_ci.setVisibility(View.GONE);
            et_medicine_ml.setVisibility(View.GONE);
            et_medicine_g.setVisibility(View.GONE);
            ll_doctor_remark.setVisibility(View.GONE);
            ll_check.setVisibility(View.GONE);
            tv_ml.setVisibility(View.GONE);
            tv_remove_this.setVisibility(View.GONE);
            ll_two.setVisibility(View.GONE);
            ll_layout_type.setVisibility(View.GONE);
            ll_medicine.setVisibility(View.GONE);
            click_rl.setVisibility(View.GONE);
            tv_tips.setVisibility(View.GONE);
            line_one.setVisibility(View.GONE);
            dosage_ll.setVisibility(View.GONE);
        }



    }

    /**
     * Computes the estimated yield and days for one card from its item list. dayCount sums items
     * counted in "粒", and everyCount sums the rest in grams, with a few item ids counted at a
     * multiple of their quantity. The branch chosen by type writes text into the view fields
     * fetched by bindData. A final block then applies isDisplayOnly, but the finished-capsule
     * branch and the zero-treatment plaster case return before it.
     */
    private void refreshEstimate(String recordNo, String timeShow, MedicinalType type, int position) {
        // The pill day-tier row is hidden first; only honey and wbolus turn it back on. The tip,
        // which finished capsules hide, shows again.
        pills_ll.setVisibility(View.GONE);
        tv_tips.setVisibility(View.VISIBLE);
        // No list means no estimate; the visibilities above are the only changes.
        if (mDatas.get(position).getList() == null) {
            return;
        }
        float dayCount = 0;
        float everyCount = 0;

        for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean testBean : mDatas.get(position).getList()) {
            // A null item stops the whole estimate, leaving the rest of the widgets as they were.
            if (testBean == null) {
                return;
            }

            // A "粒" item adds to dayCount whatever its id; e.g. 30 and 60 pills give 90.
            if (testBean.getUnit().equals("粒")) {
                dayCount = dayCount + testBean.getMedicineNum();
            }


            // Items 238, 239, 1857 and 2527 are weighted by 20, 25, 15 and 15; e.g. 2 of id 238
            // add 40. Other "粒" items are skipped, and the rest add their quantity as is.
            if (testBean.getId() == 238)
                everyCount = everyCount + (testBean.getMedicineNum() * 20);
            else if (testBean.getId() == 239)
                everyCount = everyCount + (testBean.getMedicineNum() * 25);
            else if (testBean.getId() == 1857)
                everyCount = everyCount + (testBean.getMedicineNum() * 15);
            else if (testBean.getId() == 2527)
                everyCount = everyCount + (testBean.getMedicineNum() * 15);
            else {
                if(testBean.getUnit().equals("粒")){
                    continue;
                }
                everyCount = everyCount + testBean.getMedicineNum();
            }

        }

        // Liquid and enriched forms show no estimate at all.
        if (type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched)) {

            estimate_ll.setVisibility(View.GONE);
            estimate_day_ll.setVisibility(View.GONE);
            gaoFang_ll.setVisibility(View.GONE);
            ll_type_pills.setVisibility(View.GONE);
            pills_image.setVisibility(View.GONE);
            pills_image1.setVisibility(View.GONE);
            pills_image2.setVisibility(View.GONE);
            pills_image3.setVisibility(View.GONE);
            pills_image4.setVisibility(View.GONE);
            pills_textView.setVisibility(View.GONE);
            pills_textView1.setVisibility(View.GONE);
            pills_textView2.setVisibility(View.GONE);
            pills_textView3.setVisibility(View.GONE);
            pills_textView4.setVisibility(View.GONE);


        } else if (type.equals(MedicinalType.capsule)) { //胶囊

            // Code "e" estimates days from the pill count: (int) dayCount divided by dose times
            // treatmentPer, e.g. 90 pills, dose 3, 2 per day gives 15. A zero product shows 0, and
            // the early return skips the final display block.
            if("e".equals(mDatas.get(position).getDecoctMedicine())){
                estimate_day_ll.setVisibility(View.VISIBLE);
                estimate_ll.setVisibility(View.GONE);
                tv_tips.setVisibility(View.GONE);
                int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
                int cc = perDay == 0 ? 0 : (int) dayCount / perDay ;
                estimate_day.setText(cc + "") ;
                return;

            } else {
                pills_image.setVisibility(View.GONE);
                pills_image1.setVisibility(View.GONE);
                ll_type_pills.setVisibility(View.GONE);
                pills_image2.setVisibility(View.GONE);
                pills_image3.setVisibility(View.GONE);
                pills_image4.setVisibility(View.GONE);

                pills_textView.setVisibility(View.GONE);
                pills_textView1.setVisibility(View.GONE);
                pills_textView2.setVisibility(View.GONE);
                pills_textView3.setVisibility(View.GONE);
                pills_textView4.setVisibility(View.GONE);
                estimateType.setText("预计出胶囊");
                estimate_ll.setVisibility(View.VISIBLE);

                gaoFang_ll.setVisibility(View.GONE);
                estimate_day_ll.setVisibility(View.VISIBLE);

                estimate_hint.setText("(约为药材总量的70%-90%,胶囊约重0.5克/粒)");

                // Doubling turns grams into pills at two per gram; e.g. everyCount 100 gives 140
                // to 180.
                estimate_g.setText((int) (everyCount * 0.7 * 2 )+"粒 ~ "+(int) (everyCount * 0.9 * 2 ) + "粒" );

                int c1 = 0, c2 = 0;
                try {
                    // With everyCount 100, dose 2 and treatmentPer 3 this gives 140/6=23 and
                    // 180/6=30, shown as "23~30". A zero dose or zero per-day count makes the
                    // integer division throw, the catch leaves both at 0, and "0" is shown.
                    c1 = (int) (everyCount * 0.7 * 2 ) / (mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer());
                    c2 = (int) (everyCount * 0.9 * 2 ) / (mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer());
                } catch (Exception ignored) {

                }

                if (c1 == c2)
                    estimate_day.setText(c2 + "");
                else
                    estimate_day.setText(c1 + "~" + c2);
            }


        } else if (type.equals(MedicinalType.plaster)) { //膏方

            estimateType.setText("预计出膏");
            ll_type_pills.setVisibility(View.GONE);
            gaoFang_ll.setVisibility(View.VISIBLE);

            estimate_ll.setVisibility(View.VISIBLE);

            pills_image.setVisibility(View.GONE);
            pills_image1.setVisibility(View.GONE);
            pills_image2.setVisibility(View.GONE);
            pills_image3.setVisibility(View.GONE);
            pills_image4.setVisibility(View.GONE);

            pills_textView.setVisibility(View.GONE);
            pills_textView1.setVisibility(View.GONE);
            pills_textView2.setVisibility(View.GONE);
            pills_textView3.setVisibility(View.GONE);
            pills_textView4.setVisibility(View.GONE);
            estimate_day_ll.setVisibility(View.VISIBLE);


            int totalCount = 0;
            int totalCount2 = 0;

            float noRate_meal = 0, rate_meal = 0, jiaoCount_5 = 0, jiaoCount_6 = 0, jiaoCount_7 = 0, jiaoCount_9 = 0;
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean testBean : mDatas.get(position).getList()) {

                // Copies the catalogue kind onto each item with a matching id; if several entries
                // share an id, the last one wins. This changes the item bean.
                if (allMedicines!=null){
                    for (GetAllMedicineResponse.DataBean dataBean:allMedicines){
                        if (testBean.getId() ==dataBean.getId()){
                            testBean.setKind(dataBean.getKind());
                        }
                    }
                }


                // The weighted ids use the same factors as everyCount but feed noRate_meal.
                if (testBean.getId() == 238) {
                    noRate_meal = noRate_meal + testBean.getMedicineNum() * 20;

                }else if(testBean.getId()==239){
                    noRate_meal = noRate_meal + testBean.getMedicineNum() * 25;
                }
                else if (testBean.getId() == 1857) {
                    noRate_meal = noRate_meal + testBean.getMedicineNum() * 15;

                } else if (testBean.getId() == 2527 ) {
                    noRate_meal = noRate_meal + testBean.getMedicineNum() * 15;

                }else if(testBean.getKind()!=null && !testBean.getKind().equals("0") && !testBean.getKind().equals("5")){

                    if("b".equals(mDatas.get(position).getDecoctMedicine()) && testBean.getKind().equals("7")){
                        jiaoCount_5 = jiaoCount_5 + testBean.getMedicineNum();
                    }else if("b".equals(mDatas.get(position).getDecoctMedicine()) && testBean.getKind().equals("2")){
                        jiaoCount_6=jiaoCount_6+testBean.getMedicineNum();

                    }else if("b".equals(mDatas.get(position).getDecoctMedicine()) && testBean.getKind().equals("1")){
                        if(testBean.getId()==762){
                            jiaoCount_7=jiaoCount_7+testBean.getMedicineNum();
                        }else if(testBean.getId()==970){
                            noRate_meal=noRate_meal+testBean.getMedicineNum();
                        }else {
                            // Rounded up after scaling; e.g. 13 becomes ceil(10.4) = 11.
                            int jianfu=(int)Math.ceil(testBean.getMedicineNum()*0.8);
                            jiaoCount_9=jiaoCount_9+jianfu;
                        }
                    }
                    else {
                        rate_meal = rate_meal + testBean.getMedicineNum();
                    }

                }else {
                    // Kind null, "0" or "5" counts as plain herb; in mode "b" only "ml" items are
                    // left out.
                    if ("b".equals(mDatas.get(position).getDecoctMedicine())){
                        //不取
                        if("ml".equals(testBean.getUnit())){

                        }else {
                            noRate_meal=noRate_meal+testBean.getMedicineNum();
                        }

                    }else {
                        noRate_meal=noRate_meal+testBean.getMedicineNum();
                    }
                }
            }

            if ("b".equals(mDatas.get(position).getDecoctMedicine())) {
                // Mode "b" rounds to the nearest gram; e.g. noRate_meal 1000 with no other totals
                // gives 150, so 135 to 165.
                int minCount=Integer.parseInt(String.format("%.0f",(noRate_meal*0.15+jiaoCount_9+jiaoCount_6+jiaoCount_7+jiaoCount_5)*0.9));
                int maxCount=Integer.parseInt(String.format("%.0f",(noRate_meal*0.15+jiaoCount_9+jiaoCount_6+jiaoCount_7+jiaoCount_5)*1.1));

                totalCount=minCount;
                totalCount2=maxCount;
            } else {
                // Other modes truncate; e.g. noRate_meal 1000 and rate_meal 50 give 200 to 350.
                totalCount = (int) (noRate_meal * 0.15 + rate_meal);
                totalCount2 = (int) (noRate_meal * 0.3 + rate_meal);

            }

            // With no per-day count the day text is 0 and the method returns before the gram text
            // is set and before the final display block.
            if(mDatas.get(position).getTreatmentPer()==0){
                estimate_day.setText("0");
                return;
            }

            estimate_g.setText(totalCount + "克 ~ " + totalCount2 + "克");

            int result;
            // Modes "b" and "c" divide by a fixed 20 grams per package; other or null modes divide
            // by the dose.
            if(mDatas.get(position).getDecoctMedicine()!=null){
                if( mDatas.get(position).getDecoctMedicine().equals("b") || mDatas.get(position).getDecoctMedicine().equals("c")){
                    result=20;
                    estimate_hint.setText("(每包约为20克)");
                }else {
                    result=mDatas.get(position).getDose();
                    estimate_hint.setText("");
                }
            }else {
                result=mDatas.get(position).getDose();
                estimate_hint.setText("");
            }

            // A zero dose in canned mode throws. The exception is swallowed and the day text shows
            // "0".
            try {
                int c1 = 0, c2 = 0;
                // E.g. 200 and 350 grams with 2 per day and 20-gram packages give 5 and 8, shown
                // as "5~8".
                c1 = totalCount / (mDatas.get(position).getTreatmentPer() * result);
                c2 = totalCount2 / (result * mDatas.get(position).getTreatmentPer());
                if (c1 == c2) {
                    estimate_day.setText(c2 + "");
                } else{
                    estimate_day.setText(c1 + "~" + c2);
                }

            } catch (Exception ignored) {
                estimate_day.setText("0");
            }


        } else if (type.equals(MedicinalType.powder)) { //粉剂


            estimateType.setText("预计出粉");

            ll_type_pills.setVisibility(View.GONE);
            gaoFang_ll.setVisibility(View.GONE);
            estimate_day_ll.setVisibility(View.VISIBLE);

            pills_image.setVisibility(View.GONE);
            pills_image1.setVisibility(View.GONE);
            pills_image2.setVisibility(View.GONE);
            pills_image3.setVisibility(View.GONE);
            pills_image4.setVisibility(View.GONE);

            pills_textView.setVisibility(View.GONE);
            pills_textView1.setVisibility(View.GONE);
            pills_textView2.setVisibility(View.GONE);
            pills_textView3.setVisibility(View.GONE);
            pills_textView4.setVisibility(View.GONE);
            estimate_hint.setText("(约为药材总量的70%-90%)");
            estimate_ll.setVisibility(View.VISIBLE);

            // Powder keeps 70 to 90 percent of the weight; e.g. everyCount 100 gives 70 to 90
            // grams.
            estimate_g.setText((int) (everyCount * 0.7) + "克 ~ " + (int) (everyCount * 0.9) + "克");

            int c1 = 0, c2 = 0;
            // A zero product gives 0 days instead of dividing; e.g. 70 and 90 over a per-day total
            // of 6 give "11~15".
            int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
            c1 = perDay == 0 ? 0 : (int) (everyCount * 0.7) / perDay;
            c2 = perDay == 0 ? 0 : (int) (everyCount * 0.9) / perDay;

            if (c1 == c2) {
                estimate_day.setText(c2 + "");
            } else {
                estimate_day.setText(c1 + "~" + c2);
            }

        }

        else if (type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus)
                || type.equals(MedicinalType.ebolus) || type.equals(MedicinalType.hbolus)) {//丸剂
            estimateType.setText("预计出丸");
            gaoFang_ll.setVisibility(View.GONE);

            estimate_ll.setVisibility(View.VISIBLE);

            estimate_day_ll.setVisibility(View.VISIBLE);


            estimate_hint.setText("(约为药材总量的80%)");

            // Pills keep 80 percent; e.g. everyCount 500 gives 400 grams, and with dose 5 and 2
            // per day, 40 days.
            double estimateGram = everyCount * 0.8;
            int estimateGramInt = (int) estimateGram;
            int perDay = mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer();
            estimate_day.setText((perDay == 0 ? 0 : estimateGramInt / perDay) + "");

            estimate_g.setText(estimateGramInt + "克");


            // The pill-type row shows only when the card is editable and a sugar code is already
            // set; the null check below runs before any default code is assigned.
            if (!isDisplayOnly) {
                ll_type_pills.setVisibility(View.VISIBLE);
            } else {
                ll_type_pills.setVisibility(View.GONE);
            }

            if (mDatas.get(position).getIsAddSugar() == null) {
                ll_type_pills.setVisibility(View.GONE);
            }


            // Honey and wbolus also get five day tiers at 50, 75, 100, 125 and 150 percent of the
            // base days, truncated; e.g. 40 base days give 20, 30, 40, 50 and 60.
            if ((type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus))) {
                pills_ll.setVisibility(View.VISIBLE);

                double dayDouble = estimateGram / (mDatas.get(position).getDose() * mDatas.get(position).getTreatmentPer());

                // 五档可选天数：50%、75%、100%、125%、150%
                int days1 = (int) (dayDouble * 0.5);
                String s1 = days1 + "天";
                int days2 = (int) (dayDouble * 0.75);
                String s2 = days2 + "天";
                int days3 = (int) (dayDouble);
                String s3 = days3 + "天";
                int days4 = (int) (dayDouble * 1.25);
                String s4 = days4 + "天";
                int days5 = (int) (dayDouble * 1.5);
                String s5 = days5 + "天";

                // Tiers are filled only when a treatment count exists; a zero count leaves the
                // tier texts as they were.
                if (mDatas.get(position).getTreatmentNum() != 0) {

                    // With the reset flag, a count that matches no tier is moved to the middle
                    // tier.
                    if (reSettingIsDoseDate && mDatas.get(position).getTreatmentNum() != days1 && mDatas.get(position).getTreatmentNum() != days2
                            && mDatas.get(position).getTreatmentNum() != days3 && mDatas.get(position).getTreatmentNum() != days4
                            && mDatas.get(position).getTreatmentNum() != days5) {
                        mDatas.get(position).setTreatmentNum(days3);
                    }

                    // A missing sugar code is stored as "c" on the bean, so later binds see "c".
                    if (mDatas.get(position).getIsAddSugar() == null) {
                        mDatas.get(position).setIsAddSugar("c");
                    }
                    // Each code scales the gram estimate by its tier factor and highlights one
                    // image; e.g. 400 grams with code "a" show 200 grams and the first tier's
                    // days. Unknown codes change neither the text nor the images.
                    if (mDatas.get(position).getIsAddSugar().equals("a")) {
                        tv_type.setText("重浓缩");
                        estimate_hint.setText("(约为药材总量的40%)");
                        estimate_g.setText((int) (estimateGram * 0.5) + "克");
                        estimate_day.setText(days1 + "");
                        pills_image.setVisibility(View.VISIBLE);
                        pills_image1.setVisibility(View.GONE);
                        pills_image2.setVisibility(View.GONE);
                        pills_image3.setVisibility(View.GONE);
                        pills_image4.setVisibility(View.GONE);
                    } else if (mDatas.get(position).getIsAddSugar().equals("b")) {
                        tv_type.setText("轻浓缩");
                        estimate_hint.setText("(约为药材总量的60%)");
                        estimate_g.setText((int) (estimateGram * 0.75) + "克");
                        estimate_day.setText(days2 + "");
                        pills_image1.setVisibility(View.VISIBLE);
                        pills_image.setVisibility(View.GONE);
                        pills_image2.setVisibility(View.GONE);
                        pills_image3.setVisibility(View.GONE);
                        pills_image4.setVisibility(View.GONE);
                    } else if (mDatas.get(position).getIsAddSugar().equals("c")) {
                        tv_type.setText("常规");
                        estimate_hint.setText("(约为药材总量的80%)");
                        estimate_g.setText(estimateGramInt + "克");
                        estimate_day.setText(days3 + "");
                        pills_image2.setVisibility(View.VISIBLE);
                        pills_image1.setVisibility(View.GONE);
                        pills_image.setVisibility(View.GONE);
                        pills_image3.setVisibility(View.GONE);
                        pills_image4.setVisibility(View.GONE);


                    } else if (mDatas.get(position).getIsAddSugar().equals("d")) {
                        tv_type.setText("少辅料");
                        estimate_hint.setText("(约为药材总量的100%)");
                        estimate_day.setText(days4 + "");
                        estimate_g.setText((int) (estimateGram * 1.25) + "克");
                        pills_image3.setVisibility(View.VISIBLE);
                        pills_image1.setVisibility(View.GONE);
                        pills_image2.setVisibility(View.GONE);
                        pills_image.setVisibility(View.GONE);
                        pills_image4.setVisibility(View.GONE);

                    } else if (mDatas.get(position).getIsAddSugar().equals("e")) {
                        tv_type.setText("多辅料");
                        estimate_day.setText(days5 + "");
                        estimate_hint.setText("(约为药材总量的120%)");
                        estimate_g.setText((int) (estimateGram * 1.5) + "克");
                        pills_image4.setVisibility(View.VISIBLE);
                        pills_image1.setVisibility(View.GONE);
                        pills_image2.setVisibility(View.GONE);
                        pills_image3.setVisibility(View.GONE);
                        pills_image.setVisibility(View.GONE);
                    }


                    pills_textView.setVisibility(View.VISIBLE);
                    pills_textView1.setVisibility(View.VISIBLE);
                    pills_textView2.setVisibility(View.VISIBLE);
                    pills_textView3.setVisibility(View.VISIBLE);
                    pills_textView4.setVisibility(View.VISIBLE);

                    pills_textView.setText(s1);
                    pills_textView1.setText(s2);
                    pills_textView2.setText(s3);
                    pills_textView3.setText(s4);
                    pills_textView4.setText(s5);

                    // The day text always ends as the stored treatment count, replacing the tier
                    // days written above.
                    estimate_day.setText(mDatas.get(position).getTreatmentNum() + "");
                }
            }
        } else {
            // Unknown forms hide every estimate widget, including the tiers.
            ll_type_pills.setVisibility(View.GONE);
            gaoFang_ll.setVisibility(View.GONE);
            estimate_ll.setVisibility(View.GONE);
            estimate_day_ll.setVisibility(View.GONE);
            pills_ll.setVisibility(View.GONE);
            pills_image.setVisibility(View.GONE);
            pills_image1.setVisibility(View.GONE);
            pills_image2.setVisibility(View.GONE);
            pills_image3.setVisibility(View.GONE);
            pills_image4.setVisibility(View.GONE);
            pills_textView.setVisibility(View.GONE);
            pills_textView1.setVisibility(View.GONE);
            pills_textView2.setVisibility(View.GONE);
            pills_textView3.setVisibility(View.GONE);
            pills_textView4.setVisibility(View.GONE);
        }


        // Applied after the type branches so this setting overrides them; liquid and enriched stay
        // hidden even in display-only mode.
        if (!isDisplayOnly) {
            estimate_ll.setVisibility(View.GONE);
            pills_ll.setVisibility(View.GONE);
        } else {
            ll_type_pills.setVisibility(View.GONE);

            if (!(type.equals(MedicinalType.liquid) || type.equals(MedicinalType.enriched))) {
                estimate_ll.setVisibility(View.VISIBLE);
                if ((type.equals(MedicinalType.honey) || type.equals(MedicinalType.wbolus))) {
                    pills_ll.setVisibility(View.VISIBLE);

                }

            }
        }


    }

    /**
     * Row layout whose view ids bindData looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_adapter_present_party;
    }

    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }

    /**
     * Called with the position the card had when it was bound; the adapter does not remove the row
     * itself.
     */
    public interface PrescriptionDeleteListener {
        void onDelete(int position);
    }

}
