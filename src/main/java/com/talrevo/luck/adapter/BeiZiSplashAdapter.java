/*
 * Connects the BeiZi fusion splash SDK to the AnyThink custom splash adapter contract, for
 * waterfall loads and client-side bidding. Both entry points move to the UI thread and read app_id
 * and unit_id from serverExtra. They initialize BeiZi through LuckManager and call startLoad,
 * which sizes the request to the screen and routes SDK callbacks to mLoadListener, biddingListener
 * and mImpressionListener. The onAdReady flag set by the load callbacks, together with a non-null
 * ad, gates isAdReady and show, so show has an effect only after a successful load.
 */
package com.talrevo.luck.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.androidx.support.utils.LuckManager;
import com.androidx.utilcode.CoreThreadUtils;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

import java.util.Map;

import com.lf.power.quick.charge.util.ScreenUtils;

public class BeiZiSplashAdapter extends CustomSplashAdapter {
    public static final String TAG = "BeiZiSplashAdapter";
    // 广告位ID
    public String unitId = "";
    /**
     * Replaced on each startLoad and cleared by destory; isAdReady and show both require it
     * non-null.
     */
    public SplashAd mBeiZiSplashAd;
    public String appId  ="";

    /**
     * Becomes true in onAdLoaded and false in onAdFailedToLoad; neither show nor destory resets
     * it.
     */
    public boolean onAdReady;

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Parsing, initialization and loading all happen on the main thread; results arrive
        // through mLoadListener.
        CoreThreadUtils.runOnUiThread(() -> initAndLoad(serverExtra,context));
    }


    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // Returning true means the bid is pending; success or any failure is reported later
        // through biddingListener.
        CoreThreadUtils.runOnUiThread(() -> initAndLoadBidding(serverExtra, context, biddingListener));
        return true;
    }


    private void initAndLoadBidding(Map<String, Object> serverExtra, Context context, ATBiddingListener biddingListener) {
        Log.e(TAG, "startBiddingRequest---");

        // unit_type is not read here; a missing key keeps the field's earlier value, which starts
        // empty.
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
        // A missing app id fails both listeners and stops before any load; the unit id is checked
        // only after initialization.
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


    private void initAndLoad(Map<String, Object> serverExtra, Context context) {
        Log.e(TAG, "loadCustomNetworkAd---");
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
        // Initialization comes first, so an empty unit id still initializes BeiZi but reports an
        // error instead of loading.
        if (!TextUtils.isEmpty(appId)) {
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

    private void startLoad(Context context, final ATBiddingListener biddingListener) {
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
                // The flag is set before the bid checks, so isAdReady can be true even when the
                // bid was reported as failed.
                onAdReady = true;
                // A successful bid is reported only for a positive eCPM, in RMB cents; any other
                // eCPM is reported as a failed bid. Unlike the native adapter, the bid result
                // carries no ad object.
                if (mBeiZiSplashAd.getECPM() > 0) {
                    if (null != biddingListener) {
                        // The bid id is appId followed by the current time in milliseconds, e.g.
                        // "A" at 1000 gives "A1000".
                        ATBiddingResult atBiddingResult = ATBiddingResult.success(mBeiZiSplashAd.getECPM(), appId + System.currentTimeMillis()  , null, ATAdConst.CURRENCY.RMB_CENT);
                        biddingListener.onC2SBiddingResultWithCache(atBiddingResult, null);
                    }
                } else if (null != biddingListener) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("beizi ecpm is " + mBeiZiSplashAd.getECPM()), null);
                }

                // The cache event fires for every successful load, whatever the bid outcome.
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdTick(long millisUntilFinished) {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "onError" + errorCode);
                onAdReady = false;
                if (null != biddingListener) {
                    // The bare error code becomes the bid failure text: code 7 gives "7".
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("" + errorCode), null);
                }

                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("errorcode" + errorCode, "beizi splash load fail");
                }

            }

            @Override
            public void onAdShown() {
                Log.e(TAG, "onAdExposure: ecpm=" + mBeiZiSplashAd.getECPM());
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            // An SDK close is reported as the splash dismissal.
            @Override
            public void onAdClosed() {
                Log.e(TAG, "onAdDismiss");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }

            }

            @Override
            public void onAdClicked() {
                Log.e(TAG, "onAdClicked");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }
        };
        // A new SplashAd is built per load from the current unitId and this listener.
        mBeiZiSplashAd = new SplashAd(context, null, unitId, adListener, 5000);

        // 广告请求的宽高由工具类计算
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);
        // Loading is requested at the screen's width and height; callbacks arrive after startLoad
        // returns.
        mBeiZiSplashAd.loadAd(width, height);
    }

    @Override
    public boolean isAdReady() {
        // Both checks are needed: after destory the ad is null while onAdReady may still be true.
        if (mBeiZiSplashAd != null && onAdReady) {
            return true;
        }
        return false;
    }

    @Override
    public void show(final Activity activity, ViewGroup container) {
        // When not ready but an ad object exists, the SDK is told the ad was not shown; with no ad
        // nothing happens.
        if (mBeiZiSplashAd != null && onAdReady) {
            // The ad is shown inside the container given by the mediation layer; the activity
            // argument is not used.
            mBeiZiSplashAd.show(container);
        } else {
            if (mBeiZiSplashAd != null) {
                mBeiZiSplashAd.reportNotShow();
            }
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkName() {
        return "beizi";
    }

    @Override
    public void destory() {
        // Dropping the reference makes isAdReady return false from now on.
        if (mBeiZiSplashAd != null) {
            mBeiZiSplashAd = null;
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return "4.90.2.63";
    }

}
