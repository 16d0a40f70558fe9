/*
 * Logs in as the seeded doctor through the real welcome screen, taps each home-tab entry listed in
 * ENTRIES, and checks the screen each tap opens. Each tap yields the intent it started, and that
 * intent is built into a fresh activity, which is checked for its class and a visible view showing
 * the expected title, then destroyed. The doctor's flags and two shared slides are changed on the
 * server's store for the run and put back in a finally block. All taps go through waitBetweenTaps,
 * which shares the static lastTap across the whole run.
 */
package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.server.StandInServer;
import com.misarel.server.Store;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Every screen that the home tab opens (function grid, header and shortcut views, banners) opens
 * without a crash, started with the intent HomeFragment builds, logged in as the seeded doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    /** How the home tab is tapped (grid:index, view:id, banner:index; ">n" = then menu item n), screen, title. */
    private static final String[][] ENTRIES = {
            {"grid:0", "view.home.OrderListActivity", "处方列表"},
            {"grid:1", "view.home.appointment.AppointmentDetailsActivity", "预约信息"},
            {"grid:2", "view.home.appointsetting.AppointSettingWeekActivity", "预约设置"},
            {"grid:3", "view.home.InviteUserActivity", "邀请患者"},
            {"grid:4", "view.home.interrogation.InterrogationControlActivity", "问诊单"},
            {"grid:5", "view.mine.CommonPrescriptionManagerActivitySec", "全部"},
            {"grid:6", "view.home.consilia.MyConsiliaActivity", "我的医案"},
            {"grid:7", "view.home.InviteDoctorActivity", "邀请医生"},
            {"grid:8", "view.home.player.CollegeMainActivity", "课堂"},
            {"grid:9", "view.home.doctor.DoctorPersonalAlbumActivity", "医生相册"},
            {"grid:10", "view.home.special.ApprenticeActivity", "我的老师"},
            {"grid:11", "view.home.numberdoctor.NumDoctorActivity", "数字医生"},
            {"view:civ_head_portrait", "view.home.PersonalCenterActivity", "个人中心"},
            {"view:push_ad", "view.home.DoctorPushAdActivity", "推广"},
            {"view:tv_home_status_unchecked", "view.mine.QualificationFirstActivity", "资质认证"},
            {"view:iv_home_particles", "view.home.presentparty.SelectiveDosageActivity", "AI辅助开方"},
            {"view:iv_online_appoint", "view.home.presentparty.SelectiveDosageActivity", "选择剂型"},
            {"view:iv_online_appoint>1", "view.home.presentparty.ChoicePrescriptionActivity", "选择处方"},
            {"view:iv_home_look_appoint", "view.home.special.SpecialDiseaseActivity", "专病专方"},
            {"view:rl_partyt", "view.home.interrogation.CompletedInterrogationActivity", "开方选择"},
            {"view:rl_gao_Auxiliary", "view.home.interrogation.CompletedInterrogationActivity", "开方选择"},
            {"view:rl_appoint", "view.home.interrogation.CompletedInterrogationActivity", "开方选择"},
            {"view:tv_home_online_appoint", "view.home.presentparty.MedicineListActivity", "处方药"},
            {"view:rl_operation", "view.home.QuestionActivity", "操作问答"},
            {"view:tv_home_camera_appoint", "view.home.presentparty.ProprietarySupplierActivity", "中成药开方"},
            {"view:tv_home_appoint_unread_num", "view.home.AppointmentActivity", "我的预约"},
            {"view:rl_acupuncture", "view.WebActivity", "针灸"},
            {"banner:0", "view.WebActivity", "春季养生讲座"},
            {"banner:1", "view.WebActivity", "膏方节"},
            {"banner:2", "view.GaofangActivity", "李时明医生"},
            {"banner:3", "view.SummerActivity", "夏季团购"},
    };

    /**
     * Set once in startServer and read by the test; the store it holds keeps its data between
     * tests, so anything this class changes must be undone.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server(); // before the Application is made: it reads the server's address
    }

    @Test
    public void everyHomeEntryOpensWithItsTitle() throws Exception {
        Store store = server.store();
        // the doctor may use the digital doctor and acupuncture (flags), and banners open native screens
        JsonObject doctor = store.find("accounts", "doctorNo", "YS10001");
        // The old flags are kept so the finally block can restore them for later tests using the
        // same store.
        String flags = doctor.get("flags").getAsString();
        doctor.addProperty("flags", "00011");
        JsonObject gua = slide("膏方预售", "gua");
        JsonObject summer = slide("夏季团购", "summer");
        store.add("doctor/slide", gua, Store.SHARED);
        store.add("doctor/slide", summer, Store.SHARED);
        // The finally block undoes the flag change and both slides even when an assertion or a
        // wait fails partway through the entries.
        try {
            Context context = RuntimeEnvironment.getApplication();
            Map<String, String> login = server.loginAs("13800000001");
            // These preferences are written before WelcomeActivity is built, so it starts with the
            // token and doctor number that loginAs returned.
            PreferenceHelper.putPreference(context, "showDilaog", "1");
            PreferenceHelper.putPreference(context, "token", login.get("token"));
            PreferenceHelper.putPreference(context, "uid", login.get("doctorNo"));
            PreferenceHelper.putPreference(context, "user_role", "doctor");
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // MainActivity is built from the intent WelcomeActivity started, so it gets whatever
            // extras that flow passes on.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(welcome).getNextStartedActivity()).setup().get();
            RecyclerView grid = main.findViewById(R.id.rcy_home);
            Banner banner = main.findViewById(R.id.banner);
            // Twelve grid children match grid:0 to grid:11 and four banner pages match banner:0 to
            // banner:3; tapping earlier could hit a row or page that is not there yet.
            AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null && grid.getChildCount() == 12
                    && banner.getRealCount() == 4);
            for (String[] e : ENTRIES) {
                // Only the part before '>' is tapped on the home tab; "view:iv_online_appoint>1"
                // taps iv_online_appoint first.
                Intent intent = tap(main, e[0].split(">")[0]);
                assertNotNull(e[0], intent);
                ActivityController<? extends Activity> screen = open(intent);
                // For "view:iv_online_appoint>1", the first screen is SelectiveDosageActivity;
                // item 1 of its rcv_add_medicine list then opens ChoicePrescriptionActivity, which
                // is the screen checked below.
                if (e[0].contains(">")) {
                    // one step further: a menu item of the opened screen
                    RecyclerView menu = screen.get().findViewById(R.id.rcv_add_medicine);
                    // More than one child is needed before position 1 can have a laid-out view
                    // holder.
                    AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
                    int item = Integer.parseInt(e[0].split(">")[1]);
                    // The menu tap also starts an activity, so it is spaced from the previous tap
                    // like any home tap.
                    waitBetweenTaps();
                    menu.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.iv_img_show).performClick();
                    intent = shadowOf(screen.get()).getNextStartedActivity();
                    assertNotNull(e[0], intent);
                    screen = open(intent);
                }
                Activity opened = screen.get();
                // The expected name is the package prefix plus the short name from ENTRIES, so a
                // wrong screen fails with the entry's tap string as its message.
                assertEquals(e[0], "com.misarel.android." + e[1], opened.getClass().getName());
                // the title shown and the screen's network answers in
                AppTestSupport.waitFor(() -> find(opened.getWindow().getDecorView(), e[2]) != null
                        && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
                TextView title = find(opened.getWindow().getDecorView(), e[2]);
                assertNotNull(e[0] + " title " + e[2], title);
                // the acupuncture page hides the toolbar: its web page carries the header
                assertTrue(e[0], title.isShown() || "针灸".equals(e[2]));
                assertFalse(e[0], opened.isFinishing());
                // Each screen is taken through pause, stop and destroy before the next entry, so
                // only MainActivity stays alive across the loop.
                screen.pause().stop().destroy();
            }
        } finally {
            doctor.addProperty("flags", flags);
            store.remove("doctor/slide", gua);
            store.remove("doctor/slide", summer);
        }
    }

    /**
     * Builds a slide whose image path comes from the link, e.g. "gua" gives "slide/gua.png", with
     * needParam set to "n".
     */
    private static JsonObject slide(String title, String link) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("link", link);
        s.addProperty("imgUrl", "slide/" + link + ".png");
        s.addProperty("needParam", "n");
        return s;
    }

    /** Taps the home tab as given and returns the intent it starts. */
    private static Intent tap(MainActivity main, String how) throws Exception {
        // "grid:3" splits into "grid" and "3"; a "view" name such as "push_ad" is turned into a
        // resource id with getIdentifier; any other kind is treated as a banner.
        String[] h = how.split(":");
        waitBetweenTaps();
        if (h[0].equals("grid")) {
            RecyclerView grid = main.findViewById(R.id.rcy_home);
            grid.findViewHolderForAdapterPosition(Integer.parseInt(h[1])).itemView.performClick();
        } else if (h[0].equals("view")) {
            main.findViewById(main.getResources().getIdentifier(h[1], "id", main.getPackageName())).performClick();
        } else {
            // The banner index is passed along with 4, the banner count waited for in the test.
            JobSteps.tapBanner(main, Integer.parseInt(h[1]), 4);
            // a page with needParam "y" opens after its detail arrives
            AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        }
        // Returns null when nothing was started, which the caller's assertNotNull reports with the
        // entry's tap string.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Holds the wall-clock time of the last tap; it starts at 0, so the first tap does not wait.
     */
    private static long lastTap;

    /** BaseActivity drops a start within 1.5 s (real time) of the last one: wait as a user would. */
    private static void waitBetweenTaps() throws InterruptedException {
        // With lastTap at 10000 and the time now 10500, this sleeps 1100 ms, ending 1600 ms after
        // the last tap, which is past the 1.5 s window; if 1600 ms have already passed, it sleeps
        // 0.
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Needs an explicit intent: the class to build is loaded by the component's class name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and first
        // requests exist when the caller looks for the title.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text has exactly
     * the given characters, or null if none does.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
