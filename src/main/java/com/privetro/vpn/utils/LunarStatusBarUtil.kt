/*
 * Puts content under a transparent status bar and pushes a view below it.
 */
package com.privetro.vpn.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * 沉浸式状态栏
 */
object LunarStatusBarUtil {

    /** 状态栏透明，布局延伸到状态栏下 */
    fun immersive(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** 视图顶部外边距加上状态栏高度 */
    fun setMargin(activity: Activity, view: View) {
        // Views without margin params are skipped.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An id of 0 means the dimen was not found, and then nothing is added.
        if (resId > 0) {
            // The height is added to the existing margin, so calling this twice doubles the
            // offset.
            params.topMargin += activity.resources.getDimensionPixelSize(resId)
            view.layoutParams = params
        }
    }
}
