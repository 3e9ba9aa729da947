/*
 * Shows a dialog whose two buttons close it and report the choice to a callback: false from
 * reward_close, true from reward_get.
 */
package com.privetro.vpn.ui.nodes

import android.app.Dialog
import android.content.Context
import android.view.View
import com.privetro.vpn.R

class VpnVipDialog(context: Context) : Dialog(context) {

    /**
     * Assigned by showVip, so it must be called before either button is tapped.
     */
    private lateinit var mCallback: (Boolean) -> Unit

    init {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_vip)
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.reward_close).setOnClickListener {
            cancel()
            mCallback(false)
        }
        findViewById<View>(R.id.reward_get).setOnClickListener {
            cancel()
            mCallback(true)
        }
    }

    fun showVip(callback: (Boolean) -> Unit) {
        mCallback = callback
        show()
    }
}
