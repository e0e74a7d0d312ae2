/*
 * Connects the vivo SDK's native express ads to the mediation layer's custom native adapter
 * contract. Both loadCustomNetworkAd and startBiddingRequest copy app_id, unit_id and unit_type
 * from serviceExtras into fields, ask LuckManager to initialize the SDK, then call
 * startExpressAdLoad. The bidding path waits for the init callback and reports a price to its
 * ATBiddingListener, while the plain load path passes no bidding listener. When the SDK reports a
 * ready view, the view is stored and wrapped in VivoExpressNativeAd, and later show, click, close
 * and video callbacks are forwarded to that wrapper. The fields unitId, appId, nativeExpressView
 * and nativeAd are shared by these callbacks and by destory.
 */
package com.talrevo.luck.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.androidx.support.callback.VivoInitCallback;
import com.androidx.support.utils.LuckManager;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.Map;

public class VivoNativeAdapter extends CustomNativeAdapter {
    public static final String TAG = "VivoNativeAdapter";
    public NativeResponse nativeResponse;
    public VivoNativeExpressView nativeExpressView;
    public VivoExpressNativeAd nativeAd;
    /**
     * A missing key in serviceExtras leaves the default in place, and an unset unitId makes
     * loadCustomNetworkAd report a load error instead of loading.
     */
    public String unitId = "";
    public String unitType = "";
    /**
     * Besides identifying the app to the SDK, appId prefixes the bid token sent with a successful
     * bid.
     */
    public String appId = "";

    /**
     * Builds a listener for the SDK's express-ad callbacks and starts one load for unitId. Results
     * arrive later through that listener, which fills nativeExpressView and nativeAd. When
     * biddingListener is null, only mLoadListener hears the outcome.
     */
    private void startExpressAdLoad(Context context, ATBiddingListener biddingListener) {

        UnifiedVivoNativeExpressAdListener expressAdListener = new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(final VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdReady................");
                // Stored so destory can destroy the view later. The media listener is attached
                // here, and its callbacks reach nativeAd once the next line has set it.
                nativeExpressView = vivoNativeExpressView;
                nativeExpressView.setMediaListener(mediaListener);

                // The wrapper goes to both the bidder's cache and onAdCacheLoaded, and
                // getAdMediaView later hands out the SDK view inside it.
                nativeAd = new VivoExpressNativeAd(context, nativeExpressView);

                // The bidder hears of a success only when the SDK gives a positive price or a
                // non-empty price level; without either, the bid is answered as failed.
                if (nativeExpressView.getPrice() > 0 || !TextUtils.isEmpty(nativeExpressView.getPriceLevel())) {
                    if (biddingListener != null) {
                        // The win notice, with the SDK's own price, is sent only when the
                        // mediation layer reports through this notice that the bid won.
                        ATBiddingNotice notice = new ATBiddingNotice() {
                            @Override
                            public void notifyBidWin(double costPrice) {
                                // Reports the SDK's current price back to it, not the costPrice
                                // the mediation layer passes in.
                                vivoNativeExpressView.sendWinNotification(vivoNativeExpressView.getPrice());
                            }
                        };
                        // Price is in RMB cents. The token is appId followed by the current time
                        // in milliseconds; for example, appId "a1" at 123456 ms gives "a1123456".
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(nativeExpressView.getPrice(), appId + System.currentTimeMillis(), notice, ATAdConst.CURRENCY.RMB_CENT), nativeAd);
                    }
                } else if (biddingListener != null) {
                    // A failed bid carries no cached ad.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty."), null);
                }
                // Runs after the bid result whether or not the price check passed, so a loaded ad
                // is still announced to the load listener.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(nativeAd);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.e(TAG, "express onAdFailed................");
                // On failure, both listeners are notified: the bidder gets the SDK's message, and
                // the loader gets the numeric code as a string plus the message.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdShow................");
                // Null checks are needed because nativeAd is set only once onAdReady has run.
                if (nativeAd != null) {
                    nativeAd.notifyAdImpression();
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdClose................");
                if (nativeAd != null) {
                    // A close from the SDK is forwarded as a dislike click on the wrapper.
                    nativeAd.notifyAdDislikeClick();
                }
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(TAG, "express onAdClick................");
                if (nativeAd != null) {
                    nativeAd.notifyAdClicked();
                }
            }
        };

