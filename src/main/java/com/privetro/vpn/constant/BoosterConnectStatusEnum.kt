/*
 * Enumerates four connection states, each pairing a string resource id, an integer status code
 * from 1 to 4 and a hex color string.
 */
package com.privetro.vpn.constant

import com.privetro.vpn.R

enum class BoosterConnectStatusEnum(val label: Int, val status: Int, val color: String) {

    DEFAULT(R.string.booster_connect_status_default, 1, color = "#3C78FF"),
    CONNECTING(R.string.booster_connect_status_connecting, 2, color = "#F1ED0D"),
    CONNECTED(R.string.booster_connect_status_connected, 3, color = "#50FD50"),
    /**
     * CONNECT_FAIL reuses DEFAULT's color, so these two states differ only in label and code.
     */
    CONNECT_FAIL(R.string.booster_connect_status_connect_fail, 4, color = "#3C78FF")

}
