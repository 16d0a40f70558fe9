/*
 * Builds a login token for a user. The user id, app id, issue time in seconds and lifetime go into
 * a JSON document, and the same fields are signed as text lines with HMAC-SHA256. The signature is
 * added to the JSON, which is then zlib-compressed and Base64 encoded with three characters
 * swapped. genUserSig is the only public entry; it fixes the app id and a one-week lifetime and
 * adds no user data. Checked exceptions during signing become an empty string, not an exception.
 */
package com.misarel.android.usersig;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以下代码仅作为 GenTLSSignature 工具类实现的示例，不建议在正式生产环境的客户端代码中使用，
 * 因为这样会将您计算 UserSig 的加密密钥 SECRETKEY 泄露到客户端。
 */
public class UserSigGenerator {

    // 占位值：替换为即时通信应用的 SDKAppID
    private static final long SDK_APP_ID = 0L;

    // Base64 结果中的 '+'、'/'、'=' 分别替换为 '*'、'-'、'_'
    private static byte[] urlSafeBase64(byte[] data) {
        // Example: bytes 0xFB 0xFF encode to "+/8=" and come out as "*-8_". NO_WRAP keeps the
        // output on one line, so there are no newline bytes to map.
        byte[] base64 = Base64.encode(data, Base64.NO_WRAP);
        String s = new String(base64);
        byte[] result = s.getBytes();
        for (int i = 0; i < result.length; ++i) {
            switch (result[i]) {
                case '+':
                    result[i] = '*';
                    break;
                case '/':
                    result[i] = '-';
                    break;
                case '=':
                    result[i] = '_';
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 生成 sig 字段
     */
    private static String hmacSign(long sdkAppId,
                                   String userId,
                                   long currTime,
                                   long expire,
                                   String priKeyContent,
                                   String userBuf) {
        // Fields are signed as newline-terminated lines in this fixed order, and the userbuf line
        // is added only when one is given. Any change to the order or format changes the
        // signature.
        String contentToBeSigned = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + currTime + "\n"
                + "TLS.expire:" + expire + "\n";
        if (null != userBuf) {
            contentToBeSigned += "TLS.userbuf:" + userBuf + "\n";
        }
        String sig = "";
        try {
            // The key text is used as raw UTF-8 bytes. The 32-byte HMAC-SHA256 result is encoded
            // as standard Base64, 44 characters, not in the swapped form.
            byte[] byteKey = priKeyContent.getBytes("UTF-8");
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec keySpec = new SecretKeySpec(byteKey, "HmacSHA256");
            hmac.init(keySpec);
            byte[] byteSig = hmac.doFinal(contentToBeSigned.getBytes("UTF-8"));
            sig = new String(Base64.encode(byteSig, Base64.NO_WRAP));
            return sig;
        } catch (UnsupportedEncodingException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (InvalidKeyException e) {
            return "";
        }
    }

    /**
     * 生成 userSig
     */
    private static String genUserSigWithBuf(long sdkAppId, String userId,
                                            long expire, byte[] userbuf, String priKey) {
        if (TextUtils.isEmpty(priKey)) {
            return "";
        }
        // Seconds since the epoch. This one reading goes into both the JSON and the signed text,
        // so the two always agree.
        long currTime = System.currentTimeMillis() / 1000;
        JSONObject sigDoc = new JSONObject();
        try {
            sigDoc.put("", "2.0");
            sigDoc.put("TLS.identifier", userId);
            sigDoc.put("TLS.sdkappid", sdkAppId);
            sigDoc.put("TLS.expire", expire);
            sigDoc.put("TLS.time", currTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userbufStr = null;
        if (null != userbuf) {
            // Encoded once and reused, so the JSON value and the signed userbuf line are the same
            // text.
            userbufStr = Base64.encodeToString(userbuf, Base64.NO_WRAP);
            try {
                sigDoc.put("TLS.userbuf", userbufStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String sig = hmacSign(sdkAppId, userId, currTime, expire, priKey, userbufStr);
        // Stops with an empty result rather than issuing an unsigned token.
        if (sig.length() == 0) {
            return "";
        }
        try {
            sigDoc.put("", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A default Deflater writes zlib-format output. deflate is called once into a 2048-byte
        // buffer, so the token holds at most 2048 compressed bytes; copyOfRange then trims to the
        // length actually written.
        Deflater compressor = new Deflater();
        compressor.setInput(sigDoc.toString().getBytes(Charset.forName("UTF-8")));
        compressor.finish();
        byte[] compressedBytes = new byte[2048];
        int compressedBytesLength = compressor.deflate(compressedBytes);
        compressor.end();
        return new String(urlSafeBase64(Arrays.copyOfRange(compressedBytes, 0, compressedBytesLength)));
    }

    /**
     * 生成 userSig
     */
    public static String genUserSig(String trtcUserId) {
        // A lifetime of 604800 seconds is 7 × 86400, one week. No user data is passed, so no
        // userbuf line is signed.
        return genUserSigWithBuf(SDK_APP_ID, trtcUserId, 604800L, null, "");
    }
}
