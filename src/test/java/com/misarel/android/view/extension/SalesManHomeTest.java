/*
 * Robolectric tests that reach the salesman home through the welcome screen after a stored login,
 * then check the figures it loads, every tile of its grid and the binding-link screen behind tile
 * 8. The `@Before` method saves the login before each test, and `open()` then follows the intent
 * that `WelcomeActivity` starts into `SalesManActivity`. Each test waits until the salesman's name
 * is filled and `idle()` holds before it reads anything. One test adds an activity record to the
 * server's store so the grid gains its last tile, and removes it in a finally block so the other
 * tests see the shorter grid.
 */
package com.misarel.android.view.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.view.begin.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The salesman's home after a login, its figures from the server, every tile of its grid and the WeChat-binding link. */
@RunWith(RobolectricTestRunner.class)
public class SalesManHomeTest extends JobSteps {

    /** Grid index -> the screen it opens. */
    private static final String[] GRID = {
            "view.home.InviteDoctorActivity",
            "view.extension.SalesManAllDoctorActivity",
            "view.mine.account.MyAccountActivity",
            "view.extension.SalesManMyAchievementActivity",
            "view.extension.SalesManVisitActivity",
            "view.extension.SystemMsgActivity",
            "view.extension.SalesManWorkReportActivity",
            "MainActivity",
            "view.extension.SalesManBindWechatActivity",
            "view.extension.SaleManBindSetFActivity",
            "view.extension.SaleManInfoActivity",
    };

    /**
     * Set by each test through `open()`; `text()` reads from it, so it must be assigned before
     * `text()` is called.
     */
    private SalesManActivity home;

    @Before
    public void loggedIn() throws Exception {
        // Runs before every test, so `WelcomeActivity` has a saved login for this number when
        // `open()` builds it.
        AppTestSupport.saveLogin("13800000002");
    }

    private SalesManActivity open() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Takes the intent the welcome screen started and passes that same intent to
        // `buildActivity`, so `SalesManActivity` gets whatever extras the welcome screen put on
        // it.
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // Fails early if the stored login routes anywhere other than the salesman home.
        assertEquals(SalesManActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SalesManActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheMonthsFiguresFromTheServer() throws Exception {
        home = open();
        TextView name = home.findViewById(R.id.tv_salesman_name);
        // The name and figures arrive asynchronously, so asserting before this wait could read the
        // layout's defaults.
        AppTestSupport.waitFor(() -> "王业务".contentEquals(name.getText()) && idle());
        // repere/goal: this month's paid prescriptions / goal money in yuan, authenticated / all doctors stored this month
        assertEquals("320.00/30000.00", text(R.id.tv_salesman_income));
        assertEquals("1/2", text(R.id.tv_salesman_invited_doctor));
        // each figure under its word
        assertEquals("我的业绩", ((TextView) ((ViewGroup) home.findViewById(R.id.tv_salesman_income).getParent()).getChildAt(0)).getText().toString());
        assertEquals("本月医师", ((TextView) ((ViewGroup) home.findViewById(R.id.tv_salesman_invited_doctor).getParent()).getChildAt(0)).getText().toString());
        // `doctorInfo` is static state filled while the home loads; its number matches the key
        // under which the grid test stores its activity record.
        assertEquals("YW20001", MainActivity.doctorInfo.getDoctorNo());
        // The static image base is the test server's host:port with a trailing slash.
        assertEquals("http://" + server.hostPort() + "/", ApiUrls.imageBaseUrl);
        // no activity this month: its tile ("活动", the last) is dropped
        assertEquals(GRID.length - 1, ((RecyclerView) home.findViewById(R.id.rcv_salesman)).getAdapter().getItemCount());
    }

    @Test
    public void everyGridTileOpensItsScreen() throws Exception {
        JsonObject activity = new JsonObject();
        activity.addProperty("title", "膏方节活动");
        // Keys the activity record to the salesman's number so the grid holds all `GRID.length`
        // tiles, the last one included.
        server.store().add("=/api/repere/activity/info", activity, "YW20001");
        try {
            home = open();
            RecyclerView grid = home.findViewById(R.id.rcv_salesman);
            TextView name = home.findViewById(R.id.tv_salesman_name);
            AppTestSupport.waitFor(() -> "王业务".contentEquals(name.getText()) && idle());
            assertEquals(GRID.length, grid.getAdapter().getItemCount());
            for (int i = 0; i < GRID.length; i++) {
                // With 11 tiles, this sleep alone makes the loop take at least 11 × 1.6 = 17.6 s.
                Thread.sleep(1600); // BaseActivity drops a start within 1.5 s of the last one
                // Measuring and laying out the grid at 1080×4000 px on every pass lets
                // `findViewHolderForAdapterPosition` return a bound holder for each index; the
                // method returns null for positions that are not laid out.
                grid.measure(0, 0);
                grid.layout(0, 0, 1080, 4000);
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                Intent intent = shadowOf(home).getNextStartedActivity();
                assertNotNull("grid " + i, intent);
                // `GRID` entries are relative to the app package; for example, index 7 becomes
                // `com.misarel.android.MainActivity`.
                assertEquals("grid " + i, "com.misarel.android." + GRID[i], intent.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
                AppTestSupport.waitFor(SalesManHomeTest::idle);
                // A screen that finishes itself during setup, for instance on a missing extra,
                // fails here with its index in the message.
                assertFalse("grid " + i, screen.get().isFinishing());
                // Tears each screen down before the next tile is clicked.
                screen.pause().stop().destroy();
            }
        } finally {
            // Removes the same object that was added, keeping the store as the other tests expect
            // it.
            server.store().remove("=/api/repere/activity/info", activity);
        }
    }

    @Test
    public void theWechatBindingLinkIsMadeAndShared() throws Exception {
        home = open();
        RecyclerView grid = home.findViewById(R.id.rcv_salesman);
        TextView name = home.findViewById(R.id.tv_salesman_name);
        AppTestSupport.waitFor(() -> "王业务".contentEquals(name.getText()) && idle());
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Index 8 in `GRID` is the binding screen.
        grid.findViewHolderForAdapterPosition(8).itemView.performClick();
        Activity bind = Robolectric.buildActivity(SalesManBindWechatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(SalesManHomeTest::idle);
        // Clearing earlier toasts lets the final null check see only what the link click produced.
        ShadowToast.reset();
        bind.findViewById(R.id.tv_send_link).performClick();
        AppTestSupport.waitFor(SalesManHomeTest::idle);
        // the link is made (WeChat, not installed here, takes the share): no 生成支付链接失败
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        // Assumes the view with this id is a `TextView`; the cast throws otherwise.
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
