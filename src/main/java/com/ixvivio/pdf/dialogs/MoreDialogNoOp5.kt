package com.ixvivio.pdf.dialogs

/**
 * An empty lambda of type () -> Unit that does nothing when called.
 */
private val MoreDialogNoOp5 = { }
