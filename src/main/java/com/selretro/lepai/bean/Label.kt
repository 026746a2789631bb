/*
 * Adapts an id, a title and an optional image into the library's LabelData. The title serves as
 * the item name, the id as the item id, and resId is always 0. The title-only constructor leaves
 * the id empty.
 */
package com.selretro.lepai.bean

import android.majiaqi.lib.ui.picker.LabelData

class Label constructor(var id: String, var title: String, var img: String? = null) :
    LabelData() {

    constructor(title: String) : this("", title)

    override val itemName: String
        get() = title

    override val itemId: String
        get() = id

    override val resId: Int
        get() = 0

}
