/*
 * Drives the Mine tab's address, font size, settings and logout screens as the signed-in doctor,
 * and checks the results on screen, in preferences, in sent broadcasts and in the test server's
 * store. Some tests build the next activity themselves with Robolectric from the intent that the
 * previous screen started. This lets them pause, resume or recreate it in a chosen order and call
 * settle between steps for pending work. The area picker dialog is driven row by row through
 * tapRow, and the slider is driven by raw touch events at computed positions.
 */
package com.misarel.android.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.misarel.android.JobSteps;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.begin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Clinic addresses and font size, settings and logout, from the Mine tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressAndSettingsTest extends JobSteps {

    @Test
    public void aNewClinicAddressIsPickedSavedListedAndMadeDefault() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        tap(main.findViewById(R.id.tv_mine_clinic_address));
        // The address list is built by hand so that its lifecycle can be paused and resumed around
        // the add screen.
        ActivityController<AddressActivity> listing =
                Robolectric.buildActivity(AddressActivity.class, next(main, AddressActivity.class)).setup();
        settle();
        AddressActivity list = listing.get();
        tap(list.findViewById(R.id.tv_add_address));
        // Pausing the list while the add screen is in front, then resuming it after that screen
        // finishes, follows a real trip to another screen and back.
        listing.pause();
        AddAddressActivity add =
                Robolectric.buildActivity(AddAddressActivity.class, next(list, AddAddressActivity.class)).setup().get();
        settle();
        // province, city, district and street from the area picker (the district list loads per city)
        tap(add.findViewById(R.id.tv_add_address_area));
        // The area picker opens as a dialog, so it is taken from the latest dialog rather than
        // from the activity.
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.rvList);
        tapRow(rows, "浙江省");
        tapRow(rows, "杭州市");
        // Settling after the city lets the district rows arrive before the next tap looks for 西湖区.
        settle();
        tapRow(rows, "西湖区");
        tapRow(rows, "北山街道");
        // The four picked levels are joined without separators in the area field.
        assertEquals("浙江省杭州市西湖区北山街道", ((TextView) add.findViewById(R.id.tv_add_address_area)).getText().toString());
        ((EditText) add.findViewById(R.id.et_add_address_exact)).setText("文三路100号");
        tap(add.findViewById(R.id.tv_add_address));
        settle();
        // Saving finishes the add screen; the list only shows the new row after it is resumed
        // below.
        assertTrue(add.isFinishing());
        // The list is resumed only after the save, so the new address must be listed once the list
        // is back in front.
        listing.resume();
        settle();
        // the new address is listed; its radio button makes it the default
        RecyclerView addresses = list.findViewById(R.id.rcv_address);
        View row = row(addresses, "浙江省杭州市西湖区北山街道文三路100号");
        // A row that is not the default offers 设为默认地址 in its type label.
        assertEquals("设为默认地址", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        tap(row.findViewById(R.id.rb_address_defalut));
        settle();
        // The row is looked up again after the tap rather than reusing the old view, so the check
        // reads the label from the refreshed list.
        row = row(addresses, "浙江省杭州市西湖区北山街道文三路100号");
        assertEquals("默认地址", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void aHotCityNotInTheAreaListLeavesTheCityToPick() throws Exception {
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        tap(main.findViewById(R.id.tv_mine_clinic_address));
        AddressActivity list = open(main, AddressActivity.class);
        tap(list.findViewById(R.id.tv_add_address));
        AddAddressActivity add = open(list, AddAddressActivity.class);
        tap(add.findViewById(R.id.tv_add_address_area));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView rows = picker.findViewById(R.id.rvList);
        // The hot city list and the tab row sit in the same dialog as the area rows, and all three
        // are read from it.
        RecyclerView hotCities = picker.findViewById(R.id.hot_city_recyclerView);
        TabLayout tabs = picker.findViewById(R.id.tlTabLayout);
        // 深圳 (the second city of 广东省), then 北京市 from the province tab, then 天津, which the area list lacks
        tap(row(hotCities, "深圳").findViewById(R.id.tv_sz));
        tap(tabs.getTabAt(0).view);
        tapRow(rows, "北京市");
        tap(row(hotCities, "天津").findViewById(R.id.tv_sz));
        // Since 天津 is not in the area list, the province stays 北京市 and the city tab asks for a
        // choice again.
        assertEquals("请选择城市", tabs.getTabAt(1).getText().toString());
        // The city is then picked from the normal rows, and the district list loads after it, as
        // in the first test.
        tapRow(rows, "北京城区");
        settle();
        tapRow(rows, "东城区");
        tapRow(rows, "东华门街道");
        assertEquals("北京市北京城区东城区东华门街道", ((TextView) add.findViewById(R.id.tv_add_address_area)).getText().toString());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensTheLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = startAsDoctor();
        // The token is read before logout so that the server can be asked afterwards who it
        // belongs to.
        String token = (String) PreferenceHelper.getPreference(context, "token", "");
        tap(main.findViewById(R.id.tv_main_tab_mine));
        tap(main.findViewById(R.id.iv_main_setting));
        // The settings screen is built from the intent the Mine tab started, so it carries the
        // same extras.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class))
                .setup().get();
        settle();
        tap(settings.findViewById(R.id.tv_setting_logout));
        settle();
        // Logout must start the login screen and finish the settings screen.
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("", PreferenceHelper.getPreference(context, "token", "?"));
        // The server no longer maps the old token to anyone, so the session ended on the server
        // too, not only on the device.
        assertNull(server.ownerOf(token));
    }

    @Test
    public void aFontSizeIsChosenAndTheSettingsKeepEachOther() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        // 字体大小: the third stop of the slider is previewed, then applied
        tap(main.findViewById(R.id.tv_mine_font_size));
        ActivityController<FontSizeActivity> font =
                Robolectric.buildActivity(FontSizeActivity.class, next(main, FontSizeActivity.class)).setup();
        // The slider has no size under the test runner until it is measured and laid out, so it is
        // given 400 by 100 pixels.
        View slider = font.get().findViewById(R.id.st_tv);
        slider.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 400, 100);
        // The first stop lies 24dp in from the left edge. The stops split the rest evenly into
        // three gaps, so index 2 is the third stop. At density 1 that is 24 + 2 × 352 / 3 ≈ 258.7
        // pixels.
        float first = 24 * context.getResources().getDisplayMetrics().density;
        touch(slider, MotionEvent.ACTION_DOWN, first + 2 * (400 - 2 * first) / 3);
        touch(slider, MotionEvent.ACTION_UP, first + 2 * (400 - 2 * first) / 3);
        // Recreating the activity before apply means the chosen stop must survive recreation for
        // 1.2 to be saved.
        font.recreate();
        tap(font.get().findViewById(R.id.tv_apply));
        assertTrue(font.get().isFinishing());
        assertEquals(1.2f, (float) PreferenceHelper.getPreference(context, "font_size", 1f), 0f);
        // The newest broadcast carries the same size as its refresh extra, so other screens can
        // learn of the change.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1.2f, sent.get(sent.size() - 1).getFloatExtra("refresh", 0f), 0f);
        // the settings, each row named: an empty cache needs no clearing
        tap(main.findViewById(R.id.iv_main_setting));
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class))
                .setup().get();
        settle();
        assertTrue(shows(settings.findViewById(R.id.ll_setting_cache), "清除缓存"));
        assertTrue(shows(settings.findViewById(R.id.rl_setting_automatic_send_single), "自动发送单号"));
        assertTrue(shows(settings.findViewById(R.id.tv_setting_update_pwd), "修改密码"));
        tap(settings.findViewById(R.id.ll_setting_cache));
        // With no cache, tapping the row only shows a toast and clears nothing.
        assertEquals("您的app缓存很干净，无需清理", ShadowToast.getTextOfLatestToast());
        // 自动发送单号 on: the doctor's other settings stay as they were
        tap(settings.findViewById(R.id.rl_setting_automatic_send_single));
        settle();
        // The doctor account is looked up once; the same object is read again after the second
        // toggle, with no fresh lookup.
        JsonObject doctor = server.store().find("accounts", "doctorNo", "YS10001");
        assertEquals("y", doctor.get("returnFlag").getAsString());
        // Turning on auto-send must leave isPublic and medicineSecrecy as they were.
        assertEquals("y", doctor.get("isPublic").getAsString());
        assertEquals("n", doctor.get("medicineSecrecy").getAsString());
        tap(settings.findViewById(R.id.rl_setting_automatic_send_single));
        settle();
        // A second tap turns auto-send back off.
        assertEquals("n", doctor.get("returnFlag").getAsString());
        // 关于我们 agrees with the update page: this version is the latest
        tap(settings.findViewById(R.id.tv_setting_up_version));
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, next(settings, AboutUsActivity.class))
                .setup().get();
        settle();
        TextView status = about.findViewById(R.id.tv_content);
        assertEquals("已经是新版本", status.getText().toString());
        // When there is no newer version the status is shown but disabled, so it cannot be tapped
        // to update.
        assertFalse(status.isEnabled());
    }

    @Test
    public void autoSendingTheNumberIsSetBeforeTheDoctorsProfileHasLoaded() throws Exception {
        // The doctor's server record is taken before the session starts, so its returnFlag can be
        // compared after the toggle.
        JsonObject doctor = doctor(server);
        MainActivity main = startAsDoctor();
        tap(main.findViewById(R.id.tv_main_tab_mine));
        tap(main.findViewById(R.id.iv_main_setting));
        MainActivity.doctorInfo = null; // its answer is not in yet
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class))
                .setup().get();
        tap(settings.findViewById(R.id.rl_setting_automatic_send_single));
        settle();
        CompoundButton sending = settings.findViewById(R.id.switch_automatic_send_single);
        // Whichever way the switch ends up, the server's returnFlag must agree with it, even
        // though the profile never loaded.
        assertEquals(sending.isChecked() ? "y" : "n", doctor.get("returnFlag").getAsString());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single event at the given x, 10 pixels down, which falls inside the 100-pixel height
        // the slider was laid out with; down time and event time are the same moment.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch because it came from MotionEvent.obtain's pool.
        event.recycle();
    }

    /** Taps the picker row that shows the name. */
    private void tapRow(RecyclerView list, String name) throws InterruptedException {
        // Each picker row is tapped on its rl_province container, whatever level the row belongs
        // to.
        tap(row(list, name).findViewById(R.id.rl_province));
    }

}
