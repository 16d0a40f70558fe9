/*
 * Drives the earnings screen opened from the Mine tab against the test server. It changes the
 * consultation fee through the fee list and its custom-amount dialog, then picks two dispensing
 * percentages from a label dialog. Each change is checked twice: in the text the screen shows and
 * in the doctor record the server holds. A second start of the Mine tab then reopens the screen,
 * so the values shown must come back from the server rather than from the first run.
 */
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
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The consultation fee and the dispensing percentages, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobTest extends JobSteps {

    @Test
    public void theFeeAndTwoPercentagesAreChangedStoredAndShownAgain() throws Exception {
        // The record is read after the UI steps below, so the assertions on it see what the
        // screens sent to the server.
        JsonObject doctor = doctor(server);
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_diagnosis_fee));
        EarningsActivity earnings = open(main, EarningsActivity.class);
        assertEquals("30.00", text(earnings, R.id.et_diagnosis_num));

        // the fee: the offered ones with the current one marked, and one of the doctor's own
        tap(earnings.findViewById(R.id.et_diagnosis_num));
        DiagnosicMoneyActivity fees = open(earnings, DiagnosicMoneyActivity.class);
        RecyclerView offered = fees.findViewById(R.id.rcv_diagnosic_money);
        row(offered, "20");
        row(offered, "50");
        tap(fees.findViewById(R.id.tv_diagnosis_money_set));
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_dialog_name).getRootView();
        tap(input.findViewById(R.id.tv_input_money_dialog_go));
        // Confirming the dialog with nothing typed is refused with a toast before the real amount
        // is entered.
        assertEquals("请输入诊金", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_input_dialog_name)).setText("45");
        tap(input.findViewById(R.id.tv_input_money_dialog_go));
        tap(row(offered, "45"));
        tap(fees.findViewById(R.id.tv_toolbar_right));
        assertEquals("诊金设置成功", ShadowToast.getTextOfLatestToast());
        back(earnings, fees);
        assertEquals("45.00", text(earnings, R.id.et_diagnosis_num));
        // The stored fee is in hundredths: 45 shows as "45.00" on screen and is 4500 in
        // reservationPrice.
        assertEquals(4500, doctor.get("reservationPrice").getAsInt());

        // two percentages, picked from 0% up to the doctor's maximum
        pick(earnings, R.id.et_slices_num, "5%");
        pick(earnings, R.id.et_granules_num, "0%");
        assertEquals(5, doctor.get("defaultPrescriptionPercent").getAsInt());
        assertEquals(0, doctor.get("defaultGranulesPercent").getAsInt());

        // opened again after a new start: what the server holds
        main = startMine();
        tap(main.findViewById(R.id.tv_mine_diagnosis_fee));
        earnings = open(main, EarningsActivity.class);
        assertEquals("45.00", text(earnings, R.id.et_diagnosis_num));
        assertEquals("基础药费的5%", text(earnings, R.id.et_slices_num));
        assertEquals("基础药费的0%", text(earnings, R.id.et_granules_num));
        // The third percentage was never picked in this test, so its 10% is the value the server
        // already held.
        assertEquals("基础收益的10%", text(earnings, R.id.et_proprietary_num));
    }

    /** Taps a percentage and picks one of the offered values in the dialog. */
    private void pick(EarningsActivity earnings, int field, String value) throws InterruptedException {
        tap(earnings.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup labels = picker.findViewById(R.id.labels);
        for (int i = 0; i < labels.getChildCount(); i++) {
            // contentEquals compares the label's CharSequence as it is, and only an exact match is
            // tapped, so picking "5%" never also taps a "15%" label.
            if (value.contentEquals(((TextView) labels.getChildAt(i)).getText())) {
                tap(labels.getChildAt(i));
            }
        }
        // The field shows the choice as a suffix after 的, e.g. picking 5% gives text ending in
        // 的5%, spelled out in full by the checks on the reopened screen.
        assertTrue(text(earnings, field).endsWith("的" + value));
    }
}
