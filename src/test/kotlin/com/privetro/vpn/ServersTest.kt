/*
 * Drives the server list end to end under Robolectric: home screen, the Free and VIP node pages of
 * VpnItemActivity, the VIP dialog and the next start of GlobalViewModel. Each test compares what
 * the app shows and stores against the nodes parsed from the conf.bin asset, where type 1 is free
 * and type 2 is VIP. The chosen server is read back from the "key_vpn_server" preference as
 * VpnServer JSON. nodeList must be called before touching a page's rows, since it switches the
 * pager and waits for that fragment's view.
 */
package com.privetro.vpn

import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.awaitNodes
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.followController
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.AppDriver.viewModel
import com.privetro.vpn.bean.VpnChildItem
import com.privetro.vpn.bean.VpnServer
import com.privetro.vpn.bean.VpnVO
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.nodes.VpnItemActivity
import com.privetro.vpn.ui.nodes.VpnNodesViewpagerFragment
import com.privetro.vpn.ui.nodes.VpnNodesVipViewpagerFragment
import com.privetro.vpn.ui.nodes.VpnVipDialog
import com.privetro.vpn.utils.toCountryDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServersTest {

    /**
     * The reference list that the lists built by GlobalViewModel are checked against, read from
     * the same asset the app ships.
     */
    private val nodes = Gson().fromJson(app.assets.open("conf.bin").reader().readText(), Array<VpnVO>::class.java)

    /**
     * Empty until the app or a test writes a server; tests write it before launchHome to choose
     * the starting server.
     */
    private var stored by SharedPref("key_vpn_server", "")

    /**
     * Page 0 is the free fragment and any other class gives page 1. The short idle lets the pager
     * attach that page, and single fails if no fragment of that class, or more than one, is
     * attached.
     */
    private fun nodeList(list: VpnItemActivity, page: Class<out Fragment>): RecyclerView {
        list.findViewById<ViewPager2>(R.id.mvpn_nodes_viewpager).currentItem =
            if (page == VpnNodesViewpagerFragment::class.java) 0 else 1
        idle(100)
        val fragment = list.supportFragmentManager.fragments.single { page.isInstance(it) }
        return fragment.requireView().findViewById(R.id.vpn_nodes_recyclerview)
    }

    @Test
    fun `the server list is grouped by region showing its best node, and home shows a free server with its flag`() {
        val home = launchHome()
        // Free items are built from type 1 nodes and VIP items from type 2, with one item per
        // country and region pair.
        for ((type, items) in listOf(1 to viewModel.liveFreeNodes.value!!, 2 to viewModel.liveVipNodes.value!!)) {
            val regions = nodes.filter { it.type == type }.groupBy { it.country to it.region }
            assertEquals(regions.keys, items.map { it.country to it.region }.toSet())
            assertEquals(regions.size, items.size)
            for (item in items) {
                val children = item.childNode.map { it as VpnChildItem }
                assertEquals(regions.getValue(item.country to item.region).map { it.id }.toSet(), children.map { it.id }.toSet())
                // The item takes the usage and id of its least used node, so it stands for that
                // region's best node.
                assertEquals(children.minOf { it.usage }, item.usage)
                assertEquals(item.usage, children.single { it.id == item.id }.usage)
            }
        }
        val server = viewModel.mServer.value!!
        assertTrue(nodes.any { it.id == server.id && it.type == 1 })
        assertEquals(server.id, Gson().fromJson(stored, VpnServer::class.java).id)
        val button = home.findViewById<Button>(R.id.mvpn_home_node_selected)
        // Home shows country and region separated by three spaces, with the country's flag as the
        // left compound drawable.
        assertEquals("${server.country}   ${server.region}", button.text.toString())
        assertEquals(server.country.toCountryDrawable(), shadowOf(button.compoundDrawables[0]).createdFromResId)
    }

    @Test
    fun `choosing a node expands its country, stores it and shows it at home`() {
        val home = launchHome()
        click(home, R.id.mvpn_home_node_selected)
        val list = follow(home, VpnItemActivity::class.java)
        val tabs = list.findViewById<TabLayout>(R.id.mvpn_nodes_tablayout)
        assertEquals(listOf("Free", "VIP"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // The list's ViewModel is the same shared viewModel the test reads, so row positions match
        // liveFreeNodes.
        val recycler = nodeList(list, VpnNodesViewpagerFragment::class.java)
        val country = viewModel.liveFreeNodes.value!![0]
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        row.performClick()
        // The wait lets the arrow's rotation finish; 180 means the country is open.
        idle(1000)
        assertEquals(180f, row.findViewById<ImageView>(R.id.mvpn_nodes_item_arrow).rotation)
        // Once the first country is open, its nodes sit right under it, so node i is at adapter
        // position 1 + i. The first node not already chosen is picked, so that the choice changes
        // the stored server.
        val position = 1 + country.childNode.indexOfFirst { !(it as VpnChildItem).checked }
        val child = country.childNode[position - 1] as VpnChildItem
        recycler.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<RadioButton>(R.id.mvpn_nodes_item_child_radio).performClick()
        idle()

        // Choosing a node closes the list, writes it as the stored server and starts home again
        // with it.
        assertTrue(list.isFinishing)
        assertEquals(child.id, Gson().fromJson(stored, VpnServer::class.java).id)
        val newHome = follow(list, MainActivity::class.java)
        assertEquals("${child.country}   ${child.region}", text(newHome, R.id.mvpn_home_node_selected))
    }

    @Test
    fun `rows reused for other countries and nodes choose nothing`() {
        val last = nodes.last { it.type == 1 }
        // Storing the last free node makes the last country the chosen one; type 1 marks it free.
        stored = Gson().toJson(VpnServer(last.id, last.country, last.region, last.ip, last.port, 1))
        val home = launchHome()
        click(home, R.id.mvpn_home_node_selected)
        val list = follow(home, VpnItemActivity::class.java)
        val recycler = nodeList(list, VpnNodesViewpagerFragment::class.java)
        val countries = viewModel.liveFreeNodes.value!!
        assertTrue(countries.last().checked)
        // open and close the chosen country, then open all: its node rows are reused, then its own row on scrolling
        for (position in listOf(countries.size - 1) + countries.indices.reversed()) {
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle(1000)
        }
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        idle(1000)
        // Rebinding reused rows must not fire a choice, so the list stays open and the stored node
        // is unchanged.
        assertFalse(list.isFinishing)
        assertEquals(last.id, Gson().fromJson(stored, VpnServer::class.java).id)
    }

    @Test
    fun `the server list keeps working when the system recreates it`() {
        val home = launchHome()
        click(home, R.id.mvpn_home_node_selected)
        val controller = followController(home, VpnItemActivity::class.java)
        // The VIP page is opened before recreate so that its fragment is part of the state the
        // system restores.
        nodeList(controller.get(), VpnNodesVipViewpagerFragment::class.java)
        val list = controller.recreate().get()
        nodeList(list, VpnNodesVipViewpagerFragment::class.java).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<ImageView>(R.id.nodes_item_lock).performClick()
        // After recreate the restored VIP row must still open the dialog through its lock.
        assertTrue(ShadowDialog.getLatestDialog() is VpnVipDialog)
        val countries = viewModel.liveFreeNodes.value!!
        val position = countries.indexOfFirst { !it.checked }
        nodeList(list, VpnNodesViewpagerFragment::class.java).findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<RadioButton>(R.id.mvpn_nodes_item_radio).performClick()
        idle()
        assertTrue(list.isFinishing)
        assertEquals(countries[position].id, Gson().fromJson(stored, VpnServer::class.java).id)
    }

    @Test
    fun `a locked VIP node opens the VIP dialog, whose get leads to the coins and back to the list`() {
        val home = launchHome()
        click(home, R.id.mvpn_home_node_selected)
        val list = follow(home, VpnItemActivity::class.java)
        val row = nodeList(list, VpnNodesVipViewpagerFragment::class.java).findViewHolderForAdapterPosition(0)!!.itemView
        // A locked VIP row hides its radio, so the lock is the only way to act on it.
        assertFalse(row.findViewById<RadioButton>(R.id.mvpn_nodes_item_radio).isShown)
        row.findViewById<ImageView>(R.id.nodes_item_lock).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VpnVipDialog && dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.reward_get).performClick()
        idle()

        // The dialog's get button starts the coin screen from the list, and back from coins is
        // expected to start the list again.
        val coins = follow(list, VpnCoinActivity::class.java)
        coins.onBackPressed()
        follow(coins, VpnItemActivity::class.java)
    }

    @Test
    fun `the stored server is kept at the next start, a VIP one only while VIP`() {
        launchHome()
        val chosen = viewModel.mServer.value!!
        // A new GlobalViewModel reads the stored server again, as at the next app start;
        // awaitNodes waits until its lists are built.
        fun nextStart() = GlobalViewModel(app).also { awaitNodes(it) }
        // the regions and nodes that the two lists show as chosen
        fun checked(model: GlobalViewModel) = (model.liveFreeNodes.value!! + model.liveVipNodes.value!!).let { items ->
            items.filter { it.checked }.map { it.region } to
                items.flatMap { it.childNode }.map { it as VpnChildItem }.filter { it.checked }.map { it.id }
        }
        // An unchanged start keeps the server and marks exactly its region and its node as chosen.
        val same = nextStart()
        assertEquals(chosen, same.mServer.value)
        assertEquals(listOf(chosen.region) to listOf(chosen.id), checked(same))

        val vipNode = nodes.first { it.type == 2 }
        val vip = VpnServer(vipNode.id, vipNode.country, vipNode.region, vipNode.ip, vipNode.port, 2)
        stored = Gson().toJson(vip)
        // Without VIP a stored VIP server is replaced by a free one, and the store is rewritten
        // with type 1.
        assertEquals(1, nextStart().mServer.value!!.type)
        assertEquals(1, Gson().fromJson(stored, VpnServer::class.java).type)

        // The store is written again because the previous start replaced it.
        stored = Gson().toJson(vip)
        // With 2001 coins getVip(2) is asserted true, and then the stored VIP server must be kept
        // and marked as chosen.
        LunarUtil.coins = 2001
        assertTrue(LunarUtil.getVip(2))
        val vipStart = nextStart()
        assertEquals(vip, vipStart.mServer.value)
        assertEquals(listOf(vip.region) to listOf(vip.id), checked(vipStart))
    }
}
