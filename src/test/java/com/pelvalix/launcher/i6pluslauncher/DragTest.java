/*
 * Robolectric tests of dragging: a long press lifts a floating copy of an icon that follows
 * touches sent through the window, the pager flips at the right edge, an app held on another makes
 * a folder, and an app held outside an open folder leaves it. Each test installs apps through
 * Apps, builds MainActivity, then checks both the shown cells and MainActivity.launcherCells.
 * Index 0 of launcherCells is pager page 1, because page 0 is the front page. The waits passed to
 * Apps.idle are the holds each step needs on the main looper's clock.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /**
     * Labels App a, App b and so on sort before the launcher's own cell. So start(3) gives page 1
     * App a, App b, App c and the launcher, and start(16) fills page 1 of a small screen and
     * leaves the launcher alone on page 2.
     */
    private void start(int apps) {
        for (int i = 0; i < apps; i++)
            Apps.install("org.app" + (char) ('a' + i), "App " + (char) ('a' + i), false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        ((MyViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        Apps.idle(100);
    }

    /**
     * Touches go to the decor view, so they pass down the whole window as a finger's would rather
     * than straight into one cell.
     */
    private View screen() {
        return home.getWindow().getDecorView();
    }

    private static Rect onScreen(View v) {
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        return rect;
    }

    /** Down and up on the middle of v, through the screen. */
    private void tap(View v) {
        Rect at = onScreen(v);
        Apps.touch(screen(), MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        Apps.touch(screen(), MotionEvent.ACTION_UP, at.centerX(), at.centerY());
        Apps.idle(1000);
    }

    /** Down on the cell and a long press: the drag begins. */
    private void pickUp(View cell) {
        Rect at = onScreen(cell);
        Apps.touch(screen(), MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        // No up follows: the finger stays down past the long-press timeout, so the moves after it
        // drag the lifted icon.
        Apps.idle(ViewConfiguration.getLongPressTimeout() + 100);
    }

    /**
     * A move to two pixels from the right edge flips the pager from page 1 to page 2. The copy
     * then centres on the next touch point within a pixel, and lifting hides the copy and shows
     * the cell again.
     */
    @Test
    public void dragFollowsTheFingerAndFlipsAPageAtTheEdge() {
        start(16);
        View cell = Apps.cell(1, "App a");
        pickUp(cell);
        // icon_move is the floating copy, while the picked-up cell is hidden for the length of the
        // drag.
        View copy = home.findViewById(R.id.icon_move);
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertEquals("App a", ((TextView) copy.findViewById(R.id.text)).getText().toString());
        assertEquals(View.INVISIBLE, cell.getVisibility());

        Apps.touch(screen(), MotionEvent.ACTION_MOVE, MainActivity.widthScreen - 2, 200);
        Apps.idle(500);
        assertEquals(2, ((MyViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, 150, 200);
        Apps.idle(100);
        assertEquals(150, onScreen(copy).centerX(), 1);
        assertEquals(200, onScreen(copy).centerY(), 1);
        // The home screen has no action bar; the status bar that a phone shows is not drawn here.
        int statusBar = home.getResources().getDimensionPixelSize(
                home.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // MainActivity takes the status bar off the display height, but the laid-out pager is not
        // shortened by it, so heightPager comes out one bar shorter than the pager.
        assertEquals(home.findViewById(R.id.pager).getHeight() - statusBar, MainActivity.heightPager);

        Apps.touch(screen(), MotionEvent.ACTION_UP, 150, 200);
        Apps.idle(200);
        assertEquals(View.INVISIBLE, copy.getVisibility());
        assertEquals(View.VISIBLE, cell.getVisibility());
    }

    private View on(String label) {
        return Apps.cell(1, label);
    }

    /** App a, the page's first cell, dragged onto App c and held there: the two become a folder, which opens. */
    private View makeFolder() {
        // After the drag, launcherCells.get(0) reads App b, the folder, the launcher.
        start(3);
        pickUp(on("App a"));
        Rect target = onScreen(on("App c").findViewById(R.id.icon));
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, target.centerX(), target.centerY());
        Apps.idle(900);
        // After 900 ms over App c its cell turns white as the drop target. A further 800 ms, 1700
        // in all, makes the folder, which is also the wait in holdOn.
        assertEquals(Color.WHITE, ((ColorDrawable) on("App c").getBackground()).getColor());
        Apps.idle(800);
        Apps.touch(screen(), MotionEvent.ACTION_UP, target.centerX(), target.centerY());
        Apps.idle(1000);
        return on("App c");
    }

    private static GridView folderGrid(View folder) {
        return (GridView) folder.findViewById(R.id.icon_grid);
    }

    private static List<String> folderLabels(View folder) {
        List<String> labels = new ArrayList<>();
        GridView grid = folderGrid(folder);
        for (int i = 0; i < grid.getChildCount(); i++)
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return labels;
    }

    /**
     * An open folder hides both the strip bar and the page titles, and either one shown means it
     * is closed.
     */
    private boolean folderIsOpen() {
        return home.findViewById(R.id.strip_bar).getVisibility() != View.VISIBLE
                && home.findViewById(R.id.titles).getVisibility() != View.VISIBLE;
    }

    @Test
    public void holdingAnAppOnAnotherMakesAFolderThatOpensAndIsKept() {
        View folder = makeFolder();
        assertTrue(folderIsOpen());
        assertEquals(Arrays.asList("App c", "App a"), folderLabels(folder));
        assertEquals(View.VISIBLE, folderGrid(folder).getVisibility());
        // App a left index 0, so the folder sits at index 1 and takes App c's name.
        assertEquals(3, MainActivity.launcherCells.get(0).size());
        assertEquals("App c", MainActivity.launcherCells.get(0).get(1).folderName);

        // pause saves launcherCells, and the new activity rebuilds page 1 from that file, where
        // the folder shows as one cell.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList("App b", "App c", "i6 Plus Launcher"), Apps.labels(1));
        View kept = Apps.cell(1, "App c");
        assertEquals(ScreenFragment.gridCell, kept.getId());
        // Its own name and badge, not those of its first app; the name below its small icons.
        View name = kept.findViewById(R.id.text);
        assertSame(kept, name.getParent());
        assertSame(kept, kept.findViewById(R.id.icon_x).getParent());
        assertTrue(name.getTop() >= folderGrid(kept).getBottom());
    }

    @Test
    public void aTapOpensTheFolderAndAnAppInItStartsAndClosesIt() {
        View folder = makeFolder();
        // Back closes the folder and ends edit mode, so no app inside it shows a badge.
        home.onBackPressed();
        Apps.idle(1000);
        assertFalse(folderIsOpen());
        for (int i = 0; i < folderGrid(folder).getChildCount(); i++)
            assertFalse(folderGrid(folder).getChildAt(i).findViewById(R.id.icon_x).isShown());

        tap(folderGrid(folder));
        assertTrue(folderIsOpen());

        // Child 1 is App a, the dragged app. A tap on it launches org.appa and closes the folder.
        tap(folderGrid(folder).getChildAt(1));
        assertEquals("org.appa", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(folderIsOpen());
    }

    @Test
    public void anAppHeldOutsideLeavesTheFolderWhichTurnsBackIntoACell() {
        View folder = makeFolder();
        // Child 0 is App c, the folder's first app.
        pickUp(folderGrid(folder).getChildAt(0));
        holdOutside();
        // Held on another icon of its page once it has left, it makes no folder there.
        holdOn(on("App b"));
        release();

        assertFalse(folderIsOpen());
        // With App c gone, the folder holds only App a and is a plain unnamed cell at index 1
        // again. App c lands right after it.
        assertEquals(Arrays.asList("App b", "App a", "App c", "i6 Plus Launcher"), Apps.labels(1));
        Cell plain = MainActivity.launcherCells.get(0).get(1);
        assertEquals(Arrays.asList("org.appa"), plain.packageNames);
        assertNull(plain.folderName);
    }

    /** apps apps, the first of them removed so that page 1 has room, and the pager moved on to page last. */
    private void startWithRoomOnPage1(int apps, int last) {
        // Two-digit labels make string order match number order. Removing org.app0 leaves page 1
        // with 15 cells of 16, one free slot.
        for (int i = 0; i < apps; i++)
            Apps.install("org.app" + i, String.format("App %02d", i), false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        Apps.uninstall("org.app0");
        Apps.broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.app0");
        for (int page = 1; page <= last; page++) {
            ((MyViewPager) home.findViewById(R.id.pager)).setCurrentItem(page, false);
            Apps.idle(100);
        }
    }

    /** The dragged app is held on target's icon until the two are a folder, which opens. */
    private void holdOn(View target) {
        Rect at = onScreen(target.findViewById(R.id.icon));
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, at.centerX(), at.centerY());
        Apps.idle(1700);
    }

    /** The app dragged from an open folder is held outside it until it leaves. */
    private void holdOutside() {
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, 5, 5);
        Apps.idle(1300);
    }

    private void release() {
        Apps.touch(screen(), MotionEvent.ACTION_UP, 5, 5);
        Apps.idle(1000);
    }

    @Test
    public void afterTheScreenTurnsOnPage3AnAppLeavesItsFolderForPage1() {
        // 40 apps and the launcher fill pages 1 to 3 of a small screen.
        startWithRoomOnPage1(40, 3);
        // Page 3 holds App 32 to App 39 and the launcher, so this folder is index 1 of
        // launcherCells.get(2).
        pickUp(Apps.cell(3, "App 34"));
        holdOn(Apps.cell(3, "App 33"));
        release();
        home.onBackPressed();
        Apps.idle(1000);

        // The activity is made anew, as when the screen turns; its pager comes back on page 3.
        controller.recreate();
        home = controller.get();
        Apps.idle(100);
        View folder = Apps.cell(3, "App 33");
        tap(folderGrid(folder));
        pickUp(folderGrid(folder).getChildAt(1));
        holdOutside();
        release();

        // The folder is a plain App 33 cell again, and App 34 shows on page 1, the page that had a
        // free slot.
        assertEquals(Arrays.asList("org.app33"), MainActivity.launcherCells.get(2).get(1).packageNames);
        ((MyViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        Apps.idle(100);
        assertTrue(Apps.labels(1).contains("App 34"));
    }

    @Test
    public void anAppThatLeftAFolderForPage1JoinsTheIconItIsHeldOnNext() {
        // 24 apps and the launcher fill pages 1 and 2 of a small screen.
        startWithRoomOnPage1(24, 2);
        // Page 2 starts as App 16 to App 23 and the launcher, and App 18 held on App 17 makes the
        // folder at index 1.
        pickUp(Apps.cell(2, "App 18"));
        holdOn(Apps.cell(2, "App 17"));
        release();
        pickUp(folderGrid(Apps.cell(2, "App 17")).getChildAt(1));
        holdOutside();
        holdOn(Apps.cell(2, "App 20"));
        release();

        List<String> labels = new ArrayList<>();
        for (ArrayList<Cell> page : MainActivity.launcherCells)
            for (Cell cell : page)
                labels.addAll(cell.labels);
        // App 18 must exist once only, inside the new folder. With App 17 a plain cell again, page
        // 2 reads App 16, App 17, App 19, then the folder of App 20 and App 18 at index 3.
        assertEquals(1, Collections.frequency(labels, "App 18"));
        assertTrue(labels.contains("App 19"));
        assertEquals(Arrays.asList("App 20", "App 18"), MainActivity.launcherCells.get(1).get(3).labels);
    }

    @Test
    public void anAppBroughtFromAnotherPageAndHeldOutsideGoesBackToItsPage() {
        // Here the launcher is alone on page 2, and App a is carried there across the edge.
        start(16);
        pickUp(on("App a"));
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, MainActivity.widthScreen - 2, 200);
        Apps.idle(500);
        holdOn(Apps.cell(2, "i6 Plus Launcher"));
        assertTrue(folderIsOpen());
        holdOutside();
        release();

        // The folder made on page 2 comes undone. App a is back in its first slot on page 1, and
        // the launcher's cell is plain with one app.
        assertEquals(Arrays.asList("org.appa"), MainActivity.launcherCells.get(0).get(0).packageNames);
        assertEquals("App a", Apps.labels(1).get(0));
        assertNull(MainActivity.launcherCells.get(1).get(0).folderName);
        assertEquals(1, MainActivity.launcherCells.get(1).get(0).packageNames.size());
    }
}
