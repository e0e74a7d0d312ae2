/*
 * Describes one image or video entry with its path, name, byte size and a type code. The scanner
 * sets the code to 1 for images and 2 for videos and uses it to choose the delete route.
 */
package com.lf.power.quick.charge.ui.clean.media;

public class MediaItem {
    private String path = null;
    private String name = null;
    private long size = 0;
    private int type;
    private boolean checked;

    public MediaItem() {

    }

    public MediaItem(String path, String name, long size, int type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.type = type;
        checked = false;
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

    public int getType() {
        return type;
    }


}
