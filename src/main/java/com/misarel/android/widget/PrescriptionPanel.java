/*
 * Gathers the prescription summary panel of the hosting Activity into public fields: fee lines,
 * voucher row, totals, the advice input, the voice message views and the submit and share buttons.
 * It also forwards six of the panel's taps to one OnPanelClickListener. findViews, or init, must
 * run after the Activity's layout is set; it looks up each view, fills the second-name fields and
 * registers this as the click listener. Several second names share one view, so writes through
 * them land in the same place. The listener is read at tap time, so setListener may come before or
 * after findViews.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;

public class PrescriptionPanel implements View.OnClickListener {

	/**
	 * Must be an Activity, because every lookup in findViews casts it.
	 */
	private Context context;
	public TextView priceTitle;
	public TextView unitPriceTitle;
	public TextView voucherTitle;
	public ImageView specificationsIcon;
	public View voiceLeftAnim;
	public TextView sumPrice;
	public TextView prescriptionMoneyDiscount;
	public TextView prescriptionMoney;
	public JustifyTextView diagnosisType;
	public TextView prescriptionDiagnoseMoney;
	public TextView decoctionMoney;
	public TextView voucherContent;
	public TextView voucherMoneyShow;
	public TextView prescriptionTotal;
	public TextView total;
	public TextView commitPrescription;
	public TextView commitCirculate;
	public ImageView moneyDetail;
	public LinearLayout voucherLayout;
	public LinearLayout otherLayout;
	public RelativeLayout ioseLayout;
	public TextView voice;
	public EditText teacherInput;
	public RelativeLayout patientsAudio;
	public ImageView voiceLeftBackground;
	public TextView voiceLeftLength;
	/**
	 * Found here but not registered with this panel, so its events never reach
	 * OnPanelClickListener.
	 */
	public AudioRecorderButton sendVoiceButton;
	public TextView freightMoney;
	public JustifyTextView medicineHint;

	public RelativeLayout freightLayout;

	public LinearLayout unitLayout;

	/*
	 * Second names of the views above, under which the prescription screens read them. They are
	 * set together with the originals in findViews.
	 */
	public TextView voucherDescText, voucherTypeText, voucherNameText, voucherText, voucherAmountText,
			voucherMoneyText, voucherTitleText, inquiryFeeText, feeAmountText, herbPriceText, medicineFeeText,
			decoctFeeText, originalPriceText, payPriceText, finalTotal, expressFeeText, voiceLeftLengthText,
			shareText, decoctionTitle, totalTitle;
	public JustifyTextView inquiryFeeLabel, supplementFeeText;
	public EditText adviceText;
	public View circulateLayout;
	/** Views of their own, found by id: the service fee row and the self pharmacy row. */
	public View serviceFeeLayout, selfPharmacyLayout;

	public PrescriptionPanel(Context context) {
		this.context = context;
	}

	/**
	 * Must run after the Activity's content view is set. A missing id leaves its field null, and a
	 * null among the six clickable views throws when its listener is set below.
	 */
	public PrescriptionPanel findViews() {
		priceTitle = (TextView) ((Activity) context).findViewById(R.id.tv_price_title);
		unitPriceTitle = (TextView) ((Activity) context).findViewById(R.id.tv_unit_price_title);
		voucherTitle = (TextView) ((Activity) context).findViewById(R.id.tv_voucher_title);
		sumPrice = (TextView) ((Activity) context).findViewById(R.id.tv_sum_price);
		prescriptionMoneyDiscount = (TextView) ((Activity) context).findViewById(R.id.tv_prescription_money_discount);
		prescriptionMoney = (TextView) ((Activity) context).findViewById(R.id.tv_prescription_money);
		// Cast to the project's JustifyTextView, so the view at this id must be of that type or
		// the cast fails.
		diagnosisType = (JustifyTextView) ((Activity) context).findViewById(R.id.tv_diagnosis_type);
		prescriptionDiagnoseMoney = (TextView) ((Activity) context).findViewById(R.id.tv_prescription_diagnose_money);
		decoctionMoney = (TextView) ((Activity) context).findViewById(R.id.tv_decotc_money);
		voucherContent = (TextView) ((Activity) context).findViewById(R.id.tv_vouche_content);
		voucherMoneyShow = (TextView) ((Activity) context).findViewById(R.id.tv_voucher_money_show);
		prescriptionTotal = (TextView) ((Activity) context).findViewById(R.id.tv_prescription_total);
		total = (TextView) ((Activity) context).findViewById(R.id.tv_total);
		commitPrescription = (TextView) ((Activity) context).findViewById(R.id.tv_commit_prescription);
		commitCirculate = (TextView) ((Activity) context).findViewById(R.id.tv_commit_circulate);
		moneyDetail = (ImageView) ((Activity) context).findViewById(R.id.iv_money_detail);
		voucherLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_layout_vouche);
		otherLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_other);
		ioseLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.rl_layout_iose);
		voice = (TextView) ((Activity) context).findViewById(R.id.tv_voice);
		teacherInput = (EditText) ((Activity) context).findViewById(R.id.et_input_teacher);
		patientsAudio = (RelativeLayout) ((Activity) context).findViewById(R.id.patients_audio);
		voiceLeftBackground = (ImageView) ((Activity) context).findViewById(R.id.iv_voice_left_bg);
		voiceLeftLength = (TextView) ((Activity) context).findViewById(R.id.tv_voice_left_length);
		voiceLeftAnim = ((Activity) context).findViewById(R.id.voice_left_anim);
		sendVoiceButton = (AudioRecorderButton) ((Activity) context).findViewById(R.id.tv_down_send_voice);
		specificationsIcon = (ImageView) ((Activity) context).findViewById(R.id.iv_specifications);
		freightLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.ll_freight_layout);
		freightMoney = (TextView) ((Activity) context).findViewById(R.id.tv_freight_money);
		medicineHint = (JustifyTextView) ((Activity) context).findViewById(R.id.tv_medicine_hint);
		unitLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_unit_layout);

		// All four voucher names point at voucherContent, so only the last text set through any of
		// them shows.
		voucherDescText = voucherContent;
		voucherTypeText = voucherContent;
		voucherNameText = voucherContent;
		voucherText = voucherContent;
		voucherAmountText = voucherMoneyShow;
		voucherMoneyText = voucherMoneyShow;
		voucherTitleText = voucherTitle;
		// inquiryFeeText, feeAmountText and medicineFeeText all resolve to
		// prescriptionDiagnoseMoney. Setting an inquiry fee and then a medicine fee through them
		// leaves only the medicine fee visible.
		inquiryFeeText = prescriptionDiagnoseMoney;
		feeAmountText = prescriptionDiagnoseMoney;
		// Both names share diagnosisType, so they have JustifyTextView's type instead of plain
		// TextView.
		inquiryFeeLabel = diagnosisType;
		supplementFeeText = diagnosisType;
		herbPriceText = prescriptionMoney;
		medicineFeeText = prescriptionDiagnoseMoney;
		decoctFeeText = decoctionMoney;
		decoctionTitle = unitPriceTitle;
		originalPriceText = prescriptionTotal;
		// payPriceText and finalTotal both write into total, while originalPriceText is
		// prescriptionTotal and totalTitle is sumPrice.
		payPriceText = total;
		finalTotal = total;
		totalTitle = sumPrice;
		expressFeeText = freightMoney;
		voiceLeftLengthText = voiceLeftLength;
		shareText = commitCirculate;
		// circulateLayout is the share button itself, typed as View, so hiding it hides
		// commitCirculate.
		circulateLayout = commitCirculate;
		adviceText = teacherInput;
		serviceFeeLayout = ((Activity) context).findViewById(R.id.rl_service_fee);
		selfPharmacyLayout = ((Activity) context).findViewById(R.id.ll_self_pharmacy_fee);


		// Six views report taps here. voiceLeftAnim, sendVoiceButton and the fee and layout rows
		// are not registered.
		specificationsIcon.setOnClickListener(this);
		voiceLeftBackground.setOnClickListener(this);
		voice.setOnClickListener(this);
		commitPrescription.setOnClickListener(this);
		commitCirculate.setOnClickListener(this);
		moneyDetail.setOnClickListener(this);
		return this;
	}

	/** Same as findViews. */
	public PrescriptionPanel init() {
		return findViews();
	}

	public void setListener(OnPanelClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, taps are ignored rather than failing.
		if (listener == null)
			return;

		// Maps the view id to one callback and passes the stored field. For example, a tap on
		// iv_voice_left_bg calls OnPlayDoviceContent with voiceLeftBackground. Other ids do
		// nothing.
		switch (v.getId()) {
			case R.id.iv_specifications:
				listener.OnProcessingFeeDescription(specificationsIcon);
				break;
			case R.id.iv_money_detail:
				listener.OnMoneyDetail(moneyDetail);
				break;
			case R.id.tv_commit_prescription:
				listener.OnCommitPrescription(commitPrescription);
				break;
			case R.id.tv_commit_circulate:
				listener.OnCommitCirculate(commitCirculate);
				break;
			case R.id.iv_voice_left_bg:
				listener.OnPlayDoviceContent(voiceLeftBackground);
				break;
			case R.id.tv_voice:
				listener.OndoviceContent(voice);
				break;
			default:
				break;
		}
	}

	/**
	 * One callback for each registered view, each given the view that was tapped.
	 */
	public interface OnPanelClickListener {
		void OnProcessingFeeDescription(View view);

		void OnMoneyDetail(View view);

		void OnCommitPrescription(View view);

		void OnCommitCirculate(View view);

		void OnPlayDoviceContent(View view);

		void OndoviceContent(View view);
	}

	/**
	 * Null until setListener is called, and read on each tap.
	 */
	private OnPanelClickListener listener;
}
