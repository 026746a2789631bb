/*
 * A sub-area record. AResult.getTree turns it into a SecondNode, and its ShopData children into
 * ThirdNodes.
 */
package com.selretro.lepai.adapter.tree.data

class SecondData {
    var area: String? = null
    var shopCount = 0
    var id: String? = null
    var child = ArrayList<ShopData>()
    var level: String? = ""
    var ownerName: String? = ""
    var account: String? = ""
    var icon: String? = ""
}
