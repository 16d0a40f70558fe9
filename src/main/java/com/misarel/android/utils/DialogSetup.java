/*
 * Constructing it builds a year-month-day date formatter for the device locale and opens the
 * app-private "DialogPreferences" store, holding both only as constructor locals.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DialogSetup {

    public DialogSetup(final Context context) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final SharedPreferences prefs = context.getSharedPreferences("DialogPreferences", Context.MODE_PRIVATE);
    }
}
