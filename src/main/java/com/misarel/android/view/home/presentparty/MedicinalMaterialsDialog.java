/*
 * A bottom-sheet dialog for picking amounts, in grams, for three groups of ingredients (sugar, gum
 * and auxiliary) and returning the chosen beans to a listener. The constructor marks every bean
 * with a positive quantity as selected, sums the preset totals and adopts the caller's lists by
 * reference, so edits made in the dialog change the caller's beans. onCreate sizes the window and
 * then calls initViews, which builds one RecyclerView adapter per list, fills default amounts for
 * type "y" and wires the confirm button. On confirm, category "2" checks the combined gum and
 * sugar total and the auxiliary total against bounds derived from maxAmount; any other category
 * checks only the sugar list, and only for type "bhoney".
 */
package com.misarel.android.view.home.presentparty;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.PlasterResultBean;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.keyboard.NumberKeyboardHelper;
import com.misarel.android.utils.DecimalRounder;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.SoftKeyboardListener;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.dialog.SelectPopup;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.presentparty.adapter.MedicineEditAdapter;
import com.misarel.android.view.home.presentparty.adapter.MustMedicineAdapter;
import com.misarel.android.view.home.presentparty.adapter.PresentMedicineAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MedicinalMaterialsDialog extends Dialog {

    /**
     * Each list starts empty, so a null constructor argument leaves an empty list rather than
     * null.
     */
    private List<GetAllMedicineResponse.DataBean> sugarList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> gumList = new ArrayList<>();
    private List<GetAllMedicineResponse.DataBean> auxList = new ArrayList<>();

    private MustMedicineAdapter sugarAdapter;
    private PresentMedicineAdapter gumAdapter;
    private MedicineEditAdapter auxAdapter;

    /**
     * "2" selects the three-section gum, sugar and auxiliary flow, both in initViews and on
     * confirm; any other value shows and checks the sugar list alone.
     */
    private String category;
    private String type;

    private SoftKeyboardListener keyboardHelper;
    private boolean collapsed;

    private TextView fuHint, tangHint, jiaoHint;
    private TextView fuMsg, tangMsg, jiaoMsg;
    private TextView countText;

    /**
     * For type "y" this is the rounded amount that drives sugarAmount; for type "bhoney" it is the
     * upper bound of the allowed sugar total, with minAmount as the lower bound.
     */
    private int maxAmount;
    private int minAmount;
    private int condimentsPosition;
    private int gumPosition;
    private boolean readOnly;
    private boolean hideGum;
    private NestedScrollView scrollView;
    private int savedHeight;
    private Activity activity;

    /**
     * Reset on each confirm: it holds the gum total in category "2" and the sugar total otherwise.
     */
    private int selectedTotal = 0;
    /**
     * The three pre-totals are first the preset quantities summed in the constructor, which decide
     * whether defaults are filled. On confirm, preSugarTotal and preAuxTotal are overwritten as
     * running sums.
     */
    private int preGumTotal = 0;
    private int preSugarTotal = 0;
    private int preAuxTotal = 0;

    /**
     * Both stay 0 unless type is "y"; auxiliaryTotal is always three times sugarAmount.
     */
    private int sugarAmount = 0;
    private int auxiliaryTotal;

    private OnMaterialsSelectedListener listener;
    private PlasterResultBean plasterResult;

    private List<String> pickerItems = new ArrayList<>();
    private SelectPopup picker;
    private List<GetAllMedicineResponse.DataBean> selectedItems = new ArrayList<>();

    /**
     * onMaterialsSelected receives the selected beans and, in category "2", the number parsed from
     * the count label. Any other category passes 0. dismiss is only called from the close button.
     */
    public interface OnMaterialsSelectedListener {
        void onMaterialsSelected(List<GetAllMedicineResponse.DataBean> list, int count);
        void dismiss();
    }

    /**
     * min is stored as minAmount and used only for the "bhoney" range; anim is not read here.
     * Beans passed in are mutated: their select flags are set here, and their amounts are set
     * later by the defaults and adapters.
     */
    public MedicinalMaterialsDialog(Activity activity, String type, int min, boolean anim, boolean readOnly, boolean hideGum,
                                    String category, PlasterResultBean plasterResult, int amount,
                                    List<GetAllMedicineResponse.DataBean> sugarList,
                                    List<GetAllMedicineResponse.DataBean> gumList,
                                    List<GetAllMedicineResponse.DataBean> auxList,
                                    List<String> items,
                                    OnMaterialsSelectedListener listener) {
        super(activity, R.style.transparentFrameWindowStyle);
        this.listener = listener;
        this.readOnly = readOnly;
        this.hideGum = hideGum;
        this.minAmount = min;
        this.type = type;
        this.sugarList.clear();
        this.gumList.clear();
        this.auxList.clear();
        this.pickerItems.clear();
        this.keyboardHelper = new SoftKeyboardListener(activity);

        // The amount passed through roundToNearestTen becomes maxAmount, which feeds both the "y"
        // default amounts and the "bhoney" upper bound.
        int roundedAmount = MedicineUtils.roundToNearestTen(amount);

        // Preset gum amounts count as a selection; a positive preGumTotal later stops the "y"
        // defaults from overwriting them.
        if (gumList != null) {
            for (GetAllMedicineResponse.DataBean bean : gumList) {
                if (bean.getMedicinalNum() > 0) {
                    bean.setSelect(true);
                    preGumTotal += bean.getMedicinalNum();
                }
            }
        }

        if (sugarList != null) {
            // Reordering the sugar list happens only when a gum or auxiliary list is also
            // supplied, and before the totals loop. Index 0, which later receives the default
            // sugar amount, is the item after reordering.
            if (gumList != null || auxList != null) {
                MedicineUtils.moveNameToTop(sugarList, "冰糖");
            }
            for (GetAllMedicineResponse.DataBean bean : sugarList) {
                if (bean.getMedicinalNum() > 0) {
                    bean.setSelect(true);
                    preSugarTotal += bean.getMedicinalNum();
                }
            }
        }

        // Unlike gum and sugar, every auxiliary bean's amount is added to the sum, including
        // zeros; only positive ones are marked selected.
        if (auxList != null) {
            for (GetAllMedicineResponse.DataBean bean : auxList) {
                preAuxTotal += bean.getMedicinalNum();
                if (bean.getMedicinalNum() > 0) bean.setSelect(true);
            }
        }

        this.maxAmount = roundedAmount;
        // Only non-null lists replace the empty defaults. The fields then point at the caller's
        // list objects, so adapter edits are visible to the caller.
        if (sugarList != null) this.sugarList = sugarList;
        if (gumList != null) this.gumList = gumList;
        // An empty auxiliary list is not adopted, so the field keeps its own empty list; a
        // non-empty one is reordered by prioritizeMedicines before being stored.
        if (auxList != null && auxList.size() > 0) {
            MedicineUtils.prioritizeMedicines(auxList);
            this.auxList = auxList;
        }

        // pickerItems is replaced by items even when items is null; it is only read when the popup
        // is built for type "y".
        this.pickerItems = items;
        this.category = category;
        this.activity = activity;
        this.plasterResult = plasterResult;
    }

    /**
     * Must run after setContentView in onCreate, because every findViewById here looks in the
     * inflated dialog layout.
     */
    private void initViews() {
        new NumberKeyboardHelper(activity);
        scrollView = findViewById(R.id.ll_all);
        TextView confirmBtn = findViewById(R.id.gaofang_submit);
        TextView tvJiaoText = findViewById(R.id.tv_jiao_text);
        TextView tvGumHint = findViewById(R.id.tv_gum_hint);
        TextView tvTitleHint = findViewById(R.id.tv_title_hint);
        TextView tvCondimentsHint = findViewById(R.id.tv_condiments_hint);
        TextView tvBhoneyHint = findViewById(R.id.tv_bhoney_hint);
        RelativeLayout rlNum = findViewById(R.id.rl_b_num);
        TextView tvSelectNum = findViewById(R.id.tv_select_num);
        LinearLayout llIsShow = findViewById(R.id.ll_isShow);

        fuHint = findViewById(R.id.tv_fu_hint);
        tangHint = findViewById(R.id.tv_tang_hint);
        jiaoHint = findViewById(R.id.tv_jiao_hint);
        fuMsg = findViewById(R.id.tv_fu_msg);
        tangMsg = findViewById(R.id.tv_tang_msg);
        jiaoMsg = findViewById(R.id.tv_jiao_msg);
        countText = findViewById(R.id.condiments_number);

        collapsed = false;
        // The callback's height is treated as signed. A negative height marks the sheet collapsed
        // and a positive one clears that flag, while zero keeps the previous state. While
        // collapsed, the visible flag is inverted before it is used.
        keyboardHelper.setListener(new SoftKeyboardListener.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int height) {
                // The first positive keyboard height seen is stored in AddMedicineActivity's
                // static field and never overwritten here afterwards.
                if (height > 0 && AddMedicineActivity.keyboardHeight == 0) AddMedicineActivity.keyboardHeight = height;

                // The scroll view's height is captured on the first callback, before any keyboard
                // resize, so it can be restored later.
                if (savedHeight == 0) savedHeight = scrollView.getHeight();

                if (height < 0) {
                    collapsed = true;
                } else if (height > 0) {
                    collapsed = false;
                }

                if (collapsed) visible = !visible ? true : false;

                // restore the scroll view's original height once the keyboard is gone
                if (!visible) {
                    category.equals("2");
                    if (savedHeight != 0) {
                        // The new RelativeLayout params keep the current width and restore the
                        // captured height.
                        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(scrollView.getWidth(), savedHeight));
                    }
                }
            }
        });

        RecyclerView condimentsRecycler = findViewById(R.id.condiments_recycler);
        RecyclerView gumRecycler = findViewById(R.id.gum_recycler);
        RecyclerView sugarRecycler = findViewById(R.id.sugar_recycler);

        // The sugar section is built only when the list is non-empty and the dialog is not
        // read-only; otherwise both its container and its list are hidden.
        if (sugarList != null && sugarList.size() > 0 && !readOnly) {
            sugarAdapter = new MustMedicineAdapter(activity, sugarList, new MustMedicineAdapter.MedicineListener() {
                @Override
                public void onItemSelected(int position) {
                    category.equals("2");
                }

                @Override
                public void onItemNumberChanged(int position, int count) {
                    // Adapter callbacks write amounts back into the dialog's own list, which is
                    // the one the confirm button reads, and then redraw the whole list.
                    MedicinalMaterialsDialog.this.sugarList.get(position).setMedicinalNum(count);
                    sugarAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemDeselected(int position) {
                    MedicinalMaterialsDialog.this.sugarList.get(position).setMedicinalNum(0);
                    sugarAdapter.notifyDataSetChanged();
                }

                @Override
                public void onItemFocused(int position) {
                }
            });

            sugarRecycler.setLayoutManager(new LinearLayoutManager(activity));
            sugarRecycler.setAdapter(sugarAdapter);
            findViewById(R.id.sugar_ll).setVisibility(View.VISIBLE);
            sugarRecycler.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sugar_ll).setVisibility(View.GONE);
            sugarRecycler.setVisibility(View.GONE);
        }

        // For type "y", sugarAmount = (maxAmount / 30 * 600) / 4 with integer division. For
        // example, maxAmount 90 or 100 both give 3 * 600 / 4 = 450, so auxiliaryTotal is 1350.
        if ("y".equals(type)) {
            if (picker == null) picker = new SelectPopup(activity, pickerItems);
            tvSelectNum.setText(maxAmount + "");
            rlNum.setVisibility(View.VISIBLE);
            sugarAmount = (maxAmount / 30 * 600) / 4;
            auxiliaryTotal = sugarAmount * 3;

            // Defaults are filled, and selected, only when no gum or sugar amount was preset, so
            // reopened selections keep their values. With 450, the first gum gets 135 and the first sugar
            // 315, exactly the lower bound.
            if (preGumTotal == 0 && preSugarTotal == 0) {
                if (gumList != null && gumList.size() > 0) {
                    int value = (int) (sugarAmount * 0.3);
                    gumList.get(0).setMedicinalNum(value);
                    gumList.get(0).setSelect(true);
                }
                if (sugarList != null && sugarList.size() > 0) {
                    sugarList.get(0).setMedicinalNum(sugarAmount - (int) (sugarAmount * 0.3));
                    sugarList.get(0).setSelect(true);
                }
            }

            // Auxiliary defaults are applied only when no auxiliary amount was preset and at least
            // two items exist. The first two items then each get auxiliaryTotal / 2, for example
            // 675 grams when the total is 1350.
            if (preAuxTotal == 0) {
                if (auxList != null && auxList.size() > 0) {
                    if (auxList != null && auxList.size() >= 2) {
                        auxList.get(0).setMedicinalNum(auxiliaryTotal / 2);
                        auxList.get(1).setMedicinalNum(auxiliaryTotal / 2);
                        auxList.get(0).setSelect(true);
                        auxList.get(1).setSelect(true);
                    }
                }
            }

            tvTitleHint.setVisibility(View.VISIBLE);
            tvGumHint.setVisibility(View.VISIBLE);
            // These hint ranges are the same bounds the confirm button enforces. With sugarAmount
            // 450, gum and sugar must total 450 to 599, and auxiliary items must total 1350 to
            // 1799.
            tvGumHint.setText("注:胶、糖建议总量" + sugarAmount + "克~" + (sugarAmount + 149) + "克");
            tvCondimentsHint.setVisibility(View.VISIBLE);
            tvCondimentsHint.setText("注:辅料建议总量" + auxiliaryTotal + "克~" + (auxiliaryTotal + sugarAmount - 1) + "克");
        }

        if (category.equals("2")) {
            fuHint.setText("辅料类");
            tangHint.setText("糖类");
            jiaoHint.setText("胶类");
            tvJiaoText.setVisibility(View.GONE);

            // The gum section also needs hideGum to be false. When it is hidden, the gum beans are
            // still part of the confirm loop, so any that are preselected are still counted.
            if (gumList != null && gumList.size() > 0 && !hideGum) {
                gumAdapter = new PresentMedicineAdapter(activity, gumList, new PresentMedicineAdapter.MedicineListener() {
                    @Override
                    public void onItemFocused(int position) {
                        gumPosition = position;
                    }

                    @Override
                    public void onItemNumberChanged(int position, int count) {
                        MedicinalMaterialsDialog.this.gumList.get(position).setMedicinalNum(count);
                        gumAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemDeselected(int position) {
                        MedicinalMaterialsDialog.this.gumList.get(position).setMedicinalNum(0);
                        gumAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemSelected(int position) {
                    }
                });

                gumRecycler.setLayoutManager(new LinearLayoutManager(activity));
                gumRecycler.setAdapter(gumAdapter);
                gumRecycler.setVisibility(View.VISIBLE);
                findViewById(R.id.gum_ll).setVisibility(View.VISIBLE);
            } else {
                gumRecycler.setVisibility(View.GONE);
                findViewById(R.id.gum_ll).setVisibility(View.GONE);
            }

            // The auxiliary list uses an editable adapter and a focus callback that records the
            // position. Its container and condition hint are shown or hidden together with it.
            if (auxList != null && auxList.size() > 0) {
                auxAdapter = new MedicineEditAdapter(activity, auxList, "辅料", new MedicineEditAdapter.MedicineActionListener() {
                    @Override
                    public void onItemFocused(int position) {
                        condimentsPosition = position;
                    }

                    @Override
                    public void onNumberChanged(int position, int count) {
                        MedicinalMaterialsDialog.this.auxList.get(position).setMedicinalNum(count);
                        auxAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemDeselected(int position) {
                        MedicinalMaterialsDialog.this.auxList.get(position).setMedicinalNum(0);
                        auxAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemSelected(int position) {
                    }
                });

                condimentsRecycler.setLayoutManager(new LinearLayoutManager(activity));
                condimentsRecycler.setAdapter(auxAdapter);
                condimentsRecycler.setVisibility(View.VISIBLE);
                findViewById(R.id.condiments_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_condition_hint).setVisibility(View.VISIBLE);
            } else {
                condimentsRecycler.setVisibility(View.GONE);
                findViewById(R.id.condiments_ll).setVisibility(View.GONE);
                findViewById(R.id.tv_condition_hint).setVisibility(View.GONE);
            }
        } else {
            // Outside category "2", only the sugar section is filled, and the sugar hint comes
            // from the plaster result when one is given.
            fuHint.setText("辅料类");
            tangHint.setText("糖类");
            jiaoHint.setText("胶类");
            fuMsg.setVisibility(View.GONE);
            tangMsg.setVisibility(View.GONE);
            jiaoMsg.setVisibility(View.VISIBLE);
            jiaoMsg.setText("（可多选）");
            findViewById(R.id.tv_condition_hint).setVisibility(View.GONE);

            if (plasterResult != null) {
                // The total is clearOintWeight times 0.8, rounded with roundUpToTens, and the
                // bounds are 90% and 110% of it, each rounded the same way. For example, a weight
                // of 1000 gives 800, then bounds derived from 720 and 880.
                BigDecimal total = new BigDecimal(String.valueOf(plasterResult.clearOintWeight)).multiply(new BigDecimal("0.8"));
                total = DecimalRounder.roundUpToTens(total);
                BigDecimal min = DecimalRounder.roundUpToTens(total.multiply(new BigDecimal("0.9")));
                BigDecimal max = DecimalRounder.roundUpToTens(total.multiply(new BigDecimal("1.1")));
                tvGumHint.setVisibility(View.VISIBLE);
                tvGumHint.setText("注:糖建议总量" + min + "克~" + max + "克");
            }
        }

        // The close button tells the listener first, then closes the dialog.
        findViewById(R.id.dimess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.dismiss();
                dismiss();
                cancel();
            }
        });

        // The count label is captured here so the confirm listener can parse the number it shows.
        TextView finalTvSelectNum = tvSelectNum;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm rebuilds the selection from scratch, so repeated taps never add the
                // same bean twice.
                selectedItems.clear();
                selectedTotal = 0;

                if (category.equals("2")) {
                    // A selected gum item with no positive amount stops the whole confirm with a
                    // toast, before any total is checked.
                    for (GetAllMedicineResponse.DataBean bean : gumList) {
                        if (bean.isSelect()) {
                            if (bean.getMedicinalNum() > 0) {
                                selectedTotal += bean.getMedicinalNum();
                                selectedItems.add(bean);
                            } else {
                                ToastUtils2.show("请输入所选药材克数");
                                return;
                            }
                        }
                    }

                    // preSugarTotal is reset and reused to hold the sugar total for this confirm,
                    // which replaces the constructor's preset sum.
                    preSugarTotal = 0;
                    for (GetAllMedicineResponse.DataBean bean : sugarList) {
                        if (bean.isSelect()) {
                            if (bean.getMedicinalNum() > 0) {
                                preSugarTotal += bean.getMedicinalNum();
                                selectedItems.add(bean);
                            } else {
                                ToastUtils2.show("请输入所选药材克数");
                                return;
                            }
                        }
                    }

                    // With sugarAmount 450, a gum total of 100 plus a sugar total of 300 gives
                    // 400, which fails the lower bound; a combined total of 600 would fail the
                    // upper bound of 599.
                    if ((selectedTotal + preSugarTotal) < sugarAmount) {
                        ToastUtils2.show("糖/胶等用量太少，影响膏体成形与口感，请调整用量");
                        return;
                    }

                    if ((selectedTotal + preSugarTotal) > (sugarAmount + 149)) {
                        ToastUtils2.show("糖/胶等用量太多，影响膏体成形与口感，请调整用量");
                        return;
                    }

                    preAuxTotal = 0;
                    for (GetAllMedicineResponse.DataBean bean : auxList) {
                        if (bean.isSelect()) {
                            if (bean.getMedicinalNum() > 0) {
                                preAuxTotal += bean.getMedicinalNum();
                                selectedItems.add(bean);
                            } else {
                                ToastUtils2.show("请输入所选药材克数");
                                return;
                            }
                        }
                    }

                    // Auxiliary bounds are auxiliaryTotal to auxiliaryTotal + sugarAmount - 1. For
                    // example, 1350 to 1799 when sugarAmount is 450.
                    if (preAuxTotal < auxiliaryTotal) {
                        ToastUtils2.show("辅料用量太少，影响膏体成形与口感，请调整用量");
                        return;
                    }

                    if (preAuxTotal > (auxiliaryTotal + sugarAmount - 1)) {
                        ToastUtils2.show("辅料用量太多，影响膏体成形与口感，请调整用量");
                        return;
                    }

                    if (listener != null) {
                        // The count is parsed from the label, which is set to maxAmount for type
                        // "y". The dialog closes only when a listener is set.
                        listener.onMaterialsSelected(selectedItems, Integer.parseInt(finalTvSelectNum.getText().toString()));
                        dismiss();
                        cancel();
                    }
                } else {
                    if (!category.equals("2")) {
                        for (GetAllMedicineResponse.DataBean bean : sugarList) {
                            if (bean.isSelect()) {
                                // Here a selected item with zero grams is neither rejected nor
                                // returned, but its zero is still added to the total.
                                if (bean.getMedicinalNum() > 0) selectedItems.add(bean);
                                selectedTotal += bean.getMedicinalNum();
                            }
                        }

                        // The min/max range check applies only to type "bhoney"; for any other
                        // type the sugar selection is returned unchecked.
                        if (!TextUtils.isEmpty(type) && "bhoney".equals(type)) {
                            if ((selectedTotal < minAmount) || (selectedTotal > maxAmount)) {
                                ToastUtils2.show("不在合理范围，请重新输入");
                                return;
                            }
                        }

                        if (listener != null) {
                            listener.onMaterialsSelected(selectedItems, 0);
                            dismiss();
                            cancel();
                        }
                    }
                }
            }
        });

        // For type "bhoney", the hint shows the same range the confirm button enforces.
        if (!TextUtils.isEmpty(type) && "bhoney".equals(type)) {
            tvBhoneyHint.setText("(合理范围:" + minAmount + "-" + maxAmount + "克)");
            tvBhoneyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the layout at full width and wrapped height, then positions the window before
     * building the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.gaofang_must_medicinal_materials, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Setting y to the display height pushes the window toward the bottom of the screen.
        params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);

        initViews();
    }
}
