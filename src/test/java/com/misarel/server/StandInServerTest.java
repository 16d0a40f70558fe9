package com.misarel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the server stand-in that the login, register and tab jobs rest on. */
public class StandInServerTest {

    private static final String DOCTOR = "13800000001";
    private static final String DOCTOR_PWD = "Doctor2026";
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void passwordLoginGivesTokenOnlyForTheRightPassword() throws Exception {
        JsonObject bad = post("/api/doctor/login", "mobile=" + DOCTOR + "&loginPwd=wrong1A&device=test");
        assertEquals(0, bad.get("status").getAsInt());
        assertEquals("账号或密码错误", bad.get("msg").getAsString());

        JsonObject ok = post("/api/doctor/login", "mobile=" + DOCTOR + "&loginPwd=" + DOCTOR_PWD + "&device=test");
        assertEquals(1, ok.get("status").getAsInt());
        JsonObject data = ok.getAsJsonObject("data");
        assertEquals("YS10001", data.get("doctorNo").getAsString());
        assertEquals("doctor", data.get("role").getAsString());
        assertTrue(data.get("token").getAsString().length() >= 16);

        JsonObject sales = post("/api/doctor/login", "mobile=13800000002&loginPwd=Sales2026");
        assertEquals("salesman", sales.getAsJsonObject("data").get("role").getAsString());
    }

