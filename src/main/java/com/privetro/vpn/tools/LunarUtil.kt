/*
 * Keeps app-wide state in one singleton and adds helpers around it: launch and install records, a
 * detected country, a coin balance earned through image, video and wheel rewards, and a VIP period
 * bought with coins. init must run first, because it stores the Application that getInternetStatus
 * reads and seeds the country, install time and wheel counters that other methods read. Most
 * fields are delegated to SharedPref with a key and a default value. The format helpers turn byte
 * counts and millisecond timestamps into text, and the reward countdown methods return that text.
 */
package com.privetro.vpn.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The object holds an Activity and the Application in static fields, which this lint suppression
 * covers.
 */
@SuppressLint("StaticFieldLeak")
object LunarUtil {

    var isDebug = false

    var mConnectStartTime = 0L
    var connectCount = 0

    var lastActivity: Activity? = null
    private lateinit var mApplication: Application

    var version = "1.0.0"

    var rateAble by SharedPref(Constants.KEY_AGREE_RATE, true)
    var rateTime by SharedPref(Constants.KEY_RATE_SHOW_TIME,0L)

    var isFromFront = false

    var launch by SharedPref(Constants.KEY_VN_LAUNCH_COUNT, 0)
    var installTime by SharedPref("key_vpn_install_time",0L)
    var installVersion by SharedPref(Constants.KEY_VN_INSTALL_VERSION,"1.0.0")
    var splashCount by SharedPref(Constants.KEY_VN_SPLASH_COUNT,0)
    var country by SharedPref(Constants.KEY_VN_COUNTRY,"UNKNOWN")

    var dateToday by SharedPref(Constants.KEY_AD_DAY,"UNKNOWN")

    /**
     * Debug mode always passes. Otherwise any stored country other than CN passes, including the
     * default UNKNOWN.
     */
    fun canConnectVPN(): Boolean {
        return isDebug || country != "CN"
    }

