/*
 * Builds a seven-zone tree under two provinces, taps names in the selector dialog's list and
 * records what its listener reports. After each tap the list shows the zones whose level holds the
 * chosen zone's id, starting from level 0. The tests check the listed names after each tap, when
 * the single report arrives, and which of its four slots are filled.
 */
package com.misarel.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.android.widget.addressSelector.AddressItem;
import com.misarel.android.widget.addressSelector.AddressSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The address screens hand AddressSelector a flat zone list (item.level = parent zone id) and
 * read back province, city, district and street.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectorTest {
    private AddressSelector selector;
    /**
     * The four slots of the last report, from province to street; a null slot means that level was
     * not reported.
     */
    private final AddressItem[] result = new AddressItem[4];
    /**
     * Counts reports, so a test can show that none arrived before the last level was picked.
     */
    private int reports;

    /**
     * zone(440305, 4403, ...) hangs a district under city 4403 by putting the parent id in level.
     */
    private static AddressItem zone(int id, int parent, String name) {
        AddressItem item = new AddressItem();
        item.id = id;
        item.level = parent;
        item.name = name;
        return item;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AddressItem> zones = new ArrayList<>();
        // Province 44 has two cities with one district each, while province 11 has a single child,
        // so picking under 11 ends one level earlier.
        zones.add(zone(44, 0, "广东省"));
        zones.add(zone(4403, 44, "深圳市"));
        zones.add(zone(4401, 44, "广州市"));
        zones.add(zone(440305, 4403, "南山区"));
        zones.add(zone(440106, 4401, "天河区"));
        zones.add(zone(11, 0, "北京市"));
        zones.add(zone(110101, 11, "东城区"));
        selector = new AddressSelector(activity);
        selector.init(activity, zones);
        selector.setOnAddressSelectedListener((province, city, district, street) -> {
            result[0] = province;
            result[1] = city;
            result[2] = district;
            result[3] = street;
            reports++;
        });
    }

    /**
     * The dialog window is searched on every call, so the list is found whatever the selector is
     * showing.
     */
    private ListView list() {
        return findList(selector.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the first ListView it meets, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // It does not descend into the ListView, so for a name that is both a tab label and a list
        // row, the tab is what gets found.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // Names are read from the adapter, so rows that are not on screen still count.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.add(((AddressItem) list().getAdapter().getItem(i)).name);
        }
        return names;
    }

    private void tap(String name) {
        // indexOf gives -1 for a name that is not shown, and the click then goes to position -1.
        int position = shownNames().indexOf(name);
        // A null view is enough to fire the item click listener with the adapter's id for that
        // position.
        list().performItemClick(null, position, list().getAdapter().getItemId(position));
    }

    @Test
    public void provinceThenCityThenDistrictIsReportedOnceTheLastLevelIsPicked() {
        assertEquals(List.of("广东省", "北京市"), shownNames());
        tap("广东省");
        assertEquals(List.of("深圳市", "广州市"), shownNames());
        tap("深圳市");
        assertEquals(List.of("南山区"), shownNames());
        // No report has arrived while a lower level still exists.
        assertEquals(0, reports);

        tap("南山区");
        assertEquals(1, reports);
        assertEquals("广东省", result[0].name);
        assertEquals("深圳市", result[1].name);
        assertEquals(440305, result[2].id);
        // These zones have no street level, so the fourth slot stays null.
        assertNull(result[3]);
    }

    @Test
    public void goingBackToTheProvinceTabDropsTheLowerChoices() {
        tap("广东省");
        tap("广州市");
        // The text is found outside the ListView, so this is the province tab rather than the
        // province row.
        TextView provinceTab = findText(selector.getWindow().getDecorView(), "广东省");
        provinceTab.performClick();
        assertEquals(List.of("广东省", "北京市"), shownNames());

        tap("北京市");
        assertEquals(List.of("东城区"), shownNames());
        tap("东城区");
        assertEquals("北京市", result[0].name);
        // Zone 110101 hangs directly under the province, so it arrives in the city slot, and the
        // district and street slots stay null.
        assertEquals("东城区", result[1].name);
        assertNull(result[2]);
        assertNull(result[3]);
    }
}
