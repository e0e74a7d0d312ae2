// Stand-in for the BeiZi ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.beizi.fusion;

import android.content.Context;

public class NativeAd {
    /** The error code of every stand-in load: no ad to fill the request. */
    public static final int ERROR_NO_FILL = 3;

    private final NativeAdListener listener;

    public NativeAd(Context context, String adUnitId, NativeAdListener listener, long timeoutMillis, int adCount) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp) {
        listener.onAdFailed(ERROR_NO_FILL);
    }

    public int getECPM() {
        return 0;
    }

    public void destroy() {
    }
}
