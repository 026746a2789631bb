/*
 * A shop record that AResult.getTree copies into a ThirdNode leaf.
 */
package com.selretro.lepai.adapter.tree.data

class ShopData {
    var shopName: String? = null
    var shopAddress: String? = null
    var latitude = 0.0
    var longitude = 0.0
    var shopId: String? = ""
    var icon: String? = ""
}
