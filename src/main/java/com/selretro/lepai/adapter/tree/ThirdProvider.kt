/*
 * Binds the third-level shop rows (view type 3). Each row shows a circular shop icon with the same
 * head options as SecondProvider, the shop name, and the address. A null name becomes empty text.
 */
package com.selretro.lepai.adapter.tree

import android.majiaqi.lib.imageloader.ILFactory
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class ThirdProvider() : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.item_node_third
    override val itemViewType: Int
        get() = 3

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as ThirdNode
        ILFactory.getLoader()
            .loadCircle(node.icon ?: "", helper.getView(R.id.iv_head), Config.headOp)
        helper
            .setText(R.id.owner, node.shopName ?: "")
            .setText(R.id.mTvAddress, node.shopAddress)
    }

}
