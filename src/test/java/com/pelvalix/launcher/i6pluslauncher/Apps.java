package com.pelvalix.launcher.i6pluslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Test helper: plays the host's part, installing and removing launchable apps. */
class Apps {
    /**
     * Shadow of the same package manager that MainActivity queries.
     */
    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * setPackages finds apps by a MAIN/LAUNCHER query, so the app needs an activity with that
     * filter as well as a package. The label is set on both so loadLabel returns it either way.
     */
    static void install(String pck, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pck;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pck;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packages().installPackage(info);
        ComponentName main = new ComponentName(pck, pck + ".Main");
        packages().addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(main, filter);
    }

    /**
     * No broadcast is sent: a test calls broadcast, or starts the launcher anew so the saved pages
     * lose the app.
     */
    static void uninstall(String pck) {
        packages().removeActivity(new ComponentName(pck, pck + ".Main"));
        packages().removePackage(pck);
    }

    /** Lets the main looper's clock run on by ms, with what it has to do in that time. */
    static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    static void broadcast(String action, String pck) {
        // The data is a package: URI like the system's. Idling the main looper then runs the
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pck)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger down and up at (x, y) on v, as the screen hands them on. */
    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Touches at (1, 1) in v's own coordinates, not through the screen.
     */
    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The cell that page i shows with this label. */
    static RelativeLayout cell(int page, String label) {
        for (RelativeLayout cell : MainActivity.mAdapter.fragments.get(page).cellsToGrid)
            if (((TextView) cell.findViewById(R.id.text)).getText().toString().equals(label))
                return cell;
        throw new AssertionError("no cell " + label + " on page " + page);
    }

    /** The labels that page i shows, in order. */
    static List<String> labels(int page) {
        List<String> labels = new ArrayList<>();
        for (RelativeLayout cell : MainActivity.mAdapter.fragments.get(page).cellsToGrid)
            labels.add(((TextView) cell.findViewById(R.id.text)).getText().toString());
        return labels;
    }
}
