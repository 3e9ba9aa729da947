/*
 * Adapts the IronSource SDK to the app's IGroupHandler contract. Interstitial requests go to the
 * InterstitialHandler singleton and banner display goes to the BannerHandler singleton, while
 * native and splash requests get a negative answer. The isSwitch flag, set through
 * initHandler(Boolean), gates hasAd, loadAd and the SDK start-up. initHandler(Activity) starts the
 * SDK at most once per instance, tracked by isInit. Because isSwitch starts true, calling
 * initHandler(Activity) before initHandler(Boolean) starts the SDK regardless of the later switch
 * value.
 */
package com.privetro.vpn.advert.bidding.ironsource

import android.app.Activity
import android.view.ViewGroup

import com.facebook.ads.AdSettings
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.privetro.vpn.advert.IGroupHandler
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.advert.bidding.ironsource.handler.BannerHandler
import com.privetro.vpn.advert.bidding.ironsource.handler.InterstitialHandler
import com.privetro.vpn.advert.model.LunarCustomAd
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil

class IronSourceHandler : IGroupHandler {

    /**
     * Becomes true once IronSource.init has been called, so later initHandler(activity) calls only
     * log.
     */
    private var isInit = false
    private var isSwitch = true //默认开启广告

    /**
     * Only the interstitial type can yield true, and only while the switch is on and the SDK
     * reports a ready interstitial; every other type, banner included, falls through to false.
     */
    override fun hasAd(type: Int): Boolean {
        if (!isSwitch) {
            return false
        }
        return when (type) {
            LunarAdConfig.AD_TYPE_NATIVE, LunarAdConfig.AD_TYPE_SPLASH -> {
                false
            }
            LunarAdConfig.AD_TYPE_INTERSTITIAL -> {
                InterstitialHandler.instance.hasAd()
            }
            else -> {
                false
            }
        }
    }

    /**
     * Only stores the switch and, in debug builds, turns on the Audience Network debug settings;
     * the IronSource SDK itself is started by initHandler(activity).
     */
    override fun initHandler(isSwitch: Boolean) {
        this.isSwitch = isSwitch
        if (LunarUtil.isDebug) {
            AdSettings.turnOnSDKDebugger(LunarAdConfig.mApplication)
            AdSettings.setDebugBuild(true)
        }
    }

    /**
     * Every path except an interstitial with the switch on answers false synchronously; the
     * interstitial path may answer at once or later from the SDK listener.
     */
    override fun loadAd(type: Int, callback: (Boolean) -> Unit) {
        if (isSwitch) {
            when (type) {
                LunarAdConfig.AD_TYPE_INTERSTITIAL -> {
                    InterstitialHandler.instance.loadAd(callback)
                }
                LunarAdConfig.AD_TYPE_NATIVE -> {
                    callback.invoke(false)
                }
                LunarAdConfig.AD_TYPE_SPLASH -> {
                    callback.invoke(false)
                }
                else -> {
                    callback.invoke(false)
                }
            }
        } else {
            callback.invoke(false)
        }
    }

    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * Delegates straight to BannerHandler without checking isSwitch and returns its cached banner
     * wrapper, or null when none could be shown.
     */
    override fun showBannerAd(activity: Activity, container: ViewGroup, type: Int, multiAble: Boolean, callback: (Int) -> Unit): LunarCustomAd<*>? {
        return BannerHandler.instance.showAd(activity, container, type, multiAble, callback)
    }

    override fun showInterstitialAd(activity: Activity, callback: (Int) -> Unit) {
        InterstitialHandler.instance.showAd(activity, callback)
    }

    /**
     * Native ads are not served by this group: the caller hears TYPE_SHOW_NO and gets no ad
     * object.
     */
    override fun showNativeAd(activity: Activity, container: ViewGroup, style: Int, type: Int, callback: (Int) -> Unit): LunarCustomAd<*>? {
        callback.invoke(LunarAdConfig.TYPE_SHOW_NO)
        return null
    }

    override fun showSplashAd(activity: Activity, callback: (Int) -> Unit) {
        callback.invoke(LunarAdConfig.TYPE_SHOW_NO)
    }

    /**
     * Init needs an Activity, so it happens here rather than in initHandler(Boolean); it runs only
     * when the switch is on and it has not run before.
     */
    override fun initHandler(activity: Activity) {
        LogUtils.d("IronSource 广告初始化 Activity, isSwitch:$isSwitch , isInit: $isInit")
        if (isSwitch && !isInit) {
            IronSource.init(activity, "103ba8199")
            isInit = true
            // Per the notes below, adapter logging and integration validation must come after the
            // init call.
            if (LunarUtil.isDebug) {
                /*集成确认：在调用init方法后设置日志*/
                IronSource.setAdaptersDebug(true)
                /*集成确认：在调用init方法后的IntegrationHelper.validateIntegration(activity)方法*/
                IntegrationHelper.validateIntegration(activity)
            }
        }
        // Logged on every call, whether or not init ran; the last value is the milliseconds
        // elapsed since installTime.
        LogUtils.d("初始化IronSource广告SDK : isSwitch:$isSwitch ,launch:${LunarUtil.launch} , isGoogleInstall:${LunarUtil.isGoogleInstall} ,version:${LunarUtil.version} , installVersion:${LunarUtil.installVersion} , installTime: ${System.currentTimeMillis() - LunarUtil.installTime}")
    }

    /**
     * Nothing to reorder here, so shuffle does nothing.
     */
    override fun shuffle() {
    }

    /**
     * Ignores type and code and returns this so chained calls still work.
     */
    override fun addAdParameter(type: Int, code: String): IGroupHandler {
        return this
    }

}
