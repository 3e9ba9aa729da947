package com.privetro.vpn

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app (README's start command) and prints what the home screen shows. Not a test: it asserts nothing. */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun start() {
        // Goes from splash to home just as the tests do, with the 8-second splash wait and the
        // server list load.
        val home = AppDriver.launchHome()
        println("Privetro VPN home screen")
        println(AppDriver.text(home, R.id.text_home))
        println("Button:   " + AppDriver.text(home, R.id.connect_default_text))
        println("Server:   " + AppDriver.text(home, R.id.mvpn_home_node_selected))
        println("Log:      " + AppDriver.text(home, R.id.logTv))
    }
}
