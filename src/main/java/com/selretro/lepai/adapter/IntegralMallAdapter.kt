/*
 * Binds points-mall entries to rows. The image loads through Glide from a fixed base URL plus
 * t.img, and then the title, integral cost and remaining goods_num are written as text.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.IntegralMallEntity

/**
 * The adapter starts with an empty ArrayList, so no rows appear until the base adapter is given
 * data.
 */
class IntegralMallAdapter(context: Context) : MJBaseAdapter<IntegralMallEntity.DataBean>(context, ArrayList(), R.layout.adapter_integral) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: IntegralMallEntity.DataBean, position: Int) {
        // As in the other Glide adapters, a failed load shows zhanwei3, and dontAnimate() avoids a
        // transition when rows are rebound.
        Glide.with(mContext)
                .load("http://img.example/" + t.img)
                .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                .into(holder.getView(R.id.ivImg) as ImageView)
        holder.setText(R.id.tvGoodsName, t.title.toString())
                .setText(R.id.tvPrice, "${t.integral}积分")
                .setText(R.id.tvSurplus, "剩余：${t.goods_num}")
    }

}
