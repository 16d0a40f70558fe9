/*
 * Covers the special formula screens: department lists, a formula's detail, the doctor's own
 * formulas with their monthly sales, the poster and its background, sharing with patients, the
 * cart, and pages whose script opens formulas. formulasOf and fromAPage are the two ways into the
 * list screen. Most results are read as concatenated view texts and compared as one string. The
 * in-memory server store outlives each test, so endSession removes the shares, the multi-formula
 * entries and the 祛湿方 formulas that tests add.
 */
package com.misarel.android.view.home.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.google.gson.JsonObject;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.dialog.ShareDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/** Special formulas: by department, a formula's detail, its sales records, the poster, sharing it to patients. */
@RunWith(RobolectricTestRunner.class)
public class SpecialDiseaseJobTest extends JobSteps {
    @After
    public void endSession() throws Exception {
        // All screens are closed first, then the store entries the tests create are removed.
        closeAll();
        for (JsonObject sent : AppTestSupport.server().store().all("doctor/zf/share")) {
            AppTestSupport.server().store().remove("doctor/zf/share", sent);
        }
        for (JsonObject many : AppTestSupport.server().store().all("=/api/doctor/zf/many")) {
            AppTestSupport.server().store().remove("=/api/doctor/zf/many", many);
        }
        for (JsonObject z : AppTestSupport.server().store().all("doctor/zf")) {
            // Only formulas named 祛湿方… are removed, the ones the search test adds, so the seeded
            // formulas stay.
            if (z.get("name").getAsString().startsWith("祛湿方")) {
                AppTestSupport.server().store().remove("doctor/zf", z);
            }
        }
    }

