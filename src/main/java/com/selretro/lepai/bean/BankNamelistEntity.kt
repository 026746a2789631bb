/*
 * Wraps a list of bank entries, each a display name and numeric id. data starts as null.
 */
package com.selretro.lepai.bean

class BankNamelistEntity:BaseResult() {
    /**
     * data : [{"bank_name":"123455","id":67},{"bank_name":"456","id":68}]
     * msg : succeed
     * status : 1
     */

    var data: List<DataBean>? = null

    class DataBean {
        /**
         * bank_name : 123455
         * id : 67
         */

        var bank_name: String? = null
        var id: Int = 0
    }
}