        AdParams adParams = new AdParams.Builder(unitId).build();
        // The context is cast to Activity, so any other Context throws ClassCastException before
        // loading. In the bidding path, the catch in onSuccess turns that into a failed bid.
        UnifiedVivoNativeExpressAd unifiedVivoNativeExpressAd = new UnifiedVivoNativeExpressAd((Activity) context, adParams, expressAdListener);
        unifiedVivoNativeExpressAd.loadAd();
    }


    /**
     * Wraps a ready express view for the mediation layer. It reports itself as a native express ad
     * and returns the SDK view itself as its media view.
     */
    public static class VivoExpressNativeAd extends CustomNativeAd {
        public Context mContext;
        public VivoNativeExpressView mVivoNativeExpressView;


        public VivoExpressNativeAd(Context mContext, VivoNativeExpressView mVivoNativeExpressView) {
            this.mContext = mContext;
            this.mVivoNativeExpressView = mVivoNativeExpressView;
        }

        @Override
        public View getAdMediaView(Object... params) {
            return mVivoNativeExpressView;
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /**
     * Destroys the express view before dropping the field. A second call does nothing, because
     * each field is checked for null first.
     */
    @Override
    public void destory() {
        if (nativeResponse != null) {
            nativeResponse = null;
        }
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
            nativeExpressView = null;
        }
    }

    @Override
    public String getNetworkName() {
        return "vivo";
    }

    @Override
    public String getNetworkSDKVersion() {
        // A fixed version string is returned rather than one queried from the SDK.
        return "6.1.0.0";
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.e(TAG, "loadCustomNetworkAd---");
        // Any exception while reading extras, such as a key mapped to null, is printed. The keys
        // after the failing one are not read.
        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
            if (serviceExtras.containsKey("unit_type")) {
                unitType = serviceExtras.get("unit_type").toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
            return;
        }
        // Init is requested with a null callback, so the load below does not wait for init to
        // finish.
        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, null);
        startExpressAdLoad(context, null);


    }

    /**
     * Forwards video lifecycle events from the express view to nativeAd; it is attached in
     * onAdReady. Cache, pause and play events are only logged.
     */
    public final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoCached() {
            Log.i(TAG, "onVideoCached................");
        }

        @Override
        public void onVideoCompletion() {
            Log.i(TAG, "onVideoCompletion................");
            if (nativeAd != null) {
                nativeAd.notifyAdVideoEnd();
            }
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.i(TAG, "onVideoError:" + vivoAdError.getCode() + "  " + vivoAdError.toString());
            if (nativeAd != null) {
                // The SDK error code is turned into a string for the wrapper's play-failure
                // notice.
                nativeAd.notifyAdVideoVideoPlayFail(vivoAdError.getCode() + "", vivoAdError.getMsg());
            }
        }

        @Override
        public void onVideoPause() {
            Log.i(TAG, "onVideoPause................");

        }

        @Override
        public void onVideoPlay() {
            Log.i(TAG, "onVideoPlay................");

        }

        @Override
        public void onVideoStart() {
            Log.i(TAG, "onVideoStart................");
            if (nativeAd != null) {
                nativeAd.notifyAdVideoStart();
            }
        }

    };

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");
        try {
            if (serviceExtras.containsKey("app_id")) {
                appId = serviceExtras.get("app_id").toString();
            }
            if (serviceExtras.containsKey("unit_id")) {
                unitId = serviceExtras.get("unit_id").toString();
            }
            if (serviceExtras.containsKey("unit_type")) {
                unitType = serviceExtras.get("unit_type").toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, new VivoInitCallback() {
            @Override
            public void onSuccess() {
                // A throw while starting the load, such as the Activity cast, becomes a failed bid
                // instead of escaping the init callback.
                try {
                    startExpressAdLoad(context, biddingListener);
                } catch (Throwable e) {
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(e.getMessage()), null);
                    }
                }

            }

            @Override
            public void onFail(@Nullable String msg) {
                // Init failure is reported only to the bidder; mLoadListener is not told.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
                }
            }
        });


        return true;
    }
}
