// Stand-in for the BeiZi ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdTick(long millisUntilFinished);
}
