/*
 * Feeds canned HTTP 200 replies into anonymous JsonCallback subclasses and checks that
 * convertSuccess parses each body into the generic type the subclass names. Nested objects are
 * filled too, and an empty body gives null.
 */
package com.misarel.android.config.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misarel.android.common.okhttp.response.GetVersionResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonCallbackTest {

    /**
     * Builds an OkHttp Response with status 200 and a JSON body. The request URL is set only
     * because the Response builder requires a request.
     */
    private static Response reply(String body) {
        return new Response.Builder()
                .request(new Request.Builder().url("https://app.clinic.example:8443/api/file/upload").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }

    @Test
    public void bodyIsParsedIntoTheTypeTheSubclassNames() throws Exception {
        // The trailing {} makes an anonymous subclass, so UpLoadPicResponse stays readable at run
        // time as the type argument of its generic superclass. A plain new JsonCallback<...>()
        // would lose it to erasure.
        UpLoadPicResponse upload = new JsonCallback<UpLoadPicResponse>() {
        }.convertSuccess(reply("{\"status\":1,\"msg\":\"ok\",\"data\":\"img/2026/a.png\"}"));
        assertEquals(1, upload.getStatus());
        assertEquals("ok", upload.getMsg());
        assertEquals("img/2026/a.png", upload.getData());

        GetVersionResponse version = new JsonCallback<GetVersionResponse>() {
        }.convertSuccess(reply("{\"status\":1,\"data\":{\"url\":\"https://files.clinic.example:8443/flower.apk\",\"upgrade\":true}}"));
        // The nested data object is parsed into its own bean, so the url and the upgrade flag are
        // read through getData().
        assertEquals("https://files.clinic.example:8443/flower.apk", version.getData().getUrl());
        assertEquals(true, version.getData().isUpgrade());
    }

    @Test
    public void emptyBodyGivesNull() throws Exception {
        // An empty body yields null rather than throwing.
        assertNull(new JsonCallback<UpLoadPicResponse>() {
        }.convertSuccess(reply("")));
    }
}
