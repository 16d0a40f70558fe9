// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Header names and values, in the order they were put. A null value removes the header. */
public class HttpHeaders {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void put(HttpHeaders other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Map<String, String> asMap() {
        return values;
    }
}
