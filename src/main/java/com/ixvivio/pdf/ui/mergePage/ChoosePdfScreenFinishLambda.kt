/*
 * A no-argument callback that closes the merge activity by calling finish on it when invoked.
 */
package com.ixvivio.pdf.ui.mergePage

import kotlin.jvm.internal.Lambda

internal class ChoosePdfScreenFinishLambda(private val activity: MergeActivity) : Lambda<Unit>(0), Function0<Unit> {
    fun invokeFinish() {
        activity.finish()
    }

    override fun invoke(){
        invokeFinish()
    }
}
