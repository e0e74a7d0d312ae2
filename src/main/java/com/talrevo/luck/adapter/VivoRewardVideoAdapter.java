/*
 * Connects the vivo SDK's reward video ads to the mediation layer's custom reward video adapter
 * contract. loadCustomNetworkAd and startBiddingRequest read unit_id and app_id, ask LuckManager
 * to initialize the SDK, and call startLoad, which creates the SDK ad, attaches mediaListener and
 * loads it. The load callbacks set the onAdReady flag and report to the bidder and to
 * mLoadListener, while show-time callbacks go to mImpressionListener. isAdReady and show require
 * both a non-null vivoRewardVideoAd and a true onAdReady, so show does nothing until a load has
 * succeeded.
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
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;

public class VivoRewardVideoAdapter extends CustomRewardVideoAdapter {
    public static final String TAG = "VivoRewardVideoAdapter";
    /**
     * Set in startLoad and cleared by destory. While it is null, isAdReady returns false.
     */
    public UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    public String unitId;
    /**
     * Besides identifying the app to the SDK, appId prefixes the bid token.
     */
    public String appId;


    /**
     * Creates a fresh SDK ad on each call and replaces any earlier one in vivoRewardVideoAd. The
     * listener reads that field, so its price and win calls use whichever ad is current.
     * biddingListener is null on the non-bidding path.
     */
    private void startLoad(Context context, ATBiddingListener biddingListener) {
        UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {

            @Override
            public void onAdReady() {
                Log.d(TAG, "onAdReady");
                // Set before reporting, so isAdReady already returns true while the listeners run.
                onAdReady = true;
                // Same rule as the native adapter: a successful bid is sent only when a positive
                // price or a non-empty price level exists, else a failed one. No ad object is
                // cached with it, so the load listener's onAdCacheLoaded marks the ad as available.
                if (vivoRewardVideoAd.getPrice() > 0 || !TextUtils.isEmpty(vivoRewardVideoAd.getPriceLevel())) {
                    if (biddingListener != null) {
                        // The win notice goes out only when the mediation layer reports through
                        // this notice that the bid won.
                        ATBiddingNotice notice = new ATBiddingNotice() {
                            @Override
                            public void notifyBidWin(double costPrice) {
                                vivoRewardVideoAd.sendWinNotification(vivoRewardVideoAd.getPrice());
                            }
                        };
                        // Price is in RMB cents. The token is appId followed by the current
                        // milliseconds; for example, "a1" and 123456 give "a1123456".
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(vivoRewardVideoAd.getPrice(), appId + System.currentTimeMillis(), notice, ATAdConst.CURRENCY.RMB_CENT), null);
                    }
                } else if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("vivo price is empty."), null);
                }
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.d(TAG, "onAdFailed: " + vivoAdError.toString());
                // Cleared so that isAdReady reports false and show does nothing after a failed
                // load.
                onAdReady = false;
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(vivoAdError.getMsg()), null);
                }

                if (mLoadListener != null) {
                    // Appending "" makes a null message arrive as the text "null".
                    mLoadListener.onAdLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg() + "");
                }
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                // Show, close, click and reward events go only to mImpressionListener, and they
                // are dropped while it is null.
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "onRewardVerify");
                if (mImpressionListener != null) {
                    // The SDK's reward verification is forwarded as onReward.
                    mImpressionListener.onReward();
                }
            }
        };
        AdParams adParams = new AdParams.Builder(this.unitId).build();


        // Unlike the native adapter, the context is passed to the SDK without a cast to Activity.
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(context, adParams, rewardVideoAdListener);
        // mediaListener only logs, so video events reach no mediation listener.
        vivoRewardVideoAd.setMediaListener(mediaListener);
        vivoRewardVideoAd.loadAd();
    }

    /**
     * Detaches the media listener and drops the ad, which makes isAdReady false. Any exception
     * raised here is swallowed.
     */
    @Override
    public void destory() {
        try {
            if (vivoRewardVideoAd != null) {
                vivoRewardVideoAd.setMediaListener(null);
                vivoRewardVideoAd = null;
            }
        } catch (Exception e) {

        }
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
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }

    /**
     * Written by the load callbacks and read only through isAdReady, which also requires a
     * non-null ad.
     */
    public boolean onAdReady;

    @Override
    public boolean isAdReady() {
        if (vivoRewardVideoAd == null) {
            return false;
        }
        return onAdReady;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        Log.d(TAG, "loadCustomNetworkAd---");
        if (serviceExtras.containsKey("unit_id")) {
            unitId = (String) serviceExtras.get("unit_id");
            if (serviceExtras.containsKey("app_id")) {
                appId = (String) serviceExtras.get("app_id");
                LuckManager.getInstance().initVivoSdk(context.getApplicationContext(), appId, null);
                startLoad(context, null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "vivo app_id is empty.");
                }
            }

        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "vivo unitId is empty.");
            }
        }
    }

    public final MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached");
        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "onVideoCompletion");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "onVideoError: " + vivoAdError.toString());
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "onVideoPlay");
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

    };

    /**
     * Plays only when an ad exists and its load succeeded; otherwise the call is ignored and no
     * listener is notified.
     */
    @Override
    public void show(Activity activity) {
        if (vivoRewardVideoAd != null) {
            if (isAdReady()) {
                vivoRewardVideoAd.showAd(activity);
            }
        }
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        Log.d(TAG, "startBiddingRequest---");
        appId = (String) serviceExtras.get("app_id");
        unitId = (String) serviceExtras.get("unit_id");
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
            public void onFail(@Nullable String msg) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
                }
            }
        });
        return true;
    }


}
