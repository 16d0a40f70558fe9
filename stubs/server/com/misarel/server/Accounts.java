// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Accounts and their rules: image captcha, SMS codes (kept in an outbox instead of being sent),
 * register, password or SMS login with a random token, forgotten password, logout and closing
 * the account. Accounts are the records of the collection "accounts" (seeded: one doctor, one
 * salesman), with the doctor's profile fields, "loginPwd" and "role".
 */
final class Accounts {

    static final String COLLECTION = "accounts";
    /** Paths that never answer status 2, whatever token comes with them. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/api/msg/msgSend/captcha", "/api/msg/msgSend/smsCode", "/api/doctor/add", "/api/doctor/login",
            "/api/doctor/forgetPwd", "/api/doctor/version", "/api/doctor/slide/list"));
    private static final long CAPTCHA_TTL = 5 * 60_000L;
    private static final long CODE_TTL = 10 * 60_000L;
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();              // token -> doctorNo
    private final Map<String, Object[]> captchas = new HashMap<>();          // mobile -> {text, time}
    private final List<Map<String, String>> outbox = new ArrayList<>();
    /** Where SMS codes are also printed (manual runs); null for none. */
    volatile java.io.PrintStream echo;

    Accounts(Store store) {
        this.store = store;
    }

    void register(StandInServer s) {
        s.handle("/api/msg/msgSend/captcha", (q, owner, r) -> StandInServer.ok(captcha(q.get("mobileNo", ""))));
        s.handle("/api/msg/msgSend/smsCode", (q, owner, r) -> smsCode(q));
        s.handle("/api/msg/msgSend/payOrder", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            issueCode(str(acc, "phone"), "payOrder");
            return StandInServer.ok((String) null);
        });
        s.handle("/api/doctor/add", (q, owner, r) -> add(q));
        s.handle("/api/doctor/login", (q, owner, r) -> login(q));
        s.handle("/api/doctor/forgetPwd", (q, owner, r) -> forgetPwd(q));
        s.handle("/api/doctor/logout", (q, owner, r) -> {
            synchronized (this) {
                for (String t : q.tokens) {
                    tokens.remove(t);
                }
            }
            return StandInServer.ok("退出成功");
        });
        s.handle("/api/doctor/logoff", (q, owner, r) -> {
            JsonObject acc = owner == null ? null : byNo(owner);
            if (acc == null) {
                return StandInServer.needLogin();
            }
            store.remove(COLLECTION, acc);
            synchronized (this) {
                tokens.values().removeIf(owner::equals);
            }
            return StandInServer.ok("注销成功");
        });
    }

    // ---- captcha and SMS ----------------------------------------------------------------------------

    /** Draws a new 4-character captcha for the number; the PNG as base64. */
    synchronized String captcha(String mobile) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        captchas.put(mobile, new Object[]{text.toString(), System.currentTimeMillis()});
        return Base64.getEncoder().encodeToString(png(text.toString()));
    }

    synchronized String captchaText(String mobile) {
        Object[] c = captchas.get(mobile == null ? "" : mobile);
        return c == null ? null : (String) c[0];
    }

    private byte[] png(String text) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(180), random.nextInt(180), random.nextInt(180)));
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
                g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 29 + random.nextInt(6) - 3);
            }
        } catch (Throwable noFonts) {
            // a machine without fonts: the image keeps its noise; the text is still known here
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Checks the captcha answer (when one is sent), then puts a 6-digit code into the outbox. */
    private StandInServer.Answer smsCode(Req q) {
        String mobile = q.get("mobileNo", q.get("mobile", ""));
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.fail("请输入正确的手机号");
        }
        if (q.has("imgCode")) {
            String answer = q.get("imgCode", "");
            if (!captchaMatches(mobile, answer) && !captchaMatches("", answer)) {
                return StandInServer.fail("图形验证码错误");
            }
        }
        String type = q.get("type", "");
        boolean known = byPhone(mobile) != null;
        if (type.equals("register") && known) {
            return StandInServer.fail("该手机号已注册");
        }
        if (type.equals("forget") && !known) {
            return StandInServer.fail("该手机号未注册");
        }
        issueCode(mobile, type);
        return StandInServer.ok("验证码已发送", null);
    }

    private synchronized boolean captchaMatches(String mobile, String answer) {
        Object[] c = captchas.get(mobile);
        return c != null && System.currentTimeMillis() - (Long) c[1] < CAPTCHA_TTL
                && ((String) c[0]).equalsIgnoreCase(answer.trim());
    }

    private synchronized void issueCode(String mobile, String type) {
        Map<String, String> sms = new LinkedHashMap<>();
        sms.put("mobile", mobile);
        sms.put("type", type);
        sms.put("code", String.format("%06d", random.nextInt(1_000_000)));
        sms.put("time", String.valueOf(System.currentTimeMillis()));
        sms.put("used", "false");
        outbox.add(sms);
        if (echo != null) {
            echo.println("SMS to " + mobile + " (" + type + "): " + sms.get("code"));
        }
    }

    /** Uses up the newest unused, unexpired code sent to the number when it equals code. */
    private synchronized boolean useCode(String mobile, String code) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Map<String, String> m = outbox.get(i);
            if (m.get("mobile").equals(mobile) && m.get("used").equals("false")
                    && System.currentTimeMillis() - Long.parseLong(m.get("time")) < CODE_TTL) {
                if (m.get("code").equals(code == null ? "" : code.trim())) {
                    m.put("used", "true");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    synchronized String lastCode(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).get("mobile").equals(mobile)) {
                return outbox.get(i).get("code");
            }
        }
        return null;
    }

    synchronized List<Map<String, String>> outbox() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : outbox) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    // ---- register, login, password ------------------------------------------------------------------

    private StandInServer.Answer add(Req q) {
        String phone = q.get("phone", "");
        String pwd = q.get("pwd", "");
        if (!phone.matches("1\\d{10}")) {
            return StandInServer.fail("请输入正确的手机号");
        }
        if (byPhone(phone) != null) {
            return StandInServer.fail("该手机号已注册");
        }
        if (!useCode(phone, q.get("code"))) {
            return StandInServer.fail("短信验证码错误");
        }
        if (pwd.isEmpty()) {
            return StandInServer.fail("请输入密码");
        }
        JsonObject acc = new JsonObject();
        String doctorNo = "YS" + store.nextId();
        acc.addProperty("doctorNo", doctorNo);
        acc.addProperty("phone", phone);
        acc.addProperty("mobileNo", phone);
        acc.addProperty("loginPwd", pwd);
        acc.addProperty("role", "doctor");
        acc.addProperty("name", q.get("name", ""));
        acc.addProperty("age", q.getInt("age", 0));
        String sex = q.get("sex", "");
        acc.addProperty("sex", sex.equals("FEMALE") || sex.equals("女") || sex.equals("2") ? "FEMALE" : "MALE");
        acc.addProperty("areaNo", q.get("areaNo", ""));
        acc.addProperty("inviteCode", Long.toString(store.nextId() * 7919L, 36).toUpperCase());
        acc.addProperty("usedInviteCode", q.get("inviteCode", ""));
        acc.addProperty("status", "init");
        acc.addProperty("flags", "00000");
        acc.addProperty("imgDomainName", StandInServer.FILE_HOST);
        acc.addProperty("shareURL", "https://wap.clinic.example/html/app/share.html");
        store.add(COLLECTION, acc, doctorNo);
        return StandInServer.ok("注册成功", session(acc));
    }

    private StandInServer.Answer login(Req q) {
        String mobile = q.get("mobile", q.get("phone", ""));
        String pwd = q.get("loginPwd", "");
        String code = q.get("code", "");
        JsonObject acc = byPhone(mobile);
        if (!pwd.isEmpty()) {
            if (acc == null || !pwd.equals(str(acc, "loginPwd"))) {
                return StandInServer.fail("账号或密码错误");
            }
        } else if (!code.isEmpty()) {
            if (!useCode(mobile, code)) {
                return StandInServer.fail("短信验证码错误");
            }
            if (acc == null) {
                return StandInServer.fail("该手机号未注册");
            }
        } else {
            return StandInServer.fail("请输入密码或验证码");
        }
        if ("logout".equals(str(acc, "status")) || "seal".equals(str(acc, "status"))) {
            return StandInServer.fail("账号不可用");
        }
        return StandInServer.ok("登录成功", session(acc));
    }

    private StandInServer.Answer forgetPwd(Req q) {
        String mobile = q.get("mobile", "");
        String pwd = q.get("loginPwd", "");
        JsonObject acc = byPhone(mobile);
        if (acc == null) {
            return StandInServer.fail("该手机号未注册");
        }
        if (!useCode(mobile, q.get("code"))) {
            return StandInServer.fail("短信验证码错误");
        }
        if (pwd.isEmpty()) {
            return StandInServer.fail("请输入新密码");
        }
        synchronized (store) {
            acc.addProperty("loginPwd", pwd);
        }
        synchronized (this) {
            tokens.values().removeIf(str(acc, "doctorNo")::equals);
        }
        return StandInServer.ok("修改成功", null);
    }

    /** A new token for the account, and the login answer (LoginResponse's fields). */
    JsonObject session(JsonObject acc) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        String doctorNo = str(acc, "doctorNo");
        synchronized (this) {
            tokens.put(token.toString(), doctorNo);
        }
        JsonObject d = new JsonObject();
        d.addProperty("token", token.toString());
        d.addProperty("doctorNo", doctorNo);
        for (String k : new String[]{"role", "areaNo", "phone", "mobileNo", "name", "headPath", "sex", "status",
                "shareURL", "signature"}) {
            if (acc.has(k)) {
                d.add(k, acc.get(k));
            }
        }
        d.addProperty("sig", "sig-" + doctorNo);
        return d;
    }

    synchronized String ownerOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    JsonObject byPhone(String phone) {
        return phone == null || phone.isEmpty() ? null : store.find(COLLECTION, "phone", phone);
    }

    JsonObject byNo(String doctorNo) {
        return store.find(COLLECTION, "doctorNo", doctorNo);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? Store.text(o.get(k)) : "";
    }

    String describeSeed() {
        StringBuilder sb = new StringBuilder();
        for (JsonObject a : store.all(COLLECTION)) {
            sb.append(str(a, "role")).append(' ').append(str(a, "phone")).append('/').append(str(a, "loginPwd"))
                    .append(' ').append(str(a, "doctorNo")).append("; ");
        }
        return sb.toString();
    }
}
