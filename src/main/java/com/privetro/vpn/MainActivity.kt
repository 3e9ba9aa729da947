/*
 * Runs the home screen of the VPN client: accepted taps on the connect button post start or stop
 * requests to VpnStatus, and observers on GlobalViewModel's mConnectStatus, mConnectLog and
 * mServer redraw the button, status line, log text and server label. A main-looper Handler drives
 * updateTickTime once per second, showing a 30-second countdown while connecting and elapsed time
 * once connected; cancelTickTime, onStop and the status observer remove it. A ValueAnimator spins
 * the button background and a Rotate3dAnimation spins the toolbar coin view; onResume restarts
 * both and onStop cancels them. onResume also counts visits, shows ads and may open the rate
 * dialog.
 */
package com.privetro.vpn

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.advert.model.LunarCustomAd
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.constant.BoosterConnectStatusEnum
import com.privetro.vpn.tools.Constants
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.connected.VpnConnectedActivity
import com.privetro.vpn.ui.home.Rotate3dAnimation
import com.privetro.vpn.ui.home.VpnBoosterDialog
import com.privetro.vpn.ui.location.VpnLocationActivity
import com.privetro.vpn.ui.nodes.VpnItemActivity
import com.privetro.vpn.ui.rate.BoosterRateDialog
import com.privetro.vpn.ui.settings.SettingsActivity
import com.privetro.vpn.utils.LunarStatusBarUtil
import com.privetro.vpn.utils.dp2px
import com.privetro.vpn.utils.toCountryDrawable
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import sdk.vpn.connect.AdInitHelper

/**
 * The activity must run under an App application, because onCreate casts application to App to
 * reach the shared view-model provider.
 */
class MainActivity : LunarADInstance() {

    /**
     * Created in onCreate. Its dismiss listener opens VpnConnectedActivity, so each CONNECTED
     * status that shows this dialog leads to that screen once the dialog closes.
     */
    internal lateinit var vpnBoosterDialog: VpnBoosterDialog // 加速中界面
    /**
     * Only doRate shows it, and doRate checks isInitialized before touching it.
     */
    internal lateinit var rateDialog: BoosterRateDialog // 评分界面

    private lateinit var globalViewModel: GlobalViewModel
    private lateinit var tapView: View // 连接按钮
    private lateinit var tapViewBackground: ImageView // 连接按钮背景
    private lateinit var tapViewIcon: ImageView // 连接按钮图标
    private lateinit var tapViewText: TextView // 连接按钮文字
    private lateinit var tapViewTime: TextView // 连接时间
    private lateinit var vpnTypeAuto: TextView // vpn分配选择
    private lateinit var vpnTypeUdp: TextView // vpn udp分配选择
    private lateinit var vpnTypeTcp: TextView // vpn tcp分配选择
    private lateinit var vpnTypeIkev2: TextView // vpn ikev2分配选择
    private lateinit var toolbarImageCoins: View // 金币图标动画
    private lateinit var logTv: TextView // 连接日志

    /**
     * It starts at construction time, so a tap within the first second after the activity is built
     * is ignored by the click debounce.
     */
    private var lastClickTime: Long = System.currentTimeMillis()
    /**
     * This value is stored through the SharedPref delegate under Constants.KEY_VN_LAUNCH_COUNT and
     * defaults to 0.
     */
    private var launchCount: Int by SharedPref(Constants.KEY_VN_LAUNCH_COUNT, 0)
    private var navAd: LunarCustomAd<*>? = null
    /**
     * Only onResume raises it, and only when LunarUtil.isFromFront is false. doRate needs it above
     * 5, so the sixth counted resume is the first that can prompt.
     */
    var resumeCounter = 0 // onResume计数

    internal lateinit var rotateAnimation: Rotate3dAnimation
    private lateinit var valueAnimator: ValueAnimator
    private var isInitStatus: Boolean = false
    private var lastNativeTime = 0L

