/*
 * Base activity that decides when a page may show banner and interstitial ads and passes pause and
 * resume to LunarAd. Per-page flags and the shared LunarAdConfig switches and daily counters are
 * checked before any request, and each show result updates the flags. Subclasses must assign
 * bannerContainer before calling showBannerAd.
 */
package com.privetro.vpn.advert

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.privetro.vpn.advert.model.LunarCustomAd
import com.privetro.vpn.tools.LunarUtil

open class LunarADInstance : AppCompatActivity() {

    /**
     * Read by showBannerAd; using it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerContainer: ViewGroup
    lateinit var nativeAdContainer: ViewGroup

    var isSwitch = true //每个页面独立开关，不影响全局的开关默认。
    /**
     * Cleared while a banner is up; set again on close, on a no-show result, by destroyAd and by
     * toActivity, so no second banner is requested over one on screen.
     */
    var isSwitchBannerShow = true
    /**
     * Cleared after a successful interstitial and set again only by toActivity or destroyAd.
     */
    var isSwitchInterstitial = true
    private var bannerAd: LunarCustomAd<*>? = null
    private var customAd: LunarCustomAd<*>? = null
    /**
     * Time in milliseconds of the last OK or no-show banner result, used for the 3000 ms gap.
     */
    private var lastShowBannerTime = 0L

    override fun onPause() {
        super.onPause()
        LunarAd.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        LunarAd.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 销毁广告
     */
    fun destroyAd() {
        bannerAd?.destroyAd()
        isSwitchBannerShow = true
        isSwitchInterstitial = true
    }

    /**
     * 是否存在插屏广告
     */
    fun hasInterstitialAd(): Boolean {
        // True only while today's interstitial count is under the cap and LunarAd reports an
        // interstitial ad.
        return LunarAdConfig.adCounterDayInterstitial < LunarAdConfig.MAX_LOAD_COUNT_INTERSTITIAL && LunarAd.hasAd(LunarAdConfig.AD_TYPE_INTERSTITIAL)
    }

    /**
     * 加载插屏广告
     */
    fun loadInterstitialAd(callback: (Boolean) -> Unit = {}) {
        LunarAd.loadAd(LunarAdConfig.AD_TYPE_INTERSTITIAL, callback)
    }

    /**
     * activity跳转
     */
    fun toActivity(
        activity: Class<*>,
        initHandler: (Intent) -> Unit = {},
        callback: () -> Unit = {}
    ) {
        val intent = Intent(this, activity)
        initHandler(intent)
        // The callback runs before the flags are reset and the activity starts.
        callback()
        isSwitchBannerShow = true
        isSwitchInterstitial = true
        startActivity(intent)
    }

    /**
     * 显示banner广告
     * @param type 素材类型
     * @param multiAble 是否复用
     */
    fun showBannerAd(
        type: Int = 120,
        multiAble: Boolean = LunarAdConfig.bannerIsReuse,
        callback: (Int) -> Unit = {}
    ) {
        val time = System.currentTimeMillis()
        // Example: last result at 10000 and now 12500 gives 2500, not over 3000, so the caller
        // gets TYPE_SHOW_NO.
        if (isSwitch && LunarAdConfig.bannerSwitch && isSwitchBannerShow && !LunarUtil.isFromFront
            && time - lastShowBannerTime > 3000 && LunarAdConfig.adCounterDayBanner < LunarAdConfig.MAX_LOAD_COUNT_BANNER
        ) {

            bannerAd = LunarAd.showBannerAd(this, bannerContainer, type, multiAble) {
                when (it) {
                    LunarAdConfig.TYPE_SHOW_OK -> {
                        lastShowBannerTime = time
                        isSwitchBannerShow = false
                    }
                    LunarAdConfig.TYPE_SHOW_NO -> {
                        lastShowBannerTime = time
                        isSwitchBannerShow = true
                        bannerAd = null
                    }
                    LunarAdConfig.TYPE_SHOW_CLOSE -> {
                        isSwitchBannerShow = true
                        bannerAd = null
                    }
                }
                callback(it)
            }
            // A non-null ad clears the flag at once, before any result arrives.
            bannerAd?.let {
                isSwitchBannerShow = false
            }
            return
        }
        callback(LunarAdConfig.TYPE_SHOW_NO)
    }

    /**
     * 显示插屏广告 默认加载内容loading
     */
    fun showInterstitialLoadingAd(loading: Boolean = true, callback: (Int) -> Unit = {}) {
        // Unlike hasInterstitialAd, this gate does not check the daily interstitial count.
        if (isSwitch && isSwitchInterstitial && !LunarUtil.isFromFront) {
            LunarAd.showInterstitialAd(this, loading) {
                if (it == LunarAdConfig.TYPE_SHOW_OK) {
                    isSwitchInterstitial = false
                }
                callback(it)
            }
        } else {
            callback(LunarAdConfig.TYPE_SHOW_NO)
        }
    }

}
