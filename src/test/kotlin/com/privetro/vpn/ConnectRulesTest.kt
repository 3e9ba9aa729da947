/*
 * Checks when a connect tap is accepted or refused, and how engine state strings move the connect
 * status. Taps go through tapConnect, which waits 1.1 s and grants the VPN permission, or through
 * click for raw taps. Engine states are injected with VpnStatus.updateStateString and take effect
 * once the main looper is idled. The status is read from the global view model.
 */
package com.privetro.vpn

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.status
import com.privetro.vpn.AppDriver.tapConnect
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.AppDriver.viewModel
import com.privetro.vpn.constant.BoosterConnectStatusEnum.CONNECTED
import com.privetro.vpn.constant.BoosterConnectStatusEnum.CONNECTING
import com.privetro.vpn.constant.BoosterConnectStatusEnum.CONNECT_FAIL
import com.privetro.vpn.constant.BoosterConnectStatusEnum.DEFAULT
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectRulesTest {

    @Test
    fun `tapping while connecting disconnects, and a second tap within a second is ignored`() {
        val home = launchHome()
        tapConnect(home)
        assertEquals(CONNECTING, status)
        // This tap comes right after tapConnect, within one second, so it must leave CONNECTING as
        // it was.
        click(home, R.id.home_connect_layout)
        assertEquals(CONNECTING, status)
        // 1100 ms passes the one-second guard, so this tap counts and stops the attempt.
        idle(1100)
        click(home, R.id.home_connect_layout)
        assertEquals(DEFAULT, status)
        assertFalse(viewModel.isVpnStart)
        // Ten seconds on, the cancelled attempt has neither reconnected nor failed.
        idle(10_000)
        assertEquals(DEFAULT, status)
    }

    @Test
    fun `connect is refused when the permission is denied or the network is down`() {
        val home = launchHome()
        idle(1100)
        // A raw click instead of tapConnect, so the permission request can be answered with
        // RESULT_CANCELED.
        click(home, R.id.home_connect_layout)
        val permission = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(permission.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Permission Deny !! ", ShadowToast.getTextOfLatestToast())
        assertEquals(DEFAULT, status)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the next tap show the network toast and stay at DEFAULT.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        idle(1100)
        click(home, R.id.home_connect_layout)
        assertEquals("Network unavailable !", ShadowToast.getTextOfLatestToast())
        assertEquals(DEFAULT, status)
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun `connect is refused in CN`() {
        val home = launchHome()
        tapConnect(home)
        assertEquals(app.getString(R.string.not_support_region), ShadowToast.getTextOfLatestToast())
        assertEquals(DEFAULT, status)
        assertFalse(viewModel.isVpnStart)
    }

    @Test
    fun `timeouts count failures and offer a retry, a connection resets the count, a stop returns to default`() {
        val home = launchHome()
        // Two timeouts are fed straight to VpnStatus, with no tap, which brings the fail counter
        // to 2 and offers a retry.
        repeat(2) {
            VpnStatus.updateStateString("CONNECT_TIMEOUT", "", R.string.state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED)
        }
        idle()
        assertEquals(2, viewModel.failCounter)
        assertEquals(CONNECT_FAIL, status)
        assertEquals("Try Again Or Select Other Server", text(home, R.id.logTv))
        assertEquals(app.getString(R.string.lunar_vpn_status_start), text(home, R.id.connect_default_text))

        // A CONNECTED state resets the fail counter to 0.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        idle()
        assertEquals(0, viewModel.failCounter)
        assertEquals(CONNECTED, status)

        // CONNECT_STOP returns the status to DEFAULT, shows DISCONNECTED and clears isVpnStart.
        VpnStatus.updateStateString("CONNECT_STOP", "", R.string.state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED)
        idle()
        assertEquals(DEFAULT, status)
        assertEquals("DISCONNECTED", text(home, R.id.logTv))
        assertFalse(viewModel.isVpnStart)
    }
}
