/*
 * Drives the doctor app under Robolectric against the in-process test server. visit stores two
 * herbal records of one seeded patient. The test then walks from home through dosage choice and
 * prescription choice into the editor and opens the historical-visit list. From there it opens the
 * older entry's details and copies that visit's prescription into a new editor. Every record added
 * is kept in visits so that removeVisits can delete it from the server store after each test, once
 * closeAll has run.
 */
package com.misarel.android.view.home.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A patient's past visits from the prescription editor, one opened and its prescription copied. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class HistoricalVisitJobTest extends JobSteps {

    private final List<JsonObject> visits = new ArrayList<>();

    @After
    public void removeVisits() {
        closeAll();
        for (JsonObject r : visits) {
            server.store().remove("record", r);
        }
    }

    @Test
    public void pastVisitListedOpenedAndCopied() throws Exception {
        // The first call stores a paid visit and the second an unpaid one, each with two herbs.
        // Each herb is passed as an id, name and dose triple, which visit reads three values at a
        // time.
        visit("R70001", "2026-10-08 10:00:00", "completepay", "脾胃虚弱", 81, "黄芪", 30, 82, "党参", 15);
        visit("R70002", "2026-11-12 10:00:00", "nopay", "气血两虚", 83, "白术", 12, 84, "茯苓", 10);
        MainActivity main = startAsDoctor();
        // home: online prescription -> herbal -> the patient 陈大海, whose editor shows the visits
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        Activity choice = clickAndOpen(dosage, row(dosage.findViewById(R.id.rcv_add_medicine), 0).findViewById(R.id.iv_img_show));
        Activity editor = clickAndOpen(choice, row(choice.findViewById(R.id.choice_prescription_recy), 0)
                .findViewById(R.id.choice_prescription_relative));
        assertEquals("陈大海", text(editor, R.id.et_name));
        Activity history = clickAndOpen(editor, editor.findViewById(R.id.tv_historical_visit_more));
        assertEquals(HistoricalVisitActivity.class, history.getClass());
        RecyclerView cases = history.findViewById(R.id.rcy_historical_visit_all);
        // Both stored visits are listed, so the count is 2. Row 1 is the older, paid visit, since
        // its details list the newer diagnosis first.
        assertEquals(2, cases.getAdapter().getItemCount());

        // the older visit opened: its course, newest first, then its prescription copied into a new one
        Activity details = clickAndOpen(history, row(cases, 1).findViewById(R.id.ll_item));
        assertEquals(HistoricalVisitDetailsActivity.class, details.getClass());
        RecyclerView course = details.findViewById(R.id.rv_consult_history);
        assertEquals("气血两虚", text(row(course, 0), R.id.diagnosis));
        assertEquals("脾胃虚弱", text(row(course, 1), R.id.diagnosis));
        // the newer one is not paid yet: it can't be copied
        tap(details.findViewById(R.id.tv_further_consultation));
        ListView unpaid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(unpaid).performItemClick(0);
        assertEquals("本次看诊因未支付，暂不能复制", ShadowToast.getTextOfLatestToast());
        tap(details.findViewById(R.id.tv_further_consultation));
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals("复制一诊处方", options.getItemAtPosition(1));
        shadowOf(options).performItemClick(1);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mBtn_Cancel)); // its confirm button
        // Confirming the copy starts RootpageActivity from the details screen. open builds it from
        // the recorded intent so its fields can be read.
        Activity copy = open(shadowOf(details).getNextStartedActivity());
        assertEquals(RootpageActivity.class, copy.getClass());
        assertEquals("陈大海", text(copy, R.id.et_name));
        RecyclerView herbs = row(copy.findViewById(R.id.recyclerView_prescription), 0).findViewById(R.id.rcv_add_medicine_list);
        // Each dose shows as the stored medicineNum joined with the unit, so 30 and g give 黄芪 30g.
        // The herbs appear in the order they were stored.
        assertEquals("黄芪 30g", text(row(herbs, 0), R.id.tv_medicine_name));
        assertEquals("党参 15g", text(row(herbs, 1), R.id.tv_medicine_name));
    }

    /** An herbal prescription of 陈大海 (M30002) as record/create stored it on the day given. */
    private void visit(String recordNo, String time, String payStatus, String diagnosis, Object... herbs) {
        // Only the record number, time, pay status, diagnosis and herbs vary per call; patient,
        // partner and handle status are fixed.
        JsonObject r = new JsonObject();
        r.addProperty("createTimeStr", time);
        r.addProperty("recordNo", recordNo);
        r.addProperty("memberNo", "M30002");
        r.addProperty("memberName", "陈大海");
        r.addProperty("mobileNo", "13900000012");
        r.addProperty("sex", "MALE");
        r.addProperty("ageMonth", 696);
        r.addProperty("isClassics", "n");
        r.addProperty("partnerNo", "P0001");
        r.addProperty("partnerName", "本草堂代煎药房");
        r.addProperty("payStatus", payStatus);
        r.addProperty("handleStatus", "complete");
        JsonObject sick = new JsonObject();
        sick.addProperty("diagnosis", diagnosis);
        r.add("sickState", sick);
        JsonArray list = new JsonArray();
        // herbs is read in groups of three: id, name and dose. For example, 81, 黄芪, 30 becomes one
        // list entry with unit g. A length that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException, and a group out of order fails its cast with
        // ClassCastException.
        for (int i = 0; i < herbs.length; i += 3) {
            JsonObject h = new JsonObject();
            h.addProperty("id", (Integer) herbs[i]);
            h.addProperty("medicineName", (String) herbs[i + 1]);
            h.addProperty("medicineNum", (Integer) herbs[i + 2]);
            h.addProperty("unit", "g");
            list.add(h);
        }
        // Each record gets a single liquid prescription over 7 treatments that holds every herb
        // passed in.
        JsonObject p = new JsonObject();
        p.addProperty("handleType", "liquid");
        p.addProperty("treatmentNum", 7);
        p.add("list", list);
        JsonArray prescriptions = new JsonArray();
        prescriptions.add(p);
        r.add("prescriptions", prescriptions);
        // Stores the record for doctor YS10001 and keeps the object returned by add, which
        // removeVisits later passes to remove.
        visits.add(server.store().add("record", r, "YS10001"));
    }
}
