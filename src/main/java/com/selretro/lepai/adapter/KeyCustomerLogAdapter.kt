/*
 * Binds log rows given as string maps, showing the price with a leading plus, the residue and
 * add_time. Each value has a default when its key is missing.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R

class KeyCustomerLogAdapter : BaseQuickAdapter<ArrayMap<String, String>, CommonViewHolder>(R.layout.key_custom_log_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: ArrayMap<String, String>) {
        // Char plus String yields a String, so a price of "5.00" shows as "+5.00" and a missing
        // price shows as "+0.00".
        holder.setText(R.id.tvPrice, '+'+ (item["price"]?:"0.00"))
                .setText(R.id.tvPriceDetails, item["residue"]?:"0.00")
                .setText(R.id.tvCreateDate, item["add_time"]?:"")
    }
}
