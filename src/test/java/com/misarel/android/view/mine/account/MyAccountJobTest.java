package com.misarel.android.view.mine.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.misarel.android.AppTestSupport;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.view.mine.EstimateRewardMonthActivity;
import com.misarel.android.view.mine.IncomeDetailActivity;
import com.misarel.android.view.mine.MineJobs;
import com.misarel.android.view.mine.WithdrawBankActivity;
import com.misarel.android.view.mine.WithdrawMoneyActivity;
import com.misarel.android.view.mine.WithdrawSuccessActivity;
import com.misarel.android.view.mine.YearDetailActivity;
import com.misarel.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** J56 account and income: balance, a bank card and withdrawals, the agreement, income details, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountJobTest {
    private static final String WATER = "doctor/accountWater";
    private static final String DOCTOR = "YS10001";
    private static final String PHONE = "13800000001";
    private static StandInServer server;
    private final MineJobs user = new MineJobs();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    /** The doctor's income so far (paid prescriptions): three this month, one last year. */
    @Before
    public void income() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        income(80000, "COMMON", today + " 09:00:00");
        income(50000, "SPECIAL", today + " 10:00:00");
        income(28000, "COMMON", today + " 11:00:00");
        income(12000, "COMMON", (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-06-15 10:00:00");
    }

    @After
    public void restore() {
        for (JsonObject w : server.store().visible(WATER, DOCTOR)) {
            server.store().remove(WATER, w);
        }
        user.restoreDoctor();
    }

    @Test
    public void aBankCardIsAddedAndTheWithdrawalLowersTheBalance() throws Exception {
        JsonObject account = user.keep(server.store().find("doctor/withdrawAccount", "doctorNo", DOCTOR));
        MainActivity main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_my_account));
        MyAccountActivity myAccount = user.open(main, MyAccountActivity.class);
        assertEquals("****", MineJobs.text(myAccount, R.id.tv_account_current));
        user.tap(myAccount.findViewById(R.id.ll_eye));
        assertEquals("1,700.00", MineJobs.text(myAccount, R.id.tv_account_current));

        // to a new bank card: picked from the bank list, with the captcha and the SMS code
        user.tap(myAccount.findViewById(R.id.rl_pay_bank));
        user.tap(myAccount.findViewById(R.id.tv_account_withdraw));
        WithdrawBankActivity bank = user.open(myAccount, WithdrawBankActivity.class);
        assertEquals("李时明", MineJobs.text(bank, R.id.tv_withdraw_name));
        user.tap(bank.findViewById(R.id.ll_bank));
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.bank_rv);
        user.tap(MineJobs.row(banks, "工商银行").findViewById(R.id.item_my_go));
        assertEquals("工商银行", MineJobs.text(bank, R.id.bank_name));
        ((EditText) bank.findViewById(R.id.tv_withdraw_card)).setText("6222020200112345678");
        ((EditText) bank.findViewById(R.id.et_withdraw_money_real)).setText("5");
        user.tap(bank.findViewById(R.id.tv_account_withdraw));
        assertEquals("提现金额要不小于10元", ShadowToast.getTextOfLatestToast());
        ((EditText) bank.findViewById(R.id.et_withdraw_money_real)).setText("300");
        ((EditText) bank.findViewById(R.id.et_login_img_code)).setText(server.lastCaptcha(PHONE));
        user.tap(bank.findViewById(R.id.tv_withdraw_get_code));
        ((EditText) bank.findViewById(R.id.tv_withdraw_verification_code)).setText(server.lastSmsCode(PHONE));
        user.tap(bank.findViewById(R.id.tv_account_withdraw));
        WithdrawSuccessActivity done = user.open(bank, WithdrawSuccessActivity.class);
        assertEquals("¥300.00", MineJobs.text(done, R.id.tv_withdraw_success_money));
        assertEquals("¥1400.00", MineJobs.text(done, R.id.tv_withdraw_success_available));
        assertEquals("6222020200112345678", account.get("bankNum").getAsString());
        assertEquals("工商银行", account.get("bankName").getAsString());

        // the account again: the balance lowered; the wallet and the reward estimate open with it
        user.tap(main.findViewById(R.id.tv_mine_my_account));
        myAccount = user.open(main, MyAccountActivity.class);
        user.tap(myAccount.findViewById(R.id.ll_eye));
        user.tap(myAccount.findViewById(R.id.ll_eye));
        assertEquals("1,400.00", MineJobs.text(myAccount, R.id.tv_account_current));
        assertEquals("已提现金额:300.00元", MineJobs.text(myAccount, R.id.tv_account_history));
        user.tap(myAccount.findViewById(R.id.rl_pay_alipay));
        user.tap(myAccount.findViewById(R.id.tv_account_withdraw));
        Activity wallet = user.open(myAccount, WithdrawMoneyActivity.class);
        assertTrue(MineJobs.shows(wallet.getWindow().getDecorView(), "李时明"));
        user.tap(myAccount.findViewById(R.id.ll_reward));
        Activity reward = user.open(myAccount, EstimateRewardMonthActivity.class);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), MineJobs.text(reward, R.id.tv_toolbar_right));
    }

    @Test
    public void theSignedAgreementUpgradesTheAccountAndTheIncomeIsSummed() throws Exception {
        JsonObject doctor = user.doctor(server);
        JsonObject account = user.keep(server.store().find("doctor/withdrawAccount", "doctorNo", DOCTOR));
        account.addProperty("bankNum", "6222020200112345678"); // the card of an earlier withdrawal
        account.addProperty("bankCode", "1002");
        account.addProperty("bankName", "工商银行");
        MainActivity main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_my_account));
        MyAccountActivity myAccount = user.open(main, MyAccountActivity.class);

        // the agreement: refused until ticked, then the identity card's two sides
        user.tap(myAccount.findViewById(R.id.iv_apply));
        AccountApplyActivity apply = user.open(myAccount, AccountApplyActivity.class);
        user.tap(apply.findViewById(R.id.tv_apply));
        assertEquals("请阅读并同意《自由职业者合作协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) apply.findViewById(R.id.cb_protocol)).setChecked(true);
        user.tap(apply.findViewById(R.id.tv_apply));
        InformationActivity information = user.open(apply, InformationActivity.class);
        user.tap(information.findViewById(R.id.tv_apply));
        assertEquals("请阅读并勾选合作协议", ShadowToast.getTextOfLatestToast());
        user.tap(information.findViewById(R.id.rl_layout));
        user.tap(information.findViewById(R.id.id_card_zhen));
        user.pickPicture(information, "card-front.jpg");
        user.tap(information.findViewById(R.id.tv_apply));
        assertEquals("请上传身份证国徽照", ShadowToast.getTextOfLatestToast());
        user.tap(information.findViewById(R.id.id_card_fan));
        user.pickPicture(information, "card-back.jpg");
        user.tap(information.findViewById(R.id.tv_apply));
        assertEquals("成功提交", ShadowToast.getTextOfLatestToast());
        assertTrue(account.get("frontCard").getAsString().startsWith("upload/"));
        assertTrue(account.get("reverseCard").getAsString().startsWith("upload/"));
        assertEquals("y", doctor.get("isUpgradeReflect").getAsString());
        ApplyOkActivity upgraded = user.open(information, ApplyOkActivity.class);
        user.tap(upgraded.findViewById(R.id.ll_eye));
        assertEquals("1,700.00", MineJobs.text(upgraded, R.id.tv_account_current));

        // to the card on file
        user.tap(upgraded.findViewById(R.id.bt_withdraw));
        AccountBankActivityActivity toCard = user.open(upgraded, AccountBankActivityActivity.class);
        assertEquals("工商银行(5678)", MineJobs.text(toCard, R.id.bank_name));
        ((EditText) toCard.findViewById(R.id.withdrawal_amount)).setText("200");
        ((EditText) toCard.findViewById(R.id.et_login_img_code)).setText(server.lastCaptcha(PHONE));
        user.tap(toCard.findViewById(R.id.tv_withdraw_get_code));
        ((EditText) toCard.findViewById(R.id.et_withdraw_money_code)).setText(server.lastSmsCode(PHONE));
        user.tap(toCard.findViewById(R.id.tv_withdrawal_amount));
        WithdrawSuccessActivity done = user.open(toCard, WithdrawSuccessActivity.class);
        assertEquals("¥1500.00", MineJobs.text(done, R.id.tv_withdraw_success_available));

        // this month's money in and out, by kind; this year's income
        user.tap(upgraded.findViewById(R.id.tv_toolbar_right));
        IncomeDetailActivity details = user.open(upgraded, IncomeDetailActivity.class);
        RecyclerView rows = details.findViewById(R.id.item_recyclerview);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("收入: 1580.00元        支出: -200.00元", MineJobs.text(details, R.id.tv_income));
        user.tap(details.findViewById(R.id.special_rl));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("收入: 500.00元        支出: 0.00元", MineJobs.text(details, R.id.tv_income));
        user.tap(details.findViewById(R.id.tv_toolbar_right));
        YearDetailActivity year = user.open(details, YearDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the figure rolls up to the sum
        assertEquals("1580.00", MineJobs.text(year, R.id.tv_money));

        // an application still under audit opens the audit notice
        doctor.addProperty("isUpgradeReflect", "z");
        main = user.startMine();
        user.tap(main.findViewById(R.id.tv_mine_my_account));
        myAccount = user.open(main, MyAccountActivity.class);
        user.tap(myAccount.findViewById(R.id.iv_apply));
        user.open(myAccount, ApplyAuditActivity.class);
    }

    private static void income(int amt, String kind, String time) {
        JsonObject w = new JsonObject();
        w.addProperty("amt", amt);
        w.addProperty("accountSourceCN", "SPECIAL".equals(kind) ? "专方收入" : "处方收入");
        w.addProperty("recordKind", kind);
        w.addProperty("createTime", time);
        server.store().add(WATER, w, DOCTOR);
    }
}
