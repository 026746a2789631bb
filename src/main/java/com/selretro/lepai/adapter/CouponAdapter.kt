/*
 * Binds coupon fields into a row and registers btnTake as a child-click view, so taps on it go to
 * the adapter's child-click listener.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.Coupon

class CouponAdapter : BaseQuickAdapter<Coupon, CommonViewHolder>(R.layout.coupon_adapter_view) {

    init {
        addChildClickViewIds(R.id.btnTake)
    }

    /**
     * The tvType text is built as a Char plus Strings; for example, a min of "100" and a price of
     * "20" give "满100减20". A null coupon_price there, or a null coupon_time in tvLimit, appears as
     * "null".
     */
    override fun convert(holder: CommonViewHolder, item: Coupon) {

        holder.setText_2(R.id.name, item.shop_title ?: "")
            .setText_2(R.id.tvPrice, item.coupon_price?: "")
            .setText_2(
                R.id.tvType,
                ('满')
                    .plus(item.use_min_price ?: "")
                    .plus('减')
                    .plus(item.coupon_price)
            )
            .setText_2(R.id.tvAddress, "地址：" + (item.address ?: ""))
            .setText_2(R.id.tvPhone, "电话：" + (item.tel ?: ""))
            .setText_2(R.id.tvLimit, "领取后" + item.coupon_time + "天有效")
    }
}
