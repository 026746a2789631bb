/*
 * Models a three-level region tree sent as a list: each DataBean holds SonBeanX children, which
 * hold SonBean leaves. Every node carries id, pid, sort and title. In the sample, each child's pid
 * equals its parent's id, so the nesting and the pid link describe the same tree.
 */
package com.selretro.lepai.bean

class AreaValueEntity:BaseResult() {
    /**
     * data : [{"son":[{"son":[{"pid":2,"id":34,"sort":255,"title":"龙游"}],"pid":1,"id":2,"sort":255,"title":"杭州市"},{"son":[{"pid":3,"id":35,"sort":255,"title":"草原"}],"pid":1,"id":3,"sort":255,"title":"包头市"}],"pid":0,"id":1,"sort":255,"title":"中国"},{"son":[{"son":[{"pid":4,"id":36,"sort":255,"title":"床"}],"pid":2,"id":4,"sort":255,"title":"渭南市"},{"son":[{"pid":5,"id":37,"sort":255,"title":"麦田"}],"pid":2,"id":5,"sort":255,"title":"咸阳市"}],"pid":0,"id":2,"sort":255,"title":"陕西省"}]
     */

    var data: List<DataBean>? = null

    class DataBean {
        /**
         * son : [{"son":[{"pid":2,"id":34,"sort":255,"title":"龙游"}],"pid":1,"id":2,"sort":255,"title":"杭州市"},{"son":[{"pid":3,"id":35,"sort":255,"title":"草原"}],"pid":1,"id":3,"sort":255,"title":"包头市"}]
         * pid : 0
         * id : 1
         * sort : 255
         * title : 中国
         */

        var id: Int = 0
        /**
         * In the sample, pid is 0 at the top level, marking a root.
         */
        var pid: Int = 0
        var sort: Int = 0
        var title: String? = null
        /**
         * Starts null. The leaf type SonBean has no son field, so nesting stops at three levels.
         */
        var son: List<SonBeanX>? = null

        class SonBeanX {
            /**
             * son : [{"pid":2,"id":34,"sort":255,"title":"龙游"}]
             * pid : 1
             * id : 2
             * sort : 255
             * title : 杭州市
             */

            var id: Int = 0
            var pid: Int = 0
            var sort: Int = 0
            var title: String? = null
            var son: List<SonBean>? = null

            /**
             * The deepest level. In the sample, pid 2 matches the id of the enclosing SonBeanX.
             */
            class SonBean {
                /**
                 * pid : 2
                 * id : 34
                 * sort : 255
                 * title : 龙游
                 */

                var id: Int = 0
                var pid: Int = 0
                var sort: Int = 0
                var title: String? = null
            }
        }
    }
}
