/*
 * Wraps VpnWheelActivity's rotate property in a bound reference whose get and set read and replace
 * the animation on the stored activity.
 */
package com.privetro.vpn.ui.wheel

import android.view.animation.RotateAnimation
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to VpnWheelActivity.rotate
class VpnWheelActivityOnStopClosure(activity: VpnWheelActivity) : MutablePropertyReference0Impl(
    activity,
    VpnWheelActivity::class.java,
    "rotate",
    "getRotate()Landroid/view/animation/RotateAnimation;",
    0
) {
    override fun get(): Any? {
        return (receiver as VpnWheelActivity).rotate
    }

    /**
     * Passing null or any value that is not a RotateAnimation makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as VpnWheelActivity).rotate = value as RotateAnimation
    }
}
