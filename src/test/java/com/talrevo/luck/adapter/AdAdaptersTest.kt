/*
 * Tests each ad adapter family (native, splash, interstitial, reward video) by calling it as the
 * mediation layer does: internalLoad for a load, startBiddingRequest for a bid, with a Recorder
 * taking the callbacks. Loads with missing ids must fail with fixed messages, and loads or bids
 * with ids end in the SDKs' no fill, whose code and message pairs are compared. bidAnswer then
 * fetches, by reflection, the listener the adapter gave its ad object and calls its success
 * callback, checking the failure for a missing price or a zero ecpm. With an overriding ad object
 * that reports price 350, assertWinOnNotice checks that the win notice only reaches the SDK after
 * notifyBidWin; the wins list is shared and cleared after each check.
 */
package com.talrevo.luck.adapter

import android.app.Activity
import android.view.View
import com.anythink.core.api.ATBaseAdAdapter
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.core.api.ATCustomLoadListener
import com.anythink.core.api.BaseAd
import com.beizi.fusion.AdListener
import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener
import com.vivo.mobilead.unified.base.AdParams
import com.vivo.mobilead.unified.base.VivoAdError
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job A1: the mediation SDK loads each adapter family; the ad SDK stand-ins answer "no fill". */
@RunWith(RobolectricTestRunner::class)
class AdAdaptersTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Non-empty app_id and unit_id let the adapters pass their empty-id checks and go on to load.
     */
    private val ids = mapOf<String, Any>("app_id" to "1001", "unit_id" to "2002")
    /**
     * The code, as text, and the message that the vivo adapters report for no fill.
     */
    private val vivoNoFill = "${VivoAdError.CODE_NO_FILL}" to "no fill"

    @After
    fun koin() = stopKoin() // each test's new XTMyApplication starts Koin again

    /**
     * One object serves as both load and bidding listener, so a helper can pass it to either entry
     * point.
     */
    private class Recorder : ATCustomLoadListener, ATBiddingListener {
        val errors = mutableListOf<Pair<String, String>>()
        val bids = mutableListOf<ATBiddingResult>()
        var loaded = 0
        override fun onAdCacheLoaded(vararg ads: BaseAd?) { loaded++ }
        // String templates turn a null code or message into the text "null"; each error is kept as
        // a pair.
        override fun onAdLoadError(errorCode: String?, errorMsg: String?) { errors += "$errorCode" to "$errorMsg" }
        override fun onC2SBiddingResultWithCache(result: ATBiddingResult, cachedAd: BaseAd?) { bids += result }
    }

    /** Loads as the SDK does and returns the one load error reported. */
    private fun loadError(adapter: ATBaseAdAdapter, extras: Map<String, Any>): Pair<String, String> {
        val recorder = Recorder()
        adapter.internalLoad(activity, extras, emptyMap(), recorder)
        // A load must never report success here, and single() fails on zero or on several errors.
        assertEquals(0, recorder.loaded)
        return recorder.errors.single()
    }

    /** Bids as the SDK does and returns the failure message of the one bid result. */
    private fun bidFailure(adapter: ATBaseAdAdapter): String? {
        val recorder = Recorder()
        // The base class returns false, so true shows that the adapter handles bidding itself.
        assertTrue(adapter.startBiddingRequest(activity, ids, emptyMap(), recorder))
        val result = recorder.bids.single()
        // The bid result must be a failure that carries the SDK's message.
        assertFalse(result.isSuccess)
        return result.errorMsg
    }

    /** The listener that the adapter handed to an ad SDK stand-in, so the test can answer in the SDK's place. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> sdkListener(ad: Any?, type: Class<*> = ad!!.javaClass, field: String = "listener"): T =
        type.getDeclaredField(field).apply { isAccessible = true }.get(ad) as T

    /** Bids (the stand-in answers no fill), then lets [sdk] answer as the ad SDK; returns that answer's bid result. */
    private fun bidAnswer(adapter: ATBaseAdAdapter, sdk: () -> Unit): ATBiddingResult? {
        val recorder = Recorder()
        // The first bid ends in no fill; clearing its result leaves only the one caused by sdk().
        adapter.startBiddingRequest(activity, ids, emptyMap(), recorder)
        recorder.bids.clear()
        sdk()
        // singleOrNull gives null when sdk() produced no bid, so the caller's !! or ?. exposes
        // that.
        return recorder.bids.singleOrNull()
    }

    /**
     * Build parameters for the overriding ad objects created below.
     */
    private val params = AdParams.Builder("2002").build()
    /**
     * Prices passed to sendWinNotification by those overriding objects.
     */
    private val wins = mutableListOf<Int>()

    /** A priced load bids with success; the win notice reaches the ad SDK only once the bid is told it won. */
    private fun assertWinOnNotice(result: ATBiddingResult?) {
        // getPrice returns an Int, and 350 comes back as the bid price 350.0.
        assertEquals(350.0, result!!.price, 0.0)
        // Nothing is sent to the ad SDK before the bid is told it won.
        assertEquals(emptyList<Int>(), wins)
        result.notice.notifyBidWin(350.0)
        assertEquals(listOf(350), wins)
        wins.clear()
    }

    @Test
    fun nativeAdapters() {
        // With empty extras the error has an empty code and names the missing unitId.
        assertEquals("" to "vivo unitId is empty.", loadError(VivoNativeAdapter(), emptyMap()))
        val vivo = VivoNativeAdapter()
        assertEquals(vivoNoFill, loadError(vivo, ids))
        assertEquals("no fill", bidFailure(VivoNativeAdapter()))
        // After destroy the adapter no longer holds the native view.
        vivo.destory()
        assertNull(vivo.nativeExpressView)
        // The native ad's listener is read from a static field, hence the null receiver and the
        // class passed by hand.
        val loaded = { view: VivoNativeExpressView ->
            sdkListener<UnifiedVivoNativeExpressAdListener>(null, UnifiedVivoNativeExpressAd::class.java, "latestListener")
                .onAdReady(view)
        }
        // A plain native view gives no price, so the bid fails with the empty-price message.
        assertEquals("vivo price is empty.",
            bidAnswer(VivoNativeAdapter()) { loaded(VivoNativeExpressView(activity)) }?.errorMsg)
        assertWinOnNotice(bidAnswer(VivoNativeAdapter()) {
            loaded(object : VivoNativeExpressView(activity) {
                override fun getPrice() = 350
                override fun sendWinNotification(price: Int) { wins += price }
            })
        })

        // appId is checked before unitId, and an empty unit_id string counts as missing.
        assertEquals("" to "beizi appId is empty.", loadError(BeiZiNativeAdapter(), emptyMap()))
        assertEquals("" to "beizi unitId is empty.",
            loadError(BeiZiNativeAdapter(), mapOf("app_id" to "1001", "unit_id" to "")))
        val beizi = BeiZiNativeAdapter()
        // Load errors put the no-fill code after "onErrorCode " and use a fixed message.
        assertEquals("onErrorCode ${NativeAd.ERROR_NO_FILL}" to "onAdFailed", loadError(beizi, ids))
        assertEquals("onAdFailed ${NativeAd.ERROR_NO_FILL}", bidFailure(BeiZiNativeAdapter()))
        beizi.destory()
        val bidder = BeiZiNativeAdapter()
        // Loading with no ecpm set fails the bid with a zero-ecpm message.
        assertEquals("beizi ecpm is 0",
            bidAnswer(bidder) { sdkListener<NativeAdListener>(bidder.mNativeAd).onAdLoaded(View(activity)) }?.errorMsg)
    }

    @Test
    fun splashAdapters() {
        assertEquals("" to "vivo unitId is empty.", loadError(VivoSplashAdapter(), emptyMap()))
        val vivo = VivoSplashAdapter()
        assertEquals(vivoNoFill, loadError(vivo, ids))
        assertEquals("no fill", bidFailure(VivoSplashAdapter()))
        vivo.destory()
        // After destroy the adapter reports no ad ready.
        assertFalse(vivo.isAdReady)
        val vivoBidder = VivoSplashAdapter()
        assertEquals("vivo price is empty.", bidAnswer(vivoBidder) {
            sdkListener<UnifiedVivoSplashAdListener>(vivoBidder.splashAd).onAdReady(View(activity))
        }?.errorMsg)
        // The listener is read from the first ad object before the adapter's field is replaced,
        // and the replacement reuses it, so onAdReady makes the adapter read the price 350 from
        // the replacement.
        assertWinOnNotice(bidAnswer(vivoBidder) {
            val listener = sdkListener<UnifiedVivoSplashAdListener>(vivoBidder.splashAd)
            vivoBidder.splashAd = object : UnifiedVivoSplashAd(activity, listener, params) {
                override fun getPrice() = 350
                override fun sendWinNotification(price: Int) { wins += price }
            }
            listener.onAdReady(View(activity))
        })

        // A unit_id alone is not enough; the missing appId is reported first.
        assertEquals("" to "beizi appId is empty.", loadError(BeiZiSplashAdapter(), mapOf("unit_id" to "2002")))
        val beizi = BeiZiSplashAdapter()
        // The splash load error joins "errorcode" and the no-fill code with no space, while the
        // bid failure message is the bare code.
        assertEquals("errorcode${NativeAd.ERROR_NO_FILL}" to "beizi splash load fail", loadError(beizi, ids))
        assertEquals("${NativeAd.ERROR_NO_FILL}", bidFailure(BeiZiSplashAdapter()))
        beizi.destory()
        assertFalse(beizi.isAdReady)
        val bidder = BeiZiSplashAdapter()
        assertEquals("beizi ecpm is 0",
            bidAnswer(bidder) { sdkListener<AdListener>(bidder.mBeiZiSplashAd).onAdLoaded() }?.errorMsg)
    }

    @Test
    fun interstitialAdapter() {
        assertEquals("" to "vivo unitId is empty.", loadError(VivoInterstitialAdapter(), emptyMap()))
        val vivo = VivoInterstitialAdapter()
        // This load adds unit_type image to the usual ids.
        assertEquals(vivoNoFill, loadError(vivo, ids + ("unit_type" to "image")))
        assertEquals("no fill", bidFailure(VivoInterstitialAdapter()))
        vivo.destory()
        assertFalse(vivo.isAdReady)
        val bidder = VivoInterstitialAdapter()
        assertEquals("vivo price is empty.", bidAnswer(bidder) {
            sdkListener<UnifiedVivoInterstitialAdListener>(bidder.mInterstitialAd).onAdReady()
        }?.errorMsg)
        assertWinOnNotice(bidAnswer(bidder) {
            val listener = sdkListener<UnifiedVivoInterstitialAdListener>(bidder.mInterstitialAd)
            // As with the splash, the replacement takes the listener read from the first
            // interstitial object.
            bidder.mInterstitialAd = object : UnifiedVivoInterstitialAd(activity, params, listener) {
                override fun getPrice() = 350
                override fun sendWinNotification(price: Int) { wins += price }
            }
            listener.onAdReady()
        })
    }

    @Test
    fun rewardVideoAdapter() {
        // Each missing id is reported on its own: unitId when only app_id is given, app_id when
        // only unit_id is.
        assertEquals("" to "vivo unitId is empty.", loadError(VivoRewardVideoAdapter(), mapOf("app_id" to "1001")))
        assertEquals("" to "vivo app_id is empty.", loadError(VivoRewardVideoAdapter(), mapOf("unit_id" to "2002")))
        val vivo = VivoRewardVideoAdapter()
        assertEquals(vivoNoFill, loadError(vivo, ids))
        assertEquals("no fill", bidFailure(VivoRewardVideoAdapter()))
        vivo.destory()
        assertFalse(vivo.isAdReady)
        val bidder = VivoRewardVideoAdapter()
        assertEquals("vivo price is empty.", bidAnswer(bidder) {
            sdkListener<UnifiedVivoRewardVideoAdListener>(bidder.vivoRewardVideoAd).onAdReady()
        }?.errorMsg)
        assertWinOnNotice(bidAnswer(bidder) {
            val listener = sdkListener<UnifiedVivoRewardVideoAdListener>(bidder.vivoRewardVideoAd)
            // The replacement reward video object reuses the adapter's listener, so the ready
            // callback reads its price of 350.
            bidder.vivoRewardVideoAd = object : UnifiedVivoRewardVideoAd(activity, params, listener) {
                override fun getPrice() = 350
                override fun sendWinNotification(price: Int) { wins += price }
            }
            listener.onAdReady()
        })
    }
}
