// Stand-in for IronSource's BannerListener: banner ad callbacks.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.logger.IronSourceError

interface BannerListener {
    fun onBannerAdLoaded()
    fun onBannerAdLoadFailed(error: IronSourceError)
    fun onBannerAdClicked()
    fun onBannerAdScreenPresented()
    fun onBannerAdScreenDismissed()
    fun onBannerAdLeftApplication()
}
