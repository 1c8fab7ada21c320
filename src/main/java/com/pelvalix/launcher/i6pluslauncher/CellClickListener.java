/*
 * Handles clicks on launcher views, choosing an action from the view type and its tag. An
 * ImageView tag holds a package name to uninstall. Other views carry a Cell (an app), an Integer
 * (an index into the folder Cell on the parent view), or a String front-page label. When
 * MainActivity.editState is false the click launches something. When it is true it opens the item
 * menu through MainActivity.showItemClickList. All of this reads shared static state on
 * MainActivity: ctx, pm and editState.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.StartAppAd;

public class CellClickListener implements View.OnClickListener {
    private StartAppAd startAppAd;
    /**
     * Chooses which interstitial shows on the next failed launch; it starts true and flips after
     * each one.
     */
    boolean startAppNext;

    public CellClickListener() {
        // MainActivity.ctx must already be set when a listener is created.
        startAppAd = new StartAppAd(MainActivity.ctx);
        startAppNext = true;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            String pckForDeleting = (String) v.getTag();
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // ACTION_DELETE with a package: URI asks the system to uninstall that package.
            intent.setData(Uri.parse("package:" + pckForDeleting));
            MainActivity.ctx.startActivity(intent);
        } else {
            Object obj = v.getTag();
            Intent intent;
            if (!MainActivity.editState) {
                if (obj instanceof Cell) {
                    // Only the first package is launched; folder members arrive through the
                    // Integer branch.
                    intent = MainActivity.pm.getLaunchIntentForPackage(((Cell) obj).packageNames.get(0));
                } else if (obj instanceof Integer)//folder content
                {
                    // A folder member view carries its index, and the folder's Cell sits on the
                    // parent's tag. For example, tag 2 launches pac.packageNames.get(2).
                    View parent = (View) v.getParent();
                    Cell pac = (Cell) parent.getTag();
                    intent = MainActivity.pm.getLaunchIntentForPackage(pac.packageNames.get((Integer) obj));
                } else {
                    // Any other tag is cast to String here, outside the try, so a tag of another
                    // type throws instead of showing an ad.
                    intent = getIntentForFirstPage(MainActivity.pm, (String) obj);
                }
                // intent can be null when a package has no launch intent or a label has no
                // mapping; startActivity then throws and the catch shows an ad instead.
                try {
                    MainActivity.ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // nothing to launch: show an interstitial, alternating between the two ad networks
                    if (startAppNext) {
                        startAppAd.showAd();
                        // The ad is reloaded right after showing so one is ready for a later
                        // failure.
                        startAppAd.loadAd();
                        startAppNext = false;
                    } else {
                        MobileCore.showInterstitial((Activity) MainActivity.ctx, null);
                        startAppNext = true;
                    }
                }
            } else {
                if (obj instanceof Cell) {
                    MainActivity.showItemClickList((Cell) obj, ((Cell) obj).pages.get(0), 0);
                } else if (obj instanceof Integer)//folder content
                {
                    View parent = (View) v.getParent();
                    Cell pac = (Cell) parent.getTag();
                    // Folder members pass the fixed value 100 where a plain cell passes its page,
                    // together with the member index.
                    MainActivity.showItemClickList(pac, 100, (Integer) obj);
                }
            }
        }
    }


    /**
     * Maps a front-page label to an intent. Passbook, Stocks, FaceTime, Game Center, Newsstand and
     * unknown labels fall through with null.
     */
    private Intent getIntentForFirstPage(PackageManager pm, String label) {
        Intent intent = null;
        // One counter serves every do-while lookup below; only one case runs per call, so each
        // lookup starts from 0.
        int i = 0;
        switch (label) {
            case "Passbook":
                break;
            case "Settings":
                intent = new Intent(Settings.ACTION_SETTINGS);

                break;
            case "Calendar":
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);

                if (intent == null) {
                    intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[7]);
                }

                break;
            case "Clock":
                // Packages are tried in array order until one has a launch intent or the array
                // ends. If index 0 has none and index 1 has one, i ends at 2 and that intent is
                // returned. The array must not be empty.
                do {
                    intent = pm.getLaunchIntentForPackage(Utils.clocksPcks[i]);
                    Log.i("LOG", Integer.toString(i));
                    i++;
                } while ((i < Utils.clocksPcks.length) && (intent == null));

                break;
            case "Weather":

                do {
                    intent = pm.getLaunchIntentForPackage(Utils.weatherPcks[i]);
                    Log.i("LOG", Integer.toString(i));
                    i++;
                } while ((i < Utils.weatherPcks.length) && (intent == null));
                if (intent == null) {
                    // No listed weather app was found, so a web page is opened instead.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.weather.com/"));
                    Log.i("LOG", "null");
                }
                break;
            case "Photos":
                // Opens the image gallery through the external images content URI.
                intent = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                break;
            case "Stocks":
                break;
            case "FaceTime":
                break;
            case "Videos":
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[0]);

                break;
            case "Notes":
                do {
                    intent = pm.getLaunchIntentForPackage(Utils.notesPcks[i]);
                    i++;
                } while ((i < Utils.notesPcks.length) && (intent == null));
                // If no notes app matched, null is returned.
                break;
            case "Maps":
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[4]);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/maps"));
                }

                break;
            case "Messages":
                String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";
                // ACTION_MAIN with this MIME type is aimed at the messaging app.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setType(SMS_MIME_TYPE);
                break;
            case "Game Center":
                break;
            case "Music":
                intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
                break;
            case "iTunes":
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                }

                break;
            case "Store":
                // Store and iTunes resolve the same entry, falling back to the store web page.
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[6]);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                }

                break;
            case "Newsstand":
                break;
            case "Reminders":
                // Uses Calendar's first choice without its fallback, then runs into default, which
                // returns that intent as is.
                intent = pm.getLaunchIntentForPackage(Utils.packageNamesForFrontPage[1]);

            default:
                break;
        }
        return intent;
    }
}
