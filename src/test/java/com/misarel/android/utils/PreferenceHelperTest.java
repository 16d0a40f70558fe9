/*
 * Checks that sending a prescription clears the saved draft under the key its screen used. It also
 * checks that stored values come back with the type of the default passed to get. The drafts are
 * seeded with put or putString, then cleared through saveOpenRecord or putTypedPreference, and
 * read back.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Prescription drafts are cleared under the keys their screens wrote them. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String uid = "D1001";

    @Test
    public void sendingAnOnlinePrescriptionClearsItsDraft() {
        // OpenPrescriptionSecActivity keeps its draft under uid + spOldKey.
        String key = uid + PreferenceHelper.spOldKey;
        PreferenceHelper.put(context, key, "{\"memberNo\":\"M7\"}");
        // The "kai" type is expected to clear the draft stored under uid + spOldKey.
        PreferenceHelper.saveOpenRecord(context, null, "M7", "kai", uid);
        // get returns "" rather than the default "x", so the draft is overwritten with an empty
        // string and not removed; a removed key would give back "x".
        assertEquals("", PreferenceHelper.get(context, key, "x"));
    }

    @Test
    public void sendingAnAuxiliaryPrescriptionClearsItsDraft() {
        // AuxiliaryDiagnosisPrescriptionActivity keeps its draft under uid + KEY_SEPARATOR.
        String key = uid + PreferenceHelper.KEY_SEPARATOR;
        PreferenceHelper.put(context, key, "{\"memberNo\":\"\"}");
        // The "ai" type clears the other key, uid + KEY_SEPARATOR.
        PreferenceHelper.saveOpenRecord(context, null, "M7", "ai", uid);
        assertEquals("", PreferenceHelper.getString(context, key, "x"));
    }

    @Test
    public void resettingTheThirdPartyOrderClearsTheTypedDraft() {
        PreferenceHelper.putString(context, PreferenceHelper.thirdAllMsgKey, "{\"partnerNo\":\"P1\"}");
        // The type names the third-party order, and its empty value overwrites the draft stored
        // under thirdAllMsgKey.
        PreferenceHelper.putTypedPreference(context, "第三方饮片", PreferenceHelper.thirdAllMsgKey, "", "");
        assertEquals("", PreferenceHelper.getString(context, PreferenceHelper.thirdAllMsgKey, "x"));
    }

    @Test
    public void typedValuesComeBackWithTheirType() {
        PreferenceHelper.put(context, "PillsHint", 332);
        PreferenceHelper.put(context, "party_new_medicine_box7", 5L);
        // The default's type decides what comes back: 0 yields an Integer and 0L a Long, so each
        // cast matches the stored value.
        assertEquals(332, (int) (Integer) PreferenceHelper.get(context, "PillsHint", 0));
        assertEquals(5L, (long) (Long) PreferenceHelper.get(context, "party_new_medicine_box7", 0L));
        // Nothing in these tests writes this key, so the default "200" is returned.
        assertEquals("200", PreferenceHelper.get(context, "square_every_time", "200"));
    }
}
