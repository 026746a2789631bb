package com.selretro.lepai.bean

class AfterServiceDetailsEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var goods_list: List<GoodsListBean>? = null

        class GoodsListBean {
            var img: String? = null
            var title: String? = null
            var spec: String? = null
            var num: Int = 0
        }
    }
}
