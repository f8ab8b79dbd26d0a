/*
 * Shared callback that does nothing, for slots expecting a () -> Unit.
 */
package com.ixvivio.pdf.ui.homePage

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
