/*
 * Looks up the views of the medical record section in the hosting Activity and keeps them in
 * public fields that the screens fill and read. findViews must run after the content view is set;
 * it also registers this object as the click listener on up to ten image and button views. onClick
 * then maps each tapped view to one method of MedicalRecordListener, which is set through
 * setListener.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

/**
 * The medical record section of the prescription screens (complaint, diagnosis, examination,
 * pictures, eye and tongue images, pathogenesis, pharmacy, inquiry sheet). Several fields are
 * second names for the same view, because the screens read them under different names: the
 * *Text fields of the inputs, eyeImage/diagnosisImage, the counts, the delete icons, the
 * pharmacy name and label image, and the inquiry layout.
 */
public class MedicalRecordViews implements View.OnClickListener {

    /**
     * After findViews, recordTitle and conditionRecord are the same view.
     */
    public TextView recordTitle, conditionRecord, recordHint;
    public TextView zhusuTitle, zhusuHint, imageHint;
    public EditText zhusuInput;
    /**
     * Both hold the zhusuInput EditText, typed as TextView.
     */
    public TextView bewriteText, descriptionText;
    public TextView diagnosisTitle;
    public EditText diagnosisInput;
    /**
     * Same object as diagnosisInput; examinationText likewise mirrors examinationInput.
     */
    public TextView diagnosisText;
    public TextView examinationLabel;
    public EditText examinationInput;
    public TextView examinationText;

    public View diagnosisPicLayout;
    /**
     * diagnosisImageCount is pictureCount, just as eyeImageCount is eyeCount and tongueImageCount
     * is tongueCount.
     */
    public TextView pictureLabel, pictureCount, diagnosisImageCount;
    public RecyclerView picList;

    public View eyeLayout;
    public TextView eyeLabel, eyeCount, eyeImageCount, eyeName;
    /**
     * eyeImage is diagnosisImage and eyeImageDelete is diagnosisDeleteImage; the eye block uses
     * the diagnosis image ids.
     */
    public ImageView diagnosisImage, eyeImage, diagnosisDeleteImage, eyeImageDelete, eyeSketchImage;
    public TextView tongueLabel, tongueCount, tongueImageCount;
    /**
     * tongueImageDelete is the same view as tongueDeleteImage.
     */
    public ImageView tongueImage, tongueDeleteImage, tongueImageDelete, tongueSketchImage;

    public TextView formulaLabel, formulaText, typeTips;
    public View pharmacyLayout;
    /**
     * pharmacyText and partnerNameText both point at pharmacyName; pharmacyImage points at
     * labelImage.
     */
    public TextView pharmacyLabel, pharmacyName, pharmacyText, partnerNameText, selectPharmacyButton;
    public ImageView labelImage, pharmacyImage;

    public TextView diseaseHistoryLabel, surfaceLabel, taiyinLabel, yangmingLabel;
    public RecyclerView exteriorRecyclerView, bloodRecyclerView, firstGroupRecyclerView;
    public TextView compoundLabel;
    public EditText pathogenesisInput;
    public TextView complexText;
    public TextView fourSymptomsLabel;
    public EditText fourCardsInput;
    /**
     * Both are fourCardsInput, just as complexText is pathogenesisInput.
     */
    public TextView fourPassText, fourpassText;

    public View thinkWayLayout;
    public TextView rootIdeaButton;
    public View treatmentLayout;
    public TextView treatmentTitle;
    public TextView unfoldButton;
    public View unfoldLayout;
    public View inputView;

    /**
     * presentPartyInquiryLayout is inquiryContainer.
     */
    public View inquiryContainer, presentPartyInquiryLayout, inquiryHeader, presentPartyInquiryList;
    public ImageView presentPartyImage;
    public RecyclerView questionRecycler;

    private final Context context;
    /**
     * Read at click time, so it may be set before or after findViews; while it is null, clicks do
     * nothing.
     */
    private MedicalRecordListener listener;

