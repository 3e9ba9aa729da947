/*
 * Keeps app-wide VPN state for the UI: it loads a server list from a bundled asset and groups it
 * into free and VIP country/region entries. It restores or picks the selected server, then turns
 * VPN status events into LiveData for connection status, log text and traffic. Construction starts
 * node loading on the IO dispatcher and registers this object as a VpnStatus state listener and
 * byte-count listener. State strings arrive in updateState, which calls startVpn or stopVpn and
 * posts status. While connected, byte counts update speed and log text, and they push CONNECT_STOP
 * once the session outlasts timeOutMinutes.
 */
package com.privetro.vpn

import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privetro.vpn.bean.VpnChildItem
import com.privetro.vpn.bean.VpnItem
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.bean.VpnVO
import com.privetro.vpn.constant.BoosterConnectStatusEnum
import com.privetro.vpn.tools.Constants
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.vpn.connect.AdInitHelper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.DecimalFormat

class GlobalViewModel(private val mApplication: Application) : AndroidViewModel(mApplication), VpnStatus.StateListener {
    /**
     * Holds the Gson JSON of the last selected VpnServer; the empty string means nothing has been
     * chosen yet, which onInitNodes checks directly.
     */
    private var nodePersist by SharedPref(Constants.KEY_VN_SERVER, "")

    // ====================================== Vpn ora config start =============================================================
    var mConnectStatus = MutableLiveData(BoosterConnectStatusEnum.DEFAULT)
    /**
     * Text for the connection label: the idle prompt, a state name, or the speed line built in
     * byteCountListener.
     */
    var mConnectLog = MutableLiveData("One Tap to Connect")
    var isVpnStart = false
    var mConnectTime = 0L
    /**
     * Element order is inBytes, outBytes, diffIn, diffOut, matching the byte-count callback
     * arguments.
     */
    var mSpeed = MutableLiveData<Array<Long?>>(arrayOf(0L, 0L, 0L, 0L))

