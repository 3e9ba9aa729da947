// Stand-in for IronSource's ISBannerSize: a banner's width and height in dp.
package com.ironsource.mediationsdk

class ISBannerSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = ISBannerSize(320, 50)
    }
}
