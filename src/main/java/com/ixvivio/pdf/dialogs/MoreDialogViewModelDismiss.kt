package com.ixvivio.pdf.dialogs

/**
 * The order is reversed here: onDismiss runs first, then onViewModel.
 */
private fun MoreDialogViewModelDismiss(
    onDismiss: () -> Unit,
    onViewModel: () -> Unit
) = {
    onDismiss()
    onViewModel()
}
