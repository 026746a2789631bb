/*
 * Binds each FocusData row into across_shop_adapter_view, showing nickname, date, shop title and
 * amount. The list starts empty and is filled through the base adapter.
 */
package com.selretro.lepai.adapter

import android.content.Context

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.FocusData

class AcrossShopAdapter(context: Context) : MJBaseAdapter<FocusData>(context, mutableListOf(), R.layout.across_shop_adapter_view) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FocusData, position: Int) {
        // A null nickname falls back to 顾客 (customer). The other null fields show as blank text.
        holder.setText(R.id.tvNickName,t.nickname?:"顾客")
            .setText(R.id.tvDate,t.add_time?:"")
            .setText(R.id.tvName,t.shop_title?:"")
            .setText(R.id.tvMoney,t.num?:"")
    }
}
