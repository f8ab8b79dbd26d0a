package com.ixvivio.pdf.ui.translatePage

/**
 * Maps an item index to the key of the item at that index.
 */
class ItemKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws. key receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
