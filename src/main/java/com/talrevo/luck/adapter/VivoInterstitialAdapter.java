/*
 * Connects the vivo unified interstitial SDK to the AnyThink custom interstitial adapter contract,
 * for waterfall loads and client-side bidding. Both entry points read app_id, unit_id and
 * unit_type from serverExtra, initialize vivo through LuckManager and reach startLoad. startLoad
 * builds a UnifiedVivoInterstitialAd and routes its callbacks to mLoadListener, biddingListener
 * and mImpressListener. unitType picks between image and video in both startLoad and show, and the
 * onAdReady flag set by the callbacks gates show. No thread switch happens here, and the bidding
 * path loads only after the init callback reports success.
 */
package com.talrevo.luck.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.androidx.support.callback.VivoInitCallback;
import com.androidx.support.utils.LuckManager;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Map;

public class VivoInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Built in startLoad before loading starts, so it is already assigned when the listener reads
     * its price; destory sets it to null.
     */
    public UnifiedVivoInterstitialAd mInterstitialAd;
    /**
     * True after onAdReady and false after onAdFailed; isAdReady also needs a non-null ad.
     */
    public boolean onAdReady;
    public static final String TAG = "VivoInterstitialAdapter";

    /**
     * These start as null; TextUtils.isEmpty treats null as empty, so a missing unit_id fails the
     * load check.
     */
    public String unitId;
    public String unitType;
    public String appId;
    /**
     * Shared listener that only logs video events; it is attached to each new ad and detached in
     * destory.
     */
    public MediaListener mediaListener = new MediaListener() {
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        public void onVideoError(VivoAdError adError) {
            Log.d(TAG, "onVideoError: " + adError.toString());
        }

        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }
    };

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        Log.d(TAG, "loadCustomNetworkAd---");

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

        // Only unitId is checked on this path; appId goes to initVivoSdk as read, possibly null.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }

        // Init receives the application context and no callback, so loading starts right after
        // without waiting for init to finish.
        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, null);

        // A null bidding listener makes the load report only through mLoadListener.
        startLoad(context, null);
    }

    private void startLoad(Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoInterstitialAdListener listener = new UnifiedVivoInterstitialAdListener() {
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            public void onAdFailed(VivoAdError adError) {
                Log.d(TAG, "onAdFailed: " + adError.toString());
                // Clearing the flag keeps isAdReady false when a reload fails after an earlier
                // success.
                onAdReady = false;
                if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(adError.getMsg()), null);
                }

                if (mLoadListener != null) {
                    // Code and message are turned into strings; a null message becomes "null".
                    mLoadListener.onAdLoadError(adError.getCode() + "", adError.getMsg() + "");

                }
            }

            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                onAdReady = true;
                // A bid counts when either a positive price or a non-empty price level comes back;
                // without either, the bid is answered as failed. The reported amount is still
                // getPrice(), in RMB cents.
                if (mInterstitialAd.getPrice() > 0 || !TextUtils.isEmpty(mInterstitialAd.getPriceLevel())) {
                    if (null != biddingListener) {
                        // The win notice carries this ad's own price and is sent only when the
                        // mediation layer reports through this notice that the bid won.
                        ATBiddingNotice notice = new ATBiddingNotice() {
                            @Override
                            public void notifyBidWin(double costPrice) {
                                mInterstitialAd.sendWinNotification(mInterstitialAd.getPrice());
                            }
                        };
                        // The bid id is appId followed by the current time in milliseconds, e.g.
                        // "A" at 1000 gives "A1000".
                        ATBiddingResult atBiddingResult = ATBiddingResult.success(mInterstitialAd.getPrice(), appId + System.currentTimeMillis(), notice, ATAdConst.CURRENCY.RMB_CENT);
                        biddingListener.onC2SBiddingResultWithCache(atBiddingResult, null);
                    }
                } else if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty."), null);
                }

                // The cache event fires whenever the ad is ready, even when the bid was reported
                // as failed.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }
        };

        // The context is cast to Activity, so any other Context type throws ClassCastException
        // here before any load starts.
        mInterstitialAd = new UnifiedVivoInterstitialAd((Activity) context, new AdParams.Builder(unitId).build(), listener);
        mInterstitialAd.setMediaListener(mediaListener);
        // Only "image" selects loadAd; anything else, including null or empty, loads a video ad,
        // and show uses the same test so the two stay paired.
        if (!TextUtils.isEmpty(unitType) && unitType.equals("image")) {
            mInterstitialAd.loadAd();
        } else {
            mInterstitialAd.loadVideoAd();
        }
    }

    @Override
    public void destory() {
        // Detaches the media listener before dropping the ad; any exception is swallowed.
        try {
            if (null != mInterstitialAd) {
                mInterstitialAd.setMediaListener(null);
                mInterstitialAd = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public boolean isAdReady() {
        if (mInterstitialAd == null) {
            return false;
        }
        return onAdReady;
    }

    @Override
    public void show(Activity activity) {
        // Returns silently when not ready; nothing is reported to any listener.
        if (null == mInterstitialAd || !isAdReady()) {
            return;
        }
        if (!TextUtils.isEmpty(unitType) && unitType.equals("image")) {
            mInterstitialAd.showAd();
        } else {
            // The video path needs the activity passed to show, while the image path shows without
            // one.
            mInterstitialAd.showVideoAd(activity);
        }
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra,
                                       Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        Log.d(TAG, "startBiddingRequest---");

        // Same parsing as the waterfall path; no unit id check is made before init here.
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

        // Here loading waits for init: onSuccess loads with the bidding listener, while onFail or
        // any Throwable from startLoad becomes a failed bid.
        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    // The Throwable catch also covers the ClassCastException raised for a
                    // non-Activity context.
                    startLoad(context, biddingListener);
                } catch (Throwable e) {
                    if (null != biddingListener) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(@Nullable String msg) {
                if (null != biddingListener) {
                    // An init failure is reported only to biddingListener, not to mLoadListener.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);

                }
            }
        });

        // true is returned before init completes; the bid result always comes back through the
        // callbacks.
        return true;
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public String getNetworkSDKVersion() {
        return "6.1.0.0";
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }
}
