/*
 * Mutable record for one server entry; only id must be given, every other field has a default.
 */
package com.privetro.vpn.bean

data class VpnVO(
    var id: Int,
    var country: String = "US",
    var region: String = "Los Angeles",
    var alias: String = "Los Angeles",
    var ip: String = "203.0.113.60",
    var port: Int = 45601,
    var type: Int = 1,
    var usage: Int = 6,
    var latency: Int = 22,
    var status: Int = 1,
)
