package com.misarel.android.view.home.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** J43: auxiliary-diagnosis prescribing from the home tab's 复诊 entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class AuxiliaryDiagnosisJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void symptomsToClassicPrescription() throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin("13800000001");
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_appoint));
        Activity editor = clickAndOpen(sheets, sheets.findViewById(R.id.new_user));
        assertEquals(AuxiliaryDiagnosisPrescriptionActivity.class, editor.getClass());
        AppTestSupport.waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // two symptoms, the six-disease type 太阴 with its syndrome, the interior side
        tap(editor.findViewById(R.id.rv_lunar), "里虚");
        tap(editor.findViewById(R.id.rv_lunar), "血少");
        tap(editor.findViewById(R.id.rv_six_diseases), "太阴");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        Dialog stage = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor(() -> withText(stage.getWindow().getDecorView(), "血证") != null);
        withText(stage.getWindow().getDecorView(), "血证").performClick();
        stage.findViewById(R.id.tv_determine).performClick();
        tap(editor.findViewById(R.id.rv_exterior_and_interior), "里");
        Activity fangGan = clickAndOpen(editor, editor.findViewById(R.id.addPrescription));
        assertEquals(GetMedicinalByBasicSickActivity.class, fangGan.getClass());
        // the base herbs of the best-matching classic prescription; 黄芪 added to them
        RecyclerView base = fangGan.findViewById(R.id.rv_fang_gan);
        AppTestSupport.waitFor(() -> base.getChildCount() == 4);
        assertEquals("党参", text(base.getChildAt(0), R.id.tv_type));
        Activity add = clickAndOpen(fangGan, fangGan.findViewById(R.id.tv_fang_gan));
        ((EditText) add.findViewById(R.id.search_tv)).setText("黄芪");
        tap(add.findViewById(R.id.rv_medicinal), "黄芪    +");
        add.findViewById(R.id.tv_add_address).performClick();
        AppTestSupport.waitFor(() -> base.getChildCount() == 5);
        // the classic prescriptions ranked by the base herbs they hold; 四君子汤 taken
        Activity found = clickAndOpen(fangGan, fangGan.findViewById(R.id.tv_add_address));
        RecyclerView classics = found.findViewById(R.id.rv_prescription);
        AppTestSupport.waitFor(() -> classics.getChildCount() == 2);
        assertEquals("四君子汤", text(classics.getChildAt(0), R.id.tv_prescription_name));
        assertEquals("当归补血汤", text(classics.getChildAt(1), R.id.tv_prescription_name));
        found.findViewById(R.id.tv_Ok).performClick();
        assertEquals("请选择推荐处方", ShadowToast.getTextOfLatestToast());
        classics.getChildAt(0).performClick();
        found.findViewById(R.id.tv_Ok).performClick();
        AppTestSupport.waitFor(() -> true);
        assertTrue(found.isFinishing() && fangGan.isFinishing());
        // the patient by phone, the diagnosis and the doses
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13900000012");
        AppTestSupport.waitFor(() -> "陈大海".equals(text(editor.getWindow().getDecorView(), R.id.et_name)));
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾虚血少");
        View row = ((RecyclerView) editor.findViewById(R.id.rv_prescription)).getChildAt(0);
        assertEquals("四君子汤", text(row, R.id.zf_prescription_name));
        RecyclerView herbs = row.findViewById(R.id.rcv_add_medicine_list);
        assertEquals(4, herbs.getAdapter().getItemCount());
        assertEquals("党参 9.0g", text(herbs.getChildAt(0), R.id.tv_medicine_name));
        ((TextView) row.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((TextView) row.findViewById(R.id.et_medicine_sum)).setText("5");
        ((TextView) row.findViewById(R.id.et_everyday_agent)).setText("1");
        ((TextView) row.findViewById(R.id.et_medicine_ml)).setText("150");
        // submitting stays behind the account's unlock of the AI-assisted system, which the seeded doctor lacks
        int stored = server.store().visible("record", "YS10001").size();
        waitAsUser();
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals("青木AI辅诊系统尚未解锁，详情请联系青木客服", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.store().visible("record", "YS10001").size());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the chip with this text in the list. */
    private static void tap(RecyclerView list, String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> withText(list, text) != null);
        withText(list, text).performClick();
        AppTestSupport.waitFor(() -> true);
    }

    private static View rowOf(RecyclerView rows, String name) throws InterruptedException {
        AppTestSupport.waitFor(() -> withText(rows, name) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long lastTap;

    /** BaseActivity drops a start within 1.5 s (real time) of the last one: wait as a user would. */
    private static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Clicks the view as a user would and opens the screen it starts (after the server's answer where it waits for one). */
    @SuppressWarnings("unchecked")
    private static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // passed through a parcel as Android does, so the next screen holds copies of the extras
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
