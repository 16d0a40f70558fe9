// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the text params go into the query string (file params are not sent). */
public class GetRequest<T> extends BaseRequest<T> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Headers allHeaders) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) URL: " + url);
        }
        HttpUrl.Builder u = parsed.newBuilder();
        for (Map.Entry<String, String> p : params.getUrlParams().entrySet()) {
            u.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(u.build()).headers(allHeaders).tag(tag).get().build();
    }
}
