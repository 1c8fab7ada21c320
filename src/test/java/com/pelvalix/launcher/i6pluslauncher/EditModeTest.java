/*
 * Robolectric tests of edit mode and app removal. A long press starts edit mode, in which cells
 * wobble and non-system apps show a badge. A tap then opens the Open/Uninstall list, the badge
 * starts the uninstaller, and Back ends the mode. The removal tests build folders by hand with
 * join, then check that a removal broadcast, or a start after apps went away unseen, drops the app
 * from the cells in memory, from the saved file and from every list of a folder.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    /**
     * These touches go straight to the cell at its own point (1, 1), not through the window. The
     * down is held past the long-press timeout before the up.
     */
    static void longPress(View cell) {
        Apps.touch(cell, MotionEvent.ACTION_DOWN, 1, 1);
        Apps.idle(ViewConfiguration.getLongPressTimeout() + 100);
        Apps.touch(cell, MotionEvent.ACTION_UP, 1, 1);
        Apps.idle(200);
    }

    static ImageView badge(int page, String label) {
        return (ImageView) Apps.cell(page, label).findViewById(R.id.icon_x);
    }

    static boolean badgeShows(ImageView badge) {
        // Both tests are needed, since a visible badge view with no image shows nothing.
        return badge.getVisibility() == View.VISIBLE && badge.getDrawable() != null;
    }

    /** Adds member's app to each of folder's parallel lists. */
    static void join(Cell folder, Cell member) {
        // The four lists are indexed together, so each grows by one. member stays on its page, so
        // callers remove it themselves.
        folder.packageNames.add(member.packageNames.get(0));
        folder.labels.add(member.labels.get(0));
        folder.isSystem.add(member.isSystem.get(0));
        folder.icons.add(member.icons.get(0));
    }

    @Test
    public void longPressWobblesAndShowsBadgesBackStopsThem() {
        Apps.install("org.alpha", "Alpha", false);
        Apps.install("org.system", "System", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        longPress(Apps.cell(1, "Alpha"));

        assertTrue(MainActivity.editState);
        // Front-page cells such as Settings wobble as well, but only the installed non-system app
        // gets a badge.
        assertNotNull(Apps.cell(0, "Settings").getAnimation());
        assertNotNull(Apps.cell(1, "Alpha").getAnimation());
        assertTrue(badgeShows(badge(1, "Alpha")));
        assertFalse(badgeShows(badge(1, "System")));
        assertFalse(badgeShows(badge(0, "Settings")));

        Apps.tap(Apps.cell(1, "Alpha"));
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Alpha", list.getTitle());
        // In edit mode a tap lists actions instead of launching. Item 0, Open, starts org.alpha
        // through its launch intent.
        assertEquals(Arrays.asList("Open", "Uninstall"), Arrays.asList(list.getItems()));
        list.clickOnItem(0);
        assertEquals("org.alpha", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        Apps.tap(Apps.cell(1, "System"));
        // A system app's list offers Open alone.
        assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        // Back with no folder open ends edit mode, clearing animations and badges.
        home.onBackPressed();
        assertFalse(MainActivity.editState);
        assertNull(Apps.cell(1, "Alpha").getAnimation());
        assertFalse(badgeShows(badge(1, "Alpha")));
    }

    @Test
    public void badgeOpensTheUninstallerAndTheRemovalTakesTheCellAndItsEmptyPage() throws Exception {
        // 15 apps and the launcher fill page 1 of a small screen; Zed is alone on page 2.
        for (int i = 0; i < 15; i++)
            Apps.install("org.app" + i, "App " + (char) ('a' + i), false);
        Apps.install("org.zed", "Zed", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity home = shadowOf(activity);
        // Three pages: the front page and the two pages of apps.
        assertEquals(3, MainActivity.mAdapter.getCount());
        ((MyViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        Apps.idle(100);
        longPress(Apps.cell(2, "Zed"));

        // The badge sends ACTION_DELETE with a package: URI for Zed.
        Apps.tap(badge(2, "Zed"));
        Intent uninstall = home.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.zed", uninstall.getDataString());

        Apps.uninstall("org.zed");
        // Zed's removal leaves page 2 empty, and the page is dropped. Two pages remain, and the
        // saved file holds a single page without org.zed.
        Apps.broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.zed");
        assertEquals(2, MainActivity.mAdapter.getCount());
        ArrayList<ArrayList<Cell>> saved = Utils.load(MainActivity.CELLS_FILE);
        assertEquals(1, saved.size());
        assertFalse(Utils.checkIfPackageExists(saved, "org.zed"));
    }

    @Test
    public void anAppOnAPageNotYetBuiltLeavesAloneOrFromItsFolder() throws Exception {
        // 35 apps and the launcher fill pages 1 to 3 of a small screen; the pager has built 0 and 1.
        for (int i = 0; i < 35; i++)
            Apps.install("org.app" + i, String.format("App %02d", i), false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 3 is App 32, App 33, App 34 and the launcher. page3.get(1) is read before
        // remove(2), so App 34 joins App 33's cell.
        ArrayList<Cell> page3 = MainActivity.launcherCells.get(2);
        join(page3.get(1), page3.remove(2));

        // One app alone and one inside a folder, both on page 3, which the pager has not built
        // yet.
        for (String pck : new String[] {"org.app32", "org.app34"}) {
            Apps.uninstall(pck);
            Apps.broadcast(Intent.ACTION_PACKAGE_REMOVED, pck);
        }
        for (ArrayList<ArrayList<Cell>> cells : Arrays.asList(MainActivity.launcherCells, Utils.load(MainActivity.CELLS_FILE)))
            assertFalse(Utils.checkIfPackageExists(cells, "org.app32") || Utils.checkIfPackageExists(cells, "org.app34"));

        ((MyViewPager) home.findViewById(R.id.pager)).setCurrentItem(2, false);
        Apps.idle(100);
        // Building page 3 now shows what is left: App 33 and the launcher.
        assertEquals(Arrays.asList("App 33", "i6 Plus Launcher"), Apps.labels(3));
    }

    @Test
    public void removedAppLeavesEveryListOfItsFolder() {
        for (String label : new String[] {"A", "B", "C", "D"})
            Apps.install("org." + label, label, false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<Cell> page = MainActivity.launcherCells.get(0);
        Cell folder = page.get(0);
        // A sorts first, so index 0 is A. Removing index 1 three times folds B, C and D into A's
        // cell.
        for (int i = 0; i < 3; i++)
            join(folder, page.remove(1));
        folder.folderName = "Folder";
        // setPackages(false) saves and redraws without reading apps, so the hand-made folder is on
        // file.
        MainActivity.setPackages(false);

        Apps.uninstall("org.B");
        Apps.broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.B");
        // B leaves labels, icons and isSystem alike, so the lists keep the same length.
        assertEquals(Arrays.asList("A", "C", "D"), folder.labels);
        assertEquals(3, folder.icons.size());
        assertEquals(3, folder.isSystem.size());

        // Removed while the launcher was away: the saved folder loses it on the next start.
        first.pause().stop().destroy();
        Apps.uninstall("org.C");
        Robolectric.buildActivity(MainActivity.class).setup();
        Cell loaded = MainActivity.launcherCells.get(0).get(0);
        // C, gone while the launcher was away, leaves each loaded list together.
        assertEquals(Arrays.asList("A", "D"), loaded.labels);
        assertEquals(2, loaded.isSystem.size());
    }

    @Test
    public void twoRemovedAppsSideBySideBothLeave() {
        for (String label : new String[] {"A", "B", "C", "D"})
            Apps.install("org." + label, label, false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().stop().destroy();
        Apps.uninstall("org.B");
        Apps.uninstall("org.C");
        // B and C sat side by side on page 1. The next start drops both, leaving A and D next to
        // each other.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("A", "D", "i6 Plus Launcher"), Apps.labels(1));
    }
}
