package com.ixvivio.pdf.ui.translatePage

/**
 * Maps an item index to the content type of the item at that index.
 */
class ItemContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * An index outside items throws. contentType receives the element, not the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
