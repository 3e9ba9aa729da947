/*
 * Wraps an IronSource banner layout as a custom ad that can tear down both the SDK banner and its
 * on-screen slot.
 */
package com.privetro.vpn.advert.bidding.ironsource.handler

import android.view.ViewGroup
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.privetro.vpn.advert.model.LunarCustomAd

/**
 * IronSource 广告处理类
 */
class IronSourceBannerAd(bannerAd: IronSourceBannerLayout) : LunarCustomAd<IronSourceBannerLayout>(bannerAd) {

    override fun destroyAd() {
        isDestroy = true
        isMulti = false
        // Runs after the SDK destroy call and removes every child of the banner's parent, not only
        // the banner, if that parent is a ViewGroup.
        IronSource.destroyBanner(this.ad)
        (this.ad.parent as? ViewGroup)?.removeAllViews()
    }
}
