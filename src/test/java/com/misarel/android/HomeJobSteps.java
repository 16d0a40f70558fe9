package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;

/** The steps the home-feature job tests take: the start as the doctor, taps, next screens, waiting, rows. */
public final class HomeJobSteps {
    private static long lastTap;

    private HomeJobSteps() {
    }

    /**
     * The launcher, then (unless a login is saved) the doctor's password login as typed on the login
     * screen: the main screen, its home tab loaded.
     */
    public static MainActivity startMain() throws Exception {
        AppTestSupport.server();
        PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "showDilaog", "1");
        MainActivity.doctorInfo = null;
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            View page = login.getSupportFragmentManager().getFragments().get(0).getView();
            ((EditText) page.findViewById(R.id.et_login_username)).setText("13800000001");
            ((EditText) page.findViewById(R.id.et_login_pwd)).setText("Doctor2026");
            if (!LoginActivity.agreementChecked) {
                page.findViewById(R.id.iv_img).performClick();
            }
            page.findViewById(R.id.tv_login).performClick();
            AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            next = shadowOf(login).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null && grid.getChildCount() == 12);
        settle();
        return main;
    }

    /** Taps the home grid's entry at the index. */
    public static void tapGrid(MainActivity main, int index) throws InterruptedException {
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        RecyclerView.ViewHolder entry = grid.findViewHolderForAdapterPosition(index);
        if (entry == null) { // scrolled off: the grid laid out whole, as the home tab scrolls to it
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 4000);
            entry = grid.findViewHolderForAdapterPosition(index);
        }
        tap(entry.itemView);
    }

    /** Taps the banner's page (0 = the first of the server's slides, once all have loaded). */
    public static void tapBanner(MainActivity main, int index, int slides) throws Exception {
        com.youth.banner.Banner banner = main.findViewById(R.id.banner);
        AppTestSupport.waitFor(() -> banner.getRealCount() == slides);
        banner.stop(); // the finger on the banner holds its turning
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < 20 && (i == 0 || pages.getLayoutManager().findViewByPosition(index + 1) == null); i++) {
            banner.setCurrentItem(index + 1, false); // the looping banner puts the last page first
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        tap(pages.getLayoutManager().findViewByPosition(index + 1));
    }

    /** The screen that the last tap in `from` started, built and shown, its requests answered. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return screen;
    }

    /** A user's pace: screens ignore a second start within 1.5 s of the last. */
    public static void tap(View view) throws InterruptedException {
        pace();
        view.performClick();
        settle();
    }

    /** Waits as a user does between two steps that open screens. */
    public static void pace() throws InterruptedException {
        Thread.sleep(Math.max(0, lastTap + 1600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    /** Waits until every request sent so far has been answered and its answer handled. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 3; i++) {
            AppTestSupport.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }

    /** The row of the list that shows the text (the list laid out as on a phone). */
    public static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text view under `view` that shows the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView t = find(((ViewGroup) view).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The text that the QR code shown in the image view carries. */
    public static String qrText(android.widget.ImageView view) throws Exception {
        android.graphics.Bitmap qr = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        return new com.google.zxing.qrcode.QRCodeReader().decode(image, java.util.Collections.singletonMap(
                com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The text view in the screen that shows the text, or null. */
    public static TextView shown(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }
}
