package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.misarel.android.base.BaseApplication;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.server.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the job tests: one server stand-in for the test JVM, and waiting on the main looper. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in once and points the app's *.example hosts at it. A test class with a @Config of its
     * own runs in a sandbox of its own, with a server of its own: each call points the JVM-wide setting at this one's.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        System.setProperty(BaseApplication.SERVER_PROPERTY, server.hostPort());
        return server;
    }

    /**
     * Saves a login of the seeded account as the login screens do (token, uid, role) with the privacy policy
     * accepted, so that the launcher routes past the login; returns the login fields.
     */
    public static Map<String, String> saveLogin(String phone) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> login = server().loginAs(phone);
        PreferenceHelper.putPreference(context, "showDilaog", "1");
        PreferenceHelper.putPreference(context, "token", login.get("token"));
        PreferenceHelper.putPreference(context, "uid", login.get("doctorNo"));
        PreferenceHelper.putPreference(context, "user_role", login.get("role"));
        return login;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
