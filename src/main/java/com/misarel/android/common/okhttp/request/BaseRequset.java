/*
 * Empty base class that the request beans extend; it adds no fields or methods.
 */
package com.misarel.android.common.okhttp.request;

public class BaseRequset {
}
