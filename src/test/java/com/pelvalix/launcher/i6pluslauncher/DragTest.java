package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    private void start(int apps) {
        for (int i = 0; i < apps; i++)
            Apps.install("org.app" + (char) ('a' + i), "App " + (char) ('a' + i), false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        ((MyViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        Apps.idle(100);
    }

    private View screen() {
        return home.getWindow().getDecorView();
    }

    private static Rect onScreen(View v) {
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        return rect;
    }

    /** Down on the cell and a long press: the drag begins. */
    private void pickUp(View cell) {
        Rect at = onScreen(cell);
        Apps.touch(screen(), MotionEvent.ACTION_DOWN, at.centerX(), at.centerY());
        Apps.idle(ViewConfiguration.getLongPressTimeout() + 100);
    }

    @Test
    public void dragFollowsTheFingerAndFlipsAPageAtTheEdge() {
        start(16);
        View cell = Apps.cell(1, "App a");
        pickUp(cell);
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
        start(3);
        pickUp(on("App a"));
        Rect target = onScreen(on("App c").findViewById(R.id.icon));
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, target.centerX(), target.centerY());
        Apps.idle(900);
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
        assertEquals(3, MainActivity.launcherCells.get(0).size());
        assertEquals("App c", MainActivity.launcherCells.get(0).get(1).folderName);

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
        home.onBackPressed();
        Apps.idle(1000);
        assertFalse(folderIsOpen());
        for (int i = 0; i < folderGrid(folder).getChildCount(); i++)
            assertFalse(folderGrid(folder).getChildAt(i).findViewById(R.id.icon_x).isShown());

        Rect grid = onScreen(folderGrid(folder));
        Apps.touch(screen(), MotionEvent.ACTION_DOWN, grid.centerX(), grid.centerY());
        Apps.touch(screen(), MotionEvent.ACTION_UP, grid.centerX(), grid.centerY());
        Apps.idle(1000);
        assertTrue(folderIsOpen());

        Rect app = onScreen(folderGrid(folder).getChildAt(1));
        Apps.touch(screen(), MotionEvent.ACTION_DOWN, app.centerX(), app.centerY());
        Apps.touch(screen(), MotionEvent.ACTION_UP, app.centerX(), app.centerY());
        Apps.idle(1000);
        assertEquals("org.appa", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(folderIsOpen());
    }

    @Test
    public void anAppHeldOutsideLeavesTheFolderWhichTurnsBackIntoACell() {
        View folder = makeFolder();
        pickUp(folderGrid(folder).getChildAt(0));
        Apps.touch(screen(), MotionEvent.ACTION_MOVE, 5, 5);
        Apps.idle(1300);
        Apps.touch(screen(), MotionEvent.ACTION_UP, 5, 5);
        Apps.idle(1000);

        assertFalse(folderIsOpen());
        assertEquals(Arrays.asList("App b", "App a", "App c", "i6 Plus Launcher"), Apps.labels(1));
        Cell plain = MainActivity.launcherCells.get(0).get(1);
        assertEquals(Arrays.asList("org.appa"), plain.packageNames);
        assertNull(plain.folderName);
    }
}
