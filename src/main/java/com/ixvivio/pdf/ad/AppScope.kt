/*
 * Scope with an empty context, so coroutines started in it have no parent job and run until they
 * finish or are cancelled.
 */
package com.ixvivio.pdf.ad

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope

object AppScope:CoroutineScope{
    override val coroutineContext: CoroutineContext get() = EmptyCoroutineContext
}
