/*
 * Shows a tree of VPN server entries in a RecyclerView. It maps each node to a type code by its
 * class, and hands rendering to two providers that share one server-selection listener.
 */
package com.privetro.vpn.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.adapter.provider.VpnItemChildProvider
import com.privetro.vpn.adapter.provider.VpnItemProvider
import com.privetro.vpn.bean.VpnChildItem
import com.privetro.vpn.bean.VpnItem

class VpnNodeRecyclerViewAdapter(
  onSelectedServerListener: GlobalViewModel.OnSelectedServerListener
) :
  BaseNodeAdapter() {
  /**
   * Both providers get the same listener, so a selection from a parent row or a child row reaches
   * one handler.
   */
  init {
    addNodeProvider(VpnItemProvider(onSelectedServerListener))
    addNodeProvider(VpnItemChildProvider(onSelectedServerListener))
  }

  companion object {
    val EXPAND_COLLAPSE_PAYLOAD = 110
  }

  /**
   * A VpnItem maps to 0 and a VpnChildItem to 1. Any other node class maps to -1.
   */
  override fun getItemType(data: List<BaseNode>, position: Int): Int {
    return when (data[position]) {
      is VpnItem -> 0
      is VpnChildItem -> 1
      else -> -1
    }
  }
}
