/*
 * Turns a key function that takes an index and an item into a lookup by index alone, passing it
 * the item stored at that index.
 */
package com.ixvivio.pdf.ui.mergePage

import kotlin.jvm.internal.Lambda

class ConfirmItemsKeyLambda(private val key: Function2<Int, Any?, Any?>, private val items: MutableList<Any?>) :
    Lambda<Any?>(1), Function1<Int, Any?> {
    fun keyAt(index: Int): Any? {
        // An index outside items throws before the key function is called.
        return key(index, items[index])
    }

    override fun invoke(p1: Int): Any? {
        return keyAt(p1)
    }
}
