/*
 * Checks that the ad switch is on right after a fresh start under PlayInstallShadow. It then
 * checks that running the ad setup again, three days and one millisecond later, turns the switch
 * off.
 */
package com.privetro.vpn

import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.advert.LunarAdConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayInstallShadow::class])
class AdSwitchTest {

    @Test
    fun `ads are on for a fresh install from Google Play, and off at a start three days later`() {
        assertTrue(LunarAdConfig.switch)
        // 3 * 24 * 3600 * 1000 = 259,200,000 ms, and the extra millisecond puts the clock just
        // past three days.
        idle(3 * 24 * 3600 * 1000L + 1)
        LunarAdConfig.initAd(app, false)
        assertFalse(LunarAdConfig.switch)
    }
}
