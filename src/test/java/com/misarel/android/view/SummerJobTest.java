/*
 * Drives two home-banner campaigns end to end in a doctor session. Before each test two slides are
 * written into the shared store under "doctor/slide", and after each test the same objects are
 * removed, so the banner holds them only while a test runs. The first test taps the summer slide,
 * creates a group and renames it through dialogs, then checks the monthly sums on screen, in the
 * detail list and in the stored group record. The second opens the other slide's web page, follows
 * its share dialog to the poster, and calls the page's script bridge to open the pre-buy list.
 */
package com.misarel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group campaign (create a group, monthly totals) and the gao-fang poster and pre-buy list. */
@RunWith(RobolectricTestRunner.class)
public class SummerJobTest extends JobSteps {
    /**
     * Kept from addCampaignSlides so removeCampaignSlides can hand the same stored objects back to
     * remove.
     */
    private JsonObject summer;
    private JsonObject gaofang;

    /** The two campaigns on the home banner, as the server's slides. */
    @Before
    public void addCampaignSlides() {
        // No id here, so slide() leaves the id property out; the link is a bare word rather than a
        // page path.
        summer = slide(null, "夏季团购", "summer");
        // A relative page path: the second test expects it loaded from the app server's host with
        // a V query appended.
        gaofang = slide(21, "膏方节预售", "html/app/gaofang.html");
    }

    @After
    public void removeCampaignSlides() {
        server.store().remove("doctor/slide", summer);
        server.store().remove("doctor/slide", gaofang);
    }

    @Test
    public void aGroupIsCreatedAndShowsItsMonthlyTotals() throws Exception {
        MainActivity main = startAsDoctor();
        // Index 2 of a 4-slide banner, while the home test in WebPagesJobTest taps a 2-slide
        // banner; the extra two are the slides added before this test.
        tapBanner(main, 2, 4);
        SummerActivity campaign = open(main, SummerActivity.class);
        assertEquals("夏季团购", text(campaign, R.id.tv_toolbar_title));
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.rl_group_ing).getVisibility());
        // a group named in the dialog: left empty, it takes the name its hint shows; then renamed by its creator
        tap(campaign.findViewById(R.id.iv_fa_ing));
        // Confirmed with the name field left untouched; the assertion below shows the name from
        // the hint was used.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go));
        assertEquals("团队名称:李时明医生的组团", text(campaign, R.id.tv_group_name));
        tap(campaign.findViewById(R.id.tv_group_name));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_text_content)).setText("杏林一组");
        tap(name.findViewById(R.id.tv_myalert_dialog_go));
        // The rename goes through the server, so the test settles before the toast and the shown
        // name are read.
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("团队名称:杏林一组", text(campaign, R.id.tv_group_name));
        // July, August and September: the group's totals and the doctor's own
        assertEquals("1250.00", text(campaign, R.id.tv_july_sum));
        assertEquals("980.00", text(campaign, R.id.tv_august_sum));
        assertEquals("1868.00", text(campaign, R.id.tv_september_sum));
        // tv_september is the doctor's own figure, and it equals the group's September sum,
        // 1868.00.
        assertEquals("1868.00", text(campaign, R.id.tv_september));
        tap(campaign.findViewById(R.id.tv_open_detail));
        GaofangDetailActivity detail = open(campaign, GaofangDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The detail's total row repeats the September sum, while the doctor's row shows 1250.00,
        // the same as the July figure.
        assertEquals("1868.00", ((TextView) row(rows, "总额").findViewById(R.id.tv_fu_result)).getText().toString());
        assertEquals("1250.00", ((TextView) row(rows, "李时明").findViewById(R.id.tv_time)).getText().toString());
        // Checks that the rename reached the stored group, found by its creator's doctor number,
        // and not only the title on screen.
        JsonObject group = server.store().find("doctor/activity/group", "creator", "YS10001");
        assertEquals("杏林一组", group.get("groupName").getAsString());
    }

    @Test
    public void theGaoFangPageSharesAPosterAndListsThePreBuys() throws Exception {
        MainActivity main = startAsDoctor();
        tapBanner(main, 3, 4);
        WebActivity page = open(main, WebActivity.class);
        assertNotNull(shown(page, "膏方节预售"));
        WebView web = page.findViewById(R.id.web_process);
        // Only the prefix is fixed: the slide's relative link is resolved against the app server
        // host, followed by a V parameter whose value the test does not pin.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://app.service.example:8443/html/app/gaofang.html?V="));
        // the invite button shares the campaign; its poster carries the doctor's campaign page
        tap(page.findViewById(R.id.tv_invite));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.we_chat_code));
        GaofangActivity poster = open(page, GaofangActivity.class);
        assertEquals("李时明医生", text(poster, R.id.tv_mine_doctor_name));
        // The QR code must encode the share page with this doctor's number as doctorNo.
        assertEquals("https://wap.clinic.example/html/app/gaofang_share.html?doctorNo=YS10001",
                qrText(poster.findViewById(R.id.iv_code)));
        // the page's script opens the pre-buy list
        Object app = shadowOf(web).getJavascriptInterface("app");
        pace(page);
        // getBookingDetails takes no arguments; invoking it must start the pre-buy list screen.
        app.getClass().getMethod("getBookingDetails").invoke(app);
        GaoFangListActivity list = open(page, GaoFangListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Each row found by a buyer's name must also show that buyer's phone number.
        assertNotNull(find(row(rows, "张小红"), "13900000011"));
        assertNotNull(find(row(rows, "陈晓雨"), "13900000021"));
    }

    /**
     * Builds a slide and adds it to the store as Store.SHARED. imgUrl is derived from the link:
     * "summer" gives "slide/summer.png", and the page path gives
     * "slide/html/app/gaofang.html.png". The caller keeps the object that add returns, for
     * removal.
     */
    private JsonObject slide(Integer id, String title, String link) {
        JsonObject s = new JsonObject();
        if (id != null) {
            s.addProperty("id", id);
        }
        s.addProperty("title", title);
        s.addProperty("link", link);
        s.addProperty("imgUrl", "slide/" + link + ".png");
        s.addProperty("needParam", "n");
        return server.store().add("doctor/slide", s, Store.SHARED);
    }

}
