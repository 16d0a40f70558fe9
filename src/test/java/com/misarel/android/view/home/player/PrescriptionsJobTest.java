/*
 * Opens the formulas catalogue from the knowledge tab's 方剂 tile and filters it twice by source
 * book. A tap on the book's row in the provenance popup applies the filter at once, with no
 * confirm step. The provenance label and the list are then checked.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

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

/** The formulas filtered by the book they come from, through the provenance popup. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionsJobTest extends JobSteps {
    @Test
    public void theFormulasOfABookArePickedInTheProvenancePopup() throws Exception {
        PrescriptionsActivity formulas = MedicalBookJobTest.openTile("方剂", PrescriptionsActivity.class);
        RecyclerView list = formulas.findViewById(R.id.recyclerView);
        row(list, "桂枝汤");
        row(list, "肾气丸");

        // After 金匮要略 is picked, the label reads "出处:" plus the book, and only that book's formula
        // stays in the list.
        pickProvenance(formulas, "金匮要略");
        assertEquals("出处:金匮要略", ((TextView) formulas.findViewById(R.id.tv_provenance_content)).getText().toString());
        row(list, "肾气丸");
        assertNull(rowOrNull(list, "桂枝汤"));

        // Picking a second book replaces the first filter rather than adding to it, so 肾气丸 drops
        // out of the list.
        pickProvenance(formulas, "伤寒论");
        row(list, "桂枝汤");
        row(list, "麻黄汤");
        assertNull(rowOrNull(list, "肾气丸"));
    }

    /** Opens the provenance popup and taps the book. */
    private void pickProvenance(PrescriptionsActivity formulas, String book) throws InterruptedException {
        tap(formulas.findViewById(R.id.rl_provenance));
        // The popup is taken as the latest popup window that Robolectric recorded after the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(row(popup.getContentView().findViewById(R.id.recyclerView), book).findViewById(R.id.tv_content));
    }
}
