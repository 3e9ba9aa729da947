package com.privetro.vpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.privetro.vpn.constant.BoosterConnectStatusEnum
import com.privetro.vpn.ui.splash.VpnSplashActivity
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Drives the app in Robolectric the way Android starts it: the manifest's Application, then activities by intent. */
object AppDriver {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    val viewModel: GlobalViewModel get() = app.appViewModelProvider[GlobalViewModel::class.java]

    val status: BoosterConnectStatusEnum? get() = viewModel.mConnectStatus.value

    /**
     * Moves the main looper's clock on by millis and runs every task due by then; 0 runs only what
     * is already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun launchIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /** The manifest's LAUNCHER activity, started as the launcher does. */
    fun startSplash(): ActivityController<VpnSplashActivity> {
        val launch = launchIntent()
        // The launcher entry must be the splash, or every test built on it starts from the wrong
        // screen.
        assertEquals(VpnSplashActivity::class.java.name, launch.component?.className)
        return Robolectric.buildActivity(VpnSplashActivity::class.java, launch).setup()
    }

    /** Runs the splash until it hands over to the home screen, and waits for the server list. */
    fun launchHome(): MainActivity = launchHomeController().get()

    fun launchHomeController(): ActivityController<MainActivity> {
        val splash = startSplash().get()
        idle(8000)
        val home = followController(splash, MainActivity::class.java)
        awaitNodes(viewModel)
        return home
    }

    /** Waits for [model] to read the server list, which it does off the main thread, and to choose the server. */
    fun awaitNodes(model: GlobalViewModel) {
        // 200 rounds, 10 ms of real time apart, before failing the test.
        repeat(200) {
            // Read before idle(), so a job that has just finished gets its main-thread result
            // delivered by that idle() before liveFreeNodes is checked.
            val read = model.viewModelScope.coroutineContext.job.children.none()
            idle()
            if (read && model.liveFreeNodes.value != null) return
            // Real sleep, not looper time: the read runs on another thread that the looper clock
            // does not drive.
            Thread.sleep(10)
        }
        error("server list not loaded")
    }

    /** Starts the activity that [from] asked for last, checking it is a [type]. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T = followController(from, type).get()

    fun <T : Activity> followController(from: Activity, type: Class<T>): ActivityController<T> {
        // nextStartedActivity pops the intent, so each started screen can be followed once only.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        // setup() runs create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, next).setup()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The colour of the home screen's status word. */
    fun statusColor(home: MainActivity): Int {
        val status = home.findViewById<TextView>(R.id.text_home).text as Spanned
        // single() fails the test unless the status text carries exactly one colour span.
        return status.getSpans(0, status.length, ForegroundColorSpan::class.java).single().foregroundColor
    }

    /** Taps the connect button a second after the last tap, granting the VPN permission when it is asked. */
    fun tapConnect(home: MainActivity) {
        // 1100 ms clears the one-second guard that ignores a repeated tap on the connect button.
        idle(1100)
        click(home, R.id.home_connect_layout)
        // Request code 1 is the VPN permission request; when none is pending the tap goes on
        // without an answer.
        val permission = shadowOf(home).peekNextStartedActivityForResult()?.takeIf { it.requestCode == 1 } ?: return
        // The request sits in both the for-result and the plain started queues; both are popped so
        // a later follow() sees only screens started after it.
        shadowOf(home).nextStartedActivityForResult
        shadowOf(home).nextStartedActivity
        shadowOf(home).receiveResult(permission.intent, Activity.RESULT_OK, null)
        idle()
    }

    /** Connects as a user does: tap, and tap again after a failed try, until the engine reports the connection. */
    fun connect(home: MainActivity, whileConnecting: () -> Unit = {}) {
        // At most 60 tries; each failed one costs 1100 + 2100 + 6000 ms of looper time.
        repeat(60) {
            tapConnect(home)
            assertEquals(BoosterConnectStatusEnum.CONNECTING, status)
            whileConnecting()
            // Connected within 2.1 s ends the loop; otherwise 6 s more must end the try in
            // CONNECT_FAIL before tapping again.
            idle(2100)
            if (status == BoosterConnectStatusEnum.CONNECTED) return
            idle(6000)
            assertEquals(BoosterConnectStatusEnum.CONNECT_FAIL, status)
        }
        error("never connected")
    }
}
