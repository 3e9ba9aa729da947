/*
 * Collects preference key strings and millisecond interval values in one object, so callers read
 * and write stored settings under shared names.
 */
package com.privetro.vpn.tools

object Constants {

    /**
     * These three are plain vals rather than const, so they are read through a generated getter
     * instead of being inlined at compile time.
     */
    val KEY_AGREE_POLICY = "key_vpn_policy"
    val KEY_AGREE_RATE = "key_vpn_rate"
    val KEY_RATE_SHOW_TIME = "key_vpn_rate_show_time"

    const val KEY_VN_COUNTRY = "key_vpn_country"

    const val KEY_VN_SPLASH_COUNT = "key_vpn_splash_count"
    const val KEY_VN_SERVER = "key_vpn_server"
    const val KEY_VN_TYPE = "key_vpn_type"
    const val KEY_VN_VIP_COUNT = "key_vpn_vip_count"
    const val KEY_VN_INSTALL_TIME = "key_vpn_install_time"
    const val KEY_VN_GOOGLE_PLAY_INSTALL = "key_vpn_google"
    const val KEY_VN_LAUNCH_COUNT = "key_vpn_launch_count"
    const val KEY_VN_INSTALL_VERSION = "key_vpn_install_version"

    const val KEY_VN_COINS = "key_vpn_coins"
    const val KEY_VN_COINS_IMAGE_TIME = "key_vpn_coins_image_time"
    const val KEY_VN_COINS_VIDEO_TIME = "key_vpn_coins_video_time"
    const val KEY_VN_COINS_WHEEL_TIME = "key_vpn_coins_wheel_time_V2"
    const val KEY_VN_COINS_WHEEL_COUNT = "key_vpn_coins_wheel_count"
    const val KEY_VN_COINS_WHEEL_COUNT_DAY = "key_vpn_coins_wheel_count_day"

    /**
     * Intervals are in milliseconds: 1000 * 60 * 2 gives 120000, or two minutes.
     */
    const val KEY_VN_COINS_IMAGE_INVL = 1000 * 60 * 2
    const val KEY_VN_COINS_VIDEO_INVL = 1000 * 60 * 4
    /**
     * Thirty minutes, 1800000 ms.
     */
    const val KEY_VN_COINS_WHEEL_INVL = 1000 * 60 * 30
    const val KEY_VN_VIP_EXPIRE_TIME = "key_vpn_vip_exipre_time"
    /**
     * One day, 86400000 ms, which still fits in Int, whose maximum is about 2.1 billion.
     */
    const val KEY_VN_VIP_INVL = 1000 * 60 * 60 * 24
    const val KEY_AD_DAY = "key_ad_day"
    const val KEY_AD_DAY_LAST = "key_ad_day_last"
    const val KEY_AD_DAY_INTERSTITIAL = "key_ad_day_interstitial"
    const val KEY_AD_DAY_BANNER = "key_ad_day_banner"

}
