package com.ixvivio.pdf.dialogs

/**
 * The order is reversed here: onDismiss runs first, then onViewMode.
 */
private fun MoreDialogViewModeDismiss(
    onDismiss: () -> Unit,
    onViewMode: () -> Unit
) = {
    onDismiss()
    onViewMode()
}
