// Stand-in for IronSource's IronSourceBannerLayout: a blank view of the banner's size that carries its listener.
package com.ironsource.mediationsdk

import android.content.Context
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.BannerListener

class IronSourceBannerLayout(context: Context, size: ISBannerSize) : FrameLayout(context) {
    var bannerListener: BannerListener? = null
    var placementName: String? = null

    init {
        val density = resources.displayMetrics.density
        minimumWidth = (size.width * density).toInt()
        minimumHeight = (size.height * density).toInt()
    }
}
