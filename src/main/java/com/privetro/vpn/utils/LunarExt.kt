/*
 * Converts dp to pixels and maps country codes, case-insensitively, to flag images.
 */
package com.privetro.vpn.utils

import android.content.Context
import com.privetro.vpn.R

/**
 * Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
 */
fun Context.dp2px(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

/** 国家代码对应的国旗，未知国家显示默认图标 */
fun String.toCountryDrawable(): Int = when (uppercase()) {
    "US" -> R.mipmap.flag_us
    "GB" -> R.mipmap.flag_gb
    "DE" -> R.mipmap.flag_de
    "JP" -> R.mipmap.flag_jp
    "SG" -> R.mipmap.flag_sg
    else -> R.mipmap.flag_unknown
}
