/*
 * Lists prescription medicines as name plus dose and unit, using its own ViewHolder on a plain
 * RecyclerView.Adapter. Text colour depends on the dose, where 60 or more turns red, and on
 * isSetColor, which also shows a question icon. A handle type other than N appends its Chinese
 * label in smaller orange text. When updateDosageForm sets "granules", a hint shows the original
 * amount cnum whenever it differs from the dose. An optional scaleText flag multiplies text sizes
 * by a stored preference.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.utils.PreferenceHelper;

import java.util.List;

public class PrescriptionContentAdapter extends RecyclerView.Adapter<PrescriptionContentAdapter.ContentViewHolder> {

	private List<GetAllMedicineResponse.DataBean> medicines;
	/**
	 * When true, the text scale preference is read again on every bind.
	 */
	private boolean scaleText = false;
	/**
	 * Stays null until updateDosageForm runs, so every hint is hidden until then.
	 */
	private String dosageForm;
	private Context context;

	public PrescriptionContentAdapter(Context context, List<GetAllMedicineResponse.DataBean> medicines) {
		this.medicines = medicines;
		this.context = context;
	}

	public PrescriptionContentAdapter(Context context, List<GetAllMedicineResponse.DataBean> medicines, boolean scaleText) {
		this.medicines = medicines;
		this.context = context;
		this.scaleText = scaleText;
	}

	@Override
	public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_prescription_content, parent, false);
		return new ContentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ContentViewHolder holder, int position) {
		// A null or empty list binds nothing.
		if (medicines != null && medicines.size() > 0) {
			if (medicines.get(position) != null) {
				// The dose is truncated for display: name "X", dose 12.5 and unit "g" give "X
				// 12g".
				String name = medicines.get(position).getName() + " " + (int) medicines.get(position).getMedicinalNum() + medicines.get(position).getUnit();// 药名
				// Red is set here, and the branches below override the colour only when the dose
				// is under 60, so doses of 60 or more stay red.
				if (medicines.get(position).getMedicinalNum() >= 60) {  // 剂量超过60,字体变红
					holder.nameText.setTextColor(Color.RED);
				}
				if (medicines.get(position).isSetColor()) {   // 按着不同方式来进行颜色的改变
					holder.questionIcon.setVisibility(View.VISIBLE);
					if (context != null && medicines.get(position).getMedicinalNum() < 60) {
						holder.nameText.setTextColor(context.getResources().getColor(R.color.black9));
					}
				} else {
					holder.questionIcon.setVisibility(View.GONE);
					if (context != null && medicines.get(position).getMedicinalNum() < 60) {
						holder.nameText.setTextColor(context.getResources().getColor(R.color.black3));
					}
				}
				if (scaleText) {
					// The default of 1.0 keeps 16sp for the name and 14sp for the handle; a scale
					// of 1.25 gives 20sp and 17.5sp.
					float textScale = PreferenceHelper.getFloatPreference(context, PreferenceHelper.textSizeKey, 1.0f);
					holder.nameText.setTextSize(textScale * 16);
					holder.handleText.setTextSize(textScale * 14);
				}
				MedicinalHandleType handleType = medicines.get(position).getHandle();  // 获取中药的特殊处理
				if (handleType != null) {
					if (handleType == MedicinalHandleType.N) {  // 当有药的时候只显示原药物的信息
						holder.handleText.setText("");
						holder.nameText.setText(name);
					} else {   // 处理一药为要别的显示
						// The spans cover only the appended label, from name.length() to the end:
						// a 6-character name with a 2-character label colours and shrinks
						// characters 6 and 7 to 80%.
						String fullName = name + handleType.getChName();
						SpannableString spannableString = new SpannableString(fullName);
						int aimLength = name.length();
						int nameLength = fullName.length();
						spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_FF822F)), aimLength, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new RelativeSizeSpan(0.8f), aimLength, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.nameText.setText(spannableString);
					}
				} else {
					holder.nameText.setText(name);
					holder.handleText.setText("");
				}
				//因为只是在颗粒里有原料重量的体现，其余剂型均没有
				if ("granules".equals(dosageForm)) {
					if (medicines.get(position).getCnum() == 0) { //当cnum==0时，表示这味药不需要转换，剂量与原剂量相同
						holder.hintText.setVisibility(View.GONE);
					} else {
						holder.hintText.setVisibility(View.VISIBLE);
						// The comparison uses the truncated dose, so a dose of 12.7 with cnum 12
						// counts as equal and leaves a visible but empty hint.
						if ((int) medicines.get(position).getMedicinalNum() == medicines.get(position).getCnum()) {//当剂量相同时 不在显示文字
							holder.hintText.setText("");
						} else {
							holder.hintText.setText("原量 " + medicines.get(position).getCnum() + "g");
						}
					}
				} else {
					// Any other dosage form, including null, hides the hint.
					holder.hintText.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return medicines == null ? 0 : medicines.size();
	}

	/**
	 * Stores the dosage form and rebinds every row so the hints follow it.
	 */
	public void updateDosageForm(String dosageForm, float textSize, String unit) {
		this.dosageForm = dosageForm;
		notifyDataSetChanged();
	}

	/**
	 * Looks up the four row views once per inflated item so binds can reuse them.
	 */
	public class ContentViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public TextView handleText;
		private ImageView questionIcon;
		private TextView hintText;

		public ContentViewHolder(View view) {
			super(view);
			nameText = (TextView) view.findViewById(R.id.tv_medicine_name);
			handleText = (TextView) view.findViewById(R.id.tv_medicine_handle);
			questionIcon = (ImageView) view.findViewById(R.id.iv_que);
			hintText = (TextView) view.findViewById(R.id.tv_medicine_hint);
		}
	}
}
