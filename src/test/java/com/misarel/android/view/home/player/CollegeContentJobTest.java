/*
 * Tests of the college's knowledge base: the first walks every catalogue tile, opens one entry of
 * each, searches formulas, keeps two favourites and finds them by kind; the second builds two
 * detail screens directly and checks they show their content again after being recreated. The
 * first test sets the college and tiles fields, and openTile and openRow read them, so those
 * helpers only work after that setup. Favourites are checked both in the test server's
 * college/collection store and in the favourites screen's tabs.
 */
package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.player.fragment.KnowledgeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The knowledge base from the college's knowledge tab: each catalogue, one entry of each, favourites. */
@RunWith(RobolectricTestRunner.class)
public class CollegeContentJobTest extends JobSteps {
    /**
     * Set by the first test once the college screen is open; openTile taps its tiles on this
     * screen.
     */
    private CollegeMainActivity college;
    /**
     * The knowledge tab's tile list, set before any openTile call.
     */
    private RecyclerView tiles;

    @Test
    public void everyCatalogueListsAndOpensItsEntriesAndTwoFavouritesAreListed() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // Home grid position 8 opens the college screen.
        college = open(main, grid.findViewHolderForAdapterPosition(8).itemView, CollegeMainActivity.class);
        tap(college.findViewById(R.id.rl_left));
        // The knowledge fragment is found by its class name, the tag it is added under.
        View knowledge = college.getSupportFragmentManager().findFragmentByTag(KnowledgeFragment.class.getName()).getView();
        tiles = knowledge.findViewById(R.id.recyclerView);

        // formulas: listed, one opened and kept as a favourite
        PrescriptionsActivity formulas = openTile("方剂", PrescriptionsActivity.class);
        // row is used to assert that an entry is listed, in contrast to rowOrNull used for absence
        // in the search below.
        row(formulas.findViewById(R.id.recyclerView), "麻黄汤");
        PrescDetailActivity formula = openRow(formulas, "桂枝汤", R.id.rl_layout, PrescDetailActivity.class);
        assertEquals("桂枝汤", text(formula, R.id.tv_title));
        // The toolbar's right icon on a detail screen keeps the entry as a favourite; this is the
        // first of the two counted later.
        tap(formula.findViewById(R.id.tv_toolbar_right_img));

        // a search of the formulas: one found by its name, none for another word
        SearchActivity search = open(formulas, formulas.findViewById(R.id.tv_toolbar_right_img), SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerView_content);
        search("桂枝", search);
        row(found, "桂枝汤");
        assertNull(rowOrNull(found, "麻黄汤"));
        search("柴胡", search);
        // A word with no matching formula shows the hint 暂无数据 (no data).
        assertEquals("暂无数据", text(search, R.id.tv_hint));

        // cases: listed, one opened and kept
        BasisActivity cases = openTile("医案", BasisActivity.class);
        row(cases.findViewById(R.id.recyclerView), "月经不调案");
        BasisDetailActivity onecase = openRow(cases, "风寒咳嗽案", R.id.rl_layout, BasisDetailActivity.class);
        row(onecase.findViewById(R.id.recyclerView), "初诊：恶寒咳嗽");
        tap(onecase.findViewById(R.id.tv_toolbar_right_img));
        assertEquals(2, favourites().size());

        PhysicianActivity physicians = openTile("医家", PhysicianActivity.class);
        row(physicians.findViewById(R.id.recyclerView), "张仲景");
        PhsicianDetailActivity physician = openRow(physicians, "李时珍", R.id.tv_content, PhsicianDetailActivity.class);
        // The physician's detail is checked by searching the whole window for the book's name,
        // since it is not in a single title view.
        assertTrue(shows(physician.getWindow().getDecorView(), "本草纲目"));

        HerbsActivity herbs = openTile("药材", HerbsActivity.class);
        row(herbs.findViewById(R.id.recyclerView), "甘草");
        HerbsDetailsActivity herb = openRow(herbs, "麻黄", R.id.rl_layout, HerbsDetailsActivity.class);
        assertEquals("麻黄", text(herb, R.id.tv_title));

        ZCYMedicineActivity patents = openTile("处方药", ZCYMedicineActivity.class);
        row(patents.findViewById(R.id.recyclerView), "银翘解毒片");
        ZCYMedicineDetailActivity patent = openRow(patents, "六味地黄丸", R.id.rl_layout, ZCYMedicineDetailActivity.class);
        assertEquals("六味地黄丸", text(patent, R.id.tv_title));

