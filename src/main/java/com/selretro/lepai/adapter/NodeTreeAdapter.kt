package com.selretro.lepai.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selretro.lepai.adapter.tree.FirstNode
import com.selretro.lepai.adapter.tree.FirstProvider
import com.selretro.lepai.adapter.tree.SecondNode
import com.selretro.lepai.adapter.tree.SecondProvider
import com.selretro.lepai.adapter.tree.ThirdProvider

/**
 * The agent tree of AgentActivity: area (FirstNode), sub-area (SecondNode) and shop (ThirdNode)
 * rows, each drawn by its provider.
 */
class NodeTreeAdapter : BaseNodeAdapter() {
    private val firstProvider = FirstProvider()
    private val secondProvider = SecondProvider()
    private val thirdProvider = ThirdProvider()

    init {
        addNodeProvider(firstProvider)
        addNodeProvider(secondProvider)
        addNodeProvider(thirdProvider)
    }

    /** Each node class is drawn by its own provider; the shops (ThirdNode) are the rest. */
    override fun getItemType(data: List<BaseNode>, position: Int): Int = when (data[position]) {
        is FirstNode -> firstProvider.itemViewType
        is SecondNode -> secondProvider.itemViewType
        else -> thirdProvider.itemViewType
    }
}
