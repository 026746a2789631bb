/*
 * Holds one product's fields as nullable strings. The detail page shows the name, the prices and
 * the details, and the product adapter shows the name and the icon.
 */
package com.selretro.lepai.fuli

class FLProduct {
    var product_id: String? = null
    var product_type: String? = null
    var product_name: String? = null
    var template_id: String? = null
    var purchase_price: String? = null
    var face_value: String? = null
    var four_category_icon: String? = null
    var sales_status: String? = null
    var stock_status: String? = null
    var details: String? = null
}
