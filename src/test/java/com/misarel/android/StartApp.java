package com.misarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not part of the test run): the server stand-in and the app from its launcher under
 * Robolectric, as a user goes: accept the privacy policy, log in with the seeded doctor (or the account in
 * -Dstart.login=phone:password) on the login screen, reach the main screen. It prints the texts of each
 * screen it reaches and writes a PNG of it into target/start/.
 * Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends JobSteps {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.iv_img).performClick();
        privacy.findViewById(R.id.tv_btn).performClick();

        Activity login = open(welcome, "login");
        String[] account = System.getProperty("start.login", "13800000001:Doctor2026").split(":");
        typeLogin((LoginActivity) login, account[0], account[1]);
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        if (next[0] == null) {
            System.out.println("Login did not go on: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        open(next[0], "main");
    }

    private static Activity open(Activity from, String name) throws Exception {
        return open(shadowOf(from).getNextStartedActivity(), name);
    }

    /** Opens the screen of the intent and gives its network answers (and the app's clock) 2 s. */
    private static Activity open(Intent intent, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        show(name, activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the screen's visible texts and writes it as target/start/NAME.png. */
    private static void show(String name, View root) throws IOException {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " screen: " + String.join(" | ", texts));
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File file = new File("target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   written: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
