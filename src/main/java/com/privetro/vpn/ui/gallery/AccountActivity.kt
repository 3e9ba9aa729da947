/*
 * Shows the account screen: it inflates the layout, makes the toolbar the action bar with an up
 * arrow, and closes the screen when that arrow is tapped.
 */
package com.privetro.vpn.ui.gallery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.privetro.vpn.R
import com.privetro.vpn.utils.LunarStatusBarUtil

class AccountActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        //初始化工具栏
        val toolbar:Toolbar =  findViewById(R.id.account_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        LunarStatusBarUtil.apply {
            immersive(this@AccountActivity)
            setMargin(this@AccountActivity,toolbar)
        }

        // The arrow only calls finish, so control returns to whichever activity started this one,
        // and no result is set.
        toolbar.setNavigationOnClickListener { finish() }
    }
}
