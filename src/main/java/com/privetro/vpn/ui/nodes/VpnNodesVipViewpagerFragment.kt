/*
 * Shows the VIP VPN nodes as a vertical list inside a ViewPager2 page. onCreateView inflates the
 * shared page layout, gets GlobalViewModel from the App's provider, wraps the selection listener
 * in a VpnNodeRecyclerViewAdapter, and observes liveVipNodes so every new list replaces the shown
 * rows. The listener is passed through the second constructor or, after a no-arg rebuild, read
 * back from the activity's pager adapter.
 */
package com.privetro.vpn.ui.nodes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.privetro.vpn.App
import com.privetro.vpn.GlobalViewModel
import com.privetro.vpn.GlobalViewModel.OnSelectedServerListener
import com.privetro.vpn.R
import com.privetro.vpn.adapter.VpnNodeRecyclerViewAdapter
import com.privetro.vpn.adapter.VpnNodesViewpagerAdapter

class VpnNodesVipViewpagerFragment : Fragment {

    private lateinit var globalViewModel: GlobalViewModel
    private lateinit var recyclerViewAdapter: VpnNodeRecyclerViewAdapter
    private lateinit var recyclerview: RecyclerView
    private lateinit var onSelectedServerListener: OnSelectedServerListener

    constructor() : super()

    /**
     * The listener lives only in this field, not in fragment arguments, so a fragment rebuilt via
     * the no-arg constructor starts without one.
     */
    constructor(onSelectedServerListener: OnSelectedServerListener) : this() {
        this.onSelectedServerListener = onSelectedServerListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the same layout as the free-node page, and only the observed LiveData differs.
        val root = inflater.inflate(R.layout.vpn_nodes_view2_fragment, container, false)
        globalViewModel = (requireActivity().application as App).appViewModelProvider.get(
            GlobalViewModel::class.java
        )
        val layoutmanager: LinearLayoutManager = LinearLayoutManager(
            requireActivity(),
            RecyclerView.VERTICAL,
            false
        )
        if (!this::onSelectedServerListener.isInitialized) // recreated by the system: the pager's adapter holds it
            // Throws unless the activity holds a ViewPager2 with id mvpn_nodes_viewpager whose
            // adapter is a VpnNodesViewpagerAdapter.
            onSelectedServerListener = (requireActivity().findViewById<ViewPager2>(R.id.mvpn_nodes_viewpager)
                .adapter as VpnNodesViewpagerAdapter).onSelectedServerListener
        recyclerViewAdapter = VpnNodeRecyclerViewAdapter(onSelectedServerListener)
        recyclerview = root.findViewById(R.id.vpn_nodes_recyclerview)
        recyclerview.layoutManager = layoutmanager
        recyclerview.adapter = recyclerViewAdapter

        // Refresh the list whenever the VIP node list changes
        globalViewModel.liveVipNodes.observe(viewLifecycleOwner, Observer {
            // Tied to viewLifecycleOwner, so observers end with the view and do not pile up across
            // view recreation.
            recyclerViewAdapter.setList(it)
            // Called after setList so the RecyclerView redraws every row from the new list.
            recyclerViewAdapter.notifyDataSetChanged()
        })
        return root
    }

}
