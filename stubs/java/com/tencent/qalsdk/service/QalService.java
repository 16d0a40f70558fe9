/*
 * Stand-in for the old Tencent IM SDK's service (com.tencent.qalsdk.service.QalService), which no
 * package registry serves. Written for this project from the way the app's code uses it, not from
 * the SDK's code. The app reads only the static context field; nothing here starts the SDK's
 * service, so nothing sets it and it stays null unless the app sets it.
 */
package com.tencent.qalsdk.service;

import android.content.Context;

public class QalService {

    public static Context context;
}
