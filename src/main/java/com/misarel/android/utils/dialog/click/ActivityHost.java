/*
 * Gives callers both the Activity and a Context from one host object.
 */
package com.misarel.android.utils.dialog.click;

import android.app.Activity;
import android.content.Context;

public interface ActivityHost {
  Activity getActivity();

  Context getContext();
}
