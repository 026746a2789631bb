/*
 * Renders each coupon with its amount, minimum spend, title, expiry and usage notes.
 */
package com.selretro.lepai.adapter

import android.content.Context

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.MyCouponEntity

class MyCouponAdapter(
        context: Context,
        resources: MutableList<MyCouponEntity.DataBean>,
        layout: Int) :
        MJBaseAdapter<MyCouponEntity.DataBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MyCouponEntity.DataBean, position: Int) {
        holder.setText(R.id.tvCouponPrice, "${t.coupon_price}")
                .setText(R.id.tvUseMinPrice, "满${t.use_min_price}可用")
                .setText(R.id.tvCouponTitle, t.coupon_title.toString())
                .setText(R.id.tvEndTime, "有效期：" + if (t.end_time == "0") "永久有效" else t.end_time.toString())
                .setText(R.id.tvInfo, "使用说明：" + t.info.toString())
    }
}
