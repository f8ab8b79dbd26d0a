/*
 * Turns a lazy grid span function that needs the item into the span callback that gets only an
 * index, looking the item up in the captured list.
 */
package com.ixvivio.pdf.ui.splitPage

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanFunction(private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan, private val items: List<Any?>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must be valid for items, or the list lookup throws.
        return span.invoke(scope, index, items[index])
    }
}
