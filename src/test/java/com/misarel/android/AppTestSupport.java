package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.misarel.android.base.BaseApplication;
import com.misarel.server.StandInServer;

import java.util.function.BooleanSupplier;

/** Shared by the job tests: one server stand-in for the test JVM, and waiting on the main looper. */
public final class AppTestSupport {
    private static StandInServer server;

    private AppTestSupport() {
    }

    /** Starts the server stand-in once and points the app's *.example hosts at it. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
            System.setProperty(BaseApplication.SERVER_PROPERTY, server.hostPort());
        }
        return server;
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
