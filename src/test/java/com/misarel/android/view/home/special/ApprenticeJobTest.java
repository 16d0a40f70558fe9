/*
 * Covers the teacher–student link between two seeded doctor accounts, which log in one after the
 * other by phone. The link lives in the in-memory server's doctor/teacher store, and its status
 * moves from wait to common; unbinding removes it. The add screen is built by hand from the next
 * intent the teacher screen started. Its result is then handed back with receiveResult, because
 * the list reloads only after that. link() requires exactly one link, so each test starts without
 * links, and the second test deletes its own in a finally block.
 */
package com.misarel.android.view.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.special.person.StudentListFragment;
import com.misarel.android.view.home.special.person.TeacherListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Teachers and students: a student added by phone, confirmed, listed on both sides, unbound. */
@RunWith(RobolectricTestRunner.class)
public class ApprenticeJobTest extends JobSteps {

    @Test
    public void aStudentAddedByPhoneConfirmsListsOnBothSidesAndIsUnbound() throws Exception {
        // the teacher adds the student by phone
        ApprenticeActivity teacher = openApprentice("13800000001");
        // Selects the students tab, the one whose add button leads to the student search.
        tap(teacher.findViewById(R.id.rl_layout_shudent));
        tap(teacher.findViewById(R.id.text_draw_determine));
        // The started intent is kept so that the result can later be delivered against the same
        // request.
        Intent addIntent = shadowOf(teacher).peekNextStartedActivityForResult().intent;
        AddShudentActivity add = Robolectric.buildActivity(AddShudentActivity.class, next(teacher, AddShudentActivity.class))
                .setup().get();
        // The teacher's own phone is refused.
        search(add, "13800000001");
        assertEquals("不能添加自己为学生", ShadowToast.getTextOfLatestToast());
        // A phone with no account is refused.
        search(add, "13800000099");
        assertEquals("账户不存在", ShadowToast.getTextOfLatestToast());
        // A real account's phone lists that doctor with an add button.
        search(add, "13800000024");
        RecyclerView found = add.findViewById(R.id.item_recyclerview);
        tap(row(found, "赵学仁").findViewById(R.id.tv_confirm));
        assertTrue(add.isFinishing());
        // The result code 200 is what the teacher screen is given before it reloads its student
        // list.
        shadowOf(teacher).receiveResult(addIntent, 200, new Intent());
        settle();
        RecyclerView students = list(teacher, StudentListFragment.class);
        assertEquals("待对方确认", text(row(students, "赵学仁"), R.id.tv_confirm));
        // The new link waits for the student's side.
        assertEquals("wait", link().get("status").getAsString());

        // the student confirms the teacher
        ApprenticeActivity student = openApprentice("13800000024");
        RecyclerView teachers = list(student, TeacherListFragment.class);
        assertEquals("去确认", text(row(teachers, "李时明"), R.id.tv_confirm));
        tap(row(teachers, "李时明").findViewById(R.id.tv_confirm));
        // Confirming with 是 in the dialog accepts the teacher.
        tapDialog("是");
        // After the student confirms, the status becomes common.
        assertEquals("common", link().get("status").getAsString());
        // Once confirmed, the row's action label is empty.
        assertEquals("", text(row(teachers, "李时明"), R.id.tv_confirm));

        // the teacher sees the student confirmed, and unbinds
        teacher = openApprentice("13800000001");
        tap(teacher.findViewById(R.id.rl_layout_shudent));
        students = list(teacher, StudentListFragment.class);
        // rows gives each row's texts, here the student's name followed by the phone.
        assertTrue(rows(students).contains("赵学仁 13800000024"));
        assertEquals("", text(row(students, "赵学仁"), R.id.tv_confirm));
        // A long click on the row is what offers the 移除 choice.
        row(students, "赵学仁").findViewById(R.id.rl_layout).performLongClick();
        tapDialog("移除");
        // Unbinding deletes the link from the store, and the list drops the row.
        assertTrue(links().isEmpty());
        assertFalse(rows(students).contains("赵学仁"));
    }

    @Test
    public void aStudentAddedAfterLoadingMoreIsListedOnce() throws Exception {
        ApprenticeActivity teacher = openApprentice("13800000001");
        tap(teacher.findViewById(R.id.rl_layout_shudent));
        try {
            addStudent(teacher, "13800000022", "王一诊");
            RecyclerView students = list(teacher, StudentListFragment.class);
            row(students, "王一诊");
            // the teacher pulls up for more (there is none), then adds a second student
            ((SmartRefreshLayout) ((View) students.getParent())).autoLoadMore();
            settle();
            addStudent(teacher, "13800000024", "赵学仁");
            row(students, "赵学仁");
            // Rows are separated by newlines, so two parts means two rows; rows(students) is the
            // failure message.
            assertEquals(rows(students), 2, rows(students).split("\n").length);
            // With limit −1, split keeps trailing empty parts, so the number of parts minus one
            // counts each occurrence of the name. Exactly one means the load-more did not
            // duplicate the first student.
            assertEquals(rows(students), 1, rows(students).split("王一诊", -1).length - 1);
        } finally {
            // The links this test made are removed even after a failure, so link() in other tests
            // still finds exactly one.
            for (JsonObject l : links()) {
                AppTestSupport.server().store().remove("doctor/teacher", l);
            }
        }
    }

    /** The teacher adds the student of the phone on the add screen and comes back with its result. */
    private static void addStudent(ApprenticeActivity teacher, String phone, String name) throws Exception {
        tap(teacher.findViewById(R.id.text_draw_determine));
        Intent addIntent = shadowOf(teacher).peekNextStartedActivityForResult().intent;
        AddShudentActivity add = Robolectric.buildActivity(AddShudentActivity.class, next(teacher, AddShudentActivity.class))
                .setup().get();
        search(add, phone);
        tap(row(add.findViewById(R.id.item_recyclerview), name).findViewById(R.id.tv_confirm));
        shadowOf(teacher).receiveResult(addIntent, 200, new Intent());
        settle();
    }

    private static ApprenticeActivity openApprentice(String phone) throws Exception {
        MainActivity main = startAsDoctor(phone);
        // Opens the apprentice screen from the home grid, and the screen is then built by hand
        // from the intent that was started.
        tapGrid(main, 10);
        ApprenticeActivity screen = Robolectric.buildActivity(ApprenticeActivity.class, next(main, ApprenticeActivity.class))
                .setup().get();
        settle();
        return screen;
    }

    private static void search(AddShudentActivity add, String phone) throws InterruptedException {
        EditText box = add.findViewById(R.id.search_tv);
        box.setText(phone);
        // The search runs on the keyboard's search action, not on a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The list of the tab's fragment (both tabs have one with the same id). */
    private static RecyclerView list(ApprenticeActivity screen, Class<?> tab) {
        // Both tabs put their list under the same id, so the fragment found by its class-name tag
        // decides which list is returned.
        return screen.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView()
                .findViewById(R.id.item_recyclerview);
    }

    private static List<JsonObject> links() throws Exception {
        return AppTestSupport.server().store().all("doctor/teacher");
    }

    private static JsonObject link() throws Exception {
        // Fails unless exactly one link exists, then returns it.
        assertEquals(1, links().size());
        return links().get(0);
    }
}
