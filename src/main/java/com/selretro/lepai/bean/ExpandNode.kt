/*
 * Base for expandable tree nodes; every subclass must implement isEnable.
 */
package com.selretro.lepai.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode

abstract class ExpandNode : BaseExpandNode() {

    abstract fun isEnable(): Boolean

}
