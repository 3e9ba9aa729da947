/*
 * Shows the coin balance and VIP status, and lets the user spend coins to unlock a VIP server,
 * claim a check-in reward, claim a video reward or open the wheel screen. onCreate binds the views
 * and click handlers. onResume refreshes the balance, the VIP text and the three countdown rows,
 * then starts a one-second refresh on the main-thread handler; onStop and customFinish cancel it.
 * Coins, VIP state and cooldown strings are read from LunarUtil, and its add and unlock methods
 * change them. Back and the toolbar arrow both leave through customFinish, which acts on the
 * launch extras.
 */
package com.privetro.vpn.ui.coin

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.R
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.nodes.VpnItemActivity
import com.privetro.vpn.ui.wheel.VpnWheelActivity
import com.privetro.vpn.utils.LunarStatusBarUtil

/**
 * bannerContainer, destroyAd, showBannerAd, hasInterstitialAd and toActivity are used here but not
 * declared in this class, so they come from LunarADInstance.
 */
class VpnCoinActivity: LunarADInstance() {
    /**
     * Bound to the main looper, so posted updateUI runs touch views on the UI thread; only the
     * refresh loop uses it, and it is cleared with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    // 3.1.已开锁VIP服务器字母文字显示
    private lateinit var vipTextView: TextView
    // 3.2.更新我的金币数量
    private lateinit var coinsTextView: TextView
    // 奖励
    private lateinit var vpnRewardDialog: VpnRewardDialog
    // 3.3.签到按钮
    private lateinit var goImageView: Button
    // 3.4.签到时间显示布局
    private lateinit var imageTimeLayout: View
    // 3.5.下次签到时间显示
    private lateinit var imageTimeTextView: TextView
    // 3.6.广告按钮
    private lateinit var goVideoView: Button
    // 3.7.广告时间显示布局
    private lateinit var videoTimeLayout: View
    // 3.8.下次广告时间显示
    private lateinit var videoTimeTextView: TextView
    // 3.9.转转盘按钮
    private lateinit var goWheelView: Button
    // 3.10.转转盘时间显示布局
    private lateinit var wheelTimeLayout: View
    // 3.11.下次转转盘时间显示
    private lateinit var wheelTimeTextView: TextView
    // 是否到其他界面
    private var toNodes = false
    /**
     * Read from the launch intent; when true, customFinish skips destroyAd.
     */
    private var toSuccess = false
    // 计数
    private var resumeCount = 0
    /**
     * Cancels the pending refresh first so no tick runs after finish. With toNodes true it opens
     * VpnItemActivity with isFromCoins and keeps the ad; with toNodes false and toSuccess false it
     * destroys the ad; with toNodes false and toSuccess true it only finishes.
     */
    private fun customFinish() {
        handler.removeCallbacksAndMessages(null)
        LogUtils.d("金币界面生命周期 finish ==> toNodes:$toNodes")
        if (toNodes) {
            val intent = Intent(this, VpnItemActivity::class.java)
            intent.putExtra("isFromCoins", true)
            startActivity(intent)
        } else if (!toSuccess){
            destroyAd()
        }
        finish()
    }

