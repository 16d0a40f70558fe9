/*
 * Groups a form screen's views behind one object. bindViews looks each view up on the hosting
 * Activity, gives several of them second field names, makes this object the click listener for a
 * fixed set of them, and watches the follow-up list text. Clicks and text changes are not handled
 * here; they are forwarded to a FollowUpFormListener, which receives the view involved so the
 * screen can update it. The caller must construct it with an Activity context, call bindViews (or
 * init) once the layout is set, and call setListener before any event should reach the screen.
 * Until then clicks are dropped, while text changes still toggle the follow-up list checkbox.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.R;

/**
 * Beyond wiring it holds no logic. Every public view field is null until bindViews runs, so
 * reading one earlier yields null.
 */
public class FollowUpFormView implements View.OnClickListener {

    /**
     * Must be an Activity, because every lookup in bindViews casts it to Activity. A plain Context
     * fails with ClassCastException on the first lookup.
     */
    private Context context;
    public TextView otherTitleText;
    //随访清单
    public RelativeLayout followUpListLayout;
    public AppCompatCheckBox followUpListCheckBox;
    public EditText followUpListEdit;
    public ImageView followUpListImage;
    public TextView followHintText;
    public LinearLayout splitLayout;
    public TextView physiotherHintText;
    public AppCompatCheckBox partitionCheckBox;
    public TextView followUpPartitionText;
    public AppCompatCheckBox noYaoCheckBox;
    public AppCompatCheckBox yesYaoCheckBox;
    public RelativeLayout patientsAudioLayout; //语音播放layout
    public ImageView voiceLeftBgImage;
    public TextView voiceLeftLengthText; //语音留言播放时长
    public View voiceLeftAnimView;
    public LinearLayout otherLayout;
    public LinearLayout teacherDirectionLayout;

    public TextView patientText;
    public TextView teacherIdeaText;
    public TextView patientText1;
    public RelativeLayout layoutPartition;
    public RelativeLayout diagnosisLayout;
    public AppCompatCheckBox notShowMedicineCheckBox;
    public RelativeLayout notShowMedicineLayout;
    public TextView showMedicineNameText;
    public AppCompatCheckBox followUpTeacherCheckBox;
    public ImageView followUpTeacherImage;
    public LinearLayout followUpTeacherLayout;
    public TextView followUpTeacherText;
    public RelativeLayout followUpTeacherEarningsLayout;
    public ImageView showImage; //未在 bindViews 中绑定
    public EditText followUpTeacherEarningsEdit;
    public LinearLayout teacherLayout;
    public TextView teacherHintText;
    public TextView followTeacherHintText;
    //提示信息
    public TextView tipsText ;
    //优惠券
    public TextView voucherTitleText;
    public TextView voucherNumText;
    public RelativeLayout voucherLayout;
    public TextView voucherMoneyText;
    public TextView showMedicineTitleText;
    public TextView diagnosisMoneyTitleText;
    public EditText diagnosisMoneyEdit;
    public TextView diagnosisServiceTitleText;
    public TextView diagnosisServiceText;
    public TextView yesNameText;
    public TextView noNameText;
    public TextView hintTitleText;
    public TextView hintEarningsText;
    /*
     * Second names of the views above, under which the prescription screens read them (soak =
     * the yes/no yao boxes, split = partition, return visit = follow-up list, inquiry price =
     * diagnosis money ...). They are set together with the originals in bindViews.
     */
    public AppCompatCheckBox soakCheck, noSoakCheck, splitCheck, m, returnVisitCheck;
    public RelativeLayout soakLayout, teacherShareLayout;
    public TextView splitPlanText, D, voucherValueText, voucherAmountText, voucherCountText, voucherEntryView,
            voucherHintText, chooseVoucherView, voucherInfoLayout, inquiryPriceLabel, supplementFeeButton,
            teacherNameText, teacherTipText, publicModeText, adviceText;
    public EditText inquiryPriceEdit, inquiryPriceText, percentInput, t, returnVisitDaysText, returnVisitText;
    public LinearLayout teacherTipLayout;
    /** Views of their own, found by id: percent and base fee rows, self pharmacy row, hints. */
    public View percentLayout, baseFeeLayout, selfPharmacyView, decoctLayout;
    public ImageView voucherArrow;
    public TextView priceHintText, moneyUnitText;
    /**
     * Read on each event rather than captured at bind time, so setListener may be called before or
     * after bindViews, and the listener can be swapped or cleared with null later.
     */
    private FollowUpFormListener listener;

