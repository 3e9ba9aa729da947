/*
 * Runs one full connect from the home screen through AppDriver.connect. While connecting it checks
 * the status word, its colour and a countdown from 30 seconds. Once connected it checks the
 * connected text and colour, a ticking duration, a booster dialog that closes by itself, and the
 * report screen that follows.
 */
package com.privetro.vpn

import android.graphics.Color
import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.connect
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.statusColor
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.ui.connected.VpnConnectedActivity
import com.privetro.vpn.ui.home.VpnBoosterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Test
    fun `connect counts down while connecting, then shows the connection, the booster and the report`() {
        val home = launchHome()
        // This block runs on each try while the status is CONNECTING. It is read before any
        // idling, so the countdown shows 00:30 or 00:2x.
        connect(home) {
            assertEquals("Status: Connecting", text(home, R.id.text_home))
            assertEquals(Color.parseColor("#F1ED0D"), statusColor(home))
            assertTrue(text(home, R.id.vpn_connected_time).matches(Regex("00:(30|2\\d)")))
        }
        assertEquals("Status: Connected", text(home, R.id.text_home))
        assertEquals(Color.parseColor("#50FD50"), statusColor(home))
        assertEquals(app.getString(R.string.lunar_vpn_status_on), text(home, R.id.connect_default_text))
        val duration = text(home, R.id.vpn_connected_time)
        // One second later the duration label must have changed.
        idle(1000)
        assertNotEquals(duration, text(home, R.id.vpn_connected_time))

        val booster = ShadowDialog.getLatestDialog()
        assertTrue(booster is VpnBoosterDialog && booster.isShowing)
        // After 7000 ms the booster dialog has closed and the report activity has been started.
        idle(7000)
        assertFalse(booster.isShowing)
        follow(home, VpnConnectedActivity::class.java)
    }
}
