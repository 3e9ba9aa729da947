/*
 * Shows a splash screen whose progress bar climbs from 4 to 100, sets up ads, and then opens
 * MainActivity. The countdown is 7000 ms, or 4000 ms when the launching intent has TO_FRONT set to
 * true. A delayed handler task cancels the animator early: after 4000 ms when splash ads are not
 * allowed, or when the interstitial load callback fires after an 800 ms delay. Cancelling a
 * ValueAnimator also raises onAnimationEnd, so a natural finish and an early cancel both lead to
 * the same hand-off.
 */
package com.privetro.vpn.ui.splash

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.privetro.vpn.MainActivity
import com.privetro.vpn.R
import com.privetro.vpn.advert.LunarAd
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil

class VpnSplashActivity : AppCompatActivity() {

    private lateinit var animator: ValueAnimator
    /**
     * Guards the hand-off so MainActivity is started at most once, even if the end callback fires
     * more than once.
     */
    private var toHome = true
    private var downSecond = 7000L
    private val handler = Handler(Looper.getMainLooper())

    fun customFinish() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_splash)
        val isFront = intent.getBooleanExtra("TO_FRONT", false)
        LogUtils.d("启动页生命周期 onCreate ==> isFront: $isFront")
        if (isFront) {
            downSecond = 4000L
        }

        LunarAd.initAd(this@VpnSplashActivity)
        LunarUtil.splashCount++
        val bar: ProgressBar = findViewById(R.id.launch_progressbar)
        animator = ValueAnimator.ofInt(4, 100)
        animator.duration = downSecond
        animator.interpolator = DecelerateInterpolator(1.2f)
        animator.addUpdateListener { animation: ValueAnimator ->
            val progress = animation.animatedValue as Int
            bar.progress=progress
        }
        // Either branch only cancels the animator; the move to MainActivity itself happens in
        // onAnimationEnd.
        if (!LunarAd.allowSplashAble()) {
            handler.postDelayed({
                animator.cancel()
            }, 4000L)
        } else {
            handler.postDelayed({
                LunarAd.loadAd(LunarAdConfig.AD_TYPE_INTERSTITIAL){
                    animator.cancel()
                }
            }, 800L)
        }


        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (toHome) {
                    toHome = false
                    val intent = Intent(this@VpnSplashActivity, MainActivity::class.java)
                    // Passes the same TO_FRONT flag on, so MainActivity sees how the splash was
                    // launched.
                    intent.putExtra("TO_FRONT", isFront)
                    startActivity(intent)
                    finish()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animator.start()
    }

    override fun onDestroy() {
        // Drops pending delayed cancels so they cannot touch the animator after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is ignored while the splash screen is shown
    }
}
