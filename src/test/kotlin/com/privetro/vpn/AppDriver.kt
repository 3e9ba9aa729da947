package com.privetro.vpn

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app in Robolectric the way Android starts it: the manifest's Application, then activities by intent. */
object AppDriver {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    val viewModel: GlobalViewModel get() = app.appViewModelProvider[GlobalViewModel::class.java]

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The manifest's LAUNCHER activity, run until the splash hands over to the home screen with its servers loaded. */
    fun launchHome(): MainActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        idle(8000)
        val home = follow(splash, MainActivity::class.java)
        repeat(200) {
            if (viewModel.liveFreeNodes.value != null) return home
            Thread.sleep(10)
            idle()
        }
        error("server list not loaded")
    }

    /** Starts the activity that [from] asked for last, checking it is a [type]. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }
}
