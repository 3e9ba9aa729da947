/*
 * Shows a five-star rating dialog in which each star tap fills that star and every star before it,
 * and records the count in stars. On OK, that count and the shared LunarUtil.rateAble flag decide
 * whether to open the app's Google Play page or show a thank-you toast. Both OK and cancel close
 * the dialog with cancel().
 */
package com.privetro.vpn.ui.rate

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.privetro.vpn.R
import com.privetro.vpn.tools.LunarUtil

class BoosterRateDialog : Dialog {
    /**
     * Starts at 2, so pressing OK without tapping any star takes the toast path.
     */
    private var stars: Int = 2


    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.dialog_ratting)
        // Taps outside the dialog are ignored, leaving the cancel and OK buttons as the on-screen
        // ways to close it.
        setCanceledOnTouchOutside(false)
        val star1 = findViewById<ImageView>(R.id.rate_star_one)
        val star2 = findViewById<ImageView>(R.id.rate_star_two)
        val star3 = findViewById<ImageView>(R.id.rate_star_three)
        val star4 = findViewById<ImageView>(R.id.rate_star_four)
        val star5 = findViewById<ImageView>(R.id.rate_star_five)

        // Each star's listener marks stars one through its own position with lunar_rate_ok and the
        // rest with lunar_rate_no; tapping star 3 after star 5 clears stars 4 and 5 and sets stars
        // to 3.
        star1.setOnClickListener {
            star1.setImageResource(R.mipmap.lunar_rate_ok)
            star2.setImageResource(R.mipmap.lunar_rate_no)
            star3.setImageResource(R.mipmap.lunar_rate_no)
            star4.setImageResource(R.mipmap.lunar_rate_no)
            star5.setImageResource(R.mipmap.lunar_rate_no)
            stars = 1
        }
        star2.setOnClickListener {
            star1.setImageResource(R.mipmap.lunar_rate_ok)
            star2.setImageResource(R.mipmap.lunar_rate_ok)
            star3.setImageResource(R.mipmap.lunar_rate_no)
            star4.setImageResource(R.mipmap.lunar_rate_no)
            star5.setImageResource(R.mipmap.lunar_rate_no)
            stars = 2
        }
        star3.setOnClickListener {
            star1.setImageResource(R.mipmap.lunar_rate_ok)
            star2.setImageResource(R.mipmap.lunar_rate_ok)
            star3.setImageResource(R.mipmap.lunar_rate_ok)
            star4.setImageResource(R.mipmap.lunar_rate_no)
            star5.setImageResource(R.mipmap.lunar_rate_no)
            stars = 3
        }
        star4.setOnClickListener {
            star1.setImageResource(R.mipmap.lunar_rate_ok)
            star2.setImageResource(R.mipmap.lunar_rate_ok)
            star3.setImageResource(R.mipmap.lunar_rate_ok)
            star4.setImageResource(R.mipmap.lunar_rate_ok)
            star5.setImageResource(R.mipmap.lunar_rate_no)
            stars = 4
        }
        star5.setOnClickListener {
            star1.setImageResource(R.mipmap.lunar_rate_ok)
            star2.setImageResource(R.mipmap.lunar_rate_ok)
            star3.setImageResource(R.mipmap.lunar_rate_ok)
            star4.setImageResource(R.mipmap.lunar_rate_ok)
            star5.setImageResource(R.mipmap.lunar_rate_ok)
            stars = 5
        }

        val cancel = findViewById<View>(R.id.rate_cancel)
        cancel.setOnClickListener {
            cancel()
        }

        val ok = findViewById<View>(R.id.rate_ok)
        ok.setOnClickListener {
            // Only 4 or 5 stars open the store, and only while rateAble is true; 3 stars or fewer
            // always show the toast.
            if (stars > 3 && LunarUtil.rateAble) {
                // Cleared before the launch, so the next high rating finds it false and gets the
                // toast rather than a second store visit.
                LunarUtil.rateAble = false
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "Thank you for your rating, we will continue to work hard", Toast.LENGTH_SHORT).show()
            }
            // Runs on both branches, closing the dialog after either the store launch or the
            // toast.
            cancel()
        }
    }
}
