/*
 * Wraps MainActivity's rotateAnimation as a mutable property reference, so holders of the
 * reference read it through get and replace it through set.
 */
package com.privetro.vpn

import com.privetro.vpn.ui.home.Rotate3dAnimation
import kotlin.jvm.internal.MutablePropertyReference0Impl

class MainActivityOnResumeClosure(receiver: MainActivity) : MutablePropertyReference0Impl(
  receiver,
  MainActivity::class.java,
  "rotateAnimation",
  "getRotateAnimation()Lcom/privetro/vpn/ui/home/Rotate3dAnimation;",
  0
) {
  override fun get(): Any? {
    return (receiver as MainActivity).rotateAnimation
  }

  /**
   * A null or non-Rotate3dAnimation value makes the cast throw instead of being stored.
   */
  override fun set(value: Any?) {
    (receiver as MainActivity).rotateAnimation = value as Rotate3dAnimation
  }
}
