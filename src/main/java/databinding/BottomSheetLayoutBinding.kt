/*
 * Binds the bottom sheet's six item views and its title and content text views under a given root.
 * Each requireViewById throws IllegalArgumentException when an id is missing, so a layout without
 * one of these ids fails when the binding is constructed rather than later on use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.pdf.ai.scanner.R

/** View binding of R.layout.bottom_sheet_layout. */
class BottomSheetLayoutBinding(val root: View) {
    val mergeItem: View = ViewCompat.requireViewById(root, R.id.mergeItem)
    val splitItem: View = ViewCompat.requireViewById(root, R.id.splitItem)
    val translateItem: View = ViewCompat.requireViewById(root, R.id.translateItem)
    val readItem: View = ViewCompat.requireViewById(root, R.id.readItem)
    val shareItem: View = ViewCompat.requireViewById(root, R.id.shareItem)
    val viewItem: View = ViewCompat.requireViewById(root, R.id.viewItem)
    val titleTv: TextView = ViewCompat.requireViewById(root, R.id.titleTv)
    val contentTv: TextView = ViewCompat.requireViewById(root, R.id.contentTv)

    companion object {
        // Inflates with attachToRoot false so the returned view is the layout's own root and not
        // the parent, then adds it to parent only when attachToParent is true; with a null parent
        // nothing is attached.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            BottomSheetLayoutBinding(inflater.inflate(R.layout.bottom_sheet_layout, parent, false).also {
                if (attachToParent) parent?.addView(it)
            })
    }
}
