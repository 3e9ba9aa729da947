/*
 * Routes ad loading and display to one of two network handlers in LunarAdConfig.groupHandler,
 * picked by LunarAdConfig.mIsAdmob, and checks the global and per-type switches before each load.
 * Showing an interstitial or native ad can queue a refill 200 ms later through hasAd, which loads
 * when nothing is cached. An interstitial can first show a caching dialog; cancelling it after 800
 * ms fires its dismiss listener, which then shows the ad. All delayed work is posted to one
 * main-looper Handler.
 */
package com.privetro.vpn.advert

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.privetro.vpn.advert.model.LunarCustomAd
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import kotlin.random.Random

/**
 * 广告管理
 */
object LunarAd {
    /**
     * Posted tasks are never removed, so they still run after the activity they captured has gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    internal fun assignInterstitialAd(activity: Activity, callback: (adStatus: Int) -> Unit = {}) {
        getLunarAdHandler().showInterstitialAd(activity, callback)
        with(LunarAdConfig) {
            // Runs after the show request, so the refill check happens only once the current ad
            // has been handed to the handler.
            if (switch && interstitialSwitch && autoLoad && autoLoadInterstitial) {
                handler.postDelayed({
                    hasAd(AD_TYPE_INTERSTITIAL)
                }, 200)
            }
        }
    }

    /**
     * The `!!` throws a NullPointerException if the chosen group has no entry in groupHandler, so
     * that entry must exist before any ad call.
     */
    private fun getLunarAdHandler() = if (LunarAdConfig.mIsAdmob) {
        LunarAdConfig.groupHandler[LunarAdConfig.AD_GROUP_ADMOB]!!
    } else {
        LunarAdConfig.groupHandler[LunarAdConfig.AD_GROUP_IRONSOURCE]!!
    }

    fun allowSplashAble(): Boolean {
        // Only the first splash uses a country-specific rate, when one exists; otherwise
        // AD_SPLASH_RATE applies.
        val rate = if (LunarUtil.splashCount == 1 && LunarAdConfig.COUNTRY_RATE[LunarUtil.country] != null) {
            LunarAdConfig.COUNTRY_RATE[LunarUtil.country]!!
        } else LunarAdConfig.AD_SPLASH_RATE
        var isAllow = false
        if (LunarAdConfig.switch && LunarAdConfig.interstitialSwitch && LunarAdConfig.adCounterDayInterstitial < LunarAdConfig.MAX_LOAD_COUNT_INTERSTITIAL) {
            // Draws 0..99 and allows it when the draw is below rate, so a rate of 30 gives a 30%
            // chance, a rate of 100 or more always allows it, and a rate of 0 never does.
            if ((rate > 0) && ((0 until 100).random(Random) < rate)) {
                isAllow = true
            }
        }
        return isAllow
    }

    fun hasAd(type: Int): Boolean {
        // The result is whether an ad was ready before the call; a load started here does not
        // change it.
        val result = getLunarAdHandler().hasAd(type)
        if (!result && LunarAdConfig.switch) {
            loadAd(type)
        }
        return result
    }

    fun initAd(activity: Activity) {
        LunarAdConfig.groupHandler.forEach {
            it.value.initHandler(activity)
        }
    }

    fun initAd(application: Application, isAdmob: Boolean) {
        with(LunarAdConfig) {
            initAd(application, isAdmob)
            LogUtils.d("广告开关: $switch")
        }
    }

    /**
     * The callback gets false when the global switch is off, the type's switch is off, or the type
     * is not one of the three known types.
     */
    fun loadAd(type: Int, callback: (isSuccess: Boolean) -> Unit = {}) {
        if (LunarAdConfig.switch) {
            LogUtils.d("LunarAd ==> 准备加载广告  类型: $type")
            when {
                (type == LunarAdConfig.AD_TYPE_INTERSTITIAL) && LunarAdConfig.interstitialSwitch -> getLunarAdHandler().loadAd(type, callback)

                (type == LunarAdConfig.AD_TYPE_NATIVE) && LunarAdConfig.nativeSwitch -> getLunarAdHandler().loadAd(type, callback)

                (type == LunarAdConfig.AD_TYPE_SPLASH) && LunarAdConfig.splashSwitch -> getLunarAdHandler().loadAd(type, callback)

                else -> callback(false)
            }
        } else callback(false)
    }

    fun onPause(activity: Activity) = LunarAdConfig.groupHandler.forEach { it.value.onPause(activity) }

    fun onResume(activity: Activity) = LunarAdConfig.groupHandler.forEach { it.value.onResume(activity) }

    /**
     * Returns null without calling the handler when banners are switched off.
     */
    fun showBannerAd(activity: Activity, container: ViewGroup, type: Int = 120, multiAble: Boolean = LunarAdConfig.bannerIsReuse, callback: (status: Int) -> Unit = {}): LunarCustomAd<*>? = if (LunarAdConfig.switch && LunarAdConfig.bannerSwitch) {
        getLunarAdHandler().showBannerAd(activity, container, type, multiAble, callback)
    } else null

    fun showInterstitialAd(activity: Activity, cacheAble: Boolean = true, callback: (adStatus: Int) -> Unit = {}) {
        if (cacheAble) {
            val dialog = AdCachingDialog(activity)
            dialog.setOnDismissListener {
                handler.postDelayed({
                    assignInterstitialAd(activity, callback)
                }, 100)
            }
            dialog.showAd {}

            // 超时后关闭加载弹窗，随后在关闭回调中展示插屏广告
            handler.postDelayed({
                // If the activity is finishing, the dialog is not cancelled here, so the
                // interstitial is shown only if the dialog is dismissed some other way.
                if (!activity.isFinishing && !activity.isDestroyed && dialog.isShowing)
                    dialog.cancel()
            }, 800L)
        } else assignInterstitialAd(activity, callback)
    }

    /**
     * The native ad is requested without checking any switch; the switches only decide whether a
     * refill is queued.
     */
    fun showNativeAd(activity: Activity, container: ViewGroup, style: Int = 0, type: Int = 120, callback: (status: Int) -> Unit = {}): LunarCustomAd<*>? = getLunarAdHandler().showNativeAd(activity, container, style, type, callback).apply {
        with(LunarAdConfig) {
            if (switch && nativeSwitch && autoLoad && autoLoadNative) {
                handler.postDelayed({
                    hasAd(AD_TYPE_NATIVE)
                }, 200)
            }
        }
    }

    fun showSplashAd(activity: Activity, callback: (status: Int) -> Unit = {}) = getLunarAdHandler().showSplashAd(activity, callback)
}
