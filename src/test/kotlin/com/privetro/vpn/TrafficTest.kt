/*
 * Checks the traffic line and the time limit of a connection, using AppTrafficShadow to set the
 * bytes the VPN engine stub reports each second. Speed is the change since the last report, so a
 * second with no new bytes shows 0 while the totals stay.
 */
package com.privetro.vpn

import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.connect
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.status
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.constant.BoosterConnectStatusEnum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppTrafficShadow::class])
class TrafficTest {

    @Test
    fun `traffic shows as speed and totals, and the connection is cut after its time limit`() {
        val home = launchHome()
        connect(home)
        AppTrafficShadow.received = 3L * 1024 * 1024 + 1
        AppTrafficShadow.sent = 2L * 1024 + 1
        idle(1000)
        // 3 MB plus one byte gives 3 MB/s and 3 M; 2 KB plus one byte gives 2 KB/s and 2 K.
        assertEquals("↓3 MB/s 3 M - ↑2 KB/s 2 K", text(home, R.id.logTv))
        idle(1000)
        assertEquals("↓0 B/s 3 M - ↑0 B/s 2 K", text(home, R.id.logTv))

        // After four more minutes the link must still be up; after sixteen more it must have been
        // cut, with the fail text shown.
        idle(4 * 60 * 1000L)
        assertEquals(BoosterConnectStatusEnum.CONNECTED, status)
        idle(16 * 60 * 1000L)
        assertEquals(BoosterConnectStatusEnum.DEFAULT, status)
        assertEquals(app.getString(R.string.lunar_vpn_status_fail), text(home, R.id.connect_default_text))
    }
}
