/*
 * Describes one document, package or archive file matched by the file scan, holding its path,
 * title and byte size, plus a selection flag that starts unchecked.
 */
package com.lf.power.quick.charge.ui.clean.media;

import android.graphics.drawable.Drawable;

public class FileItem {

    private String path;
    private String name;
    private long size;
    private Drawable icon;

    private boolean checked;

    /**
     * Takes the path before the name, the reverse of AudioItem's constructor, so swapped arguments
     * still compile without any error.
     */
    public FileItem(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
        checked = false;

    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }


    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean ischecked) {
        checked = ischecked;
    }

    public Drawable getIcon() {
        return icon;
    }


}
