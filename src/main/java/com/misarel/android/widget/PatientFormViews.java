/*
 * Binds the patient entry form of the hosting Activity to public fields so screens can read and
 * fill it, and forwards the form's taps and phone edits to one OnFormActionListener. Construction
 * only stores the Context. findViews, or init, must run once the Activity's layout holding these
 * ids is set, because it looks up every view, copies each into its second-name field and registers
 * the click and text listeners. After that, onClick and the phone TextWatcher read the listener at
 * event time, so setListener may come before or after findViews, and while no listener is set,
 * events are dropped.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

/**
 * 病人表单信息
 */

public class PatientFormViews implements View.OnClickListener {

    /**
     * Every public view field stays null until findViews runs; callers set and read text on these
     * views directly.
     */
    public TextView  msgUser,selectUser,iphoneName,selectAccount;
    public TextView userName,userSex,userAge,heightName,textView3,weightName,
            text4,pastSickName,allergyTitle,nameMark,sexMark,ageMark;
    public EditText phoneInput,nameInput,sexInput,ageInput,heightInput,weightInput,
            pastSickInput,allergyInput;
    public RecyclerView historicalVisitList;
    public LinearLayout accountLayout,phoneLayout,userLayout,presentUserLayout,historicalVisitLayout;
    /**
     * Kept private, so callers learn of taps on this icon only through onShowPastSick.
     */
    private ImageView presentUserIcon;
    public TextView  historicalVisit, historicalVisitMore, optional,ageType;
    /*
     * Second names of the views above, under which the prescription screens read them. They are
     * set together with the originals in findViews.
     */
    public EditText nameText, sexText, ageText, phoneEdit, mobileText, f, heightText, weightText,
            pastSickText, allergyText, allergicText;
    public TextView ageUnitText, accountText, userText, phoneLabel, selectUserText, nameLabel, sexLabel,
            ageLabel, heightLabel, heightUnit, weightLabel, weightUnit, pastSickLabel, allergyLabel,
            historicalVisitLabel;
    public LinearLayout moreInfoLayout, memberInfoLayout;
    /**
     * Must be an Activity, because every lookup casts it; any other Context makes findViews throw
     * ClassCastException.
     */
    private Context context;

    public PatientFormViews(Context context) {
        this.context = context;
    }

