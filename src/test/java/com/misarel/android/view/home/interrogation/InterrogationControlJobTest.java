/*
 * Exercises the doctor's inquiry forms against the test server's store. In the first test, the
 * doctor browses a system form and a copy of it, creates a form with a text question and a single
 * choice, renames it, sends it to a patient who follows the account, makes it the default for a
 * group, and deletes it. The second test only checks that a doctor whose status is rest can still
 * open the new-form editor. forgetForms undoes what the tests leave in the store, and addSubject
 * and type are the shared input steps.
 */
package com.misarel.android.view.home.interrogation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.view.home.interrogation.system.SystemInterrogationDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor's inquiry forms: one made with a Q&A and a single choice, edited, sent, a group's default, deleted. */
@RunWith(RobolectricTestRunner.class)
public class InterrogationControlJobTest extends JobSteps {

    /**
     * This runs after each test to put the store back as seeded for the other tests.
     */
    @After
    public void forgetForms() {
        closeAll();
        // Only templates that carry a doctorNo field are removed; the other templates visible to
        // the doctor stay.
        for (JsonObject t : server.store().visible("inquiry/template", "YS10001")) {
            if (t.has("doctorNo")) {
                server.store().remove("inquiry/template", t);
            }
        }
        // The tag of template 7001 is set back to MALE.
        server.store().find("inquiry/template", "id", "7001").addProperty("tag", "MALE");
        // The openId given to fan M30002 during sending is removed.
        server.store().find("doctor/fans", "memberNo", "M30002").remove("openId");
        // The inquiry message left by sending is removed.
        server.store().remove("chat", server.store().find("chat", "type", "INQUIRY"));
    }

