/*
 * Holds the result of a location lookup: address parts, coordinates, a status code and a message.
 * It implements Parcelable so the result can be passed between Android components. Because success
 * defaults to 1, a newly built instance counts as failed until success is set to 0. buildFullInfo
 * picks one display label from the place name or the address.
 */
package com.selretro.lepai.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 定位结果内容描述
 */
class LocationResult(
        //国家
        var country: String?= "",
        //省份
        var province: String?= "",
        var city: String?= "",
        var cityCode: String?= "",
        var district: String?= "",//区县
        var address: String?= "",
        var aoiName: String?= "",//诚存大厦,岭南天地等
        var poiName: String?= "",//POI名称
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var success: Int = 1,
        var msg: String = ""
) : Parcelable {

    /**
     * Reads every field, success and msg included, so a copy reports the same result.
     */
    constructor(parcel: Parcel) : this() {
        country = parcel.readString()
        province = parcel.readString()
        city = parcel.readString()
        cityCode = parcel.readString()
        district = parcel.readString()
        address = parcel.readString()
        aoiName = parcel.readString()
        poiName = parcel.readString()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        success = parcel.readInt()
        // msg can't be null, so a null read from the parcel becomes an empty string.
        msg = parcel.readString() ?: ""
    }

    //定位是否成功，成功后的数据才有用处，0表示成功
    fun isSuccess() = success == 0

    /**
     * TextUtils.isEmpty is true for both null and "", so address is used whenever aoiName is
     * missing. For example, aoiName "" with address "5 Main Rd" returns "5 Main Rd". If both are
     * null, the result is "".
     */
    fun buildFullInfo(): String= (if(TextUtils.isEmpty(aoiName)) address else aoiName) ?: ""

    /**
     * Returning 0 marks the parcel as holding no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the same twelve fields in the same order the parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(country)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(cityCode)
        parcel.writeString(district)
        parcel.writeString(address)
        parcel.writeString(aoiName)
        parcel.writeString(poiName)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(success)
        parcel.writeString(msg)
    }

    /**
     * Only msg is wrapped in quotes, and null fields print as the text null.
     */
    override fun toString(): String {
        return "LocationResult(country=$country, province=$province, city=$city, cityCode=$cityCode, district=$district, address=$address, aoiName=$aoiName, poiName=$poiName, latitude=$latitude, longitude=$longitude, success=$success, msg='$msg')"
    }

    /**
     * Android rebuilds instances through the parcel constructor here; newArray returns a
     * null-filled array.
     */
    companion object CREATOR : Parcelable.Creator<LocationResult> {
        override fun createFromParcel(parcel: Parcel): LocationResult {
            return LocationResult(parcel)
        }

        override fun newArray(size: Int): Array<LocationResult?> {
            return arrayOfNulls(size)
        }
    }
}
