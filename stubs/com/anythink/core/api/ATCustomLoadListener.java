// Stand-in for the AnyThink mediation SDK (not served): plain, only the members the ad adapters use.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
