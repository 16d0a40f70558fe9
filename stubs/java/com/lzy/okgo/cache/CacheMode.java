// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code. Only NO_CACHE is passed by the callers; no cache is kept.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