    /**
     * Called on resume and after each successful unlock so the label follows LunarUtil.isVip().
     */
    fun updateVip() {
        if (LunarUtil.isVip()) {
            vipTextView.text = "Have activated"
        } else {
            vipTextView.text = "Have expired"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // 3.签到
        val imageTime = LunarUtil.getImageTime()
        // An empty cooldown string means the reward can be claimed, so the GO button shows and the
        // countdown hides. Visibility is switched only when the button is in the wrong state; on
        // later ticks only the countdown text changes.
        if (TextUtils.isEmpty(imageTime)) {
            if (goImageView.visibility != View.VISIBLE) {
                goImageView.visibility = View.VISIBLE
                imageTimeLayout.visibility = View.GONE
            }
        } else {
            if (goImageView.visibility != View.GONE) {
                goImageView.visibility = View.GONE
                imageTimeLayout.visibility = View.VISIBLE
            }
            imageTimeTextView.text = imageTime
        }

        // 4.广告
        val videoTime = LunarUtil.getVideoTime()
        // Same rule for the video reward, driven by LunarUtil.getVideoTime().
        if (TextUtils.isEmpty(videoTime)) {
            if (goVideoView.visibility != View.VISIBLE) {
                goVideoView.visibility = View.VISIBLE
                videoTimeLayout.visibility = View.GONE
            }
        } else {
            if (goVideoView.visibility != View.GONE) {
                goVideoView.visibility = View.GONE
                videoTimeLayout.visibility = View.VISIBLE
            }
            videoTimeTextView.text = videoTime
        }

        val wheelTime = LunarUtil.getWheelTime()
        // Same rule for the wheel, driven by LunarUtil.getWheelTime().
        if (TextUtils.isEmpty(wheelTime)) {
            if (goWheelView.visibility != View.VISIBLE) {
                goWheelView.visibility = View.VISIBLE
                wheelTimeLayout.visibility = View.GONE
            }
        } else {
            if (goWheelView.visibility != View.GONE) {
                goWheelView.visibility = View.GONE
                wheelTimeLayout.visibility = View.VISIBLE
            }
            wheelTimeTextView.text = wheelTime
        }

        // 定时
        handler.removeCallbacksAndMessages(null)
        // Removing callbacks first leaves at most one pending tick: if onResume calls updateUI
        // while a tick is queued, the old one is dropped and a single 1000 ms chain goes on.
        handler.postDelayed({
            updateUI()
        }, 1000)
    }

    /**
     * Sends back presses through customFinish too, so the node-list forward or the ad teardown
     * also happens on back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        customFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_coin)
        // 1.沉浸式切换
        val toolbar = findViewById<Toolbar>(R.id.reword_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, toolbar)
        toolbar.setNavigationOnClickListener {
            customFinish()
        }
        // Both extras are read once and default to false when absent.
        toNodes = intent.getBooleanExtra("toNodes", false)
        toSuccess = intent.getBooleanExtra("toSuccess", false)

        // 5.banner 广告入口
        bannerContainer = findViewById(R.id.banner_ad_container_su)

        vpnRewardDialog = VpnRewardDialog(this)
        // 1.第一个解锁 第二个解锁
        coinsTextView = findViewById(R.id.my_record_coins)
        vipTextView = findViewById(R.id.vip_status)
        val resetUnlockFirst: View = findViewById(R.id.reword_unlock_first)
        resetUnlockFirst.setOnClickListener(View.OnClickListener {
            // A true result is taken as a successful unlock; only then does the dialog open, and
            // its callback refreshes the VIP label and the balance. On false the user sees a toast
            // and nothing changes.
            val canUnlock = LunarUtil.getVip(1)
            if (canUnlock) {
                vpnRewardDialog.showCoin(-1) {
                    // 4.1.解锁VIP 更新VIP
                    updateVip()
                    // 4.2.更新金币数量
                    coinsTextView.text = LunarUtil.coins.toString()
                }
            } else {
                Toast.makeText(this, "Sorry, unlocked VIP server fail", Toast.LENGTH_SHORT).show()
            }
        })

        val resetUnlockSecond: View = findViewById(R.id.reword_unlock_second)
        resetUnlockSecond.setOnClickListener(View.OnClickListener {
            // Same flow as the first unlock, with option 2.
            val canUnlock = LunarUtil.getVip(2)
            if (canUnlock) {
                vpnRewardDialog.showCoin(-1) {
                    // 4.1.解锁VIP 更新VIP
                    updateVip()
                    // 4.2.更新金币数量
                    coinsTextView.text = LunarUtil.coins.toString()
                }
            } else {
                Toast.makeText(this, "Sorry, unlocked VIP server fail", Toast.LENGTH_SHORT).show()
            }
        })

        // 2.签到实现 GO按钮  签到时间显示 签到时间
        imageTimeLayout = findViewById(R.id.image_layout_time)
        imageTimeTextView = findViewById(R.id.image_gap_time)
        goImageView = findViewById(R.id.go_image_button)
        goImageView.setOnClickListener {
            // The isShowing check stops a second dialog from opening while one is up, so a reward
            // is not requested twice. The callback value goes to addImageCoins, and the new
            // cooldown shows on the next tick.
            if (!vpnRewardDialog.isShowing) {
                vpnRewardDialog.showCoin(100) {
                    LunarUtil.addImageCoins(it)
                    coinsTextView.text = LunarUtil.coins.toString()
                }
            }
        }

        // 3.观看广告实现 GO按钮  广告时间显示 广告时间
        videoTimeLayout = findViewById(R.id.video_layout_time)
        videoTimeTextView = findViewById(R.id.video_gap_time)
        goVideoView = findViewById(R.id.go_video_button)
        goVideoView.setOnClickListener {
            // Same guard as the check-in button; the callback value goes to addVideoCoins.
            if (!vpnRewardDialog.isShowing) {
                vpnRewardDialog.showCoin(150) {
                    LunarUtil.addVideoCoins(it)
                    coinsTextView.text = LunarUtil.coins.toString()
                }
            }
        }

        wheelTimeLayout = findViewById(R.id.wheel_layout_time)
        wheelTimeTextView = findViewById(R.id.wheel_gap_time)
        goWheelView = findViewById(R.id.go_wheel_button)
        goWheelView.setOnClickListener {
            // The lambda passed to toActivity calls destroyAd for the wheel screen.
            toActivity(VpnWheelActivity::class.java) {
                destroyAd()
            }
        }
        hasInterstitialAd()
        LogUtils.d("金币界面生命周期 onCreate ")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.d("金币界面生命周期 onRestart ")
    }

    override fun onResume() {
        super.onResume()
        // 2.更新金币数量
        coinsTextView.text = LunarUtil.coins.toString()
        // 3.更新Vip按钮显示状态
        updateVip()
        // 4.更新每日金币是否能领的状态，没有剩余时间，显示Goto按钮，能领剩余时间
        updateUI()

        // 5.默认显示广告
        showBannerAd()

        LogUtils.d("金币界面生命周期 onResume ")
        resumeCount += 1
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("金币界面生命周期 onStart ")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("金币界面生命周期 onStop ")
        // Stops the refresh loop while the screen is hidden; onResume starts it again through
        // updateUI.
        handler.removeCallbacksAndMessages(null)
    }
}
