// Stand-in for IronSource's IntegrationHelper: only checks its argument, there are no adapters to validate.
package com.ironsource.mediationsdk.integration

import android.app.Activity
import com.ironsource.mediationsdk.c.a

object IntegrationHelper {
    fun validateIntegration(activity: Activity?) {
        a.a(activity, "validateIntegration - activity is null")
    }
}
