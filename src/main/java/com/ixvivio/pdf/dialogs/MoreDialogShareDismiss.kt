/*
 * Builds a lambda that calls onShare first and then onDismiss.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogShareDismiss(
    onShare: () -> Unit,
    onDismiss: () -> Unit
) = {
    onShare()
    onDismiss()
}
