/*
 * Screen shown after a VPN connection succeeds, with the server's country flag, the connected
 * time, live download and upload speeds, and a button that plays a reward video. It extends
 * LunarADInstance and uses its interstitial, banner, toActivity and destroyAd helpers. The
 * interstitial is shown in onCreate and the banner in onResume. A main-thread handler loop in
 * updateSpeed refreshes the time and the video countdown; onResume restarts it, and onPause and
 * onDestroy clear it. Speeds arrive by observing GlobalViewModel.mSpeed for as long as the
 * activity lives.
 */
package com.privetro.vpn.ui.connected

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.privetro.vpn.App
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.R
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.coin.VpnRewardDialog
import com.privetro.vpn.utils.LunarStatusBarUtil
import com.privetro.vpn.utils.toCountryDrawable

class VpnConnectedActivity : LunarADInstance() {

    private lateinit var videoTimeTextView: TextView
    private lateinit var durationTextView: TextView
    private var connectedTime = 0L
    private lateinit var iconCountry: ImageView
    private lateinit var vpnRewardDialog: VpnRewardDialog
    private lateinit var goVideoView: Button
    private lateinit var videoTimeLayout: View
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Formats connectedTime, which is read once in onCreate, with convertTime. If getVideoTime
     * returns an empty string, the video button is shown and the countdown hidden; otherwise the
     * countdown shows that text. The visibility checks skip setting views that are already in the
     * right state.
     */
    private fun updateSpeed() { //handler自带方法实现定时器
        durationTextView.text = LunarUtil.convertTime(connectedTime)
        val time = LunarUtil.getVideoTime()
        if (TextUtils.isEmpty(time)) {
            if (goVideoView.visibility != View.VISIBLE) {
                goVideoView.visibility = View.VISIBLE
                videoTimeLayout.visibility = View.GONE
            }
        } else {
            if (goVideoView.visibility != View.GONE) {
                goVideoView.visibility = View.GONE
                videoTimeLayout.visibility = View.VISIBLE
            }
            videoTimeTextView.text = time
        }
        // Each run posts the next one, so pending callbacks must be cleared before calling this
        // again, or two loops would tick together.
        handler.postDelayed({ updateSpeed() }, 1000)
    }

    /**
     * Back and the toolbar's up arrow both go through here, so destroyAd runs before finish.
     */
    fun customFinish() {
        destroyAd()
        finish()
    }

    override fun onBackPressed() {
        customFinish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_connected)
        val toolbar = findViewById<Toolbar>(R.id.connected_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { customFinish() }
        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, toolbar)
        // bannerContainer is inherited and set here in onCreate, which runs before onResume calls
        // showBannerAd.
        bannerContainer = findViewById(R.id.banner_ad_container_su)

        vpnRewardDialog = VpnRewardDialog(this)
        val viewModel =
            (application as App).appViewModelProvider[GlobalViewModel::class.java]
        connectedTime = LunarUtil.mConnectStartTime
        // mServer must already hold a server, or the !! throws.
        val country = viewModel.mServer.value!!.country
        iconCountry = findViewById(R.id.icon_country)
        val drawable = ContextCompat.getDrawable(this, country.toCountryDrawable())
        iconCountry.setImageDrawable(drawable)

        durationTextView = findViewById(R.id.connected_duration)


        val titleDownload = findViewById<TextView>(R.id.download_title)
        val downloadLabel = SpannableString("↓Download")
        // The span covers only index 0, so just the arrow is colored.
        downloadLabel.setSpan(
            ForegroundColorSpan(
                Color.parseColor(
                    "#FF1C8AFD"
                )
            ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleDownload.text = downloadLabel

        val titleUpload = findViewById<TextView>(R.id.upload_title)
        val uploadLabel = SpannableString("↑Upload")
        uploadLabel.setSpan(
            ForegroundColorSpan(
                Color.parseColor(
                    "#FFF1ED0D"
                )
            ), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        titleUpload.text = uploadLabel

        val downloadSpeed = findViewById<TextView>(R.id.connected_speed_download)
        val uploadSpeed = findViewById<TextView>(R.id.connected_speed_upload)
        // Download speed is built from elements 2 and 0, and upload from 3 and 1. The array and
        // each of these four elements must be non-null, or the !! throws.
        viewModel.mSpeed.observe(this, object : Observer<Array<Long?>?> {
            override fun onChanged(ls: Array<Long?>?) {
                downloadSpeed.text = LunarUtil.convertSpeed(ls!![2]!!, ls[0]!!)
                uploadSpeed.text = LunarUtil.convertSpeed(ls[3]!!, ls[1]!!)
            }
        })
        videoTimeLayout = findViewById(R.id.video_layout_time)
        videoTimeTextView = findViewById(R.id.video_gap_time)
        goVideoView = findViewById(R.id.go_video_button)
        // Taps are ignored while the reward dialog is open. When the interstitial reports
        // TYPE_SHOW_OK, the dialog opens; TYPE_SHOW_NO shows a toast, and any other status does
        // nothing.
        goVideoView.setOnClickListener {
            if (vpnRewardDialog.isShowing) {
                return@setOnClickListener
            }
            showInterstitialLoadingAd(false) { adStatus ->
                when (adStatus) {
                    LunarAdConfig.TYPE_SHOW_OK -> {
                        // The callback gets back the 150 stored by showCoin and credits it through
                        // addVideoCoins, whichever way the dialog closes.
                        vpnRewardDialog.showCoin(150) { coin->
                            LunarUtil.addVideoCoins(
                                coin
                            )
                        }
                    }
                    LunarAdConfig.TYPE_SHOW_NO -> {
                        /**说明广告没加载出来*/
                        Toast.makeText(this, "No Video,wait Please", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }


        // Passes the toSuccess extra as true, plus a second lambda that calls destroyAd.
        findViewById<View>(R.id.connected_coin).setOnClickListener { view: View? ->
            toActivity(
                VpnCoinActivity::class.java, {
                    it.putExtra("toSuccess", true)
                }, {
                    destroyAd()
                }
            )
        }
        // Called with default arguments and no status callback, unlike the video button's call.
        showInterstitialLoadingAd()
        LogUtils.d("连接成功生命周期 onCreate ")
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message on this handler, which stops the
        // updateSpeed loop.
        handler.removeCallbacksAndMessages(null)
        LogUtils.d("连接成功生命周期 onDestroy ")
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        LogUtils.d("连接成功生命周期 onPause ")
    }

    override fun onResume() {
        super.onResume()
        showBannerAd()
        // Clearing first means a resume never starts a second loop beside one that is still
        // pending.
        handler.removeCallbacksAndMessages(null)
        updateSpeed()
        LogUtils.d("连接成功生命周期 onResume ")
    }
}
