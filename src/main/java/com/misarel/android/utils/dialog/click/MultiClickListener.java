/*
 * A View click listener that also declares setClickListeners, which takes several views.
 */
package com.misarel.android.utils.dialog.click;

import android.view.View;

public interface MultiClickListener extends View.OnClickListener {
    void setClickListeners(View... views);
}
