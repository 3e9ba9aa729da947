/*
 * Sends debug messages to Logcat, under a fixed or given tag, only while IS_DEBUG is set true.
 */
package com.privetro.vpn.tools

import android.util.Log

object LogUtils {

    var IS_DEBUG = false

    private const val TAG = "PrivetroVPN"

    fun createTag(any: Any): String = any.javaClass.simpleName

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        if (IS_DEBUG) {
            Log.d(tag, msg)
        }
    }
}