    @Test
    public void smsLoginNeedsTheCaptchaAndTheCodeFromTheOutbox() throws Exception {
        JsonObject captcha = post("/api/msg/msgSend/captcha", "mobileNo=" + DOCTOR);
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(captcha.get("data").getAsString())));
        assertEquals(100, img.getWidth());
        String answer = server.lastCaptcha(DOCTOR);
        assertEquals(4, answer.length());

        JsonObject wrong = post("/api/msg/msgSend/smsCode", "mobileNo=" + DOCTOR + "&type=login&imgCode=0000");
        assertEquals(0, wrong.get("status").getAsInt());
        JsonObject sent = post("/api/msg/msgSend/smsCode", "mobileNo=" + DOCTOR + "&type=login&imgCode="
                + answer.toLowerCase());
        assertEquals(1, sent.get("status").getAsInt());
        String code = server.lastSmsCode(DOCTOR);
        assertTrue(code.matches("\\d{6}"));
        JsonArray outbox = JsonParser.parseString(get("/__outbox?mobile=" + DOCTOR)).getAsJsonArray();
        assertEquals(code, outbox.get(outbox.size() - 1).getAsJsonObject().get("code").getAsString());

        String login = "mobile=" + DOCTOR + "&loginPwd=&code=" + code + "&device=test";
        assertEquals(1, post("/api/doctor/login", login).get("status").getAsInt());
        // a code serves once
        assertEquals(0, post("/api/doctor/login", login).get("status").getAsInt());
    }

    @Test
    public void registerChecksTheSmsCodeAndThenLogsIn() throws Exception {
        String phone = "13700000077";
        String form = "phone=" + phone + "&pwd=Newdoc2026&areaNo=330100&inviteCode=&age=40&sex=MALE&name="
                + URLEncoder.encode("新医生", "UTF-8") + "&code=";
        assertEquals(0, post("/api/doctor/add", form + "123456").get("status").getAsInt());
        assertEquals(1, post("/api/msg/msgSend/smsCode", "mobileNo=" + phone + "&type=register").get("status").getAsInt());
        JsonObject added = post("/api/doctor/add", form + server.lastSmsCode(phone));
        assertEquals(1, added.get("status").getAsInt());
        assertEquals("doctor", added.getAsJsonObject("data").get("role").getAsString());
        assertEquals(1, post("/api/doctor/login", "mobile=" + phone + "&loginPwd=Newdoc2026").get("status").getAsInt());
        // the same phone again
        assertEquals(0, post("/api/msg/msgSend/smsCode", "mobileNo=" + phone + "&type=register").get("status").getAsInt());
    }

    @Test
    public void tokensScopeTheDoctorAndExpireOnLogout() throws Exception {
        String token = post("/api/doctor/login", "mobile=" + DOCTOR + "&loginPwd=" + DOCTOR_PWD)
                .getAsJsonObject("data").get("token").getAsString();
        // token as a form field, a "//" path
        JsonObject info = post("//api/doctor/info", "token=" + token + "&resource=ANDROID");
        assertEquals(1, info.get("status").getAsInt());
        assertEquals("common", info.getAsJsonObject("data").get("status").getAsString());
        assertEquals(2, post("/api/doctor/info", "token=not-a-token").get("status").getAsInt());

        // token as a JSON field: a record kept for this doctor only
        JsonObject made = postJson("/api/chat/tip/add", "{\"token\":\"" + token + "\",\"content\":\"老师甲\"}");
        assertEquals(1, made.get("status").getAsInt());
        String list = post("/api/chat/tip/list", "token=" + token).toString();
        assertTrue(list, list.contains("老师甲"));
        String other = post("/api/doctor/login", "mobile=13800000002&loginPwd=Sales2026")
                .getAsJsonObject("data").get("token").getAsString();
        assertTrue(!post("/api/chat/tip/list", "token=" + other).toString().contains("老师甲"));

        // a patient saved as JSON shows in the patients list
        JsonObject member = postJson("/api/member/saveInfo", "{\"token\":\"" + token
                + "\",\"memberName\":\"王五\",\"mobileNo\":\"13911112222\",\"sex\":\"MALE\",\"age\":\"30\"}");
        String memberNo = member.getAsJsonObject("data").get("memberNo").getAsString();
        assertTrue(post("/api/doctor/fans/list", "token=" + token + "&start=0&limit=20&memberName=王")
                .toString().contains(memberNo));

        // chat sent through the server comes back as IM history
        assertEquals(1, post("/api/chat/sendMsg", "token=" + token + "&toNo=M30001&type=CHAT&message=hello")
                .get("status").getAsInt());
        assertTrue(get("/__im/history?user=YS10001&peer=M30001").contains("hello"));

        assertEquals(1, post("/api/doctor/logout", "token=" + token).get("status").getAsInt());
        assertEquals(2, post("/api/doctor/homeInfo", "token=" + token).get("status").getAsInt());
    }

    @Test
    public void everyRouteAnswersInTheShapeOfItsResponseClass() throws Exception {
        // a server of its own: the routes write
        StandInServer own = new StandInServer();
        own.start();
        String token = own.loginAs(DOCTOR).get("token");
        Gson gson = new Gson();
        for (String line : Files.readAllLines(server.dataDir().resolve("routes.tsv"), StandardCharsets.UTF_8)) {
            String[] c = line.split("\t", -1);
            if (line.startsWith("#") || !c[0].startsWith("/api/") || c.length < 3 || c[2].isEmpty()
                    || c[0].startsWith("/api/doctor/log")) {
                continue;
            }
            // the class most callers use (a few paths are read with two shapes); one not in the build is skipped
            Class<?> cls;
            try {
                cls = Class.forName(c[2].split(",")[0]);
            } catch (ClassNotFoundException notBuilt) {
                continue;
            }
            JsonObject answer = post(own, c[0], "token=" + token + "&start=0&limit=20");
            assertTrue(c[0], answer.get("status").getAsInt() != StandInServer.LOGIN_EXPIRED);
            assertNotNull(c[0], gson.fromJson(answer, cls));
        }
        own.stop();
    }

    // ---- HTTP ---------------------------------------------------------------------------------------

    private static JsonObject post(String path, String form) throws Exception {
        return post(server, path, form);
    }

    private static JsonObject post(StandInServer to, String path, String form) throws Exception {
        return JsonParser.parseString(send(to, path, "application/x-www-form-urlencoded", form)).getAsJsonObject();
    }

    private static JsonObject postJson(String path, String json) throws Exception {
        return JsonParser.parseString(send(server, path, "application/json", json)).getAsJsonObject();
    }

    private static String get(String pathAndQuery) throws Exception {
        return send(server, pathAndQuery, null, null);
    }

    private static String send(StandInServer to, String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + to.hostPort() + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            String text = out.toString("UTF-8");
            assertNotNull(text);
            return text;
        }
    }
}
