/*
 * Turns a key function that takes an index and its item into a key lookup by index alone.
 */
package com.ixvivio.pdf.ui.splitPage

class ItemKeyFunction(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
