/*
 * Shows a reward dialog that cannot be closed by touching outside it and reports a coin amount
 * back to the caller. showCoin sets the text, stores the amount and the lateinit onClose callback,
 * then shows the dialog. Every close path (the close button, the get button, back/cancel) calls
 * onClose with the stored coins, so showCoin must run before any of them fires.
 */
package com.privetro.vpn.ui.coin

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.privetro.vpn.R

class VpnRewardDialog(context: Context) : Dialog(context) {

    private val template = "You have earned %d coins"

    init {

        initView()
    }

    private var coins = 0

    private lateinit var textView: TextView
    private lateinit var onClose: (Int) -> Unit
    private fun initView() {
        setContentView(R.layout.dialog_reward)
        setCanceledOnTouchOutside(false)
        textView = findViewById(R.id.dialog_coins_content)
        setOnCancelListener { onClose(coins) } // back closes it too


        findViewById<View>(R.id.reward_close).setOnClickListener {
            dismiss()
            onClose(coins)
        }
        findViewById<View>(R.id.reward_get).setOnClickListener {
            dismiss()
            onClose(coins)
        }
    }

    fun showCoin(coin: Int, onClose: (Int) -> Unit) {
        // The values 0 and -1 get fixed messages; any other value is put into template, so
        // showCoin(150) displays "You have earned 150 coins".
        textView.text = when (coin) {
            0 -> {
                "Did not get gold coins"
            }
            -1 -> {
                "Unlock VIP SUCCESS"
            }
            else -> {
                String.format(template, coin)
            }
        }

        coins = coin
        this.onClose = onClose
        show()
    }

}
