/*
 * Binds VIP goods rows. The product image is fetched through Glide from a fixed image host joined
 * with the item's img path, then the title, sales count, price and shop name are filled in.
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

class FoodAdapter(
    context: Context,
    resources: MutableList<VipGoodsEntity.DataBean>,
    layout: Int
) : MJBaseAdapter<VipGoodsEntity.DataBean>(
    context, resources, layout
) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: VipGoodsEntity.DataBean,
        position: Int
    ) {
        // t.img is appended directly to the base address, so it has to be a path relative to that
        // host. If the load fails, shape_eee is shown instead.
        Glide.with(mContext)
            .load("http://images.example/" + t.img)
            .apply(
                RequestOptions()
                    .error(R.drawable.shape_eee)
                    .dontAnimate()
            )
            .into(holder.getView(R.id.ivPic) as ImageView)

        // The texts are built by concatenation: sale_num 12 gives "12人付款" and price 9.9 gives
        // "￥9.9".
        holder.setText(R.id.tvProName,t.title.toString())
            .setText(R.id.tvSignUpPeople,t.sale_num.toString()+"人付款")
            .setText(R.id.tvMoney,"￥"+t.price)
            .setText(R.id.tvShopName,t.shop_title.toString())

    }

}
