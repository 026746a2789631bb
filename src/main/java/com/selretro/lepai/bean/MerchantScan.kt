/*
 * Holds a scanned code and a payer token, both nullable and null by default.
 */
package com.selretro.lepai.bean

class MerchantScan {
    var code: String? = null
    var payer_token: String? = null
}
