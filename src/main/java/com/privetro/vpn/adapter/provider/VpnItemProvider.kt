/*
 * Binds the country rows of the node adapter as view type 0, while VpnItemChildProvider draws
 * their servers. A row click toggles expansion through the adapter and tags the change with
 * EXPAND_COLLAPSE_PAYLOAD. The payload overload of convert then only turns the arrow. The full
 * convert fills the flag, a label with the child count, coloured usage and latency, the radio and
 * the lock. The radio and the lock both report a VpnServer built from the row's own fields to
 * OnSelectedServerListener, and the lock also sets toVip.
 */
package com.privetro.vpn.adapter.provider

import android.util.Log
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
import com.privetro.vpn.bean.VpnItem
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.tools.LogUtils
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.utils.toCountryDrawable

class VpnItemProvider(val onSelectedServerListener: GlobalViewModel.OnSelectedServerListener) :
  BaseNodeProvider() {
  /**
   * View type 0 keeps country rows apart from the child provider's type 1.
   */
  override val itemViewType: Int
    get() = 0
  override val layoutId: Int
    get() = R.layout.vpn_nodes_adapter_item

  override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
    super.onViewHolderCreated(viewHolder, viewType)
  }

  /**
   * This marker is passed to expandOrCollapse and matched in the payload convert, so expanding or
   * collapsing touches only the arrow.
   */
  private val EXPAND_COLLAPSE_PAYLOAD = 110

  override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    LogUtils.d("MvpnItemProvider click $position")
    // The safe call skips the toggle when no adapter is attached. The payload makes the row rebind
    // through the payloads overload instead of the full convert.
    getAdapter()?.expandOrCollapse(position, true, true, EXPAND_COLLAPSE_PAYLOAD)
  }

  override fun convert(helper: BaseViewHolder, item: BaseNode) {
    val mItem: VpnItem = item as VpnItem
    val countryIcon = helper.getView<ImageView>(R.id.mvpn_nodes_item_country_icon)
    countryIcon.setImageResource(mItem.country.toCountryDrawable())

    val label = helper.getView<TextView>(R.id.mvpn_nodes_item_country_label)
    // The label shows the number of child servers, so a group with 3 children ends in "(3)".
    label.text = mItem.country + "  " + mItem.region + "(" + mItem.childNode.size + ")"

    val usage = helper.getView<TextView>(R.id.mvpn_nodes_item_usage)
    // These are the same thresholds as the child rows: 19 to 25, and above 25.
    if (mItem.usage in 19..25) {
      usage.setTextColor(ContextCompat.getColor(context, R.color.record_first_desc_number))
    } else if (mItem.usage > 25) {
      usage.setTextColor(ContextCompat.getColor(context, R.color.record_new_user))
    }
    usage.text = mItem.usage.toString() + "%"

    val latency = helper.getView<TextView>(R.id.mvpn_nodes_item_latency)
    if (mItem.latency in 46..64) {
      latency.setTextColor(ContextCompat.getColor(context, R.color.record_first_desc_number))
    } else if (mItem.latency >= 65) {
      latency.setTextColor(ContextCompat.getColor(context, R.color.record_new_user))
    }
    latency.text = mItem.latency.toString() + "ms"
    //VIP config
    val vip = LunarUtil.isVip()
    val btn = helper.getView<RadioButton>(R.id.mvpn_nodes_item_radio)
    btn.setOnCheckedChangeListener(null) // a reused row still holds the listener of its last country
    btn.isChecked = mItem.checked
    // Unlike the child rows, this reports child = false, built from the country item's own id, ip
    // and port. The checked state b is ignored.
    btn.setOnCheckedChangeListener { button, b ->
      onSelectedServerListener.onClick(
        VpnServer(
          id = mItem.id,
          country = mItem.country,
          region = mItem.region,
          ip = mItem.ip,
          port = mItem.port,
          type = mItem.type
        ),
        child = false
      )
    }
    val lock = helper.getView<ImageView>(R.id.nodes_item_lock)
    // A type 2 row without VIP hides the radio but keeps its space, and shows the lock.
    if (mItem.type == 2 && !vip) {
      btn.visibility = View.INVISIBLE
      lock.visibility = View.VISIBLE
    } else {
      btn.visibility = View.VISIBLE
      lock.visibility = View.GONE
    }
    lock.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        onSelectedServerListener.onClick(
          VpnServer(
            id = mItem.id,
            country = mItem.country,
            region = mItem.region,
            ip = mItem.ip,
            port = mItem.port,
            type = mItem.type
          ),
          child = false,
          toVip = true
        )
      }
    })
  }

  override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
    Log.d("VpnCountryNodeProvider", "\n\n======== convert2 payloads ==============\n\n")
    val mItem = item as VpnItem
    for (payload in payloads) {
      // Any other payload value is skipped, so this overload redraws nothing else.
      if (payload is Int && payload == EXPAND_COLLAPSE_PAYLOAD) {
        //进行图片反转
        val arrow = helper.getView<ImageView>(R.id.mvpn_nodes_item_arrow)
        // isExpanded already holds the toggled state here. rotation sets an absolute angle, so 180
        // marks an open group and 0 turns the arrow back.
        if (mItem.isExpanded) {
          arrow.animate().rotation(180F)
        } else {
          arrow.animate().rotation(0F)
        }
      }
    }
  }

}
