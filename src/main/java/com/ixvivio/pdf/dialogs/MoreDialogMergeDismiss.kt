/*
 * Builds a lambda that calls onMerge first and then onDismiss.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogMergeDismiss(
    onMerge: () -> Unit,
    onDismiss: () -> Unit
) = {
    onMerge()
    onDismiss()
}
