/*
 * Shows an about screen: it sets up a toolbar whose back arrow closes the activity, applies
 * immersive status-bar styling with a toolbar margin, fills in a fixed version label and makes the
 * policy text's links clickable.
 */
package com.privetro.vpn.ui.slideshow

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.R
import com.privetro.vpn.utils.LunarStatusBarUtil

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar: Toolbar = findViewById(R.id.about_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        LunarStatusBarUtil.immersive(this)
        LunarStatusBarUtil.setMargin(this, toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val verView: TextView = findViewById(R.id.app_launch_version)
        verView.text = "1.4.1"

        val policy: TextView = findViewById(R.id.about_policy)
        // Without LinkMovementMethod, links in the policy TextView are displayed but tapping them
        // does nothing.
        policy.movementMethod = LinkMovementMethod.getInstance()
    }
}
