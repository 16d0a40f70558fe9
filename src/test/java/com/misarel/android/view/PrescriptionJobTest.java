package com.misarel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.server.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J31/J32: the doctor writes an herbal prescription from the home tab and submits it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrescriptionJobTest.MemoryMedicineCache.class, instrumentedPackages = "com.misarel.android.database")
public class PrescriptionJobTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void writeAndSubmitHerbalPrescription() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> login = server.loginAs("13800000001");
        PreferenceHelper.putPreference(context, "showDilaog", "1");
        PreferenceHelper.putPreference(context, "token", login.get("token"));
        PreferenceHelper.putPreference(context, "uid", login.get("doctorNo"));
        PreferenceHelper.putPreference(context, "user_role", "doctor");
        // the token header that the Application sets at a start with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null);
        // home: online prescription -> dosage forms -> herbal ("self") -> the patient 陈大海
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        Activity choice = clickAndOpen(dosage,
                menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img_show));
        RecyclerView patients = choice.findViewById(R.id.choice_prescription_recy);
        AppTestSupport.waitFor(() -> patients.getChildCount() > 0);
        Activity editor = clickAndOpen(choice, patients.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.choice_prescription_relative));
        assertEquals(RootpageActivity.class, editor.getClass());
        // the pharmacy, its forms and the herb catalogue load; the doctor picks 汤剂 and opens the herb picker
        RecyclerView rows = editor.findViewById(R.id.recyclerView_prescription);
        AppTestSupport.waitFor(() -> rows.getChildCount() > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("陈大海", text(editor, R.id.et_name));
        assertEquals("本草堂代煎药房", text(editor, R.id.tv_pharmacy_name));
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rcy_medicine_type)).getChildAt(0)
                .findViewById(R.id.tv_type).performClick();
        AppTestSupport.waitFor(() -> true);
        Activity picker = clickAndOpen(editor, rows.getChildAt(0).findViewById(R.id.tv_edit_medicine_list));
        assertEquals(AddMedicineActivity.class, picker.getClass());
        // herbs by name and by pinyin, each with its dose in grams
        EditText search = picker.findViewById(R.id.et_medicine_input);
        RecyclerView found = picker.findViewById(R.id.rv_search_medicinal);
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        String[][] herbs = {{"黄芪", "30"}, {"dangshen", "15"}};
        for (int i = 0; i < herbs.length; i++) {
            search.setText(herbs[i][0]);
            AppTestSupport.waitFor(() -> found.getChildCount() > 0);
            found.getChildAt(0).findViewById(R.id.ll_item).performClick();
            int n = i + 1;
            AppTestSupport.waitFor(() -> picked.getChildCount() >= n);
            ((EditText) picked.getChildAt(i).findViewById(R.id.et_item_medicine_num)).setText(herbs[i][1]);
        }
        // a dose's price from the seeded catalogue: 30 g x 0.12 + 15 g x 0.18
        assertEquals("6.300", text(picker, R.id.tv_all_input));
        picker.findViewById(R.id.tv_toolbar_right).performClick();
        AppTestSupport.waitFor(picker::isFinishing);
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        RecyclerView shown = rows.getChildAt(0).findViewById(R.id.rcv_add_medicine_list);
        AppTestSupport.waitFor(() -> shown.getChildCount() == 2);
        assertEquals("黄芪 30g", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_medicine_name)).getText().toString());
        // 7 doses, twice a day, decocted by the pharmacy; the diagnosis; submit and confirm
        View row = rows.getChildAt(0);
        ((EditText) row.findViewById(R.id.et_medicine_sum)).setText("7");
        ((EditText) row.findViewById(R.id.et_medicine_ml)).setText("2");
        ((RecyclerView) row.findViewById(R.id.recyclerView_decoct)).getChildAt(0)
                .findViewById(R.id.tv_yes_decoct).performClick();
        ((EditText) editor.findViewById(R.id.et_diagnosis)).setText("脾胃虚弱");
        waitAsUser();
        // herbs 44.10 and service 5.00 (¥49.10), decoction ¥21.00, consultation ¥30.00: each counted once
        assertEquals("¥49.10", text(editor, R.id.tv_prescription_money));
        assertEquals("¥100.10", text(editor, R.id.tv_total));
        editor.findViewById(R.id.tv_commit_prescription).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // the record the server stored: the patient (allergy and past illness each in its place), herbs, doses
        List<JsonObject> records = server.store().visible("record", "YS10001");
        JsonObject rec = records.get(records.size() - 1);
        assertEquals("M30002", rec.get("memberNo").getAsString());
        assertEquals("waitPurch", rec.get("handleStatus").getAsString()); // 待支付, under a new recordNo
        assertNotNull(rec.get("recordNo"));
        assertEquals("青霉素", rec.get("allergic").getAsString());
        assertEquals("高血压", rec.getAsJsonObject("sickState").get("pastSick").getAsString());
        assertEquals("脾胃虚弱", rec.getAsJsonObject("sickState").get("diagnosis").getAsString());
        assertEquals("P0001", rec.get("partnerNo").getAsString());
        assertEquals(10010, rec.get("allPrescriptionPrice").getAsInt());
        JsonObject p = rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject();
        assertEquals("liquid", p.get("handleType").getAsString());
        assertEquals("y", p.get("decoctMedicine").getAsString());
        assertEquals(7, p.get("treatmentNum").getAsInt());
        assertEquals("[黄芪 30.0 0.12, 党参 15.0 0.18]", lines(p.getAsJsonArray("list")));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lines(JsonArray list) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject m = e.getAsJsonObject();
            out.add(m.get("medicineName").getAsString() + " " + m.get("medicineNum").getAsDouble() + " "
                    + m.get("price").getAsDouble());
        }
        return out.toString();
    }

    /**
     * The medicine cache (MedicinalBeanDao) kept in memory with the same filters: ObjectBox's native
     * library is served for x86-64 only, so its box can't open on Arm.
     */
    @Implements(MedicinalBeanDao.class)
    public static class MemoryMedicineCache {
        private static final List<MedicinalBean> ROWS = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void replaceAll(String areaNo, String shopNo, List<MedicinalBean> list) {
            ROWS.removeAll(queryByAreaShop(areaNo, shopNo));
            ROWS.addAll(list);
        }

        @Implementation
        protected void removeAll() {
            ROWS.clear();
        }

        @Implementation
        protected List<MedicinalBean> queryByAreaShop(String areaNo, String shopNo) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : ROWS) {
                if (areaNo.equalsIgnoreCase(b.getAreaNo()) && shopNo.equalsIgnoreCase(b.getShopNo())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> queryByAreaShopKind(String areaNo, String shopNo, String kind) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                if (b.getKind() != null && b.getKind().toLowerCase().contains(kind.toLowerCase())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> queryByIds(String areaNo, String shopNo, List<Integer> ids) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                if (ids != null && ids.contains(b.getId())) {
                    out.add(b);
                }
            }
            return out;
        }

        @Implementation
        protected List<MedicinalBean> findByKeyword(String areaNo, String shopNo, String keyword) {
            return queryByNameOrMatch(areaNo, shopNo, keyword);
        }

        @Implementation
        protected List<MedicinalBean> queryByNameOrMatch(String areaNo, String shopNo, String key) {
            List<MedicinalBean> out = new ArrayList<>();
            for (MedicinalBean b : queryByAreaShop(areaNo, shopNo)) {
                if (contains(b.getName(), key) || contains(b.getChmatch(), key)) {
                    out.add(b);
                }
            }
            return out;
        }

        private static boolean contains(String text, String key) {
            return text != null && text.toLowerCase().contains(key.toLowerCase());
        }
    }

    private static long lastTap;

    /** BaseActivity drops a start within 1.5 s (real time) of the last one: wait as a user would. */
    private static void waitAsUser() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Clicks the view as a user would and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private static Activity clickAndOpen(Activity from, View view) throws Exception {
        waitAsUser();
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
