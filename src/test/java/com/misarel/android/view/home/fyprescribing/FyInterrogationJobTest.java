/*
 * Drives the FY inquiry flow end to end through Robolectric against the test server. The doctor
 * opens the filled-in sheets from the home tab, sends the FY form to patients, fetches and decodes
 * the form's QR image, reads one patient's answers into a syndrome, submits a prescription, and
 * then starts a new patient's FY form. Each step opens the next activity from a view in the one
 * before, and waits on that view or on OkGo's dispatcher going idle before it asserts. Results are
 * checked both on screen and in the server's store, where sent() picks out inquiry messages and
 * herbs() flattens a prescription's herb list.
 */
package com.misarel.android.view.home.fyprescribing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.diagnosis.AuxiliaryDiagnosisJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;

import javax.imageio.ImageIO;

/** FY inquiry prescribing from the home tab's 开方 entry: send the form, its QR, read the answers, prescribe. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class FyInterrogationJobTest extends JobSteps {

    @Test
    public void fyInquirySentReadAndPrescribed() throws Exception {
        MainActivity main = startAsDoctor();
        // 开方: the FY inquiry sheets that patients filled in
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_partyt));
        RecyclerView list = sheets.findViewById(R.id.completed_recycler);
        // The sheet list fills from an asynchronous request, so the test waits for a first row
        // before reading it.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        assertEquals("扶阳问诊单", text(list.getChildAt(0), R.id.interrogation_name));
        assertEquals("陈大海", text(list.getChildAt(0), R.id.user_name));

        // the form for a patient: sent to two patients as the system user's message, one not following the account
        Activity users = clickAndOpen(sheets, sheets.findViewById(R.id.tv_commit_prescription));
        Activity form = clickAndOpen(users, row(users.findViewById(R.id.item_recyclerview), "陈大海"));
        WebView page = form.findViewById(R.id.web_process);
        // The form page loads asynchronously, so the test waits until the shadow WebView's last
        // loaded URL is the FY inquiry URL.
        AppTestSupport.waitFor(() -> ApiUrls.fyInquiryUrl.equals(shadowOf(page).getLastLoadedUrl()));
        Activity pick = clickAndOpen(form, menuItem(form, "系统用户"));
        assertEquals(UserActivity.class, pick.getClass());
        RecyclerView patients = pick.findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> patients.getChildCount() > 1);
        row(patients, "张小红").performClick();
        // This patient is refused with a toast, and nothing is sent; the next click on the
        // following patient is what produces a message.
        assertEquals("该用户未关注注册示例平台公众号，暂时不能进行对话", ShadowToast.getTextOfLatestToast());
        row(patients, "陈大海").performClick();
        // sent() queries the store again on each call, so the wait ends once the server has stored
        // the inquiry message.
        AppTestSupport.waitFor(() -> !sent().isEmpty());
        assertTrue(pick.isFinishing());
        // Joining the recipient and the template id into one string lets a single assertion check
        // both; here the expected values are M30002 and template 71.
        assertEquals("M30002 71", sent().get(0).get("toNo").getAsString() + " " + sent().get(0).get("templateId").getAsString());
        server.store().remove("chat", sent().get(0)); // the chat list of the other job tests stays as seeded
        // its QR: the link of the form, made by the server
        Activity qr = clickAndOpen(form, menuItem(form, "生成二维码"));
        // The QR screen asks the server to make the image, so the test waits until no OkGo call is
        // running before fetching it.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The PNG is fetched straight from the test server by its path, which carries the doctor
        // number and template id. Its decoded text must end with those two as query parameters.
        assertTrue(decode(new java.net.URL("http://" + server.hostPort() + "/qr/inquiry-YS10001-71.png").openStream()
                .readAllBytes()).endsWith("doctorNo=YS10001&templateId=71"));
        assertEquals("扶阳问诊单诊单二维码", text(qr.getWindow().getDecorView(), R.id.tv_toolbar_title));

        // the patient's answers, the diagnosis that the server derives from them, one syndrome chosen
        Activity details = clickAndOpen(sheets, list.getChildAt(0).findViewById(R.id.details_interrogation));
        AppTestSupport.waitFor(() -> text(details.getWindow().getDecorView(), R.id.user_interrogation_name).contains("陈大海"));
        assertEquals("扶阳AI分析", text(details.getWindow().getDecorView(), R.id.go_prescription));
        Activity pathogenesis = clickAndOpen(details, details.findViewById(R.id.go_prescription));
        RecyclerView syndromes = pathogenesis.findViewById(R.id.recyclerView);
        // The diagnosis comes back from the server, and exactly two syndrome rows are expected
        // once it has been laid out.
        AppTestSupport.waitFor(() -> syndromes.getChildCount() == 2);
        assertEquals("附子法", text(pathogenesis.getWindow().getDecorView(), R.id.tv_sifa));
        assertEquals("太阴", text(syndromes.getChildAt(0), R.id.tv_pathogensis));
        // Clicking the first row chooses that syndrome, and the editor opened next is built from
        // that choice.
        syndromes.getChildAt(0).findViewById(R.id.tv_pathogensis).performClick();

        // the FY prescription with the two herbs of the diagnosis; a missing count is refused, then submitted
        Activity editor = clickAndOpen(pathogenesis, pathogenesis.findViewById(R.id.go_prescription));
        assertEquals(FYPrescribingActivity.class, editor.getClass());
        // This waits until no OkGo call is running, so the editor's own loading has finished
        // before it is filled in and submitted.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("阳虚寒凝");
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        // Only the diagnosis is filled in at this point, so submission stops at the toast asking
        // for the count.
        assertEquals("请输入每剂服用次数", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((EditText) editor.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) editor.findViewById(R.id.et_everyday_agent)).setText("1");
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        // Submitting is asynchronous, so the test waits until the confirm dialog exists and has
        // its go button.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit, the next activity the editor started is the order list.
        assertEquals(OrderListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        List<JsonObject> records = server.store().visible("record", "YS10001");
        // The last of the doctor's records is taken as the one just submitted.
        JsonObject rec = records.get(records.size() - 1);
        assertEquals("陈大海 13900000012 71", rec.get("memberName").getAsString() + " " + rec.get("mobileNo").getAsString()
                + " " + rec.get("templateId").getAsString());
        assertEquals("阳虚寒凝", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        JsonObject p = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject();
        assertEquals(7, p.get("treatmentNum").getAsInt());
        // For example, two herbs give "黄芪 30.0 0.12, 党参 15.0 0.18". herbs() prints each number
        // through getAsDouble, so a whole count shows as 30.0.
        assertEquals("黄芪 30.0 0.12, 党参 15.0 0.18", herbs(p));

        // a new patient's FY form: his age typed without touching its unit goes to the form in months
        Activity newPatient = clickAndOpen(sheets, sheets.findViewById(R.id.new_user));
        // This lets the new-patient screen finish its requests before typeNewPatient fills it in.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AuxiliaryDiagnosisJobTest.typeNewPatient(newPatient);
        tap(row(newPatient.findViewById(R.id.rcy_historical_visit), 0).findViewById(R.id.tv_add_fy));
        Intent fy = next(newPatient, FyInterrogationActivity.class);
        // getIntExtra falls back to 0 when the extra is missing, so a missing age fails here as
        // "0" rather than throwing.
        assertEquals("540 71", fy.getIntExtra("agemonth", 0) + " " + fy.getStringExtra("templateId"));
        // the form it was told of (the FY new-inquiry form) is fetched by its id: its questions go to the page
        WebView fyPage = open(fy).findViewById(R.id.web_process);
        AppTestSupport.waitFor(() -> ApiUrls.fyInquiryUrl.equals(shadowOf(fyPage).getLastLoadedUrl()));
        assertEquals(ApiUrls.fyInquiryUrl, shadowOf(fyPage).getLastLoadedUrl());
        // Robolectric's shadow WebView renders nothing, so the test calls onPageFinished itself.
        // The activity's client then loads a further URL that carries the form's questions, and
        // one question's text is searched for in it.
        shadowOf(fyPage).getWebViewClient().onPageFinished(fyPage, ApiUrls.fyInquiryUrl);
        assertTrue(shadowOf(fyPage).getLastLoadedUrl().contains("是否怕冷"));
    }

    /**
     * This keeps only the chat messages, visible to doctor YS10001, whose type is INQUIRY. A
     * message with no type field counts as the empty string and is left out.
     */
    private List<JsonObject> sent() {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject m : server.store().visible("chat", "YS10001")) {
            if ("INQUIRY".equals(m.has("type") ? m.get("type").getAsString() : "")) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * This builds "name count price" for each entry of the prescription's list, joined by ", ".
     * The separator is skipped while the builder is still empty, so there is no leading comma.
     */
    private static String herbs(JsonObject prescription) {
        StringBuilder out = new StringBuilder();
        for (com.google.gson.JsonElement e : prescription.getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            out.append(out.length() == 0 ? "" : ", ").append(m.get("medicineName").getAsString()).append(' ')
                    .append(m.get("medicineNum").getAsDouble()).append(' ').append(m.get("price").getAsDouble());
        }
        return out.toString();
    }

    /**
     * ImageIO reads the PNG, and getRGB copies its pixels row by row (scan width = image width).
     * HybridBinarizer turns them into black and white for QRCodeReader. If no QR code is found,
     * QRCodeReader throws, and the test fails.
     */
    private static String decode(byte[] png) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    /** The share button's menu item with this title, as the bottom dialog shows it. */
    private static View menuItem(Activity form, String title) throws Exception {
        form.findViewById(R.id.tv_toolbar_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The bottom dialog may fill its items after it is shown, so the test waits until a view
        // with this title is found.
        AppTestSupport.waitFor(() -> find(menu.getWindow().getDecorView(), title) != null);
        View item = find(menu.getWindow().getDecorView(), title);
        assertNotNull(title, item);
        return item;
    }
}
