/*
 * Shows the policy screen; tapping its button records agreement in the SharedPref-backed flag,
 * opens VpnSplashActivity and finishes this activity so Back does not return here.
 */
package com.privetro.vpn.ui.policy

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.privetro.vpn.R
import com.privetro.vpn.tools.Constants
import com.privetro.vpn.tools.SharedPref
import com.privetro.vpn.ui.splash.VpnSplashActivity
import com.privetro.vpn.utils.LunarStatusBarUtil

class VpnPolicyActivity : AppCompatActivity() {

    /**
     * Reads and writes go through the SharedPref delegate under Constants.KEY_AGREE_POLICY, with
     * false as the default.
     */
    private var policyVal by SharedPref(Constants.KEY_AGREE_POLICY,false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_activity_policy)
        LunarStatusBarUtil.immersive(this)
        findViewById<Button>(R.id.vpn_policy_button).setOnClickListener {
            policyVal = true
            val intent = Intent(this, VpnSplashActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
