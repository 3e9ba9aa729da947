/*
 * Declares what an ad handler must do: collect ad codes per type, load ads by type, show banner,
 * native, splash and interstitial ads in an activity, and follow activity resume and pause,
 * reporting results through callbacks.
 */
package com.privetro.vpn.advert

import android.app.Activity
import android.view.ViewGroup
import com.privetro.vpn.advert.model.LunarCustomAd

interface IGroupHandler {

    /**
     * Returns the ad it shows in the container, or null when none is shown.
     */
    fun showBannerAd(
        activity: Activity,
        container: ViewGroup,
        type: Int = 120,
        multiAble: Boolean = true,
        callback: (Int) -> Unit = {}
    ): LunarCustomAd<*>?

    fun showNativeAd(
        activity: Activity,
        container: ViewGroup,
        style: Int = 0,
        size: Int = 120,
        callback: (Int) -> Unit = {}
    ): LunarCustomAd<*>?

    fun hasAd(type: Int): Boolean

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun showSplashAd(activity: Activity, callback: (Int) -> Unit = {})

    fun showInterstitialAd(activity: Activity, callback: (Int) -> Unit = {})

    fun loadAd(type: Int, callback: (Boolean) -> Unit = {})

    /**
     * 初始化适配器
     */
    fun initHandler(activity: Activity)

    fun initHandler(isSwitch: Boolean)

    /**
     * Returns a handler, so several type and code pairs can be added in one chained expression.
     */
    fun addAdParameter(type: Int, code: String): IGroupHandler

    fun shuffle()
}
