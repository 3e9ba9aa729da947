/*
 * Holds app-wide ad settings and state: group keys, ad type and show-result codes, load limits,
 * feature switches and per-day request counters stored through SharedPref. Each create function
 * loads a handler class by name through reflection, initialises it with the current switch and
 * registers it in groupHandler under its group key, replacing any earlier handler for that key.
 * initAd must run before anything reads mApplication. It rolls the day counters over when the
 * stored date changes and may turn switch off, so handlers created after it receive the updated
 * value.
 */
package com.privetro.vpn.advert

import android.app.Application
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.Constants
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref

object LunarAdConfig {
    // admob，facebook广告 组合 群组标识
    const val AD_GROUP_ADMOB = "ADMOB"
    const val AD_GROUP_FACEBOOK = "FACEBOOK"
    const val AD_GROUP_IRONSOURCE = "IRONSOURCE"

    const val AD_TYPE_INTERSTITIAL = 1
    const val AD_TYPE_NATIVE = 2
    const val AD_TYPE_SPLASH = 3
    const val AD_TYPE_BANNER = 4
    const val TYPE_SHOW_OK = 1
    const val TYPE_SHOW_NO = 2
    const val TYPE_SHOW_CLICK = 3
    const val TYPE_SHOW_CLOSE = 4
    const val MAX_LOAD_COUNT = 4
    const val MAX_LOAD_BANNER_ERROR = 3
    const val MAX_LOAD_SPLASH_ERROR = 2
    const val MAX_LOAD_INTERSTITIAL_ERROR = 5
    const val MAX_LOAD_NATIVE_ERROR = 5
    const val MAX_LOAD_IRONSOURCE_ERROR = 3

    const val MAX_LOAD_ERROR = 2
    const val MAX_LOAD_COUNT_INTERSTITIAL = 12
    const val MAX_LOAD_COUNT_BANNER = 12

    // 广告组合处理类路径
    const val ADMOB_HANDLER_CLASS = "com.privetro.vpn.advert.admob.AdmobHandler"
    const val FACEBOOK_HANDLER_CLASS = "com.privetro.vpn.advert.facebook.FacebookHandler"
    const val IRONSOURCE_HANDLER_CLASS =
        "com.privetro.vpn.advert.bidding.ironsource.IronSourceHandler"

    lateinit var mApplication: Application
    var autoLoadInterstitial: Boolean = false//是否手动加载插屏广告
    var nativeSwitch: Boolean = false//是否开启原生广告
    var splashSwitch: Boolean = false//是否开启开屏广告
    var autoLoadBanner: Boolean = false//是否手动加载横幅广告
    var autoLoadNative: Boolean = false//是否手动加载原生广告
    var autoLoad: Boolean = false//是否自动加载模板

    /**
     * 配置项
     */
    const val AD_SPLASH_RATE = 100
    const val IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY"
    var mIsAdmob = true

    //用于记录管理广告组合
    val groupHandler = mutableMapOf<String, IGroupHandler>()

    var lastAdDay: String by SharedPref(Constants.KEY_AD_DAY_LAST, "UNKNOWN")
    /**
     * The key includes LunarUtil.dateToday as read when the object is first initialised, so both
     * counters keep that date's key for the life of the process, even if the day changes.
     */
    var adCounterDayInterstitial by SharedPref(Constants.KEY_AD_DAY_INTERSTITIAL + LunarUtil.dateToday, 0)
    var adCounterDayBanner by SharedPref(Constants.KEY_AD_DAY_BANNER + LunarUtil.dateToday, 0)


    // 国家灰度控制率
    val COUNTRY_RATE = mutableMapOf("CN" to 80)

    var interstitialSwitch = true//是否开启插屏广告
    var bannerSwitch = true//是否开启横幅广告
    var bannerIsReuse = true//是否复用横幅广告


    /**
     * 灰度开关，用于控制是否开启广告
     */
    var switch = true

    /**
     * 创建admob组合
     */
    fun createAdmob(): IGroupHandler {
        // Class.forName throws if the handler class is absent, newInstance needs a no-argument
        // constructor, and the cast fails if the class does not implement IGroupHandler.
        val handler = Class.forName(ADMOB_HANDLER_CLASS).newInstance() as IGroupHandler
        handler.initHandler(switch)
        groupHandler[AD_GROUP_ADMOB] = handler
        return handler
    }

    /**
     * 创建facebook组合
     */
    fun createFacebook(): IGroupHandler {
        val handler = Class.forName(FACEBOOK_HANDLER_CLASS).newInstance() as IGroupHandler
        handler.initHandler(switch)
        groupHandler[AD_GROUP_FACEBOOK] = handler
        return handler
    }

    /**
     * 创建IronSource组合
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun createIronSource(): IGroupHandler {
        val handler = Class.forName(IRONSOURCE_HANDLER_CLASS).newInstance() as IGroupHandler
        handler.initHandler(switch)
        groupHandler[AD_GROUP_IRONSOURCE] = handler
        return handler
    }

    /**
     * 广告初始化
     */
    fun initAd(application: Application, isAdmob: Boolean) {
        mIsAdmob = isAdmob
        LogUtils.d("\n\n广告初始化  开启admob: $mIsAdmob , 最后日期:$lastAdDay , 当前日期：${LunarUtil.dateToday}")
        // 缓存广告请求数量
        if (this.lastAdDay == "UNKNOWN") {
            this.lastAdDay = LunarUtil.dateToday
        } else if (this.lastAdDay != LunarUtil.dateToday) {
            SharedPref.clearPreference(Constants.KEY_AD_DAY_INTERSTITIAL + lastAdDay)
            SharedPref.clearPreference(Constants.KEY_AD_DAY_BANNER + lastAdDay)
            this.lastAdDay = LunarUtil.dateToday
        }
        //TEST
        if (LunarUtil.isDebug) {
            adCounterDayInterstitial = 0
            adCounterDayBanner = 0
        }

        mApplication = application
        //额外灰度机制
        val timeDiff = System.currentTimeMillis() - LunarUtil.installTime
        // Only non-debug runs with switch still on are checked. switch goes false if the install
        // did not come from Google, the country is CN or more than three days have passed, and
        // nothing here turns it back on.
        if (!LunarUtil.isDebug && switch) {
            if (!LunarUtil.isGoogleInstall || "CN" == LunarUtil.country || timeDiff > 3 * 24 * 60 * 60 * 1000L) {
                switch = false
            }
        }
    }

}
