/*
 * Binds nearby products to cards showing an image, a title and a price.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.VipGoodsEntity

class NearByProductAdapter(context: Context) :
    MJBaseAdapter<VipGoodsEntity.DataBean>(context, ArrayList(), R.layout.nearby_product_adapter) {
    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: VipGoodsEntity.DataBean,
        position: Int
    ) {
        val imageView = holder.getView(R.id.iv_store_avatar) as ImageView
        // The URL is the fixed shop host plus t.img; failed loads show the black color, and the
        // image is center-cropped with no fade.
        Glide.with(imageView)
            .load("http://shop.example/" + t.img)
            .apply(
                RequestOptions()
                    .error(R.color.black)
                    .centerCrop()
                    .dontAnimate()
            )
            .into(imageView)
        // A null title shows empty text; the price gets a ￥ prefix, e.g. 12.5 shows as ￥12.5.
        holder.setText(R.id.tvTitle,t.title ?: "")
            .setText(R.id.tv_money,"￥" +t.price)
    }

}
