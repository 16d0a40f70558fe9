/*
 * Shows at most one loading dialog at a time through a static instance. showDialog skips when the
 * context activity is finishing or a dialog is already showing; otherwise it builds and shows a
 * new one. dismiss hides the dialog and clears the reference. The dialog has a wrap-content window
 * with no dimming and an optional message. With cancelOnBack set, the back key shows the message
 * as a toast and leaves the dialog open.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.misarel.android.R;

public class LoadingDialog extends Dialog
{
	private String message;
	private TextView messageView;
	private boolean cancelOnBack;

	public LoadingDialog(Context context, boolean cancel, String message)
	{
		super(context);
		this.cancelOnBack = cancel;
		this.message = message;
		this.getContext().setTheme(android.R.style.Theme_InputMethod);
		setContentView(R.layout.dialog_loading);

		// A null or empty message leaves the layout's message view as it is; only a non-empty
		// message makes it visible.
		if (this.message == null)
		{
		} else if ("".equals(this.message))
		{
		} else
		{
			this.messageView = (TextView) this.findViewById(R.id.show_message);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}

		Window window = this.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// Assigning flags replaces any existing window flags. Combined with a dim amount of 0, the
		// content behind the dialog keeps its brightness.
		windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		windowParams.dimAmount = 0.0f;
		window.setAttributes(windowParams);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming back keeps the dialog open. showLoading passes false here, so its dialogs fall
		// through to the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && cancelOnBack)
		{
			ToastUtils2.show(message);

			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shared by every caller; holds the dialog last shown, or null after a dismiss.
	 */
	private static LoadingDialog instance;

	public static void showLoading(Context context)
	{
		showDialog(context, null, false);
	}

	private static void showDialog(Context context, String message, boolean cancel)
	{
		if (context instanceof Activity)
		{
			if (((Activity) context).isFinishing())
			{
				return;
			}
		}

		// A call made while a dialog is showing does nothing, so its message and back setting are
		// ignored.
		if (instance != null && instance.isShowing())
		{
			return;
		}

		instance = new LoadingDialog(context, cancel, message);
		instance.show();
	}

	public static void dismiss(Context context)
	{
		try
		{
			if (context instanceof Activity)
			{
				// Returns early only when the activity is finishing and no dialog is held.
				if (((Activity) context).isFinishing() && instance == null)
				{
					return;
				}
			}

			if (instance != null && instance.isShowing())
			{
				Context dialogContext = instance.getContext();

				if (dialogContext != null && dialogContext instanceof Activity)
				{
					// When the dialog's own activity is finishing, the reference is dropped
					// without calling dismiss.
					if (((Activity) dialogContext).isFinishing())
					{
						instance = null;
						return;
					}
				}

				instance.dismiss();
				instance = null;
			}
		} catch (Exception e)
		{
			// Any exception is printed and the reference cleared, so the next showDialog builds a
			// new dialog.
			e.printStackTrace();
			instance = null;
		}
	}

	// dismiss under the name some screens use.

	public static void dismissLoading(Context context)
	{
		dismiss(context);
	}
}
