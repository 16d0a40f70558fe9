/*
 * Static helpers that show and hide the soft keyboard through InputMethodManager and estimate
 * whether it is open. bindEditTextFocus wires an EditText so that gaining focus or being tapped
 * makes it focusable, requests focus, hides and then shows the keyboard. Losing focus makes the
 * field unfocusable again. isKeyboardShowing combines the window's visible frame with
 * getNavigationBarHeight, and the overloads at the end forward to the hide and show methods.
 */
package com.misarel.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * Both listeners run the same hide-then-show sequence. An exception while attaching them is
     * printed and not rethrown.
     */
    public static void bindEditTextFocus(final Activity activity, final EditText editText) {
        try {
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        hideKeyboardFromView(editText, activity);
                        KeyboardUtils.showKeyboard(editText, activity);
                    } else {
                        // With focusability off after blur, a later tap can't focus the field by
                        // itself; the click listener below turns focusability back on before
                        // requesting focus.
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                    }
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        hideKeyboardFromView(editText, activity);
                        KeyboardUtils.showKeyboard(editText, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how much taller the real display is than the app-usable area, e.g. real 2160 minus
     * usable 2040 gives 120, and 0 when they match. getRealMetrics needs API 17, hence the
     * annotation.
     */
    @TargetApi(17)
    private static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * Uses the window token of whatever view holds focus; when none does, getCurrentFocus returns
     * null and the resulting exception is caught and printed.
     */
    public static void hideCurrentKeyboard(final Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the keyboard is shown
     **/
    public static boolean isKeyboardShowing(final Activity activity) {
        // contentViewTop actually holds the decor view's full height. The keyboard counts as
        // showing when two thirds of that height exceed the visible frame's bottom plus the
        // navigation bar: a 2000 px decor gives 1333 in integer math, so a bottom of 1100 with no
        // navigation bar reports true, and 1900 reports false.
        int contentViewTop = activity.getWindow().getDecorView().getHeight();

        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return (contentViewTop * 2 / 3) > (r.bottom + getNavigationBarHeight(activity));
    }

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the view, then also toggles it with SHOW_FORCED. The view is
        // expected to hold focus, as bindEditTextFocus ensures before calling here.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboardFromView(View view, Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only while the input method is active. Any view in the same window gives the right
        // token.
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // The same calls under the names some screens use.

    public static void hideKeyboard(View view, Context context) {
        hideKeyboardFromView(view, context);
    }

    /**
     * Unlike the View overload, this one hides through whichever view currently has focus.
     */
    public static void hideKeyboard(Activity activity) {
        hideCurrentKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideCurrentKeyboard(activity);
    }

    public static void showSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }
}
