package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class AfterServiceDetailsEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var orderno: String? = null
        /** Same codes as AfterSerViceEntity: -7 cancelled, -5 courier number wanted, -4 refund pending, -3 rejected, -2 done, -1 applied. */
        @SerializedName("status")
        var statusX: Int = 0
        var total_amount: String? = null
        /** The reason given with the request, and its photos. */
        var info: String? = null
        var imgs: List<String>? = null
        /** Courier number of the goods sent back. */
        var record_no: String? = null
        var add_time: String? = null
        var goods_list: List<GoodsListBean>? = null

        class GoodsListBean {
            var img: String? = null
            var title: String? = null
            var spec: String? = null
            var num: Int = 0
        }
    }
}
