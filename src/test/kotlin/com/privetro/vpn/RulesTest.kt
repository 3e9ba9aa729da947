/*
 * Checks app rules that need no server list: the ad switch on a non-Play install, the daily reset
 * of ad counters, how a TemplateHandler picks its next AdParameter, and the speed, total and time
 * formats. The class sets no @Config, so PlayInstallShadow is not in effect here.
 */
package com.privetro.vpn

import android.os.SystemClock
import android.view.ViewGroup
import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.advert.LunarAdConfig
import com.privetro.vpn.advert.TemplateHandler
import com.privetro.vpn.advert.model.AdParameter
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.tools.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun `ads stay off for an install not from Google Play`() {
        val home = launchHome()
        // Without PlayInstallShadow the switch must stay false, and no banner view may be added to
        // the home container.
        assertFalse(LunarAdConfig.switch)
        assertEquals(0, home.findViewById<ViewGroup>(R.id.banner_ad_container_su).childCount)
    }

    @Test
    fun `a new day clears the previous day's ad counters and keeps today's`() {
        // These delegates use the app's own keys; the second is the interstitial counter for day
        // 20000101, which becomes a past day once lastDay names it.
        var lastDay by SharedPref("key_ad_day_last", "UNKNOWN")
        var before by SharedPref("key_ad_day_interstitial20000101", 0)
        lastDay = "20000101"
        before = 7
        LunarAdConfig.adCounterDayInterstitial = 5
        LunarAdConfig.initAd(app, false)
        // initAd must move the stored day to today, zero the past day's counter (7 becomes 0) and
        // keep today's counter at 5.
        assertEquals(LunarUtil.dateToday, lastDay)
        assertEquals(0, before)
        assertEquals(5, LunarAdConfig.adCounterDayInterstitial)
    }

    @Test
    fun `ad parameters that failed twice or loaded four times are dropped, the rest taken in turn`() {
        val handler = object : TemplateHandler<Any>() {
            override fun loadAd(callback: (Boolean) -> Unit) {}
            override fun hasAd() = false
        }
        assertNull(handler.nextAdParameter())
        val kept = listOf(AdParameter("IRONSOURCE", 1, "a", errorCounter = 1), AdParameter("IRONSOURCE", 1, "b", loadCounter = 3))
        handler.addAdParameter(AdParameter("IRONSOURCE", 1, "failed", errorCounter = 2))
        kept.forEach { handler.addAdParameter(it) }
        handler.addAdParameter(AdParameter("IRONSOURCE", 1, "used", loadCounter = 4))
        // "failed" (errorCounter 2) and "used" (loadCounter 4) are skipped, and the rest wrap
        // round in order. b comes back twice at loadCounter 3, so taking a parameter must not
        // raise its loadCounter.
        assertEquals(listOf("a", "b", "a", "b"), List(4) { handler.nextAdParameter()!!.code })
        kept[1].loadCounter = 4
        // The handler holds the same object, so raising b's loadCounter after it was added drops
        // it at the next call.
        assertEquals(listOf("a", "a"), List(2) { handler.nextAdParameter()!!.code })
    }

    @Test
    fun `speeds and totals take the largest unit they exceed, durations count from the start`() {
        // A unit is used only above 1024 of the one below, with integer division: 1024 stays 1024
        // B, 1025 gives 1 KB/s, and a total of exactly 1024*1024 gives 1024 K.
        assertEquals("1024 B/s 1024 B", LunarUtil.convertSpeed(1024, 1024))
        assertEquals("1 KB/s 1024 K", LunarUtil.convertSpeed(1025, 1024L * 1024))
        assertEquals("2 MB/s 1 M", LunarUtil.convertSpeed(2L * 1024 * 1024 + 1, 1024L * 1024 + 1))
        assertEquals("0 B/s 3 G", LunarUtil.convertSpeed(0, 3L * 1024 * 1024 * 1024 + 1))
        assertEquals("00:00:00", LunarUtil.convertTime(0))
        val start = SystemClock.uptimeMillis()
        idle((3600 + 2 * 60 + 3) * 1000L)
        // The assertion relies on idle advancing uptime by 3,723,000 ms, which is 1 h 2 min 3 s.
        assertEquals("01:02:03", LunarUtil.convertTime(start))
    }
}
