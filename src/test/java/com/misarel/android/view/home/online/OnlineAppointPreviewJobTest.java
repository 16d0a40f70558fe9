/*
 * Tests of the prescription preview and audit screens: each stores a record for doctor YS10001,
 * opens it through the home grid's first tile and the record list's first row, acts on the screen
 * and then checks the stored record's fields. The assertions read the same JsonObject that was
 * stored, so they rely on the store keeping and updating that object as the screen's calls change
 * it. The tests that open the full prescription preview write the herb catalogue into the
 * "medicine" preference first. Most tests remove their record at the end, so the next test's first
 * row is its own record.
 */
package com.misarel.android.view.home.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.PresentPartyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The preview of a submitted prescription: save as template, separate, confirm, delete. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAppointPreviewJobTest extends JobSteps {

    @Test
    public void previewSaveTemplateSeparateConfirmAndDelete() throws Exception {
        // record(...) builds a record with the patient's member number and name, a status, its
        // Chinese label and a pay state; add stores it under the doctor and returns it.
        JsonObject rec = server.store().add("record", record("M30002", "陈大海", "waitConfirm", "待确认", "nopay"),
                "YS10001");
        MainActivity main = startAsDoctor();
        // the herb catalogue as the herb picker cached it when the prescription was written
        PreferenceHelper.putPreference(main, "medicine", new Gson().toJson(server.store().visible("medicinal", null)));
        Activity preview = openPreview(main);
        assertEquals("陈大海", text(preview, R.id.et_name));
        // save the first prescription as a template: with no name the dialog stays open, then a name
        preview.findViewById(R.id.tv_save_template).performClick();
        // Confirming the template dialog with an empty name leaves it open, as the next assertion
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_cancel).performClick();
        // Cancelling saves nothing, so the save-template button is still shown.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_save_template).getVisibility());
        preview.findViewById(R.id.tv_save_template).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("补气方");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> templates = server.store().visible("template", "YS10001");
        // The template just saved is taken as the last one the doctor can see.
        JsonObject template = templates.get(templates.size() - 1);
        assertEquals("补气方", template.get("name").getAsString());
        // 党参 is a herb of the record's first prescription, so finding it shows the template holds
        // that prescription.
        assertTrue(template.get("content").getAsString().contains("党参"));
        // the numbers it was split under
        View more = preview.findViewById(R.id.tv_consult_hide);
        // The numbers panel toggles: if it is already open, one click closes it, so the next click
        // opens it and loads the numbers.
        if (preview.findViewById(R.id.ll_consult_hide_show).getVisibility() == View.VISIBLE) {
            more.performClick(); // 收起 first, then 查看
        }
        more.performClick();
        // The split numbers are the first prescription's number with -1 and -2 added: for a number
        // P1 the label reads "处方编号1:P1-1\n处方编号2:P1-2\n".
        String no = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("prescriptionNo").getAsString();
        AppTestSupport.waitFor(() -> text(preview, R.id.order_no).contains(no + "-2"));
        assertEquals("处方编号1:" + no + "-1\n处方编号2:" + no + "-2\n", text(preview, R.id.order_no));
        // confirm: the record goes on to wait for the patient's payment
        preview.findViewById(R.id.tv_commit_confirm).performClick();
        AppTestSupport.waitFor(preview::isFinishing);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        // Confirming moves the record from waitConfirm to waitPurch, where it waits for the
        // patient's payment.
        assertEquals("waitPurch", rec.get("handleStatus").getAsString());
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        // delete it from its preview
        Activity again = openPreview(main);
        again.findViewById(R.id.tv_delete_prescription).performClick();
        // The button with the cancel id is the one that carries out the deletion in this dialog,
        // as the toast and the record's absence afterwards show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_cancel).performClick();
        AppTestSupport.waitFor(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("record", "recordNo", rec.get("recordNo").getAsString()));
    }

    @Test
    public void confirmSendsTheVoucherOfTheOrder() throws Exception {
        // a record the patient takes a 10元 prescription voucher off
        JsonObject rec = withVoucher(record("M30002", "陈大海", "waitConfirm", "待确认", "nopay"), 7, "PRESCRIPTION", "处方券");
        MainActivity main = startAsDoctor();
        PreferenceHelper.putPreference(main, "medicine", new Gson().toJson(server.store().visible("medicinal", null)));
        Activity preview = openPreview(main);
        preview.findViewById(R.id.tv_commit_confirm).performClick();
        AppTestSupport.waitFor(preview::isFinishing);
        assertEquals("waitPurch", rec.get("handleStatus").getAsString());
        // The voucher id was stored as a number but is read back as the string "7", so the confirm
        // sends it under voucherId.
        assertEquals("7", rec.get("voucherId").getAsString());
        server.store().remove("record", rec);
    }

    @Test
    public void aDecoctionVoucherComesOffTheTotal() throws Exception {
        // a 10元 voucher for decoctions on a record whose medicines cost 44.10元, with 20元 for the consultation
        JsonObject rec = record("M30002", "陈大海", "waitConfirm", "待确认", "nopay");
        rec.addProperty("allMedicinePrice", 4410);
        withVoucher(rec, 8, "liquid", "汤剂券");
        Activity preview = openPreview(startAsDoctor());
        // Amounts are in fen: 4410 for medicines plus 2000 for the consultation minus the
        // voucher's 1000 gives 5410, shown as ¥54.10.
        assertEquals("¥54.10", text(preview, R.id.tv_total));
        server.store().remove("record", rec);
    }

    @Test
    public void confirmWithoutDiagnosisOpensTheFormWithTheRecordsPictures() throws Exception {
        // a new record without a diagnosis, with a picture of the tongue
        JsonObject rec = record("M30002", "陈大海", "waitConfirm", "待确认", "nopay");
        // A new (isNew y), non-classic (isClassics n) record with an empty diagnosis is the case
        // where confirming asks for the diagnosis form.
        rec.addProperty("isNew", "y");
        rec.addProperty("isClassics", "n");
        rec.getAsJsonObject("sickState").addProperty("diagnosis", "");
        rec.addProperty("supplementImg", "https://img.example/tongue.png");
        server.store().add("record", rec, "YS10001");
        MainActivity main = startAsDoctor();
        PreferenceHelper.putPreference(main, "medicine", new Gson().toJson(server.store().visible("medicinal", null)));
        Activity preview = openPreview(main);
        preview.findViewById(R.id.tv_commit_confirm).performClick();
        // The confirm shows a dialog, and its go button opens the prescription form.
        FragmentActivity tabs = (FragmentActivity) clickAndOpen(preview,
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals(OpenPrescriptionSecActivity.class, tabs.getClass());
        settle();
        // the picture shows on the form and stays in the order it saves
        PresentPartyFragment online = (PresentPartyFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        assertEquals("已选图片1张", text(online.getView(), R.id.tv_party_picture));
        // Saving the draft fills classicalOrder2, whose supplementImg must keep the record's
        // picture.
        online.saveDraft();
        assertEquals("https://img.example/tongue.png", online.classicalOrder2.getSupplementImg());
        server.store().remove("record", rec);
    }

    @Test
    public void proprietaryAuditRejectAndPass() throws Exception {
        // The record added last, second, is the one openDetail finds first, so it is audited
        // first.
        JsonObject first = proprietary("M30001", "张小红");
        JsonObject second = proprietary("M30002", "陈大海");
        MainActivity main = startAsDoctor();
        // the newest: rejected with its reason
        Activity audit = openDetail(main);
        assertEquals(OnlineProprietaryActivity.class, audit.getClass());
        assertEquals("陈大海", text(audit, R.id.tv_name));
        assertEquals(second.get("recordNo").getAsString(), text(audit, R.id.tv_proprietary_count));
        audit.findViewById(R.id.tv_rejection_prescription).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("用量请再确认");
        // Submitting the reason sets the record to reject and stores the text as its remark.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sumit).performClick();
        AppTestSupport.waitFor(audit::isFinishing);
        assertEquals("reject", second.get("handleStatus").getAsString());
        assertEquals("用量请再确认", second.get("remark").getAsString());
        // the other one passes and waits for the patient's payment
        server.store().remove("record", second);
        Activity other = openDetail(main);
        assertEquals("张小红", text(other, R.id.tv_name));
        other.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(other::isFinishing);
        assertEquals("waitPurch", first.get("handleStatus").getAsString());
        server.store().remove("record", first);
    }

    @Test
    public void teachersGuideWithoutChangeGoesBackToConfirm() throws Exception {
        // a prescription sent to this doctor, the teacher, for guidance
        JsonObject rec = record("M30001", "张小红", "waitGuide", "待指导", "nopay");
        // The teacher number is the signed-in doctor's, so the preview shows this doctor the
        // teacher's buttons.
        rec.addProperty("teacherNo", "YS10001");
        rec.addProperty("teacherName", "李时明");
        server.store().add("record", rec, "YS10001");
        Activity preview = openPreview(startAsDoctor());
        // The commit button reads 无需修改 (no change needed) for a teacher's guidance.
        assertEquals("无需修改", text(preview, R.id.tv_commit_prescription));
        pace();
        tap(preview.findViewById(R.id.tv_commit_prescription));
        // The test waits for any toast, since only the status change afterwards is asserted.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("waitConfirm", rec.get("handleStatus").getAsString());
        server.store().remove("record", rec);
    }

    /** The record, stored, with a 10元 voucher of the kind attached. */
    private static JsonObject withVoucher(JsonObject rec, int id, String type, String typeCn) {
        // The id goes both on the record and in its voucher object; money 1000 is in fen, the 10元
        // the vouchers are worth.
        rec.addProperty("voucherId", id);
        JsonObject voucher = new JsonObject();
        voucher.addProperty("voucherId", id);
        voucher.addProperty("voucherType", type);
        voucher.addProperty("voucherTypeCN", typeCn);
        voucher.addProperty("money", 1000);
        rec.add("voucher", voucher);
        return server.store().add("record", rec, "YS10001");
    }

    /** A patent-medicine record ("h") of two goods waiting for the doctor's audit. */
    private static JsonObject proprietary(String memberNo, String name) {
        JsonObject rec = record(memberNo, name, "waitAudit", "待审核", "nopay");
        // isClassics "h" marks the record as patent medicine, which the record list opens in the
        // audit screen instead of the preview.
        rec.addProperty("isClassics", "h");
        return server.store().add("record", rec, "YS10001");
    }

    /** Home grid -> prescription records -> the first record's details. */
    private static Activity openPreview(MainActivity main) throws Exception {
        // Fails at once if the first record opens a screen other than the preview.
        Activity preview = openDetail(main);
        assertEquals(OnlineAppointPreviewActivity.class, preview.getClass());
        return preview;
    }

    private static Activity openDetail(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // Home grid position 0 opens the prescription record list.
        Activity list = clickAndOpen(main, grid.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView rows = list.findViewById(R.id.vp_prescription_fg).findViewById(R.id.item_recyclerview);
        // The list fills asynchronously, so the wait needs row 0 bound and its detail button
        // present before tapping it.
        AppTestSupport.waitFor(() -> shown(rows, 0)
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_prescription_detail) != null);
        return clickAndOpen(list,
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_prescription_detail));
    }
}
