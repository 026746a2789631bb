/*
 * Holds one auction order and turns its coded pay type and status into display labels. The order
 * can be passed between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. getStatusName picks a label from two things: whether the auction is still
 * running, and whether the caller is the order's user.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class LPOrder() : Parcelable {
    var id: String = ""
    var user_id: String? = ""
    var title: String? = ""
    var img: String? = ""
    var spec: String? = ""
    var price: Double = 0.0
    var order_sn: String? = ""
    var is_succed: Int = 0
    var pay_end_time: Long = 0
    var send_end_time: Long = 0
    var is_bought: Int = 0
    var the_base_price: Double = 0.0
    var postage: Double = 0.0
    var pay_type: String = ""
    var add_time: String? = ""
    /**
     * Starts at -1, which matches no branch in getStatusName, so a settled order with this default
     * shows an empty label.
     */
    var status: Int = -1
    var address: OrderInfoEntity.DataBean.AddressBean? = null
    var bid: String? = ""
    var remark: String? = null

    /**
     * Maps "1", "2" and "3" to balance, Alipay and WeChat labels. Any other code, including the
     * empty default, gives "".
     */
    val payType: String
        get() = when (pay_type) {
            "1" -> "余额"
            "2" -> "支付宝"
            "3" -> "微信"
            else -> ""
        }

    /**
     * Must read in exactly the order writeToParcel writes. That order is not declaration order:
     * status and bid follow send_end_time, so any reorder must change both sides. A null id or
     * pay_type becomes "".
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        user_id = parcel.readString()
        title = parcel.readString()
        img = parcel.readString()
        spec = parcel.readString()
        price = parcel.readDouble()
        order_sn = parcel.readString()
        is_succed = parcel.readInt()
        pay_end_time = parcel.readLong()
        send_end_time = parcel.readLong()
        status = parcel.readInt()
        bid = parcel.readString()
        is_bought = parcel.readInt()
        the_base_price = parcel.readDouble()
        postage = parcel.readDouble()
        pay_type = parcel.readString() ?: ""
        add_time = parcel.readString()
        remark = parcel.readString()
    }

    /**
     * With is_succed 0 the result is "in progress" for any user. With is_succed 1, a matching
     * userId and status 3, it is "awaiting receipt". With a different userId it is "auction lost".
     * TextUtils.equals also treats two nulls as equal.
     */
    fun getStatusName(userId: String): String = if (is_succed == 0) "进行中" else {
        if (TextUtils.equals(userId, user_id))
            when (status) {
                1 -> "竞拍成功"
                2 -> "待发货"
                3 -> "待收货"
                4 -> "已完成"
                // Statuses 4 and 5 share the same "completed" label.
                5 -> "已完成"
                9 -> "关闭"
                else -> ""
            }
        else "竞拍失败"
    }

    /**
     * Android looks up this object by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LPOrder> {
        override fun createFromParcel(parcel: Parcel): LPOrder {
            return LPOrder(parcel)
        }

        override fun newArray(size: Int): Array<LPOrder?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The sequence here defines the layout that the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(title)
        parcel.writeString(img)
        parcel.writeString(spec)
        parcel.writeDouble(price)
        parcel.writeString(order_sn)
        parcel.writeInt(is_succed)
        parcel.writeLong(pay_end_time)
        parcel.writeLong(send_end_time)
        parcel.writeInt(status)
        parcel.writeString(bid)
        parcel.writeInt(is_bought)
        parcel.writeDouble(the_base_price)
        parcel.writeDouble(postage)
        parcel.writeString(pay_type)
        parcel.writeString(add_time)
        parcel.writeString(remark)
    }

    /**
     * Zero declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

}
