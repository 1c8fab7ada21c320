/*
 * Taps home-screen cells through the `Apps` helpers and reads what `MainActivity` started from its
 * shadow's queue of started intents. It checks three cases: an installed app starts by package,
 * the Settings cell sends the system settings action, and the Notes cell picks Evernote over an
 * installed calendar. It also checks that a cell with nothing to start starts no activity and
 * falls back to ads: StartApp on the first tap, MobileCore on the second.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TapTest {
    /**
     * Starts a fresh home screen, so each test must install its apps before calling this.
     */
    private ShadowActivity start() {
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void tapStartsTheAppAndSettingsOpensTheSettings() {
        Apps.install("org.alpha", "Alpha", false);
        ShadowActivity home = start();
        // Installed apps land on page 1, while built-in cells such as Settings are on page 0.
        Apps.tap(Apps.cell(1, "Alpha"));
        assertEquals("org.alpha", home.getNextStartedActivity().getComponent().getPackageName());
        Apps.tap(Apps.cell(0, "Settings"));
        assertEquals(Settings.ACTION_SETTINGS, home.getNextStartedActivity().getAction());
    }

    @Test
    public void notesStartsTheNotesAppEvenWithACalendarInstalled() {
        Apps.install("com.android.calendar", "Calendar app", true);
        Apps.install("com.evernote", "Evernote", false);
        ShadowActivity home = start();
        // The calendar is installed with the flag set to true, yet the Notes cell must still start
        // `com.evernote`.
        Apps.tap(Apps.cell(0, "Notes"));
        Intent started = home.getNextStartedActivity();
        assertEquals("com.evernote", started.getComponent().getPackageName());
    }

    @Test
    public void nothingToStartShowsStartAppThenMobileCore() {
        ShadowActivity home = start();
        Apps.tap(Apps.cell(0, "Passbook"));
        assertNull(home.getNextStartedActivity());
        // The counts include anything the home screen logged while starting. After the second tap
        // StartAppAd has no new line and MobileCore has exactly one, so the fallback switches
        // services between taps.
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
        assertEquals(0, ShadowLog.getLogsForTag("MobileCore").size());
        Apps.tap(Apps.cell(0, "Passbook"));
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
        assertEquals(1, ShadowLog.getLogsForTag("MobileCore").size());
    }
}
