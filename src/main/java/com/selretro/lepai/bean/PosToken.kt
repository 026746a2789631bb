/*
 * Holds a POS id and token together with the shop's title and image.
 */
package com.selretro.lepai.bean

class PosToken {

     var pos_id: String?=null
     var pos_token: String?=null
     var shop_title: String?=null
     var shop_title_img: String?=null
}
