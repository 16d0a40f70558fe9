package com.misarel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SingleClickListener;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.begin.WelcomeActivity;
import com.misarel.android.view.home.AddMedicineActivity;
import com.misarel.server.StandInServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps the job tests take as a user does: the start as the doctor (or the salesman), taps (each waiting only
 * while a double-tap guard of its screen or listener would drop it), the next screen as Android starts it, results handed back, rows and texts found, the gallery's answer.
 * A test class that extends it has the server stand-in of its sandbox started before its first test.
 */
public class JobSteps {
    /** The seeded doctor's phone (password Doctor2026) and the seeded salesman's. */
    public static final String DOCTOR_PHONE = "13800000001";
    public static final String SALESMAN_PHONE = "13800000002";
    public static final String SALESMAN_PASSWORD = "Sales2026";

    /** The screens opened here, by their controllers, so that a test can close them or bring them back. */
    private static final Map<Activity, ActivityController<? extends Activity>> SHOWN = new LinkedHashMap<>();
    /** Records of the server's store as they were before a test changed them (see keep). */
    private static final Map<JsonObject, JsonObject> KEPT = new HashMap<>();

    /** The server stand-in of the test class's sandbox. */
    protected static StandInServer server;

    protected JobSteps() {
    }

    /** Before the Application is made (it reads the server's address): this sandbox's server stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.server();
    }

    // ---- the start ----

    /** The seeded doctor's saved login, the launcher, the main screen with the doctor's data and home grid loaded. */
    public static MainActivity startAsDoctor() throws Exception {
        return startAsDoctor(DOCTOR_PHONE);
    }

    /** The same with the saved login of the seeded account of the phone. */
    public static MainActivity startAsDoctor(String phone) throws Exception {
        Map<String, String> login = AppTestSupport.saveLogin(phone);
        // the token header that the Application sets when it starts with this saved token
        HttpHeaders token = new HttpHeaders();
        token.put("token", login.get("token"));
        OkGo.getInstance().addCommonHeaders(token);
        MainActivity.doctorInfo = null; // the profile the last run of the app loaded
        SHOWN.clear();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = (MainActivity) open(shadowOf(welcome).getNextStartedActivity());
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        // the home grid shows all its tiles once the doctor's flags are read (11 for the seeded doctor)
        AppTestSupport.waitFor(() -> MainActivity.doctorInfo != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        settle();
        return main;
    }

    /** The launcher with a saved login of the doctor, on to the main screen's Mine tab (camera and storage allowed). */
    public static MainActivity startMine() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        return main;
    }

