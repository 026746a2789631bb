/*
 * Renders one log entry per row from a string map holding info, price and add_time.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R

class FenHongLogAdapter :
    BaseQuickAdapter<ArrayMap<String, String>, CommonViewHolder>
        (R.layout.fen_hong_log_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: ArrayMap<String, String>) {
        // The price is always prefixed with "+", so a missing price shows as "+0.00". A missing
        // info or add_time shows as empty text.
        holder.setText(
            R.id.tvInfo,
            item["info"] ?: ""
        ).setText(
            R.id.tvPrice,
            "+" + (item["price"] ?: "0.00")
        ).setText(
            R.id.tvTime, item["add_time"] ?: ""
        )
    }
}
