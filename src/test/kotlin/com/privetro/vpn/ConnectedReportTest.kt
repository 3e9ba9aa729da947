/*
 * Checks the report screen after a connection. It covers the flag drawn from the chosen server's
 * country, a ticking duration, and speed labels fed from AppTrafficShadow's received and sent byte
 * counts. It also checks the video reward: a toast when tapped at once, then a 150-coin reward
 * dialog after the coin screen has been opened and left.
 */
package com.privetro.vpn

import android.widget.ImageView
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.connect
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.AppDriver.viewModel
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.coin.VpnRewardDialog
import com.privetro.vpn.ui.connected.VpnConnectedActivity
import com.privetro.vpn.utils.toCountryDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayInstallShadow::class, AppTrafficShadow::class])
class ConnectedReportTest {

    @Test
    fun `the report shows flag, duration and speeds, and pays 150 coins for a video only after an ad`() {
        val home = launchHome()
        connect(home)
        // Waits out the booster dialog, so the report activity has been started.
        idle(7000)
        val report = follow(home, VpnConnectedActivity::class.java)
        val flag = report.findViewById<ImageView>(R.id.icon_country).drawable
        assertEquals(viewModel.mServer.value!!.country.toCountryDrawable(), shadowOf(flag).createdFromResId)
        val duration = text(report, R.id.connected_duration)
        // 5 MiB + 1 and 3 KiB + 1 bytes are shown as 5 MB/s 5 M and 3 KB/s 3 K, so the extra byte
        // is dropped.
        AppTrafficShadow.received = 5L * 1024 * 1024 + 1
        AppTrafficShadow.sent = 3L * 1024 + 1
        idle(1000)
        assertNotEquals(duration, text(report, R.id.connected_duration))
        assertEquals("5 MB/s 5 M", text(report, R.id.connected_speed_download))
        assertEquals("3 KB/s 3 K", text(report, R.id.connected_speed_upload))

        // The first tap comes before the coin screen has been visited, and it only shows a toast.
        click(report, R.id.go_video_button)
        assertEquals("No Video,wait Please", ShadowToast.getTextOfLatestToast())
        // Opening the coin screen, idling and pressing back there comes before the tap that
        // succeeds.
        click(report, R.id.connected_coin)
        val coins = follow(report, VpnCoinActivity::class.java)
        idle()
        coins.onBackPressed()
        click(report, R.id.go_video_button)
        idle(100)
        val reward = ShadowDialog.getLatestDialog()
        assertTrue(reward is VpnRewardDialog && reward.isShowing)
        reward.findViewById<android.view.View>(R.id.reward_get).performClick()
        // The balance starts at 0 in this test, so 150 is exactly the video reward.
        assertEquals(150, LunarUtil.coins)
    }
}
