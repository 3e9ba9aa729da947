package com.privetro.vpn

object BuildConfig {
    /** 广告组合：true 为 Admob，false 为 IronSource */
    const val isAdmob = false
}
