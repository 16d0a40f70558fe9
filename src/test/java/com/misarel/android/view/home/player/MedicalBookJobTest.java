package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.player.fragment.KnowledgeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The books filtered through the dynasty popup: one dynasty, another, no filter, then a dynasty left for the type menu. */
@RunWith(RobolectricTestRunner.class)
public class MedicalBookJobTest extends JobSteps {
    @Test
    public void theBooksOfADynastyArePickedInItsPopupAndTheFilterCleared() throws Exception {
        MedicalBookActivity books = openTile("医书", MedicalBookActivity.class);
        RecyclerView list = books.findViewById(R.id.recyclerView);
        row(list, "伤寒论");
        row(list, "本草纲目");

        pickDynasty(books, "明");
        assertEquals("朝代:明", ((TextView) books.findViewById(R.id.tv_catetory)).getText().toString());
        row(list, "本草纲目");
        assertNull(rowOrNull(list, "伤寒论"));

        pickDynasty(books, "汉");
        row(list, "伤寒论");
        assertNull(rowOrNull(list, "本草纲目"));

        // the filter cleared: every book again
        tap(books.findViewById(R.id.image_gone));
        assertEquals("全部", ((TextView) books.findViewById(R.id.tv_catetory)).getText().toString());
        row(list, "伤寒论");
        row(list, "本草纲目");

        // 明 tapped, not confirmed: the type menu opened next leaves it as the filter
        tapDynasty(books, "明");
        tap(books.findViewById(R.id.rl_provenance));
        assertEquals("朝代:明", ((TextView) books.findViewById(R.id.tv_catetory)).getText().toString());
        settle();
        assertNull(rowOrNull(list, "伤寒论"));
        row(list, "本草纲目");
    }

    @Test
    public void aBookNotReadBeforeOpensAtItsStartUnderItsOwnNameAfterABookReadBefore() throws Exception {
        MedicalBookActivity books = openTile("医书", MedicalBookActivity.class);
        ReadActivity first = read(books, "伤寒论", "1/2");
        tap(first.findViewById(R.id.tv_read_next));
        close(first);
        // read again, it opens where it was left
        close(read(books, "伤寒论", "2/2"));

        ReadActivity other = read(books, "本草纲目", "1/2");
        assertEquals("本草纲目", text(other, R.id.tv_toolbar_title));
    }

    /** Taps the book's row and waits for the reader to show the chapter. */
    private ReadActivity read(MedicalBookActivity books, String name, String chapter) throws Exception {
        ReadActivity book = open(books, row(books.findViewById(R.id.recyclerView), name).findViewById(R.id.rl_layout),
                ReadActivity.class);
        AppTestSupport.waitFor(() -> text(book, R.id.tv_read_chapter).equals(chapter));
        assertEquals(chapter, text(book, R.id.tv_read_chapter));
        return book;
    }

    /** From the app's start, the catalogue of the knowledge tab's tile, once reading files is allowed. */
    static <T extends Activity> T openTile(String tile, Class<T> screen) throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        CollegeMainActivity college = open(main, grid.findViewHolderForAdapterPosition(8).itemView, CollegeMainActivity.class);
        tap(college.findViewById(R.id.rl_left));
        RecyclerView tiles = college.getSupportFragmentManager().findFragmentByTag(KnowledgeFragment.class.getName())
                .getView().findViewById(R.id.recyclerView);
        shadowOf(college.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return open(college, row(tiles, tile), screen);
    }

    /** Opens the dynasty popup, taps the dynasty and confirms it. */
    private void pickDynasty(MedicalBookActivity books, String dynasty) throws InterruptedException {
        PopupWindow popup = tapDynasty(books, dynasty);
        tap(popup.getContentView().findViewById(R.id.text_draw_determine));
        assertFalse(popup.isShowing());
    }

    /** Opens the dynasty popup and taps the dynasty; the popup stays open. */
    private PopupWindow tapDynasty(MedicalBookActivity books, String dynasty) throws InterruptedException {
        tap(books.findViewById(R.id.rl_classification));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(row(popup.getContentView().findViewById(R.id.recyclerView), dynasty)
                .findViewById(R.id.tv_content));
        return popup;
    }
}