    /**
     * Only stores the context; no view is looked up until bindViews, so this can run before
     * setContentView.
     */
    public FollowUpFormView(Context context) {
        this.context = context;
    }

    /**
     * Looks up every view by id on the Activity's current content, so it must run after
     * setContentView with a layout that holds these ids. findViewById returns null for an absent
     * id, and the setOnClickListener calls below would then throw. Returns this so construction,
     * binding and setListener can be chained. Call it once: each call adds another TextWatcher to
     * the follow-up list edit, and each watcher notifies the listener separately.
     */
    public FollowUpFormView bindViews() {
        otherTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_other_title);
        yesNameText = (TextView) ((Activity) context).findViewById(R.id.tv_yes_name);
        noNameText = (TextView) ((Activity) context).findViewById(R.id.tv_no_name);
        hintTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_hint_title);

        patientText = (TextView) ((Activity) context).findViewById(R.id.tv_huanzhe);
        patientText1 = (TextView) ((Activity) context).findViewById(R.id.tv_huanzhe1);
        teacherHintText = (TextView) ((Activity) context).findViewById(R.id.tv_teacher_hint);
        followTeacherHintText = (TextView) ((Activity) context).findViewById(R.id.tv_follow_teacher_hint);
        followHintText = (TextView) ((Activity) context).findViewById(R.id.tv_follow_hint);
        showMedicineTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_show_medicine_title);
        voucherTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_title_voucher);
        diagnosisServiceTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_diagnosis_srevice_title);

        diagnosisMoneyEdit = (EditText) ((Activity) context).findViewById(R.id.et_diagnosis_money);
        diagnosisServiceText = (TextView) ((Activity) context).findViewById(R.id.et_diagnosis_srevice);
        notShowMedicineCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_not_show_medicine);
        followUpListCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_follow_up_list);
        followUpListEdit = (EditText) ((Activity) context).findViewById(R.id.et_follow_up_list);
        followUpListImage = (ImageView) ((Activity) context).findViewById(R.id.follow_up_list);
        followUpTeacherCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_follow_up_teacher);
        yesYaoCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_yes_yao);
        noYaoCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_no_yao);
        partitionCheckBox = (AppCompatCheckBox) ((Activity) context).findViewById(R.id.cb_partition);
        followUpPartitionText = (TextView) ((Activity) context).findViewById(R.id.tv_follow_up_partition);
        followUpTeacherText = (TextView) ((Activity) context).findViewById(R.id.tv_follow_up_teacher);
        voucherNumText = (TextView) ((Activity) context).findViewById(R.id.tv_voucher_num);
        voucherLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_voucher);
        voucherMoneyText = (TextView) ((Activity) context).findViewById(R.id.tv_voucher_money);
        tipsText = (TextView) ((Activity) context).findViewById(R.id.tv_tips_str);

        diagnosisMoneyTitleText = (TextView) ((Activity) context).findViewById(R.id.tv_diagnosis_money_title);
        followUpTeacherEarningsLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.ll_follow_up_teacher_earnings);
        followUpTeacherLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_follow_up_teacher);
        followUpTeacherEarningsEdit = (EditText) ((Activity) context).findViewById(R.id.tv_follow_up_teacher_earnings);
        teacherLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_layout_teacher);
        teacherIdeaText = (TextView) ((Activity) context).findViewById(R.id.tv_teacher_idea);
        patientsAudioLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.patients_audio_shutent);
        voiceLeftBgImage = (ImageView) ((Activity) context).findViewById(R.id.iv_voice_left_bg_shutent);
        voiceLeftLengthText = (TextView) ((Activity) context).findViewById(R.id.tv_voice_left_length_shutent);
        voiceLeftAnimView = ((Activity) context).findViewById(R.id.voice_left_anim_shutent);
        otherLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_layout_other);
        teacherDirectionLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_layout_teacher_direction);
        followUpTeacherImage = (ImageView) ((Activity) context).findViewById(R.id.follow_up_teacher);

        followUpListLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.ll_follow_up_list);
        layoutPartition = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_layout_partition);

        splitLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_layout_spilt);
        diagnosisLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_diagnosis);
        hintEarningsText = (TextView) ((Activity) context).findViewById(R.id.tv_hint_earnings);
        notShowMedicineLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.ll_not_show_medicine);
        showMedicineNameText = (TextView) ((Activity) context).findViewById(R.id.tv_show_medicine_name);

        physiotherHintText = (TextView) ((Activity) context).findViewById(R.id.tv_physiother_hint);

        // Each alias refers to the very same view object as its original, so text, visibility or
        // checked state changed through either name shows on that one view. There is no copy to
        // keep in sync.
        soakCheck = yesYaoCheckBox;
        noSoakCheck = noYaoCheckBox;
        soakLayout = layoutPartition;
        splitCheck = partitionCheckBox;
        m = partitionCheckBox;
        splitPlanText = followUpPartitionText;
        D = followUpPartitionText;
        voucherValueText = voucherMoneyText;
        voucherAmountText = voucherMoneyText;
        voucherInfoLayout = voucherMoneyText;
        voucherCountText = voucherNumText;
        voucherEntryView = voucherNumText;
        voucherHintText = tipsText;
        chooseVoucherView = tipsText;
        inquiryPriceEdit = diagnosisMoneyEdit;
        inquiryPriceText = diagnosisMoneyEdit;
        inquiryPriceLabel = diagnosisMoneyTitleText;
        supplementFeeButton = diagnosisMoneyTitleText;
        teacherNameText = followUpTeacherText;
        percentInput = followUpTeacherEarningsEdit;
        t = followUpTeacherEarningsEdit;
        teacherShareLayout = followUpTeacherEarningsLayout;
        teacherTipLayout = teacherDirectionLayout;
        teacherTipText = teacherHintText;
        returnVisitCheck = followUpListCheckBox;
        returnVisitDaysText = followUpListEdit;
        returnVisitText = followUpListEdit;
        publicModeText = showMedicineNameText;
        adviceText = teacherIdeaText;
        // These seven views are found by their own ids rather than aliased. None of them gets a
        // click listener here, so the screen drives them directly.
        percentLayout = ((Activity) context).findViewById(R.id.ll_percent_layout);
        baseFeeLayout = ((Activity) context).findViewById(R.id.ll_base_fee);
        selfPharmacyView = ((Activity) context).findViewById(R.id.ll_self_pharmacy);
        decoctLayout = ((Activity) context).findViewById(R.id.ll_decoct);
        voucherArrow = (ImageView) ((Activity) context).findViewById(R.id.iv_voucher_arrow);
        priceHintText = (TextView) ((Activity) context).findViewById(R.id.tv_price_hint);
        moneyUnitText = (TextView) ((Activity) context).findViewById(R.id.tv_money_unit);

        // Only these fifteen views report clicks to this object's onClick. Other views get no
        // listener from this class.
        voucherLayout.setOnClickListener(this);
        notShowMedicineLayout.setOnClickListener(this);
        followUpListCheckBox.setOnClickListener(this);
        followUpListImage.setOnClickListener(this);
        followUpTeacherCheckBox.setOnClickListener(this);
        followUpTeacherText.setOnClickListener(this);
        diagnosisServiceText.setOnClickListener(this);
        followUpTeacherEarningsEdit.setOnClickListener(this);
        followUpTeacherImage.setOnClickListener(this);
        yesYaoCheckBox.setOnClickListener(this);
        noYaoCheckBox.setOnClickListener(this);
        partitionCheckBox.setOnClickListener(this);
        followUpPartitionText.setOnClickListener(this);
        followHintText.setOnClickListener(this);
        voiceLeftBgImage.setOnClickListener(this);

        // Keeps the follow-up list checkbox in step with its edit text. Non-empty text checks it
        // and empty text unchecks it, whether the text was typed or set from code.
        followUpListEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing one character into an empty field checks the box, and
                // deleting it again unchecks it. Whitespace alone counts as non-empty, because
                // TextUtils.isEmpty tests only for null or zero length.
                if(!TextUtils.isEmpty(s.toString())){
                    followUpListCheckBox.setChecked(true);
                }else{
                    followUpListCheckBox.setChecked(false);
                }
                // setChecked from code does not fire the checkbox's OnClickListener, so typing
                // never triggers onFollowUpListChecked. The screen learns of the change only
                // through this callback, which runs after the checkbox has already been updated.
                if (listener != null) listener.onFollowUpListTextChanged(followUpListEdit);
            }
        });


        return this;
    }

    ;

    /** Same as bindViews. */
    public FollowUpFormView init() {
        // Delegates fully, so the rules of bindViews apply here too: call it once, after the
        // layout is set.
        return bindViews();
    }

    /**
     * Passing null turns click forwarding off again. The text watcher then skips its callback but
     * still updates the checkbox.
     */
    public void setListener(FollowUpFormListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {

        // Without a listener every click is ignored. A checkbox still toggles its own checked
        // state, because the widget does that before its click listener runs.
        if (listener == null) {
            return;
        }
        // Dispatches by the clicked view's id, and each branch passes the related view back so the
        // listener can read or change it. For checkboxes the widget has already toggled the
        // checked state, so isChecked() inside the callback reports the new value.
        switch (view.getId()) {
            case R.id.ll_not_show_medicine:
                listener.onNotShowMedicineClick(showMedicineNameText);
                break;
            case R.id.rl_voucher: //已有的优惠券点击事件
                listener.onVoucherClick();
                break;
            // Both yao boxes share one callback, told apart by the flag: true for cb_yes_yao and
            // false for cb_no_yao. Nothing here unchecks the other box of the pair; that is up to
            // the listener.
            case R.id.cb_yes_yao:
                listener.onYaoChecked(yesYaoCheckBox, true);
                break;
            case R.id.cb_no_yao:
                listener.onYaoChecked(noYaoCheckBox, false);
                break;
            case R.id.cb_partition:
                listener.onPartitionChecked(partitionCheckBox);
                break;
            case R.id.cb_follow_up_teacher:
                listener.onFollowUpTeacherChecked(followUpTeacherCheckBox);
                break;
            case R.id.cb_follow_up_list: //随访清单
                listener.onFollowUpListChecked(followUpListCheckBox, followUpListEdit);
                break;
            case R.id.tv_follow_up_partition:
                listener.onPartitionTextClick(followUpPartitionText);
                break;
            case R.id.tv_follow_up_teacher:
                listener.onFollowUpTeacherTextClick(followUpTeacherText);
                break;
            case R.id.et_diagnosis_srevice:
                listener.onDiagnosisServiceClick();
                break;
            case R.id.follow_up_teacher:
                listener.getTeacherIncomeDescription(followUpTeacherImage);
                break;
            // The image and the hint text below lead to the same callback, and both pass the
            // image. The listener therefore cannot tell which of the two was tapped.
            case R.id.follow_up_list: //随访清单
                listener.setOnFollowupForm(followUpListImage);
                break;
            case R.id.tv_follow_hint: //随访清单
                listener.setOnFollowupForm(followUpListImage);
                break;
            case R.id.iv_show:
                listener.setOnShowServiceExpense(showImage);
                break;
            case R.id.iv_voice_left_bg_shutent:  //开始语音播放
                listener.OnStudentPlayDoviceContent(voiceLeftBgImage);
                break;
            // A click from a registered view that has no case here, such as the teacher earnings
            // edit, ends in this branch and does nothing.
            default:
                break;
        }

    }


    /**
     * Callbacks that the screen implements. Each is invoked from onClick or from the follow-up
     * list TextWatcher, on the main thread, and no return value is consulted.
     */
    public interface FollowUpFormListener {
        /**
         * Invoked when the not-show-medicine row is tapped. It receives the name text inside that
         * row so the listener can change it.
         */
        void onNotShowMedicineClick(TextView showMedicineNameText);

        void onVoucherClick();       //优惠券点击事件

        /**
         * Receives whichever yao box was tapped, already toggled, plus true for the yes box and
         * false for the no box.
         */
        void onYaoChecked(AppCompatCheckBox yesOrNo, boolean isYesYao);

        void onPartitionChecked(AppCompatCheckBox partitionCheckBox);

        void onFollowUpTeacherChecked(AppCompatCheckBox followUpTeacherCheckBox);

        /**
         * Invoked only on a direct tap of the checkbox, never when typing checks or unchecks it.
         * The edit text is passed as well so the listener can clear or fill it.
         */
        void onFollowUpListChecked(AppCompatCheckBox followUpListCheckBox, EditText followUpListText); //选择随访清单

        void onPartitionTextClick(TextView followUpPartitionText);

        void onFollowUpTeacherTextClick(TextView followUpTeacherText);

        void onDiagnosisServiceClick();

        /**
         * Called with the teacher image view after a tap on it. Despite its name, it returns
         * nothing.
         */
        void getTeacherIncomeDescription(View view);

        void setOnFollowupForm(View view);

        void setOnShowServiceExpense(View view);

        /**
         * Invoked when the voice bubble's background image is tapped. Nothing here plays audio or
         * animates views; that is left to the listener.
         */
        void OnStudentPlayDoviceContent(View view);
        //当修改随访清单的时候

        void onFollowUpListTextChanged(EditText followUpListEdit);
    }
}
