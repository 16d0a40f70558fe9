/*
 * Tests the follow-up flow reached through the chat tab. openFollowUp seeds three objects: a
 * record, a returnVisit follow-up linked to it by recordNo, and a FOLLOW chat message whose
 * templateId points at the follow-up's id. It then opens the chat and the follow-up details
 * screen. One test fills in the medication feedback form and checks both the stored follow-up and
 * the details screen once the result comes back; the other uses a classic-type record. The fields
 * keep the seeded objects so removeFollowUp can delete all three after each test.
 */
package com.misarel.android.view.home.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.message.PeopleMsgFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A patient's follow-up from the chat: its details, and the doctor's medication feedback saved. */
@RunWith(RobolectricTestRunner.class)
public class FurtherConsultationJobTest extends JobSteps {

    /**
     * These are set by openFollowUp, which each test here calls first; removeFollowUp hands them
     * to the store for removal.
     */
    private JsonObject record;
    private JsonObject followUp;
    private JsonObject message;

    @After
    public void removeFollowUp() {
        closeAll();
        server.store().remove("record", record);
        server.store().remove("returnVisit", followUp);
        server.store().remove("chat", message);
    }

    @Test
    public void followUpDetailsAndFeedbackSaved() throws Exception {
        Activity details = openFollowUp("n");
        assertEquals("张小红", text(details, R.id.name));
        assertEquals("失眠多梦一月", text(details, R.id.debate));
        assertEquals("睡眠好转，偶有多梦", text(details, R.id.isNew_zhusu));

        // the medication feedback: basically relieved, with a note
        Activity feedback = clickAndOpen(details, details.findViewById(R.id.tv_edit_single));
        assertEquals(FeedbackFormworkActivity.class, feedback.getClass());
        tap(feedback.findViewById(R.id.ll_tv_treatment_effect_type_show));
        ListView levels = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 2 of the effect list is the level that the asserts below expect saved as BASIC and
        // shown as 基本缓解.
        shadowOf(levels).performItemClick(2);
        ((EditText) feedback.findViewById(R.id.et_treatment_effect_explain)).setText("继续服药一周");
        tap(feedback.findViewById(R.id.tv_treatment_submission));
        assertTrue(feedback.isFinishing());
        // followUp is read directly, because submitting is expected to change the stored
        // follow-up's catabatic and supplement fields.
        assertEquals("BASIC", followUp.get("catabatic").getAsString());
        assertEquals("继续服药一周", followUp.get("supplement").getAsString());
        // Robolectric does not deliver activity results on its own, so the form's result code and
        // intent are handed to the details screen by hand. settle then lets the screen update
        // before its text is checked.
        shadowOf(details).receiveResult(feedback.getIntent(), shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
        settle();
        assertEquals("基本缓解", text(details, R.id.tv_treatment_effect_type));
        assertEquals("继续服药一周", text(details, R.id.et_treatment_effect_explain));
    }

    @Test
    public void classicRecordWithoutTreatmentShows() throws Exception {
        // a "z" (classic) prescription whose record holds no treatment process
        Activity details = openFollowUp("z");
        assertEquals("张小红", text(details, R.id.name));
        // For a z record the six-diseases block must be visible, even though the record holds no
        // treatment process.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_six_diseases).getVisibility());
        assertEquals("睡眠好转，偶有多梦", text(details, R.id.isNew_zhusu));
    }

    /** 张小红's prescription of this kind, the follow-up she answered, her message; its details opened from the chat. */
    private Activity openFollowUp(String isClassics) throws Exception {
        // 张小红's prescription, the follow-up form she answered and her message that says so
        record = new JsonObject();
        record.addProperty("recordNo", "R80001");
        record.addProperty("memberNo", "M30001");
        record.addProperty("memberName", "张小红");
        record.addProperty("mobileNo", "13900000011");
        record.addProperty("memberSex", "FEMALE");
        record.addProperty("ageMonth", 384);
        record.addProperty("isClassics", isClassics);
        record.addProperty("allergic", "无");
        JsonObject sick = new JsonObject();
        sick.addProperty("bewrite", "失眠多梦一月");
        sick.addProperty("diagnosis", "心脾两虚");
        record.add("sickState", sick);
        server.store().add("record", record, "YS10001");
        followUp = new JsonObject();
        // Id 9001 matches the message's templateId, which is what links the chat entry to this
        // follow-up.
        followUp.addProperty("id", 9001);
        followUp.addProperty("recordNo", "R80001");
        followUp.addProperty("isNew", "n");
        followUp.addProperty("bewrite", "睡眠好转，偶有多梦");
        followUp.addProperty("diagnosis", "心脾两虚");
        server.store().add("returnVisit", followUp, "YS10001");
        message = new JsonObject();
        message.addProperty("fromNo", "M30001");
        message.addProperty("toNo", "YS10001");
        message.addProperty("type", "FOLLOW");
        message.addProperty("message", "我已填写随访单");
        message.addProperty("templateId", 9001);
        message.addProperty("inquiryId", 0);
        server.store().add("chat", message, "YS10001");

        MainActivity main = startAsDoctor();
        main.findViewById(R.id.tv_main_tab_message).performClick();
        View chats = page(main, PeopleMsgFragment.class);
        Activity chat = clickAndOpen(main, row(chats.findViewById(R.id.item_recyclerview), 0));
        RecyclerView messages = chat.findViewById(R.id.rcy_chat_list);
        // The list must hold two rows before one is clicked; row 1 is the entry that opens the
        // follow-up details.
        AppTestSupport.waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // the chat screen leaves its list no height here (as PatientChatTest finds): laid out by hand
        messages.measure(0, 0);
        // measure and layout give the list real bounds, so its rows become child views and
        // getChildAt(1) is not null.
        messages.layout(0, 0, 1080, 4000);
        Activity details = clickAndOpen(chat, messages.getChildAt(1).findViewById(R.id.linear_message1));
        assertEquals(FurtherConsultationActivity.class, details.getClass());
        return details;
    }
}
