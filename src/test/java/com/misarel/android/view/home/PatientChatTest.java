/*
 * Robolectric tests of the doctor's chat with seeded patient M30001, reached through the welcome
 * screen, the main screen and the messages tab. @Before logs in, follows each screen to the intent
 * it starts, builds the next activity from that intent, and leaves the chat and its message list
 * in the fields once the patient's history message shows. Each test then works on that chat:
 * sending text, an incoming custom message, a blank message, a quick reply added through its
 * editor, button labels and complaint reasons. The last test starts from the patients tab instead,
 * for a patient who cannot chat and one who has never chatted. @After deletes what the tests wrote
 * to the test server and resets the IM manager, so each test meets the same seeded state.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.dialog.TabooDialog;
import com.misarel.android.view.ComplaintsListActivity;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.message.PeopleMsgFragment;
import com.misarel.android.view.user.UserInfActivity;
import com.misarel.android.view.user.UserListFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor chats with the seeded patient M30001, opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class PatientChatTest extends JobSteps {
    /**
     * Quick reply added by one test; the cleanup finds it by this text to delete it.
     */
    private static final String TIP = "饭后半小时温服，忌食生冷。";
    private AppointmentChatActivity chat;
    private RecyclerView list;

    @Before
    public void openChatFromMessagesTab() throws Exception {
        // A saved login makes the welcome screen go on to the main screen, whose intent is picked
        // up next.
        AppTestSupport.saveLogin("13800000001");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // The main screen is built from the very intent the welcome screen started, with one extra
        // added.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("action", 3)).setup().get();
        main.findViewById(R.id.tv_main_tab_message).performClick();
        RecyclerView chats = page(main, PeopleMsgFragment.class).findViewById(R.id.item_recyclerview);
        RecyclerView conversations = chats;
        // Polls until the conversations load; row 0 is then the seeded patient's conversation.
        AppTestSupport.waitFor(() -> textInRow(conversations, 0, R.id.tv_user_name).equals("张小红"));
        conversations.getChildAt(0).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AppointmentChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("M30001", open.getStringExtra("memberNo"));
        // Building the chat from the captured intent carries its memberNo extra, as the real start
        // would.
        chat = Robolectric.buildActivity(AppointmentChatActivity.class, open).setup().get();
        list = chat.findViewById(R.id.rcy_chat_list);
        // the patient's message comes in from the history
        AppTestSupport.waitFor(() -> textInRow(list, 0, R.id.leftDesc).startsWith("李医生您好"));
        assertEquals("张小红", text(chat.findViewById(R.id.tv_toolbar_title)));
    }

    @After
    public void forgetWhatWasSent() {
        // leaves the seeded chat as it was for the messages tab
        for (JsonObject m : server.store().all("chat")) {
            if ("YS10001".equals(m.get("fromNo").getAsString()) && "M30001".equals(m.get("toNo").getAsString())) {
                server.store().remove("chat", m);
            }
        }
        // Deletes the quick reply one test adds, found by its text.
        server.store().remove("chat/tip", server.store().find("chat/tip", "content", TIP));
        // Clears the IM manager so messages injected or sent in one test do not reach the next.
        V2TIMManager.getInstance().reset();
    }

    @Test
    public void aTypedMessageIsSentAndShowsInTheChat() throws Exception {
        ((EditText) chat.findViewById(R.id.et_appointment_chat_input)).setText("明天上午来复诊。");
        chat.findViewById(R.id.tv_appointment_chat_send).performClick();
        // The sent text becomes row 1, after the history row, on the right side used for the
        // doctor's own messages.
        AppTestSupport.waitFor(() -> textInRow(list, 1, R.id.rightDesc).equals("明天上午来复诊。"));
        assertEquals("明天上午来复诊。", textInRow(list, 1, R.id.rightDesc));
        // The input is emptied after a send.
        assertEquals("", text(chat.findViewById(R.id.et_appointment_chat_input)));
        JsonObject sent = server.store().find("chat", "message", "明天上午来复诊。");
        assertEquals("M30001", sent.get("toNo").getAsString());
        // A typed message is stored as type CHAT, addressed to the chat's member.
        assertEquals("CHAT", sent.get("type").getAsString());
    }

    @Test
    public void aMessageOfNoKindFromThePatientShowsWithItsTime() throws Exception {
        // A custom message whose text is empty and which names no type, as if from the patient to
        // the doctor.
        V2TIMManager.getInstance().injectC2CCustomMessage("M30001", "YS10001",
                "{\"fromNo\":\"M30001\",\"message\":\"\",\"createTimeStr\":\"2026-12-18 09:30\"}".getBytes());
        // Even with no text, the message gets a left-side row that shows its time.
        AppTestSupport.waitFor(() -> textInRow(list, 1, R.id.tv_left_time).equals("2026-12-18 09:30"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.leftPanel).getVisibility());
        // The history row stays at position 0 after the new message.
        assertEquals("李医生您好", textInRow(list, 0, R.id.leftDesc).substring(0, 5));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        ((EditText) chat.findViewById(R.id.et_appointment_chat_input)).setText("   ");
        chat.findViewById(R.id.tv_appointment_chat_send).performClick();
        // Input of spaces only counts as blank and is not sent.
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuickReplyAddedInTheEditorFillsTheInput() throws Exception {
        // the quick replies open on the first kind; "编辑" leads to the editor, which adds one
        chat.findViewById(R.id.send_recover).performClick();
        // The quick-reply dialog shows asynchronously, so the test waits for a TabooDialog before
        // using it.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TabooDialog);
        Dialog replies = ShadowDialog.getLatestDialog();
        replies.findViewById(R.id.tv_edit).performClick();
        // The edit link starts the editor with the quick-reply title passed as titleType.
        Intent edit = shadowOf(chat).getNextStartedActivity();
        assertEquals("常用回复", edit.getStringExtra("titleType"));
        EditRecoverActivity editor = Robolectric.buildActivity(EditRecoverActivity.class, edit).setup().get();
        RecyclerView tips = editor.findViewById(R.id.recyclerView_content);
        // Waits until the editor has loaded and its right action reads 添加.
        AppTestSupport.waitFor(() -> text(editor.findViewById(R.id.tv_toolbar_right)).equals("添加"));
        editor.findViewById(R.id.tv_toolbar_right).performClick();
        ((EditText) editor.findViewById(R.id.tv_edit_content)).setText(TIP);
        // The first tap of the right action readied the input; this second tap, with the text set,
        // adds the reply, which then shows as row 0.
        editor.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(() -> textInRow(tips, 0, R.id.tv_content).equals(TIP));
        assertEquals(TIP, textInRow(tips, 0, R.id.tv_content));

        // back in the chat, the new reply is listed and a tap puts it in the input
        chat.findViewById(R.id.send_recover).performClick();
        // The reference kept from the first opening is used again, so this relies on the chat
        // showing the same dialog a second time.
        RecyclerView contents = replies.findViewById(R.id.recyclerView_content);
        // Waits until that dialog shows again and its first row has text.
        AppTestSupport.waitFor(() -> replies.isShowing() && textInRow(contents, 0, R.id.tv_content).length() > 0);
        contents.getChildAt(0).findViewById(R.id.tv_content).performClick();
        assertEquals(TIP, text(chat.findViewById(R.id.et_appointment_chat_input)));
        // Picking a reply closes the dialog as well as filling the input.
        assertFalse(replies.isShowing());
    }

    @Test
    public void theButtonsAndTheComplaintReasonsSayWhatTheyDo() throws Exception {
        // Ids are kept as strings so label and id share one array; they are parsed back to int
        // when looked up.
        String[][] buttons = {{"图片", "" + R.id.send_img}, {"问诊单", "" + R.id.send_question_sheet},
                {"快捷回复", "" + R.id.send_recover}, {"开方", "" + R.id.send_square_root}, {"专方", "" + R.id.send_zf},
                {"发送", "" + R.id.tv_appointment_chat_send}};
        for (String[] b : buttons) {
            assertEquals(b[0], text(chat.findViewById(Integer.parseInt(b[1]))));
        }
        // more -> 投诉: each reason row shows the reason it sends
        chat.findViewById(R.id.tv_toolbar_right_img).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Position 1 is the menu's second row.
        menu.performItemClick(null, 1, 1);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ComplaintsListActivity.class.getName(), intent.getComponent().getClassName());
        ComplaintsListActivity reasons = Robolectric.buildActivity(ComplaintsListActivity.class, intent).setup().get();
        // Row rl_two holds one reason; its first child is the label shown.
        RelativeLayout scam = reasons.findViewById(R.id.rl_two);
        assertEquals("涉嫌诈骗行为", text(scam.getChildAt(0)));
        scam.performClick();
        // The reason row passes its own text as the content extra of the screen it starts.
        assertEquals("涉嫌诈骗行为", shadowOf(reasons).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void aPatientWhoNeverChattedIsChattedWithFromThePatientsTab() throws Exception {
        // The login saved in @Before still holds, so a new welcome screen again goes on to the
        // main screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity().putExtra("action", 3)).setup().get();
        main.findViewById(R.id.tv_main_tab_user).performClick();
        RecyclerView patients = null;
        // The patients list is reached through its fragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserListFragment) {
                patients = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // The list is copied to a variable assigned once, because patients is reassigned in the
        // loop and a lambda may only use effectively final locals.
        RecyclerView rows = patients;
        // Waits until both patients are bound as rows in the list.
        AppTestSupport.waitFor(() -> patientRow(rows, "陈大海") != null && patientRow(rows, "张小红") != null);
        // 张小红 follows no WeChat account: her profile can't open a chat
        UserInfActivity profile = profile(main, patientRow(rows, "张小红"));
        profile.findViewById(R.id.tv_zixun).performClick();
        assertEquals("该用户未关注注册“样例诊所”微信公众号，暂不能进行对话", ShadowToast.getTextOfLatestToast());
        // 陈大海 does, and has never chatted: the chat opens under his name
        Thread.sleep(1600); // BaseActivity drops a start within 1.5 s of the last one
        profile = profile(main, patientRow(rows, "陈大海"));
        profile.findViewById(R.id.tv_zixun).performClick();
        UserInfActivity from = profile;
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals("M30002", open.getStringExtra("memberNo"));
        AppointmentChatActivity chat2 = Robolectric.buildActivity(AppointmentChatActivity.class, open).setup().get();
        assertEquals("陈大海", text(chat2.findViewById(R.id.tv_toolbar_title)));
    }

    /**
     * Taps a patient row, checks the started intent targets the profile screen, and builds that
     * screen from it.
     */
    private static UserInfActivity profile(MainActivity main, View row) {
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserInfActivity.class, intent).setup().get();
    }

    /** The row of the patients list that shows the name (the list laid out first), null when none. */
    private static View patientRow(RecyclerView list, String name) {
        // A RecyclerView binds child rows only after measure and layout; a tall 1080×4000 layout
        // binds as many rows as fit, and any row beyond that height stays unbound and is not
        // found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.tv_user_name)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view) {
        // A missing view reads as an empty string instead of failing with a null pointer.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
