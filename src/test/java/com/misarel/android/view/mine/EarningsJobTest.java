package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J57 the consultation fee and the dispensing percentages, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobTest {
    private static StandInServer server;
    private final MineJobs user = new MineJobs();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    @After
    public void restore() {
        user.restoreDoctor();
    }

    @Test
    public void theFeeAndTwoPercentagesAreChangedStoredAndShownAgain() throws Exception {
        JsonObject doctor = user.doctor(server);
        MainActivity main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_diagnosis_fee));
        EarningsActivity earnings = user.open(main, EarningsActivity.class);
        assertEquals("30.00", MineJobs.text(earnings, R.id.et_diagnosis_num));

        // the fee: the offered ones with the current one marked, and one of the doctor's own
        user.tap(earnings.findViewById(R.id.et_diagnosis_num));
        DiagnosicMoneyActivity fees = user.open(earnings, DiagnosicMoneyActivity.class);
        RecyclerView offered = fees.findViewById(R.id.rcv_diagnosic_money);
        MineJobs.row(offered, "20");
        MineJobs.row(offered, "50");
        user.tap(fees.findViewById(R.id.tv_diagnosis_money_set));
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog_name).getRootView();
        user.tap(input.findViewById(R.id.tv_input_money_dialog_go));
        assertEquals("请输入诊金", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_dialog_name)).setText("45");
        user.tap(input.findViewById(R.id.tv_input_money_dialog_go));
        user.tap(MineJobs.row(offered, "45"));
        user.tap(fees.findViewById(R.id.tv_toolbar_right));
        assertEquals("诊金设置成功", ShadowToast.getTextOfLatestToast());
        user.back(earnings, fees);
        assertEquals("45.00", MineJobs.text(earnings, R.id.et_diagnosis_num));
        assertEquals(4500, doctor.get("reservationPrice").getAsInt());

        // two percentages, picked from 0% up to the doctor's maximum
        pick(earnings, R.id.et_slices_num, "5%");
        pick(earnings, R.id.et_granules_num, "0%");
        assertEquals(5, doctor.get("defaultPrescriptionPercent").getAsInt());
        assertEquals(0, doctor.get("defaultGranulesPercent").getAsInt());

        // opened again after a new start: what the server holds
        main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_diagnosis_fee));
        earnings = user.open(main, EarningsActivity.class);
        assertEquals("45.00", MineJobs.text(earnings, R.id.et_diagnosis_num));
        assertEquals("基础药费的5%", MineJobs.text(earnings, R.id.et_slices_num));
        assertEquals("基础药费的0%", MineJobs.text(earnings, R.id.et_granules_num));
        assertEquals("基础收益的10%", MineJobs.text(earnings, R.id.et_proprietary_num));
    }

    /** Taps a percentage and picks one of the offered values in the dialog. */
    private void pick(EarningsActivity earnings, int field, String value) throws InterruptedException {
        user.tap(earnings.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup labels = picker.findViewById(R.id.labels);
        for (int i = 0; i < labels.getChildCount(); i++) {
            if (value.contentEquals(((TextView) labels.getChildAt(i)).getText())) {
                user.tap(labels.getChildAt(i));
            }
        }
        assertTrue(MineJobs.text(earnings, field).endsWith("的" + value));
    }
}
