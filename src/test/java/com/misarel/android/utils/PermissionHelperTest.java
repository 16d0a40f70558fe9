/*
 * Checks how PermissionHelper answers a request: a permission already held goes straight to the
 * callback, and a missing one goes to the system and is answered later. Each test builds a real
 * activity under Robolectric and sets which permissions the application holds before the helper is
 * created. It then reads the recorded callback entries and the shadow's last system request.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions as the camera, microphone and storage features ask for them. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * JUnit makes a new instance for each test method, so the list starts empty every time. The
     * callback adds one entry per answer, so a test can check both how many answers came and in
     * what order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Adds "granted" for a grant and "denied:N" for a refusal, where N is the number of
     * permissions handed to the callback; "denied:1" means exactly one was reported refused.
     */
    private PermissionHelper.PermissionCallback recorder() {
        return new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                events.add("granted");
            }

            @Override
            public void doAfterDenied(String... permission) {
                events.add("denied:" + permission.length);
            }
        };
    }

    @Test
    public void aGrantedPermissionGoesStraightOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The grant is set before the helper is built, so the check inside requestPermissions
        // finds the permission already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = new PermissionHelper(activity);

        assertTrue(helper.hasPermissions(activity, Manifest.permission.CAMERA));
        assertFalse(helper.lacksPermission(activity, Manifest.permission.CAMERA));
        helper.requestPermissions("获取相机权限便于拍照", recorder(), Manifest.permission.CAMERA);

        // The callback ran at once, inside requestPermissions, and the shadow's null last request
        // shows that no system dialog was asked for.
        assertEquals(1, events.size());
        assertEquals("granted", events.get(0));
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheAnswerPassedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionHelper helper = new PermissionHelper(activity);
        assertTrue(helper.needsPermission(activity, Manifest.permission.RECORD_AUDIO));

        // A missing permission starts a system request, and the callback waits for its answer, so
        // the list is still empty just after the call.
        helper.requestPermission("获取麦克风权限", recorder(), Manifest.permission.RECORD_AUDIO);
        assertTrue(events.isEmpty());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // This is the code the helper used for its request; passing it back lets the helper match
        // the answer to this request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;

        helper.onRequestPermissionsResult(code, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied:1", events.get(0));

        // A second answer under the same code, this time through handleResult, still reaches the
        // callback, so the helper keeps the callback after the first refusal.
        helper.handleResult(code, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", events.get(1));
    }

    @Test
    public void anInterruptedRequestCountsAsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = new PermissionHelper(activity);
        // The answer below is sent with the fixed REQUEST_CODE and not with a code read from the
        // shadow, so this request is expected to use that constant.
        helper.requestPermissions("获取相机权限便于拍照", recorder(), Manifest.permission.CAMERA);
        // the system answers an interrupted request with empty arrays
        helper.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, new String[0], new int[0]);
        // The result arrays name no permission, yet one refusal is expected. The callback is
        // therefore expected to report the permission from the request, not from the empty result.
        assertEquals("[denied:1]", events.toString());
    }
}
