package com.ixvivio.pdf.ui.translatePage

/**
 * Default `contentType` of a lazy list: `null` for every item.
 */
object NoContentType : Function1<Any?, Nothing?> {
    /**
     * Every item gets null, so no item is distinguished by content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