        // books: listed; one read (once reading files is allowed), with its chapters
        shadowOf(college.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MedicalBookActivity books = openTile("医书", MedicalBookActivity.class);
        row(books.findViewById(R.id.recyclerView), "伤寒论");
        ReadActivity book = openRow(books, "本草纲目", R.id.rl_layout, ReadActivity.class);
        // The reader shows chapter 1 of 2 once the book is loaded.
        AppTestSupport.waitFor(() -> text(book, R.id.tv_read_chapter).equals("1/2"));
        assertEquals("1/2", text(book, R.id.tv_read_chapter));
        EpubCatalogActivity chapters = open(book, book.findViewById(R.id.tv_read_catalog), EpubCatalogActivity.class);
        row(chapters.findViewById(R.id.rv_epub_catalog_list), "草部");

        // the favourites, by kind
        CollegeContentActivity kept = open(college, knowledge.findViewById(R.id.tv_mine_my_account),
                CollegeContentActivity.class);
        // Tab 0 holds kept formulas and tab 2 kept cases.
        row(keptOf(kept, 0), "桂枝汤");
        row(keptOf(kept, 2), "风寒咳嗽案");
    }

    @Test
    public void aHerbAndAFormulaShowTheirDetailsAgainOnceTheScreenIsTurned() throws Exception {
        startAsDoctor();
        // Each detail screen is opened by the id passed in the "id" extra and must show its
        // overview entry after being recreated.
        row(overviewOf(turned(HerbsDetailsActivity.class, 2759, "麻黄")), "发汗解表");
        row(overviewOf(turned(PrescDetailActivity.class, 2753, "桂枝汤")), "水煎服");
    }

    /** The list of the detail screen's first tab (概述). */
    private static RecyclerView overviewOf(FragmentActivity detail) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 gives the first tab's fragment.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getView().findViewById(R.id.recyclerView);
    }

    /** The detail screen of the entry, turned (recreated) once it showed it, and again showing its name. */
    private <T extends Activity> T turned(Class<T> screen, int id, String name) throws Exception {
        ActivityController<T> shown = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id)).setup();
        AppTestSupport.waitFor(() -> name.equals(text(shown.get(), R.id.tv_title)));
        // recreate destroys and rebuilds the screen as a rotation does, so the title must load
        // again from the same intent.
        shown.recreate();
        AppTestSupport.waitFor(() -> name.equals(text(shown.get(), R.id.tv_title)));
        assertEquals(name, text(shown.get(), R.id.tv_title));
        return shown.get();
    }

    private <T extends Activity> T openTile(String name, Class<T> screen) throws Exception {
        // The tile is found by its label in the knowledge tab's list.
        return open(college, row(tiles, name), screen);
    }

    /** Opens the entry that the list's row shows, tapping the row's part of the given id. */
    private <T extends Activity> T openRow(Activity list, String name, int part, Class<T> screen)
            throws Exception {
        return open(list, row(list.findViewById(R.id.recyclerView), name).findViewById(part), screen);
    }

    static void search(String words, SearchActivity screen) throws InterruptedException {
        EditText input = screen.findViewById(R.id.search_tv);
        input.setText(words);
        // IME_ACTION_SEARCH stands in for the keyboard's search key, which is what triggers the
        // search here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The list of the favourites' tab at the index, once the tab is picked. */
    private RecyclerView keptOf(CollegeContentActivity kept, int tab) throws InterruptedException {
        TabLayout tabs = kept.findViewById(R.id.tabLayout);
        // Selecting the tab and settling lets its fragment be created before the fragments are
        // searched.
        tabs.getTabAt(tab).select();
        settle();
        String kind = tabs.getTabAt(tab).getText().toString();
        for (Fragment f : kept.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their "type" argument against the tab's text, so each tab's
            // list is found whatever order the manager holds them in.
            if (kind.equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.recyclerView_content);
            }
        }
        throw new AssertionError("no tab " + kind);
    }

    private static List<String> favourites() {
        List<String> names = new ArrayList<>();
        // Only the favourites visible to doctor YS10001 are listed, by name.
        for (com.google.gson.JsonObject f : server.store().visible("college/collection", "YS10001")) {
            names.add(f.get("name").getAsString());
        }
        return names;
    }
}
