/*
 * A leaf node in the area tree that holds one shop's data. It is never expanded and returns no
 * children. It is enabled only when it has a non-empty shopId. It implements Parcelable by writing
 * four string fields and reading them back in the same order.
 */
package com.selretro.lepai.adapter.tree

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selretro.lepai.bean.ExpandNode

class ThirdNode() : ExpandNode(), Parcelable {

    var shopName: String? = null
    var shopId: String? = ""
    var icon: String? = ""
    var shopAddress: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    init {
        // A new node starts collapsed, with empty shopId and icon.
        isExpanded = false
        shopId = ""
        icon = ""
    }

    override fun isEnable(): Boolean {
        // Both a null and an empty shopId give false.
        return !TextUtils.isEmpty(shopId)
    }

    /**
     * Returning null marks this node as a leaf in the tree.
     */
    override fun getChildNode(): MutableList<BaseNode>? {
        return null
    }

    /**
     * The fields must be read in the same order writeToParcel writes them: name, id, icon,
     * address.
     */
    constructor(parcel: Parcel) : this() {
        shopName = parcel.readString()
        shopId = parcel.readString()
        icon = parcel.readString()
        shopAddress = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shopName)
        parcel.writeString(shopId)
        parcel.writeString(icon)
        parcel.writeString(shopAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThirdNode> {
        override fun createFromParcel(parcel: Parcel): ThirdNode {
            return ThirdNode(parcel)
        }

        override fun newArray(size: Int): Array<ThirdNode?> {
            return arrayOfNulls(size)
        }
    }

}
