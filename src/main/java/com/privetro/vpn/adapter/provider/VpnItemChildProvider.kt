/*
 * Binds one server row beneath an expandable country group as view type 1 of a node adapter.
 * convert unpacks a VpnChildItem and fills the flag, the label, and usage and latency texts
 * coloured by thresholds. It sets the radio from the item's checked flag and reports radio changes
 * and lock clicks to the shared listener as a VpnServer. A type 2 server for a user who isn't VIP
 * shows a lock instead of the radio.
 */
package com.privetro.vpn.adapter.provider

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.R
import com.privetro.vpn.bean.VpnChildItem
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.utils.toCountryDrawable

class VpnItemChildProvider(val onSelectedServerListener: GlobalViewModel.OnSelectedServerListener) :
  BaseNodeProvider() {
  override val itemViewType: Int
    get() = 1
  override val layoutId: Int
    get() = R.layout.vpn_nodes_adapter_item_child

  override fun convert(helper: BaseViewHolder, item: BaseNode) {
    // The cast throws on a node of any other class. The destructuring is positional, so each name
    // takes the VpnChildItem component in that slot.
    val mItem = item as VpnChildItem
    val (id, country, region, alias, ip, port, type, usageRate, latencyMs) = mItem
    helper.getView<ImageView>(R.id.mvpn_nodes_item_child_country_icon)
      .setImageResource(mItem.country.toCountryDrawable())
    val label = helper.getView<TextView>(R.id.mvpn_nodes_item_child_country_label)
    label.text = country + "  " + alias

    val usage = helper.getView<TextView>(R.id.mvpn_nodes_item_child_usage)
    usage.text = usageRate.toString() + "%"
    // Usage from 19 to 25 inclusive gets one colour and anything above 25 gets another, so 30 gets
    // the second. Below 19 no colour is set here.
    if (usageRate in 19..25) {
      usage.setTextColor(ContextCompat.getColor(context, R.color.record_first_desc_number))
    } else if (usageRate > 25) {
      usage.setTextColor(ContextCompat.getColor(context, R.color.record_new_user))
    }

    val latency = helper.getView<TextView>(R.id.mvpn_nodes_item_child_latency)
    latency.text = latencyMs.toString() + "ms"
    // Latency uses 46 to 64 and 65 or more, so 64 gets the first colour and 65 the second.
    if (latencyMs in 46..64) {
      latency.setTextColor(ContextCompat.getColor(context, R.color.record_first_desc_number))
    } else if (latencyMs >= 65) {
      latency.setTextColor(ContextCompat.getColor(context, R.color.record_new_user))
    }

    val btn = helper.getView<RadioButton>(R.id.mvpn_nodes_item_child_radio)
    btn.setOnCheckedChangeListener(null) // a reused row still holds the listener of its last node
    btn.isChecked = mItem.checked
    // The new checked state b is ignored, so unchecking reports the same server as checking. child
    // = true marks the selection as coming from a server row.
    btn.setOnCheckedChangeListener { button, b ->
      onSelectedServerListener.onClick(
        VpnServer(
          id = id,
          country = country,
          region = region,
          ip = ip,
          port = port,
          type = type
        ),
        child = true
      )
    }
    //VIP config
    val vip = LunarUtil.isVip()
    val lock = helper.getView<ImageView>(R.id.nodes_item_lock)
    if (type == 2 && !vip) {
      // INVISIBLE keeps the radio's space in the layout, while GONE removes the lock from unlocked
      // rows.
      btn.visibility = View.INVISIBLE
      lock.visibility = View.VISIBLE
    } else {
      btn.visibility = View.VISIBLE
      lock.visibility = View.GONE
    }
    lock.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        // Unlike the radio, the lock reports child = false, with toVip set.
        onSelectedServerListener.onClick(
          VpnServer(
            id = id,
            country = country,
            region = region,
            ip = ip,
            port = port,
            type = type
          ),
          child = false,
          toVip = true
        )
      }
    })
  }
}
