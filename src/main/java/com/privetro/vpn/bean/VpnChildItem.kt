package com.privetro.vpn.bean

import c.b.a.c.a.g.c.a
import c.b.a.c.a.g.c.b

data class VpnChildItem(var id: Int,

    var country: String = "US",

    var region: String = "Los Angeles",

    var alias: String = "Los Angeles 1",

    var ip: String = "203.0.113.60",

    var port: Int = 45601,

    var type: Int = 1,

    var usage: Int = 6,

    var latency: Int = 22,

    var checked: Boolean = false,

    override val childNode: MutableList<b>? = mutableListOf()) : a() {
    init {
        isExpanded = false
    }
}
