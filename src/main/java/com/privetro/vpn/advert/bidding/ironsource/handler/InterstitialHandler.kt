/*
 * Wraps the IronSource interstitial, which is driven through static SDK calls and one listener
 * registered when this singleton is created. Load results go to the callback saved by the latest
 * loadAd that started a request, and show events go to the callback saved by the latest showAd.
 * Readiness always comes from IronSource.isInterstitialReady, not from the inherited ads list.
 * Requests stop once loadFail reaches MAX_LOAD_IRONSOURCE_ERROR. Both callbacks are lateinit, so
 * they must be assigned before the listener fires.
 */
package com.privetro.vpn.advert.bidding.ironsource.handler

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.facebook.ads.InterstitialAd
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.advert.TemplateHandler
import com.privetro.vpn.tools.LogUtils

class InterstitialHandler : TemplateHandler<InterstitialAd>() {
    companion object {
        private const val TAG = "IronSource InsHandler"
        private const val maxFill = 1         //允许预加载个数
        /**
         * Creating this instance registers the SDK listener in init.
         */
        val instance: InterstitialHandler = InterstitialHandler()
    }

    /**
     * Replaced on each showAd; it receives the close, open, show-success and show-failure codes.
     */
    private lateinit var lastCallback: ((type: Int) -> Unit)
    /**
     * Replaced only when a request starts; if a second request begins first, only the newer
     * callback hears the result.
     */
    private lateinit var lastLoadCallback: ((isSuccess: Boolean) -> Unit)
    /**
     * Raised once per load request and lowered once per successful show, through the synchronized
     * helpers.
     */
    private var loadedCounter = 0
    val handler: Handler = Handler(Looper.getMainLooper())

    init {
        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdClosed() {
                lastCallback.invoke(LunarAdConfig.TYPE_SHOW_CLOSE)
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                LogUtils.d(TAG, "onInterstitialAdLoadFailed 插页加载失败  ${error?.errorMessage}")
                // The loading count drops and a failure is counted before the caller hears false.
                decreaseLoadingCount()
                increaseLoadFail()
                lastLoadCallback.invoke(false)
            }

            override fun onInterstitialAdOpened() {
                // Opening is reported as TYPE_SHOW_CLICK; onInterstitialAdClicked itself does
                // nothing.
                lastCallback.invoke(LunarAdConfig.TYPE_SHOW_CLICK)
            }

            override fun onInterstitialAdReady() {
                // The caller hears true first, and then the loading count drops and the failure
                // count resets.
                lastLoadCallback.invoke(true)
                decreaseLoadingCount()
                resetLoadFail()
                LogUtils.d(TAG, "onInterstitialAdReady 插页加载成功")
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                LogUtils.d(TAG, "onInterstitialAdShowFailed 插页展示失败  ${error?.errorMessage}")
                lastCallback.invoke(LunarAdConfig.TYPE_SHOW_NO)
            }

            override fun onInterstitialAdShowSucceeded() {
                lastCallback.invoke(LunarAdConfig.TYPE_SHOW_OK)
                decreaseLoadedCount()
            }

            override fun onInterstitialAdClicked() {
            }
        })
    }

    @Synchronized
    private fun decreaseLoadedCount() {
        loadedCounter--
    }

    @Synchronized
    private fun increaseLoadedCount() {
        loadedCounter++
    }

    /**
     * Asks the SDK directly rather than checking a local cache.
     */
    override fun hasAd(): Boolean {
        return IronSource.isInterstitialReady()
    }

    /**
     * An already ready interstitial answers true at once, with no request and no counter changes.
     */
    override fun loadAd(callback: (Boolean) -> Unit) {
        if (loadFail >= LunarAdConfig.MAX_LOAD_IRONSOURCE_ERROR) {
            callback.invoke(false)
            return
        }
        if (IronSource.isInterstitialReady()) {
            callback.invoke(true)
        } else {
            lastLoadCallback = callback
            IronSource.loadInterstitial()
            // The counters and the daily interstitial total rise per request, not per ready ad.
            increaseLoadedCount()
            increaseLoadingCount()
            LunarAdConfig.adCounterDayInterstitial++
        }
    }

    /**
     * When nothing is ready the caller hears TYPE_SHOW_NO at once; otherwise the outcome arrives
     * later through the listener.
     */
    fun showAd(activity: Activity, callback: (Int) -> Unit = {}) {
        lastCallback = callback
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        } else {
            lastCallback.invoke(LunarAdConfig.TYPE_SHOW_NO)
        }
    }
}
