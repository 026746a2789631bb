/*
 * Shows one member per row from a string map: a round avatar loaded from headimgurl with
 * Config.headOp, a name, the account and the yeji value.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class FenHomeMemberUserAdapter :
    BaseQuickAdapter<ArrayMap<String, String>, CommonViewHolder>(R.layout.fen_hong_member_adapter) {
    override fun convert(holder: CommonViewHolder, item: ArrayMap<String, String>) {
        ILFactory.getLoader().loadCircle(
            item["headimgurl"] ?: "",
            holder.getView(R.id.ivHead),
            Config.headOp
        )
        // The name falls back to account when nickname is missing. tv2 falls back to "0.00" and
        // tvPrice to empty text when their keys are absent.
        holder.setText(
            R.id.tvName,
            (item["nickname"] ?: item["account"]).toString()
        ).setText(
            R.id.tv2, item["account"] ?: "0.00"
        ).setText(
            R.id.tvPrice, item["yeji"] ?: ""
        )
    }
}
