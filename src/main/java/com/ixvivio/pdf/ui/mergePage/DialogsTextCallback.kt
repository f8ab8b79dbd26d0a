/*
 * A string callback that ignores the text it is given.
 */
package com.ixvivio.pdf.ui.mergePage

object DialogsTextCallback : (String) -> Unit {
    override fun invoke(text: String) {

    }
}
