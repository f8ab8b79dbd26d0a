/*
 * Builds a lambda that calls onRead first and then onDismiss.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogReadDismiss(
    onRead: () -> Unit,
    onDismiss: () -> Unit
) = {
    onRead()
    onDismiss()
}