    /**
     * Returns true only when the dialog is actually shown. All three gates must pass: more than
     * five counted resumes, LunarUtil.rateAble, and more than 86,400,000 ms since
     * LunarUtil.rateTime. For example, a prompt at 10:00 yesterday blocks a check at 09:59 today,
     * because 86,340,000 ms have passed. rateTime is updated before the showing check, so an
     * already-open dialog still restarts the one-day window.
     */
    private fun doRate(): Boolean {
        if (resumeCounter > 5) {
            if (LunarUtil.rateAble) {
                // 间隔时间大于1天
                val curTime = System.currentTimeMillis()
                if (curTime - LunarUtil.rateTime > (24 * 60 * 60 * 1000)) {
                    LunarUtil.rateTime = curTime
                    if (this::rateDialog.isInitialized && !rateDialog.isShowing) {
                        rateDialog.show()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * When the VPN is not started and the network is up, VpnService.prepare returns an intent only
     * if user consent is still needed. That intent is launched with request code 1, and
     * onActivityResult finishes the start. A null intent means consent is already held, so
     * CONNECT_START is posted at once. With no network, only a toast appears and the state stays
     * unchanged. When isVpnStart is true, the method posts CONNECT_STOP instead.
     */
    private fun prepareVpn() {
        if (!globalViewModel.isVpnStart) {
            if (LunarUtil.getInternetStatus()) {

                // Checking permission for network monitor
                val intent = VpnService.prepare(this)
                if (intent != null) {
                    isSwitchInterstitial = false
                    startActivityForResult(intent, 1)
                } else VpnStatus.updateStateString(
                    "CONNECT_START", "", R.string.state_connecting,
                    ConnectionStatus.LEVEL_START
                ) //have already permission
            } else {
                showToast("Network unavailable !")
            }
        } else {
            VpnStatus.updateStateString(
                "CONNECT_STOP", "", R.string.state_disconnected,
                ConnectionStatus.LEVEL_NOTCONNECTED
            )
        }
    }

    private fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Bound to the main looper so tick callbacks can touch views. removeCallbacksAndMessages(null)
     * clears every pending post on it, which is how the tick is stopped.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun cancelTickTime() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * requestCode is not checked, so any RESULT_OK result starts the connection and any other
     * result shows the denial toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            VpnStatus.updateStateString(
                "CONNECT_START", "", R.string.state_connecting,
                ConnectionStatus.LEVEL_START
            )
        } else {
            showToast("Permission Deny !! ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.booster_activity_main)
        globalViewModel = (application as App).appViewModelProvider.get(GlobalViewModel::class.java)

        // 设置状态栏大小
        val homeToolbar: Toolbar = findViewById(R.id.home_toolbar)
        setSupportActionBar(homeToolbar)

        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, homeToolbar)
        // The toolbar navigation icon opens SettingsActivity. This listener can be set only after
        // setSupportActionBar installs the toolbar.
        homeToolbar.setNavigationOnClickListener { toActivity(SettingsActivity::class.java) }


        rateDialog = BoosterRateDialog(this)
        bannerContainer = findViewById(R.id.banner_ad_container_su)

        tapView = findViewById(R.id.home_connect_layout) // 连接按钮
        tapViewBackground = findViewById(R.id.booster_connected_background) // 连接按钮背景
        tapViewIcon = findViewById(R.id.connect_default_img) // 连接按钮图标
        tapViewText = findViewById(R.id.connect_default_text) // 连接按钮文字
        tapViewTime = findViewById(R.id.vpn_connected_time) // 连接时间
        // 动画
        valueAnimator = ValueAnimator.ofFloat(0F, 360F)
        valueAnimator.addUpdateListener {
            tapViewBackground.rotation = it.animatedValue as Float
        }
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 8000
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        tapView.setOnClickListener {
            val curTime = System.currentTimeMillis()
            // Debounce: a tap is accepted only if more than 1000 ms have passed since the last
            // accepted tap. With the last accepted tap at t=5000, a tap at 5800 is dropped and one
            // at 6001 is taken. Dropped taps do not move lastClickTime.
            if (curTime - lastClickTime > 1000) {
                lastClickTime = curTime
                hasInterstitialAd()
                // DEFAULT and CONNECT_FAIL both go through prepareVpn. CONNECTING and CONNECTED
                // both post CONNECT_STOP with state_exiting. A null status ignores the tap.
                when (globalViewModel.mConnectStatus.value) {
                    BoosterConnectStatusEnum.DEFAULT -> {
                        prepareVpn()
                    }
                    BoosterConnectStatusEnum.CONNECTING -> {
                        VpnStatus.updateStateString(
                            "CONNECT_STOP", "", R.string.state_exiting,
                            ConnectionStatus.LEVEL_NOTCONNECTED
                        )
                        // waitCounter is never reset, so stop taps during connecting show an
                        // interstitial on the 3rd, 6th, 9th and later taps across the activity's
                        // lifetime.
                        waitCounter++
                        if (waitCounter % 3 == 0) {
                            showInterstitialLoadingAd()
                        }
                    }
                    BoosterConnectStatusEnum.CONNECTED -> { // 连接成功
                        VpnStatus.updateStateString(
                            "CONNECT_STOP", "", R.string.state_exiting,
                            ConnectionStatus.LEVEL_NOTCONNECTED
                        )
                        // Only the stop-from-connected path sets this flag to true; prepareVpn
                        // sets it to false before opening the consent screen.
                        isSwitchInterstitial = true
                        showInterstitialLoadingAd()
                    }
                    BoosterConnectStatusEnum.CONNECT_FAIL -> {
                        prepareVpn()
                    }
                    null -> {}
                }
            }
        }
        vpnBoosterDialog = VpnBoosterDialog(this)
        vpnBoosterDialog.setOnDismissListener {
            // MainActivityOnCreateClosure4x1 is passed as it stands, together with an empty block.
            toActivity(VpnConnectedActivity::class.java, {}, MainActivityOnCreateClosure4x1)
        }
        logTv = findViewById(R.id.logTv)
        val homeStatusTv: TextView = findViewById(R.id.text_home)
        globalViewModel.mConnectStatus.observe(this, {
            // The enum's color and label string fill the HTML template. Android N and later use
            // FROM_HTML_MODE_LEGACY; older versions fall back to the single-argument overload.
            val statusString = java.lang.String.format(
                "Status:  <font color=\"%s\">%s",
                it.color,
                getString(it.label)
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                homeStatusTv.text = Html.fromHtml(statusString, Html.FROM_HTML_MODE_LEGACY)
            } else {
                homeStatusTv.text = Html.fromHtml(statusString)
            }
            LogUtils.d("HomeFragment mConnectStatus: 状态 ====> " + it.name)
            // Each branch sets the button art, label, time visibility and spin speed, then starts
            // or stops the per-second tick to match the status.
            when (it) {
                BoosterConnectStatusEnum.DEFAULT -> {
                    tapViewBackground.setImageResource(R.mipmap.lunar_home_status_off)
                    tapViewIcon.setImageResource(R.mipmap.lunar_home_status_off_icon)
                    tapViewText.setText(R.string.lunar_vpn_status_fail)
                    tapViewTime.visibility = View.GONE
                    valueAnimator.duration = 8000
                    cancelTickTime()
                }
                BoosterConnectStatusEnum.CONNECTING -> {
                    tapViewBackground.setImageResource(R.mipmap.lunar_home_status_wait)
                    tapViewIcon.setImageResource(R.mipmap.lunar_home_status_wait_icon)
                    tapViewText.setText(R.string.lunar_vpn_status_wait)
                    tapViewTime.visibility = View.VISIBLE
                    valueAnimator.duration = 2000
                    updateTickTime()
                }
                BoosterConnectStatusEnum.CONNECTED -> {
                    tapViewBackground.setImageResource(R.mipmap.lunar_home_status_on)
                    tapViewIcon.setImageResource(R.mipmap.lunar_home_status_on_icon)
                    tapViewText.setText(R.string.lunar_vpn_status_on)
                    tapViewTime.visibility = View.VISIBLE
                    valueAnimator.duration = 8000
                    updateTickTime()
                    hasInterstitialAd()
                    // Showing this dialog leads to VpnConnectedActivity through the dismiss
                    // listener set above.
                    vpnBoosterDialog.showBooster()
                }
                BoosterConnectStatusEnum.CONNECT_FAIL -> {
                    tapViewBackground.setImageResource(R.mipmap.lunar_home_status_off)
                    tapViewIcon.setImageResource(R.mipmap.lunar_home_status_off_icon)
                    tapViewText.setText(R.string.lunar_vpn_status_start)
                    tapViewTime.visibility = View.GONE
                    valueAnimator.duration = 8000
                    // Cancelling before start makes the spin restart from 0 degrees even if it is
                    // already running.
                    if (valueAnimator.isRunning)
                        valueAnimator.cancel()
                    valueAnimator.start()
                    cancelTickTime()
                }
                else -> {
                }
            }
        })
        globalViewModel.mConnectLog.observe(this, {
            logTv.text = it
        })

        // 切换vpn线路
        vpnTypeAuto = findViewById(R.id.vpn_type_auto)
        vpnTypeUdp = findViewById(R.id.vpn_type_udp)
        vpnTypeTcp = findViewById(R.id.vpn_type_tcp)
        vpnTypeIkev2 = findViewById(R.id.vpn_type_ikev2)
        // The four protocol labels act as one exclusive choice. The tapped label turns white and
        // unclickable, so tapping it again does nothing; the other three dim to white_50 and
        // become clickable. typeCounter counts every switch.
        vpnTypeAuto.setOnClickListener {
            typeCounter++
            vpnTypeAuto.setTextColor(resources.getColor(R.color.white))
            vpnTypeAuto.isClickable = false
            vpnTypeUdp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeUdp.isClickable = true
            vpnTypeTcp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeTcp.isClickable = true
            vpnTypeIkev2.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeIkev2.isClickable = true
        }
        vpnTypeUdp.setOnClickListener {
            typeCounter++
            vpnTypeAuto.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeAuto.isClickable = true
            vpnTypeUdp.setTextColor(resources.getColor(R.color.white))
            vpnTypeUdp.isClickable = false
            vpnTypeTcp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeTcp.isClickable = true
            vpnTypeIkev2.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeIkev2.isClickable = true
        }
        vpnTypeTcp.setOnClickListener {
            typeCounter++
            vpnTypeAuto.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeAuto.isClickable = true
            vpnTypeUdp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeUdp.isClickable = true
            vpnTypeTcp.setTextColor(resources.getColor(R.color.white))
            vpnTypeTcp.isClickable = false
            vpnTypeIkev2.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeIkev2.isClickable = true
            // Unlike the other three choices, picking TCP also opens VpnCoinActivity.
            toActivity(VpnCoinActivity::class.java)
        }
        vpnTypeIkev2.setOnClickListener {
            typeCounter++
            vpnTypeAuto.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeAuto.isClickable = true
            vpnTypeUdp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeUdp.isClickable = true
            vpnTypeTcp.setTextColor(resources.getColor(R.color.white_50))
            vpnTypeTcp.isClickable = true
            vpnTypeIkev2.setTextColor(resources.getColor(R.color.white))
            vpnTypeIkev2.isClickable = false
        }
        // 更换节点
        val mvpnNodeSelected: AppCompatButton = findViewById(R.id.mvpn_home_node_selected)
        // Servers with type 2 get two extra emoji after country and region.
        globalViewModel.mServer.observe(this, { server: VpnServer ->
            if (server.type == 2) {
                mvpnNodeSelected.text = "${server.country}   ${server.region} \uD83D\uDE80  \uD83D\uDCB0"
            } else {
                mvpnNodeSelected.text = "${server.country}   ${server.region}"
            }
            // The drawable named end is the country flag at 30x30 dp, and it is placed in the left
            // slot. The one named start is the node icon at 12x23 dp, placed in the right slot.
            // setCompoundDrawables uses the bounds set here, so the setBounds calls are required
            // for the icons to get these sizes.
            val end: Drawable? = ContextCompat.getDrawable(this, server.country.toCountryDrawable())
            end?.setBounds(0,0,this.dp2px(30),this.dp2px(30))

            val start: Drawable? = ContextCompat.getDrawable(this, R.mipmap.mvpn_home_node_download)
            start?.setBounds(0,0,this.dp2px(12),this.dp2px(23))
            mvpnNodeSelected.setCompoundDrawables(end,null,start,null);
        })
        mvpnNodeSelected.setOnClickListener {
            toActivity(VpnItemActivity::class.java)
        }

        // 金币转盘
        toolbarImageCoins = layoutInflater.inflate(R.layout.action_view, null)
        toolbarImageCoins.setOnClickListener { toActivity(VpnCoinActivity::class.java) }
        // It is paired with onDestroy, which calls release and then unregister.
        AdInitHelper.instance.register(this)
        LogUtils.d("首页生命周期 onCreate ")
    }

    // 切换计数器
    private var typeCounter = 0
    private var waitCounter = 0

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        AdInitHelper.instance.release()
        AdInitHelper.instance.unregister(this)
        LogUtils.d("首页生命周期 onDestroy ")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_location -> {
                toActivity(VpnLocationActivity::class.java)
                true
            }
            else -> false
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("首页生命周期 onPause ")
        toolbarImageCoins.clearAnimation()
    }

    /**
     * Runs every time the menu is prepared and builds a new Rotate3dAnimation each time. The
     * action view is measured with UNSPECIFIED specs so its natural size gives a center pivot; a
     * 48 px wide view yields pivotX 24. rotateAnimation is first assigned here, which is why
     * onResume checks isInitialized.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.setGroupVisible(R.menu.main, true)
        val coinItem = menu.findItem(R.id.action_coins)
        val locationItem = menu.findItem(R.id.action_location)
        locationItem.isVisible = true

        coinItem.actionView = toolbarImageCoins
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        coinItem.actionView.measure(width, height)
        val pivotX = coinItem.actionView.measuredWidth / 2.0f
        val pivotY = coinItem.actionView.measuredHeight / 2.0f
        LogUtils.d("首页金币动画： ${coinItem.actionView.measuredWidth} $pivotX $pivotY")
        rotateAnimation = Rotate3dAnimation(
            1,
            0F,
            360F,
            pivotX,
            pivotY
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.fillAfter = true
        toolbarImageCoins.startAnimation(rotateAnimation)
        return true
    }

    override fun onResume() {
        super.onResume()

        // Returning early skips the resume count, animations, tick and ads entirely.
        if (LunarUtil.isFromFront) return

        resumeCounter++
        if (this::rotateAnimation.isInitialized)
            toolbarImageCoins.startAnimation(rotateAnimation)
        // onStop cancels the spin, so each counted resume starts it again from 0 degrees.
        valueAnimator.start()
        updateTickTime()
        showBannerAd()
        // The rate prompt is only considered from this callback, and only for TYPE_SHOW_NO or
        // TYPE_SHOW_CLOSE. Other results skip doRate.
        showInterstitialLoadingAd {
            when (it) {
                LunarAdConfig.TYPE_SHOW_NO -> {
                    doRate()
                }
                LunarAdConfig.TYPE_SHOW_CLOSE -> {
                    doRate()
                }
            }
        }
        LogUtils.d("首页：onResume :" + VpnStatus.isVPNActive())
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("首页生命周期 onStart ")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("首页生命周期 onStop ")
        toolbarImageCoins.clearAnimation()
        // Drops the pending tick so updateTickTime stops rescheduling while the activity is
        // hidden; onResume calls it again.
        handler.removeCallbacksAndMessages(null)
        valueAnimator.cancel() // onResume starts it again
    }

    /**
     * It cancels any pending tick first, so at most one self-reposting tick exists. While
     * CONNECTING, the deadline is mConnectTime + 30000. With mConnectTime 100000 and now 112500,
     * the remaining time is 17500 ms, which makes 17 s and shows 00:17; the integer division
     * truncates, so 17999 ms shows 00:17 too. Once the deadline has passed, for example on return
     * after a long stop, CONNECT_STOP is posted and ticking ends. While CONNECTED, the elapsed
     * text since LunarUtil.mConnectStartTime refreshes every second. Any other status just clears
     * the handler.
     */
    fun updateTickTime() {
        cancelTickTime() // one tick at a time
        if (globalViewModel.mConnectStatus.value == BoosterConnectStatusEnum.CONNECTING) {
            val curTime = System.currentTimeMillis()
            var countDownMillis: Long =
                globalViewModel.mConnectTime + 30000
            countDownMillis -= curTime
            LogUtils.d("刷新连接时间：${globalViewModel.mConnectTime + 30000} $countDownMillis")
            if (globalViewModel.mConnectTime + 30000 != 0L && (globalViewModel.mConnectTime + 30000) > curTime) {
                val countDownSecond = countDownMillis / 1000
                val countDownMinute = countDownSecond / 60
                val sumTimeMinute = String
                    .format(
                        "%02d:%02d", countDownMinute,
                        countDownSecond % 60
                    )
                LogUtils.d("刷新连接时间：$sumTimeMinute")
                tapViewTime.text = sumTimeMinute
                handler.postDelayed({
                    updateTickTime()
                }, 1000)
            } else {
                VpnStatus.updateStateString(
                    "CONNECT_STOP", "", R.string.state_exiting,
                    ConnectionStatus.LEVEL_NOTCONNECTED
                )
                handler.removeCallbacksAndMessages(null)
            }
        } else if (globalViewModel.mConnectStatus.value == BoosterConnectStatusEnum.CONNECTED) {
            // The text is recomputed from mConnectStartTime on every tick rather than counted up,
            // so a late or missed tick does not make the shown time drift.
            tapViewTime.text = LunarUtil.convertTime(LunarUtil.mConnectStartTime)
            handler.postDelayed({
                updateTickTime()
            }, 1000)
        } else {
            handler.removeCallbacksAndMessages(null)
        }
    }

}
