/*
 * Describes one VPN server as an expandable list node with location, address, port, type, usage
 * and latency, holding its children in a mutable list.
 */
package com.privetro.vpn.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class VpnItem(var id: Int,

    var country: String = "US",

    var region: String = "Los Angeles",

    var ip: String = "203.0.113.60",

    var port: Int = 45601,

    var type: Int = 1,

    var usage: Int = 6,

    var latency: Int = 22,

    var checked: Boolean = false,

    override val childNode: MutableList<BaseNode> = mutableListOf()) : BaseExpandNode() {
    /**
     * Each item starts collapsed, and the default child list is a fresh empty list for each
     * instance.
     */
    init {
        isExpanded = false
    }
}
