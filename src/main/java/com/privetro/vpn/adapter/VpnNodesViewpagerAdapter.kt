/*
 * Feeds a ViewPager2 two pages of server lists, a regular one and a VIP one, both wired to the
 * same selection listener.
 */
package com.privetro.vpn.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.ui.nodes.VpnNodesViewpagerFragment
import com.privetro.vpn.ui.nodes.VpnNodesVipViewpagerFragment

class VpnNodesViewpagerAdapter(
  activity: FragmentActivity,
  val onSelectedServerListener: GlobalViewModel.OnSelectedServerListener
) : FragmentStateAdapter(activity) {
  /**
   * Both fragments are built once, when the adapter is created. createFragment then hands back the
   * same instance for a position each time.
   */
  private val fragments: ArrayList<Fragment> = arrayListOf(
    VpnNodesViewpagerFragment(onSelectedServerListener),
    VpnNodesVipViewpagerFragment(onSelectedServerListener)
  )

  /**
   * Only positions 0 and 1 are valid. Any other index throws IndexOutOfBoundsException.
   */
  override fun createFragment(position: Int): Fragment {
    return fragments[position]
  }

  override fun getItemCount(): Int {
    return fragments.size
  }
}
