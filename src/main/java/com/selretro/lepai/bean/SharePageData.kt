/*
 * Holds share-page figures and extends nothing. Numeric fields start at 0, and roll_str starts as
 * an empty mutable list.
 */
package com.selretro.lepai.bean

class SharePageData{
    var level_img: String? = null
    var level_name: String? = null
    var expenditure:Double  = 0.0
    var last_month = 0
    var month_the_new = 0
    var second_expenditure: String? = null
    var second_share_num:String?=null
    var share_earnings:Double  = 0.0
    var stair_expenditure: String? = null
    var stair_share_num:String?=null
    var todays_new = 0
    var user_money: Double  = 0.0

    var roll_str: MutableList<String> = mutableListOf()
    var invite_cod:String ="" //邀请码
    /**
     * gold and trace are nullable but start at 0, so they become null only through an explicit
     * assignment, such as a parser writing a JSON null.
     */
    var gold:Double?  = 0.0
    var trace:Int?  = 0


}
