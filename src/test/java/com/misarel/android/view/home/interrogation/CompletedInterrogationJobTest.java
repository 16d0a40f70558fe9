/*
 * Checks the consultation centre against two inquiry sheets seeded into the server's store, one
 * answered and one left empty. The rows are checked, the empty sheet is shown to refuse the
 * auxiliary diagnosis, and the answered sheet's details are read. Reading marks the stored sheet
 * read, and prescribing from it carries the patient into the editor. sheet() builds each record
 * and remembers it in a list, and removeSheets deletes those records after the test so the other
 * tests see the store as seeded.
 */
package com.misarel.android.view.home.interrogation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.RootpageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The consultation centre: a patient's answered inquiry sheet listed, read, and prescribed from. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class CompletedInterrogationJobTest extends JobSteps {

    /**
     * These are the records returned by the store when each sheet was added; removeSheets deletes
     * exactly these.
     */
    private final List<JsonObject> sheets = new ArrayList<>();

    @After
    public void removeSheets() {
        // Activities are closed before the records go, so no open screen is still working with
        // them.
        closeAll();
        for (JsonObject r : sheets) {
            server.store().remove("inquiry/sheet", r);
        }
    }

    @Test
    public void answeredSheetListedReadAndPrescribedFrom() throws Exception {
        // The answer holds two groups. The first group has an empty className and a text and a
        // radio item; the second group is named and holds one IMG item. This is why the answers
        // list reads as three rows with the picture last.
        JsonObject answered = sheet("M30002", "陈大海", "13900000012", "Y",
                "{\"inquiryList\":[{\"className\":\"\",\"classList\":["
                        + "{\"itemName\":\"主要不适\",\"itemType\":\"TEXT\",\"itemOptions\":[{\"userShow\":\"胃胀两周\"}]},"
                        + "{\"itemName\":\"睡眠\",\"itemType\":\"RADIO\",\"itemOptions\":[{\"userShow\":\"多梦\"}]}]},"
                        + "{\"className\":\"舌象\",\"classList\":["
                        + "{\"itemName\":\"舌照\",\"itemType\":\"IMG\",\"itemOptions\":[{\"userShow\":\"upload/tongue.jpg\"}]}]}]}");
        // The second sheet has status N and an empty answer, which is the unanswered case checked
        // below.
        sheet("M30001", "张小红", "13900000011", "N", "");
        MainActivity main = startAsDoctor();
        Activity centre = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
        assertEquals(CompletedInterrogationActivity.class, centre.getClass());
        RecyclerView rows = centre.findViewById(R.id.completed_recycler);
        // The sheet added second comes out as row 0, so the rows are in reverse order of adding.
        assertEquals("张小红", text(row(rows, 0), R.id.user_name));
        assertEquals("陈大海", text(row(rows, 1), R.id.user_name));
        // The answered sheet starts with status Y and is listed as unread, until its details are
        // opened.
        assertEquals("未读", text(row(rows, 1), R.id.tv_type));

        // the sheet not answered yet can't go to the auxiliary diagnosis
        Activity empty = clickAndOpen(centre, row(rows, 0).findViewById(R.id.details_interrogation));
        tap(empty.findViewById(R.id.go_auxiliary_prescription));
        assertEquals("用户未填写问诊单", ShadowToast.getTextOfLatestToast());

        // the answered one: the patient and the answers, now read; prescribing opens the editor with the patient
        Activity sheet = clickAndOpen(centre, row(rows, 1).findViewById(R.id.details_interrogation));
        assertEquals(QueryUserQuestionSheetDetailsActivity.class, sheet.getClass());
        // The name is shown padded with two spaces on each side, so the assertion includes them.
        assertEquals("  陈大海  ", text(sheet, R.id.user_interrogation_name));
        RecyclerView answers = sheet.findViewById(R.id.recyclerView_user_interrogation);
        assertEquals("主要不适", text(row(answers, 0), R.id.user_item_tit));
        assertEquals("睡眠", text(row(answers, 1), R.id.user_item_tit));
        // a picture answered in a named part shows as its link
        assertEquals("upload/tongue.jpg", text(row(answers, 2), R.id.user_text_info));
        // The same object handed to the store now has status read, so opening the details updated
        // the stored sheet.
        assertEquals("read", answered.get("status").getAsString());
        Activity dosage = clickAndOpen(sheet, sheet.findViewById(R.id.go_prescription));
        Activity editor = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 0).findViewById(R.id.iv_img_show));
        assertEquals(RootpageActivity.class, editor.getClass());
        assertEquals("陈大海", text(editor, R.id.et_name));
    }

    /** A sheet of the follow-up form (type classics) as the patient filled it in. */
    private JsonObject sheet(String memberNo, String name, String mobile, String status, String answer) {
        JsonObject s = new JsonObject();
        s.addProperty("name", "复诊问诊单");
        s.addProperty("type", "classics");
        s.addProperty("menberNo", memberNo);
        s.addProperty("memberName", name);
        s.addProperty("mobileNo", mobile);
        s.addProperty("sex", "MALE");
        // The age is kept in months; 696 months is 58 years.
        s.addProperty("ageMonth", 696);
        s.addProperty("status", status);
        s.addProperty("fillTime", "2026-12-15 09:00");
        s.addProperty("answer", answer);
        sheets.add(server.store().add("inquiry/sheet", s, "YS10001"));
        return s;
    }
}
