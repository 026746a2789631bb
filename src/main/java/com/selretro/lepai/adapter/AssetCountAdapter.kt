/*
 * Lists gold-count records, each showing a description, a signed amount and a time.
 */
package com.selretro.lepai.adapter

import android.content.Context

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.GoldCountEntity

class AssetCountAdapter(context: Context) : MJBaseAdapter<GoldCountEntity.DataBean>(context, mutableListOf(), R.layout.adapter_asset_count) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: GoldCountEntity.DataBean, position: Int) {
        holder.setText(R.id.tvContent, t.info.toString())
                .setText(R.id.tvMoney, (if (t.type == 2) "-" else "+") + t.num)
                .setText(R.id.tvTime, t.add_time.toString())
    }
}
