// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.callback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Hands the response body as text (UTF-8 unless the response says otherwise). */
public class StringCallback extends AbsCallback<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
