/*
 * Binds each hot-goods entry into one list row. The cover image is fetched with Glide from a fixed
 * image host joined to the item's relative img path. The title, sale count, price and shop title
 * are written into the row as text.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.HotGoodsEntity

class PopularProductsAdapter(context: Context, resources: MutableList<HotGoodsEntity.DataBean>, layout: Int) : MJBaseAdapter<HotGoodsEntity.DataBean>(context, resources, layout) {


    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HotGoodsEntity.DataBean, position: Int) {


        // When the load fails, the zhanwei3 drawable is shown, and dontAnimate turns off the
        // transition when the image is set.
        Glide.with(mContext)
                .load("http://images.example/" + t.img)
                .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                .into(holder.getView(R.id.ivCover) as ImageView)

        // Each field goes through toString(), so a null value appears as the text "null" rather
        // than as blank.
        holder.setText(R.id.tvGoodsName, t.title.toString())
                .setText(R.id.tvNumberOfPayments, t.sale_num.toString() + "人付款")
                .setText(R.id.tvPrice, "￥" + t.price.toString())
                .setText(R.id.tvSource, t.shop_title.toString())
    }

}
