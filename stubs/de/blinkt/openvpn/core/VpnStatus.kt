// Stand-in for ics-openvpn's VpnStatus: the hub relaying connection state and traffic counts to listeners.
package de.blinkt.openvpn.core

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {
    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?)
        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long)
    }

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()
    private var lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED
    private var lastIn = 0L
    private var lastOut = 0L

    /**
     * Here a new listener gets no call until the next update, whereas ics-openvpn replays the last
     * known state to a listener as it is added.
     */
    fun addStateListener(listener: StateListener) {
        stateListeners.addIfAbsent(listener)
    }

    fun addByteCountListener(listener: ByteCountListener) {
        byteCountListeners.addIfAbsent(listener)
    }

    fun isVPNActive(): Boolean = lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED

    fun updateStateString(state: String, msg: String, resId: Int, level: ConnectionStatus) {
        lastLevel = level
        stateListeners.forEach { it.updateState(state, msg, resId, level, null) }
    }

    fun updateByteCount(inBytes: Long, outBytes: Long) {
        val diffIn = inBytes - lastIn
        val diffOut = outBytes - lastOut
        lastIn = inBytes
        lastOut = outBytes
        byteCountListeners.forEach { it.updateByteCount(inBytes, outBytes, diffIn, diffOut) }
    }
}
