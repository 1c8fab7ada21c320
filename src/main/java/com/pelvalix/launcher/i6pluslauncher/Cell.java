/*
 * Serializable grid entry that keeps its apps in parallel lists, where one index across every list
 * describes one app. A plain cell has one entry per list. A folder has several and a folderName.
 * Each constructor appends exactly one entry to every list, so their indexes stay aligned.
 */
package com.pelvalix.launcher.i6pluslauncher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;

public class Cell implements Serializable {
    private static final long serialVersionUID = 1L;
    int iconWidth;
    int iconHeight;
    /**
     * Bitmaps are transient, so they are not serialized. Field initializers do not run on
     * deserialization, so this list is null in a restored Cell.
     */
    transient ArrayList<Bitmap> icons = new ArrayList<>();
    ArrayList<String> packageNames = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<Boolean> isSystem = new ArrayList<>();
    ArrayList<Integer> pages = new ArrayList<>();
    ArrayList<Integer> positions = new ArrayList<>();
    String folderName;

    public Cell() {
    }

    public Cell(int page, int position, Drawable icon, String packageName, String label, boolean isSystem) {
        pages.add(page);
        positions.add(position);
        // The Drawable variant converts to a Bitmap through Utils.drawableToBitmap; otherwise it
        // matches the Bitmap constructor.
        icons.add(Utils.drawableToBitmap(icon));
        packageNames.add(packageName);
        labels.add(label);
        this.isSystem.add(isSystem);
    }

    public Cell(int page, int position, Bitmap icon, String packageName, String label, boolean isSystem) {
        pages.add(page);
        positions.add(position);
        icons.add(icon);
        packageNames.add(packageName);
        labels.add(label);
        this.isSystem.add(isSystem);
    }
}
