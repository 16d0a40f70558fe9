// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The Mine tab's profile, qualification, account and income, fees and evaluations:
 * the skill catalogue ("doctor/skill": name), the consultation fees offered ("doctor/inquiryPrice":
 * price in fen), and the patients' evaluations of a doctor ("doctor/comment": inquiryScore, attitudeScore,
 * effectScore out of 10, comments, status "common" until the doctor appeals, then "appeal"); the
 * qualification sent for audit, kept on the account, which is then under review (status "apply"); the
 * doctor's account: money in and out ("doctor/accountWater": amt in fen, + income, - withdrawal,
 * accountSourceCN, recordKind COMMON or SPECIAL, createTime), the withdrawal account ("doctor/withdrawAccount":
 * channels, status, bank card) and the banks by code ("bank": code, name).
 */
final class MineAccountRoutes {

    static final String SKILLS = "doctor/skill";
    static final String PRICES = "doctor/inquiryPrice";
    static final String COMMENTS = "doctor/comment";
    static final String WATER = "doctor/accountWater";
    static final String WITHDRAW_ACCOUNT = "doctor/withdrawAccount";
    static final String BANKS = "bank";
    /** What the two qualification steps send (DoctorInfRequest). */
    private static final String[] QUALIFICATION = {"name", "sex", "age", "born", "address", "areaNo", "headPath",
        "frontWorkPermit", "reverceWorkPermit", "signature"};

    private final Store store;

    MineAccountRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        registerAccount(s);
        s.handle("/api/doctor/infoAudit", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : s.accounts.byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            synchronized (store) {
                for (String k : QUALIFICATION) {
                    if (q.fields().has(k)) {
                        acc.add(k, q.fields().get(k));
                    }
                }
                acc.addProperty("status", "apply");
            }
            return StandInServer.ok("资料已提交，请等待审核");
        });
        // the skills a doctor may pick from, by name
        s.handle("/api/doctor/allSkilled", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonArray names = new JsonArray();
            for (JsonObject skill : store.visible(SKILLS, owner)) {
                names.add(Accounts.str(skill, "name"));
            }
            return StandInServer.ok(names);
        });
        // the consultation fees a doctor may pick from, lowest first
        s.handle("/api/doctor/inquiryPrices", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<Long> prices = new ArrayList<>();
            for (JsonObject p : store.visible(PRICES, owner)) {
                prices.add(p.get("price").getAsLong());
            }
            Collections.sort(prices);
            JsonArray out = new JsonArray();
            prices.forEach(out::add);
            return StandInServer.ok(out);
        });
        s.handle("/api/doctor/getDoctorScore", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(score(comments(owner, "ALL"), comments(owner, "GOOD").size(),
                comments(owner, "COMMON").size(), comments(owner, "BAD").size())));
        // type ALL, GOOD, COMMON or BAD: by the comment's mean score, as the app's list bands them
        s.handle("/api/doctor/getDoctorCommentList", (q, owner, r) -> owner == null ? StandInServer.needLogin()
                : StandInServer.ok(Generic.list(comments(owner, q.get("type", "ALL")), q, r.dataType(),
                Shapes.kind(r.dataType()))));
        s.handle("/api/doctor/commentAppeal", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject c = null;
            for (JsonObject own : comments(owner, "ALL")) {
                c = Accounts.str(own, "id").equals(q.get("commentId", "")) ? own : c;
            }
            if (c == null || !"common".equals(Accounts.str(c, "status"))) {
                return StandInServer.fail(c == null ? "评价不存在" : "该评价已申诉");
            }
            synchronized (store) {
                c.addProperty("status", "appeal");
                c.addProperty("statusCN", "申诉中");
                c.addProperty("appeal", q.get("appeal", ""));
            }
            return StandInServer.ok((String) null);
        });
    }

    private void registerAccount(StandInServer s) {
        // the balance is what came in less what was taken out; the month and day figures are income
        s.handle("/api/doctor/summary", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            Date now = new Date();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -1);
            String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -1);
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            JsonObject d = new JsonObject();
            d.addProperty("withdrawAble", sum(owner, "", 0));
            d.addProperty("withdrawSummary", -sum(owner, "", -1));
            d.addProperty("currentMonth", sum(owner, new SimpleDateFormat("yyyy-MM").format(now), 1));
            d.addProperty("lastMonth", sum(owner, lastMonth, 1));
            d.addProperty("todayPrescriptionMoney", sum(owner, new SimpleDateFormat("yyyy-MM-dd").format(now), 1));
            d.addProperty("lastPrescriptionMoney", sum(owner, yesterday, 1));
            d.addProperty("downLineSummary", 0);
            return StandInServer.ok(d);
        });
        s.handle("/api/doctor/withdraw/info", (q, owner, r) -> {
            JsonObject a = owner == null ? null : withdrawAccount(owner);
            return owner == null ? StandInServer.needLogin() : StandInServer.ok(a);
        });
        // the pictures of the doctor's identity card, with the agreement signed: the account is upgraded
        s.handle("/api/bank/add", (q, owner, r) -> {
            JsonObject a = owner == null ? null : withdrawAccount(owner);
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("提现账户不存在");
            }
            if (q.get("frontCard", "").isEmpty() || q.get("reverceCard", "").isEmpty()) {
                return StandInServer.fail("请上传身份证照片");
            }
            synchronized (store) {
                a.addProperty("frontCard", q.get("frontCard"));
                a.addProperty("reverseCard", q.get("reverceCard"));
                a.addProperty("isCardIdImage", "y");
                s.accounts.byNo(owner).addProperty("isUpgradeReflect", "y");
            }
            return StandInServer.ok((String) null);
        });
        s.handle("/api/bank/getByNo", (q, owner, r) -> {
            JsonObject a = owner == null ? null : withdrawAccount(owner);
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("提现账户不存在");
            }
            JsonObject card = new JsonObject();
            card.add("id", a.get("id"));
            if (a.has("bankNum")) {
                card.add("bankNumber", a.get("bankNum"));
                card.add("bankCard", a.get("bankCode"));
                card.add("bankName", a.get("bankName"));
            }
            return StandInServer.ok(card);
        });
        // a withdrawal to a bank card (bankType yinhangka) or to the payee's Alipay or WeChat, with the SMS code sent
        // to the doctor; the card is kept for the next one, the payee on the ledger entry
        s.handle("/api/doctor/withdrawAccountAuditor", (q, owner, r) -> {
            JsonObject a = owner == null ? null : withdrawAccount(owner);
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("提现账户不存在");
            }
            String phone = Accounts.str(s.accounts.byNo(owner), "phone");
            if (!q.get("code", "").equals(s.accounts.lastCode(phone))) {
                return StandInServer.fail("验证码错误");
            }
            int price = q.getInt("orderPrice", 0);
            boolean card = "yinhangka".equals(q.get("bankType"));
            if (card && q.get("bankNumber", "").isEmpty()) {
                return StandInServer.fail("请选择银行卡");
            }
            if (price <= 0 || price > sum(owner, "", 0)) {
                return StandInServer.fail("提现金额超出可提现金额");
            }
            JsonObject bank = store.find(BANKS, "code", q.get("bankCard", ""));
            synchronized (store) {
                if (card) {
                    a.addProperty("bankNum", q.get("bankNumber"));
                    a.addProperty("bankCode", q.get("bankCard"));
                }
                if (bank != null) {
                    a.add("bankName", bank.get("name"));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("amt", -price);
            out.addProperty("accountSourceCN", "提现");
            out.addProperty("recordKind", "COMMON");
            out.addProperty("bankNumber", q.get("bankNumber"));
            out.addProperty("bankType", q.get("bankType"));
            out.addProperty("payeeAccount", q.get("payeeAccount"));
            out.addProperty("accountName", q.get("accountName"));
            out.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.add(WATER, out, owner);
            return StandInServer.ok("提现申请已提交", null);
        });
        // a month's money in and out, of one kind or all ("")
        s.handle("/api/doctor/accountWater/all", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : store.visible(WATER, owner)) {
                if (owner.equals(Accounts.str(w, "_owner")) && Accounts.str(w, "createTime").startsWith(q.get("month", "-"))
                        && (q.get("recordKind", "").isEmpty() || q.get("recordKind").equals(Accounts.str(w, "recordKind")))) {
                    rows.add(w);
                }
            }
            // newest first
            rows.sort((x, y) -> Accounts.str(y, "createTime").compareTo(Accounts.str(x, "createTime")));
            JsonObject page = new JsonObject();
            page.add("rows", StandInServer.array(rows));
            page.addProperty("total", rows.size());
            return StandInServer.ok(page);
        });
        // a year's income
        s.handle("/api/doctor/accountWater/summary", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject d = new JsonObject();
            d.addProperty("incomeSum", String.valueOf(sum(owner, q.get("time", "-") + "-", 1)));
            return StandInServer.ok(d);
        });
    }

    private JsonObject withdrawAccount(String owner) {
        for (JsonObject a : store.visible(WITHDRAW_ACCOUNT, owner)) {
            if (owner.equals(Accounts.str(a, "_owner"))) {
                return a;
            }
        }
        return null;
    }

    /** The doctor's money of a time ("yyyy-MM..." prefix, "" for all): sign 1 income, -1 withdrawals, 0 both. */
    private int sum(String owner, String time, int sign) {
        int total = 0;
        for (JsonObject w : store.visible(WATER, owner)) {
            int amt = w.get("amt").getAsInt();
            if (owner.equals(Accounts.str(w, "_owner")) && Accounts.str(w, "createTime").startsWith(time)
                    && (sign == 0 || Integer.signum(amt) == sign)) {
                total += amt;
            }
        }
        return total;
    }

    /** The doctor's evaluations of a rating band (mean score below 4 bad, below 6 common, else good), each with its mean. */
    private List<JsonObject> comments(String owner, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.visible(COMMENTS, owner)) {
            if (!owner.equals(Accounts.str(c, "doctorNo"))) {
                continue;
            }
            double avg = (c.get("inquiryScore").getAsDouble() + c.get("attitudeScore").getAsDouble()
                    + c.get("effectScore").getAsDouble()) / 3;
            String band = avg < 4 ? "BAD" : avg < 6 ? "COMMON" : "GOOD";
            if (type.equals("ALL") || type.equals(band)) {
                synchronized (store) {
                    c.addProperty("avgScore", Math.round(avg * 10) / 10.0);
                }
                out.add(c);
            }
        }
        return out;
    }

    /** The doctor's mean scores (one decimal) and the count per band. */
    private static JsonObject score(List<JsonObject> all, int good, int common, int bad) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"inquiryScore", "attitudeScore", "effectScore", "avgScore"}) {
            double sum = 0;
            for (JsonObject c : all) {
                sum += c.get(k).getAsDouble();
            }
            d.addProperty(k.equals("avgScore") ? "sumScore" : k, all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
        }
        d.addProperty("allCount", all.size());
        d.addProperty("goodCount", good);
        d.addProperty("commonCount", common);
        d.addProperty("badCount", bad);
        return d;
    }
}
