/*
 * Robolectric tests of the start screen, MainActivity. With both permissions held and no user, it
 * opens login straight away. Otherwise it asks for storage with request code 0, then for camera
 * with code 1. With a logged-in user and both granted, it opens home and finishes. Denying either
 * permission toasts and finishes without starting anything, and a cancelled camera request also
 * finishes.
 */
package com.tc.shuicheng.ui;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.ui.login.LoginPreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The system's answer to the last request, delivered as the system delivers it. */
    private static void answer(MainActivity a, String permission, int requestCode, boolean grant) {
        ShadowActivity s = shadowOf(a);
        PermissionsRequest r = s.getLastRequestedPermission();
        assertEquals(permission, r.requestedPermissions[0]);
        assertEquals(requestCode, r.requestCode);
        if (grant) {
            shadowOf(a.getApplication()).grantPermissions(permission);
        }
        // Robolectric records the permission request as a started activity, so that recorded
        // intent is the one being answered.
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED}));
    }

    @Test
    public void grantedStartWithoutUserOpensLogin() throws Exception {
        // With both permissions held beforehand, no request is made and login starts during setup.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginPreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.settle();
    }

    @Test
    public void storageThenCameraGrantedWithUserOpensHome() throws Exception {
        TestSupport.login("13800000001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer(a, WRITE_EXTERNAL_STORAGE, 0, true);
        // The camera request follows only after storage is granted, with request code 1.
        answer(a, CAMERA, 1, true);
        assertEquals(IndexActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        TestSupport.settle();
    }

    @Test
    public void deniedStorageOrCameraToastsAndCloses() throws Exception {
        // Pass 0 denies storage at the first start. Storage is then granted, so pass 1's start
        // asks for camera with code 1, and that is denied.
        for (int code = 0; code < 2; code++) {
            ShadowToast.reset();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            answer(a, code == 0 ? WRITE_EXTERNAL_STORAGE : CAMERA, code, false);
            // The same toast text is expected for a storage denial and for a camera denial.
            assertEquals("需要开通读写权限", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
            // A denial starts no further screen.
            assertNull(shadowOf(a).getNextStartedActivity());
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE); // next start: storage held
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With storage held, this start is waiting on the camera request, so empty arrays mean
        // that request was cancelled.
        a.onRequestPermissionsResult(1, new String[0], new int[0]); // the camera request cancelled
        assertTrue(a.isFinishing());
        TestSupport.settle();
    }
}
