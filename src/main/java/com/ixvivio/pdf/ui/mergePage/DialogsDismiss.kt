/*
 * A no-argument callback that does nothing when it is invoked.
 */
package com.ixvivio.pdf.ui.mergePage

object DialogsDismiss : () -> Unit{
    override fun invoke() {

    }
}
