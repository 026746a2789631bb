/*
 * Models a delivery-option response: a nullable list of DataBean entries, each with an id, a name
 * and a code.
 */
package com.selretro.lepai.bean

class EDeliveryEntity : BaseResult() {

    /**
     * data : [{"id":718131,"name":"MM","code":"HYEEHK"},{"id":725190,"name":"超急送","code":"CJS"},{"id":724450,"name":"城配闪送","code":"CPSS"},{"id":717965,"name":"快狗打车","code":"KGDC"},{"id":721430,"name":"快送","code":"KS"},{"id":20200320172817,"name":"跑腿","code":"APBWLHBAPL20200320172817"},{"id":658170,"name":"趣闪送","code":"QSS"},{"id":22168,"name":"熊猫快送","code":"XMKSEPEI"}]
     */

    var data: List<DataBean>? = null

    /**
     * id is a Long because sample ids such as 20200320172817 exceed the Int range.
     */
    class DataBean {
        /**
         * id : 718131
         * name : MM
         * code : HYEEHK
         */

        var id: Long = 0
        var name: String? = null
        var code: String? = null
    }
}
