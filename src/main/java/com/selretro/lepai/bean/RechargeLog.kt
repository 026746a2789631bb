/*
 * Holds one recharge order record and implements Parcelable so it can be passed between Android
 * components. The Parcel constructor and writeToParcel handle the same eleven fields in the same
 * order. The CREATOR companion rebuilds instances from a Parcel.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class RechargeLog : Parcelable {
    var order_id: String?=null
    var order_no: String?=null
    var user_id: String?=null
    var recharge_type: String?=null
    /**
     * The two amounts are doubles that start at 0.0; every other field is a nullable string.
     */
    var pay_price: Double = 0.toDouble()
    var refunded: Double = 0.toDouble()
    var create_time: String?=null
    var pay_type: String?=null
    //0:未支付 1：支付中 2：支付失败 3：已支付 4:超时关闭 5：已完成
    var pay_time: String?=null
    var pay_status: String?=null
    var add_time: String?=null

    constructor() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        order_id = parcel.readString()
        order_no = parcel.readString()
        user_id = parcel.readString()
        recharge_type = parcel.readString()
        pay_price = parcel.readDouble()
        refunded = parcel.readDouble()
        create_time = parcel.readString()
        pay_type = parcel.readString()
        pay_time = parcel.readString()
        pay_status = parcel.readString()
        add_time = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_id)
        parcel.writeString(order_no)
        parcel.writeString(user_id)
        parcel.writeString(recharge_type)
        parcel.writeDouble(pay_price)
        parcel.writeDouble(refunded)
        parcel.writeString(create_time)
        parcel.writeString(pay_type)
        parcel.writeString(pay_time)
        parcel.writeString(pay_status)
        parcel.writeString(add_time)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when unparceling; newArray returns an array of
     * nulls with the given size.
     */
    companion object CREATOR : Parcelable.Creator<RechargeLog> {
        override fun createFromParcel(parcel: Parcel): RechargeLog {
            return RechargeLog(parcel)
        }

        override fun newArray(size: Int): Array<RechargeLog?> {
            return arrayOfNulls(size)
        }
    }
}
