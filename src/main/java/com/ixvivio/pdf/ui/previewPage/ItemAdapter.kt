/*
 * Shows a list of bitmaps as numbered thumbnails and highlights one selected position. The
 * selection lives in chooseIndex: setChooseIndex updates it, scrolls the list there and rebinds
 * all rows, and onBindViewHolder picks black or plain backgrounds from it. Taps are reported back
 * through onItemClick with the row's position.
 */
package com.ixvivio.pdf.ui.previewPage

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pdf.ai.scanner.R

class ItemAdapter(
    private val items: List<Bitmap>,
    private val recyclerView: RecyclerView,
    private val onItemClick: (Int) -> Unit = {}
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
    // Starts at 0, so the first item is highlighted before any call to setChooseIndex.
    private var chooseIndex = 0
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.bitmap_iv)!!
        val indexTv: TextView = view.findViewById(R.id.index_tv)!!
    }

    override fun getItemCount() = items.size

    fun setChooseIndex(index: Int) {
        this.chooseIndex = index
        recyclerView.smoothScrollToPosition(index)
        // Rebinds every row so both the old and the new selection redraw; without it the previous
        // highlight would stay.
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.imageView.setImageBitmap(items[position])
        // Labels are one-based: position 0 shows 1.
        holder.indexTv.text = (position + 1).toString()
        holder.imageView.setOnClickListener {
            onItemClick(position)
        }
        if (this.chooseIndex == position) {
            holder.imageView.setBackgroundResource(R.drawable.border_shape_black)
            holder.indexTv.setBackgroundResource(R.drawable.shape_tag_black)
        } else {
            holder.imageView.setBackgroundResource(R.drawable.border_shape)
            holder.indexTv.setBackgroundResource(R.drawable.shape_tag)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bitmap_list_item, parent, false)
        return ItemViewHolder(view)
    }

}
