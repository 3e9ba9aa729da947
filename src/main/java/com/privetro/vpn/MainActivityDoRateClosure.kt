/*
 * Wraps MainActivity's rateDialog as a mutable property reference, so holders of the reference can
 * read and replace it.
 */
package com.privetro.vpn

import com.privetro.vpn.ui.rate.BoosterRateDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

class MainActivityDoRateClosure(receiver: MainActivity) :
  MutablePropertyReference0Impl(receiver, MainActivity::class.java, "rateDialog", "getRateDialog()Lcom/privetro/vpn/ui/rate/BoosterRateDialog;", 0) {
  override fun get(): Any? {
    return (receiver as MainActivity).rateDialog
  }

  /**
   * The cast rejects null or any non-BoosterRateDialog value by throwing.
   */
  override fun set(value: Any?) {
    (receiver as MainActivity).rateDialog = value as BoosterRateDialog
  }
}
