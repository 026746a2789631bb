/*
 * A RecyclerView holder that looks views up by id on each call and wraps common setters, so a row
 * can be filled in one chain.
 */
package com.selretro.lepai.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The row holder of MJBaseAdapter; each setter returns the holder for chaining.
 */
class MJBaseViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

    /**
     * There is no caching: every setter repeats findViewById. The id must exist in the row and
     * match type T, or the cast fails.
     */
    fun <T : View> getView(id: Int): T = mItemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?): MJBaseViewHolder = apply { getView<TextView>(id).text = text }

    fun setTextColor(id: Int, color: Int): MJBaseViewHolder = apply { getView<TextView>(id).setTextColor(color) }

    /** false hides the view and frees its room. */
    fun setVisible(id: Int, visible: Boolean): MJBaseViewHolder =
        apply { getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE }

    fun setBackgroundResource(id: Int, res: Int): MJBaseViewHolder = apply { getView<View>(id).setBackgroundResource(res) }

    fun setBackgroundColor(id: Int, color: Int): MJBaseViewHolder = apply { getView<View>(id).setBackgroundColor(color) }

    /**
     * The listener goes on the child view with that id, not on the row.
     */
    fun setOnClickListener(id: Int, listener: View.OnClickListener): MJBaseViewHolder =
        apply { getView<View>(id).setOnClickListener(listener) }
}
