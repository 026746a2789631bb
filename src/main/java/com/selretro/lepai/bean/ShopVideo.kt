/*
 * Describes a video entry that Android can pass between components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class ShopVideo() : Parcelable {
    var id: Int = 0
    var user_id: Int = 0
    /**
     * Both address fields start non-null, but a copy rebuilt from a Parcel takes whatever was
     * written, including null.
     */
    var surface_plot: String? = "http://oss.media.example/video/jiYhp5QsaWmFqRSDauVyabh226EfAuVP.mp4?x-oss-process=video/snapshot,t_0,f_jpg"
    var video_address: String? = "http://oss.media.example/video/jiYhp5QsaWmFqRSDauVyabh226EfAuVP.mp4"
    var title: String? = null
    var content: String? = null
    var add_time: String? = null
    var headimgurl: String? = null
    var is_collect: String? = null
    var is_like: Int = 0
    var like_count: Int = 0
    var comment_count: Int = 0
    var shop_id: String? = null

    /**
     * Each read must match writeToParcel one for one, ints and strings in the same sequence;
     * adding, removing or reordering a field in only one place shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        user_id = parcel.readInt()
        surface_plot = parcel.readString()
        video_address = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
        add_time = parcel.readString()
        headimgurl = parcel.readString()
        is_collect = parcel.readString()
        is_like = parcel.readInt()
        like_count = parcel.readInt()
        comment_count = parcel.readInt()
        shop_id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(user_id)
        parcel.writeString(surface_plot)
        parcel.writeString(video_address)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(add_time)
        parcel.writeString(headimgurl)
        parcel.writeString(is_collect)
        parcel.writeInt(is_like)
        parcel.writeInt(like_count)
        parcel.writeInt(comment_count)
        parcel.writeString(shop_id)
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so it appears as the static CREATOR field that Parcelable
     * reading looks up.
     */
    companion object CREATOR : Parcelable.Creator<ShopVideo> {
        override fun createFromParcel(parcel: Parcel): ShopVideo {
            return ShopVideo(parcel)
        }

        /**
         * Slots start null and are left for the caller to fill.
         */
        override fun newArray(size: Int): Array<ShopVideo?> {
            return arrayOfNulls(size)
        }
    }
}
