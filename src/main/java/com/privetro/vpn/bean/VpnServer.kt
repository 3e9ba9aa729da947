/*
 * A flat data holder for one VPN server's location, address, port and type.
 */
package com.privetro.vpn.bean

data class VpnServer(var id: Int = 100,

    var country: String = "US",

    var region: String = "Los Angeles",

    var ip: String = "203.0.113.60",

    var port: Int = 45601,

    var type: Int = 1)
