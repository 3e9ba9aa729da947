// Stand-in for the VPN engine (device and server): connects after a 2 s handshake, then reports this app's traffic each second.
package sdk.vpn.connect

import android.app.Activity
import android.content.Context
import android.net.TrafficStats
import android.os.Handler
import android.os.Looper
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus

class AdInitHelper private constructor() {
    companion object {
        val instance = AdInitHelper()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var activity: Activity? = null

    private val report = object : Runnable {
        override fun run() {
            val uid = context!!.applicationInfo.uid
            VpnStatus.updateByteCount(
                TrafficStats.getUidRxBytes(uid).coerceAtLeast(0),
                TrafficStats.getUidTxBytes(uid).coerceAtLeast(0),
            )
            handler.postDelayed(this, 1000)
        }
    }

    private val handshake = Runnable {
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        handler.postDelayed(report, 1000)
    }

    fun init(context: Context, debug: Boolean) {
        this.context = context.applicationContext
    }

    fun register(activity: Activity) {
        this.activity = activity
    }

    fun unregister(activity: Activity) {
        if (this.activity === activity) this.activity = null
    }

    fun release() {
        activity = null
    }

    fun connect(country: String, ip: String, port: Int) {
        disconnect()
        handler.postDelayed(handshake, 2000)
    }

    fun disconnect() {
        handler.removeCallbacks(handshake)
        handler.removeCallbacks(report)
    }
}
