package com.misarel.android.config.constant;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that reads the reply as JSON into T, the type argument the subclass gives
 * (new JsonCallback<X>() { ... }). An empty body gives null. The status inside is not checked
 * here; callers do that.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (text.trim().isEmpty()) {
            return null;
        }
        return new Gson().fromJson(text, dataType());
    }

    /** T as written in the subclass declaration. */
    private Type dataType() {
        Class<?> type = getClass();
        while (type.getSuperclass() != JsonCallback.class) {
            type = type.getSuperclass();
        }
        return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
