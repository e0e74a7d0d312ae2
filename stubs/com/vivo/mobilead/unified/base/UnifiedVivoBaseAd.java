// Stand-in for the Vivo ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
// Shared by the stand-in's ad classes: no price, no fill, and show/destroy do nothing.
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public abstract class UnifiedVivoBaseAd {
    private MediaListener mediaListener;

    /** Answers the ad's listener with the no-fill error. */
    protected abstract void onAdFailed(VivoAdError error);

    public void loadAd() {
        onAdFailed(VivoAdError.noFill());
    }

    public int getPrice() {
        return 0;
    }

    public String getPriceLevel() {
        return "";
    }

    public void sendWinNotification(int price) {
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
    }
}
