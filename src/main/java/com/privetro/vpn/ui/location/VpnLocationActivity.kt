/*
 * Shows details of the currently selected server. onCreate reads the IP, country code and region
 * from the shared GlobalViewModel held by App, and adds the device's default locale and time zone.
 * It then fills the text views and a flag image, and asks the inherited ad logic for an
 * interstitial and a banner. The toolbar arrow and the back button both go through customFinish.
 */
package com.privetro.vpn.ui.location

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.privetro.vpn.App
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.R
import com.privetro.vpn.advert.LunarADInstance
import com.privetro.vpn.utils.LunarStatusBarUtil
import com.privetro.vpn.utils.toCountryDrawable
import java.util.Locale
import java.util.TimeZone

class VpnLocationActivity : LunarADInstance() {

    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * This is the single exit path for both the back button and the toolbar arrow, so exit
     * behaviour can be changed in one place.
     */
    fun customFinish(){
        finish()
    }

    override fun onBackPressed() {
        customFinish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_location)

        //初始化工具栏
        val toolbar:Toolbar = findViewById(R.id.location_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { customFinish() }//点击左上角关闭

        LunarStatusBarUtil.apply {
            immersive(this@VpnLocationActivity)
            setMargin(this@VpnLocationActivity,toolbar)
        }

        // 横幅广告容器
        bannerContainer = findViewById(R.id.banner_ad_container_su)

        val connectedIp:TextView = findViewById(R.id.connected_ip)
        val connectedCountry:TextView = findViewById(R.id.connected_country)
        val connectedCity:TextView = findViewById(R.id.connected_city)
        val connectedLanguage:TextView = findViewById(R.id.connected_language)
        val connectedZone:TextView = findViewById(R.id.connected_zone)
        val connectedCC:ImageView = findViewById(R.id.connected_cc)

        // 绑定当前服务器
        val mViewModel = (application as App).appViewModelProvider[GlobalViewModel::class.java]
        val ip = mViewModel.mServer.value?.ip
        val countryCode = mViewModel.mServer.value?.country
        val city = mViewModel.mServer.value?.region
        // Language and zone come from the device, not from the server, for example a locale string
        // such as en_US and a zone id such as Europe/Paris.
        val language = Locale.getDefault().toString()
        val zone = TimeZone.getDefault().id

        connectedIp.text = ip
        connectedCountry.text = countryCode
        connectedCity.text = city
        connectedLanguage.text = language
        connectedZone.text = zone
        // countryCode must be non-null here. The text fields above accept null and then show empty
        // text. toCountryDrawable turns the code into the drawable resource id passed to
        // getDrawable.
        connectedCC.setImageDrawable(ContextCompat.getDrawable(this,countryCode!!.toCountryDrawable()))
        hasInterstitialAd()
        showBannerAd()
    }

}
