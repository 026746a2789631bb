/*
 * Shows one shop money log entry per row: time, shop title and amount.
 */
package com.selretro.lepai.adapter

import android.content.Context

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.MoneyLogByShopEmpty

/**
 * The list starts empty, so rows appear only after data is given to the base adapter.
 */
class MoneyLogByShopAdapter(context: Context) :
        MJBaseAdapter<MoneyLogByShopEmpty>(context, ArrayList<MoneyLogByShopEmpty>(), R.layout.money_log_by_shop_adapter) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MoneyLogByShopEmpty, position: Int) {
        holder.setText(R.id.tvTime,t.add_time ?: "")
                .setText(R.id.tvPayInfoTitle,t.shop_title ?: "")
                .setText(R.id.tvPayInfoPrice,t.num ?: "0")
    }
}
