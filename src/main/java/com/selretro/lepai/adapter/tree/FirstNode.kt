/*
 * Top-level tree node that carries an area's agent data and a list of child nodes, and starts
 * collapsed.
 */
package com.selretro.lepai.adapter.tree

import android.text.TextUtils

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selretro.lepai.bean.ExpandNode

class FirstNode : ExpandNode() {

    override fun isEnable(): Boolean {
        // Rows without an owner name report themselves as disabled.
        return !TextUtils.isEmpty(ownerName)
    }

    override fun getChildNode(): MutableList<BaseNode>? {
        return child
    }

    var id: String? = null
    /**
     * count is stored separately from child, and the provider shows it beside the size of the
     * child list.
     */
    var count = 0
    var area: String? = null
    var child: MutableList<BaseNode> = arrayListOf()
    var level: String? = ""
    var ownerName: String? = ""
    var account: String? = ""
    var icon: String? = ""

    init {
        isExpanded = false
    }
}