    /**
     * Searches the Activity's current content view, so it has to run after setContentView with a
     * layout that has these ids; a missing id leaves its field null, and the listener calls below
     * then throw on that field. Returns this so construction and lookup can be chained.
     */
    public PatientFormViews findViews() {
        msgUser = (TextView) ((Activity) context).findViewById(R.id.tv_msg_user);
        selectUser = (TextView) ((Activity) context).findViewById(R.id.tv_select_user);
        iphoneName = (TextView) ((Activity) context).findViewById(R.id.tv_iphone_name);
        selectAccount = (TextView) ((Activity) context).findViewById(R.id.tv_select_account);
        phoneInput = (EditText) ((Activity) context).findViewById(R.id.et_phone);
        userName = (TextView) ((Activity) context).findViewById(R.id.tv_user_name);
        nameInput = (EditText) ((Activity) context).findViewById(R.id.et_name);
        userSex = (TextView) ((Activity) context).findViewById(R.id.tv_user_sex);
        sexInput = (EditText) ((Activity) context).findViewById(R.id.et_sex);
        userAge = (TextView) ((Activity) context).findViewById(R.id.tv_user_age);
        ageInput = (EditText) ((Activity) context).findViewById(R.id.et_age);
        heightInput = (EditText) ((Activity) context).findViewById(R.id.height);
        weightInput = (EditText) ((Activity) context).findViewById(R.id.weight);
        pastSickInput = (EditText) ((Activity) context).findViewById(R.id.et_pastSick);
        allergyInput = (EditText) ((Activity) context).findViewById(R.id.et_allergic_history);
        accountLayout= (LinearLayout) ((Activity) context).findViewById(R.id.ll_select_account);
        phoneLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_et_phone);
        userLayout= (LinearLayout) ((Activity) context).findViewById(R.id.ll_select_user);
        presentUserLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_fragment_present_user);
        presentUserIcon = (ImageView) ((Activity) context).findViewById(R.id.iv_fragment_present_user);
        ageType= (TextView) ((Activity) context).findViewById(R.id.tv_age_type);

        nameMark = (TextView) ((Activity) context).findViewById(R.id.tv_name_mark);
        sexMark = (TextView) ((Activity) context).findViewById(R.id.tv_sex_mark);
        ageMark = (TextView) ((Activity) context).findViewById(R.id.tv_age_mark);

        optional = (TextView) ((Activity) context).findViewById(R.id.tv_optional);
        heightName = (TextView) ((Activity) context).findViewById(R.id.tv_height_name);
        textView3 = (TextView) ((Activity) context).findViewById(R.id.textView3);
        weightName = (TextView) ((Activity) context).findViewById(R.id.tv_weight_name);
        text4 = (TextView) ((Activity) context).findViewById(R.id.tv_text4);
        pastSickName = (TextView) ((Activity) context).findViewById(R.id.tv_pastSick_name);
        allergyTitle = (TextView) ((Activity) context).findViewById(R.id.tv_allergic_history_title);
        historicalVisitMore= (TextView) ((Activity) context).findViewById(R.id.tv_historical_visit_more);
        historicalVisit = (TextView) ((Activity) context).findViewById(R.id.tv_historical_visit);

        historicalVisitLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_historical_visit);
        historicalVisitMore= (TextView) ((Activity) context).findViewById(R.id.tv_historical_visit_more);
        historicalVisitList = (RecyclerView) ((Activity) context).findViewById(R.id.rcy_historical_visit);

        // Each second name holds the same view object as its original, so text set through
        // mobileText is what phoneInput and phoneEdit return. These copies must follow the lookups
        // above, or they would copy null.
        nameText = nameInput;
        sexText = sexInput;
        ageText = ageInput;
        phoneEdit = phoneInput;
        mobileText = phoneInput;
        f = phoneInput;
        heightText = heightInput;
        weightText = weightInput;
        pastSickText = pastSickInput;
        allergyText = allergyInput;
        allergicText = allergyInput;
        ageUnitText = ageType;
        accountText = selectAccount;
        userText = msgUser;
        phoneLabel = iphoneName;
        selectUserText = selectUser;
        nameLabel = userName;
        sexLabel = userSex;
        ageLabel = userAge;
        heightLabel = heightName;
        heightUnit = textView3;
        weightLabel = weightName;
        weightUnit = text4;
        pastSickLabel = pastSickName;
        allergyLabel = allergyTitle;
        historicalVisitLabel = historicalVisit;
        moreInfoLayout = historicalVisitLayout;
        memberInfoLayout = userLayout;


        // Six views are routed to onClick. The sex field is an EditText wired for clicks, so
        // tapping it reports onSetSex.
        accountLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        presentUserIcon.setOnClickListener(this);
        sexInput.setOnClickListener(this);
        historicalVisitMore.setOnClickListener(this);
        ageType.setOnClickListener(this);
        // Reports once after each edit: typing 1, 3, 8 gives three calls with "1", "13" and "138".
        // Text set from code triggers it as well.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at each edit, so edits made before setListener are not
                // reported.
                if (listener != null)
                    listener.onPhoneTextChanged(phoneInput,s.toString());
            }
        });
        return this;

    }
    /** Same as findViews. */
    public PatientFormViews init() {
        return findViews();
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setListener(OnFormActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored rather than failing.
        if (listener == null)
            return;

        // Dispatches on the tapped view's id and passes the stored field rather than v. Ids that
        // have no case here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.ll_select_account:
                listener.onAccountViewClick(accountLayout);
                break;
            case R.id.ll_select_user:
                listener.onSelectUserViewClick(userLayout);
                break;
            case R.id.iv_fragment_present_user:
                listener.onShowPastSick(presentUserIcon);
                break;
            case R.id.et_sex:
                listener.onSetSex(sexInput);
                break;
            case R.id.tv_historical_visit_more:
                listener.onHistoricalVisitMore(historicalVisitMore);
                break;
            case R.id.tv_age_type:
                listener.onSetAge(ageType);
                break;
            default:
                break;
        }
    }
    /**
     * Callbacks for the form. Each receives the view that was tapped or edited, and
     * onPhoneTextChanged also receives the whole phone text after the change.
     */
    public interface OnFormActionListener {
        void onAccountViewClick(View view);
        void onSelectUserViewClick(View view);
        void onShowPastSick(View view);
        void onPhoneTextChanged(View view,String s);
        void onSetSex(View view);
        void onHistoricalVisitMore(View view);
        void onSetAge(View view);
    }
    /**
     * Read at event time by onClick and the phone watcher; it stays null until setListener is
     * called.
     */
    private OnFormActionListener listener;
}
