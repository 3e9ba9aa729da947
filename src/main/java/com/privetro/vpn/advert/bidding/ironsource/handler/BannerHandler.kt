/*
 * Keeps at most one IronSource banner cached in the inherited ads list. It reuses that banner
 * across shows when it is marked multi, and otherwise destroys it and requests a new one. showAd
 * records the activity and callback, calls loadAd, then attaches the banner at the head of the
 * list to the caller's container. The banner's listener reports load results to the load callback
 * and clicks to the most recent show callback. lastActivity must be set by showAd before loadAd
 * creates a banner.
 */
package com.privetro.vpn.advert.bidding.ironsource.handler

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.advert.TemplateHandler
import com.privetro.vpn.advert.model.LunarCustomAd
import com.privetro.vpn.tools.LogUtils

class BannerHandler : TemplateHandler<IronSourceBannerAd>() {

    companion object {
        /**
         * Shared instance; its ads list and load counters persist across every show.
         */
        val instance: BannerHandler = BannerHandler()
        private const val tag: String = "IronSource Banner"
        private const val maxFill = 1         //允许预加载个数
    }

    /**
     * Activity handed to IronSource.createBanner; it stays null until the first showAd.
     */
    var lastActivity: Activity? = null
    /**
     * Replaced on every showAd, so a click on a banner reports to the latest caller's callback.
     */
    private lateinit var lastCallback: ((type: Int) -> Unit)
    /**
     * Main-looper handler used to destroy a banner whose load failed.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Counts any cached banner, including one whose load has not finished.
     */
    override fun hasAd(): Boolean {
        return ads.size > 0
    }

    /**
     * Either reuses the head banner and answers true without a request, or destroys it and, unless
     * the failure limit is reached, creates, caches and loads a fresh one.
     */
    override fun loadAd(callback: (Boolean) -> Unit) {
        LogUtils.d(tag, "加载 横幅广告=> 是否缓存了广告: ${ads.isNotEmpty()}")
        if (ads.isNotEmpty()) {
            // Example: after showAd with multiAble true, this call finds isMulti set and only
            // bumps showCounter by one.
            if (!ads[0].isDestroy && ads[0].isMulti) {
                LogUtils.d(tag, "加载 横幅广告缓存=> 复用横幅广告 ")
                ads[0].showCounter++
                callback.invoke(true)
                return
            } else {
                // The view is detached from its old container before destroyBanner so no destroyed
                // banner remains on screen.
                val old = ads.removeAt(0)
                val parent = old.ad.parent
                if (parent is ViewGroup) {
                    parent.removeAllViews()
                }
                IronSource.destroyBanner(old.ad)
                LogUtils.d(tag, "加载 横幅广告缓存=> 销毁横幅广告 ")
            }
        }
        // Failures are counted in onBannerAdLoadFailed and cleared by resetLoadFail in
        // onBannerAdLoaded.
        if (loadFail >= LunarAdConfig.MAX_LOAD_BANNER_ERROR) {
            callback.invoke(false)
            return
        }
        val banner = IronSource.createBanner(lastActivity, ISBannerSize.BANNER)
        val bannerAd = IronSourceBannerAd(banner)
        banner.bannerListener = object : BannerListener {
            override fun onBannerAdClicked() {
                LogUtils.d(tag, "onBannerAdClicked Banner点击=> ${banner.placementName} ")
                // A clicked banner is destroyed and dropped from the cache, so the next loadAd
                // builds a fresh one.
                bannerAd.destroyAd()
                ads.remove(bannerAd)
                lastCallback.invoke(LunarAdConfig.TYPE_SHOW_CLICK)
            }

            override fun onBannerAdLeftApplication() {
                LogUtils.d(tag, "onBannerAdLeftApplication Banner离开=> ${banner.placementName} ")
            }

            override fun onBannerAdLoadFailed(error: IronSourceError) {
                LogUtils.d(tag, "onBannerAdLoadFailed Banner加载失败 => ${error.errorMessage}")
                // Destruction is posted to the main looper, while the counters, the list and the
                // load callback are updated right away.
                handler.post {
                    bannerAd.destroyAd()
                }
                decreaseLoadingCount()
                increaseLoadFail()
                ads.remove(bannerAd)
                callback.invoke(false)
            }

            // The banner stays in ads, ready for showAd to attach it.
            override fun onBannerAdLoaded() {
                LogUtils.d(tag, "onBannerAdLoaded Banner加载成功=> ${banner.placementName} ")

                decreaseLoadingCount()
                resetLoadFail()
                callback.invoke(true)
            }

            override fun onBannerAdScreenDismissed() {
                LogUtils.d(tag, "onBannerAdScreenPresented Banner消失=> ${banner.placementName} ")
            }

            override fun onBannerAdScreenPresented() {
                LogUtils.d(tag, "onBannerAdScreenPresented Banner展示=> ${banner.placementName} ")
            }
        }
        // The banner joins ads as soon as it is requested, so showAd may attach one whose load is
        // still running; the daily counter counts requests, not successes.
        IronSource.loadBanner(banner)
        increaseLoadingCount()
        ads.add(bannerAd)
        LunarAdConfig.adCounterDayBanner++
    }

    @SuppressLint("MissingPermission")
    fun showAd(activity: Activity, container: ViewGroup, type: Int = 90, multiAble: Boolean = true, callback: (type: Int) -> Unit = {}): LunarCustomAd<*>? {
        lastActivity = activity
        lastCallback = callback
        LogUtils.d(tag, "showAd Banner展示 => type: $type")
        // After this call the head of ads is either the reused banner or a newly requested one, or
        // the list is empty if the failure limit blocked a request.
        loadAd()
        val bannerAd = ads.firstOrNull()
        if (bannerAd == null || bannerAd.isDestroy) {
            lastCallback.invoke(LunarAdConfig.TYPE_SHOW_NO)
            return null
        } else {
            // An Android view can have only one parent, so it is detached from any earlier
            // container before being added here.
            container.removeAllViews()
            bannerAd.isMulti = multiAble
            val ad = bannerAd.ad
            val parent = ad.parent
            if (parent is ViewGroup) {
                parent.removeAllViews()
            }
            // Adding is deferred to the container's message queue, while TYPE_SHOW_OK below is
            // reported immediately.
            container.post {
                container.addView(ad)
                container.visibility = View.VISIBLE
            }
            lastCallback.invoke(LunarAdConfig.TYPE_SHOW_OK)
        }
        return bannerAd
    }

}
