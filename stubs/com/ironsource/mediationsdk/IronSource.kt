// Stand-in for the IronSource 7 mediation SDK entry point: serves blank banners and instant interstitials, callbacks on the main looper.
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.c.a
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

object IronSource {
    private const val INIT_FAILED = 508
    private const val NO_ADS_TO_SHOW = 509
    private val main = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var interstitialListener: InterstitialListener? = null
    private var interstitialReady = false

    private fun notInitError(what: String) = IronSourceError(INIT_FAILED, "$what called before init")

    fun init(activity: Activity?, appKey: String?) {
        if (a.a(activity, "init - activity is null") && a.a(appKey, "init - appKey is null")) {
            context = activity?.applicationContext
        }
    }

    /**
     * onPause, onResume and setAdaptersDebug have empty bodies here, whereas the IronSource SDK
     * uses them for lifecycle tracking and adapter logging.
     */
    fun onPause(activity: Activity?) {}

    fun onResume(activity: Activity?) {}

    fun setAdaptersDebug(enabled: Boolean) {}

    fun createBanner(activity: Activity?, size: ISBannerSize): IronSourceBannerLayout =
        IronSourceBannerLayout(checkNotNull(activity ?: context) { "createBanner - no activity and init not called" }, size)

    fun loadBanner(banner: IronSourceBannerLayout?) {
        if (!a.a(banner, "loadBanner - banner is null")) return
        val ready = context != null
        if (ready) banner?.placementName = "DefaultBanner"
        main.post {
            val listener = banner?.bannerListener ?: return@post
            if (ready) listener.onBannerAdLoaded() else listener.onBannerAdLoadFailed(notInitError("loadBanner"))
        }
    }

    fun destroyBanner(banner: IronSourceBannerLayout?) {
        if (a.a(banner, "destroyBanner - banner is null")) banner?.bannerListener = null
    }

    fun setInterstitialListener(listener: InterstitialListener?) {
        interstitialListener = listener
    }

    fun isInterstitialReady(): Boolean = interstitialReady

    fun loadInterstitial() {
        val ready = context != null
        main.post {
            if (ready) {
                interstitialReady = true
                interstitialListener?.onInterstitialAdReady()
            } else {
                interstitialListener?.onInterstitialAdLoadFailed(notInitError("loadInterstitial"))
            }
        }
    }

    /**
     * The IronSource SDK displays a full-screen ad here; this stub shows nothing and posts opened,
     * succeeded and closed back to back.
     */
    fun showInterstitial() {
        val ready = interstitialReady
        interstitialReady = false
        main.post {
            val listener = interstitialListener ?: return@post
            if (ready) {
                listener.onInterstitialAdOpened()
                listener.onInterstitialAdShowSucceeded()
                listener.onInterstitialAdClosed()
            } else {
                listener.onInterstitialAdShowFailed(IronSourceError(NO_ADS_TO_SHOW, "No interstitial ready to show"))
            }
        }
    }
}
