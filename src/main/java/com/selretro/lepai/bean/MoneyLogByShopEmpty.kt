/*
 * Holds shop_title, num and add_time as nullable strings that start out empty.
 */
package com.selretro.lepai.bean

class MoneyLogByShopEmpty {
    var shop_title: String?= ""
    var num: String?= ""
    var add_time: String?= ""
}
