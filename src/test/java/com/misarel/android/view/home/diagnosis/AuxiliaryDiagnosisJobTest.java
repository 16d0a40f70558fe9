/*
 * Robolectric tests of the auxiliary-diagnosis prescription editor, reached from the home tab. One
 * test builds a classic prescription from chosen symptoms, a six-disease type and matched base
 * herbs, then checks fees, a tongue picture and the locked submit. Another opens the editor from
 * an answered follow-up sheet. A third changes the service fee percentage, and a fourth checks
 * where an FY form answered for a known patient is stored. Network calls run on OkGo's OkHttp
 * client, so the tests wait until its dispatcher has no running calls before they read loaded
 * data. taiyinOfTheInterior and typeNewPatient are shared input steps.
 */
package com.misarel.android.view.home.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.view.DiseaseCourseMgeActivity;
import com.misarel.android.view.MoneyDetailActivity;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.view.home.fyprescribing.FyInterrogationActivity;
import com.misarel.android.view.PrescriptionJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Auxiliary-diagnosis prescribing from the home tab's 复诊 entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AuxiliaryDiagnosisJobTest extends JobSteps {

    @Test
    public void symptomsToClassicPrescription() throws Exception {
        MainActivity main = startAsDoctor();
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
        Activity editor = clickAndOpen(sheets, sheets.findViewById(R.id.new_user));
        assertEquals(AuxiliaryDiagnosisPrescriptionActivity.class, editor.getClass());
        // The editor fetches its data when it opens. Waiting for zero running calls makes the
        // later taps land on filled lists.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // a new patient's FY form first: his age typed without touching its unit reaches the form in months
        typeNewPatient(editor);
        Activity form = clickAndOpen(editor, row(editor.findViewById(R.id.rcy_historical_visit), 0).findViewById(R.id.tv_add_fy));
        WebView page = form.findViewById(R.id.web_process);
        // The shadow WebView only records loads, so onPageFinished is called here by hand. The URL
        // loaded after it carries the patient's values.
        AppTestSupport.waitFor(() -> ApiUrls.fyInquiryUrl.equals(shadowOf(page).getLastLoadedUrl()));
        shadowOf(page).getWebViewClient().onPageFinished(page, ApiUrls.fyInquiryUrl);
        // The age 45, typed with its unit left as shown, reaches the form as 540, which is 45 × 12
        // months, next to MALE from 男.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("','540','MALE',"));
        close(form);
        // two symptoms, the six-disease type 太阴 with its syndrome, the interior side
        tapText(editor.findViewById(R.id.rv_lunar), "里虚");
        tapText(editor.findViewById(R.id.rv_lunar), "血少");
        taiyinOfTheInterior(editor);
        Activity fangGan = clickAndOpen(editor, editor.findViewById(R.id.addPrescription));
        assertEquals(GetMedicinalByBasicSickActivity.class, fangGan.getClass());
        // the base herbs of the best-matching classic prescription; 黄芪 added to them
        RecyclerView base = fangGan.findViewById(R.id.rv_fang_gan);
        // The best-matching classic's base herbs show as four rows; adding 黄芪 brings the count to
        // five.
        AppTestSupport.waitFor(() -> base.getChildCount() == 4);
        assertEquals("党参", text(base.getChildAt(0), R.id.tv_type));
        Activity add = clickAndOpen(fangGan, fangGan.findViewById(R.id.tv_fang_gan));
        ((EditText) add.findViewById(R.id.search_tv)).setText("黄芪");
        tapText(add.findViewById(R.id.rv_medicinal), "黄芪    +");
        add.findViewById(R.id.tv_add_address).performClick();
        AppTestSupport.waitFor(() -> base.getChildCount() == 5);
        // the classic prescriptions ranked by the base herbs they hold; 四君子汤 taken
        Activity found = clickAndOpen(fangGan, fangGan.findViewById(R.id.tv_add_address));
        RecyclerView classics = found.findViewById(R.id.rv_prescription);
        AppTestSupport.waitFor(() -> classics.getChildCount() == 2);
        assertEquals("四君子汤", text(classics.getChildAt(0), R.id.tv_prescription_name));
        assertEquals("当归补血汤", text(classics.getChildAt(1), R.id.tv_prescription_name));
        // Matching below is ranked over these five base herbs.
        assertEquals("匹配度 80%", text(classics.getChildAt(0), R.id.tv_match)); // 4 and 1 of the 5 base herbs
        assertEquals("匹配度 20%", text(classics.getChildAt(1), R.id.tv_match));
        // Confirming with nothing picked only shows a toast. Once the first row is tapped, the
        // same button closes both this screen and the herb screen.
        found.findViewById(R.id.tv_Ok).performClick();
        assertEquals("请选择推荐处方", ShadowToast.getTextOfLatestToast());
        classics.getChildAt(0).performClick();
        found.findViewById(R.id.tv_Ok).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(found.isFinishing() && fangGan.isFinishing());
        // the patient by phone, the diagnosis and the doses
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000012");
        // A known phone number fills in the patient's name from the server, so the test waits for
        // it before typing the diagnosis.
        AppTestSupport.waitFor(() -> "陈大海".equals(text(editor.getWindow().getDecorView(), R.id.et_name)));
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾虚血少");
        View row = ((RecyclerView) editor.findViewById(R.id.rv_prescription)).getChildAt(0);
        assertEquals("四君子汤", text(row, R.id.zf_prescription_name));
        RecyclerView herbs = row.findViewById(R.id.rcv_add_medicine_list);
        assertEquals(4, herbs.getAdapter().getItemCount());
        // The base herb doses arrive as decimals, so 9 shows as 9.0g.
        assertEquals("党参 9.0g", text(herbs.getChildAt(0), R.id.tv_medicine_name));
        ((TextView) row.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((TextView) row.findViewById(R.id.et_medicine_sum)).setText("5");
        ((TextView) row.findViewById(R.id.et_everyday_agent)).setText("1");
        ((TextView) row.findViewById(R.id.et_medicine_ml)).setText("150");
        // the priced doses let the service fee open its settings
        tap(editor.findViewById(R.id.et_diagnosis_srevice));
        // With the doses set, tapping the service fee opens DiseaseCourseMgeActivity; next checks
        // that the editor started it.
        next(editor, DiseaseCourseMgeActivity.class);
        // the fee detail: the medicines, then with the processing their total
        tap(editor.findViewById(R.id.iv_money_detail));
        Activity fees = open(editor, MoneyDetailActivity.class);
        // The medicines alone cost 17.70 and the total with processing is 19.50, which leaves 1.80
        // of processing. Both values are joined so that one assert shows them together.
        assertEquals("¥ 17.70 ¥ 19.50", text(fees, R.id.tv_prescription_money_discount) + " " + text(fees, R.id.tv_sum_money));
        // a tongue picture imported from the consultation: the tongue's, not one more symptom picture
        String pictures = text(editor, R.id.tv_picture_count);
        tap(editor.findViewById(R.id.iv_tongue_img1_delete));
        tap(editor.findViewById(R.id.iv_tongue_img));
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 2 of the source dialog is the consultation import. The ListView's performItemClick
        // is given the child view along with its position.
        sources.performItemClick(sources.getChildAt(2), 2, 2);
        Intent photos = next(editor, OpenPhotoActivity.class);
        // The photo screen's result is fed back by hand, with one image path under imglist.
        shadowOf(editor).receiveResult(photos, Activity.RESULT_OK, new Intent().putExtra("imglist", new ArrayList<>(List.of("img/tongue.png"))));
        // Visibility and count are joined into one string. The assert needs the delete icon
        // VISIBLE again and the count text unchanged.
        assertEquals(View.VISIBLE + pictures, editor.findViewById(R.id.iv_tongue_img1_delete).getVisibility() + text(editor, R.id.tv_picture_count));
        // submitting stays behind the account's unlock of the AI-assisted system, which the seeded doctor lacks
        int stored = server.store().visible("record", "YS10001").size();
        pace(editor);
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals("青木AI辅诊系统尚未解锁，详情请联系青木客服", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store().visible("record", "YS10001").size());
    }

    @Test
    public void answeredSheetToAuxiliaryDiagnosis() throws Exception {
        // 陈大海's answered follow-up sheet, with his complaint
        JsonObject s = new JsonObject();
        s.addProperty("name", "复诊问诊单");
        s.addProperty("type", "classics");
        s.addProperty("menberNo", "M30002");
        s.addProperty("memberName", "陈大海");
        s.addProperty("mobileNo", "13900000012");
        s.addProperty("sex", "MALE");
        s.addProperty("ageMonth", 696);
        s.addProperty("status", "Y");
        s.addProperty("fillTime", "2026-12-15 09:00");
        s.addProperty("bewrite", "胃胀两周");
        // answer is stored as a JSON string rather than a nested object. Its single TEXT item
        // holds the same complaint that is also given as bewrite.
        s.addProperty("answer", "{\"inquiryList\":[{\"className\":\"\",\"classList\":["
                + "{\"itemName\":\"主要不适\",\"itemType\":\"TEXT\",\"itemOptions\":[{\"userShow\":\"胃胀两周\"}]}]}]}");
        JsonObject sheet = server.store().add("inquiry/sheet", s, "YS10001");
        // try/finally removes the sheet even when an assert fails, since this class has no @After
        // step.
        try {
            MainActivity main = startAsDoctor();
            Activity centre = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
            // The completed row is found by the patient's name rather than by its index.
            Activity details = clickAndOpen(centre, row(centre.findViewById(R.id.completed_recycler), "陈大海").findViewById(R.id.details_interrogation));
            // the auxiliary diagnosis opens with the sheet's patient and complaint
            Activity editor = clickAndOpen(details, details.findViewById(R.id.go_auxiliary_prescription));
            assertEquals(AuxiliaryDiagnosisPrescriptionActivity.class, editor.getClass());
            AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            assertEquals("陈大海", text(editor.getWindow().getDecorView(), R.id.et_name));
            assertEquals("胃胀两周", text(editor.getWindow().getDecorView(), R.id.et_zhusu));
        } finally {
            server.store().remove("inquiry/sheet", sheet);
        }
    }

    @Test
    public void aServiceFeeChosenInItsSettingsIsCharged() throws Exception {
        // a doctor of her own clinic, whose default fee is 10% of the medicines, waives it (0%) for this prescription
        doctor(server).addProperty("orgType", "self");
        // The seeded doctor's data is changed before startAsDoctor, so the login sees an
        // own-clinic doctor.
        MainActivity main = startAsDoctor();
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
        Activity editor = clickAndOpen(sheets, sheets.findViewById(R.id.new_user));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        tapText(editor.findViewById(R.id.rv_lunar), "里虚");
        taiyinOfTheInterior(editor);
        Activity fangGan = clickAndOpen(editor, editor.findViewById(R.id.addPrescription));
        AppTestSupport.waitFor(() -> ((RecyclerView) fangGan.findViewById(R.id.rv_fang_gan)).getChildCount() == 4);
        Activity found = clickAndOpen(fangGan, fangGan.findViewById(R.id.tv_add_address));
        RecyclerView classics = found.findViewById(R.id.rv_prescription);
        AppTestSupport.waitFor(() -> classics.getChildCount() > 0);
        classics.getChildAt(0).performClick();
        found.findViewById(R.id.tv_Ok).performClick();
        AppTestSupport.waitFor(() -> true);
        // At the default rate the fee is 1.00, which at 10% implies 10.00 of medicines, and the
        // total is 37.54. With 0% the fee drops to 0.00 and the total falls by that same 1.00 to
        // 36.54.
        assertEquals("¥1.00 ¥37.54", text(editor, R.id.tv_service_money_one) + " " + text(editor, R.id.tv_total));
        pace(editor);
        DiseaseCourseMgeActivity fee = open(editor, editor.findViewById(R.id.et_diagnosis_srevice), DiseaseCourseMgeActivity.class);
        tap(fee.findViewById(R.id.et_diagnosis_srevice));
        Dialog percents = ShadowDialog.getLatestDialog();
        ((SeekBar) percents.findViewById(R.id.customProgressBar)).setProgress(0);
        tap(percents.findViewById(R.id.tv_query));
        // The fee screen gets a back key press, and back then returns to the editor before the
        // totals are read again.
        fee.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        back(editor, fee);
        assertEquals("¥0.00 ¥36.54", text(editor, R.id.tv_service_money_one) + " " + text(editor, R.id.tv_total));
    }

    @Test
    public void aFormAnsweredForAKnownPatientIsKeptUnderHim() throws Exception {
        MainActivity main = startAsDoctor();
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
        Activity editor = clickAndOpen(sheets, sheets.findViewById(R.id.new_user));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // 陈大海 found by his phone, then his FY form answered
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000012");
        AppTestSupport.waitFor(() -> "陈大海".equals(text(editor.getWindow().getDecorView(), R.id.et_name)));
        tap(row(editor.findViewById(R.id.rcy_historical_visit), 0).findViewById(R.id.tv_add_fy));
        Intent form = next(editor, FyInterrogationActivity.class);
        // The FY form's result is delivered by hand. It carries code 200, templateId 71 and an
        // answer whose single option has a bzRelation to 太阴.
        shadowOf(editor).receiveResult(form, 200, new Intent().putExtra("templateId", "71").putExtra("answer",
                "{\"inquiryList\":[{\"className\":\"\",\"classList\":[{\"itemName\":\"是否怕冷\",\"itemType\":\"single\","
                + "\"itemOptions\":[{\"userShow\":\"手脚冰凉、怕冷\",\"bzRelation\":{\"lunar\":\"太阴\"}}]}]}]}"));
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        List<JsonObject> kept = server.store().visible("inquiry", "YS10001");
        // The last visible inquiry is the one just saved. A missing memberNo or name becomes "-",
        // so the assert fails with readable text rather than a NullPointerException.
        JsonObject answered = kept.get(kept.size() - 1);
        assertEquals("71 M30002 陈大海", answered.get("templateId").getAsString() + " "
                + (answered.has("memberNo") ? answered.get("memberNo").getAsString() : "-") + " "
                + (answered.has("name") ? answered.get("name").getAsString() : "-"));
    }

    /** The six-disease type 太阴 with its syndrome 血证, and the interior side. */
    private static void taiyinOfTheInterior(Activity editor) throws InterruptedException {
        // Choosing 太阴 opens a confirm dialog, which tv_myalert_dialog_go accepts. A second dialog
        // then lists the syndromes, so the code waits until 血证 appears, clicks it, and confirms
        // with tv_determine.
        tapText(editor.findViewById(R.id.rv_six_diseases), "太阴");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        Dialog stage = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> find(stage.getWindow().getDecorView(), "血证") != null);
        find(stage.getWindow().getDecorView(), "血证").performClick();
        stage.findViewById(R.id.tv_determine).performClick();
        tapText(editor.findViewById(R.id.rv_exterior_and_interior), "里");
    }

    /** A patient the doctor hasn't: 李四, 男, 45 typed as his age; the unit left as it shows. */
    public static void typeNewPatient(Activity editor) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000077");
        // Waits for the phone lookup to finish before the name, sex and age are typed into the
        // editor's fields.
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ((EditText) editor.findViewById(R.id.et_name)).setText("李四");
        ((EditText) editor.findViewById(R.id.et_sex)).setText("男");
        ((EditText) editor.findViewById(R.id.et_age)).setText("45");
    }
}
