package com.misarel.android.view.home.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The college from the home tab: the classroom and knowledge tabs, categories and a course search. */
@RunWith(RobolectricTestRunner.class)
public class CollegeMainJobTest extends JobSteps {

    @Test
    public void classroomCategoriesFilterTheCoursesAndTheSearchFindsThemByName() throws Exception {
        CollegeMainActivity college = openCollege();
        // the classroom tab: "热门" and the stored categories, all courses at first, then those of one category
        RecyclerView categories = college.findViewById(R.id.college_name);
        RecyclerView courses = college.findViewById(R.id.curriculum_name);
        row(categories, "热门");
        row(courses, "伤寒论精讲");
        row(courses, "本草纲目导读");
        tap(row(categories, "本草").findViewById(R.id.name));
        row(courses, "本草纲目导读");
        assertNull(rowOrNull(courses, "伤寒论精讲"));

        // every category on its own screen; picking one closes it
        MoreCategoriesActivity more = open(college, college.findViewById(R.id.image_more), MoreCategoriesActivity.class);
        RecyclerView all = more.findViewById(R.id.recyclerView);
        row(all, "本草");
        tap(row(all, "经典").findViewById(R.id.name));
        assertTrue(more.isFinishing());
        row(courses, "伤寒论精讲"); // 经典's course in place of 本草's
        assertNull(rowOrNull(courses, "本草纲目导读"));

        // the course search, by two words in turn
        SearchPlayerActivity search = open(college, college.findViewById(R.id.tv_toolbar_right), SearchPlayerActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        ((EditText) search.findViewById(R.id.search_tv)).setText("伤寒");
        settle();
        row(found, "伤寒论精讲");
        assertNull(rowOrNull(found, "本草纲目导读"));
        ((EditText) search.findViewById(R.id.search_tv)).setText("本草");
        settle();
        row(found, "本草纲目导读");
        assertNull(rowOrNull(found, "伤寒论精讲"));

        // the knowledge tab: its six catalogues
        tap(college.findViewById(R.id.rl_left));
        RecyclerView tiles = college.getSupportFragmentManager()
                .findFragmentByTag(com.misarel.android.view.home.player.fragment.KnowledgeFragment.class.getName())
                .getView().findViewById(R.id.recyclerView);
        for (String tile : new String[]{"方剂", "医书", "医案", "医家", "药材", "处方药"}) {
            row(tiles, tile);
        }
    }

    @Test
    public void aSearchTypedFastShowsItsCoursesOnce() throws Exception {
        CollegeMainActivity college = openCollege();
        SearchPlayerActivity search = open(college, college.findViewById(R.id.tv_toolbar_right), SearchPlayerActivity.class);
        EditText box = search.findViewById(R.id.search_tv);
        box.setText("伤");
        box.append("寒"); // the second letter before the first one's answer
        settle();
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, "伤寒论精讲");
    }

    /** From the app's start, the college of the home grid. */
    private static CollegeMainActivity openCollege() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        return open(main, grid.findViewHolderForAdapterPosition(8).itemView, CollegeMainActivity.class);
    }
}
