package com.misarel.android.view.home.fyprescribing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.PrescriptionJobTest;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J42: FY inquiry prescribing from the home tab's 开方 entry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class FyInterrogationJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void fyInquiryToPrescription() throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin("13800000001");
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        Activity sheets = clickAndOpen(main, main.findViewById(R.id.rl_partyt));
        RecyclerView list = sheets.findViewById(R.id.completed_recycler);
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        Activity details = clickAndOpen(sheets, list.getChildAt(0).findViewById(R.id.details_interrogation));
        AppTestSupport.waitFor(() -> false);
        dump("details", details);
        Activity pathogenesis = clickAndOpen(details, details.findViewById(R.id.go_prescription));
        AppTestSupport.waitFor(() -> false);
        dump("pathogenesis", pathogenesis);
        RecyclerView syndromes = pathogenesis.findViewById(R.id.recyclerView);
        syndromes.getChildAt(0).findViewById(R.id.tv_pathogensis).performClick();
        Activity editor = clickAndOpen(pathogenesis, pathogenesis.findViewById(R.id.go_prescription));
        AppTestSupport.waitFor(() -> false);
        dump("editor", editor);
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("阳虚寒凝");
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> true);
        System.out.println("toast1 " + ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_medicine_everyday)).setText("2");
        ((EditText) editor.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) editor.findViewById(R.id.et_everyday_agent)).setText("1");
        System.out.println("eys=[" + ((EditText) editor.findViewById(R.id.et_medicine_everyday)).getText() + "]");
        waitAsUser();
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go) != null);
        System.out.println("next=" + shadowOf(editor).getNextStartedActivity());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> t = new ArrayList<>();
            collect(d.getWindow().getDecorView(), t);
            System.out.println("dialog " + d + " showing=" + d.isShowing() + " " + t);
        }
        System.out.println("toast2 " + ShadowToast.getTextOfLatestToast() + " dialog " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        System.out.println("toast3 " + ShadowToast.getTextOfLatestToast() + " next " + shadowOf(editor).getNextStartedActivity());
        System.out.println(server.store().visible("record", "YS10001"));
    }

    static void dump(String name, Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + name + " " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts)
                + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId()) + "=" + ((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static long lastTap;

    private static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
