/*
 * Connects the vivo unified splash SDK to the mediation layer's CustomSplashAdapter. The normal
 * load path and the client-side bidding path both copy app_id and unit_id from serverExtra into
 * fields, ask LuckManager to initialize the vivo SDK, and then call startLoad. startLoad builds
 * one UnifiedVivoSplashAd with one listener. That listener stores the ready view in adView,
 * reports a bid result when a bidding listener was given, and passes load, show, click and dismiss
 * events to the inherited mLoadListener and mImpressionListener. show puts adView into the
 * caller's container, and destory hides the view and destroys the SDK ad.
 */
package com.talrevo.luck.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.androidx.support.callback.VivoInitCallback;
import com.androidx.support.utils.LuckManager;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.Map;

public class VivoSplashAdapter extends CustomSplashAdapter {

    public static final String TAG = VivoSplashAdapter.class.getSimpleName();

    /**
     * Both are filled from serverExtra on each request; a key that is absent keeps whatever value
     * an earlier request on this instance left.
     */
    public String unitId = "";
    public String appId = "";

    /**
     * Set by startLoad; onAdReady reads its price getters and destory calls its destroy.
     */
    public UnifiedVivoSplashAd splashAd;
    /**
     * Non-null only from onAdReady until skip, time-over or destory; isAdReady and show both
     * depend on it.
     */
    public View adView;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        Log.e(TAG, "loadCustomNetworkAd---");
        // An exception while reading the map, for example from a null value whose toString throws,
        // is only printed and leaves the fields unchanged.
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the unit id is checked; an empty app id still goes on to SDK initialization.
        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }

        // No init callback is passed, so startLoad runs at once without waiting for
        // initialization; with a null bidding listener, startLoad reports only through
        // mLoadListener.
        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, null);
        startLoad(context, null);

    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");
        try {
            if (serverExtra.containsKey("app_id")) {
                appId = serverExtra.get("app_id").toString();
            }
            if (serverExtra.containsKey("unit_id")) {
                unitId = serverExtra.get("unit_id").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On this path loading waits for the init callback, and any Throwable from startLoad is
        // turned into a failed bid instead of escaping the callback.
        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                try {
                    startLoad(context, biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }
            }

            @Override
            public void onFail(@Nullable String error) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(error), null);
                }
            }
        });

        // Returning true accepts the bid request; the result arrives later through
        // biddingListener, from init failure, load failure or onAdReady.
        return true;
    }

    /**
     * Shared by both request paths; biddingListener is null on the plain load path, so every bid
     * report inside is guarded.
     */
    private void startLoad(Context context, final ATBiddingListener biddingListener) {
        UnifiedVivoSplashAdListener listener = new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdReady(@NonNull View view) {
                Log.d(TAG, "onAdReady");
                adView = view;

                // A successful bid is reported only when vivo returned a price or a price level;
                // otherwise the bid is reported as failed.
                if (splashAd.getPrice() > 0 || !TextUtils.isEmpty(splashAd.getPriceLevel())) {
                    if (biddingListener != null) {
                        // The win notice goes to vivo only when the mediation layer reports
                        // through this notice that the bid won.
                        ATBiddingNotice notice = new ATBiddingNotice() {
                            @Override
                            public void notifyBidWin(double costPrice) {
                                // The costPrice passed in is ignored; vivo is sent its own
                                // reported price.
                                splashAd.sendWinNotification(splashAd.getPrice());
                            }
                        };
                        // The price is given in RMB cents, and the token joins appId with the
                        // current time in milliseconds, so appId "x" at 1700 ms gives "x1700".
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(splashAd.getPrice(),
                                appId + System.currentTimeMillis(), notice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty."), null);
                }

                // Cache-loaded is reported whether the bid succeeded or failed, because the ad
                // itself did load.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            // The failure goes to both listeners when both are set, as a failed bid and as a load
            // error with vivo's code and message.
            @Override
            public void onAdFailed(@NonNull VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.getMsg());

                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }
                if (mLoadListener != null) {

                    mLoadListener.onAdLoadError("" + vivoAdError.getCode(), "" + vivoAdError.getMsg());
                }

            }

            // Skip and time-over end the ad the same way: the view is hidden and dropped so
            // isAdReady turns false, then dismissal is reported.
            @Override
            public void onAdSkip() {
                Log.d(TAG, "onAdSkip");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdTimeOver() {
                Log.d(TAG, "onAdTimeOver");
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    adView = null;
                }
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        };

        AdParams.Builder builder = new AdParams.Builder(unitId);

        // The fetch timeout comes from the inherited mFetchAdTimeout; the orientation value is
        // passed as given.
        builder.setFetchTimeout(mFetchAdTimeout);
        builder.setSplashOrientation(1);
        AdParams adParams = builder.build();
        // The SDK ad is built with an Activity, so the context must be one for this cast to
        // succeed.
        splashAd = new UnifiedVivoSplashAd((Activity) context, listener, adParams);
        splashAd.loadAd();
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
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public boolean isAdReady() {
        // Both the SDK ad and a view delivered by onAdReady are needed.
        return splashAd != null && adView != null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {

        // With no view ready this does nothing; otherwise the container is cleared first so that
        // only this ad's view remains.
        if (adView != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public void destory() {
        // splashAd is destroyed but still referenced, so after this isAdReady is false only
        // because adView is null.
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView = null;
        }

        if (splashAd != null) {
            splashAd.destroy();
        }
    }

}
