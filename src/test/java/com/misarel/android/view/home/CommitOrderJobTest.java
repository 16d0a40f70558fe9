package com.misarel.android.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J51: the doctor pays a patient's order from the records list: address, express, fees, balance and other pay ways. */
@RunWith(RobolectricTestRunner.class)
public class CommitOrderJobTest extends JobSteps {

    @Test
    public void commitAndPayOrder() throws Exception {
        JsonObject rec = server.store().add("record", record("M30001", "张小红", "waitPurch", "待支付", "nopay"),
                "YS10001");
        MainActivity main = startAsDoctor();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        AppTestSupport.waitFor(() -> grid.getChildCount() == 12);
        Activity list = clickAndOpen(main, grid.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView rows = list.findViewById(R.id.vp_prescription_fg).findViewById(R.id.item_recyclerview);
        AppTestSupport.waitFor(() -> shown(rows, 0)
                && rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_prescription_doctor_pay) != null);
        // the row's pay entry: no order yet for the record, so the pay ways
        Activity ways = clickAndOpen(list,
                rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_prescription_doctor_pay));
        assertEquals(PayChooseSelectShowActivity.class, ways.getClass());
        Activity commit = clickAndOpen(ways, ways.findViewById(R.id.ll_pay_doctor));
        assertEquals(CommitOrderActivity.class, commit.getClass());
        AppTestSupport.waitFor(() -> text(commit, R.id.tv_pay_urgent_cost).contains("20.00"));
        // no address yet
        commit.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择取药点或者收货地址", ShadowToast.getTextOfLatestToast());
        // the patient has no address: the list opens the form at once; then a second one from the list
        addAddress(commit, "西湖区", "文三路100号", false);
        addAddress(commit, "上城区", "解放路8号", true);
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
        // balance pay: the order is committed, its total computed by the server, the balance too small
        commit.findViewById(R.id.rl_pay_balance).performClick();
        pace();
        commit.findViewById(R.id.tv_pay_commit).performClick();
        AppTestSupport.waitFor(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
        JsonObject order = server.store().find("order", "recordNo", rec.get("recordNo").getAsString());
        assertEquals(2000 + 4410 + 1500, order.get("price").getAsLong());
        assertEquals("nopay", order.get("payStatus").getAsString());
        // WeChat: a pay link shared through WeChat, which isn't installed; the order stays unpaid
        commit.findViewById(R.id.rl_pay_wxpay).performClick();
        pace();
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

    /** From the commit screen: the address list (or the form it opens), the area picker, the street; back with the result. */
    private static void addAddress(Activity commit, String district, String street, boolean fromList) throws Exception {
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
        for (String name : new String[]{"浙江省", "杭州市", district}) {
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