    /** Launches the app and logs in as the seeded salesman on the login screen: his home, loaded. */
    public static com.misarel.android.view.extension.SalesManActivity startAsSalesman() throws Exception {
        AppTestSupport.server();
        PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "showDilaog", "1");
        SHOWN.clear();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        typeLogin(login, SALESMAN_PHONE, SALESMAN_PASSWORD);
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        com.misarel.android.view.extension.SalesManActivity home = open(login);
        TextView name = home.findViewById(R.id.tv_salesman_name);
        AppTestSupport.waitFor(() -> "王业务".contentEquals(name.getText()) && idle());
        settle();
        return home;
    }

    /** On the login screen's password page: the account typed, the agreement ticked, 登录 tapped. */
    public static void typeLogin(LoginActivity login, String phone, String password) {
        ((ViewPager) login.findViewById(R.id.vp_login)).setCurrentItem(0);
        // both tabs use the same view ids; the password tab is the first page
        View page = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) page.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) page.findViewById(R.id.et_login_pwd)).setText(password);
        if (!LoginActivity.agreementChecked) {
            page.findViewById(R.id.iv_img).performClick();
        }
        page.findViewById(R.id.tv_login).performClick();
    }

    // ---- taps ----

    /** Waits until none of the screens opened here would drop a tap (see pace(Activity)). */
    public static void pace() throws InterruptedException {
        for (Activity screen : SHOWN.keySet()) {
            pace(screen);
        }
    }

    /**
     * Waits until the screen takes a tap: BaseActivity drops a start of a screen within 1.5 s (real time) of the
     * screen's last one, and the herb picker and the record and prescription forms a click within 0.5 s of their last.
     */
    public static void pace(Activity screen) throws InterruptedException {
        if (screen instanceof BaseActivity) {
            waitOut(screen, BaseActivity.class, "inSaveActTime", 1500);
        }
        waitOut(screen, screen.getClass(), "lastClickTime", 500);
    }

    /** Waits until a tap of the view gets through: its screen's guards, and its SingleClickListener's (1 s). */
    public static void pace(View view) throws InterruptedException {
        Context host = view.getContext();
        while (!(host instanceof Activity) && host instanceof ContextWrapper) {
            host = ((ContextWrapper) host).getBaseContext();
        }
        if (host instanceof Activity) {
            pace((Activity) host);
        }
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener instanceof SingleClickListener) {
            waitOut(listener, SingleClickListener.class, "mLastClickTime",
                    ReflectionHelpers.<Long>getField(listener, "timeInterval") + 1);
        }
    }

    /**
     * Sleeps until the window (ms) has passed since the time that the guard's class keeps in the field (a static one
     * where the guard is null); not if it keeps none.
     */
    private static void waitOut(Object guard, Class<?> type, String field, long window) throws InterruptedException {
        try {
            Field last = type.getDeclaredField(field);
            last.setAccessible(true);
            Thread.sleep(Math.max(0, last.getLong(guard) + window - System.currentTimeMillis()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // the screen has no such guard
        }
    }

    /** Taps the view once its guards take it and waits for the requests it sends. */
    public static void tap(View view) throws InterruptedException {
        pace(view);
        view.performClick();
        settle();
    }

    /** Taps the screen's view of the id. */
    public static void tap(Activity host, int id) throws InterruptedException {
        tap(host.findViewById(id));
    }

    /** Taps the view under root that shows the text, once it shows. */
    public static void tapText(View root, String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> find(root, text) != null);
        tap(find(root, text));
    }

    /** Taps the view showing the text in the dialog shown last (the exact text, else one that contains it). */
    public static void tapDialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View found = find(dialog.getWindow().getDecorView(), text);
        if (found == null) {
            ArrayList<View> views = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            assertEquals("\"" + text + "\" in the dialog", false, views.isEmpty());
            found = views.get(0);
        }
        tap(found);
    }

    /** Taps the home tab's grid entry at the position (the grid laid out whole where it is scrolled off). */
    public static void tapGrid(MainActivity main, int position) throws InterruptedException {
        tap(gridEntry(main, position));
    }

    /** Taps the home grid's entry at the position and opens the screen it starts. */
    public static Activity openHomeEntry(MainActivity main, int position) throws Exception {
        return clickAndOpen(main, gridEntry(main, position));
    }

    private static View gridEntry(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.rcy_home);
        RecyclerView.ViewHolder entry = grid.findViewHolderForAdapterPosition(position);
        if (entry == null) { // scrolled off: the grid laid out whole, as the home tab scrolls to it
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 4000);
            entry = grid.findViewHolderForAdapterPosition(position);
        }
        return entry.itemView;
    }

    /** Taps the salesman home grid's tile at the position. */
    public static void tile(Activity home, int position) throws InterruptedException {
        tap(row((RecyclerView) home.findViewById(R.id.rcv_salesman), position));
    }

    /** Taps the banner's page (0 = the first of the server's slides, once all have loaded). */
    public static void tapBanner(MainActivity main, int index, int slides) throws Exception {
        com.youth.banner.Banner banner = main.findViewById(R.id.banner);
        AppTestSupport.waitFor(() -> banner.getRealCount() == slides);
        banner.stop(); // the finger on the banner holds its turning
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < 20 && (i == 0 || pages.getLayoutManager().findViewByPosition(index + 1) == null); i++) {
            banner.setCurrentItem(index + 1, false); // the looping banner puts the last page first
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        tap(pages.getLayoutManager().findViewByPosition(index + 1));
    }

    /** Types the text into the screen's field of the id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types into a search box and presses the keyboard's search key. */
    public static void search(EditText box, String text) throws InterruptedException {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The first shown wheel of the picker shown last (a year, or a list's options). */
    public static NumberPicker wheel() {
        return (NumberPicker) findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
    }

    // ---- screens ----

    /** The intent of the screen that the last tap in `from` started, which is of the class expected. */
    public static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing; toast: "
                + ShadowToast.getTextOfLatestToast(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen that the last tap in `from` started, of the class expected, built and loaded. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) throws Exception {
        return expected.cast(open(next(from, expected)));
    }

    /** The screen that `from` started last, whatever its class, built and loaded. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing; toast: "
                + ShadowToast.getTextOfLatestToast(), intent);
        return (T) open(intent);
    }

    /** Taps the view, then opens the screen of the class expected that the tap started in `from`. */
    public static <T extends Activity> T open(Activity from, View view, Class<T> expected) throws Exception {
        tap(view);
        return open(from, expected);
    }

    /** Taps the view and opens the screen it starts (after the server's answer where it waits for one). */
    public static Activity clickAndOpen(Activity from, View view) throws Exception {
        tap(view);
        AppTestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(from);
    }

    /**
     * Builds the screen the intent names as Android starts it, the intent passed through a Parcel as Android passes
     * it from one screen to the next (extras are copies, not the caller's objects), and waits for its answers.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        assertNotNull(intent);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(copy.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, copy).setup();
        SHOWN.put(screen.get(), screen);
        settle();
        return screen.get();
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    public static void back(Activity caller, Activity finished) throws InterruptedException {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps the toolbar's back arrow. */
    public static void back(Activity screen) throws InterruptedException {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                tap(bar.getChildAt(i));
            }
        }
    }

    /** The user leaves the screen (back): it is finished and destroyed. */
    public static void close(Activity screen) throws InterruptedException {
        screen.finish();
        SHOWN.remove(screen).pause().stop().destroy();
        settle();
    }

    /** The screen comes to the front again (the one it started has finished): paused before, resumed now. */
    public static void backTo(Activity screen) throws InterruptedException {
        SHOWN.get(screen).pause().resume();
        settle();
    }

    /**
     * The user leaves every screen opened here (they unregister from the app's event bus as they go) and the
     * app's process ends: the in-memory IM stand-in and the login's token header go with it.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> screen : SHOWN.values()) {
            if (!screen.get().isDestroyed()) {
                screen.get().finish();
                screen.pause().stop().destroy();
            }
        }
        SHOWN.clear();
        V2TIMManager.getInstance().reset();
        HttpHeaders noToken = new HttpHeaders();
        noToken.put("token", "");
        OkGo.getInstance().addCommonHeaders(noToken);
    }

    /** The view of the screen's page (a fragment, or one nested in one) of the given type. */
    public static View page(FragmentActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child.getView();
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    // ---- waiting ----

    /**
     * Runs the main looper until no request is under way or waiting for a while: an answer may start the next
     * request (a save, then the list again). At most 10 s.
     */
    public static void settle() throws InterruptedException {
        for (int stable = 0, i = 0; stable < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            stable = idle() ? stable + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether no request of the app is running or waiting. */
    public static boolean idle() {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    // ---- rows and texts ----

    /** The row of the list that shows the text (exactly, else at its start, else within), once it shows. */
    public static View row(RecyclerView list, String text) throws InterruptedException {
        AppTestSupport.waitFor(() -> rowOrNull(list, text) != null);
        View row = rowOrNull(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /** The row of the list that shows the text (the list laid out whole); null when none does. */
    public static View rowOrNull(RecyclerView list, String text) {
        List<View> rows = rowViews(list);
        for (int how = 0; how < 3; how++) {
            for (View row : rows) {
                if (shows(row, text, how)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** The rows of the list, laid out whole (wide and tall enough for all of them). */
    private static List<View> rowViews(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The item view at the position of a list, scrolled into view as a user would, once the list holds it. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        AppTestSupport.waitFor(() -> shown(list, position));
        assertTrue("no row " + position, shown(list, position));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the row at the position into view (the list laid out if it has no size yet) and tells whether it shows. */
    public static boolean shown(RecyclerView list, int position) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // BaseRecyclerAdapter shows a "no network" / "no data" / "more" row (view types 101-103)
        if (adapter == null || adapter.getItemCount() <= position
                || (adapter.getItemViewType(position) >= 101 && adapter.getItemViewType(position) <= 103)) {
            return false;
        }
        list.scrollToPosition(position);
        if (list.findViewHolderForAdapterPosition(position) == null && (list.getWidth() == 0 || list.getHeight() == 0)) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 6000);
        }
        return list.findViewHolderForAdapterPosition(position) != null;
    }

    /** The texts of a list's rows, one string a row. */
    public static String rows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (View row : rowViews(list)) {
            sb.append(texts(row)).append('\n');
        }
        return sb.toString();
    }

    /** The patients' names that a list shows. */
    public static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(list)) {
            out.add(text(row, R.id.tv_user_name));
        }
        return out;
    }

    /** The texts of the view's text views, each followed by a space. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The first text view under the view whose text is the one given (blanks around it aside), or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.equals(((TextView) view).getText().toString().trim()))) {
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

    /** The text view in the screen that shows the text, or null. */
    public static TextView shown(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** Whether the view or one of its children shows the text (or a text that contains it). */
    public static boolean shows(View view, String text) {
        return shows(view, text, 2);
    }

    /** Whether a shown text view under the view has the text: 0 exactly, 1 at its start, 2 within it. */
    private static boolean shows(View view, String text, int how) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String shown = ((TextView) view).getText().toString();
            if (how == 0 ? shown.trim().equals(text) : how == 1 ? shown.startsWith(text) : shown.contains(text)) {
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text, how)) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view under the view of the type given, or null. */
    public static View findFirst(View v, Class<? extends View> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = findFirst(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of a view in a row of a list (laid out first), "" when the row or view isn't there. */
    public static String textInRow(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        View view = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The text that the QR code shown in the image view carries. */
    public static String qrText(android.widget.ImageView view) throws Exception {
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        return new com.google.zxing.qrcode.QRCodeReader().decode(image, Collections.singletonMap(
                com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    // ---- prescribing ----

    /** In the herb picker: each herb found by name or pinyin, with its dose, then confirmed. */
    public static void pickHerbs(AddMedicineActivity picker, String[][] herbs) throws InterruptedException {
        enterHerbs(picker, herbs);
        tap(picker.findViewById(R.id.tv_toolbar_right));
        assertTrue(picker.isFinishing());
    }

    /** In the herb picker: each herb ({name or pinyin, dose}) searched, picked and given its dose. */
    public static void enterHerbs(Activity picker, String[][] herbs) throws InterruptedException {
        EditText search = picker.findViewById(R.id.et_medicine_input);
        RecyclerView found = picker.findViewById(R.id.rv_search_medicinal);
        RecyclerView picked = picker.findViewById(R.id.rcv_medicine_list);
        for (int i = 0; i < herbs.length; i++) {
            search.setText(herbs[i][0]);
            AppTestSupport.waitFor(() -> found.getChildCount() > 0);
            found.getChildAt(0).findViewById(R.id.ll_item).performClick();
            int n = i + 1;
            AppTestSupport.waitFor(() -> picked.getAdapter().getItemCount() >= n);
            ((EditText) row(picked, i).findViewById(R.id.et_item_medicine_num)).setText(herbs[i][1]);
        }
    }

    /** The home tab's online prescription entry: the dosage forms, waiting for the menu. */
    public static Activity openDosageForms(MainActivity main) throws Exception {
        Activity dosage = clickAndOpen(main, main.findViewById(R.id.iv_online_appoint));
        RecyclerView menu = dosage.findViewById(R.id.rcv_add_medicine);
        AppTestSupport.waitFor(() -> menu.getChildCount() > 1);
        return dosage;
    }

    /** Taps the screen's submit view, confirms its dialog and waits until the screen closes. */
    public static void submitAndConfirm(Activity editor, int submit) throws InterruptedException {
        pace(editor);
        editor.findViewById(submit).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_myalert_dialog_go).performClick();
        AppTestSupport.waitFor(editor::isFinishing);
    }

    // ---- the server's store ----

    /** The doctor's newest record in the server stand-in's store. */
    public static JsonObject newestRecord(String doctorNo) throws Exception {
        List<JsonObject> records = AppTestSupport.server().store().visible("record", doctorNo);
        return records.get(records.size() - 1);
    }

    /** The items of a record's first prescription: "name xcount price". */
    public static String items(JsonObject rec) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : rec.getAsJsonArray("prescriptions").get(0).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject m = e.getAsJsonObject();
            lines.add(m.get("medicineName").getAsString() + " x" + m.get("medicineNum").getAsInt() + " " + m.get("price").getAsDouble());
        }
        return lines.toString();
    }

    /** A herbal record of two herbs for the patient as the server stores it after record/create. */
    public static JsonObject record(String memberNo, String name, String status, String statusCn, String payStatus) {
        JsonObject r = new JsonObject();
        r.addProperty("recordNo", "RN" + System.nanoTime());
        r.addProperty("memberNo", memberNo);
        r.addProperty("memberName", name);
        r.addProperty("ageMonth", 384);
        JsonObject sick = new JsonObject();
        sick.addProperty("bewrite", "乏力三月");
        sick.addProperty("diagnosis", "气血两虚");
        r.add("sickState", sick);
        r.addProperty("recordKind", "COMMON");
        r.addProperty("partnerNo", "P0001");
        r.addProperty("partnerName", "本草堂代煎药房");
        r.addProperty("inquiryPrice", 2000);
        r.addProperty("prescriptionPrice", 4410);
        r.addProperty("payStatus", payStatus);
        r.addProperty("handleStatus", status);
        r.addProperty("handleStatusCN", statusCn);
        JsonObject p = new JsonObject();
        String no = "CF" + System.nanoTime();
        p.addProperty("prescriptionNo", no);
        JsonArray split = new JsonArray(); // decocted in two pots
        split.add(no + "-1");
        split.add(no + "-2");
        p.add("prescriptionNoList", split);
        p.addProperty("prescriptionStatus", "separate");
        p.addProperty("handleType", "liquid");
        p.addProperty("handleTypeCN", "汤剂");
        p.addProperty("treatmentNum", 7);
        p.addProperty("planHandle", "0");
        p.addProperty("decoctMedicine", "y");
        JsonArray list = new JsonArray();
        list.add(herb(81, "黄芪", 30, 0.12));
        list.add(herb(82, "党参", 15, 0.18));
        p.add("list", list);
        JsonArray ps = new JsonArray();
        ps.add(p);
        r.add("prescriptions", ps);
        return r;
    }

    private static JsonObject herb(int id, String name, double num, double price) {
        JsonObject h = new JsonObject();
        h.addProperty("id", id);
        h.addProperty("medicineName", name);
        h.addProperty("medicineNum", num);
        h.addProperty("unit", "g");
        h.addProperty("price", price);
        return h;
    }

    /** The seeded doctor's account in the server's store, kept as it is now until restoreKept. */
    public static JsonObject doctor(StandInServer server) {
        return keep(server.store().find("accounts", "phone", DOCTOR_PHONE));
    }

    /** A record of the server's store, kept as it is now until restoreKept. */
    public static JsonObject keep(JsonObject record) {
        KEPT.putIfAbsent(record, record.deepCopy());
        return record;
    }

    /** After each test of a class that extends this: the records it kept go back as they were. */
    @After
    public void restoreKeptRecords() {
        restoreKept();
    }

    /**
     * After each test: the screens it opened close (see closeAll). Test classes whose shadows differ share a sandbox,
     * and a screen left open there would be finished later under another class's shadow of Activity.
     */
    @After
    public void closeScreens() {
        closeAll();
        ActivityTracker.getInstance().finishAllExcept(); // and those it opened otherwise
    }

    /** Puts the kept records back as they were (the server serves every test class of the run). */
    public static void restoreKept() {
        for (Map.Entry<JsonObject, JsonObject> r : KEPT.entrySet()) {
            for (String k : new ArrayList<>(r.getKey().keySet())) {
                r.getKey().remove(k);
            }
            for (Map.Entry<String, JsonElement> e : r.getValue().entrySet()) {
                r.getKey().add(e.getKey(), e.getValue());
            }
        }
        KEPT.clear();
    }

    // ---- the device's gallery and camera ----

    /** The user allows the camera and storage; the device's media store answers queries. */
    public static void installGallery() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** A small image in the gallery: the file, and its row in the media store. */
    public static Uri image(String name, int color) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://media/external/images/media/" + Media.add(file));
    }

    /** In the source dialog the screen shows, chooses the gallery (row 1), and answers it with the images. */
    public static void answerGallery(Activity screen, Uri... images) throws Exception {
        List<LocalMedia> picked = new ArrayList<>();
        for (Uri image : images) {
            LocalMedia media = new LocalMedia();
            media.setPath(image.toString());
            media.setMimeType("image/png");
            picked.add(media);
        }
        answerGallery(screen, picked);
    }

    /** The same with the picker's own answer (a crop, say). */
    public static void answerGallery(Activity screen, List<LocalMedia> picked) throws Exception {
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        waitOut(null, DoubleUtils.class, "lastClickTime", 800); // the picker library drops a start within 0.8 s of its last
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        Intent picker;
        do { // the picker's start, after the app's own starts for a result
            picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!picker.getComponent().getClassName().startsWith("com.luck.picture"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle();
    }

    /** Answers the screen's photo chooser with "相册" and the gallery with a new small picture of the name. */
    public static void pickPicture(Activity screen, String name) throws Exception {
        installGallery();
        answerGallery(screen, image(name, Color.LTGRAY));
    }

    /** The device's media store: the file path (DATA column) of each image the gallery holds. */
    public static class Media extends ContentProvider {
        private static final List<String> FILES = new ArrayList<>();

        static synchronized int add(File file) {
            FILES.add(file.getAbsolutePath());
            return FILES.size();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{FILES.get(Integer.parseInt(uri.getLastPathSegment()) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
