// Stand-in for IronSource's IronLog: tagged log channels written to android.util.Log.
package com.ironsource.mediationsdk.logger

import android.util.Log

enum class IronLog {
    API;

    fun error(message: String) {
        Log.e("IronSource $name", message)
    }
}
