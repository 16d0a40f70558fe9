/*
 * Sets one MultiClickListener as the click handler of each view passed in, in argument order.
 */
package com.misarel.android.utils.dialog.click;

import android.view.View;

public final class ClickListenerUtils {
  public static void bindClickListener(MultiClickListener listener, View... views) {
    for (View view : views) {
      view.setOnClickListener(listener);
    }
  }

  public static void onClick(MultiClickListener listener, View view) {
  }
}
