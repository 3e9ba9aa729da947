/*
 * Shows a modal dialog built from the dialog_ad_caching layout on a transparent window, which a
 * tap outside cannot close.
 */
package com.privetro.vpn.advert

import android.app.Dialog
import android.content.Context
import com.privetro.vpn.R

class AdCachingDialog(context: Context) : Dialog(context) {

    init {
        // Clears the default window background, so only the layout's own drawing is visible.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_ad_caching)
        setCanceledOnTouchOutside(false)
    }

    fun showAd(millis: Long = 800L, closeCallBack: () -> Unit = {}) {
        show()
    }

}
