/*
 * Drives the banner and interstitial ads through the real start path with PlayInstallShadow
 * installed. The first test follows one banner view from the home screen into the coin screen. It
 * then raises the daily banner counter and expects an empty container on the next screen. The
 * second test starts from the splash and checks the caching dialog. It then checks the
 * interstitial gate against the daily interstitial counter, and shows that stopping the home
 * screen empties its banner container.
 */
package com.privetro.vpn

import android.view.ViewGroup
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.privetro.vpn.AppDriver.awaitNodes
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.followController
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.startSplash
import com.privetro.vpn.AppDriver.viewModel
import com.privetro.vpn.advert.AdCachingDialog
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.location.VpnLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayInstallShadow::class])
class AdsTest {

    /**
     * Both tests read this container's first child or its child count.
     */
    private fun banner(screen: android.app.Activity) = screen.findViewById<ViewGroup>(R.id.banner_ad_container_su)

    @Test
    fun `every screen shows the banner, reused, until the daily limit`() {
        val home = launchHome()
        assertTrue(LunarAdConfig.switch)
        val shown = banner(home).getChildAt(0)
        assertTrue(shown is IronSourceBannerLayout)
        click(home, R.id.vpn_type_tcp)
        val coins = follow(home, VpnCoinActivity::class.java)
        // assertSame rather than assertEquals: the coin screen must hold the very banner object
        // that the home screen created.
        assertSame(shown, banner(coins).getChildAt(0))

        // The counter is set directly instead of showing twelve banners. With 12 the next screen
        // gets no banner, as the last assertion checks.
        LunarAdConfig.adCounterDayBanner = 12
        shadowOf(home).clickMenuItem(R.id.action_location)
        val location = follow(home, VpnLocationActivity::class.java)
        assertEquals(0, banner(location).childCount)
    }

    @Test
    fun `the caching dialog comes before a ready interstitial, until the daily limit, and leaving destroys the banner`() {
        // The splash controller is kept, rather than using launchHomeController, because it has to
        // be destroyed near the end.
        val splash = startSplash()
        idle(8000)
        val home = followController(splash.get(), MainActivity::class.java)
        awaitNodes(viewModel)
        assertTrue(ShadowDialog.getShownDialogs().any { it is AdCachingDialog })
        assertFalse(home.get().isSwitchInterstitial)

        home.get().loadInterstitialAd()
        idle()
        assertTrue(home.get().hasInterstitialAd())
        LunarAdConfig.adCounterDayInterstitial = 12
        assertFalse(home.get().hasInterstitialAd())

        assertEquals(1, banner(home.get()).childCount)
        // Destroying the splash and then stopping home leaves the app. After that the home banner
        // container is expected to be empty.
        splash.pause().stop().destroy()
        home.pause().stop()
        assertEquals(0, banner(home.get()).childCount)
    }
}
