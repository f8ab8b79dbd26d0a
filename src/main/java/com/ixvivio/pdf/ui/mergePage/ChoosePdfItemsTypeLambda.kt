/*
 * Maps every list index to a null content type, so all items count as one type.
 */
package com.ixvivio.pdf.ui.mergePage

import kotlin.jvm.internal.Lambda

class ChoosePdfItemsTypeLambda(private val items: MutableList<Any?>): Lambda<Any?>(1), Function1<Int, Any?> {
    fun contentTypeAt(index: Int): Any? {
        // The list is still read, so an out-of-range index throws.
        items[index]
        return null
    }

    override fun invoke(p1: Int): Any? {
        return contentTypeAt(p1)
    }
}
