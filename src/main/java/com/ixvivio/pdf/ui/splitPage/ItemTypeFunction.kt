package com.ixvivio.pdf.ui.splitPage

/**
 * Every item gets the same null content type; an out-of-range index still throws.
 */
class ItemTypeFunction(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no content type is assigned to it.
        items[index]
        return null
    }
}
