/*
 * Covers the home screen and what it opens: the protocol buttons, the spinning toolbar coin, the
 * location screen, the settings links, and the rating dialog's timing and star handling. Each test
 * starts from launchHome, so the splash has handed over and the server list has been read. Screens
 * opened by a tap are built from the recorded intent with follow. Links that leave the app are
 * checked on the recorded intent only.
 */
package com.privetro.vpn

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.URLSpan
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.AppDriver.app
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.launchHomeController
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.AppDriver.viewModel
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.gallery.AccountActivity
import com.privetro.vpn.ui.home.Rotate3dAnimation
import com.privetro.vpn.ui.location.VpnLocationActivity
import com.privetro.vpn.ui.rate.BoosterRateDialog
import com.privetro.vpn.ui.settings.SettingsActivity
import com.privetro.vpn.ui.slideshow.AboutActivity
import com.privetro.vpn.utils.toCountryDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun `a protocol choice highlights it and frees the others, TCP opens the coins`() {
        val home = launchHome()
        val types = listOf(R.id.vpn_type_auto, R.id.vpn_type_udp, R.id.vpn_type_tcp, R.id.vpn_type_ikev2)
        // After each click, only the chosen protocol is white and not clickable, while the rest
        // are half-white and clickable.
        for (chosen in types) {
            click(home, chosen)
            for (id in types) {
                val view = home.findViewById<TextView>(id)
                assertEquals(app.getColor(if (id == chosen) R.color.white else R.color.white_50), view.currentTextColor)
                assertEquals(id != chosen, view.isClickable)
            }
        }
        // Of the four clicks only TCP starts an activity. The coin screen is the one recorded
        // intent, and the queue is then empty.
        assertEquals(VpnCoinActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun `the coin in the toolbar spins and opens the coins`() {
        val home = launchHome()
        // The coin is the action view of the action_coins menu item, and it carries an infinitely
        // repeating Rotate3dAnimation.
        val coin = home.findViewById<Toolbar>(R.id.home_toolbar).menu.findItem(R.id.action_coins).actionView!!
        val spin = coin.animation
        assertTrue(spin is Rotate3dAnimation)
        assertEquals(Animation.INFINITE, spin.repeatCount)
        coin.performClick()
        follow(home, VpnCoinActivity::class.java)
    }

    @Test
    fun `location shows the server's address and place, the device's language, zone and the flag`() {
        val home = launchHome()
        shadowOf(home).clickMenuItem(R.id.action_location)
        val location = follow(home, VpnLocationActivity::class.java)
        // mServer is read with !! because launchHome has waited for the server list.
        val server = viewModel.mServer.value!!
        assertEquals(server.ip, text(location, R.id.connected_ip))
        assertEquals(server.country, text(location, R.id.connected_country))
        assertEquals(server.region, text(location, R.id.connected_city))
        // Language and zone come from the device defaults, not from the server.
        assertEquals(Locale.getDefault().toString(), text(location, R.id.connected_language))
        assertEquals(TimeZone.getDefault().id, text(location, R.id.connected_zone))
        val flag = location.findViewById<ImageView>(R.id.connected_cc).drawable
        // createdFromResId ties the flag to the drawable that toCountryDrawable gives for the
        // server's country.
        assertEquals(server.country.toCountryDrawable(), shadowOf(flag).createdFromResId)
    }

    @Test
    fun `settings open from the toolbar and lead to account, about, rating, share, contact, policy and terms`() {
        val home = launchHome()
        val toolbar = home.findViewById<Toolbar>(R.id.home_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        val settings = follow(home, SettingsActivity::class.java)

        // Account and about are each followed from the settings screen's own recorded intent.
        click(settings, R.id.nav_gallery)
        follow(settings, AccountActivity::class.java)
        click(settings, R.id.nav_slideshow)
        val about = follow(settings, AboutActivity::class.java)
        assertEquals("1.4.1", text(about, R.id.app_launch_version))
        val policy = about.findViewById<TextView>(R.id.about_policy).text as Spanned
        // The policy link is the single URLSpan inside the about text.
        assertEquals("https://www.app-site.example/policy.html", policy.getSpans(0, policy.length, URLSpan::class.java).single().url)

        click(settings, R.id.mvpn_nav_rate)
        assertTrue(ShadowDialog.getLatestDialog() is BoosterRateDialog)
        // Share starts a chooser that wraps the send intent, read back from EXTRA_INTENT.
        click(settings, R.id.mvpn_nav_share)
        val share = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        val sent = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Booster VPN- Fast, Free, Safety", sent.getStringExtra(Intent.EXTRA_TEXT))
        // Contact, policy and terms each start an intent whose data is the target URI.
        click(settings, R.id.mvpn_nav_contact)
        assertEquals(Uri.parse("mailto:contact@mail.example"), shadowOf(settings).nextStartedActivity.data)
        click(settings, R.id.mvpn_nav_policy)
        assertEquals(Uri.parse("https://www.app-site.example/policy.html"), shadowOf(settings).nextStartedActivity.data)
        click(settings, R.id.mvpn_nav_terms)
        assertEquals(Uri.parse("https://www.app-site.example/terms.html"), shadowOf(settings).nextStartedActivity.data)
    }

    @Test
    fun `the rating shows itself after more than five resumes, once a day`() {
        idle(24 * 3600 * 1000L) // the clock here starts at the epoch: a first day has to pass
        val home = launchHomeController()
        // The launch is one resume and these are four more, five in all, so no dialog yet. The
        // next resume is the sixth.
        repeat(4) {
            home.pause().resume()
            idle(1000)
        }
        assertFalse(ShadowDialog.getLatestDialog() is BoosterRateDialog)
        home.pause().resume()
        idle(1000)
        val rate = ShadowDialog.getLatestDialog()
        assertTrue(rate is BoosterRateDialog && rate.isShowing)
        // Once dismissed, another resume on the same day does not show it.
        rate.dismiss()
        home.pause().resume()
        idle(1000)
        assertFalse(rate.isShowing)
        // A day later the same dialog object is showing again.
        idle(24 * 3600 * 1000L)
        home.pause().resume()
        idle(1000)
        assertTrue(rate.isShowing)
    }

    @Test
    fun `rating more than three stars opens the Play listing once, otherwise thanks`() {
        val home = launchHome()
        // Builds a fresh dialog on home, taps the given star and then OK, and runs the posted
        // work.
        fun rate(star: Int) = BoosterRateDialog(home).apply {
            show()
            findViewById<ImageView>(star).performClick()
            findViewById<TextView>(R.id.rate_ok).performClick()
            idle()
        }
        val thanks = "Thank you for your rating, we will continue to work hard"
        // Three stars only show the thanks toast and start nothing.
        rate(R.id.rate_star_three)
        assertEquals(thanks, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)

        // Four stars start the Play listing through the app context and clear rateAble.
        rate(R.id.rate_star_four)
        val listing = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.privetro.vpn"), listing.data)
        assertFalse(LunarUtil.rateAble)

        // Toasts are reset so the thanks read next comes from five stars, not from the earlier
        // three.
        ShadowToast.reset()
        rate(R.id.rate_star_five)
        // With rateAble already false, five stars only thank and start no listing.
        assertEquals(thanks, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
