/*
 * Opens the herbs catalogue from the knowledge tab's 药材 tile, then filters it twice through the
 * effect popup. Each filter opens the popup, taps the matching label and confirms it. The same
 * list is then checked to hold only that effect's herbs.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The herbs filtered by their effect through the label popup. */
@RunWith(RobolectricTestRunner.class)
public class HerbsJobTest extends JobSteps {
    @Test
    public void theHerbsOfAnEffectArePickedInItsPopup() throws Exception {
        // The shared openTile helper grants the storage permissions and opens the tile's screen.
        HerbsActivity herbs = MedicalBookJobTest.openTile("药材", HerbsActivity.class);
        RecyclerView list = herbs.findViewById(R.id.recyclerView);
        row(list, "麻黄");
        row(list, "甘草");

        pickEffect(herbs, "补虚药");
        // The category label shows the confirmed effect after the "功效:" prefix.
        assertEquals("功效:补虚药", ((TextView) herbs.findViewById(R.id.tv_catetory)).getText().toString());
        row(list, "甘草");
        assertNull(rowOrNull(list, "麻黄"));

        pickEffect(herbs, "解表药");
        row(list, "麻黄");
        assertNull(rowOrNull(list, "甘草"));
    }

    /** Opens the effect popup, taps the effect's label and confirms it. */
    private void pickEffect(HerbsActivity herbs, String effect) throws InterruptedException {
        tap(herbs.findViewById(R.id.rl_classification));
        // The popup opened by the tap is taken as the latest popup window that Robolectric
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup labels = popup.getContentView().findViewById(R.id.labels);
        // Every label whose text equals the effect is tapped. If no label matches, nothing is
        // tapped before the confirm.
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (((TextView) labels.getChildAt(i)).getText().toString().equals(effect)) {
                tap(labels.getChildAt(i));
            }
        }
        // The filter is applied only by the confirm button, text_draw_determine.
        tap(popup.getContentView().findViewById(R.id.text_draw_determine));
    }
}