    @Test
    public void formulasByDepartmentDetailSalesAndPosterBackground() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        SpecialDiseaseActivity list = open(main, SpecialDiseaseActivity.class);
        RecyclerView types = list.findViewById(R.id.special_home_type);
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        // Four type rows: the doctor's own tab, two departments and one row with no name.
        assertEquals("我的专方  \n内科  \n妇科  \n  \n", rows(types));
        // the public formulas of a department, and one's detail
        tap(row(types, "内科").findViewById(R.id.choice_prescription_linear1));
        View row = row(formulas, "安神助眠方");
        // A public formula's row shows price, diagnosis title and description.
        assertEquals("¥68.00 失眠 养心安神", texts(row.findViewById(R.id.zf_home_list_price))
                + texts(row.findViewById(R.id.zf_home_list_diagnosis_title)) + texts(row.findViewById(R.id.zf_home_list_bewrite)).trim());
        tap(row.findViewById(R.id.ll_show));
        ZfDetailActivity detail = open(list, ZfDetailActivity.class);
        assertEquals("安神助眠方 李时明 共7剂", texts(detail.findViewById(R.id.zf_home_list_title))
                + texts(detail.findViewById(R.id.zf_home_list_doctorName)) + texts(detail.findViewById(R.id.zf_home_list_specifications)).trim());
        // The detail spells out the dosing: one dose a day, two takes a dose, 200 ml each.
        assertEquals("每天1剂,每剂2次,每次200ml", text(detail, R.id.zf_home_list_take));
        // the doctor's own formula: its sales this month
        tap(row(types, "我的专方").findViewById(R.id.choice_prescription_linear1));
        View mine = row(formulas, "调经止痛方");
        assertEquals("正常", texts(mine.findViewById(R.id.zf_my_list_state)).trim());
        // an approved formula's row: no 修改, and none of the home list's fields
        assertFalse(shows(mine, "首页") || mine.findViewById(R.id.tv_modify).isShown());
        tap(row(formulas, "调经止痛方").findViewById(R.id.zf_my_list_num));
        UseDetailActivity sales = open(list, UseDetailActivity.class);
        // The sales screen counts the current month, so the expected header comes from today's
        // month. "yyyy-MM" becomes "yyyy年MM" with 月 added, followed by the count 2.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month.replace("-", "年") + "月 2", texts(sales.findViewById(R.id.tv_show_date))
                + texts(sales.findViewById(R.id.tv_pay_month_money)).trim());
        String sold = rows(sales.findViewById(R.id.item_recyclerview));
        // Two sales this month, 112.00 for 陈大海 and 56.00 for 张小红, in that order. The times vary
        // and are matched by pattern.
        assertTrue(sold, sold.matches("(?s) *112.00 " + month + "-\\d\\d [0-9:]{8} 陈大海 *\\n *56.00 " + month + "-\\d\\d [0-9:]{8} 张小红 *\\n"));
        // the poster background: none chosen is refused, then the second shown is chosen
        tap(row(formulas, "调经止痛方").findViewById(R.id.tv_popupwindow_share1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_link_timeline));
        SpecialBgActivity background = open(list, SpecialBgActivity.class);
        tap(background.findViewById(R.id.tv_commit_prescription));
        // Submitting before picking a template is refused.
        assertEquals("请选择海报背景图", ShadowToast.getTextOfLatestToast());
        tap(row(background.findViewById(R.id.recyclerView), "模板2").findViewById(R.id.ll_layout));
        tap(background.findViewById(R.id.tv_commit_prescription));
        Intent chosen = shadowOf(background).getResultIntent();
        // The chosen template's image path, colour and picture position come back as result
        // extras.
        assertEquals("zf/bg_green.png #2E7D32 120,300", chosen.getStringExtra("bitmap") + " "
                + chosen.getStringExtra("bgColor") + " " + chosen.getStringExtra("location"));
        Context context = RuntimeEnvironment.getApplication();
        // The choice is also kept in preferences under the key 24301bg.
        assertEquals("zf/bg_green.png", PreferenceHelper.getPreference(context, "24301bg", ""));
    }

    @Test
    public void posterSharedToTwoPatients() throws Exception {
        SpecialDiseaseActivity list = formulasOf("我的专方");
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        // the poster: its link from the server, the storage permission granted, its pictures loaded and drawn
        tap(row(formulas, "补气养血方").findViewById(R.id.tv_popupwindow_share1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo));
        // Saving the poster asks for the storage permission, and the share dialog appears only
        // once the permission is granted.
        grantAsked(list);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        Bitmap poster = shown(share);
        // the background (750 x 1120) fitted to 375 x 560, the formula's picture at its place (100,40, 170 x 170);
        // this host's canvas draws no bitmap scaled into a rectangle, so the background's own pixels aren't checked
        assertEquals("375x560 8d6e63", poster.getWidth() + "x" + poster.getHeight() + " " + hex(poster.getPixel(185, 125)));
        // to patients of the app: none chosen is refused; two picked from the contacts get it
        tap(share.findViewById(R.id.rl_app_user));
        PatientListActivity patients = open(list, PatientListActivity.class);
        tap(patients.findViewById(R.id.tv_toolbar_right));
        // Sending with no target chosen is refused.
        assertEquals("未选择分享目标", ShadowToast.getTextOfLatestToast());
        tap(patients.findViewById(R.id.text_draw_determine));
        PatientUserListActivity contacts = open(patients, PatientUserListActivity.class);
        RecyclerView people = contacts.findViewById(R.id.recyclerView);
        tap(row(people, "张小红"));
        tap(row(people, "陈大海"));
        tap(contacts.findViewById(R.id.tv_toolbar_right));
        // The contacts screen's choice is handed back by hand, and that adds the 通讯录 row with its
        // count.
        shadowOf(patients).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        settle();
        row(patients.findViewById(R.id.item_recyclerview), "从通讯录中选择患者(2人)");
        tap(patients.findViewById(R.id.tv_toolbar_right));
        // Sending to the two chosen patients closes the patient screen.
        assertEquals("已分享给2位患者", ShadowToast.getTextOfLatestToast());
        assertTrue(patients.isFinishing());
        // another background for the poster: the chosen one's place and size for the formula's picture
        tap(row(formulas, "补气养血方").findViewById(R.id.tv_popupwindow_share1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo));
        // The dialog draws a new bitmap each time, so a change of identity shows the redraw is
        // done.
        AppTestSupport.waitFor(() -> shown(share) != poster);
        Bitmap again = shown(share);
        tap(share.findViewById(R.id.tv_bg));
        SpecialBgActivity background = open(list, SpecialBgActivity.class);
        tap(row(background.findViewById(R.id.recyclerView), "模板2").findViewById(R.id.ll_layout));
        tap(background.findViewById(R.id.tv_commit_prescription));
        shadowOf(list).receiveResult(background.getIntent(), shadowOf(background).getResultCode(), shadowOf(background).getResultIntent());
        AppTestSupport.waitFor(() -> shown(share) != again);
        assertEquals("8d6e63", hex(shown(share).getPixel(370, 555))); // at 120,300, 750 x 1334
        // With the second template, the old picture centre no longer holds the picture's colour,
        // which shows the picture was moved.
        assertNotEquals("8d6e63", hex(shown(share).getPixel(185, 125)));
        List<JsonObject> sent = AppTestSupport.server().store().all("doctor/zf/share");
        // One share per patient, stored in the order they were picked, each carrying the formula
        // id 24302.
        assertEquals("24302 M30001 张小红, 24302 M30002 陈大海", sent.stream().map(s -> s.get("zfId").getAsString() + " "
                + s.get("memberNo").getAsString() + " " + s.get("memberName").getAsString()).collect(Collectors.joining(", ")));
    }

    @Test
    public void cartChangedAndCleared() throws Exception {
        SpecialDiseaseActivity list = formulasOf("内科");
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        tap(row(formulas, "安神助眠方").findViewById(R.id.zf_home_list_jia));
        tap(row(formulas, "安神助眠方").findViewById(R.id.zf_home_list_jia));
        // Two taps on plus: 2 × 68.00 = 136.00.
        assertEquals("2 ¥136.00", texts(list.findViewById(R.id.image_shopping_num)) + texts(list.findViewById(R.id.tv_shopping_pice)).trim());
        // in the cart: one taken off, which the list shows too; then the cart emptied
        tap(list.findViewById(R.id.rl_shopping_details));
        Dialog cart = ShadowDialog.getLatestDialog();
        RecyclerView inCart = cart.findViewById(R.id.dialog_shopping_details_rv);
        tap(row(inCart, "安神助眠方").findViewById(R.id.shopping_details_dialog_jian));
        // Taking one off in the cart shows 1 and 68.00 in both the dialog and the list's bar.
        assertEquals("1 ¥68.00 1 ¥68.00", texts(cart.findViewById(R.id.dialog_tv_shopping_num)) + texts(cart.findViewById(R.id.dialog_tv_shopping_price))
                + texts(list.findViewById(R.id.image_shopping_num)) + texts(list.findViewById(R.id.tv_shopping_pice)).trim());
        tap(cart.findViewById(R.id.tv_dialog_shopping_details_clear));
        tapDialog("清空");
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals("未选择专方", texts(list.findViewById(R.id.tv_shopping_pice)).trim());
        // Emptying the cart also closes its dialog.
        assertTrue(!cart.isShowing());
    }

    @Test
    public void formulaFromAPageJoinsTheCart() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        SpecialDiseaseActivity list = open(main, main.findViewById(R.id.iv_home_look_appoint), SpecialDiseaseActivity.class);
        tap(row(list.findViewById(R.id.special_home_type), "内科").findViewById(R.id.choice_prescription_linear1));
        tap(row(list.findViewById(R.id.special_home_list), "安神助眠方").findViewById(R.id.zf_home_list_jia));
        // The list is closed with the cart still holding 安神助眠方, so the page's formula joins a cart
        // that isn't empty.
        close(list);
        // a banner page's script opens the doctor's formula: the screen shows the cart with both
        SpecialDiseaseActivity cart = fromAPage(main, "getPrescription", "24301");
        // 68.00 for 安神助眠方 plus 56.00 for formula 24301 gives 124.00.
        assertEquals("2 ¥124.00", texts(cart.findViewById(R.id.image_shopping_num)) + texts(cart.findViewById(R.id.tv_shopping_pice)).trim());
        backTo(cart); // once, not again at each return
        assertEquals("2 ¥124.00", texts(cart.findViewById(R.id.image_shopping_num)) + texts(cart.findViewById(R.id.tv_shopping_pice)).trim());
    }

    @Test
    public void formulaFromAPageJoinsAnEmptyCartOnce() throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        SpecialDiseaseActivity cart = fromAPage(main, "getPrescription", "24301");
        // Only formula 24301 at 56.00.
        assertEquals("1 ¥56.00", texts(cart.findViewById(R.id.image_shopping_num)) + texts(cart.findViewById(R.id.tv_shopping_pice)).trim());
        backTo(cart); // not one more at each return
        assertEquals("1 ¥56.00", texts(cart.findViewById(R.id.image_shopping_num)) + texts(cart.findViewById(R.id.tv_shopping_pice)).trim());
    }

    @Test
    public void formulasFromAPageKeepTheCountChangedInTheCart() throws Exception {
        // Formula 24301 is copied into the store the multi-formula endpoint reads, so getData
        // finds it.
        server.store().add("=/api/doctor/zf/many", server.store().find("doctor/zf", "zfId", "24301").deepCopy(), null);
        MainActivity main = startAsDoctor("13800000001");
        // a banner page's script opens two of the doctor's formula
        SpecialDiseaseActivity list = fromAPage(main, "getData", "{\"type\":\"s\",\"idList\":[{\"id\":\"24301\",\"num\":2}]}");
        // one taken off in the cart, on to prescribe and back: the cart keeps one
        tap(list.findViewById(R.id.rl_shopping_details));
        Dialog cart = ShadowDialog.getLatestDialog();
        // One is taken off in the cart, leaving one.
        tap(row(cart.findViewById(R.id.dialog_shopping_details_rv), "调经止痛方").findViewById(R.id.shopping_details_dialog_jian));
        cart.dismiss();
        tap(list.findViewById(R.id.zf_prescription));
        // Going on to prescribe and coming back must not restore the page's count of two.
        next(list, ChoicePrescriptionActivity.class);
        backTo(list);
        tap(list.findViewById(R.id.rl_shopping_details));
        cart = ShadowDialog.getLatestDialog();
        assertEquals("1 ¥56.00", texts(cart.findViewById(R.id.dialog_tv_shopping_num)) + texts(cart.findViewById(R.id.dialog_tv_shopping_price)).trim());
    }

    @Test
    @Config(qualifiers = "h4000dp") // a screen where a page of formulas fits, so the next page loads
    public void searchClearedShowsTheDepartmentFromItsFirstPage() throws Exception {
        // The eleven copies of formula 24300 get zfIds 24311 to 24321 and names 祛湿方1 to 祛湿方11. At
        // ten a page, the search spans two pages.
        for (int i = 1; i <= 11; i++) { // eleven more formulas of 内科: two pages of a search
            JsonObject formula = server.store().find("doctor/zf", "zfId", "24300").deepCopy();
            formula.remove("id");
            formula.addProperty("zfId", 24310 + i);
            formula.addProperty("name", "祛湿方" + i);
            server.store().add("doctor/zf", formula, null);
        }
        SpecialDiseaseActivity list = formulasOf("内科");
        RecyclerView formulas = list.findViewById(R.id.special_home_list);
        search(list.findViewById(R.id.search_tv), "祛湿");
        formulas.scrollToPosition(9); // the search's second page
        settle();
        // The first page of ten plus one on the second page gives 11.
        assertEquals(11, formulas.getAdapter().getItemCount());
        tap(list.findViewById(R.id.image_view_del)); // the department's first page, not the search's rows with more after them
        // Clearing with the delete icon reloads the department's first page of ten.
        assertEquals(10, formulas.getAdapter().getItemCount());
        // The search is run again, scrolled to the top and then to the second page, so 11 rows are
        // back before the box is emptied.
        search(list.findViewById(R.id.search_tv), "祛湿");
        formulas.scrollToPosition(0);
        settle();
        formulas.scrollToPosition(9);
        settle();
        assertEquals(11, formulas.getAdapter().getItemCount());
        // An empty search reloads the department's first page, just as the delete icon does.
        search(list.findViewById(R.id.search_tv), ""); // the box emptied by hand and searched: the same
        assertEquals(10, formulas.getAdapter().getItemCount());
    }

    /** A banner page whose script calls the app's {@code call} with {@code argument}: the formulas screen it opens. */
    private SpecialDiseaseActivity fromAPage(MainActivity main, String call, String argument) throws Exception {
        tapBanner(main, 0, 2);
        WebActivity page = open(main, WebActivity.class);
        // The page's WebView exposes the app's object to scripts under the name app; the shadow
        // returns that object.
        Object app = shadowOf((WebView) page.findViewById(R.id.web_process)).getJavascriptInterface("app");
        // The named method is looked up with one String parameter, as the script would call it.
        java.lang.reflect.Method script = app.getClass().getMethod(call, String.class);
        // setAccessible lets the call go through even when the interface's class isn't public.
        script.setAccessible(true);
        script.invoke(app, argument);
        // The call starts the formulas screen, and this test waits for that.
        AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return open(page, SpecialDiseaseActivity.class);
    }

    /** The special formulas screen from the home tab, on the formulas of the department (or 我的专方). */
    private static SpecialDiseaseActivity formulasOf(String type) throws Exception {
        MainActivity main = startAsDoctor("13800000001");
        tap(main.findViewById(R.id.iv_home_look_appoint));
        SpecialDiseaseActivity list = open(main, SpecialDiseaseActivity.class);
        // The tab with the given text is tapped, so callers name either a department or 我的专方.
        tap(row(list.findViewById(R.id.special_home_type), type).findViewById(R.id.choice_prescription_linear1));
        return list;
    }

    /** The app asked for the storage permission: the user allows it, and the system hands the answer back. */
    private static void grantAsked(Activity screen) throws InterruptedException {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission asked is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        settle();
    }

    private static Bitmap shown(ShareDialog share) {
        // The share dialog shows the poster as a BitmapDrawable, and its bitmap is what the tests
        // read pixels from.
        return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_show_img)).getDrawable()).getBitmap();
    }

    private static String hex(int color) {
        // The mask drops the alpha byte and the format pads to six digits, e.g. 0xFF8D6E63 gives
        // "8d6e63".
        return String.format("%06x", color & 0xFFFFFF);
    }
}
