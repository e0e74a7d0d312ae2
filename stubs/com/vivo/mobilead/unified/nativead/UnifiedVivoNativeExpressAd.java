// Stand-in for the Vivo ad SDK (not served): plain, only the members the ad adapters use; a load answers "no fill".
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.UnifiedVivoBaseAd;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd extends UnifiedVivoBaseAd {
    private final UnifiedVivoNativeExpressAdListener listener;
    /** The latest ad's listener: callers keep no ad, so a test answers through it in the SDK's place. */
    static UnifiedVivoNativeExpressAdListener latestListener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams adParams, UnifiedVivoNativeExpressAdListener listener) {
        this.listener = listener;
        latestListener = listener;
    }

    @Override
    protected void onAdFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }
}
