/*
 * Builds a settings screen where each menu row starts one action: two rows open other activities,
 * one shows a rating dialog, and the rest hand off to outside apps through share, mail and browser
 * intents. All listeners are set once in onCreate, after setContentView, because each findViewById
 * lookup needs the inflated layout.
 */
package com.privetro.vpn.ui.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.R
import com.privetro.vpn.ui.gallery.AccountActivity
import com.privetro.vpn.ui.rate.BoosterRateDialog
import com.privetro.vpn.ui.slideshow.AboutActivity
import com.privetro.vpn.utils.LunarStatusBarUtil

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val settingsToolbar = findViewById<Toolbar>(R.id.settings_toolbar)
        setSupportActionBar(settingsToolbar)
        // Showing home-as-up gives the toolbar the navigation icon whose click is handled below.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, settingsToolbar)

        // The up arrow goes through vpnFinish, so tapping it closes this screen.
        settingsToolbar.setNavigationOnClickListener { vpnFinish() }

        findViewById<View>(R.id.nav_gallery).setOnClickListener {
            var intent = Intent(this, AccountActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.nav_slideshow).setOnClickListener {
            var intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.mvpn_nav_rate).setOnClickListener {
            var dialog = BoosterRateDialog(this)
            dialog.show()
        }
        findViewById<View>(R.id.mvpn_nav_share).setOnClickListener {
            val i: Intent = Intent()
            i.action = Intent.ACTION_SEND
            i.putExtra(Intent.EXTRA_TEXT, "Booster VPN- Fast, Free, Safety")
            i.type = "text/plain"
            // createChooser makes the system show an app picker on every tap, even when the user
            // has set a default share target.
            startActivity(Intent.createChooser(i, "Share To"))
        }
        findViewById<View>(R.id.mvpn_nav_contact).setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits handlers to mail apps, and the extras prefill
            // the subject and body.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:contact@mail.example")
            intent.putExtra(Intent.EXTRA_SUBJECT, "You Title")
            intent.putExtra(Intent.EXTRA_TEXT, "You Content")
            // When no app can take the intent, startActivity throws, and the catch only logs it,
            // so the tap does nothing.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) { // no mail app
                e.printStackTrace()
            }
        }
        findViewById<View>(R.id.mvpn_nav_policy).setOnClickListener {
            val uri = Uri.parse("https://www.app-site.example/policy.html")
            // ACTION_VIEW on a web URI opens the page in whichever app handles links.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        findViewById<View>(R.id.mvpn_nav_terms).setOnClickListener {
            val uri = Uri.parse("https://www.app-site.example/terms.html")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    /**
     * Finishing this activity returns the user to the screen below it in the back stack.
     */
    fun vpnFinish() {
        finish()
    }
}
