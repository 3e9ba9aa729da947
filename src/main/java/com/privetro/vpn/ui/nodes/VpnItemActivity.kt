/*
 * Lists servers on tabbed pages: a ViewPager2 filled by VpnNodesViewpagerAdapter is linked to a
 * TabLayout titled from a string array. A tap on a server reaches the listener built in onCreate.
 * For a normal server, the listener stores it in GlobalViewModel and opens MainActivity. For a
 * server flagged toVip, it shows VpnVipDialog and, if the user accepts, opens VpnCoinActivity.
 * Every exit path finishes this activity.
 */
package com.privetro.vpn.ui.nodes

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.privetro.vpn.App
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.MainActivity
import com.privetro.vpn.R
import com.privetro.vpn.adapter.VpnNodesViewpagerAdapter
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.utils.LunarStatusBarUtil

class VpnItemActivity : LunarADInstance() {

    /**
     * Set in onCreate from the isFromCoins extra, and false when the launching intent lacks it.
     */
    private var isFromCoins: Boolean = false

    private lateinit var viewpager: ViewPager2

    private val viewPagerChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
        }
    }

    private lateinit var vipDialog : VpnVipDialog

    /**
     * Back and the toolbar arrow lead to MainActivity rather than simply closing. toActivity
     * receives a block that calls destroyAd, and finish then removes this screen.
     */
    fun customFinish(){
        // 从节点界面跳转主页
        toActivity(MainActivity::class.java) {
            destroyAd()// 销毁广告
        }
        finish()
    }

    override fun onBackPressed() { customFinish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_nodes)

        //初始化工具栏
        val toolbar: Toolbar = findViewById(R.id.item_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { customFinish() }//点击左上角关闭

        LunarStatusBarUtil.apply {
            immersive(this@VpnItemActivity)
            setMargin(this@VpnItemActivity,toolbar)
        }
        isFromCoins = intent.getBooleanExtra("isFromCoins", false)

        // 横幅广告容器
        bannerContainer = findViewById(R.id.banner_ad_container_su)

        // 选项卡 + 左右滑动 + 适配器
        val  tablayout : TabLayout = findViewById(R.id.mvpn_nodes_tablayout)
        viewpager = findViewById(R.id.mvpn_nodes_viewpager)
        val tabLayoutNames = resources.getStringArray(R.array.mvpn_nodes_tablayout_names)
        val mViewModel = (application as App).appViewModelProvider[GlobalViewModel::class.java]

        // 构造对话框
        vipDialog = VpnVipDialog(this@VpnItemActivity)

        val onSelectedServerListener = object : GlobalViewModel.OnSelectedServerListener{
            override fun onClick(server: VpnServer,child: Boolean,toVip : Boolean) {
                if (toVip) {
                    // The callback gets the user's answer. If they decline, nothing happens and
                    // this screen stays open.
                    vipDialog.showVip(callback = fun (continueVip) {
                        if (continueVip) {
                            // 从节点界面跳转到金币界面
                            val intent = Intent(this@VpnItemActivity, VpnCoinActivity::class.java)
                            intent.putExtra("toNodes", true)
                            startActivity(intent)
                            finish()
                        }
                    })
                } else {
                    // The chosen server is stored in the application-wide view model before
                    // MainActivity starts, so screens using the same provider see it.
                    mViewModel.updateServer(server)
                    val intent = Intent(this@VpnItemActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }
        val vAdapter = VpnNodesViewpagerAdapter(this@VpnItemActivity, onSelectedServerListener)
        viewpager.adapter = vAdapter
        viewpager.registerOnPageChangeCallback(viewPagerChangeCallback)
        // Tab titles are indexed by page position, so the string array needs at least as many
        // entries as the adapter has pages; for example, a third page needs a third name.
        TabLayoutMediator(tablayout, viewpager){ tab, position ->
            tab.text = tabLayoutNames[position]
        }.attach()

        // 插屏广告
        hasInterstitialAd()
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d("节点界面: onStart")
    }

    override fun onResume() {
        super.onResume()
        // The banner request runs in onResume, so it repeats whenever the screen returns to the
        // foreground. The interstitial check runs once per onCreate.
        showBannerAd()
        LogUtils.d("节点界面: onResume")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtils.d("节点界面: onRestart")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("节点界面: onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d("节点界面: onStop")
    }

}