    @Test
    public void formMadeEditedSentMadeDefaultAndDeleted() throws Exception {
        MainActivity main = startAsDoctor();
        Activity forms = openHomeEntry(main, 4);
        assertEquals(InterrogationControlActivity.class, forms.getClass());
        RecyclerView system = forms.findViewById(R.id.systemInterrogationControl);
        assertEquals("成年男性通用问诊单", text(row(system, 0), R.id.item_my_interrogation));
        Activity systemForm = clickAndOpen(forms, row(system, 0).findViewById(R.id.item_my_go));
        assertEquals(SystemInterrogationDetailsActivity.class, systemForm.getClass());
        // its one group of questions
        assertEquals(1, ((RecyclerView) systemForm.findViewById(R.id.system_interrogation_rv)).getAdapter().getItemCount());
        close(systemForm);
        // a copy of it starts with its questions
        tap(forms.findViewById(R.id.tv_toolbar_right));
        tap(forms.findViewById(R.id.copy_consultation));
        RecyclerView copyable = ShadowDialog.getLatestDialog().findViewById(R.id.systemInterrogationControl);
        Activity copy = clickAndOpen(forms, row(copyable, 0).findViewById(R.id.item_my_go));
        // A copy of the first system form starts with its two questions already in the editor.
        assertEquals(2, ((RecyclerView) copy.findViewById(R.id.recyclerView_info)).getAdapter().getItemCount());
        close(copy);

        // a new form: saving it without a title is refused; then a question and answer and a single choice
        tap(forms.findViewById(R.id.tv_toolbar_right));
        Activity editor = clickAndOpen(forms, forms.findViewById(R.id.create_consultation_form));
        assertEquals(AddInterrogationActivity.class, editor.getClass());
        tap(editor.findViewById(R.id.tv_toolbar_right));
        // Saving with an empty title is refused with this toast, and nothing is stored.
        assertEquals("请输入问诊单标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.interrogation_tit_show)).setText("失眠复诊问诊单");
        // Kind 2 is question and answer; its editor saves with its toolbar button and returns to
        // the form editor.
        Activity question = addSubject(editor, 2);
        ((EditText) question.findViewById(R.id.interrogation_tit)).setText("最近每晚睡几小时");
        tap(question.findViewById(R.id.tv_toolbar_right));
        Activity choice = addSubject(editor, 0);
        ((EditText) choice.findViewById(R.id.interrogation_tit)).setText("是否多梦");
        RecyclerView options = choice.findViewById(R.id.add_question_recycler_view);
        // Each option row of the single choice gets its text through type, so the field is focused
        // when the text is set.
        type(row(options, 0).findViewById(R.id.item_edit_input), "是");
        type(row(options, 1).findViewById(R.id.item_edit_input), "否");
        tap(choice.findViewById(R.id.tv_toolbar_right));
        RecyclerView questions = editor.findViewById(R.id.recyclerView_info);
        // The editor now lists the text question and the single choice.
        assertEquals(2, questions.getAdapter().getItemCount());
        tap(editor.findViewById(R.id.tv_toolbar_right));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.store().find("inquiry/template", "name", "失眠复诊问诊单");
        // The saved content is JSON text, so the assertion searches it for the choice's itemName.
        assertTrue(saved.get("content").getAsString().contains("\"itemName\":\"是否多梦\""));

        // listed, opened and renamed
        backTo(forms);
        RecyclerView mine = forms.findViewById(R.id.userInterrogationControl);
        Activity details = clickAndOpen(forms, row(mine, 0).findViewById(R.id.item_my_go));
        assertEquals(InterrogationDetailsActivity.class, details.getClass());
        RecyclerView shown = details.findViewById(R.id.my_interrogation_details);
        // Both questions come back when the saved form is opened.
        assertEquals(2, shown.getAdapter().getItemCount());
        Activity edit = clickAndOpen(details, details.findViewById(R.id.tv_toolbar_right));
        // The edit screen fills its title asynchronously, so the test waits for the saved name
        // before replacing it.
        AppTestSupport.waitFor(() -> text(edit, R.id.interrogation_tit_show).equals("失眠复诊问诊单"));
        ((EditText) edit.findViewById(R.id.interrogation_tit_show)).setText("失眠复诊问诊单（二）");
        tap(edit.findViewById(R.id.tv_toolbar_right));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // saved is the object the store holds, so the rename shows in it directly.
        assertEquals("失眠复诊问诊单（二）", saved.get("name").getAsString());
        // settle lets the details screen reload, so its toolbar title shows the new name.
        settle();
        assertEquals("失眠复诊问诊单（二）", text(details, R.id.tv_toolbar_title));

        // sent to the patient 陈大海, who follows the clinic's account
        server.store().find("doctor/fans", "memberNo", "M30002").addProperty("openId", "wx-openid-30002");
        tap(details.findViewById(R.id.add_subject));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Activity patients = clickAndOpen(details, find(menu, "系统用户"));
        RecyclerView people = patients.findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> people.getAdapter().getItemCount() == 2);
        // The two patients are not listed in a fixed order, so the row is chosen by name.
        int chen = text(row(people, 0), R.id.tv_user_name).equals("陈大海") ? 0 : 1;
        tap(row(people, chen));
        settle();
        JsonObject sent = server.store().find("chat", "type", "INQUIRY");
        assertEquals("M30002", sent.get("toNo").getAsString());
        // The message must carry the id of the form just saved.
        assertEquals(saved.get("id").getAsInt(), sent.get("templateId").getAsInt());

        // the default form for women, back on the list
        backTo(forms);
        Activity defaults = clickAndOpen(forms, forms.findViewById(R.id.complete_set_inquiry));
        RecyclerView groups = defaults.findViewById(R.id.recyclerView);
        // Row 1 is the women's group, and it has no default form yet.
        assertEquals("无", text(row(groups, 1), R.id.tv_title_hint));
        tap(row(groups, 1).findViewById(R.id.tv_right_hint));
        Dialog pick = ShadowDialog.getLatestDialog();
        // find returns the title's text view, so its parent is the form's row, and that row's
        // item_my_go button selects the form.
        tap(((View) find(pick.getWindow().getDecorView(), "失眠复诊问诊单（二）").getParent()).findViewById(R.id.item_my_go));
        tap(pick.findViewById(R.id.tv_commit_prescription));
        // The chosen form's stored tag becomes FEMALE, and the group row shows its name.
        assertEquals("FEMALE", saved.get("tag").getAsString());
        assertEquals("失眠复诊问诊单（二）", text(row(groups, 1), R.id.tv_title_hint));

        // deleted
        tap(details.findViewById(R.id.delete_interrogation));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        // After confirming in the alert dialog, the form is gone from the store, so a lookup by
        // its name returns null.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("inquiry/template", "name", "失眠复诊问诊单（二）"));
    }

    @Test
    public void aDoctorOnRestOpensANewForm() throws Exception {
        // The doctor's stored status is set to rest before the app starts.
        doctor(server).addProperty("status", "rest");
        StoragePaths.retryCount = 0; // as the app starts: the home page has not shown the doctor certified
        Activity forms = openHomeEntry(startAsDoctor(), 4);
        tap(forms.findViewById(R.id.tv_toolbar_right));
        // The test passes only if the editor actually opens; open() fails otherwise, and nothing
        // more is checked.
        open(forms, forms.findViewById(R.id.create_consultation_form), AddInterrogationActivity.class);
    }

    /** Taps into the field (it takes the focus, as a tap gives it) and types the text. */
    private static void type(EditText field, String text) {
        // Focus is requested first, because the choice editor's option fields are expected to be
        // focused when their text changes.
        field.requestFocus();
        field.setText(text);
    }

    /** Taps "add a question", picks the kind (0 single choice, 2 question and answer) and opens its editor. */
    private static Activity addSubject(Activity editor, int kind) throws Exception {
        tap(editor.findViewById(R.id.add_subject));
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The item is clicked on the dialog's list by its position, and settle lets the click
        // start the question editor.
        shadowOf(kinds).performItemClick(kind);
        settle();
        // The activity that the editor started is returned, so the caller can fill it in.
        return open(shadowOf(editor).getNextStartedActivity());
    }
}
