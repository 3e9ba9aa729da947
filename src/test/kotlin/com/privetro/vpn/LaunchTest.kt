/*
 * Covers the start flow: the splash, the return to it after every screen has stopped, and the
 * policy screen that leads to it. The TO_FRONT extra is false when the splash opens home and true
 * when home sends the user back to the splash.
 */
package com.privetro.vpn

import android.widget.ProgressBar
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.startSplash
import com.privetro.vpn.tools.Constants
import com.privetro.vpn.tools.SharedPref
import com.privetro.vpn.ui.policy.VpnPolicyActivity
import com.privetro.vpn.ui.splash.VpnSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun `splash ignores back, fills its bar, then opens the home screen`() {
        // Only create has run, so back is pressed before the splash is visible, and it must not
        // finish.
        val controller = Robolectric.buildActivity(VpnSplashActivity::class.java, AppDriver.launchIntent()).create()
        val splash = controller.get()
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        controller.start().resume().visible()
        // With no idle at all, the bar is already past 4 and the intent to home has been recorded
        // once resume has run.
        assertTrue(splash.findViewById<ProgressBar>(R.id.launch_progressbar).progress > 4)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertFalse(next.getBooleanExtra("TO_FRONT", true))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun `coming back after every screen stopped opens the splash again`() {
        val splash = startSplash()
        idle(8000)
        val home = AppDriver.followController(splash.get(), MainActivity::class.java)
        // The splash is destroyed and home stopped. Restart then sends home back to the splash
        // with TO_FRONT true and finishes home.
        splash.pause().stop().destroy()
        home.pause().stop()
        home.restart()
        val next = shadowOf(home.get()).nextStartedActivity
        assertEquals(VpnSplashActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("TO_FRONT", false))
        assertTrue(home.get().isFinishing)
    }

    @Test
    fun `agreeing to the policy stores it and opens the splash`() {
        launchHome()
        val policy = Robolectric.buildActivity(VpnPolicyActivity::class.java).setup().get()
        click(policy, R.id.vpn_policy_button)
        // Reads KEY_AGREE_POLICY through a SharedPref delegate that defaults to false, so true
        // means the click stored it.
        val agreed by SharedPref(Constants.KEY_AGREE_POLICY, false)
        assertTrue(agreed)
        follow(policy, VpnSplashActivity::class.java)
        assertTrue(policy.isFinishing)
    }
}
