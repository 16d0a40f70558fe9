/*
 * Renders each prescription bean as one editable card in a RecyclerView and sends the doctor's
 * edits to PrescriptionActionListener, keyed by row position. onBindViewHolder sets the title and
 * the handle-type grid, then calls applyTypeLayout to pick labels and visibility for the bean's
 * MedicinalType. It then fills the inputs and runs MedicineUtils.estimateUsageWithGranules. Both
 * applyTypeLayout and the estimate step write into beans of the caller's list, and the estimate
 * reads values that applyTypeLayout may have just set. Each EditText's tag holds its current
 * TextWatcher so a rebind can remove it, and all rows share the isUpdating flags and
 * selectedDecoct.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.misarel.android.R;
import com.misarel.android.common.bean.EstimateBean;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ScreenUtils;
import com.misarel.android.view.home.presentparty.MedicineTypeAdapter;
import com.misarel.android.view.home.presentparty.adapter.PrescriptionItemAdapter;
import com.misarel.android.widget.GridDividerDecoration;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

// 处方列表适配器。
public class PrescriptionListAdapter extends RecyclerView.Adapter<PrescriptionListAdapter.ItemViewHolder> {

    /**
     * Used to inflate rows, read the text-size preference, resolve colours, build the taboo
     * dialog, show the keyboard and construct the nested medicine adapter.
     */
    private Activity activity;
    /**
     * Held by reference as passed to the constructor, so every setter called here on a bean
     * changes the caller's list directly. The listener sees those changes without any copy being
     * made.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;  // 处方数据
    /**
     * Forwarded to PrescriptionItemAdapter and to the estimate calculation. When it equals
     * "granules", the time, per-use and doctor-remark sections are hidden at the end of each bind.
     */
    private String mode;
    /**
     * Set through setListener. Most handlers call it without a null check, so it must be set
     * before rows are bound and the user can interact. Only the template, edit-list and per-use
     * millilitre clicks test it for null.
     */
    private PrescriptionActionListener listener;
    /**
     * Overwritten on every bind of an estimating type and only read within that same bind. It
     * carries no state from one row to another that the code relies on.
     */
    private EstimateBean estimate;
    /**
     * Set only by setPageScale and passed to PrescriptionItemAdapter when a holder creates that
     * adapter. onBindViewHolder declares a local pageScale read from preferences, which shadows
     * this field for all font sizes and column counts there.
     */
    private float pageScale;
    /**
     * When non-empty, the handle-type grid is built with the flag "no" instead of "yes", and
     * decoct selections stop reaching the listener. Changing it affects only rows bound
     * afterwards.
     */
    private String filterText;
    /**
     * One index shared by every row. Each bind scrolls that row's decoct strip to it, and a
     * selection in any row overwrites it.
     */
    private int selectedDecoct;  // 代煎列表滚动位置
    /**
     * Replaced by the constructor argument, so the empty list created here lasts only until
     * construction finishes. The reference is handed unchanged to TabooSelectDialog on each tap.
     */
    private List<TabooBean> tabooList = new ArrayList<>();  // 忌用项
    // 更新标志，防止处理文本改变
    private boolean isUpdating = false;
    /**
     * Guards the per-use millilitre watcher against re-entry. It is a single field for all rows,
     * not one per holder.
     */
    private boolean isUpdatingDay = false;
    /**
     * Guards the gram watcher used for powder and capsule rows. It is true only while that
     * watcher's own callback or reset is running.
     */
    private boolean isUpdatingKe = false;
    /**
     * Toggled by the advice watcher around its own body. Nothing in the adapter reads it apart
     * from that watcher.
     */
    private boolean isUpdatingAdvice = false;
    /**
     * Toggled by the doctor-remark watcher in the same way. It is not read anywhere else in the
     * adapter.
     */
    private boolean isUpdatingRemark = false;
    /**
     * Guards the daily-plan watcher while onDayUpChanged runs. This keeps a text change made
     * during that callback from reporting again.
     */
    private boolean isUpdatingPlan = false;

    // 构造函数，初始化所有数据
    public PrescriptionListAdapter(List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions,List<TabooBean> needInhibitedEntryList,Activity activity,String mode) {
        // The adapter keeps these references as given. Later edits made by the caller to these
        // lists show up on the next bind or notify.
        this.prescriptions = prescriptions;
        this.activity = activity;
        tabooList = needInhibitedEntryList;
        this.mode = mode;
    }


    // 根据药材类型应用不同的布局样式。
    private void applyTypeLayout(PrescriptionActionListener listener,int position,String decoct,LinearLayout layoutCi,
                                 LinearLayout estimateLayout,TextView estimateType,TextView estimateG,
                                 TextView estimateHint,TextView usageHint,TextView prescriptionUnit,TextView everydayTitle,
                                 EditText everydayEditText,EditText medicineKeEdit,TextView Agent,
                                 TextView titleCi,EditText medicineMlEditText,TextView dayHint,TextView mlText,
                                 TextView redHint,TextView typeHint,TextView tipsText,
                                 LinearLayout layoutDecoct,LinearLayout bhoneySumLayout,EditText bhoneyEdit,TextView bhoneyHint,
                                 TextView bhoneyAgent,MedicinalType medicinalType){
        // The method receives the holder's views one by one and the bean's decoct code. It sets
        // visibility and label text for one MedicinalType branch. A null type falls through to the
        // final else, which uses the decoction layout. Several branches also write defaults into
        // the bean at position, such as everyDayAgent, decoctMedicine and the decoct selection
        // flags. Those writes happen before onBindViewHolder fills inputs and runs the estimate
        // that reads them.
        if (medicinalType != null) {
            // Liquid and granules share one layout. The decoct row is shown only when the bean has
            // a non-empty decoct list, and the per-day field is locked.
            if (MedicinalType.liquid == medicinalType || MedicinalType.granules == medicinalType) {
                bhoneySumLayout.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                typeHint.setText("是否代煎");
                // A null list and an empty list both hide the decoct row. The loop further down
                // still treats a null list as nothing to mark.
                if (prescriptions.get(position).getDococtBeanList()!=null && prescriptions.get(position).getDococtBeanList().size()>0){
                    layoutDecoct.setVisibility(View.VISIBLE);
                }else {
                    layoutDecoct.setVisibility(View.GONE);
                }
                layoutCi.setVisibility(View.VISIBLE);
                estimateLayout.setVisibility(View.GONE);
                dayHint.setVisibility(View.GONE);
                medicineMlEditText.setVisibility(View.VISIBLE);
                medicineKeEdit.setVisibility(View.GONE);
                everydayEditText.setVisibility(View.VISIBLE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                // The per-day field is made non-editable and non-focusable here because its value
                // is fixed at one dose per day for this type.
                everydayEditText.setEnabled(false);
                everydayEditText.setFocusable(false);
                everydayEditText.setFocusableInTouchMode(false);
                usageHint.setText("共");
                prescriptionUnit.setText("剂");
                everydayTitle.setText(",每天");
                // Forced on every bind, so any other per-day value stored in the bean is replaced
                // by 1 for these types before the bean is used again.
                prescriptions.get(position).setEveryDayAgent(1);
                Agent.setText("剂");
                titleCi.setText("，每剂");
                mlText.setText("次");
                // The tip is HTML so that Html.fromHtml can colour part of it, and it ends with
                // the bean's startMake value. For example, a startMake of 3 makes the text end
                // with "3剂起做".
                String tips = "注：按<font color=\"#1577FF\">单剂用量</font>开克数," + prescriptions.get(position).getStartMake() + "剂起做";
                // For granules the tip is moved into the estimate row, which is made visible for
                // it. For liquid the tip uses tipsText and the estimate row stays hidden.
                if (MedicinalType.granules == medicinalType) {
                    // 颗粒：提示显示在预计区域。
                    tipsText.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.VISIBLE);
                    estimateType.setText(Html.fromHtml(tips));
                } else {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(Html.fromHtml(tips));
                }
                // Marks exactly those entries whose decoct code equals the bean's decoctMedicine
                // and clears every other entry. For example, with entries coded "a" and "b" and
                // decoct "b", only the second entry ends up selected. A null decoct selects none.
                if (prescriptions.get(position).getDococtBeanList()!=null){
                    for (int i = 0; i < prescriptions.get(position).getDococtBeanList().size(); i++) {
                        if (prescriptions.get(position).getDococtBeanList().get(i).getDecoct().equals(decoct)){
                            prescriptions.get(position).getDococtBeanList().get(i).setSelect(true);
                        }else {
                            prescriptions.get(position).getDococtBeanList().get(i).setSelect(false);
                        }
                    }
                }
            } else if (MedicinalType.enriched == medicinalType || MedicinalType.tgranules == medicinalType) {
                bhoneySumLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
                dayHint.setVisibility(View.GONE);
                medicineMlEditText.setVisibility(View.VISIBLE);
                medicineKeEdit.setVisibility(View.GONE);
                everydayEditText.setVisibility(View.VISIBLE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                prescriptionUnit.setVisibility(View.VISIBLE);
                everydayEditText.setEnabled(false);
                everydayEditText.setFocusable(false);
                everydayEditText.setFocusableInTouchMode(false);
                usageHint.setText("共");
                prescriptionUnit.setText("剂");
                everydayTitle.setText(",每天");
                // As in the decoction branch, the per-day count is reset to 1 on every bind for
                // these two types.
                prescriptions.get(position).setEveryDayAgent(1);
                Agent.setText("剂");
                titleCi.setText("，每剂");
                mlText.setText("次");
                layoutDecoct.setVisibility(View.GONE);
                if (MedicinalType.enriched == medicinalType || MedicinalType.tgranules == medicinalType){
                    // Inside this branch the test always holds, so decoctMedicine is set to "y" on
                    // every bind of these types. Any earlier code is overwritten.
                    prescriptions.get(position).setDecoctMedicine("y");
                }else {
                    prescriptions.get(position).setDecoctMedicine("");
                }
                String tips = "注：按<font color=\"#1677FF\">单剂用量</font>开克数,"  + prescriptions.get(position).getStartMake() + "剂起做";
                tipsText.setText(Html.fromHtml(tips));
            } else if (MedicinalType.teabag == medicinalType) {
                bhoneySumLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
                dayHint.setVisibility(View.GONE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.GONE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.GONE);
                Agent.setVisibility(View.GONE);
                titleCi.setVisibility(View.GONE);
                mlText.setVisibility(View.GONE);
                everydayEditText.setEnabled(false);
                everydayEditText.setFocusable(false);
                everydayEditText.setFocusableInTouchMode(false);
                usageHint.setText("配");
                prescriptionUnit.setText("包");
                everydayTitle.setText(",每天");
                prescriptions.get(position).setEveryDayAgent(0);
                Agent.setText("剂");
                titleCi.setText("，每剂");
                mlText.setText("次");
                layoutDecoct.setVisibility(View.GONE);
                prescriptions.get(position).setDecoctMedicine("n");
                // No HTML colour markup here. The tip is the fixed text with startMake inserted as
                // a count of bags.
                tipsText.setText(Html.fromHtml("注：茶包" + prescriptions.get(position).getStartMake() + "包起做"));
            } else if (MedicinalType.plaster == medicinalType) {
                redHint.setVisibility(View.VISIBLE);
                if (prescriptions.get(position).getDococtBeanList()!=null && prescriptions.get(position).getDococtBeanList().size()>0){
                    layoutDecoct.setVisibility(View.VISIBLE);
                }else {
                    layoutDecoct.setVisibility(View.GONE);
                }
                tipsText.setVisibility(View.VISIBLE);
                typeHint.setText("膏方包装");
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.VISIBLE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.VISIBLE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                estimateType.setText("预计出膏");
                estimateHint.setVisibility(View.GONE);
                usageHint.setText("每天");
                prescriptionUnit.setText("次");
                everydayTitle.setText(",每次");
                Agent.setText("包");
                titleCi.setText("，约用");
                mlText.setText("天");
                String tips = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可制膏";
                tipsText.setText(Html.fromHtml(tips));

                // Same selection marking as in the decoction branch, so the highlighted packaging
                // option follows the bean's decoctMedicine value.
                if (prescriptions.get(position).getDococtBeanList()!=null){
                    for (int i = 0; i < prescriptions.get(position).getDococtBeanList().size(); i++) {
                        if (prescriptions.get(position).getDococtBeanList().get(i).getDecoct().equals(decoct)){
                            prescriptions.get(position).getDococtBeanList().get(i).setSelect(true);
                        }else {
                            prescriptions.get(position).getDococtBeanList().get(i).setSelect(false);
                        }
                    }
                }
                // Code "b" switches to the spec row with per-slice labels and hides both the
                // estimate label and the tip. Any other code restores them and hides the spec row.
                if ("b".equals(decoct)) {
                    bhoneySumLayout.setVisibility(View.VISIBLE);
                    Agent.setText("片");
                    bhoneyHint.setText("切片膏规格");
                    bhoneyAgent.setText("克/片");
                    tipsText.setText("");
                    estimateType.setVisibility(View.GONE);
                    tipsText.setVisibility(View.GONE);
                }else {
                    estimateType.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                    Agent.setText("包");
                    bhoneySumLayout.setVisibility(View.GONE);
                }
                // Code "a" makes the gram field non-focusable, so a tap goes to onDecoctClick with
                // this row's position, type and code instead of opening the keyboard.
                if ("a".equals(decoct)) {
                    everydayTitle.setText(",每次");
                    medicineKeEdit.setFocusable(false);
                    medicineKeEdit.setFocusableInTouchMode(false);
                    Agent.setText("克");
                    medicineKeEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDecoctClick(position,medicinalType,decoct);
                        }
                    });
                } else {
                    // The click listener is cleared because holders are reused. Without this, a
                    // listener left by an earlier "a" row would keep firing on this row.
                    medicineKeEdit.setOnClickListener(null);
                }
            } else if (MedicinalType.powder == medicinalType) {
                // 粉剂：预计出粉。
                bhoneySumLayout.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                layoutDecoct.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.VISIBLE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.VISIBLE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                estimateType.setText("预计出粉");
                estimateHint.setVisibility(View.VISIBLE);
                // Placeholder text that stays until the estimate step later in the bind fills the
                // estimate line. It remains if the estimate returns no figures.
                estimateG.setText("0克~0克");
                estimateHint.setText("（约为药材总量的70%-90%）");
                usageHint.setText("每天");
                prescriptionUnit.setText("次");
                everydayTitle.setText(",每次");
                Agent.setText("克");
                titleCi.setText("，约用");
                mlText.setText("天");
                String tips = "注：粉剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可打粉";
                tipsText.setText(Html.fromHtml(tips));
                medicineKeEdit.setFocusableInTouchMode(true);
                medicineKeEdit.setFocusable(true);
                medicineKeEdit.setOnClickListener(null);
            } else if (MedicinalType.waifu == medicinalType) {
                // 外敷：预计出品。
                bhoneySumLayout.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                layoutDecoct.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.VISIBLE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.GONE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.GONE);
                Agent.setVisibility(View.GONE);
                titleCi.setVisibility(View.GONE);
                mlText.setVisibility(View.GONE);
                estimateType.setText("预计出品");
                estimateHint.setVisibility(View.VISIBLE);
                estimateG.setText("0克~0克");
                estimateHint.setText("（约为药材总量的70%-90%）");
                usageHint.setText("装");
                prescriptionUnit.setText("包");
                everydayTitle.setText(",每次");
                Agent.setText("克");
                titleCi.setText("，约用");
                mlText.setText("天");
                String tips = "注：外敷包开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可打粉";
                tipsText.setText(Html.fromHtml(tips));
            } else if (MedicinalType.capsule == medicinalType) {
                // 胶囊：预计出胶囊。
                bhoneySumLayout.setVisibility(View.GONE);
                if (prescriptions.get(position).getDococtBeanList()!=null && prescriptions.get(position).getDococtBeanList().size()>0){
                    layoutDecoct.setVisibility(View.VISIBLE);
                }else {
                    layoutDecoct.setVisibility(View.GONE);
                }
                redHint.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.VISIBLE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.VISIBLE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                everydayEditText.setVisibility(View.GONE);
                estimateType.setText("预计出胶囊");
                estimateHint.setVisibility(View.VISIBLE);
                estimateG.setText("0粒~0粒");
                estimateHint.setText("（胶囊重约0.5克/粒）");
                usageHint.setText("每天");
                prescriptionUnit.setText("次");
                everydayTitle.setText(",每次");
                Agent.setText("粒");
                titleCi.setText("，约用");
                mlText.setText("天");

                String tips = "注：胶囊开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可制成胶囊";
                tipsText.setText(Html.fromHtml(tips));
                // Focus is restored and the tap listener removed, so a view last used by a pill or
                // "a" plaster row becomes editable again.
                medicineKeEdit.setFocusableInTouchMode(true);
                medicineKeEdit.setFocusable(true);
                medicineKeEdit.setOnClickListener(null);
            } else if (MedicinalType.honey == medicinalType || MedicinalType.wbolus == medicinalType) {
                // 蜜丸/水蜜丸：预计出丸。
                bhoneySumLayout.setVisibility(View.GONE);
                layoutDecoct.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                estimateLayout.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.VISIBLE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                estimateType.setText("预计出丸");
                estimateHint.setVisibility(View.VISIBLE);
                estimateG.setText("0克");
                estimateHint.setText("（约为药材总量的80%）");
                usageHint.setText("每天");
                prescriptionUnit.setText("次");
                everydayTitle.setText(",每次");
                Agent.setText("克");
                titleCi.setText("，约用");
                mlText.setText("");
                String tips = "注：丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可制丸";
                tipsText.setText(Html.fromHtml(tips));
                // Not focusable, so the keyboard never opens here. The value must come back
                // through the listener and the bean.
                medicineKeEdit.setFocusableInTouchMode(false);
                medicineKeEdit.setFocusable(false);
                medicineKeEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDecoctClick(position,medicinalType,decoct);
                    }
                });
            }else if(MedicinalType.bhoney == medicinalType){
                // 大蜜丸：预计出大蜜丸，另需填写规格。
                bhoneySumLayout.setVisibility(View.VISIBLE);
                layoutDecoct.setVisibility(View.GONE);
                redHint.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                estimateLayout.setVisibility(View.VISIBLE);
                layoutCi.setVisibility(View.GONE);
                dayHint.setVisibility(View.VISIBLE);
                medicineMlEditText.setVisibility(View.GONE);
                medicineKeEdit.setVisibility(View.VISIBLE);
                everydayEditText.setVisibility(View.GONE);
                everydayTitle.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                titleCi.setVisibility(View.VISIBLE);
                mlText.setVisibility(View.VISIBLE);
                estimateType.setText("预计出大蜜丸");
                estimateG.setText("0克");
                estimateHint.setVisibility(View.GONE);
                estimateHint.setText("");
                usageHint.setText("每天");
                prescriptionUnit.setText("次");
                everydayTitle.setText(",每次");
                Agent.setText("丸");
                titleCi.setText("，约用");
                mlText.setText("天");
                bhoneyHint.setText("大蜜丸规格");
                bhoneyAgent.setText("克/丸");
                String tips = "注：大蜜丸剂开方<font color=\"#1677FF\">总量</font>达<font color=\"#1677FF\">" + prescriptions.get(position).getStartMake() + "克</font>方可制丸";
                tipsText.setText(Html.fromHtml(tips));
                medicineKeEdit.setFocusableInTouchMode(false);
                medicineKeEdit.setFocusable(false);
                medicineKeEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDecoctClick(position,medicinalType,decoct);
                    }
                });
                // The spec field is enabled but not focusable, so taps reach onBhoneyClick instead
                // of opening the keyboard. Enabling it also undoes the disabled state that a "b"
                // or "c" row may have left.
                bhoneyEdit.setEnabled(true);
                bhoneyEdit.setFocusableInTouchMode(false);
                bhoneyEdit.setFocusable(false);
                bhoneyEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBhoneyClick(position,medicinalType);
                    }
                });
            }
        }else {
            // With no handle type, the card falls back to the decoction layout and the same decoct
            // selection marking. everyDayAgent is also forced to 1, as in the liquid branch.
            tipsText.setVisibility(View.GONE);
            bhoneySumLayout.setVisibility(View.GONE);
            redHint.setVisibility(View.GONE);
            typeHint.setText("是否代煎");
            tipsText.setVisibility(View.VISIBLE);
            if (prescriptions.get(position).getDococtBeanList()!=null && prescriptions.get(position).getDococtBeanList().size()>0){
                layoutDecoct.setVisibility(View.VISIBLE);
            }else {
                layoutDecoct.setVisibility(View.GONE);
            }
            layoutCi.setVisibility(View.VISIBLE);
            estimateLayout.setVisibility(View.GONE);
            dayHint.setVisibility(View.GONE);
            medicineMlEditText.setVisibility(View.VISIBLE);
            medicineKeEdit.setVisibility(View.GONE);
            everydayEditText.setVisibility(View.VISIBLE);
            everydayTitle.setVisibility(View.VISIBLE);
            Agent.setVisibility(View.VISIBLE);
            titleCi.setVisibility(View.VISIBLE);
            mlText.setVisibility(View.VISIBLE);
            everydayEditText.setEnabled(false);
            everydayEditText.setFocusable(false);
            everydayEditText.setFocusableInTouchMode(false);
            usageHint.setText("共");
            prescriptionUnit.setText("剂");
            everydayTitle.setText(",每天");
            prescriptions.get(position).setEveryDayAgent(1);
            Agent.setText("剂");
            titleCi.setText("，每剂");
            mlText.setText("次");
            String tips = "注：按<font color=\"#1577FF\">单剂用量</font>开克数,"  + prescriptions.get(position).getStartMake() + "剂起做";
            tipsText.setText(Html.fromHtml(tips));
            if (prescriptions.get(position).getDococtBeanList()!=null){
                for (int i = 0; i < prescriptions.get(position).getDococtBeanList().size(); i++) {
                    if (prescriptions.get(position).getDococtBeanList().get(i).getDecoct().equals(decoct)){
                        prescriptions.get(position).getDococtBeanList().get(i).setSelect(true);
                    }else {
                        prescriptions.get(position).getDococtBeanList().get(i).setSelect(false);
                    }
                }
            }
        }

    }

    // 项数量。
    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so adding or removing beans needs a matching notify
        // call on this adapter.
        return prescriptions.size();
    }
    /**
     * Binding runs in a fixed order: title and type grid, applyTypeLayout, nested medicine list,
     * numeric inputs and estimate, then text fields, radios and the decoct strip. The order
     * matters because the estimate reads bean fields that applyTypeLayout has just set. The mode
     * check at the end overrides earlier visibility. Every listener captures the position passed
     * in here.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // 展开/收起按钮。
        holder.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the button's own label. "收起" collapses the section and relabels
                // the button "查看", and any other label expands it.
                if ("收起".equals(holder.expandButton.getText().toString().trim())){
                    holder.isShowLayout.setVisibility(View.GONE);
                    holder.expandButton.setText("查看");
                }else {
                    holder.isShowLayout.setVisibility(View.VISIBLE);
                    holder.expandButton.setText("收起");
                }
            }
        });
        // 删除处方按钮。
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发删除回调。
                listener.onDelete(position);
            }
        });
        // 根据处方列表数量显示或隐藏删除按钮。
        if (prescriptions.size()>1){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // 按字体缩放比例设置字号。
        float pageScale = PreferenceHelper.getFloatPreference(activity, PreferenceHelper.textSizeKey, 1.0f);
        // Every label uses a 15 base size multiplied by the scale, so a stored scale of 1.2 gives
        // 18 on each listed view.
        holder.titleText.setTextSize(15*pageScale);
        holder.expandButton.setTextSize(15*pageScale);
        holder.keEdit.setTextSize(15*pageScale);
        holder.jixingText.setTextSize(15*pageScale);
        holder.estimateTypeText.setTextSize(15*pageScale);
        holder.estimateHintText.setTextSize(15*pageScale);
        holder.templateText.setTextSize(15*pageScale);
        holder.usageHintText.setTextSize(15*pageScale);
        holder.medicineSumEdit.setTextSize(15*pageScale);
        holder.unitText.setTextSize(15*pageScale);
        holder.everydayTitleText.setTextSize(15*pageScale);
        holder.everydayEdit.setTextSize(15*pageScale);
        holder.agentText.setTextSize(15*pageScale);
        holder.titleCiText.setTextSize(15*pageScale);
        holder.mlEdit.setTextSize(15*pageScale);
        holder.mlText.setTextSize(15*pageScale);
        holder.titleCiMlText.setTextSize(15*pageScale);
        holder.ciMlEditText.setTextSize(15*pageScale);
        holder.ciMlLabelText.setTextSize(15*pageScale);
        holder.yongyaoText.setTextSize(15*pageScale);
        holder.useTimeEdit.setTextSize(15*pageScale);
        holder.fuyaoText.setTextSize(15*pageScale);
        holder.tabooSelectEdit.setTextSize(15*pageScale);
        holder.yizhuText.setTextSize(15*pageScale);
        holder.adviceEdit.setTextSize(15*pageScale);
        holder.beizhuText.setTextSize(15*pageScale);
        holder.doctorRemarkEdit.setTextSize(15*pageScale);
        holder.peiyaoText.setTextSize(15*pageScale);
        holder.singleRadio.setTextSize(15*pageScale);
        holder.manyRadio.setTextSize(15*pageScale);
        holder.dayUpEdit.setTextSize(15*pageScale);
        holder.manyRadio.setTextSize(15*pageScale);
        holder.deleteButton.setTextSize(15*pageScale);
        holder.hourPeiyaoText.setTextSize(15*pageScale);
        holder.hourPeiyao1Text.setTextSize(15*pageScale);
        holder.typeHintText.setTextSize(15*pageScale);
        holder.typeTipsText.setTextSize(15*pageScale);
        holder.dayHintText.setTextSize(15*pageScale);
        holder.bhoneyHintText.setTextSize(15*pageScale);
        holder.bhoneyPrescriptionText.setTextSize(15*pageScale);
        // 设置处方标题。
        if (!TextUtils.isEmpty(prescriptions.get(position).getPrescriptionName())){
            if (prescriptions.get(position).getPrescriptionName().equals("处方") || prescriptions.get(position).getPrescriptionName().equals("")){
                if (prescriptions.size()>1){
                    holder.titleText.setText("处方"+(position+1));
                }else {
                    holder.titleText.setText("处方");
                }
            }else {
                holder.titleText.setText(prescriptions.get(position).getPrescriptionName());
            }
        }else {
            holder.titleText.setText("处方"+(position+1));
        }
        // 药材处理方式选择。
        if (prescriptions.get(position).getTypeList()!=null && prescriptions.get(position).getTypeList().size()>0){
            MedicineTypeAdapter adapter;
            holder.handlerTypeLayout.setVisibility(View.VISIBLE);
            if (prescriptions.get(position).getHandleType()!=null){
                // The third argument depends on whether filterText is set. The selected type is
                // matched by its Chinese name.
                if (!TextUtils.isEmpty(filterText)) {
                    adapter = new MedicineTypeAdapter(prescriptions.get(position).getTypeList(),
                            prescriptions.get(position).getHandleType().getChName(),
                            "no",
                            true);
                }else {
                    adapter = new MedicineTypeAdapter(prescriptions.get(position).getTypeList(),
                            prescriptions.get(position).getHandleType().getChName(),
                            "yes",
                            true);
                }
                // 按缩放比例设置列数。
                if (pageScale > 1.0f){
                    holder.typeRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }else {
                    holder.typeRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                }
                holder.typeRecycler.setAdapter(adapter);
                adapter.setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(MedicinalType type) {
                        // Tapping the already-selected type does nothing. Only a different type
                        // reaches onTypeChanged, which leaves the change to the listener.
                        if (prescriptions.get(position).getHandleType() == type) {
                            // 类型未变更,直接返回。
                            return;
                        }
                        // 触发类型变更回调。
                        listener.onTypeChanged(position, type);
                    }
                });
            }else {
                //没有默认选择的类型。
                adapter = new MedicineTypeAdapter(prescriptions.get(position).getTypeList(), "","yes", true);
                // 按缩放比例设置列数。
                if (pageScale > 1.0f){
                    holder.typeRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                }else {
                    holder.typeRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                }
                holder.typeRecycler.setAdapter(adapter);
                adapter.setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(MedicinalType type) {
                        if (prescriptions.get(position).getHandleType() == type) {
                            // 类型未变更,直接返回。
                            return;
                        }
                        // 触发类型变更回调。
                        listener.onTypeChanged(position, type);
                    }
                });
            }

        }else {
            holder.handlerTypeLayout.setVisibility(View.GONE);
        }
        // On scaled text with a screen width of 1080 or less, the label is shortened and a second
        // text view is shown. This splits the wording across two views.
        if (pageScale > 1.0f){
            if (ScreenUtils.getScreenWidth() <= 1080){
                holder.hourPeiyaoText.setText("天后配");
                holder.hourPeiyao1Text.setVisibility(View.VISIBLE);
            }else {
                holder.hourPeiyaoText.setText("天后配药");
                holder.hourPeiyao1Text.setVisibility(View.GONE);
            }
        }else {
            holder.hourPeiyaoText.setText("天后配药");
            holder.hourPeiyao1Text.setVisibility(View.GONE);
        }

        // 根据药材类型配置布局参数。
        applyTypeLayout(listener,position, prescriptions.get(position).getDecoctMedicine(),holder.ciLayout,
                        holder.estimateLayout,holder.estimateTypeText,holder.estimateGText,holder.estimateHintText,
                        holder.usageHintText,holder.unitText,holder.everydayTitleText,holder.everydayEdit,
                        holder.keEdit,
                        holder.agentText,holder.titleCiText,holder.mlEdit,holder.dayHintText,
                        holder.mlText,holder.typeRedHintText,holder.typeHintText,holder.typeTipsText,
                        holder.decoctLayout,holder.bhoneySumLayout,holder.bhoneyEdit,holder.bhoneyHintText,
                        holder.bhoneyPrescriptionText,prescriptions.get(position).getHandleType());
        // 处方药材列表适配器。
        if (holder.decoctAdapter==null){
            holder.decoctAdapter = new PrescriptionItemAdapter(prescriptions.get(position).getList(),activity,mode,this.pageScale,prescriptions.get(position).getHandleTypeCN());
            holder.medicineRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
            holder.medicineRecycler.setAdapter(holder.decoctAdapter);
            holder.medicineRecycler.setHasFixedSize(true);
            holder.medicineRecycler.setItemAnimator(null);
            holder.medicineRecycler.setNestedScrollingEnabled(false);
            // The decoration is added only when none exists, because the same inner RecyclerView
            // may already have one from an earlier adapter on this holder.
            if (holder.medicineRecycler.getItemDecorationCount()==0){
                holder.medicineRecycler.addItemDecoration(new GridDividerDecoration(activity));  //添加分割线
            }
            holder.medicineRecycler.setItemAnimator(new DefaultItemAnimator());
        }else {
            holder.decoctAdapter.setItems(prescriptions.get(position).getList());
        }
        // 模板选择。
        holder.templateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTemplateClick(position);
            }
        });
        // 编辑列表按钮。
        holder.editListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 触发编辑列表回调。
                if (listener != null) listener.onEditListClick(position);
            }
        });
        // 剂数输入框处理。
        // 移除旧的TextWatcher，防止重复添加。
        if (holder.medicineSumEdit.getTag() instanceof TextWatcher) {
            holder.medicineSumEdit.removeTextChangedListener((TextWatcher) holder.medicineSumEdit.getTag());
        }
        // Types other than liquid, enriched, granules, tgranules, teabag and waifu show
        // treatmentPer in the count field. Those six, and a null type, show treatmentNum. Zero or
        // less leaves the field empty, so powder with treatmentPer 3 shows "3".
        if (prescriptions.get(position).getHandleType()!=null && MedicinalType.liquid != prescriptions.get(position).getHandleType()
                && MedicinalType.enriched != prescriptions.get(position).getHandleType() && MedicinalType.granules != prescriptions.get(position).getHandleType()
                && MedicinalType.tgranules != prescriptions.get(position).getHandleType() && MedicinalType.teabag != prescriptions.get(position).getHandleType() && MedicinalType.waifu!= prescriptions.get(position).getHandleType()) {
            // 其他剂型：显示 treatmentPer。
            if (prescriptions.get(position).getTreatmentPer()>0){
                holder.medicineSumEdit.setText(String.valueOf(prescriptions.get(position).getTreatmentPer()));
                // The caret is moved to the end so that typing continues after the shown number.
                holder.medicineSumEdit.setSelection(holder.medicineSumEdit.getText().toString().trim().length());
            }else {
                holder.medicineSumEdit.setText("");
            }
        } else {
            // 汤剂、颗粒、茶包、外敷：显示 treatmentNum。
            if (prescriptions.get(position).getTreatmentNum()>0){
                holder.medicineSumEdit.setText(String.valueOf(prescriptions.get(position).getTreatmentNum()));
                holder.medicineSumEdit.setSelection(holder.medicineSumEdit.getText().toString().trim().length());
            }else {
                holder.medicineSumEdit.setText("");
            }
        }

        // 剂数输入框文本监听器。
        TextWatcher watcher_medicineSumEdit = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                try {
                    if (isUpdating) {
                        // 正在设置文本，忽略。
                        return;
                    }
                    if ("0".equals(text)) {
                        holder.medicineSumEdit.setText("");
                        return;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        isUpdating = true;
                        // 触发剂数变更回调。
                        listener.onSumChanged(position, Integer.parseInt(text));
                    } else {
                        isUpdating = true;
                        listener.onSumChanged(position, 0);
                    }
                } catch (Exception e) {
                    // 解析异常，按 0 处理。
                    listener.onSumChanged(position, 0);
                    isUpdating = true;
                }
                // 设置光标位置。
                holder.medicineSumEdit.setSelection(text.length());
                isUpdating = false;
            }
        };

        // The new watcher is added only after the text was set above, so binding itself never
        // reports a count change.
        holder.medicineSumEdit.addTextChangedListener(watcher_medicineSumEdit);
        // Stored in the tag so that the next bind of this holder can find and remove it.
        holder.medicineSumEdit.setTag(watcher_medicineSumEdit);
        // 克数输入框处理。
        if (MedicinalType.liquid != prescriptions.get(position).getHandleType() && MedicinalType.granules != prescriptions.get(position).getHandleType()) {
            // The previous tag may be null or a watcher. Each branch below removes it only after
            // an instanceof check.
            final TextWatcher watcher_medicineKeEdit = (TextWatcher) holder.keEdit.getTag();
            // Only powder and capsule get a live gram watcher. Other types remove the old one and
            // rely on taps handled in applyTypeLayout, or on hidden fields.
            if (MedicinalType.powder == prescriptions.get(position).getHandleType() || MedicinalType.capsule == prescriptions.get(position).getHandleType()) {
                // 粉剂/胶囊：克数输入框变化处理。
                // 先移除旧的TextWatcher，防止重复添加。
                if (holder.keEdit.getTag() instanceof TextWatcher) {
                    holder.keEdit.removeTextChangedListener(watcher_medicineKeEdit);
                }
                if (prescriptions.get(position).getDose()>0){
                    holder.keEdit.setText(String.valueOf(prescriptions.get(position).getDose()));
                    holder.keEdit.setSelection(holder.keEdit.getText().toString().trim().length());
                }else {
                    holder.keEdit.setText("");
                }
                // A value parseInt rejects sets isUpdatingKe before the throw. The catch clears
                // the field while the flag is still true, so nothing is reported and the bean
                // keeps its last dose. Typing "0" instead reports onKeChanged(0) through the
                // nested empty change.
                TextWatcher watcher_medicineKeEdit1 = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String text = editable.toString().trim();
                        try {
                            if (isUpdatingKe) {
                                // 正在设置文本，忽略。
                                return;
                            }
                            if ("0".equals(text)) {
                                holder.keEdit.setText("");
                                return;
                            }
                            if (!TextUtils.isEmpty(text)) {
                                isUpdatingKe = true;
                                // 触发克数变更回调。
                                listener.onKeChanged(position, Integer.parseInt(text));
                            } else {
                                isUpdatingKe = true;
                                listener.onKeChanged(position, 0);
                            }
                        } catch (Exception e) {
                            holder.keEdit.setText("");
                            isUpdatingKe = true;
                        }
                        isUpdatingKe = false;
                    }
                };
                holder.keEdit.addTextChangedListener(watcher_medicineKeEdit1);
                holder.keEdit.setTag(watcher_medicineKeEdit1);
            } else if (MedicinalType.bhoney == prescriptions.get(position).getHandleType()) {
                // 大蜜丸：规格填 dose。
                if (prescriptions.get(position).getDose()>0){
                    holder.bhoneyEdit.setText(String.valueOf(prescriptions.get(position).getDose()));
                    holder.bhoneyEdit.setSelection(holder.bhoneyEdit.getText().toString().length());
                }else {
                    holder.bhoneyEdit.setText("");
                }
                // 每次用量填 everyDayAgent。
                if (holder.keEdit.getTag() instanceof TextWatcher) {
                    holder.keEdit.removeTextChangedListener(watcher_medicineKeEdit);
                }
                if (prescriptions.get(position).getEveryDayAgent()>0){
                    holder.keEdit.setText(String.valueOf(prescriptions.get(position).getEveryDayAgent()));
                    holder.keEdit.setSelection(holder.keEdit.getText().toString().length());
                }else {
                    holder.keEdit.setText("");
                }

            } else {
                // 移除旧的TextWatcher，防止重复添加。
                if (holder.keEdit.getTag() instanceof TextWatcher) {
                    holder.keEdit.removeTextChangedListener(watcher_medicineKeEdit);
                }
                // The remaining types choose by decoct code. "c" shows everyDayAgent and locks the
                // spec field only when the value is positive. "b" locks the spec field and shows
                // dose even when it is 0. Any other code shows dose in the gram field.
                if ("c".equals(prescriptions.get(position).getDecoctMedicine())){
                    if (prescriptions.get(position).getEveryDayAgent()>0){
                        holder.bhoneyEdit.setEnabled(false);
                        holder.bhoneyEdit.setFocusableInTouchMode(false);
                        holder.bhoneyEdit.setFocusable(false);
                        holder.keEdit.setText(String.valueOf(prescriptions.get(position).getEveryDayAgent()));
                        holder.keEdit.setSelection(holder.keEdit.getText().toString().length());
                    }else {
                        holder.keEdit.setText("");
                    }
                }else if ("b".equals(prescriptions.get(position).getDecoctMedicine())){
                    holder.bhoneyEdit.setText(String.valueOf(prescriptions.get(position).getDose()));
                    holder.bhoneyEdit.setEnabled(false);
                    holder.bhoneyEdit.setFocusableInTouchMode(false);
                    holder.bhoneyEdit.setFocusable(false);
                    if (prescriptions.get(position).getEveryDayAgent()>0){
                        holder.keEdit.setText(String.valueOf(prescriptions.get(position).getEveryDayAgent()));
                        holder.keEdit.setSelection(holder.keEdit.getText().toString().length());
                    }else {
                        holder.keEdit.setText("");
                    }
                }else {
                    if (prescriptions.get(position).getDose()>0){
                        // 其他类型：克数填充。
                        holder.keEdit.setText(String.valueOf(prescriptions.get(position).getDose()));
                        holder.keEdit.setSelection(holder.keEdit.getText().toString().length());
                    }else {
                        holder.keEdit.setText("");
                    }
                }

            }
        } else {
            // 汤剂/颗粒：每天剂数固定为 1。
            holder.everydayEdit.setText("1");
        }
        // 每次毫升数输入框处理。
        if (holder.mlEdit.getTag() instanceof TextWatcher) {
            holder.mlEdit.removeTextChangedListener((TextWatcher) holder.mlEdit.getTag());
        }
        // 估算计算（除汤剂和颗粒类外）。
        if (prescriptions.get(position).getHandleType()!=null && MedicinalType.liquid != prescriptions.get(position).getHandleType()
            && MedicinalType.enriched!=prescriptions.get(position).getHandleType()
            && MedicinalType.granules!=prescriptions.get(position).getHandleType()
            && MedicinalType.tgranules!=prescriptions.get(position).getHandleType()){
            // Given the medicine list and the dosage fields, it returns a bean with the day text,
            // minimum days, weight text, spec, sugar ticks and sugar code, or null. timeShow is
            // both passed in here and written from the result below, so each bind feeds the next
            // one.
            estimate = MedicineUtils.estimateUsageWithGranules(prescriptions.get(position).getList(),
                    prescriptions.get(position).getHandleType(),
                    prescriptions.get(position).getDecoctMedicine(),
                    prescriptions.get(position).getDose(),
                    prescriptions.get(position).getTreatmentPer(),
                    prescriptions.get(position).getEveryDayAgent(),
                    prescriptions.get(position).getSugarNum(),
                    prescriptions.get(position).getTimeShow()
                    , this.mode);
            if (estimate!=null){
                // Except for waifu, a day text shows in the per-use label and minDay becomes
                // treatmentNum. With no day text, treatmentNum resets to 0, except for teabag,
                // whose count field shows treatmentNum and would otherwise go blank on the next
                // bind.
                if (MedicinalType.waifu!=prescriptions.get(position).getHandleType()){
                    if (!TextUtils.isEmpty(estimate.getNumDay())){
                        holder.titleCiText.setText(",约用" + estimate.getNumDay());
                        prescriptions.get(position).setTreatmentNum(estimate.getMinDay());
                    }else {
                        holder.dayHintText.setText("");
                        if (MedicinalType.teabag!=prescriptions.get(position).getHandleType()){
                            prescriptions.get(position).setTreatmentNum(0);
                        }
                    }
                }
                // The label comes from estimateTypeText, which applyTypeLayout reset earlier in
                // this bind, so the prefix never stacks. With a 4-character label and a
                // 9-character numG, the span covers characters 4 to 13 and leaves any sugar hint
                // unstyled.
                String hint="";
                if (!TextUtils.isEmpty(estimate.getNumG())){
                    if (!TextUtils.isEmpty(estimate.getSugarHint())){
                        hint = holder.estimateTypeText.getText().toString().trim() + estimate.getNumG()+ estimate.getSugarHint();
                    }else {
                        hint = holder.estimateTypeText.getText().toString().trim() + estimate.getNumG();
                    }

                    SpannableString builder = new SpannableString(hint);
                    int start = holder.estimateTypeText.getText().toString().trim().length();
                    int end = estimate.getNumG().length() + start;
                    builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black3)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The local preference scale decides the figure's relative size: 1.1 above a
                    // scale of 1.0, otherwise unchanged.
                    if (pageScale > 1.0f){
                        builder.setSpan(new RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else {
                        builder.setSpan(new RelativeSizeSpan(1.0f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.estimateTypeText.setVisibility(View.VISIBLE);
                    holder.estimateTypeText.setText(builder);
                }else {
                    // When there is no weight figure, plaster keeps its plain label and every
                    // other type hides the label.
                    if (prescriptions.get(position).getHandleType()==MedicinalType.plaster){
                        holder.estimateTypeText.setVisibility(View.VISIBLE);
                        holder.estimateTypeText.setText("预计出膏");
                    }else {
                        holder.estimateTypeText.setVisibility(View.GONE);
                        holder.estimateTypeText.setText("");
                    }

                }
                // 规格与用时。
                if (prescriptions.get(position).getHandleType()==MedicinalType.plaster){
                    if ("b".equals(prescriptions.get(position).getDecoctMedicine())){
                        holder.estimateTypeText.setVisibility(View.GONE);
                    }else {
                        holder.estimateTypeText.setVisibility(View.VISIBLE);
                    }

                    if (!"b".equals(prescriptions.get(position).getDecoctMedicine())){
                        prescriptions.get(position).setTimeShow(estimate.getNumDay());
                    }
                    prescriptions.get(position).setSpec(estimate.getSpec());
                }else if (prescriptions.get(position).getHandleType()==MedicinalType.powder || prescriptions.get(position).getHandleType()==MedicinalType.waifu){
                    prescriptions.get(position).setSpec(estimate.getSpec());
                    prescriptions.get(position).setTimeShow("");
                }else if (prescriptions.get(position).getHandleType()==MedicinalType.capsule){
                    prescriptions.get(position).setSpec("预计出胶囊" + estimate.getNumG());
                    prescriptions.get(position).setTimeShow("");
                }else if (prescriptions.get(position).getHandleType()==MedicinalType.bhoney){
                    prescriptions.get(position).setSpec(estimate.getSpec());
                    prescriptions.get(position).setTimeShow(estimate.getNumDay());
                } else{
                    prescriptions.get(position).setSpec("");
                    prescriptions.get(position).setTimeShow("");
                }
                // 显示seekbar。
                if (estimate.getTickTextsArr()!=null && estimate.getTickTextsArr().length>0){
                    holder.seekBarLayout.setVisibility(View.VISIBLE);
                    holder.progressSeekBar.customTickTexts(estimate.getTickTextsArr());
                    if (!TextUtils.isEmpty(estimate.getIsAddSugar())){
                        prescriptions.get(position).setIsAddSugar(estimate.getIsAddSugar());
                        if ("a".equals(estimate.getIsAddSugar())){
                            holder.progressSeekBar.setProgress(0.0f);
                        }else if ("b".equals(estimate.getIsAddSugar())){
                            holder.progressSeekBar.setProgress(25.0f);
                        }else if ("c".equals(estimate.getIsAddSugar())){
                            holder.progressSeekBar.setProgress(50.0f);
                        }else if ("d".equals(estimate.getIsAddSugar())){
                            holder.progressSeekBar.setProgress(75.0f);
                        }else if ("e".equals(estimate.getIsAddSugar())){
                            holder.progressSeekBar.setProgress(100.0f);
                        }
                    }else {
                        prescriptions.get(position).setIsAddSugar("c");
                        holder.progressSeekBar.setProgress(50.0f);
                    }
                }else {
                    prescriptions.get(position).setIsAddSugar("");
                    holder.seekBarLayout.setVisibility(View.GONE);
                }
            }else {
                // A null estimate hides only the bar. The spec, timeShow and treatmentNum set on
                // earlier binds stay in the bean.
                holder.seekBarLayout.setVisibility(View.GONE);
            }

        } else {
            // 汤剂、颗粒类：填充每次用量。
            if (prescriptions.get(position).getTreatmentPer() > 0){
                holder.mlEdit.setText(String.valueOf(prescriptions.get(position).getTreatmentPer()));
                holder.mlEdit.setSelection(holder.mlEdit.getText().toString().trim().length());
            }else {
                holder.mlEdit.setText("");
            }
            // 仅汤剂保留不少于 50 的 dose。
            if (prescriptions.get(position).getHandleType()!=null && MedicinalType.liquid != prescriptions.get(position).getHandleType()){
                prescriptions.get(position).setDose(0);
            }else {
                if (prescriptions.get(position).getDose()>=50){
                    holder.ciMlEditText.setText(String.valueOf(prescriptions.get(position).getDose()));
                }else {
                    prescriptions.get(position).setDose(0);
                    holder.ciMlEditText.setText("");
                }
            }
            // These types never use the sugar bar, so the code is cleared each bind to keep a
            // stale value out of the bean.
            prescriptions.get(position).setIsAddSugar("");
            holder.seekBarLayout.setVisibility(View.GONE);
            // This follows the gram watcher's pattern. "0" clears the field and reports 0, while
            // unparsable text clears it silently because isUpdatingDay is already set before
            // parseInt throws.
            TextWatcher watcher_medicineMlEdit = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = editable.toString().trim();
                    try {
                        if (isUpdatingDay) {
                            // 正在设置文本，忽略。
                            return;
                        }
                        if ("0".equals(text)) {
                            holder.mlEdit.setText("");
                            return;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            isUpdatingDay = true;
                            // 触发每次用量变更回调。
                            listener.onMlChanged(position, Integer.parseInt(text));
                        } else {
                            isUpdatingDay = true;
                            listener.onMlChanged(position, 0);
                        }
                    } catch (Exception e) {
                        holder.mlEdit.setText("");
                        isUpdatingDay = true;
                    }
                    isUpdatingDay = false;
                }
            };
            holder.mlEdit.addTextChangedListener(watcher_medicineMlEdit);
            holder.mlEdit.setTag(watcher_medicineMlEdit);
        }

        // 进度条监听器。
        holder.progressSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // onStopTrackingTouch reports the bar's progress for this row; the others do nothing.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // getProgress returns an int, so the middle tick arrives as 50. The adapter does
                // not map it back to a sugar code itself.
                listener.onSeekChanged(position,seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {

            }
        });
        // 每次毫升数输入框点击监听器。
        holder.ciMlEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is one of the few handlers that tests listener for null before calling it.
                if (listener!=null){
                    listener.onCiMlClick(position);
                }
            }
        });
        // 用药时间处理。
        if (!TextUtils.isEmpty(prescriptions.get(position).getTake())){
            // Take and diet are display-only text here. They change through the use-time callback
            // and the taboo dialog, not through typing.
            holder.useTimeEdit.setText(prescriptions.get(position).getTake());
        }else {
            holder.useTimeEdit.setText("");
        }
        // 服药期间忌用信息处理。
        if (!TextUtils.isEmpty(prescriptions.get(position).getDiet())){
            holder.tabooSelectEdit.setText(prescriptions.get(position).getDiet());
        }else {
            holder.tabooSelectEdit.setText("");
        }
        // 用药建议监听器处理。
        if (holder.adviceEdit.getTag() instanceof TextWatcher){
            holder.adviceEdit.removeTextChangedListener((TextWatcher) holder.adviceEdit.getTag());
        }
        holder.adviceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // Advice reaches the listener only when focus leaves the field, trimmed. It is
                    // not reported while typing.
                    listener.onAdviceChanged(position, holder.adviceEdit.getText().toString().trim());
                }
            }
        });
        // 填充用药建议文本。
        if (!TextUtils.isEmpty(prescriptions.get(position).getTreatment())){
            holder.adviceEdit.setText(prescriptions.get(position).getTreatment());
            holder.adviceEdit.setSelection(holder.adviceEdit.getText().toString().length());
        }else {
            holder.adviceEdit.setText("");
        }
        TextWatcher watcher_adviceEdit = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.toString();
                try {
                    if (isUpdatingAdvice) {
                        // 正在设置文本，忽略。
                        return;
                    }
                    isUpdatingAdvice = true;
                } catch (Exception e) {
                    holder.adviceEdit.setText("");
                }
                isUpdatingAdvice = false;
            }
        };
        // Stored in the tag like the other watchers, so the next bind can detach it.
        holder.adviceEdit.addTextChangedListener(watcher_adviceEdit);
        holder.adviceEdit.setTag(watcher_adviceEdit);
        // 医生备注监听器处理。
        if (holder.doctorRemarkEdit.getTag() instanceof TextWatcher){
            holder.doctorRemarkEdit.removeTextChangedListener((TextWatcher) holder.doctorRemarkEdit.getTag());
        }
        holder.doctorRemarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // The remark is reported trimmed when focus leaves, as with advice. Its
                    // watcher is detached and re-added through the tag in the same way.
                    listener.onDoctorRemarkChanged(position, holder.doctorRemarkEdit.getText().toString().trim());
                }
            }
        });
        // 填充医生备注文本。
        if (!TextUtils.isEmpty(prescriptions.get(position).getDoctorRemark())){
            holder.doctorRemarkEdit.setText(prescriptions.get(position).getDoctorRemark());
            holder.doctorRemarkEdit.setSelection(holder.doctorRemarkEdit.getText().toString().length());
        }else {
            holder.doctorRemarkEdit.setText("");
        }
        TextWatcher watcher_doctorRemarkEdit = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.toString();
                try {
                    if (isUpdatingRemark) {
                        // 正在设置文本，忽略。
                        return;
                    }
                    isUpdatingRemark = true;
                } catch (Exception e) {
                }
                isUpdatingRemark = false;
            }
        };
        holder.doctorRemarkEdit.addTextChangedListener(watcher_doctorRemarkEdit);
        holder.doctorRemarkEdit.setTag(watcher_doctorRemarkEdit);
        // 用药时间选择点击监听器。
        holder.useTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发用药时间选择回调。
                listener.onUseTimeClick(position);
            }
        });
        // 忌用选择点击监听器。
        holder.tabooSelectEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示忌用选择对话框。
                TabooSelectDialog dialog = new TabooSelectDialog(
                        activity,
                        "请选择服药期间禁忌",
                        tabooList,
                        new TabooSelectDialog.OnTabooSelectedListener() {
                            @Override
                            public void onTabooSelected(String selectedItem) {
                                // 更新忌用选择文本。
                                holder.tabooSelectEdit.setText(selectedItem);
                                // 同步更新到prescriptions数据。
                                prescriptions.get(position).setDiet(selectedItem);
                            }
                        }
                );
                dialog.show();
            }
        });
        // 每天用法计划输入框监听器处理。
        if (holder.dayUpEdit.getTag() instanceof TextWatcher){
            holder.dayUpEdit.removeTextChangedListener((TextWatcher) holder.dayUpEdit.getTag());
        }
        // 填充每天用法计划文本。
        if (!TextUtils.isEmpty(prescriptions.get(position).getPlanHandle())){
            if (prescriptions.get(position).getPlanHandle().equals("0")){
                holder.dayUpEdit.setText("");
                holder.manyRadio.setChecked(false);
                holder.singleRadio.setChecked(true);
            }else {
                holder.manyRadio.setChecked(true);
                holder.singleRadio.setChecked(false);
                holder.dayUpEdit.setText(prescriptions.get(position).getPlanHandle());
                holder.dayUpEdit.setSelection(holder.dayUpEdit.getText().toString().length());
            }
        }else {
            holder.manyRadio.setChecked(false);
            holder.singleRadio.setChecked(true);
            holder.dayUpEdit.setText("");
        }
        // Reports the raw untrimmed text on every change, including the empty string after a
        // deletion. The catch only clears the field if the listener call or setSelection throws.
        TextWatcher watcher_dayUpEdit = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                try {
                    if (isUpdatingPlan) {
                        // 正在设置文本，忽略。
                        return;
                    }
                    isUpdatingPlan = true;
                    // 触发每天用法计划变更回调。
                    listener.onDayUpChanged(position, text);
                    // 设置光标位置。
                    holder.dayUpEdit.setSelection(holder.dayUpEdit.getText().toString().length());
                } catch (Exception e) {
                    holder.dayUpEdit.setText("");
                }
                isUpdatingPlan = false;
            }
        };
        holder.dayUpEdit.addTextChangedListener(watcher_dayUpEdit);
        holder.dayUpEdit.setTag(watcher_dayUpEdit);
        // 单选按钮监听器。
        holder.singleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping single does nothing when many is unchecked and the bean holds no plan.
                // Otherwise the radios swap and planHandle is cleared directly in the bean, while
                // the plan field keeps its text.
                if (!holder.manyRadio.isChecked() && TextUtils.isEmpty(prescriptions.get(position).getPlanHandle())){
                    return;
                }
                holder.manyRadio.setChecked(false);
                holder.singleRadio.setChecked(true);
                // 每天用量计划清空。
                prescriptions.get(position).setPlanHandle("");
            }
        });
        // 多选按钮监听器。
        holder.manyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping many returns early when single is unchecked and the plan field already
                // has focus. Otherwise it checks many, makes the field focusable and opens the
                // keyboard on it.
                if (!holder.singleRadio.isChecked() && holder.dayUpEdit.hasFocus()){
                    return;
                }
                holder.singleRadio.setChecked(false);
                holder.manyRadio.setChecked(true);
                holder.dayUpEdit.setFocusable(true);
                holder.dayUpEdit.setFocusableInTouchMode(true);
                holder.dayUpEdit.requestFocus();
                KeyboardUtils.showKeyboard(holder.dayUpEdit,activity);
            }
        });

        // 代煎方式选择列表。
        if (prescriptions.get(position).getDococtBeanList()!=null && prescriptions.get(position).getDococtBeanList().size()>0){
            holder.decoctLayout.setVisibility(View.VISIBLE);
            holder.decoctRecycler.setVisibility(View.VISIBLE);
            // A new DecoctAdapter is built on every bind, and it scrolls to the shared
            // selectedDecoct index, which may have been set by another row.
            DecoctAdapter adapters = new DecoctAdapter(prescriptions.get(position).getDococtBeanList(), true);
            holder.decoctRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            holder.decoctRecycler.setAdapter(adapters);
            holder.decoctRecycler.scrollToPosition(selectedDecoct);
            adapters.setListener(new DecoctAdapter.OnDecoctSelectListener() {
                @Override
                public void onDecoctSelected(int position1) {
                    // The index is stored even when filterText suppresses the callback, so later
                    // binds of any row scroll to it.
                    selectedDecoct = position1;
                    if (!TextUtils.isEmpty(filterText)){
                        // 设置了过滤文本时不回调。
                        return;
                    }else {
                        // 触发代煎选择回调。
                        listener.onDecoctSelected(position,position1);
                    }
                }
            });
        }else {
            holder.decoctLayout.setVisibility(View.GONE);
            holder.decoctRecycler.setVisibility(View.GONE);
        }
        // 颗粒模式下隐藏部分UI。
        if (!TextUtils.isEmpty(mode) && "granules".equals(mode)){
            holder.timeLayout.setVisibility(View.GONE);
            holder.ciLayout.setVisibility(View.GONE);
            holder.doctorRemarkLayout.setVisibility(View.GONE);
            holder.hourPeiyao1Text.setVisibility(View.GONE);
        }
    }

    // 创建ViewHolder。
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity's inflater for every new holder. View lookups happen once in
        // ItemViewHolder.
        View view= LayoutInflater.from(activity).inflate(R.layout.item_prescriptions_list,null);
        return new ItemViewHolder(view);
    }
    // ViewHolder复用时的清理操作。
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching the nested adapter and clearing the field makes the next bind build a fresh
        // PrescriptionItemAdapter. That new adapter picks up that row's handle type and the
        // current pageScale field.
        holder.medicineRecycler.setAdapter(null);
        holder.decoctAdapter = null;
    }

    // RecyclerView的ViewHolder。
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView expandButton;
        private TextView deleteButton;
        private RecyclerView typeRecycler;
        private LinearLayout decoctLayout;
        private TextView typeHintText,typeRedHintText,typeTipsText;
        private RecyclerView medicineRecycler;
        private ImageView editListButton;
        private EditText medicineSumEdit,useTimeEdit,tabooSelectEdit,adviceEdit,doctorRemarkEdit;
        private RadioButton singleRadio,manyRadio;
        private EditText dayUpEdit;
        private LinearLayout estimateLayout,isShowLayout,ciLayout;
        private TextView estimateTypeText,estimateGText,estimateHintText,templateText;
        private TextView usageHintText,unitText,everydayTitleText,agentText,titleCiText,mlText,dayHintText,ciMlEditText;
        private EditText everydayEdit,mlEdit,keEdit,bhoneyEdit;
        private LinearLayout seekBarLayout,doctorRemarkLayout;
        private IndicatorSeekBar progressSeekBar;
        private RecyclerView decoctRecycler;
        private LinearLayout timeLayout;
        /**
         * Null until the first bind and again after recycling. Otherwise it is the adapter
         * attached to medicineRecycler, and later binds only swap its items.
         */
        private PrescriptionItemAdapter decoctAdapter;
        private View lineView;
        private RelativeLayout handlerTypeLayout;
        private LinearLayout bhoneySumLayout;
        private TextView bhoneyHintText,bhoneyPrescriptionText;
        private TextView jixingText,titleCiMlText,ciMlLabelText;
        private TextView yongyaoText,fuyaoText,yizhuText;

        private TextView beizhuText,peiyaoText,hourPeiyaoText,hourPeiyao1Text;
        /**
         * Looks up every child view once, so binds reuse these references. The TextWatchers
         * themselves live in each EditText's tag, not in fields.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_tit_present);
            expandButton = itemView.findViewById(R.id.iv_2);
            deleteButton = itemView.findViewById(R.id.tv_delete_this);
            typeRecycler = itemView.findViewById(R.id.rcy_medicine_type);
            decoctLayout = itemView.findViewById(R.id.ll_decoct);
            typeHintText = itemView.findViewById(R.id.tv_hint_type);
            typeRedHintText = itemView.findViewById(R.id.tv_hint_red);
            typeTipsText = itemView.findViewById(R.id.tv_type_tips);
            medicineRecycler = itemView.findViewById(R.id.rcv_add_medicine_list);
            editListButton = itemView.findViewById(R.id.tv_edit_medicine_list);
            medicineSumEdit = itemView.findViewById(R.id.et_medicine_sum);
            useTimeEdit = itemView.findViewById(R.id.et_use_medicine_time);
            tabooSelectEdit = itemView.findViewById(R.id.et_taboo_select);
            adviceEdit = itemView.findViewById(R.id.et_medicine_advice);
            doctorRemarkEdit = itemView.findViewById(R.id.et_medicine_doctor_remark);
            singleRadio = itemView.findViewById(R.id.single);
            manyRadio = itemView.findViewById(R.id.many);
            dayUpEdit = itemView.findViewById(R.id.day_up);
            estimateLayout = itemView.findViewById(R.id.estimate_ll);
            estimateTypeText = itemView.findViewById(R.id.estimate_type);
            estimateGText = itemView.findViewById(R.id.estimate_g);
            estimateHintText = itemView.findViewById(R.id.estimate_hint);
            isShowLayout = itemView.findViewById(R.id.linear_is_show);
            ciLayout = itemView.findViewById(R.id.ll_layout_ci);
            templateText = itemView.findViewById(R.id.tv_prescription_template);
            usageHintText = itemView.findViewById(R.id.tv_usage_hint);
            unitText = itemView.findViewById(R.id.tv_prescription_unit);
            everydayTitleText = itemView.findViewById(R.id.tv_everyday_title);
            everydayEdit = itemView.findViewById(R.id.et_medicine_everyday);
            agentText = itemView.findViewById(R.id.tv_agent);
            titleCiText = itemView.findViewById(R.id.tv_title_ci);
            mlEdit = itemView.findViewById(R.id.et_medicine_ml);
            mlText = itemView.findViewById(R.id.tv_ml);
            dayHintText = itemView.findViewById(R.id.tv_day_hint);
            keEdit = itemView.findViewById(R.id.et_medicine_ke);
            ciMlEditText = itemView.findViewById(R.id.et_ci_medicine_ml);
            seekBarLayout = itemView.findViewById(R.id.custom_section_color_ll);
            progressSeekBar = itemView.findViewById(R.id.custom_section_color);
            decoctRecycler = itemView.findViewById(R.id.recyclerView_decoct);
            doctorRemarkLayout = itemView.findViewById(R.id.ll_doctor_remark);
            bhoneySumLayout = itemView.findViewById(R.id.ll_sum_bhoney);
            bhoneyEdit = itemView.findViewById(R.id.et_medicine_bhoney);
            timeLayout = itemView.findViewById(R.id.ll_time);
            handlerTypeLayout = itemView.findViewById(R.id.rl_handler_type);
            lineView = itemView.findViewById(R.id.view_line_one);
            bhoneyHintText = itemView.findViewById(R.id.tv_bhoney_hint);
            bhoneyPrescriptionText = itemView.findViewById(R.id.tv_prescription_bhoney);
            jixingText = itemView.findViewById(R.id.tv_jixing);
            titleCiMlText = itemView.findViewById(R.id.tv_title_ci_ml);
            ciMlLabelText = itemView.findViewById(R.id.tv_ci_ml);
            yongyaoText = itemView.findViewById(R.id.tv_yongyao);
            fuyaoText = itemView.findViewById(R.id.tv_fuyao);
            yizhuText = itemView.findViewById(R.id.tv_yizhu);
            beizhuText = itemView.findViewById(R.id.tv_beizhu);
            peiyaoText = itemView.findViewById(R.id.tv_peiyao);
            hourPeiyaoText = itemView.findViewById(R.id.tv_hour_peiyao);
            hourPeiyao1Text = itemView.findViewById(R.id.tv_hour_peiyao1);
        }
    }

    // 设置药材列表使用的缩放比例。
    public void setPageScale(String mode,float pageScale){
        // Only the float is kept, and it reaches PrescriptionItemAdapter when a holder next
        // creates one. Nested adapters that already exist keep their old scale.
        this.pageScale = pageScale;
    }
    // 设置操作监听器。
    public void setListener(PrescriptionActionListener listener) {
        // Must be called before rows are bound and the user can act, since most handlers
        // dereference it without a check.
        this.listener = listener;
    }
    // 设置过滤文本。
    public void setFilterText(String filterText) {
        // Read during binding and in the decoct selection callback. Rows already on screen keep
        // their grid flag until they are bound again.
        this.filterText = filterText;
    }
    // 处方操作回调接口。
    public interface PrescriptionActionListener {
        // 删除处方回调。
        void onDelete(int position);
        // 处理方式变更回调。
        void onTypeChanged(int position, MedicinalType type);
        // 模板选择回调。
        void onTemplateClick(int position);
        // 编辑列表回调。
        void onEditListClick(int position);
        // 每次用量点击回调。
        void onDecoctClick(int position, MedicinalType type, String decoctCode);
        // 每次毫升数点击回调。
        void onCiMlClick(int position);
        // 代煎方式选择回调。
        void onDecoctSelected(int position, int decoctPosition);
        // 剂数变更回调。
        void onSumChanged(int position, int sum);
        // 克数变更回调。
        void onKeChanged(int position, int ke);
        // 每次用量变更回调。
        void onMlChanged(int position, int ml);
        // 用药建议变更回调。
        void onAdviceChanged(int position, String advice);
        // 医生备注变更回调。
        void onDoctorRemarkChanged(int position, String doctorRemark);
        // 用药时间点击回调。
        void onUseTimeClick(int position);
        // 每天用法计划变更回调。
        void onDayUpChanged(int position, String value);
        // 大蜜丸规格点击回调。
        void onBhoneyClick(int position, MedicinalType type);
        // 进度条变更回调。
        void onSeekChanged(int position, int progress);
    }
}
