/*
 * Connects the BeiZi fusion native ad SDK to the AnyThink custom native adapter contract, for both
 * waterfall loads and client-side bidding. Both entry points move to the UI thread and read
 * app_id, unit_id and unit_type from serverExtra into fields. They then initialize BeiZi through
 * LuckManager and call the shared startLoad, which builds one NativeAd and translates its
 * callbacks. A loaded view is wrapped in the nested BeiziExpressNativeAd, which is handed to the
 * bidding listener and cached through mLoadListener, and later click, show and close events go out
 * through that same wrapper. The fields are kept between calls, so a key missing from serverExtra
 * leaves the value from an earlier call in place.
 */
package com.talrevo.luck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.androidx.support.utils.LuckManager;
import com.androidx.utilcode.CoreThreadUtils;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;

import java.util.Map;

public class BeiZiNativeAdapter extends CustomNativeAdapter {
    public static final String TAG = "BeiZiNativeAdapter";

    // 广告位ID,必填
    public String unitId = "2";
    /**
     * Replaced on every startLoad; the listener reads its eCPM after loading, and destory releases
     * it.
     */
    public NativeAd mNativeAd;
    /**
     * Set only in onAdLoaded and null until a load succeeds, which is why the click, show and
     * close callbacks check it before forwarding.
     */
    public BeiziExpressNativeAd beiziExpressNativeAd;

    public String unitType = "";
    /**
     * Besides gating SDK initialization, appId is the prefix of the bid id, which appends the
     * current time in milliseconds: app id "A" at time 1000 gives "A1000".
     */
    public String appId = "";

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Initialization and loading run on the main thread; this method returns at once and the
        // outcome arrives later through mLoadListener.
        CoreThreadUtils.runOnUiThread(() -> initAndLoad(serverExtra,context));
    }



    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra,
                                       Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Returning true tells the mediation layer a bid is in progress; every outcome, including
        // missing ids, comes later through biddingListener.
        CoreThreadUtils.runOnUiThread(() -> initAndLoadBidding(serverExtra, context, biddingListener));
        return true;
    }

    private void initAndLoadBidding(Map<String, Object> serverExtra, Context context, ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");

        // A key is copied only when present; a present key with a null value throws on toString,
        // and the catch keeps whatever fields were already assigned and goes on to the checks.
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
            if (serverExtra.containsKey("unit_type")) {
                unitType = serverExtra.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // appId is checked before unitId; a missing app id sends an error to both listeners and
        // nothing is loaded.
        if (!TextUtils.isEmpty(appId)) {
            LuckManager.getInstance().initBeizi(context,appId);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "beizi appId is empty.");
            }
            if (null != biddingListener) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("beizi appId is empty."), null);
            }
            return;
        }

        if (!TextUtils.isEmpty(unitId)) {
            startLoad(context, biddingListener);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "beizi unitId is empty.");
            }
            if (null != biddingListener) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("beizi unitId is empty."), null);
            }
        }

    }


    /**
     * Same parsing as the bidding path, but startLoad receives a null bidding listener, so only
     * mLoadListener hears the result.
     */
    private void initAndLoad(Map<String, Object> serverExtra, Context context) {
        Log.e(TAG, "loadCustomNetworkAd---");
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
            if (serverExtra.containsKey("unit_type")) {
                unitType = serverExtra.get("unit_type").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(appId)) {
            // The SDK is initialized before unitId is checked, so an empty unit id still
            // initializes BeiZi but reports an error instead of loading.
            LuckManager.getInstance().initBeizi(context,appId);
            if (TextUtils.isEmpty(unitId)) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "beizi unitId is empty.");
                }
                return;
            }
            startLoad(context, null);
            return;
        }

        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", "beizi appId is empty.");
        }

    }

    private void startLoad(final Context context, final ATBiddingListener biddingListener) {
        // One listener is built per load and captures context and biddingListener; it reports the
        // bid when bidding and drives AnyThink load and impression events through the wrapper.
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(View view) {
                Log.e(TAG, "onAdLoaded:");
                // The wrapper is created before the eCPM check so it exists for mLoadListener even
                // when the bid fails.
                beiziExpressNativeAd = new BeiziExpressNativeAd(context, view);
                // A successful bid is reported only for a positive eCPM; an eCPM of 0 or less is
                // reported to biddingListener as a failed bid. The value is in RMB cents: an eCPM
                // of 350 is reported as 350 cents.
                if (mNativeAd.getECPM() > 0) {
                    if (null != biddingListener) {
                        ATBiddingResult atBiddingResult = ATBiddingResult.success(mNativeAd.getECPM(), appId + System.currentTimeMillis() , null, ATAdConst.CURRENCY.RMB_CENT);
                        biddingListener.onC2SBiddingResultWithCache(atBiddingResult, beiziExpressNativeAd);
                    }
                } else if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("beizi ecpm is " + mNativeAd.getECPM()), null);
                }

                // The cache event fires for every successful load, so a non-positive eCPM fails
                // the bid but the ad is still cached.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(beiziExpressNativeAd);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                Log.e(TAG, "onErrorCode" + errorCode);

                // A load failure goes to both listeners with the SDK code in the text: code 3
                // gives "onAdFailed 3".
                if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("onAdFailed " + errorCode), null);
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("onErrorCode " + errorCode, "onAdFailed");
                }

            }

            @Override
            public void onAdClosed(View view) {
                Log.e(TAG, "onAdClosed view:");
                // This overload treats a close as a dislike only when a view is supplied; the
                // no-argument overload below does the same without that check.
                if (beiziExpressNativeAd != null && view != null) {
                    beiziExpressNativeAd.notifyAdDislikeClick();
                }
            }

            @Override
            public void onAdClick() {
                Log.e(TAG, "onAdClick:");
                if (beiziExpressNativeAd != null) {
                    beiziExpressNativeAd.notifyAdClicked();
                }
            }

            @Override
            public void onAdShown() {
                Log.e(TAG, "onAdShown: ecpm=" + mNativeAd.getECPM());
                if (beiziExpressNativeAd != null) {
                    beiziExpressNativeAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "onAdClosed :");

                if (beiziExpressNativeAd != null) {
                    beiziExpressNativeAd.notifyAdDislikeClick();
                }
            }
        };

        // The ad is built from the current unitId and this listener, and loading starts right
        // away, so callbacks come after startLoad returns.
        mNativeAd = new NativeAd(context, unitId, adListener, 5000, 1);
        mNativeAd.loadAd(0, 0);
    }


    @Override
    public String getNetworkPlacementId() {
        // Returns the last parsed unit id, or the field's initial value if no unit_id has been
        // read yet.
        return unitId;
    }

    @Override
    public String getNetworkName() {
        return "beizi";
    }

    @Override
    public void destory() {
        // Does nothing when no load has created an SDK ad.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return "4.90.2.63";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /**
     * Express-style native ad: the SDK renders the whole view, so the wrapper only exposes that
     * view as its media view.
     */
    public static class BeiziExpressNativeAd extends CustomNativeAd {

        public Context mContext;
        public View mView;


        public BeiziExpressNativeAd(Context context, View view) {
            mContext = context;
            mView = view;
        }

        @Override
        public View getAdMediaView(Object... params) {

            // The same view is returned whatever params are passed.
            return mView;
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }
    }
}
