/*
 * Returns the given dismiss callback itself, without wrapping or calling it.
 */
package com.ixvivio.pdf.dialogs

private fun MoreDialogDismiss(
    onDismiss: () -> Unit
) = onDismiss
