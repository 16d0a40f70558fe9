package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The doctor pays a patient's order from the records list: address, express, fees, balance and other pay ways. */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderJobTest extends JobSteps {

    @Test
    public void commitAndPayOrder() throws Exception {
        JsonObject rec = server.store().add("record", record("M30001", "张小红", "waitPurch", "待支付", "nopay"),
                "YS10001");
        // the row's pay entry: no order yet for the record, so the pay ways
        Activity ways = payFromRecords();
        assertEquals(PayChooseSelectShowActivity.class, ways.getClass());
        Activity commit = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        assertEquals(CommitOrderActivity.class, commit.getClass());
        AppTestSupport.waitFor(() -> text(commit, R.id.tv_pay_urgent_cost).contains("20.00"));
        // the choices each say what they choose
        assertEquals("余额支付 微信支付 支付宝支付 收货地址 取药点 代煎 自煎", String.join(" ", text(commit, R.id.rb_pay_balance),
                text(commit, R.id.rb_pay_wxpay), text(commit, R.id.rb_pay_alipay), text(commit, R.id.rb_pay_choose_address),
                text(commit, R.id.rb_pay_choose_drugstore), text(commit, R.id.rb_pay_need_boil), text(commit, R.id.rb_pay_not_boil)));
        // no address yet
        commit.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择取药点或者收货地址", ShadowToast.getTextOfLatestToast());
        // the patient has no address: the list opens the form at once; then a second one from the list
        addAddress(commit, "西湖区", "北山街道", "文三路100号", false);
        addAddress(commit, "上城区", "湖滨街道", "解放路8号", true);
        List<JsonObject> addresses = server.store().visible("addressForMem", "YS10001");
        assertEquals(2, addresses.size());
        assertEquals("M30001", addresses.get(1).get("memberNo").getAsString());
        assertEquals("解放路8号", addresses.get(1).get("address").getAsString());
        // the address's express types: 顺丰 and its fee
        RecyclerView express = commit.findViewById(R.id.recyclerView_express);
        AppTestSupport.waitFor(() -> rowOrNull(express, "顺丰速运") != null);
        rowOrNull(express, "顺丰速运").findViewById(R.id.rl_express_type).performClick();
        AppTestSupport.waitFor(() -> text(commit, R.id.tv_pay_delivery_money).equals("¥15.00"));
        assertEquals("¥15.00", text(commit, R.id.tv_pay_delivery_money));
        // the urgent fee: the address's area is a street's, so it can be chosen
        commit.findViewById(R.id.ll_pay_need_boil_urgent).performClick();
        assertEquals("¥20.00", text(commit, R.id.tv_pay_urgent_money));
        // balance pay: the order is committed, its total computed by the server, the balance too small
        commit.findViewById(R.id.rl_pay_balance).performClick();
        commit.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.store().find("order", "recordNo", rec.get("recordNo").getAsString());
        assertEquals(2000 + 4410 + 1500 + 2000, order.get("price").getAsLong());
        assertEquals("nopay", order.get("payStatus").getAsString());
        // WeChat: a pay link shared through WeChat, which isn't installed; the order stays unpaid
        commit.findViewById(R.id.rl_pay_wxpay).performClick();
        commit.findViewById(R.id.tv_pay_commit).performClick();
        settle();
        assertEquals("nopay", order.get("payStatus").getAsString());
        // SMS pay from the pay ways: a wrong number first, then the patient's
        Activity phone = clickAndOpen(ways, ways.findViewById(R.id.ll_phone_pay));
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("1390000");
        phone.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.ed_phone)).setText("13900000011");
        phone.findViewById(R.id.tv_send).performClick();
        AppTestSupport.waitFor(phone::isFinishing);
        List<JsonObject> sms = server.store().visible("msg/payOrder", "YS10001");
        assertTrue(sms.get(sms.size() - 1).get("content").getAsString().endsWith("?no=" + order.get("orderNo").getAsString()));
        // the other job tests list today's records: leave none behind
        server.store().remove("record", rec);
        server.store().remove("order", order);
    }

    /** From the start: the records tile of the home grid, then the newest record's pay entry; what it opens. */
    private static Activity payFromRecords() throws Exception {
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        Activity list = clickAndOpen(main, grid.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView rows = list.findViewById(R.id.vp_prescription_fg).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> shown(rows, 0)
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_prescription_doctor_pay) != null);
        return clickAndOpen(list,
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_prescription_doctor_pay));
    }

    @Test
    public void pickupPointAndBalancePay() throws Exception {
        // a record without a consultation fee: its herbs come to 44.10元, within the doctor's balance
        JsonObject rec = record("M30001", "张小红", "waitPurch", "待支付", "nopay");
        rec.addProperty("inquiryPrice", 0);
        server.store().add("record", rec, "YS10001");
        JsonObject balance = server.store().visible("order/balance", "YS10001").get(0);
        long before = balance.get("balance").getAsLong();
        Activity ways = payFromRecords();
        Activity commit = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        settle();
        commit.findViewById(R.id.tv_pay_commit).performClick();
        assertEquals("请选择取药点或者收货地址", ShadowToast.getTextOfLatestToast());
        payAtPickupPoint(commit);
        JsonObject order = server.store().find("order", "recordNo", rec.get("recordNo").getAsString());
        assertEquals("completepay", order.get("payStatus").getAsString());
        assertEquals("ZT0002", order.get("medicinalPointNo").getAsString());
        assertEquals(before - 4410, balance.get("balance").getAsLong());
        balance.addProperty("balance", before);
        server.store().remove("record", rec);
        server.store().remove("order", order);
    }

    @Test
    public void committedOrderPaidFromItsOrders() throws Exception {
        // a record whose order was committed (pickup, no consultation fee) and not paid yet
        JsonObject rec = record("M30002", "陈大海", "waitPurch", "待支付", "nopay");
        rec.addProperty("inquiryPrice", 0);
        server.store().add("record", rec, "YS10001");
        JsonObject order = committed(rec, 4410);
        JsonObject balance = server.store().visible("order/balance", "YS10001").get(0);
        long before = balance.get("balance").getAsLong();
        // the record's pay entry lists its orders; the order's pay ways; the doctor pays it
        Activity orders = payFromRecords();
        assertEquals(AppointmentOrderListActivity.class, orders.getClass());
        RecyclerView rows = orders.findViewById(R.id.rl_list_order);
        AppTestSupport.waitFor(() -> rowOrNull(rows, "44.10元") != null);
        Activity ways = clickAndOpen(orders, rowOrNull(rows, "44.10元").findViewById(R.id.ll_prescription_doctor_pay));
        assertEquals(PayChooseSelectShowActivity.class, ways.getClass());
        Activity show = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        assertEquals(CommitOrderShowActivity.class, show.getClass());
        AppTestSupport.waitFor(() -> "¥44.10".equals(text(show, R.id.tv_pay_sum_money)));
        assertEquals("¥44.10", text(show, R.id.tv_pay_medicine_money_discount));
        show.findViewById(R.id.tv_pay_commit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // WeChat: a pay link shared through WeChat, which isn't installed; the order stays unpaid
        show.findViewById(R.id.rl_pay_wxpay).performClick();
        show.findViewById(R.id.tv_pay_commit).performClick();
        settle();
        assertEquals("nopay", order.get("payStatus").getAsString());
        // the balance pays it
        show.findViewById(R.id.rl_pay_balance).performClick();
        show.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        Activity paid = open(shadowOf(show).getNextStartedActivity());
        assertEquals(PaySuccessActivity.class, paid.getClass());
        assertEquals("¥44.10", text(paid, R.id.tv_pay_success_money));
        assertEquals("completepay", order.get("payStatus").getAsString());
        assertEquals("completepay", rec.get("payStatus").getAsString());
        assertEquals(before - 4410, balance.get("balance").getAsLong());
        balance.addProperty("balance", before);
        server.store().remove("record", rec);
        server.store().remove("order", order);
    }

    @Test
    public void scanOrderVoucherTakenOffOnce() throws Exception {
        // a scanned record whose herbs (44.10元) a 10元 herb voucher covers in part; the consultation fee 20元
        JsonObject rec = record("M30001", "张小红", "waitPurch", "待支付", "nopay");
        rec.addProperty("channelType", "saoyisao");
        rec.addProperty("isClassics", "z");
        rec.addProperty("allMedicinePrice", 4410);
        rec.addProperty("discount", 100);
        rec.addProperty("voucherId", 7);
        JsonObject voucher = new JsonObject();
        voucher.addProperty("voucherType", "PRESCRIPTION");
        voucher.addProperty("money", 1000);
        rec.add("voucher", voucher);
        server.store().add("record", rec, "YS10001");
        Activity ways = payFromRecords();
        Activity commit = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        settle();
        assertEquals("¥54.10", text(commit, R.id.tv_pay_sum_money));
        server.store().remove("record", rec);
    }

    /** The pharmacy's two pickup points, the second taken; paid from the balance: the order is committed and paid. */
    public static void payAtPickupPoint(Activity commit) throws Exception {
        Activity points = clickAndOpen(commit, commit.findViewById(R.id.rl_pay_choose_drugstore));
        assertEquals(MedicinePointActivity.class, points.getClass());
        RecyclerView pointRows = points.findViewById(R.id.rcy_medicine_point);
        AppTestSupport.waitFor(() -> rowOrNull(pointRows, "本草堂西溪自提点") != null);
        assertTrue(rowOrNull(pointRows, "本草堂武林自提点") != null);
        rowOrNull(pointRows, "本草堂西溪自提点").performClick();
        assertTrue(points.isFinishing());
        shadowOf(commit).receiveResult(points.getIntent(), shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertEquals("杭州市西湖区文二路88号", text(commit, R.id.tv_pay_drugstore));
        commit.findViewById(R.id.rl_pay_balance).performClick();
        pace(commit);
        commit.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Activity paid = open(shadowOf(commit).getNextStartedActivity());
        assertEquals(PaySuccessActivity.class, paid.getClass());
        assertEquals("账户余额", text(paid, R.id.tv_pay_success_type));
    }

    /** The order of the record as purchOrder stores it: picked up at a point, not urgent, unpaid. */
    private static JsonObject committed(JsonObject rec, long price) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "DD" + rec.get("recordNo").getAsString().substring(2));
        order.addProperty("recordNo", rec.get("recordNo").getAsString());
        order.addProperty("memberName", rec.get("memberName").getAsString());
        order.addProperty("price", price);
        order.addProperty("payStatus", "nopay");
        order.addProperty("isDelivery", "n");
        order.addProperty("medicinalPointNo", "ZT0001");
        order.addProperty("decoctMedicine", "y,");
        order.addProperty("isUrgent", "n");
        return server.store().add("order", order, "YS10001");
    }

    @Test
    public void anOrderItsVoucherCoversIsPaidOnChoosePay() throws Exception {
        JsonObject rec = record("M30001", "张小红", "waitPurch", "待支付", "nopay");
        server.store().add("record", rec, "YS10001");
        JsonObject order = committed(rec, 0);
        order.addProperty("voucherType", "CASH");
        order.addProperty("voucherMoney", 6410);
        Activity orders = payFromRecords();
        RecyclerView rows = orders.findViewById(R.id.rl_list_order);
        AppTestSupport.waitFor(() -> rowOrNull(rows, "0.00元") != null);
        // nothing to pay: the order's own pay screen, not the pay ways
        Activity pay = clickAndOpen(orders, rowOrNull(rows, "0.00元").findViewById(R.id.ll_prescription_doctor_pay));
        assertEquals(ChoosePayActivity.class, pay.getClass());
        assertEquals("¥0.00", text(pay, R.id.tv_pay_sum_money));
        // the balance is already chosen: a total of 0 is paid from it alone
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_balance)).isChecked());
        pay.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity paid = open(shadowOf(pay).getNextStartedActivity());
        assertEquals(PaySuccessActivity.class, paid.getClass());
        assertEquals("¥0.00", text(paid, R.id.tv_pay_success_money));
        assertEquals("completepay", order.get("payStatus").getAsString());
        server.store().remove("record", rec);
        server.store().remove("order", order);
    }

    /** From the commit screen: the address list (or the form it opens), the area picker down to the town, the street; back with the result. */
    private static void addAddress(Activity commit, String district, String town, String street, boolean fromList) throws Exception {
        Activity addresses = clickAndOpen(commit, commit.findViewById(R.id.rl_pay_choose_address));
        assertEquals(UserAddressActivity.class, addresses.getClass());
        Activity form;
        if (fromList) {
            RecyclerView rows = addresses.findViewById(R.id.rcy_user_address);
            AppTestSupport.waitFor(() -> rows.getChildCount() == 1);
            form = clickAndOpen(addresses, addresses.findViewById(R.id.tv_add_address));
        } else {
            AppTestSupport.waitFor(() -> shadowOf(addresses).peekNextStartedActivity() != null);
            form = open(shadowOf(addresses).getNextStartedActivity());
        }
        assertEquals(AddUserAddressActivity.class, form.getClass());
        assertEquals("张小红", text(form, R.id.et_add_address_username));
        ((EditText) form.findViewById(R.id.et_add_address_phone)).setText("13900000011");
        settle();
        form.findViewById(R.id.tv_add_address_area).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rvList);
        for (String name : new String[]{"浙江省", "杭州市", district, town}) {
            pick(picker, name);
        }
        ((EditText) form.findViewById(R.id.et_add_address_exact)).setText(street);
        form.findViewById(R.id.tv_add_address).performClick();
        AppTestSupport.waitFor(form::isFinishing);
        shadowOf(addresses).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppTestSupport.waitFor(addresses::isFinishing);
        shadowOf(commit).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        AppTestSupport.waitFor(() -> text(commit, R.id.tv_pay_address).contains(street));

    }

    /** Taps the picker row that shows the name (the next level loads after it). */
    private static void pick(RecyclerView list, String name) throws Exception {
        AppTestSupport.waitFor(() -> rowOrNull(list, name) != null);
        rowOrNull(list, name).findViewById(R.id.rl_province).performClick();
        settle();
    }
}
