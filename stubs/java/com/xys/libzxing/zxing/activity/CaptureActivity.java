/*
 * Stand-in for the libzxing module's scanner screen
 * (com.xys.libzxing.zxing.activity.CaptureActivity), a local module that was never published.
 * Written for this project from the way the app's code calls it, not from the module's code. There
 * is no camera here, so nothing is scanned: the screen returns RESULT_CANCELED with no data at once.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
