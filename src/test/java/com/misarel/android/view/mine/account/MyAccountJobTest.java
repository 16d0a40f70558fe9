/*
 * Covers the doctor's account screens. These are the masked balance, withdrawals to a new bank
 * card, to Alipay and to a card on file, the agreement that upgrades the account, and the income
 * detail and year screens. Before each test four income entries go into the ledger collection for
 * the doctor. After each test every ledger entry visible to the doctor is removed, including
 * withdrawals the test made. Each withdrawal fills in the captcha the server last issued for the
 * doctor's phone, asks for the SMS code, then fills in the code the server last sent.
 */
package com.misarel.android.view.mine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.view.mine.EstimateRewardMonthActivity;
import com.misarel.android.view.mine.IncomeDetailActivity;
import com.misarel.android.view.mine.WithdrawBankActivity;
import com.misarel.android.view.mine.WithdrawMoneyActivity;
import com.misarel.android.view.mine.WithdrawSuccessActivity;
import com.misarel.android.view.mine.YearDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Account and income: balance, a bank card and withdrawals, the agreement, income details, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobTest extends JobSteps {
    /**
     * Store collection holding the account ledger. Tests add income to it and read withdrawals
     * back from it.
     */
    private static final String WATER = "doctor/accountWater";
    private static final String DOCTOR = "YS10001";
    private static final String PHONE = "13800000001";

    /** The doctor's income so far (paid prescriptions): three this month, one last year. */
    @Before
    public void income() {
        // The first three entries fall on today, so they count for this month and this year. The
        // last is placed mid-year of the previous year, so it counts toward the balance only.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Amounts are in hundredths. 80000 shows as 800.00, and the four entries sum to 170000,
        // the 1,700.00 balance checked later.
        income(80000, "COMMON", today + " 09:00:00");
        income(50000, "SPECIAL", today + " 10:00:00");
        income(28000, "COMMON", today + " 11:00:00");
        income(12000, "COMMON", (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-06-15 10:00:00");
    }

    @After
    public void restore() {
        // Clearing everything the test left, withdrawals too, lets each test start from just the
        // four entries of the @Before method.
        for (JsonObject w : server.store().visible(WATER, DOCTOR)) {
            server.store().remove(WATER, w);
        }
    }

    @Test
    public void aBankCardIsAddedAndTheWithdrawalLowersTheBalance() throws Exception {
        JsonObject account = keep(server.store().find("doctor/withdrawAccount", "doctorNo", DOCTOR));
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_my_account));
        MyAccountActivity myAccount = open(main, MyAccountActivity.class);
        // The balance opens masked, and one tap on the eye reveals it.
        assertEquals("****", text(myAccount, R.id.tv_account_current));
        tap(myAccount.findViewById(R.id.ll_eye));
        assertEquals("1,700.00", text(myAccount, R.id.tv_account_current));

        // to a new bank card: picked from the bank list, with the captcha and the SMS code
        tap(myAccount.findViewById(R.id.rl_pay_bank));
        tap(myAccount.findViewById(R.id.tv_account_withdraw));
        WithdrawBankActivity bank = open(myAccount, WithdrawBankActivity.class);
        assertEquals("李时明", text(bank, R.id.tv_withdraw_name));
        tap(bank.findViewById(R.id.ll_bank));
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.bank_rv);
        tap(row(banks, "工商银行").findViewById(R.id.item_my_go));
        assertEquals("工商银行", text(bank, R.id.bank_name));
        ((EditText) bank.findViewById(R.id.tv_withdraw_card)).setText("6222020200112345678");
        ((EditText) bank.findViewById(R.id.et_withdraw_money_real)).setText("5");
        tap(bank.findViewById(R.id.tv_account_withdraw));
        // 5 is below the 10 minimum, so this toast appears and nothing is withdrawn.
        assertEquals("提现金额要不小于10元", ShadowToast.getTextOfLatestToast());
        WithdrawSuccessActivity done = withdraw(bank, "300");
        assertEquals("¥300.00", text(done, R.id.tv_withdraw_success_money));
        // 1700.00 less the 300.00 withdrawn leaves 1400.00.
        assertEquals("¥1400.00", text(done, R.id.tv_withdraw_success_available));
        // The new card's number and bank are saved on the withdraw account record.
        assertEquals("6222020200112345678", account.get("bankNum").getAsString());
        assertEquals("工商银行", account.get("bankName").getAsString());

        // the account again: the balance lowered; the wallet and the reward estimate open with it
        tap(main.findViewById(R.id.tv_mine_my_account));
        myAccount = open(main, MyAccountActivity.class);
        tap(myAccount.findViewById(R.id.ll_eye));
        // Two taps end with the figure shown here, where one did on the first visit, so the screen
        // opened unmasked this time.
        tap(myAccount.findViewById(R.id.ll_eye));
        assertEquals("1,400.00", text(myAccount, R.id.tv_account_current));
        // The withdrawn total is the 300.00 taken earlier in this test.
        assertEquals("已提现金额:300.00元", text(myAccount, R.id.tv_account_history));
        tap(myAccount.findViewById(R.id.rl_pay_alipay));
        tap(myAccount.findViewById(R.id.tv_account_withdraw));
        Activity wallet = open(myAccount, WithdrawMoneyActivity.class);
        assertTrue(shows(wallet.getWindow().getDecorView(), "李时明"));
        // to Alipay: no card asked for, the payee kept on the ledger entry
        ((EditText) wallet.findViewById(R.id.et_withdraw_money_phone)).setText("lsm@alipay.example");
        ((EditText) wallet.findViewById(R.id.et_withdraw_money_real)).setText("100");
        ((EditText) wallet.findViewById(R.id.et_login_img_code)).setText(server.lastCaptcha(PHONE));
        tap(wallet.findViewById(R.id.tv_withdraw_get_code));
        ((EditText) wallet.findViewById(R.id.et_withdraw_money_code)).setText(server.lastSmsCode(PHONE));
        tap(wallet.findViewById(R.id.tv_account_withdraw));
        open(wallet, WithdrawSuccessActivity.class);
        close(wallet); // a closed screen takes no more WeChat authorisation codes
        assertNull(((BaseApplication) wallet.getApplication()).getAppSettings().getRegistered());
        List<JsonObject> water = server.store().visible(WATER, DOCTOR);
        // The Alipay withdrawal is the newest ledger entry, so the last element carries its payee.
        assertEquals("lsm@alipay.example", water.get(water.size() - 1).get("payeeAccount").getAsString());
        tap(myAccount.findViewById(R.id.ll_reward));
        Activity reward = open(myAccount, EstimateRewardMonthActivity.class);
        // The reward estimate opens on the current month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(reward, R.id.tv_toolbar_right));
    }

    @Test
    public void theSignedAgreementUpgradesTheAccountAndTheIncomeIsSummed() throws Exception {
        JsonObject doctor = doctor(server);
        JsonObject account = keep(server.store().find("doctor/withdrawAccount", "doctorNo", DOCTOR));
        account.addProperty("bankNum", "6222020200112345678"); // the card of an earlier withdrawal
        account.addProperty("bankCode", "1002");
        account.addProperty("bankName", "工商银行");
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_my_account));
        MyAccountActivity myAccount = open(main, MyAccountActivity.class);

        // the agreement: refused until ticked, then the identity card's two sides
        tap(myAccount.findViewById(R.id.iv_apply));
        AccountApplyActivity apply = open(myAccount, AccountApplyActivity.class);
        tap(apply.findViewById(R.id.tv_apply));
        // The agreement must be ticked before applying.
        assertEquals("请阅读并同意《自由职业者合作协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) apply.findViewById(R.id.cb_protocol)).setChecked(true);
        tap(apply.findViewById(R.id.tv_apply));
        InformationActivity information = open(apply, InformationActivity.class);
        tap(information.findViewById(R.id.tv_apply));
        // The second screen has its own agreement, ticked by tapping rl_layout on the next line.
        assertEquals("请阅读并勾选合作协议", ShadowToast.getTextOfLatestToast());
        tap(information.findViewById(R.id.rl_layout));
        tap(information.findViewById(R.id.id_card_zhen));
        pickPicture(information, "card-front.jpg");
        tap(information.findViewById(R.id.tv_apply));
        // With only the front picture given, the missing back side is refused.
        assertEquals("请上传身份证国徽照", ShadowToast.getTextOfLatestToast());
        tap(information.findViewById(R.id.id_card_fan));
        pickPicture(information, "card-back.jpg");
        tap(information.findViewById(R.id.tv_apply));
        assertEquals("成功提交", ShadowToast.getTextOfLatestToast());
        assertTrue(account.get("frontCard").getAsString().startsWith("upload/"));
        assertTrue(account.get("reverseCard").getAsString().startsWith("upload/"));
        // Submitting sets the upgrade flag to y.
        assertEquals("y", doctor.get("isUpgradeReflect").getAsString());
        ApplyOkActivity upgraded = open(information, ApplyOkActivity.class);
        tap(upgraded.findViewById(R.id.ll_eye));
        // Still 1,700.00, since this test has withdrawn nothing yet.
        assertEquals("1,700.00", text(upgraded, R.id.tv_account_current));

        // to the card on file
        tap(upgraded.findViewById(R.id.bt_withdraw));
        AccountBankActivityActivity toCard = open(upgraded, AccountBankActivityActivity.class);
        // The card on file shows as the bank name with the last four digits of its number.
        assertEquals("工商银行(5678)", text(toCard, R.id.bank_name));
        ((EditText) toCard.findViewById(R.id.withdrawal_amount)).setText(".");
        tap(toCard.findViewById(R.id.tv_withdrawal_amount));
        // An amount of only a point is refused like any amount below 10.
        assertEquals("提现金额不可低于10元", ShadowToast.getTextOfLatestToast());
        ((EditText) toCard.findViewById(R.id.withdrawal_amount)).setText("200");
        ((EditText) toCard.findViewById(R.id.et_login_img_code)).setText(server.lastCaptcha(PHONE));
        tap(toCard.findViewById(R.id.tv_withdraw_get_code));
        ((EditText) toCard.findViewById(R.id.et_withdraw_money_code)).setText(server.lastSmsCode(PHONE));
        tap(toCard.findViewById(R.id.tv_withdrawal_amount));
        // Even with the amount and both codes filled in, the service agreement must be ticked
        // first. The iv_img tap does that.
        assertEquals("请阅读并同意共享经济综合服务协议", ShadowToast.getTextOfLatestToast());
        tap(toCard.findViewById(R.id.iv_img));
        tap(toCard.findViewById(R.id.tv_withdrawal_amount));
        WithdrawSuccessActivity done = open(toCard, WithdrawSuccessActivity.class);
        // 1700.00 less 200.00 leaves 1500.00.
        assertEquals("¥1500.00", text(done, R.id.tv_withdraw_success_available));

        // this month's money in and out, by kind; this year's income
        tap(upgraded.findViewById(R.id.tv_toolbar_right));
        IncomeDetailActivity details = open(upgraded, IncomeDetailActivity.class);
        RecyclerView rows = details.findViewById(R.id.item_recyclerview);
        // Four rows this month: the three income entries and the 200.00 withdrawal. The previous
        // year's entry is left out.
        assertEquals(4, rows.getAdapter().getItemCount());
        // Income is 800.00 + 500.00 + 280.00 = 1580.00, and the withdrawal shows as -200.00.
        assertEquals("收入: 1580.00元        支出: -200.00元", text(details, R.id.tv_income));
        tap(details.findViewById(R.id.special_rl));
        // The special filter keeps only the SPECIAL entry, 500.00, with nothing going out.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("收入: 500.00元        支出: 0.00元", text(details, R.id.tv_income));
        tap(details.findViewById(R.id.tv_toolbar_right));
        YearDetailActivity year = open(details, YearDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the figure rolls up to the sum
        // The year total is also 1580.00, because the 120.00 entry belongs to the previous year.
        assertEquals("1580.00", text(year, R.id.tv_money));

        // an application still under audit opens the audit notice
        doctor.addProperty("isUpgradeReflect", "z");
        main = startMine();
        tap(main.findViewById(R.id.tv_mine_my_account));
        myAccount = open(main, MyAccountActivity.class);
        tap(myAccount.findViewById(R.id.iv_apply));
        open(myAccount, ApplyAuditActivity.class);
    }

    @Test
    public void aWithdrawalWithCentsIsSentToTheCent() throws Exception {
        JsonObject account = keep(server.store().find("doctor/withdrawAccount", "doctorNo", DOCTOR));
        account.addProperty("bankNum", "6222020200112345678");
        account.addProperty("bankCode", "1002");
        account.addProperty("bankName", "工商银行");
        MainActivity main = startMine();
        tap(main.findViewById(R.id.tv_mine_my_account));
        MyAccountActivity myAccount = open(main, MyAccountActivity.class);
        tap(myAccount.findViewById(R.id.rl_pay_bank));
        tap(myAccount.findViewById(R.id.tv_account_withdraw));
        WithdrawBankActivity bank = open(myAccount, WithdrawBankActivity.class);
        WithdrawSuccessActivity done = withdraw(bank, "16.30");
        // The amount keeps its cents, 16.30, through to the success screen.
        assertEquals("¥16.30", text(done, R.id.tv_withdraw_success_money));
    }

    /** Withdraws the amount on the bank screen, with the captcha and the SMS code: the success screen. */
    private static WithdrawSuccessActivity withdraw(WithdrawBankActivity bank, String amount) throws Exception {
        ((EditText) bank.findViewById(R.id.et_withdraw_money_real)).setText(amount);
        ((EditText) bank.findViewById(R.id.et_login_img_code)).setText(server.lastCaptcha(PHONE));
        // The code is requested only after the captcha is filled in, and the server's last SMS
        // code is then typed back.
        tap(bank.findViewById(R.id.tv_withdraw_get_code));
        ((EditText) bank.findViewById(R.id.tv_withdraw_verification_code)).setText(server.lastSmsCode(PHONE));
        tap(bank.findViewById(R.id.tv_account_withdraw));
        return open(bank, WithdrawSuccessActivity.class);
    }

    private static void income(int amt, String kind, String time) {
        JsonObject w = new JsonObject();
        w.addProperty("amt", amt);
        // SPECIAL entries get the special income label and every other kind the prescription
        // label. The detail screen's special filter keeps only the SPECIAL one.
        w.addProperty("accountSourceCN", "SPECIAL".equals(kind) ? "专方收入" : "处方收入");
        w.addProperty("recordKind", kind);
        w.addProperty("createTime", time);
        // Added under the doctor number, so the store's visible query returns it for that doctor
        // and the @After method removes it.
        server.store().add(WATER, w, DOCTOR);
    }
}
