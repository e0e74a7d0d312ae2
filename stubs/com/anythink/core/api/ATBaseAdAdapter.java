// Stand-in for the AnyThink mediation SDK (not served): plain, only the members the ad adapters use.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** Base of a custom network adapter; the mediation layer loads it through internalLoad. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    /** The mediation layer's load entry: keeps the listener, then asks the network to load. */
    public void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                             ATCustomLoadListener loadListener) {
        mLoadListener = loadListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                                       ATBiddingListener biddingListener) {
        return false;
    }

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();
}