    /**
     * The context must be an Activity, because findViews casts it to one.
     */
    public MedicalRecordViews(Context context) {
        // Only stored here; no view lookup happens until findViews.
        this.context = context;
    }

    /**
     * The result type is inferred from the field it is assigned to. A view whose class does not
     * match that field fails with ClassCastException at the assignment, and a non-Activity context
     * fails at the cast.
     */
    private <T extends View> T find(int id) {
        return ((Activity) context).findViewById(id);
    }

    /**
     * Call after the content view is set. Returns this for chaining. A missing id leaves that field
     * (and its second names) null.
     */
    public MedicalRecordViews findViews() {
        // Each alias is assigned right after its source lookup, so the alias gets whatever find
        // returned, null included.
        recordTitle = find(R.id.ondition_record);
        conditionRecord = recordTitle;
        recordHint = find(R.id.tv_record_hint);

        zhusuTitle = find(R.id.tv_zhusu_title);
        zhusuInput = find(R.id.et_zhusu);
        bewriteText = zhusuInput;
        descriptionText = zhusuInput;
        zhusuHint = find(R.id.tv_hint_zhusu);
        imageHint = find(R.id.tv_hint_img);

        diagnosisTitle = find(R.id.tv_diagnosis_title);
        diagnosisInput = find(R.id.et_diagnosis);
        diagnosisText = diagnosisInput;
        examinationLabel = find(R.id.tv_examination);
        examinationInput = find(R.id.et_examination);
        examinationText = examinationInput;

        diagnosisPicLayout = find(R.id.ll_diagnosis_pic);
        pictureLabel = find(R.id.tv_picture);
        pictureCount = find(R.id.tv_picture_count);
        diagnosisImageCount = pictureCount;
        picList = find(R.id.rcy_pic);

        eyeLayout = find(R.id.ll_eye_layout);
        eyeLabel = find(R.id.tv_eys);
        eyeCount = find(R.id.tv_eys_count);
        eyeImageCount = eyeCount;
        eyeName = find(R.id.tv_eye_name);
        diagnosisImage = find(R.id.iv_diagnosis_img);
        // An alias copies the reference at this moment, so a later reassignment of diagnosisImage
        // alone would not change eyeImage.
        eyeImage = diagnosisImage;
        diagnosisDeleteImage = find(R.id.iv_diagnosis_img1_delete);
        eyeImageDelete = diagnosisDeleteImage;
        eyeSketchImage = find(R.id.iv_diagnosis_sketch);
        tongueLabel = find(R.id.tv_tongue);
        tongueCount = find(R.id.tv_tongue_count);
        tongueImageCount = tongueCount;
        tongueImage = find(R.id.iv_tongue_img);
        tongueDeleteImage = find(R.id.iv_tongue_img1_delete);
        tongueImageDelete = tongueDeleteImage;
        tongueSketchImage = find(R.id.iv_tongue_sketch);

        formulaLabel = find(R.id.tv_formula_label);
        formulaText = find(R.id.tv_formula);
        typeTips = find(R.id.tv_type_tips);
        pharmacyLayout = find(R.id.ll_record_pharmacy);
        pharmacyLabel = find(R.id.tv_pharmacy);
        pharmacyName = find(R.id.tv_pharmacy_name);
        pharmacyText = pharmacyName;
        partnerNameText = pharmacyName;
        selectPharmacyButton = find(R.id.tv_select_pharmacy);
        labelImage = find(R.id.iv_pharmacy_img);
        pharmacyImage = labelImage;

        diseaseHistoryLabel = find(R.id.tv_disease_history);
        surfaceLabel = find(R.id.tv_biaoli);
        taiyinLabel = find(R.id.tv_taiyin);
        yangmingLabel = find(R.id.tv_yangming);
        exteriorRecyclerView = find(R.id.rv_exterior_and_cards);
        bloodRecyclerView = find(R.id.rv_blood);
        firstGroupRecyclerView = find(R.id.rv_first_group);
        compoundLabel = find(R.id.tv_compound);
        pathogenesisInput = find(R.id.compound_pathogenesis);
        complexText = pathogenesisInput;
        fourSymptomsLabel = find(R.id.tv_sizheng);
        fourCardsInput = find(R.id.four_cards);
        fourPassText = fourCardsInput;
        fourpassText = fourCardsInput;

        thinkWayLayout = find(R.id.ll_layout_idea);
        rootIdeaButton = find(R.id.tv_root_idea);
        treatmentLayout = find(R.id.ll_treatment);
        treatmentTitle = find(R.id.tv_treatment_title);
        unfoldButton = find(R.id.tv_unfold);
        unfoldLayout = find(R.id.ll_unfold);
        inputView = find(R.id.view_input);

        inquiryContainer = find(R.id.ll_present_party_inquiry);
        presentPartyInquiryLayout = inquiryContainer;
        inquiryHeader = find(R.id.tv_tit_present);
        presentPartyInquiryList = find(R.id.iv_present_party_inquiry_list);
        presentPartyImage = find(R.id.iv_present_party);
        questionRecycler = find(R.id.rv_present_party_inquiry);

        // Only these ten views are wired; the second names need no wiring because they are the
        // same objects. Null entries, from ids absent in the layout, are skipped.
        View[] clickable = {diagnosisImage, diagnosisDeleteImage, eyeSketchImage, tongueImage, tongueDeleteImage,
                tongueSketchImage, rootIdeaButton, selectPharmacyButton, unfoldButton, presentPartyImage};
        for (View view : clickable) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        // Returning this lets construction and lookup share one expression.
        return this;
    }

