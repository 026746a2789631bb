/*
 * Binds each goods line of an order's details to a row showing its image, title, spec and
 * quantity.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.OrderInfoEntity

class OrderDetailsAdapter(context: Context, resources: MutableList<OrderInfoEntity.DataBean.GoodsListBean>, layout: Int) :
    MJBaseAdapter<OrderInfoEntity.DataBean.GoodsListBean>(context, resources, layout) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: OrderInfoEntity.DataBean.GoodsListBean,
        position: Int
    ) {
        val view: ImageView = holder.getView(R.id.imgHead) as ImageView
        // The URL is the fixed shop host plus t.img; zhanwei3 shows if loading fails, and no fade
        // animation is used.
        Glide.with(mContext).load("http://shop.example/" + t.img)
            .apply(
                RequestOptions().error(R.drawable.zhanwei3)
                    .dontAnimate()
            ).into(view)
        // The quantity gets an x prefix, e.g. num 2 shows x2.
        holder.setText(R.id.tvTitle, t.title.toString())
            .setText(R.id.tvNorm, t.spec.toString())
            .setText(R.id.tvNum, "x" + t.num.toString())
    }
}
