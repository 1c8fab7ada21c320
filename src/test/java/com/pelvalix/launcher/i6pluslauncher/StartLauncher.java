/*
 * Installs 25 sample apps and starts `MainActivity` as the HOME activity on a 414 by 736 dp
 * screen. It runs the main looper so pending work finishes, then draws the whole window into a
 * bitmap and writes it to target/launcher.png. It then steps the pager through every page and
 * prints each page's labels. The test checks nothing; it only produces the picture and the
 * printout.
 */
package com.pelvalix.launcher.i6pluslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the host. It installs sample apps, starts the launcher as HOME on a
 * phone-sized screen, saves target/launcher.png and prints the labels on each page.
 * Run with: mvn -q test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w414dp-h736dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    /**
     * The labels also give the package names: lower-cased with spaces removed, "Play Books"
     * installs as org.sample.playbooks.
     */
    static final String[] SAMPLES = {"Calculator", "Camera", "Chrome", "Contacts", "Drive", "Email",
        "Files", "Fitness", "Gallery", "Gmail", "Keep", "Meet", "News", "Phone", "Play Books",
        "Podcasts", "Radio", "Recorder", "Scanner", "Sheets", "Slides", "Translate", "Wallet",
        "Weather Radar", "YouTube"};

    @Test
    public void start() throws Exception {
        for (String label : SAMPLES)
            Apps.install("org.sample." + label.toLowerCase().replace(" ", ""), label, false);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Runs the messages queued during start-up so the pages are filled and laid out before the
        // window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out window, which follows the screen qualifiers above; ARGB_8888 keeps
        // full colour for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/launcher.png");

        MyViewPager pager = (MyViewPager) activity.findViewById(R.id.pager);
        // The page count comes from the static adapter. Each page is set without a smooth scroll
        // and the looper run, so its cells exist before `Apps.labels` reads them.
        for (int page = 0; page < MainActivity.mAdapter.getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Page " + page + ": " + String.join(", ", Apps.labels(page)));
        }
    }
}
