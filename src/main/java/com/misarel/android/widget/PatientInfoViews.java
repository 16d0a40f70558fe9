/*
 * Looks up six patient detail TextViews in the hosting Activity so that a screen can show name,
 * phone, sex, age, past illness and allergy.
 */
package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.misarel.android.R;

public class PatientInfoViews {
	public TextView name;
	public TextView phone;
	public TextView sex;
	public TextView age;
	public TextView pastSick;
	public TextView allergy;
	private Context context;

	public PatientInfoViews(Context context) {
		this.context = context;
	}

	/**
	 * The Context must be an Activity whose layout is already set. The fields stay null until this
	 * runs, and it returns this for chaining.
	 */
	public PatientInfoViews findViews() {
		name = (TextView) ((Activity) context).findViewById(R.id.tv_name);
		phone = (TextView) ((Activity) context).findViewById(R.id.tv_phone);
		sex = (TextView) ((Activity) context).findViewById(R.id.tv_sex);
		age = (TextView) ((Activity) context).findViewById(R.id.tv_age);
		pastSick = (TextView) ((Activity) context).findViewById(R.id.tv_pastSick);
		allergy = (TextView) ((Activity) context).findViewById(R.id.tv_allergy);
		return this;
	}
}
