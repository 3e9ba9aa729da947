package com.privetro.vpn

import android.net.TrafficStats
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/** Test input: the app was installed from Google Play. */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class PlayInstallShadow : ShadowApplicationPackageManager() {
    /**
     * Every package name reports the Play Store as installer.
     */
    @Implementation
    override fun getInstallerPackageName(packageName: String?): String = "com.android.vending"
}

/** Test input: the traffic this app's uid has sent and received. */
@Implements(TrafficStats::class)
class AppTrafficShadow {
    companion object {
        /**
         * The stub VPN engine reads these each second, so they act as running totals, not
         * per-second amounts.
         */
        var received = 0L
        var sent = 0L

        @JvmStatic
        @Implementation
        fun getUidRxBytes(uid: Int): Long = received

        @JvmStatic
        @Implementation
        fun getUidTxBytes(uid: Int): Long = sent
    }
}
