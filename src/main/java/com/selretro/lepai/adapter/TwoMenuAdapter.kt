/*
 * Shows each Product as an image plus its title on rows of MJBaseAdapter.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.product.Product

class TwoMenuAdapter(context: Context, resources: MutableList<Product>, layout: Int) :
    MJBaseAdapter<Product>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: Product, position: Int) {
        // img is treated as a relative path and appended to a fixed base address. A null img
        // becomes the text "null" inside that path, and any load failure falls back to zhanwei3.
        Glide.with(mContext).load("http://images.example/"+t.img.toString())
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(holder.getView(R.id.head) as ImageView)
        holder.setText(R.id.title, t.title.toString())
    }
}
