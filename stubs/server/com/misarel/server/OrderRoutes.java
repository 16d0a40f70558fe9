// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A prescription record ("record", keyed by recordNo) on its way to an order: the doctor confirms it
 * (order/confirm: on to wait for payment), looks up how it was split (userPrescription/separateNo),
 * or deletes it (userPrescription/delete); the patient's delivery addresses ("addressForMem"); the order
 * committed for a record ("order": its total computed from the record and the fees chosen) and its pay
 * ways: balance against the doctor's balance ("order/balance"), WeChat / Alipay / QR / SMS links that
 * leave it unpaid.
 */
final class OrderRoutes {

    static final String ORDER = "order";
    private static final String ADDRESSES = "addressForMem";
    private static final String EXPRESS = "order/expressType";
    private static final String URGENT = "order/urgentPrice";
    private static final String BALANCE = "order/balance";
    private static final String PAY_SMS = "msg/payOrder";
    /** What the pharmacy reports per prescription: its decoction steps and its express tracking. */
    private static final String DECOCTING = "order/prescriptionRecord";
    private static final String EXPRESS_RECORD = "order/expressRecord";

    private final Store store;

    OrderRoutes(StandInServer s) {
        this.store = s.store();
    }

    void register(StandInServer s) {
        s.handle("/api/order/confirm", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            synchronized (store) {
                rec.addProperty("handleStatus", "waitPurch");
                rec.addProperty("handleStatusCN", "待支付");
                rec.addProperty("payStatus", "nopay");
                if (q.has("voucherId")) { // the voucher the order is confirmed with
                    rec.addProperty("voucherId", q.get("voucherId"));
                }
            }
            return StandInServer.ok("操作成功", null);
        });
        s.handle("/api/userPrescription/separateNo", (q, owner, r) -> {
            JsonObject p = prescription(owner, q.get("prescriptionNo", ""));
            if (p == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("处方不存在");
            }
            // the numbers the pharmacy split it under; one piece is the prescription itself
            JsonElement split = p.get("prescriptionNoList");
            JsonArray nos = split != null && split.isJsonArray() ? split.getAsJsonArray() : new JsonArray();
            if (nos.size() == 0) {
                nos.add(Accounts.str(p, "prescriptionNo"));
            }
            return StandInServer.ok(nos);
        });
        s.handle("/api/userPrescription/delete", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null && q.has("prescriptionNo")) {
                rec = holder(owner, q.get("prescriptionNo"));
            }
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            store.remove(Records.RECORD, rec);
            return StandInServer.ok("删除成功", null);
        });
        registerOrders(s);
        registerProgress(s);
        // the audit of a patent-medicine record: passed on to wait for payment, or rejected with its reason;
        // without auditStatus a teacher's answer: a guided one (无需修改) back to its doctor to confirm, a signed one (通过) to payment
        s.handle("/api/record/guide/confirm", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            boolean pass = !q.has("auditStatus") || "pass".equals(q.get("auditStatus"));
            boolean guided = !q.has("auditStatus") && "waitGuide".equals(Accounts.str(rec, "handleStatus"));
            synchronized (store) {
                rec.addProperty("handleStatus", guided ? "waitConfirm" : pass ? "waitPurch" : "reject");
                rec.addProperty("handleStatusCN", guided ? "待确认" : pass ? "待支付" : "已驳回");
                if (!pass) {
                    rec.addProperty("remark", q.get("remark", ""));
                }
            }
            return StandInServer.ok(pass ? "审核通过" : "已驳回");
        });
    }

    /** The doctor's orders by pay status, and a paid one's decoction steps and express as the pharmacy reports them. */
    private void registerProgress(StandInServer s) {
        s.handle("/api/order/newList", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            String pay = q.get("payStatus", "");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject o : store.visible(ORDER, owner)) {
                if (pay.isEmpty() || pay.equals(Accounts.str(o, "payStatus"))) {
                    JsonObject row = o.deepCopy();
                    JsonObject rec = record(owner, Accounts.str(o, "recordNo"));
                    if (rec != null) {
                        row.add("handleStatus", rec.get("handleStatus"));
                        row.add("handleStatusCN", rec.get("handleStatusCN"));
                    }
                    row.addProperty("createTime", Accounts.str(o, "createTimeStr"));
                    rows.add(row);
                }
            }
            return StandInServer.ok(Generic.list(rows, q, r.dataType(), Shapes.kind(r.dataType())));
        });
        s.handle("/api/order/prescriptionNoList", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            JsonArray nos = new JsonArray();
            for (JsonObject p : prescriptions(rec)) {
                nos.add(Accounts.str(p, "prescriptionNo"));
            }
            return StandInServer.ok(nos);
        });
        s.handle("/api/order/getPrescriptionRecordList", (q, owner, r) -> {
            if (prescription(owner, q.get("prescriptionNo", "")) == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("处方不存在");
            }
            JsonArray steps = new JsonArray();
            for (JsonObject step : store.visible(DECOCTING, owner)) {
                if (q.get("prescriptionNo").equals(Accounts.str(step, "prescriptionNo"))) {
                    steps.add(step);
                }
            }
            return StandInServer.ok(steps);
        });
        s.handle("/api/order/expressRecord", (q, owner, r) -> {
            if (prescription(owner, q.get("prescriptionNo", "")) == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("处方不存在");
            }
            JsonObject express = own(EXPRESS_RECORD, owner, "prescriptionNo", q.get("prescriptionNo"));
            return express == null ? StandInServer.fail("暂无物流信息") : StandInServer.ok(express);
        });
    }

    private void registerOrders(StandInServer s) {
        // the patient's delivery addresses (createAddress answers the new id)
        s.handle("/api/createAddress", (q, owner, r) -> {
            if (owner == null) {
                return StandInServer.needLogin();
            }
            JsonObject a = store.add(ADDRESSES, q.fields(), owner);
            return StandInServer.ok(Store.text(a.get("id")));
        });
        s.handle("/api/updateAddress", (q, owner, r) -> {
            JsonObject a = owner == null ? null : own(ADDRESSES, owner, "id", q.get("id", ""));
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("地址不存在");
            }
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> e : q.fields().entrySet()) {
                    a.add(e.getKey(), e.getValue());
                }
            }
            return StandInServer.ok(Store.text(a.get("id")));
        });
        s.handle("/api/deleteAddress", (q, owner, r) -> {
            JsonObject a = owner == null ? null : own(ADDRESSES, owner, "id", q.get("id", ""));
            if (a == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("地址不存在");
            }
            store.remove(ADDRESSES, a);
            return StandInServer.ok("删除成功", null);
        });
        // the fees: urgent handling of the record's pharmacy, the express types and the chosen one's fee
        s.handle("/api/order/urgentPrice", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("urgentPrice", urgentPrice(rec));
            d.addProperty("distribPrice", 0);
            return StandInServer.ok(d);
        });
        s.handle("/api/order/getExpressType", (q, owner, r) -> {
            if (record(owner, q.get("recordNo", "")) == null || own(ADDRESSES, owner, "id", q.get("addressId", "")) == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            JsonObject d = new JsonObject();
            d.add("expressTypeList", StandInServer.array(store.visible(EXPRESS, owner)));
            return StandInServer.ok(d);
        });
        s.handle("/api/order/otherFee", (q, owner, r) -> {
            JsonObject express = owner == null ? null : own(EXPRESS, owner, "expressType", q.get("expressType", ""));
            if (express == null || record(owner, q.get("recordNo", "")) == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("请选择快递方式");
            }
            JsonObject d = new JsonObject();
            d.add("distribPrice", express.get("money"));
            return StandInServer.ok(d);
        });
        // the order of a record: its total from the record's fees and the express and urgent fees chosen
        s.handle("/api/order/purchOrder", (q, owner, r) -> {
            JsonObject rec = record(owner, q.get("recordNo", ""));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("记录不存在");
            }
            JsonObject order = q.fields();
            JsonObject express = own(EXPRESS, owner, "expressType", q.get("expressType", ""));
            long total = rec.get("inquiryPrice").getAsLong() + rec.get("prescriptionPrice").getAsLong()
                    + (express == null ? 0 : express.get("money").getAsLong())
                    + ("y".equals(q.get("isUrgent")) ? urgentPrice(rec) : 0);
            order.addProperty("orderNo", "DD" + Accounts.str(rec, "recordNo").substring(2) + store.nextId());
            order.addProperty("price", total);
            order.addProperty("payStatus", "nopay");
            order.addProperty("memberNo", Accounts.str(rec, "memberNo"));
            order.addProperty("memberName", Accounts.str(rec, "memberName"));
            store.add(ORDER, order, owner);
            synchronized (store) {
                rec.addProperty("orderNo", Accounts.str(order, "orderNo"));
            }
            return StandInServer.ok(Accounts.str(order, "orderNo"));
        });
        // a committed order as the pay screens read it: what it comes to, its fees and its record's prescriptions
        s.handle("/api/order/detail", (q, owner, r) -> {
            JsonObject order = owner == null ? null : own(ORDER, owner, "orderNo", q.get("orderNo", ""));
            JsonObject rec = order == null ? null : record(owner, Accounts.str(order, "recordNo"));
            if (rec == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            JsonObject d = order.deepCopy();
            d.add("realPrice", order.get("price"));
            for (String k : new String[]{"inquiryPrice", "prescriptionPrice", "prescriptions", "channelType", "isClassics"}) {
                if (rec.has(k)) {
                    d.add(k, rec.get(k));
                }
            }
            JsonObject express = own(EXPRESS, owner, "expressType", Accounts.str(order, "expressType"));
            if (express != null) {
                d.add("distributePrice", express.get("money"));
                d.add("expressTypeCN", express.get("expressTypeCN"));
            }
            if ("y".equals(Accounts.str(order, "isUrgent"))) {
                d.addProperty("urgentPrice", urgentPrice(rec));
            }
            return StandInServer.ok(d);
        });
        s.handle("/api/order/balancePay", (q, owner, r) -> {
            JsonObject order = owner == null ? null : own(ORDER, owner, "orderNo", q.get("orderNo", ""));
            if (order == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            List<JsonObject> balances = store.visible(BALANCE, owner);
            long price = order.get("price").getAsLong();
            if (balances.isEmpty() || balances.get(0).get("balance").getAsLong() < price) {
                return StandInServer.fail("账户余额不足");
            }
            synchronized (store) {
                balances.get(0).addProperty("balance", balances.get(0).get("balance").getAsLong() - price);
                order.addProperty("payStatus", "completepay");
                JsonObject rec = record(owner, Accounts.str(order, "recordNo"));
                if (rec != null) {
                    rec.addProperty("payStatus", "completepay");
                    rec.addProperty("handleStatus", "completepay");
                    rec.addProperty("handleStatusCN", "已支付");
                }
            }
            return StandInServer.ok("支付成功", null);
        });
        // WeChat (a code link for a scan), Alipay, a link to share and an SMS with it: the order stays unpaid
        s.handle("/api/order/weixinParam", (q, owner, r) -> {
            JsonObject order = payable(owner, q);
            if (order == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + payNo(order));
            return StandInServer.ok(d);
        });
        s.handle("/api/order/payParamForAlipay", (q, owner, r) -> {
            JsonObject order = payable(owner, q);
            if (order == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("newPayUrl", payLink(order) + "&way=alipay");
            return StandInServer.ok(d);
        });
        s.handle("/api/order/otherPayUrl", (q, owner, r) -> {
            JsonObject order = payable(owner, q);
            return order == null ? (owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在"))
                    : StandInServer.ok(payLink(order));
        });
        s.handle("/api/order/otherPayByMsg", (q, owner, r) -> {
            JsonObject order = payable(owner, q);
            if (order == null) {
                return owner == null ? StandInServer.needLogin() : StandInServer.fail("订单不存在");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", q.get("mobile", q.get("phone", "")));
            sms.addProperty("content", "请点击链接支付处方订单：" + payLink(order));
            store.add(PAY_SMS, sms, owner);
            return StandInServer.ok("发送成功", null);
        });
    }

    /** The order (or, before one is committed, the record) a pay way is asked for. */
    private JsonObject payable(String owner, Req q) {
        if (owner == null) {
            return null;
        }
        JsonObject order = own(ORDER, owner, "orderNo", q.get("orderNo", ""));
        return order != null ? order : record(owner, q.get("recordNo", q.get("orderNo", "")));
    }

    private static String payNo(JsonObject order) {
        return order.has("orderNo") ? Accounts.str(order, "orderNo") : Accounts.str(order, "recordNo");
    }

    private static String payLink(JsonObject order) {
        return "https://wap.clinic-service.example/html/app/pay.html?no=" + payNo(order);
    }

    /** The urgent-handling fee of the record's pharmacy (seeded per partner), 0 when it has none. */
    private long urgentPrice(JsonObject rec) {
        JsonObject fee = store.find(URGENT, "partnerNo", Accounts.str(rec, "partnerNo"));
        return fee == null ? 0 : fee.get("urgentPrice").getAsLong();
    }

    private JsonObject own(String collection, String owner, String field, String value) {
        for (JsonObject o : store.visible(collection, owner)) {
            if (!value.isEmpty() && value.equals(Accounts.str(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The doctor's record of that number, or null. */
    JsonObject record(String owner, String recordNo) {
        if (owner == null || recordNo.isEmpty()) {
            return null;
        }
        for (JsonObject rec : store.visible(Records.RECORD, owner)) {
            if (recordNo.equals(Accounts.str(rec, "recordNo"))) {
                return rec;
            }
        }
        return null;
    }

    /** The doctor's record holding the prescription of that number, or null. */
    JsonObject holder(String owner, String prescriptionNo) {
        if (owner == null) {
            return null;
        }
        for (JsonObject rec : store.visible(Records.RECORD, owner)) {
            for (JsonObject p : prescriptions(rec)) {
                if (prescriptionNo.equals(Accounts.str(p, "prescriptionNo"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    JsonObject prescription(String owner, String prescriptionNo) {
        JsonObject rec = holder(owner, prescriptionNo);
        if (rec != null) {
            for (JsonObject p : prescriptions(rec)) {
                if (prescriptionNo.equals(Accounts.str(p, "prescriptionNo"))) {
                    return p;
                }
            }
        }
        return null;
    }

    static java.util.List<JsonObject> prescriptions(JsonObject rec) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonElement ps = rec.get("prescriptions");
        if (ps != null && ps.isJsonArray()) {
            for (JsonElement p : ps.getAsJsonArray()) {
                if (p.isJsonObject()) {
                    out.add(p.getAsJsonObject());
                }
            }
        }
        return out;
    }
}
