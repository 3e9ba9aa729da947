/*
 * Runs a prize wheel. Each spin calls LunarUtil.startWheel(), picks a prize, and turns the wheel
 * image to that prize's slice. When the spin ends, VpnRewardDialog is shown, and its callback adds
 * the granted coins to LunarUtil.coins and refreshes the balance text. isPlay marks a spin in
 * progress; while it is set, a second spin and leaving the screen are both refused. Depending on
 * the spins left, the dialog callback also makes one of two interstitial-ad calls inherited from
 * LunarADInstance.
 */
package com.privetro.vpn.ui.wheel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.R
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.coin.VpnRewardDialog
import com.privetro.vpn.utils.LunarStatusBarUtil

class VpnWheelActivity : LunarADInstance() {
    private lateinit var wheelView: ImageView
    private lateinit var wheelCountTextView: TextView
    private lateinit var coinsTextView: TextView
    private lateinit var startButton: Button

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Coin amounts are indexed by prizeId, and startWheel draws prizeId from 0..3.
     */
    private val rewardCoins = arrayOf(0, 100, 150, 200, 300, 500)

    var isPlay = false
    private lateinit var vpnRewardDialog: VpnRewardDialog

    private fun startWheel() {
        if (isPlay) return

        // When no spins are left (zero or fewer), a toast is shown and the method stops before any
        // animation or count change.
        if (LunarUtil.coinsWheelCount <= 0) {
            Toast.makeText(this, "Not enough times, please try again later", Toast.LENGTH_SHORT)
                .show()
            return
        }
        val prizeId = (0..3).random()
        val coins = rewardCoins[prizeId]
        // Each prize has a 60-degree slice, and a random offset of up to 25 degrees either way
        // changes where the wheel stops. For example, prizeId 2 gives (6 - 2 + 1) * 60 = 300, so
        // the wheel stops between 275 and 325. The extra 1440 degrees add four full turns.
        val rotation = (6 - prizeId + 1) * 60 + (-25..25).random()
        LogUtils.d("转盘执行结果 ==》 角度:$rotation,奖金:$coins ,索引: $prizeId")
        rotate = RotateAnimation(
            0f, (rotation + 1440).toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.interpolator = DecelerateInterpolator(2f)
        rotate.duration = 7000
        rotate.repeatCount = 0
        // fillAfter keeps the wheel at its final angle instead of letting it snap back when the
        // animation ends.
        rotate.fillAfter = true
        rotate.startOffset = 200
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                LogUtils.d("转盘执行 onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animation?) {
                LogUtils.d("转盘执行结束 $coins , ${LunarUtil.coins}")
                if (isPlay) {
                    vpnRewardDialog.showCoin(coins) {
                        // The spin count is read after LunarUtil.startWheel() has already run for
                        // this spin, so these branches act on the count that remains afterwards.
                        if (LunarUtil.coinsWheelCount == 1) {
                            showInterstitialLoadingAd()
                        } else if (LunarUtil.coinsWheelCount == 0) {
                            hasInterstitialAd()
                        }
                        // Adds the amount the dialog passes back, which the log prints next to the
                        // coins that were drawn.
                        LunarUtil.coins += it
                        LogUtils.d("转盘执行结束2 ${coins} ,${it} , ${LunarUtil.coins}")
                        updateCoins()
                    }
                }
                // Cleared once the spin ends, so the next tap on the button can start a new spin.
                isPlay = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        wheelView.animation = rotate
        wheelView.startAnimation(rotate)
        isPlay = true
        LunarUtil.startWheel()
        wheelCountTextView.text = LunarUtil.coinsWheelCount.toString() + " times left"
        LogUtils.d("转盘执行 startWheel")
    }

    fun customFinish() {
        // Leaving mid-spin is refused, because the end callback still has to show the reward
        // dialog.
        if (isPlay) {
            Toast.makeText(this, "Wait a moment, please", Toast.LENGTH_SHORT).show()
           return
        }
        finish()
    }

    override fun onBackPressed() {
        customFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_wheel)

        val toolbar: Toolbar = findViewById(R.id.wheel_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            customFinish()
        }
        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, toolbar)
        //广告
        bannerContainer = findViewById(R.id.banner_ad_container_su)


        vpnRewardDialog = VpnRewardDialog(this)
        vpnRewardDialog.setOnDismissListener {

        }
        // 初始化视图和其他逻辑
        wheelCountTextView = findViewById(R.id.reword_unlock_first_title)
        wheelCountTextView.text = LunarUtil.coinsWheelCount.toString() + " times left"
        wheelView = findViewById(R.id.reword_wheel)
        coinsTextView = findViewById(R.id.my_coins)
        startButton = findViewById(R.id.wheel_go)
        startButton.setOnClickListener {
            if (!isPlay) {
                startWheel()
            }
        }
        showBannerAd()
        updateCoins()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        updateCoins()
    }

    override fun onStop() {
        super.onStop()
        // rotate is not set until the first spin, so this check avoids an exception if the screen
        // is left before any spin.
        if (::rotate.isInitialized) {
            rotate.cancel()
        }
    }


    fun updateCoins() {
        LogUtils.d("更新金币数 ${LunarUtil.coins}")
        coinsTextView.text = "${LunarUtil.coins}"
    }
    internal lateinit var rotate: RotateAnimation

}
