/*
 * Checks three screens under Robolectric through the lines the ad and tracking classes log and
 * through shadow state: the preferences screen, the offer screen `Text`, whose two image buttons
 * and back key each finish it, and the camera preview behind the home pager. `ShadowLog` keeps
 * every line of a test until it is cleared, so later counts in a test include earlier activities.
 * The camera test sets and reads private `CameraView` fields by reflection to hand the view a
 * holder and reach the `Camera` it opens.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Returns the messages for one tag in logged order, so a whole sequence can be compared as the
     * list's `toString`, for example "[resume, pause]".
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    @Test
    public void prefsShowThePreferencesAndTheSlider() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        assertNotNull(prefs.getPreferenceScreen());
        assertTrue(logs("StartAppAd").contains("showSlider"));
    }

    @Test
    public void offerScreenButtonsAndBack() {
        ActivityController<Text> yes = Robolectric.buildActivity(Text.class).setup();
        // Starting the screen initialises the StartApp SDK once, with the app id that `Text`
        // passes.
        assertEquals("[init YOUR_APP_ID]", logs("StartAppSDK").toString());
        yes.get().findViewById(R.id.imageView1).performClick();
        Intent offer = shadowOf(yes.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("http://offers.example/iph", offer.getDataString());
        assertTrue(yes.get().isFinishing());
        yes.pause().stop().destroy();
        // `setup()` logged resume and the click logged "event yes". Winding down the finishing
        // activity adds only closeSession, with no pause line.
        assertEquals("[resume, event yes, closeSession]", logs("AppTracker").toString());

        // Cleared so the second activity's sequence starts empty.
        ShadowLog.clear();
        ActivityController<Text> no = Robolectric.buildActivity(Text.class).setup();
        // A pause and resume while not finishing log plain pause and resume lines.
        no.pause().resume();
        no.get().findViewById(R.id.imageView2).performClick();
        assertTrue(no.get().isFinishing());
        // The "no" button shows one MobileCore interstitial before finishing.
        assertEquals(1, logs("MobileCore").size());
        assertEquals("[resume, pause, resume, event no]", logs("AppTracker").toString());

        Text back = Robolectric.buildActivity(Text.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Not cleared since the "no" case, so the back key's interstitial brings the count from 1
        // to 2.
        assertEquals(2, logs("MobileCore").size());
    }

    @Test
    public void cameraPreviewOpensTurnsAndIsReleased() throws Exception {
        // Reports a camera and registers one back-facing camera with id 0 for the view to open.
        Apps.packages().setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The camera view is the first child of the pager's parent, drawn beneath the pager.
        CameraView view = (CameraView) ((ViewGroup) home.get().findViewById(R.id.pager).getParent()).getChildAt(0);

        // The device's surface: Robolectric's holder, with a surface to show the preview on.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return Shadow.newInstanceOf(Surface.class);
            }
        };
        // Swapped into the private holder field so the view's surface calls go through this
        // holder.
        field("mHolder").set(view, holder);
        view.surfaceCreated(holder);
        // `surfaceCreated` opened a camera into `mCamera` and gave it this holder as its preview
        // display.
        ShadowCamera camera = shadowOf((Camera) field("mCamera").get(view));
        assertSame(holder, camera.getPreviewDisplay());
        view.surfaceChanged(holder, 0, 100, 100);
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());
        view.surfaceDestroyed(holder);
        assertTrue(camera.isReleased());

        // Each creation opens a new camera, so the shadow is read again after the earlier one was
        // released.
        view.surfaceCreated(holder);
        camera = shadowOf((Camera) field("mCamera").get(view));
        // A pause while the activity is not finishing keeps the camera open and the view visible.
        home.pause();
        assertFalse(camera.isReleased());
        assertEquals(View.VISIBLE, view.getVisibility());
        home.resume();
        home.get().finish();
        // Once finishing, a pause releases the camera and hides the view.
        home.pause();
        assertTrue(camera.isReleased());
        assertEquals(View.GONE, view.getVisibility());
    }

    /**
     * Opens a private `CameraView` field for reading and writing by reflection.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = CameraView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
