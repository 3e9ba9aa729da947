/*
 * Sets up the whole process: preferences, the ad network, an app-wide ViewModel store, and a
 * foreground/background detector built on activity lifecycle callbacks. A counter goes up on each
 * activity start and down on each stop. When a start brings it to 1, the app has come back to the
 * front: unless the activity is listed in advertisementFilter, VpnSplashActivity is launched with
 * TO_FRONT and the started activity is finished. When a stop brings it to 0, the stopping
 * activity's ad is destroyed and listed ad activities are finished. LunarUtil.isFromFront and
 * lastActivity pass this state to other code.
 */
package com.privetro.vpn

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDex
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.advert.LunarAd
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref
import com.privetro.vpn.ui.splash.VpnSplashActivity
import sdk.vpn.connect.AdInitHelper

class App : Application(), ViewModelStoreOwner {
    private val TAG = LogUtils.createTag(this)

    //回到前台时不打开闪屏的Activity
    val advertisementFilter = mutableMapOf(
        "com.facebook.ads.AudienceNetworkActivity" to "AudienceNetworkActivity",
        "com.google.android.gms.ads.AdActivity" to "AdActivity",
        VpnSplashActivity::class.java.name to VpnSplashActivity::class.java.simpleName
    )

    //切到后台时需要关闭的广告Activity
    val advertisementFilterDestroy = mutableMapOf(
        "com.facebook.ads.AudienceNetworkActivity" to "AudienceNetworkActivity",
        "com.google.android.gms.ads.AdActivity" to "AdActivity"
    )

    /**
     * Count of activities that are started but not yet stopped; 0 means nothing is visible.
     */
    private var mFinalCount = 0
    private var mViewModelFactory: ViewModelProvider.Factory? = null
    private lateinit var mAppViewModelStore: ViewModelStore
    private val appFactory: ViewModelProvider.Factory
        get() {
            // The factory is built once on first access and then reused.
            if (mViewModelFactory == null) {
                mViewModelFactory =
                    ViewModelProvider.AndroidViewModelFactory.getInstance(this)
            }
            return mViewModelFactory!!
        }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install(this)
    }

    /**
     * A new provider is built on each access, but it shares this owner's store and factory, so
     * each ViewModel class resolves to the same instance app-wide.
     */
    val appViewModelProvider: ViewModelProvider
        get() = ViewModelProvider(this, appFactory)

    //重写ViewModeStoreOwner接口 实现全局的ViewModel
    override fun getViewModelStore(): ViewModelStore {
        // This is lateinit and is only assigned near the end of onCreate, so calling this earlier
        // throws UninitializedPropertyAccessException.
        return mAppViewModelStore
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.IS_DEBUG = false
        SharedPref.initContext(applicationContext)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }

            override fun onActivityStarted(activity: Activity) {
                mFinalCount++
                //如果mFinalCount ==1，说明是从后台到前台
                LogUtils.d("onActivityStarted 监控: "+activity.javaClass.name+" -->  "+activity.javaClass.simpleName +"  >>>  " +mFinalCount)
                // Example: the count is 0 in the background, and the user reopens some activity,
                // so the count becomes 1 and the redirect runs. Starting a second activity while
                // one is visible makes the count 2, so isFromFront becomes false.
                if (mFinalCount == 1) {
                    // Keys are fully qualified class names. Listing the splash itself keeps the
                    // splash's own start from relaunching the splash.
                    if (!advertisementFilter.containsKey(activity.javaClass.name)) {
                        //说明从后台回到了前台
                        val intent = Intent(activity, VpnSplashActivity::class.java)
                        intent.putExtra("TO_FRONT", true)
                        activity.startActivity(intent)
                        LunarUtil.isFromFront = true
                        activity.finish()
                        // The early return skips the isFromFront assignment below, which has
                        // already been set.
                        return
                    }
                    LunarUtil.isFromFront = true
                } else {
                    LunarUtil.isFromFront = false
                }
            }

            override fun onActivityResumed(activity: Activity) {
                LunarUtil.lastActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                mFinalCount--
                //如果mFinalCount ==0，说明是前台到后台
                if (mFinalCount == 0) {
                    // Only the last activity to stop has its ad torn down.
                    if (activity is LunarADInstance) {
                        activity.destroyAd()
                    }
                    // These classes are also exempt from the splash redirect, so they are finished
                    // here rather than left to be shown again on return.
                    if (advertisementFilterDestroy.containsKey(activity.javaClass.name)) {
                        activity.finish()
                    }
                }
            }


            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {}
        })
        LunarUtil.init(this, false)
        //如果是google
        val isAdmob = BuildConfig.isAdmob
        LunarAd.initAd(this, isAdmob)
        if (isAdmob) {
            LunarAdConfig.createAdmob()
                .addAdParameter(1, "YOUR_AD_UNIT_ID_1")
                .addAdParameter(1, "YOUR_AD_UNIT_ID_2")
                .addAdParameter(1, "YOUR_AD_UNIT_ID_3")
                .addAdParameter(1, "YOUR_AD_UNIT_ID_4")

                .addAdParameter(4, "YOUR_AD_UNIT_ID_5")
                .addAdParameter(4, "YOUR_AD_UNIT_ID_6")
                .addAdParameter(4, "YOUR_AD_UNIT_ID_7")
                .addAdParameter(4, "YOUR_AD_UNIT_ID_8")
                .shuffle()
        } else {
            LunarAdConfig.createIronSource()
                .shuffle()
        }
        // Created only after the ad setup, which is why getViewModelStore cannot be used before
        // this point.
        mAppViewModelStore = ViewModelStore()
        AdInitHelper.instance.init(applicationContext, false)
    }


    /**
     * This only calls super, and Android does not call onTerminate on production devices.
     */
    override fun onTerminate() {
        super.onTerminate()
    }
}
