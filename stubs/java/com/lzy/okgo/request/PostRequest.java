// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST. Body: the upJson text (application/json) when set, its text params then going into the
 * query string; otherwise multipart/form-data when a param is a File; otherwise
 * application/x-www-form-urlencoded.
 */
public class PostRequest<T> extends BaseRequest<T> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.get("application/octet-stream");

    private boolean isJson;
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.isJson = true;
        this.json = json;
        return this;
    }

    @Override
    protected Request generateRequest(Headers allHeaders) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + url);
        }
        RequestBody body;
        if (isJson) {
            HttpUrl.Builder u = parsed.newBuilder();
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                u.addQueryParameter(p.getKey(), p.getValue());
            }
            parsed = u.build();
            body = RequestBody.create(JSON, json == null ? "null" : json);
        } else if (!params.getFileParams().isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                mb.addFormDataPart(p.getKey(), p.getValue());
            }
            for (Map.Entry<String, File> f : params.getFileParams().entrySet()) {
                File file = f.getValue();
                mb.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaTypeOf(file), file));
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
                fb.add(p.getKey(), p.getValue());
            }
            body = fb.build();
        }
        return new Request.Builder().url(parsed).headers(allHeaders).tag(tag).post(body).build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed != null ? parsed : OCTET;
    }
}
