/*
 * Holds a shared composable lambda that draws nothing when it is invoked.
 */
package com.ixvivio.pdf.ui.homePage

import androidx.compose.runtime.Composable

object ComposableSingletonsSortDialogKt {

  // Empty content slot
  internal var emptyContent: @Composable () -> Unit = {}
}
