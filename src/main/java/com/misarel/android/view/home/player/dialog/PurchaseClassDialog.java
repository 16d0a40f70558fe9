/*
 * Lets the user buy either the current lesson alone or the whole course, showing prices and a
 * subtotal, then reports the choice to an OnPurchaseListener. onCreate inflates
 * purchase_class_layout, sets a window animation, docks the window full width at the bottom and
 * calls bindViews. bindViews fills the labels and prices, using the "common" price pair when
 * SuperPlayerActivity.periodData reports the interior role "common" and the regular pair
 * otherwise. purchaseStatus decides whether the lesson row can be chosen. The two row listeners
 * flip classHourSelected and selectState, which sign_up reads to decide what to report or whether
 * to refuse.
 */
package com.misarel.android.view.home.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.player.SuperPlayerActivity;

public class PurchaseClassDialog extends Dialog {

    private Context context;
    /**
     * Notified on sign-up; when null, tapping sign_up does nothing at all, not even the refusal
     * toast.
     */
    private OnPurchaseListener listener;
    //课时价格
    private int classPrice;
    //普通课时价格
    private int commonClassPrice;
    //课程价格
    private int curriculumPrice;
    //普通课程价格
    private int commonCurriculumPrice;
    /**
     * Decides whether the lesson row is selectable; bindViews handles "free", "isPurchase" and
     * "isSingle" explicitly.
     */
    private String purchaseStatus;
    /**
     * index is zero-based, so the lesson row shows index + 1; curriculumCount is shown as it is on
     * the course row.
     */
    private int index, curriculumCount;
    /**
     * The ids reported to the listener for a lesson purchase and a course purchase respectively.
     */
    private String classHourId;
    private String curriculumId;
    //  默认选中课时 , 如果这个变量选中的条目是课程 那么改变价格的时候就以课程的价格来计算
    private boolean classHourSelected = true;


    /**
     * A value of 1 lets a purchase proceed. bindViews sets -1 when it disables the lesson row, and
     * only a row tap restores 1, so sign-up is refused until the course row is picked.
     */
    private int selectState = 1;

    /**
     * Used only for the display height in onCreate.
     */
    private Activity activity;

    /**
     * Prices are ints that pass through MedicineUtils.formatCentsToYuan before they are displayed
     * or reported. The constructor only stores values, and nothing is read until onCreate.
     */
    public PurchaseClassDialog(Context context, Activity activity, String purchaseStatus,
                               int index, int classPrice, int commonClassPrice,
                               int curriculumCount, int curriculumPrice, int commonCurriculumPrice,
                               String classHourId, String curriculumId, OnPurchaseListener listener) {
        super(context, R.style.transparentFrameWindowStyle);
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        this.classPrice = classPrice;
        this.commonClassPrice = commonClassPrice;
        this.curriculumPrice = curriculumPrice;
        this.commonCurriculumPrice = commonCurriculumPrice;
        this.classHourId = classHourId;
        this.curriculumId = curriculumId;
        this.index = index;
        this.curriculumCount = curriculumCount;
        this.purchaseStatus = purchaseStatus;
    }

