// Replacement of BaseRecyclerViewAdapterHelper's node provider (no registry serves it): draws the rows of one view
// type of a BaseNodeAdapter and handles taps on them.
package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeProvider {
    /** The adapter this provider was added to (BaseNodeAdapter.addNodeProvider sets it). */
    var adapter: BaseNodeAdapter? = null

    /** The context of the adapter's RecyclerView. */
    val context: Context
        get() = adapter!!.context

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    /** Re-binds a row for the payloads of a change (e.g. the one expandOrCollapse sends); does nothing by default. */
    open fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {}

    /** A tap on a row of this provider; does nothing by default. */
    open fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}
}
