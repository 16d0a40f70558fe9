/*
 * Seeds the test server with prescription records, their orders, pharmacy progress steps and
 * express tracking. It then walks the orders screen from the Mine tab: the all and unpaid pages,
 * the web progress page of a paid order, and the payment QR code of an unpaid one. The web pages
 * are driven by hand through the shadow WebViewClient: the test reports page loads and link
 * clicks, then reads the JavaScript the app evaluates and decodes its string argument to check
 * escaping. order records what it adds in ADDED, and each test removes those rows at its end so
 * other job tests' lists of today's records stay unchanged.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.home.PayChooseSelectShowActivity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** My orders by pay status from the Mine tab, and a paid order's decoction and express progress. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobTest extends JobSteps {

    @Test
    public void ordersByStatusAndProgress() throws Exception {
        // two records with their orders as purchOrder stores them: one paid (being decocted), one not yet
        JsonObject paid = order(record("M30001", "张小红", "decoctMedicine", "煎药中", "completepay"), "completepay", 7910);
        order(record("M30002", "陈大海", "waitPurch", "待支付", "nopay"), "nopay", 6410);
        // The first prescription's number ties the pharmacy steps and the express record to this
        // order.
        String no = paid.getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("prescriptionNo").getAsString();
        // what the pharmacy reported on the paid one: two decoction steps and its express
        step(no, "dispensing", "已调配").addProperty("remark", "附子先煎\n薄荷后下");
        step(no, "decoctMedicine", "煎药中");
        JsonObject express = new JsonObject();
        express.addProperty("prescriptionNo", no);
        express.addProperty("com", "shunfeng");
        express.addProperty("comName", "顺丰速运");
        express.addProperty("nu", "SF1000200030");
        express.addProperty("state", "0");
        JsonObject track = new JsonObject();
        track.addProperty("context", "快件已由\"前台\"代收");
        express.add("data", new com.google.gson.JsonArray());
        express.getAsJsonArray("data").add(track);
        server.store().add("order/expressRecord", express, "YS10001");

        MainActivity main = startAsDoctor();
        main.findViewById(R.id.tv_main_tab_mine).performClick();
        Activity orders = clickAndOpen(main, main.findViewById(R.id.tv_mine_my_orders));
        assertEquals(MyOrdersActivity.class, orders.getClass());
        ViewPager pages = orders.findViewById(R.id.vp_my_orders);
        // 全部: both, newest first; 待付款: the unpaid one
        RecyclerView all = rows(orders, 0);
        // The count is waited for, not read at once, before the rows are checked.
        AppTestSupport.waitFor(() -> all.getAdapter().getItemCount() == 2);
        // Newest first: the unpaid order, added second, is row 0.
        assertEquals("陈大海", named(all, 0));
        assertEquals("张小红", named(all, 1));
        // A stored price of 7910 shows as 79.10元: prices are kept in hundredths.
        assertEquals("79.10元", text(orderRow(all, 1), R.id.tv_prescription_price_discount));
        pages.setCurrentItem(1);
        // rows takes the fragment at the same index in the fragment manager as the pager page.
        RecyclerView unpaid = rows(orders, 1);
        AppTestSupport.waitFor(() -> unpaid.getAdapter().getItemCount() == 1);
        assertEquals(1, unpaid.getAdapter().getItemCount());
        assertEquals("陈大海", named(unpaid, 0));
        // the paid one's progress: one page per prescription; its page shows the steps, then the express
        pages.setCurrentItem(0);
        // Row 1 is the paid order; its progress button opens the per-prescription pages.
        Activity progress = clickAndOpen(orders, orderRow(all, 1).findViewById(R.id.tv_process));
        assertEquals(DecoctingProgressSecActivity.class, progress.getClass());
        ViewPager prescriptionPages = progress.findViewById(R.id.view_pager);
        // Waits until the pager has an adapter and its first page's WebView exists.
        AppTestSupport.waitFor(() -> prescriptionPages.getAdapter() != null && prescriptionPages.findViewById(R.id.web_process) != null);
        WebView web = prescriptionPages.findViewById(R.id.web_process);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://wap.clinic-service.example/html/app/decocting.html"));
        // the page has loaded (as the WebView reports it): the steps from the server go into it
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("煎药中"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("已调配"));
        // the steps reach the page as one string that its JSON.parse reads: the remark's line break stays \n
        assertTrue(argument(shadowOf(web).getLastEvaluatedJavascript()).contains("附子先煎\\n薄荷后下"));
        // the page's link to the express: its tracking from the server, its quotes kept as JSON writes them
        String expressPage = "https://wap.clinic-service.example/html/app/express_order.html";
        // Returning true means the app takes the express link itself; the wait below checks that
        // it then loads the express page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, expressPage));
        AppTestSupport.waitFor(() -> expressPage.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, expressPage);
        settle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("SF1000200030"));
        // The quotes are escaped twice, once by JSON and once for the JavaScript literal, so after
        // decoding one level they still read as backslash-quote.
        assertTrue(argument(shadowOf(web).getLastEvaluatedJavascript()).contains("快件已由\\\"前台\\\"代收"));
        // the unpaid one, paid by the patient's scan: the WeChat code of its order; it stays unpaid
        pages.setCurrentItem(1);
        Activity ways = clickAndOpen(orders, orderRow(unpaid, 0).findViewById(R.id.ll_prescription_doctor_pay));
        assertEquals(PayChooseSelectShowActivity.class, ways.getClass());
        ways.findViewById(R.id.ll_wechat).performClick();
        // The QR code shows in a popup window, not a new activity, so it is looked for among the
        // window manager's views.
        AppTestSupport.waitFor(() -> popup(ways) != null);
        View qr = popup(ways);
        assertEquals("微信或支付宝扫描二维码，进行支付", text(qr, R.id.tv_popupwindow_tip));
        assertTrue(((ImageView) qr.findViewById(R.id.iv_popupwindow_qr)).getDrawable() != null);
        // Showing the code does not pay the order: its stored pay status stays nopay.
        assertEquals("nopay", server.store().find("order", "memberName", "陈大海").get("payStatus").getAsString());
        // the other job tests list today's records and orders: leave none behind
        for (String[] added : ADDED) {
            server.store().remove(added[0], server.store().find(added[0], added[1], added[2]));
        }
    }

    @Test
    public void anOrdersPreviewShowsItsDecoction() throws Exception {
        // ADDED is static and shared with the other test, so it is emptied before this test adds
        // its own rows.
        ADDED.clear();
        JsonObject paid = order(record("M30001", "张小红", "decoctMedicine", "煎药中", "completepay"), "completepay", 6410);
        String no = paid.getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("prescriptionNo").getAsString();
        step(no, "dispensing", "已调配");
        step(no, "decoctMedicine", "煎药中");
        JsonObject express = new JsonObject();
        express.addProperty("prescriptionNo", no);
        express.addProperty("comName", "顺丰速运");
        express.addProperty("nu", "SF1000200031");
        server.store().add("order/expressRecord", express, "YS10001");
        // The express record goes into ADDED so it is removed along with the record and the order.
        ADDED.add(new String[]{"order/expressRecord", "prescriptionNo", no});
        MainActivity main = startAsDoctor();
        main.findViewById(R.id.tv_main_tab_mine).performClick();
        Activity orders = clickAndOpen(main, main.findViewById(R.id.tv_mine_my_orders));
        RecyclerView all = rows(orders, 0);
        assertEquals("张小红", named(all, 0));
        // the order's prescription, then its decoction progress from there
        Activity preview = clickAndOpen(orders, orderRow(all, 0).findViewById(R.id.tv_order_button1));
        assertEquals(OnlineAppointPreviewActivity.class, preview.getClass());
        Activity progress = clickAndOpen(preview, preview.findViewById(R.id.tv_process));
        assertEquals(DecoctingProgressActivity.class, progress.getClass());
        WebView web = progress.findViewById(R.id.web_process);
        // This screen loads a page bundled in the app's assets, unlike the remote page used by the
        // orders list's progress screen.
        String page = "file:///android_asset/process/decocting.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the record's prescription numbers came back: the page, once loaded, gets that prescription's steps
        AppTestSupport.waitFor(() -> shadowOf(web).getWebViewClient() instanceof android.webkit.WebViewClient
                && shadowOf(web).getWebViewClient().getClass() != android.webkit.WebViewClient.class);
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        AppTestSupport.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("煎药中"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("已调配"));
        // its link to the express: the tracking from the server
        String expressPage = "file:///android_asset/process/express_order.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, expressPage));
        AppTestSupport.waitFor(() -> expressPage.equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, expressPage);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("SF1000200031"));
        for (String[] added : ADDED) {
            server.store().remove(added[0], server.store().find(added[0], added[1], added[2]));
        }
        ADDED.clear();
        // The steps were never put in ADDED, so every prescriptionRecord row with this number is
        // removed, one per pass, until find returns null.
        for (JsonObject st; (st = server.store().find("order/prescriptionRecord", "prescriptionNo", no)) != null; ) {
            server.store().remove("order/prescriptionRecord", st);
        }
    }

    /**
     * Rows these tests add to the shared server store, each as collection, key field and value;
     * the tests remove them at their end.
     */
    private static final java.util.List<String[]> ADDED = new java.util.ArrayList<>();

    private static JsonObject order(JsonObject rec, String payStatus, long price) {
        server.store().add("record", rec, "YS10001");
        ADDED.add(new String[]{"record", "recordNo", rec.get("recordNo").getAsString()});
        JsonObject order = new JsonObject();
        // The order number is DD followed by the record number minus its first two characters,
        // e.g. a record number AB0001 gives DD0001.
        order.addProperty("orderNo", "DD" + rec.get("recordNo").getAsString().substring(2));
        order.addProperty("recordNo", rec.get("recordNo").getAsString());
        order.addProperty("memberName", rec.get("memberName").getAsString());
        order.addProperty("price", price);
        order.addProperty("payStatus", payStatus);
        server.store().add("order", order, "YS10001");
        ADDED.add(new String[]{"order", "recordNo", rec.get("recordNo").getAsString()});
        return rec;
    }

    /**
     * Adds one pharmacy progress row for a prescription and returns what the store's add gives
     * back, so a caller can add fields such as the remark.
     */
    private static JsonObject step(String prescriptionNo, String status, String statusCn) {
        JsonObject step = new JsonObject();
        step.addProperty("prescriptionNo", prescriptionNo);
        step.addProperty("prescriptionStatus", status);
        step.addProperty("prescriptionStatusCN", statusCn);
        step.addProperty("partnerName", "本草堂代煎药房");
        return server.store().add("order/prescriptionRecord", step, "YS10001");
    }

    /** A script's first argument, the string literal read as the page's JavaScript reads it. */
    private static String argument(String script) throws org.json.JSONException {
        // Reading starts just after the first opening bracket; JSONTokener reads one value there,
        // undoing the literal's quotes and escapes, and ignores the rest of the script.
        return (String) new org.json.JSONTokener(script.substring(script.indexOf('(') + 1)).nextValue();
    }

    /** The QR popup shown over the screen, or null. */
    private static View popup(Activity a) {
        // The shadow window manager lists the views added as windows; the one holding the tip text
        // is the QR popup.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.tv_popupwindow_tip) != null) {
                return v;
            }
        }
        return null;
    }

    private static View orderRow(RecyclerView rows, int position) throws InterruptedException {
        // named is called first only for its wait, so the row is bound before its view holder is
        // fetched.
        named(rows, position);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView rows(Activity orders, int page) {
        // Relies on the fragment manager listing the pager's fragments in page order: index 0 is
        // all, index 1 unpaid.
        return ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.item_recyclerview);
    }

    private static String named(RecyclerView rows, int position) throws InterruptedException {
        // Waits until the row is on screen and bound with a name view; the null checks after the
        // wait return null instead of throwing if the row is still missing.
        AppTestSupport.waitFor(() -> shown(rows, position) && rows.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.tv_prescription_username) != null);
        RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(position);
        return h == null || h.itemView.findViewById(R.id.tv_prescription_username) == null ? null
                : text(h.itemView, R.id.tv_prescription_username);
    }
}
