/*
 * A modal dialog with a transparent background counts down in whole seconds and closes itself once
 * less than a random 3 to 5 seconds remain on a 7-second timer. The timer field is assigned only
 * in showBooster, and onDetachedFromWindow cancels it.
 */
package com.privetro.vpn.ui.home

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.privetro.vpn.R
import com.privetro.vpn.tools.LogUtils

class VpnBoosterDialog(context: Context) : Dialog(context) {

    private lateinit var timer: CountDownTimer
    private lateinit var textView: TextView

    init {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_booster)
        setCanceledOnTouchOutside(false) // 点击外部不消失
        textView = findViewById(R.id.dialog_booster_time)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer.cancel()
    }

    fun showBooster() {
        show()
        // The range is inclusive, so this is 3, 4 or 5.
        val randomSecond = (3..5).random()
        timer = object : CountDownTimer(7000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 3990 ms left shows 3. With randomSecond
                // 4, that same tick is under 4000 ms and closes the dialog.
                textView.text = (millisUntilFinished / 1000).toString()
                // 设置个随机时长含义就是随机取消(防倒计时一次完成)
                if (millisUntilFinished < randomSecond * 1000L) {
                    // Stopping the timer here keeps onFinish from also running.
                    timer.cancel()
                    this@VpnBoosterDialog.cancel()
                }
            }

            // Reached only if no tick met the random cut-off first.
            override fun onFinish() {
                LogUtils.d("加速动画结束！！")
                this@VpnBoosterDialog.cancel()
            }
        }
        timer.start()
    }

}
