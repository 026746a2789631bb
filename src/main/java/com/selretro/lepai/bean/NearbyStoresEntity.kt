/*
 * Models a nearby-stores response whose records are Parcelable: writeToParcel flattens each field
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class NearbyStoresEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean() : Parcelable {
        var id: Int = 0
        var title: String? = null
        var img: String? = null
        var linkman: String? = null
        var tel: String? = null
        var address: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var rank: String? = null
        var km: String? = null

        /**
         * Reads must follow writeToParcel's order exactly, one readInt then nine readString calls;
         * adding or moving a field in only one of the two shifts every later value into the wrong
         * property.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            title = parcel.readString()
            img = parcel.readString()
            linkman = parcel.readString()
            tel = parcel.readString()
            address = parcel.readString()
            longitude = parcel.readString()
            latitude = parcel.readString()
            rank = parcel.readString()
            km = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(img)
            parcel.writeString(linkman)
            parcel.writeString(tel)
            parcel.writeString(address)
            parcel.writeString(longitude)
            parcel.writeString(latitude)
            parcel.writeString(rank)
            parcel.writeString(km)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this companion by the name CREATOR to rebuild records; newArray gives an
         * all-null array for the framework to fill.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
