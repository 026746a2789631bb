/*
 * Represents one cart line that can be passed as a Parcelable or stored as Serializable. The
 * parcel constructor and writeToParcel must handle the same fields in the same order. CREATOR
 * rebuilds instances from a parcel.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

import com.selretro.lepai.tools.Arith

class Cart() : Parcelable, Serializable {
    var id: String? = null
    var user_id: String? = null
    var goods_id: String? = null
    var img: String? = null
    var spec: String? = null
    var num: Int = 0
    var checked = false
    //商家ID
    var shop_id: String? = null
    //拼团ID或者付定金预约抢购主题id
    var belong_to_id: String? = null
    //拼团或者付定金预约抢购活动主题
    var title: String? = null
    var price:Double=0.0
    var stock:String?=null
    var to_type:Int=0


    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side alone shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        user_id = parcel.readString()
        goods_id = parcel.readString()
        img = parcel.readString()
        spec = parcel.readString()
        num = parcel.readInt()
        // The checked flag travels as one byte: 1 for true, 0 for false.
        checked = parcel.readByte() != 0.toByte()
        shop_id = parcel.readString()
        belong_to_id = parcel.readString()
        title = parcel.readString()
        price = parcel.readDouble()
        stock = parcel.readString()
        to_type = parcel.readInt()
    }

    /**
     * Returns num times price via Arith.mul, or 0.0 if that call throws. For example, num 3 and
     * price 2.5 give 7.5.
     */
    public fun getSumPrice():Double{
            var result= 0.0
            try {
                result= Arith.mul(num.toDouble(),price)
            }catch (e:Exception){
            }
            return result
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(goods_id)
        parcel.writeString(img)
        parcel.writeString(spec)
        parcel.writeInt(num)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeString(shop_id)
        parcel.writeString(belong_to_id)
        parcel.writeString(title)
        parcel.writeDouble(price)
        parcel.writeString(stock)
        parcel.writeInt(to_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator under the name CREATOR. newArray returns nulls to be
     * filled.
     */
    companion object CREATOR : Parcelable.Creator<Cart> {


        override fun createFromParcel(parcel: Parcel): Cart {
            return Cart(parcel)
        }

        override fun newArray(size: Int): Array<Cart?> {
            return arrayOfNulls(size)
        }
    }
}
