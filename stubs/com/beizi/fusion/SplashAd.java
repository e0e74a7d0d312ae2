// Stand-in for the BeiZi ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long timeoutMillis) {
        this.listener = listener;
    }

    public void loadAd(int widthPx, int heightPx) {
        listener.onAdFailedToLoad(NativeAd.ERROR_NO_FILL);
    }

    public int getECPM() {
        return 0;
    }

    public void show(ViewGroup container) {
    }

    public void reportNotShow() {
    }
}
