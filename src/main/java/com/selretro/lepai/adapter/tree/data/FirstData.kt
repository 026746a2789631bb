/*
 * A top-level area record. AResult.getTree turns it into a FirstNode, and its SecondData children
 * into SecondNodes.
 */
package com.selretro.lepai.adapter.tree.data

class FirstData {
    var area: String? = null
    var count = 0
    var id: String? = null
    var child: List<SecondData> = mutableListOf()
    var level: String? = ""
    var ownerName: String? = ""
    var account: String? = ""
    var icon: String? = ""
}