    /** Same as findViews. */
    public MedicalRecordViews init() {
        // Calling either method again looks every view up afresh and sets the click listener
        // again, replacing rather than adding one.
        return findViews();
    }

    public void setListener(MedicalRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored as well. The checks below compare by identity, so a view matches
        // by object, not by id.
        if (listener == null || v == null) {
            return;
        }
        // Since eyeImage is diagnosisImage, a tap on the eye image arrives here as onAddDiagnosis.
        if (v == diagnosisImage) {
            listener.onAddDiagnosis(v);
        } else if (v == diagnosisDeleteImage) {
            listener.onDelAddDiagnosis(v);
        } else if (v == eyeSketchImage) {
            listener.onDiagnosisSketchMap(v);
        } else if (v == tongueImage) {
            listener.onAddTongue(v);
        } else if (v == tongueDeleteImage) {
            listener.onDelAddTongue(v);
        } else if (v == tongueSketchImage) {
            listener.onTongueSketchMap(v);
        } else if (v == rootIdeaButton) {
            // Passes the field rather than v, so the listener receives it typed as TextView.
            listener.onRootIdeaClick(rootIdeaButton);
        } else if (v == selectPharmacyButton) {
            listener.onShowPharmacy(v);
        } else if (v == unfoldButton) {
            listener.onShowUnfold(v);
        } else if (v == presentPartyImage) {
            listener.onShowPartyInquiry(v);
        }
    }

    /**
     * Each method answers one of the ten clickable views and receives the tapped view.
     */
    public interface MedicalRecordListener {
        void onAddDiagnosis(View view);        // eye image: pick or preview

        void onDelAddDiagnosis(View view);     // eye image: remove

        void onDiagnosisSketchMap(View view);  // eye image: sample pictures

        void onAddTongue(View view);           // tongue image: pick or preview

        void onDelAddTongue(View view);        // tongue image: remove

        void onTongueSketchMap(View view);     // tongue image: sample pictures

        /**
         * Called for a tap on rootIdeaButton.
         */
        void onRootIdeaClick(TextView textView);

        /**
         * Called for a tap on selectPharmacyButton.
         */
        void onShowPharmacy(View view);

        /**
         * Called for a tap on unfoldButton.
         */
        void onShowUnfold(View view);

        /**
         * Called for a tap on presentPartyImage.
         */
        void onShowPartyInquiry(View view);
    }
}
