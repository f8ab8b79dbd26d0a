/*
 * Binds the preview screen's views under the root: a RecyclerView, a PDFView, five image views, a
 * search EditText and two plain views. Any missing id makes requireViewById throw
 * IllegalArgumentException at construction, and inflate builds the layout with no parent, so
 * whoever receives root must attach it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.module.androidpdfview.PDFView
import com.pdf.ai.scanner.R

/** View binding of R.layout.layout_preview. */
class LayoutPreviewBinding(val root: View) {
    val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.recyclerView)
    val pdfView: PDFView = ViewCompat.requireViewById(root, R.id.pdfView)
    val backIv: ImageView = ViewCompat.requireViewById(root, R.id.backIv)
    val shareIv: ImageView = ViewCompat.requireViewById(root, R.id.shareIv)
    val moreIv: ImageView = ViewCompat.requireViewById(root, R.id.moreIv)
    val searchIv: ImageView = ViewCompat.requireViewById(root, R.id.searchIv)
    val spaceIv: ImageView = ViewCompat.requireViewById(root, R.id.spaceIv)
    val searchTv: EditText = ViewCompat.requireViewById(root, R.id.searchTv)
    val groupS: View = ViewCompat.requireViewById(root, R.id.groupS)
    val topBar: View = ViewCompat.requireViewById(root, R.id.topBar)

    companion object {
        // With a null parent the layout's root gets no LayoutParams from a container until it is
        // added somewhere.
        fun inflate(inflater: LayoutInflater) =
            LayoutPreviewBinding(inflater.inflate(R.layout.layout_preview, null, false))
    }
}
