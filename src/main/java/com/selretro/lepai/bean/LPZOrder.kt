/*
 * Holds one non-auction order and maps its coded pay type and status to display labels. It is a
 * Parcelable whose writeToParcel and Parcel constructor must agree on field order, with CREATOR
 * rebuilding instances.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class LPZOrder() : Parcelable {
    var id: String = ""
    var user_id: String? = ""
    var title: String? = ""
    var img: String? = ""
    var spec: String? = ""
    var pay_price: Double = 0.0
    var order_sn: String? = ""
    var postage: Double = 0.0
    /**
     * Defaults to null, unlike LPOrder's empty string. Both values fall to the else branch of
     * payType.
     */
    var pay_type: String? = null
    var add_time: String? = ""
    var status: Int = -1
    var address: OrderInfoEntity.DataBean.AddressBean? = null
    var remark: String? = null

    /**
     * "1", "2" and "3" become balance, Alipay and WeChat labels. Anything else, including null,
     * gives "".
     */
    val payType: String
        get() = when (pay_type) {
            "1" -> "余额"
            "2" -> "支付宝"
            "3" -> "微信"
            else -> ""
        }

    /**
     * Reads fields in writeToParcel's order, where status precedes postage. Only id is forced to a
     * non-null value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        user_id = parcel.readString()
        title = parcel.readString()
        img = parcel.readString()
        spec = parcel.readString()
        pay_price = parcel.readDouble()
        order_sn = parcel.readString()
        status = parcel.readInt()
        postage = parcel.readDouble()
        pay_type = parcel.readString()
        add_time = parcel.readString()
        remark = parcel.readString()
    }

    /**
     * Unlike LPOrder, the label depends only on status. For example, 4 gives "awaiting review" and
     * the default -1 gives "".
     */
    val statusName: String
        get() = when (status) {
            1 -> "待付款"
            2 -> "待发货"
            3 -> "待收货"
            4 -> "待评价"
            5 -> "完成"
            9 -> "关闭"
            else -> ""
        }

    companion object CREATOR : Parcelable.Creator<LPZOrder> {
        override fun createFromParcel(parcel: Parcel): LPZOrder {
            return LPZOrder(parcel)
        }

        override fun newArray(size: Int): Array<LPZOrder?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Write order here must match the Parcel constructor's read order field for field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(title)
        parcel.writeString(img)
        parcel.writeString(spec)
        parcel.writeDouble(pay_price)
        parcel.writeString(order_sn)
        parcel.writeInt(status)
        parcel.writeDouble(postage)
        parcel.writeString(pay_type)
        parcel.writeString(add_time)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

}
