/*
 * Provides a single shared callback that does nothing when invoked.
 */
package com.privetro.vpn

object MainActivityOnCreateClosure4x1 : () -> Unit {
  override fun invoke() {
    // No-op callback
  }
}