    /**
     * Session limit in minutes used by byteCountListener; each CONNECTED state re-rolls it to
     * 5..20.
     */
    private var timeOutMinutes = 10
    private val format = DecimalFormat("0.#")
    private val byteCountListener: VpnStatus.ByteCountListener =
        object : VpnStatus.ByteCountListener {
            override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
                // Counts reported while not CONNECTED are ignored, so speed and log text only
                // change during a live session.
                if (mConnectStatus.value != BoosterConnectStatusEnum.CONNECTED) {
                    return
                }
                LogUtils.d("===>updateByteCount: $inBytes , $outBytes, $diffIn , $diffOut ")
                mSpeed.postValue(arrayOf(inBytes, outBytes, diffIn, diffOut))
                // Elapsed time is measured from the CONNECTED timestamp; with timeOutMinutes 10
                // the limit is 10*60*1000 = 600000 ms. Posting CONNECT_STOP comes back through
                // updateState, which calls stopVpn.
                if (VpnStatus.isVPNActive() && (System.currentTimeMillis() - LunarUtil.mConnectStartTime) > timeOutMinutes * 60 * 1000) {
                    VpnStatus.updateStateString("CONNECT_STOP", "", R.string.state_disconnected, ConnectionStatus.LEVEL_NOTCONNECTED)
                }
                val text = "↓" + LunarUtil.convertSpeed(diffIn, inBytes) + " - ↑" + LunarUtil.convertSpeed(diffOut, outBytes)
                LogUtils.d(text)
                mConnectLog.postValue(text)
            }
        }
    /**
     * Concatenates every line of the asset with no separators, so the JSON must not depend on line
     * breaks. If the asset can't be opened or read, whatever was read so far (possibly nothing) is
     * returned.
     */
    private fun getJsonConf(): String {
        val conf = StringBuilder()
        try {
            val input = InputStreamReader(mApplication.assets.open("conf.bin"), "utf-8")
            BufferedReader(input).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    conf.append(line)
                    line = reader.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return conf.toString()
    }
    // ==================================== Vpn ora config end ==========================================================================

    val type  = MutableLiveData(1)

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun chooseType(_type: Int) {
        type.value = _type
    }

    /**
     * Placeholder selection until onInitNodes posts the stored or randomly chosen server.
     */
    var mServer = MutableLiveData(VpnServer(90878, "US", "New York", "203.0.113.10", 32101))

    /**
     * Posts the server and, unless persistAble is false, saves it as JSON. It then marks the
     * selection in the matching list (type 1 free, else VIP): the group with the same country and
     * region is checked along with its child with the same id, and every other group and child is
     * unchecked.
     */
    fun updateServer(server: VpnServer, persistAble: Boolean = true) {
        mServer.postValue(server)
        if(persistAble){
            nodePersist = Gson().toJson(server)
        }
        (if(server.type == 1) liveFreeNodes else liveVipNodes).value?.forEach {
            if(it.country == server.country && it.region == server.region){
                it.checked = true
                it.childNode.forEach { node ->
                    val child = node as VpnChildItem
                    child.checked = child.id == server.id
                }
            }else{
                it.checked = false
                it.childNode.forEach { node ->
                    val child = node as VpnChildItem
                    child.checked = false
                }
            }
        }
    }

    /**
     * Main-looper handler for the delayed CONNECT_TIMEOUT post; stopVpn clears all of its
     * callbacks.
     */
    val handler = Handler(Looper.getMainLooper())

    suspend fun onInitNodes() {
        val stored = Gson().fromJson(nodePersist, VpnServer::class.java) // null when nothing is stored
        val serverId = stored?.id
        val jsonConf = getJsonConf()
        val jsonList = Gson().fromJson<List<VpnVO>>(jsonConf, object : TypeToken<List<VpnVO>>() {}.type)
        val free = mutableListOf<VpnItem>()
        val vip = mutableListOf<VpnItem>()
        // An empty asset or a null parse leaves both node lists unposted and the selection at its
        // default.
        if (jsonList == null || jsonConf.isEmpty()) {
            return
        }
        jsonList.forEach {
            // Free nodes (type 1) draw values from 15..28 and 30..70, the rest from 12..22 and
            // 25..50.
            val timeOut = (if(it.type == 1) 15..28 else  12..22).random()
            val usage = (if(it.type == 1) 30..70 else  25..50).random()
            val child = VpnChildItem(it.id, it.country, it.region, it.alias, it.ip, it.port, it.type, timeOut, usage, serverId != null && it.id == serverId)
            val list = if (it.type == 1) free else vip
            // Nodes sharing a country and region are grouped under one VpnItem, created from the
            // first such node.
            var parent = list.find { item -> item.country == it.country && item.region == it.region }
            if (parent == null) {
                parent = VpnItem(it.id, it.country, it.region, it.ip, it.port, it.type, timeOut, usage, serverId != null && it.id == serverId)
                list.add(parent)
            }
            /** 只显示信号最好的，当作真实的位置**/
            if (parent.usage > child.usage) {
                parent.ip = child.ip
                parent.port = child.port
                parent.id = child.id
                parent.latency = child.latency
                parent.usage = child.usage
            }
            parent.childNode.add(child)
        }
        liveFreeNodes.postValue(free)
        liveVipNodes.postValue(vip)
        // updateServer marks the chosen node in the posted lists: it reads them on the main thread
        if (nodePersist == "") {
            // 默认先连免费的
            val item = free[(0 until free.size).random()]
            withContext(Dispatchers.Main) { updateServer(VpnServer(item.id, item.country, item.region, item.ip, item.port, item.type)) }
        } else {
            // A stored VIP server is kept only for VIP users; otherwise a random free node
            // replaces it and is persisted.
            if (stored.type == 1 || LunarUtil.isVip()) {  // 上次是免费节点或者当前为vip用户，继续连上次的节点
                withContext(Dispatchers.Main) { updateServer(stored, false) }
            } else {
                // 默认先连免费的
                val item = free[(0 until free.size).random()]
                val server = VpnServer(item.id, item.country, item.region, item.ip, item.port, item.type)
                nodePersist = Gson().toJson(server)
                withContext(Dispatchers.Main) { updateServer(server) }
            }
        }
    }

    val liveFreeNodes by lazy {
        MutableLiveData<List<VpnItem>>()
    }
    val liveVipNodes by lazy {
        MutableLiveData<List<VpnItem>>()
    }

    init {
        // Node parsing reads assets, so it runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            onInitNodes()
        }
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(byteCountListener)
    }

    /**选择了哪个国家或者大区，listener**/
    interface OnSelectedServerListener {
        fun onClick(server: VpnServer, child: Boolean, toVip: Boolean = false)
    }

    fun startVpn() {
        LogUtils.d("GlobalViewModel ===========> startVpn")
        try {
            // mServer starts with a default value, so it is non-null unless something posts null.
            val server = mServer.value!!
            // When LunarUtil refuses this server type, no connection is attempted; instead a
            // CONNECT_TIMEOUT state is posted after 4 to 8 seconds and handled in updateState.
            if (LunarUtil.canRealStartVpn(server.type)) {
                AdInitHelper.instance.connect(server.country, server.ip, server.port)
            } else {
                val sec = (4..8).random()
                handler.postDelayed({
                    VpnStatus.updateStateString("CONNECT_TIMEOUT", "", R.string.state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED)
                }, sec * 1000L)
            }
            // The connect time, connectCount increment and isVpnStart are set on both branches.
            mConnectTime = System.currentTimeMillis()
            LunarUtil.connectCount++
            isVpnStart = true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    fun stopVpn(): Boolean {
        LogUtils.d("GlobalViewModel ===========> stopVpn")
        try {
            // Drops a pending CONNECT_TIMEOUT so it can't fail a later attempt.
            handler.removeCallbacksAndMessages(null)
            isVpnStart = false
            AdInitHelper.instance.disconnect()
            mConnectStatus.postValue(BoosterConnectStatusEnum.DEFAULT)
            mConnectTime = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Always returns false, even after an exception.
        return false
    }

    /** VPN 连接状态处理:
     *  1. CONNECT_START -- 地区支持时启动vpn，否则toast提醒；
     *  2. CONNECTED -- vpn连接成功：重置失败次数，随机设置超时分钟数
     *  3. DISCONNECTED / NOPROCESS / CONNECT_STOP -- 状态置为默认
     *  4. EXITING or CONNECT_TIMEOUT -- 显示连接失败
     * **/
    var failCounter = 0
    /**
     * Receives both library states and the CONNECT_TIMEOUT and CONNECT_STOP strings this class
     * sends through VpnStatus.updateStateString.
     */
    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
        LogUtils.d("GlobalViewModel --> updateState:" + state)
        when (state) {
            "CONNECTED" -> {
                failCounter = 0
                // Picks this session's limit, read by byteCountListener together with
                // mConnectStartTime set below.
                timeOutMinutes = (5 .. 20).random()
                mConnectLog.postValue(state)
                mConnectStatus.postValue(BoosterConnectStatusEnum.CONNECTED)
                LunarUtil.mConnectStartTime = System.currentTimeMillis()
            }
            "CONNECT_START" -> {
                // The region check runs before startVpn, so an unsupported region shows a toast
                // and the status is not set to CONNECTING.
                if (!LunarUtil.canConnectVPN()) {
                    Toast.makeText(mApplication, mApplication.getString(R.string.not_support_region), Toast.LENGTH_SHORT).show()
                    return
                }
                startVpn()
                mConnectStatus.postValue(BoosterConnectStatusEnum.CONNECTING)
                mConnectLog.postValue("CONNECTING ..")
            }
            "EXITING" -> {
                mConnectStatus.postValue(BoosterConnectStatusEnum.CONNECT_FAIL)
                mConnectLog.postValue("Try Again Or Select Other Server")
                LunarUtil.mConnectStartTime = 0
            }
            "CONNECT_STOP" -> {
                mConnectStatus.postValue(BoosterConnectStatusEnum.DEFAULT)
                mConnectLog.postValue("DISCONNECTED")
                // stopVpn also posts DEFAULT and cancels any pending handler post.
                stopVpn()
                LunarUtil.mConnectStartTime = 0
            }
            "DISCONNECTED" -> {
                mConnectLog.postValue("One Tap to Connect")
                mConnectStatus.postValue(BoosterConnectStatusEnum.DEFAULT)
                LunarUtil.mConnectStartTime = 0
            }
            "NOPROCESS" -> {
                mConnectStatus.postValue(BoosterConnectStatusEnum.DEFAULT)
                mConnectLog.postValue("DISCONNECTED")
                LunarUtil.mConnectStartTime = 0
            }
            "CONNECT_TIMEOUT" -> {
                // Counts timeouts since the last CONNECTED, which resets it to 0.
                failCounter++
                stopVpn()
                mConnectStatus.postValue(BoosterConnectStatusEnum.CONNECT_FAIL)
                mConnectLog.postValue("Try Again Or Select Other Server")
                LunarUtil.mConnectStartTime = 0
            }
            else -> {
                // Unrecognised states are shown as raw text and leave the status unchanged.
                mConnectLog.postValue(state)
            }
        }
    }

    /**
     * The connected profile's uuid is not used here.
     */
    override fun setConnectedVPN(uuid: String?) {}
}
