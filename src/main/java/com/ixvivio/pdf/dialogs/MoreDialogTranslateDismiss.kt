/*
 * Builds a lambda that calls onTranslate first and then onDismiss.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogTranslateDismiss(
    onTranslate: () -> Unit,
    onDismiss: () -> Unit
) = {
    onTranslate()
    onDismiss()
}
