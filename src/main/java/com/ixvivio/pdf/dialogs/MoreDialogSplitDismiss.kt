/*
 * Builds a lambda that calls onSplit first and then onDismiss.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogSplitDismiss(
    onSplit: () -> Unit,
    onDismiss: () -> Unit
) = {
    onSplit()
    onDismiss()
}
