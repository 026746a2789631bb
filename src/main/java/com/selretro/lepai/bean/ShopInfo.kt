/*
 * Carries a shop's details between Android components as a Parcelable. writeToParcel writes
 * fourteen fields, and the Parcel constructor reads them back in the same order, so the two must
 * change together. cate_name, imgs and good_list are not written, so a copy rebuilt from a parcel
 * holds their initial values.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable

class ShopInfo () :Parcelable{
    companion object CREATOR : Parcelable.Creator<ShopInfo> {
        override fun createFromParcel(parcel: Parcel): ShopInfo {
            return ShopInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfo?> {
            return arrayOfNulls(size)
        }
    }

    var cate_name: String? = null
    var tel:String? =""
    var imgs:MutableList<String>? =mutableListOf()
    var good_list:MutableList<ProductDetailsEntity.Product>? =mutableListOf()
    var img: String? = null//店铺图片

    var shop_title:String? = null//店铺名称
    var tag: String? = null//店铺标签
    var on_sale:String? =null//产品上市信息
    var shop_id:String? =null
    var user_id:String? =null//商户id
    var lat:Double  =0.0
    var lng:Double =0.0
    var km: String? = null
    var address: String? = null
    var announcement: String? = null
    var shop_introductory: String? =null
    var business_hours:String? =null//营业时间

    /**
     * Reads in exactly the order that writeToParcel writes; any mismatch shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        img = parcel.readString()
        shop_title = parcel.readString()
        tag = parcel.readString()
        on_sale = parcel.readString()
        shop_id = parcel.readString()
        user_id = parcel.readString()
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        km = parcel.readString()
        address = parcel.readString()
        announcement = parcel.readString()
        shop_introductory = parcel.readString()
        business_hours = parcel.readString()
        tel = parcel.readString()

    }


    /**
     * True only with a non-empty address and both coordinates strictly positive. For example, lat
     * 31.2 and lng 121.5 with an address pass, while the default 0.0 or any negative coordinate
     * fails.
     */
    fun navEnable():Boolean{
        return !address.isNullOrEmpty() && lat > 0 && lng > 0
    }
    fun getBusinessHours():String{//营业时间
        // A null or empty business_hours yields the 24-hour fallback text; otherwise the stored
        // value is returned, and the elvis only satisfies the nullable type.
        return if (business_hours.isNullOrEmpty()) "24小时营业" else business_hours?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img)
        parcel.writeString(shop_title)
        parcel.writeString(tag)
        parcel.writeString(on_sale)
        parcel.writeString(shop_id)
        parcel.writeString(user_id)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(km)
        parcel.writeString(address)
        parcel.writeString(announcement)
        parcel.writeString(shop_introductory)
        parcel.writeString(business_hours)
        parcel.writeString(tel)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
