/*
 * Binds ranking rows given as string maps, showing a rank, a nickname and an account. The account
 * is passed through RegularUtils.replaceMobile before it is displayed.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.other.RegularUtils
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R

class KeyCustomAdapter : BaseQuickAdapter<ArrayMap<String, String>, CommonViewHolder>(R.layout.key_custom_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: ArrayMap<String, String>) {
        // Without a "rank" key, the rank is the row's 1-based position: layoutPosition 0 shows "1"
        // and layoutPosition 4 shows "5".
        holder.setText(R.id.position, item["rank"]?:(holder.layoutPosition+1).toString())
                .setText(R.id.tvContent, item["nickname"]?:"")
                .setText(R.id.tvMobile, RegularUtils.replaceMobile(item["account"]?:""))
    }
}
