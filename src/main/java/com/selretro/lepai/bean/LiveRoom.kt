/*
 * Keeps one live room's details and moves them between Android components through a Parcel. The
 * secondary constructor and writeToParcel handle the same fifteen fields in the same order with
 * matching read and write types, and CREATOR calls that constructor to rebuild an instance.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class LiveRoom() : Parcelable {

    var id: String?= null//直播房间id
    var user_id: String?= null//直播房间用户id
    var user_name: String?= null//直播房间用户名
    var room_title: String?= null//直播房间标题
    var room_img: String?= null//直播房间图片
    var room_code: Long = 0L//直播房间code码
    var user_icon: String?= null//用户头像
    /**
     * Unlike most string fields here, url can't be null, so the parcel constructor turns a null
     * read into an empty string.
     */
    var url: String = ""//用户用于播放直播的url
    var client_version:  Long = 0L//版本号
    var type: String?= null//0：可视留言Id；1：预约记录Id；2：圈子动态Id
    var type_name: String?= null//目前留言或预约状态
    var views_num = 0//直播房间用户数
    var start_time: String?= null//可视留言 开始时间
    var end_time: String?= null//可视留言 结束时间
    var expiration_time: String?= null//可视留言 留言失效时间

    /**
     * Android uses CREATOR to rebuild LiveRoom objects; newArray returns a null-filled array of
     * the requested size for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoom> {
        override fun createFromParcel(parcel: Parcel): LiveRoom {
            return LiveRoom(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoom?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side makes every later read pick up the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        user_id = parcel.readString()
        user_name = parcel.readString()
        room_title = parcel.readString()
        room_img = parcel.readString()
        room_code = parcel.readLong()
        user_icon = parcel.readString()
        // readString returns null when null was written, and the fallback keeps url non-null.
        url = parcel.readString() ?: ""
        client_version = parcel.readLong()
        type = parcel.readString()
        type_name = parcel.readString()
        views_num = parcel.readInt()
        start_time = parcel.readString()
        end_time = parcel.readString()
        expiration_time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(user_name)
        parcel.writeString(room_title)
        parcel.writeString(room_img)
        parcel.writeLong(room_code)
        parcel.writeString(user_icon)
        parcel.writeString(url)
        parcel.writeLong(client_version)
        parcel.writeString(type)
        parcel.writeString(type_name)
        parcel.writeInt(views_num)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(expiration_time)
    }

    /**
     * Returning 0 marks the parcel as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
