/*
 * Opens the book search from the books catalogue. It finds a book by its author's name, and
 * reports a book that the catalogue lacks through the feedback dialog reached from the hint's
 * link. The report is checked in the server's store and then removed, and the search history is
 * cleared at the end. The searches are typed through CollegeContentJobTest.search.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The books' search: a book found by its author, and a missing book reported through the feedback dialog. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends JobSteps {
    @Test
    public void aBookIsFoundByItsAuthorAndAMissingOneIsReportedWithItsAuthor() throws Exception {
        MedicalBookActivity books = MedicalBookJobTest.openTile("医书", MedicalBookActivity.class);
        // The search screen opens from the toolbar's right image on the books screen.
        SearchActivity search = open(books, books.findViewById(R.id.tv_toolbar_right_img), SearchActivity.class);

        RecyclerView found = search.findViewById(R.id.recyclerView_content);
        CollegeContentJobTest.search("李时珍", search);
        row(found, "本草纲目");
        assertNull(rowOrNull(found, "伤寒论"));

        // a book the catalogue lacks: the hint's link opens the dialog that reports it with its author
        CollegeContentJobTest.search("千金要方", search);
        TextView hint = search.findViewById(R.id.tv_hint);
        // A search that finds nothing shows the hint's layout.
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_layout_hint).getVisibility());
        Spanned link = (Spanned) hint.getText();
        // The link is followed by calling the first ClickableSpan's onClick with the hint view,
        // which acts as a tap on that span.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(hint);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_input_content)).setText("千金要方");
        ((EditText) feedback.findViewById(R.id.et_input_name)).setText("孙思邈");
        tap(feedback.findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());
        // The newest record is the last in the list, since the store may hold earlier reports.
        List<JsonObject> reported = server.store().visible("college/book/feedback", "YS10001");
        JsonObject report = reported.get(reported.size() - 1);
        assertEquals("千金要方", report.get("name").getAsString());
        assertEquals("孙思邈", report.get("author").getAsString());
        // The report is removed so that it does not remain in the store after this test.
        server.store().remove("college/book/feedback", report);

        // the searches kept in the history, then deleted from its list
        RecyclerView history = search.findViewById(R.id.recyclerView);
        // The missing book's search is kept in the history, and the delete button empties that
        // list.
        row(history, "千金要方");
        tap(search.findViewById(R.id.iv_delete));
        assertNull(rowOrNull(history, "千金要方"));
    }
}
