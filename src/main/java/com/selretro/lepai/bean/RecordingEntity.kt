/*
 * Models a list response in which data is a nullable list whose entries may themselves be null.
 * Each DataBean carries one record's fields as strings.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class RecordingEntity: BaseResult(){
    var data: List<DataBean?>? = null

    class DataBean {
        var add_time: String? = null
        var id: String? = null
        var img: String? = null
        /**
         * num is a String here, unlike the Int num in RecordingDetailsEntity.
         */
        var num: String? = null
        var orderno: String? = null
        var pay_type: String? = null
        var price: String? = null
        @SerializedName("status")
        var statusX: String? = null
        var title: String? = null
        var total_amount: String? = null
    }

}
