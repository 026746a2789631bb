/*
 * A server result that holds a list of top-level FirstData. getTree turns this nested data into a
 * list of FirstNode roots. Each SecondData becomes a SecondNode, and each ShopData becomes a
 * ThirdNode. The node adapters then display these.
 */
package com.selretro.lepai.adapter.tree.data

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selretro.lepai.adapter.tree.FirstNode
import com.selretro.lepai.adapter.tree.SecondNode
import com.selretro.lepai.adapter.tree.ThirdNode
import com.selretro.lepai.bean.BaseResult

class AResult : BaseResult() {

    /**
     * The list starts empty, so getTree returns an empty list when no data was filled in.
     */
    val data: MutableList<FirstData> = mutableListOf()

    // Builds the three-level node tree: area -> sub-area -> shop
    fun getTree(): MutableList<BaseNode> {
        val list = mutableListOf<BaseNode>()
        data.forEach {
            // The SecondNodes of each FirstData are collected here and attached as that
            // FirstNode's child list.
            val child = mutableListOf<BaseNode>()
            it.child.forEach { c1 ->
                val shop = ArrayList<BaseNode>()
                c1.child.forEach { shop1 ->
                    shop.add(
                        ThirdNode().apply {
                            icon = shop1.icon
                            shopId = shop1.shopId
                            shopName = shop1.shopName
                            shopAddress = shop1.shopAddress
                        }
                    )
                }
                child.add(
                    SecondNode().apply {
                        // For example, a FirstData with two SecondData holding 3 and 0 shops gives
                        // one FirstNode whose two SecondNodes hold 3 and 0 ThirdNodes. The empty
                        // one then hides its arrow in SecondProvider.
                        this.child = shop
                        area = c1.area
                        level = c1.level
                        ownerName = c1.ownerName
                        account = c1.account
                        icon = c1.icon
                        id = c1.id
                    }
                )
            }
            list.add(
                FirstNode().apply {
                    this.child = child
                    area = it.area
                    level = it.level
                    ownerName = it.ownerName
                    account = it.account
                    icon = it.icon
                    count = it.count
                    id = it.id
                }
            )
        }
        // Roots keep the order of data, and each level keeps the order of its source list.
        return list
    }

}
