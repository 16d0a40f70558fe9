/*
 * Shows a non-cancelable hint dialog with two panels: a recording panel and a warning panel. show
 * builds a fresh dialog each time. showRecording, showWarning and showCancel each make one panel
 * visible and change its image and text, but only while the dialog is showing. updateVolume posts
 * a level to a handler that picks one of five volume images for the recording panel. Because the
 * views and icons are assigned in show, show must run before updateVolume.
 */
package com.misarel.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.utils.Logger;

/**
 *
 * 功能：状态 正在录音 等提示
 */
public class VoiceRecordDialogManager {

	private Dialog dialog;

	private RelativeLayout recordLayout;
	private TextView recordText;
	private RelativeLayout warningLayout;
	private TextView warningText;

	private int[] volumeIcons;

	private Context context;

	public VoiceRecordDialogManager(Context context) {
		this.context = context;
	}

	/**
	 * The field is cleared only when the dialog was showing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void showRecording() {
		if (dialog != null && dialog.isShowing()) {
			recordLayout.setVisibility(View.VISIBLE);
			recordText.setVisibility(View.VISIBLE);
			warningLayout.setVisibility(View.GONE);
			warningText.setVisibility(View.GONE);
			recordLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_voice_1));
			recordText.setText(R.string.up_for_cancel);
		}
	}

	/**
	 * Dismissing the old dialog first means this manager shows at most one dialog. The panel
	 * fields are rebound to the new views.
	 */
	public void show() {
		dismiss();
		dialog = new Dialog(context, R.style.Theme_audioDialog);
		volumeIcons = new int[] { com.misarel.android.R.drawable.yuyin_voice_1, com.misarel.android.R.drawable.yuyin_voice_2, com.misarel.android.R.drawable.yuyin_voice_3,
				com.misarel.android.R.drawable.yuyin_voice_4, com.misarel.android.R.drawable.yuyin_voice_5 };

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
		dialog.setCancelable(false);

		dialog.setContentView(view);

		recordLayout = (RelativeLayout) view.findViewById(R.id.dm_rl_bg);
		recordText = (TextView) view.findViewById(R.id.dm_tv_txt);

		warningLayout = (RelativeLayout) view.findViewById(R.id.dm_rl_bg2);
		warningText = (TextView) view.findViewById(R.id.dm_tv_txt2);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void showWarning() {
		if (dialog != null && dialog.isShowing()) {
			warningLayout.setVisibility(View.VISIBLE);
			warningText.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			warningLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_gantanhao));
			warningText.setText(R.string.time_too_short);
		}
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the manager, so
	 * the image changes run on that thread whichever thread calls updateVolume.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {

			// Levels above 4 are clamped to the loudest image. For example, level 7 uses
			// volumeIcons[4], and level 2 uses yuyin_voice_3. Levels must not be negative, because
			// they index the array directly.
			if (m.what > 4) {
				recordLayout.setBackgroundResource(volumeIcons[4]);
			} else {
				recordLayout.setBackgroundResource(volumeIcons[m.what]);
			}
			Logger.errorTagged("www", "---------------" + m.what);
		}
	};

	public void updateVolume(int level) {
		Message m = new Message();
		m.what = level;
		handler.sendMessage(m);
	}

	public void showCancel() {
		if (dialog != null && dialog.isShowing()) {
			recordLayout.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			warningLayout.setVisibility(View.VISIBLE);
			warningText.setVisibility(View.VISIBLE);
			warningLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_cancel));
			warningText.setText(R.string.str_recorder_want_cancel);

		}
	}
}
