/*
 * Exercises the coin screen, reached through the home screen's TCP button. It covers check-in and
 * video rewards with their waits, VIP unlocking by coin balance, and the wheel with its spin count
 * and refill wait. Rewards appear as a VpnRewardDialog, which takeReward reads and closes, while
 * refusals appear as toasts. Time is moved with idle, so countdown labels and button visibility
 * can be checked without real waiting.
 */
package com.privetro.vpn

import android.app.Activity
import android.view.View
import com.privetro.vpn.AppDriver.click
import com.privetro.vpn.AppDriver.follow
import com.privetro.vpn.AppDriver.idle
import com.privetro.vpn.AppDriver.launchHome
import com.privetro.vpn.AppDriver.text
import com.privetro.vpn.tools.LunarUtil
import com.privetro.vpn.ui.coin.VpnCoinActivity
import com.privetro.vpn.ui.coin.VpnRewardDialog
import com.privetro.vpn.ui.wheel.VpnWheelActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoinsTest {

    private fun openCoins(): VpnCoinActivity {
        val home = launchHome()
        click(home, R.id.vpn_type_tcp)
        return follow(home, VpnCoinActivity::class.java)
    }

    /** Closes the reward dialog that is showing with its "get" button, returning the text it showed. */
    private fun takeReward(): String {
        // getLatestDialog can return a dialog that was already dismissed, so the assertion also
        // requires it to be showing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is VpnRewardDialog && dialog.isShowing)
        val shown = dialog.findViewById<android.widget.TextView>(R.id.dialog_coins_content).text.toString()
        dialog.findViewById<View>(R.id.reward_get).performClick()
        // Runs the work posted by the click, so the credited coins reach the screen before the
        // caller reads them.
        idle()
        return shown
    }

    /**
     * isShown also looks at ancestors, so a button inside a hidden parent counts as hidden.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).isShown

    @Test
    fun `check-in gives 100 coins and waits 2 minutes, a video 150 and 4 minutes, the wheel opens`() {
        val coins = openCoins()
        assertEquals("0", text(coins, R.id.my_record_coins))
        click(coins, R.id.go_image_button)
        assertEquals("You have earned 100 coins", takeReward())
        click(coins, R.id.go_video_button)
        assertEquals("You have earned 150 coins", takeReward())
        assertEquals("250", text(coins, R.id.my_record_coins))
        // After 100 + 150 coins, one second passes. The check-in countdown then reads 2 minutes
        // less about a second (01:5x), and the video countdown reads 03:5x.
        idle(1000)
        assertFalse(shown(coins, R.id.go_image_button))
        assertTrue(text(coins, R.id.image_gap_time).matches(Regex("01:5\\d")))
        assertTrue(text(coins, R.id.video_gap_time).matches(Regex("03:5\\d")))

        // At 121 s the check-in is past its 2-minute wait. The video, at 4 minutes, is still
        // hidden, which the assertFalse below checks.
        idle(2 * 60 * 1000L)
        assertTrue(shown(coins, R.id.go_image_button))
        click(coins, R.id.go_image_button)
        ShadowDialog.getLatestDialog().onBackPressed() // closing the reward with back still credits it
        idle()
        // 250 + 100 = 350.
        assertEquals("350", text(coins, R.id.my_record_coins))
        assertFalse(shown(coins, R.id.go_video_button))
        idle(2 * 60 * 1000L)
        // Now 241 s have passed since the video reward, just past its 240 s wait.
        assertTrue(shown(coins, R.id.go_video_button))

        click(coins, R.id.go_wheel_button)
        follow(coins, VpnWheelActivity::class.java)
    }

    @Test
    fun `VIP unlocks for more than 500 coins once or 2000 coins, never while VIP or short of coins`() {
        val coins = openCoins()
        val refused = "Sorry, unlocked VIP server fail"
        // Sets the balance directly and clears old toasts so a stale one is not read. It returns
        // the toast text if the tap raised one, otherwise the reward dialog's text.
        fun unlock(button: Int, having: Int): String? {
            LunarUtil.coins = having
            ShadowToast.reset()
            click(coins, button)
            return ShadowToast.getTextOfLatestToast() ?: takeReward()
        }
        assertEquals("Have expired", text(coins, R.id.vip_status))
        // 500 is refused and 501 accepted, so this button needs more than 500 coins. Afterwards 1
        // coin is left on screen.
        assertEquals(refused, unlock(R.id.reword_unlock_first, 500))
        assertEquals("Unlock VIP SUCCESS", unlock(R.id.reword_unlock_first, 501))
        assertEquals("1", text(coins, R.id.my_record_coins))
        assertEquals("Have activated", text(coins, R.id.vip_status))
        // While VIP is active, even 5000 coins on the second button is refused.
        assertEquals(refused, unlock(R.id.reword_unlock_second, 5000))

        // After a full day the VIP has lapsed. The first button then refuses even 5000, matching
        // the test name's "once".
        idle(24 * 3600 * 1000L)
        assertFalse(LunarUtil.isVip())
        assertEquals(refused, unlock(R.id.reword_unlock_first, 5000))
        assertEquals(refused, unlock(R.id.reword_unlock_second, 2000))
        // 2000 is refused and 2001 accepted, and 1 coin remains.
        assertEquals("Unlock VIP SUCCESS", unlock(R.id.reword_unlock_second, 2001))
        assertEquals(1, LunarUtil.coins)
    }

    @Test
    fun `the wheel spins three times for prizes, refuses back while spinning, then waits 30 minutes to refill`() {
        val coins = openCoins()
        click(coins, R.id.go_wheel_button)
        val wheel = follow(coins, VpnWheelActivity::class.java)
        assertEquals("3 times left", text(wheel, R.id.reword_unlock_first_title))
        var total = 0
        // left runs 2, 1, 0: the label drops as soon as go is tapped, before the prize is paid.
        for (left in 2 downTo 0) {
            click(wheel, R.id.wheel_go)
            assertEquals("$left times left", text(wheel, R.id.reword_unlock_first_title))
            // Back during a spin only shows a toast and keeps the wheel open.
            wheel.onBackPressed()
            assertEquals("Wait a moment, please", ShadowToast.getTextOfLatestToast())
            assertFalse(wheel.isFinishing)
            // 8000 ms lets the spin end and the reward dialog appear.
            idle(8000)
            // A reward text with no digits counts as 0. The running total must match the wheel's
            // coin label after each spin.
            val prize = Regex("\\d+").find(takeReward())?.value?.toInt() ?: 0
            assertTrue(prize in 0..500)
            total += prize
            assertEquals("$total", text(wheel, R.id.my_coins))
        }
        click(wheel, R.id.wheel_go)
        assertEquals("Not enough times, please try again later", ShadowToast.getTextOfLatestToast())
        wheel.onBackPressed()
        assertTrue(wheel.isFinishing)

        // One second after leaving, the coin screen hides the wheel button and its countdown reads
        // 29:xx of the 30 minutes.
        idle(1000)
        assertFalse(shown(coins, R.id.go_wheel_button))
        assertTrue(text(coins, R.id.wheel_gap_time).matches(Regex("29:\\d\\d")))
        idle(30 * 60 * 1000L)
        assertTrue(shown(coins, R.id.go_wheel_button))
        // After the 30-minute wait, coinsWheelCount is back to 3.
        assertEquals(3, LunarUtil.coinsWheelCount)
    }
}
