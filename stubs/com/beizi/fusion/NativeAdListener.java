// Stand-in for the BeiZi ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View view);

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();

    void onAdClosed();

    void onAdClosed(View view);
}