    /**
     * Must run after setContentView so the ids resolve inside purchase_class_layout.
     */
    private void bindViews() {

        RelativeLayout rl = findViewById(R.id.relative_layout);
        ImageView dismiss = findViewById(R.id.image_dismiss);

        TextView classHour = findViewById(R.id.class_hour);
        RelativeLayout rv_class = findViewById(R.id.rv_class);
        ImageView click = findViewById(R.id.class_isClick);

        TextView curriculum = findViewById(R.id.curriculum);
        RelativeLayout rv_curriculum = findViewById(R.id.rv_curriculum);
        ImageView curriculumClick = findViewById(R.id.curriculum_click);

        LinearLayout ll = findViewById(R.id.ll);


        TextView class_money = findViewById(R.id.class_money);

        TextView curriculum_money = findViewById(R.id.curriculum_money);

        TextView subtotal = findViewById(R.id.subtotal);

        TextView sign_up = findViewById(R.id.sign_up);


        // Example: index 0 and curriculumCount 12 show "1)" on the lesson row and "12" on the
        // course row.
        classHour.setText("" + (index + 1) + ")");
        curriculum.setText("" + curriculumCount + "");

        // The subtotal starts at the lesson price because classHourSelected starts true.
        // periodData is read without a null check here and in every later price update, so it must
        // be set before the dialog is shown.
        if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {

            class_money.setText(MedicineUtils.formatCentsToYuan(commonClassPrice));
            subtotal.setText(MedicineUtils.formatCentsToYuan(commonClassPrice));
            curriculum_money.setText(MedicineUtils.formatCentsToYuan(commonCurriculumPrice));
        } else {
            class_money.setText(MedicineUtils.formatCentsToYuan(classPrice));
            subtotal.setText(MedicineUtils.formatCentsToYuan(classPrice));
            curriculum_money.setText(MedicineUtils.formatCentsToYuan(curriculumPrice));
        }


        // A null status also passes this test, because equals on a string literal returns false
        // for null. Passing disables the lesson row, hides its tick and sets selectState to -1.
        if (!"".equals(purchaseStatus)) {
            selectState = -1;

            rv_class.setEnabled(false);
            rv_class.setBackgroundColor(Color.parseColor(""));

            classHour.setTextColor(Color.parseColor(""));
            class_money.setTextColor(Color.parseColor(""));
            click.setVisibility(View.GONE);

            // The lesson row cannot be bought in these three cases, so the subtotal switches to
            // the course price for the role. Example: role "common" with status "isSingle" shows
            // 不支持单独购买 as the lesson price and the common course price as the subtotal.
            if ("free".equals(purchaseStatus)) {
                class_money.setText("");
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(commonCurriculumPrice));
                } else {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(curriculumPrice));
                }

            } else if ("isPurchase".equals(purchaseStatus)) {
                class_money.setText("");
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(commonCurriculumPrice));
                } else {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(curriculumPrice));
                }

            } else if ("isSingle".equals(purchaseStatus)) {
                class_money.setText("不支持单独购买");
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(commonCurriculumPrice));
                } else {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(curriculumPrice));
                }

            }
        }


        // The close icon and the outer area both dismiss without notifying the listener.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseClassDialog.this.dismiss();
            }
        });
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseClassDialog.this.dismiss();
            }
        });

        // The empty listener still makes ll clickable, so taps on it stop there. If ll sits inside
        // relative_layout, those taps therefore do not reach its dismiss handler.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Reachable only while rv_class is enabled, since a disabled view delivers no clicks.
        // Selects the lesson, highlights this row, clears the course row's tick and shows the
        // lesson price for the role.
        rv_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectState = 1;

                classHourSelected = true;

                classHour.setTextColor(context.getResources().getColor(R.color.shape_status_bg));

                rv_class.setBackgroundColor(Color.parseColor(""));
                click.setVisibility(View.VISIBLE);

                rv_curriculum.setBackgroundColor(Color.parseColor(""));
                curriculum.setTextColor(context.getResources().getColor(R.color.black3));
                curriculumClick.setVisibility(View.GONE);
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(commonClassPrice));
                } else {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(classPrice));
                }

            }
        });

        // Always available, and the only way out of selectState -1 when the lesson row is
        // disabled.
        rv_curriculum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectState = 1;

                classHourSelected = false;

                curriculum.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                rv_curriculum.setBackgroundColor(Color.parseColor(""));
                curriculumClick.setVisibility(View.VISIBLE);

                rv_class.setBackgroundColor(Color.parseColor(""));

                // The lesson label is recoloured only when purchaseStatus matches the same literal
                // bindViews tested. In every other case the disabled row keeps the colour
                // bindViews gave it.
                if ("".equals(purchaseStatus)) {
                    classHour.setTextColor(context.getResources().getColor(R.color.black3));
                }
                click.setVisibility(View.GONE);
                if (SuperPlayerActivity.periodData.getInteriorRole() != null && SuperPlayerActivity.periodData.getInteriorRole().equals("common")) {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(commonCurriculumPrice));
                } else {
                    subtotal.setText(MedicineUtils.formatCentsToYuan(curriculumPrice));
                }
            }
        });


        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    // Refuses with a toast while the lesson row is disabled and the course row has
                    // not been tapped; the dialog stays open.
                    if (selectState == -1) {
                        ToastUtils2.show("");
                        return;
                    }
                    // Reports both formatted prices whatever the role, then the chosen id and the
                    // literal kind "classHour" or "curriculum", and closes. The arguments fill
                    // onPurchase's parameters in order, whatever those parameters are named.
                    if (classHourSelected) {
                        PurchaseClassDialog.this.listener.onPurchase(MedicineUtils.formatCentsToYuan(classPrice), MedicineUtils.formatCentsToYuan(commonClassPrice),classHourId,"classHour");
                        PurchaseClassDialog.this.dismiss();
                    } else {
                        PurchaseClassDialog.this.listener.onPurchase(MedicineUtils.formatCentsToYuan(curriculumPrice), MedicineUtils.formatCentsToYuan(commonCurriculumPrice),curriculumId,"curriculum");
                        PurchaseClassDialog.this.dismiss();
                    }
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the params passed to setContentView decide its size.
        View inflate = getLayoutInflater().inflate(R.layout.purchase_class_layout, null);
        this.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Setting y to the display height pushes the window to the bottom edge, and width
        // MATCH_PARENT spans the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        // bindViews runs last, once the views exist.
        bindViews();
    }

    /**
     * As called from sign_up, the arguments are: the formatted regular price, the formatted common
     * price, classHourId or curriculumId, and "classHour" or "curriculum".
     */
    public interface OnPurchaseListener {
        void onPurchase(String id, String productPrice, String courseId, String collegeCourseId);
    }


}
