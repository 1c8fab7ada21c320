/*
 * Checks the pages on a first start and after a restart. Page 0 shows the first appsPerScreen
 * names of R.array.icons_names, and page 1 shows the installed apps sorted with case ignored. On
 * the next start the saved order wins over sorting.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.content.res.TypedArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsFrontPageAndSortedAppsAndRestoresSavedPages() {
        Apps.install("org.beta", "Beta", false);
        Apps.install("org.alpha", "alpha", false);
        Apps.install("org.gamma", "Gamma", false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();

        Resources res = first.get().getResources();
        TypedArray names = res.obtainTypedArray(R.array.icons_names);
        List<String> front = new ArrayList<>();
        for (int i = 0; i < MainActivity.appsPerScreen; i++)
            front.add(res.getString(names.getResourceId(i, -1)));
        names.recycle();
        assertEquals(front, Apps.labels(0));
        // Case is ignored: alpha comes before Beta.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma", "i6 Plus Launcher"), Apps.labels(1));

        first.pause().stop().destroy();
        Apps.uninstall("org.beta");
        Apps.install("org.delta", "Delta", false);
        // Beta went away while the launcher was stopped, and Delta is new and absent from the
        // saved file.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The saved order comes back; the new app joins the end of the last page.
        assertEquals(Arrays.asList("alpha", "Gamma", "i6 Plus Launcher", "Delta"), Apps.labels(1));
    }
}
