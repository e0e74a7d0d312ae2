/*
 * Describes one audio file returned by the audio scan: its display name, path and byte size, plus
 * a selection flag that starts unchecked and is flipped by the caller.
 */
package com.lf.power.quick.charge.ui.clean.media;

public class AudioItem {
    private String name;
    private String path;
    private long size;
    private boolean checked;

    public AudioItem(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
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
}