    fun init(application: Application, isDebug: Boolean) {
        // Any exception from a step is swallowed, and every step after it is skipped.
        try {
                        mApplication = application
            this.isDebug = isDebug

            // Stores today as an eight-digit year, month and day string in the default locale and
            // time zone.
            val dateFormat = SimpleDateFormat("yyyyMMdd")
            val curTime: Calendar = Calendar.getInstance()
            dateToday = dateFormat.format(curTime.time)
            // The installer lookup runs only until the flag becomes true. This method never clears
            // the flag once it is set.
            if(!isDebug && !isGoogleInstall) {
                val pManager = application.packageManager
                try {
                    val appInfo: ApplicationInfo = pManager.getApplicationInfo(application.packageName, 0)
                    val installer: String? = pManager.getInstallerPackageName(appInfo.packageName)
                    if ("com.android.vending" == installer) {
                        isGoogleInstall = true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            // Identity check: only the unstored default value matches
            if (!isDebug && this.country === "UNKNOWN") {
                var cty = Locale.getDefault().country
                if (cty != "CN") {
                    val telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    cty = if (TextUtils.isEmpty(telephonyManager.simCountryIso)) {
                        Locale.getDefault().country
                    } else {
                        telephonyManager.simCountryIso.uppercase()
                    }
                }
                this.country = cty ?: "UNKNOWN"
            }
            version = application.packageManager.getPackageInfo(application.packageName, 0).versionName
            // launch counts calls to init, so a value of 1 marks the first run. Only then are the
            // install time and install version recorded.
            launch++
            if(launch == 1){
                installTime = System.currentTimeMillis()
                installVersion = application.packageManager.getPackageInfo(application.packageName, 0).versionName
            }

            // A zero wheel time means the wheel was never set up, so the first run starts with
            // three spins and no VIP period.
            if (coinsWheelTime == 0L) {
                coinsWheelTime = System.currentTimeMillis()
                coinsWheelCount = 3
                vipExpireTime = 0L
            }
            // Debug mode resets the wheel, VIP state and coins on every init, whatever was stored.
            if (isDebug) {
                coinsWheelTime = System.currentTimeMillis()
                coinsWheelCount = 3
                vipExpireTime = 0L
                coins = 880
                vipCount = 0
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the stored Application, so calling this before init throws because the lateinit field
     * is not set.
     */
    fun getInternetStatus(): Boolean {
        val connectivityManager = mApplication.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    /**
     * Each part is divided down to the largest unit it exceeds and truncated. For example, speed
     * 1536 and total 3000000 give "1 KB/s 2 M".
     */
    fun convertSpeed(speed: Long, total: Long): String {
        return (if (speed > 1024 * 1024) {
            (speed / 1024 / 1024).toString() + " MB/s"
        } else if (speed > 1024) {
            (speed / 1024).toString() + " KB/s"
        } else {
            "$speed B/s"
        }) + " " +
                if (total > 1024 * 1024* 1024) {
                    (total / 1024 / 1024 / 1024).toString() + " G"
                } else if (total > 1024 * 1024) {
                    (total / 1024 / 1024).toString() + " M"
                } else if (total > 1024) {
                    (total / 1024).toString() + " K"
                } else {
                    "$total B"
                }
    }

    /**
     * Formats the time elapsed since value. For example, 3725 seconds ago gives 01:02:05, and 0
     * means not started.
     */
    fun convertTime(value: Long): String {
        if (value == 0L) {
            return "00:00:00"
        }
        val difference = (System.currentTimeMillis() - value) / 1000
        val h = DecimalFormat("00").format(difference / 3600)
        val m = DecimalFormat("00").format(difference % 3600 / 60)
        val s = DecimalFormat("00").format(difference % 3600 % 60)
        return "$h:$m:$s"
    }

    /**
     * Formats the time left until value as minutes and seconds, with hours dropped. For example,
     * 3725 seconds left shows 02:05.
     */
    fun convertMinuteTime(value: Long): String {
        if (value == 0L) {
            return ""
        }
        val difference = (value - System.currentTimeMillis()) / 1000
        val m = DecimalFormat("00").format(difference % 3600 / 60)
        val s = DecimalFormat("00").format(difference % 60)
        return "$m:$s"
    }

    /**
     * Percent chances, indexed by connectCount. Counts past the end of the array use 90.
     */
    private val  connectCtrlRate = arrayOf(30,50,90,90,90,90)
    fun canRealStartVpn(type:Int):Boolean{
        val min = 0
        val max = 100

        // Success chance in percent
        val rate = if(isDebug || isGoogleInstall) {
            // The table applies in debug mode or within five days of installTime. Older Google
            // Play installs use 30, and all other installs use 20.
            if(isDebug || System.currentTimeMillis() - LunarUtil.installTime <= 5 * 86400 * 1000){
                if( connectCount < connectCtrlRate.size){
                    connectCtrlRate[connectCount]
                }else{
                    90
                }
            }else{
                30
            }
        }else{
            20
        }
        // The random range 0..100 holds 101 values, so a rate of 30 succeeds with 30 of 101 draws.
        return (min..max).random() < rate
    }

    /**
     * init sets this once the Play Store installer is detected. It selects the higher rates in
     * canRealStartVpn.
     */
    var isGoogleInstall by SharedPref("key_vpn_google",false)

         fun  hasFacebook(){
        }


    /**
     * An absolute millisecond deadline. The default 0 means isVip is false.
     */
    private var vipExpireTime by SharedPref("key_vpn_vip_exipre_time",0L)
    /**
     * Counts VIP grants. Only a count of 0 allows the type 1 offer.
     */
    private var vipCount by SharedPref("key_vpn_vip_count",0)
    var coins: Int by SharedPref("key_vpn_coins", 0)

    var coinsVideoTime by SharedPref(Constants.KEY_VN_COINS_VIDEO_TIME, 0L)
    var coinsImageTime by SharedPref(Constants.KEY_VN_COINS_IMAGE_TIME, 0L)

    /**
     * While no spins are left, this holds the moment the wheel may refill, not when a spin
     * happened.
     */
    var coinsWheelTime by SharedPref(Constants.KEY_VN_COINS_WHEEL_TIME, 0L)
    var coinsWheelCount by SharedPref(Constants.KEY_VN_COINS_WHEEL_COUNT, 3)

    fun addImageCoins(coin:Int) {
        coinsImageTime = System.currentTimeMillis()
        coins += coin
    }
    /**
     * Returns a countdown to coinsImageTime plus the interval while that interval is still
     * running, and an empty string once it has passed.
     */
    fun getImageTime() : String{
        val now = System.currentTimeMillis()
        var retStr = ""
        if (coinsImageTime != 0L && now - coinsImageTime < Constants.KEY_VN_COINS_IMAGE_INVL) {
            retStr = convertMinuteTime(coinsImageTime + Constants.KEY_VN_COINS_IMAGE_INVL)
        }
        return retStr
    }
    fun addVideoCoins(coin:Int) {
        coinsVideoTime = System.currentTimeMillis()
        coins += coin
    }

    fun getVideoTime() : String{
        val now = System.currentTimeMillis()
        var retStr = ""
        if (coinsVideoTime != 0L && now - coinsVideoTime < Constants.KEY_VN_COINS_VIDEO_INVL) {
            retStr = convertMinuteTime(coinsVideoTime + Constants.KEY_VN_COINS_VIDEO_INVL)
        }
        return retStr
    }

    /**
     * Unlike the image and video rewards, this records no timestamp. startWheel drives the wheel
     * cooldown.
     */
    fun addWheelCoins(coin:Int) {
        coins += coin
    }
    /**
     * A countdown appears only when no spins are left and the refill time lies ahead by less than
     * one interval. Otherwise refreshWheel may restore the spins, and the result stays empty.
     */
    fun getWheelTime() : String{
        val now = System.currentTimeMillis()
        var retStr = ""
        LogUtils.d("getWheelTime 转盘次数计算：${coinsWheelCount} ,${now - coinsImageTime} ")
        if (coinsWheelCount <= 0) {
            if (coinsWheelTime > now && coinsWheelTime - now < Constants.KEY_VN_COINS_WHEEL_INVL) {
                retStr = convertMinuteTime(coinsWheelTime)
            } else {
                refreshWheel()
            }
        }
        return retStr
    }

    /**
     * Refills to three spins once the stored refill time has passed or was never set.
     */
    fun refreshWheel() {
        if(coinsWheelTime == 0L || System.currentTimeMillis() >= coinsWheelTime){
            coinsWheelCount = 3
            LogUtils.d("转盘刷新：${coinsWheelCount}")

        }
    }

    /**
     * Using the last spin starts the cooldown. Calling again with no spins left pushes the refill
     * time back to a full interval from now.
     */
    fun startWheel() {
        if(coinsWheelCount > 0 ){
            coinsWheelCount--
            LogUtils.d("转盘次数计算：${coinsWheelCount}")
            if(coinsWheelCount  == 0){
                coinsWheelTime = System.currentTimeMillis() + Constants.KEY_VN_COINS_WHEEL_INVL
                LogUtils.d("转盘等待重置：${coinsWheelCount} ,${coinsWheelTime}")
            }
        }else{
            coinsWheelTime = System.currentTimeMillis() + Constants.KEY_VN_COINS_WHEEL_INVL
            LogUtils.d("转盘等待重置：${coinsWheelCount} ,${coinsWheelTime}")
        }
    }

    /**
     * True only before the stored deadline.
     */
    fun isVip():Boolean{
        return  System.currentTimeMillis() < vipExpireTime
    }



    /**
     * Returns false while a VIP period is active. Both offers grant 24 hours from now and increase
     * vipCount.
     */
    fun getVip(type: Int):Boolean{
        if(isVip()){
            return false
        }
        // A one-time offer that needs more than 500 coins, so exactly 500 is refused.
        if(type == 1){
            if(vipCount == 0){
                if(coins > 500){
                    coins -= 500
                    vipExpireTime = System.currentTimeMillis() + 86400 * 1000
                    vipCount++
                    return true
                }else{
                    return false
                }
            }
        }else if(type == 2){
            // Can be repeated but needs more than 2000 coins. Any other type returns false.
            if(coins > 2000){
                coins -= 2000
                vipExpireTime = System.currentTimeMillis() + 86400 * 1000
                vipCount++
                return true
            }else{
                return false
            }
        }
        return false
    }
}
