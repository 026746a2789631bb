/*
 * Second-level tree node that holds an area's agent data, a shop count and its own child nodes,
 * and starts collapsed.
 */
package com.selretro.lepai.adapter.tree

import android.text.TextUtils

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selretro.lepai.bean.ExpandNode

class SecondNode : ExpandNode() {

    override fun isEnable(): Boolean {
        // Disabled when the owner name is null or empty.
        return !TextUtils.isEmpty(ownerName)
    }

    override fun getChildNode(): MutableList<BaseNode>? {
        // Returns the child list, which starts empty and is never null here.
        return child
    }

    var id: String? = null
    var shopCount = 0
    var area: String? = null
    var child: ArrayList<BaseNode> = arrayListOf()
    var level: String? = ""
    var ownerName: String? = ""
    var account: String? = ""
    var icon: String? = ""

    init {
        isExpanded = false
    }


}
