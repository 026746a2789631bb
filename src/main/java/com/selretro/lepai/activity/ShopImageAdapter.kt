/*
 * Binds image path strings to rows, loading each into an ImageView with Glide after prefixing it
 * with a fixed base URL.
 */
package com.selretro.lepai.activity

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder

class ShopImageAdapter(mContext: Context) :
    MJBaseAdapter<String>(mContext, ArrayList<String>(), R.layout.shop_image_view) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
        // Crops the image to fill the view, skips the fade-in, and shows the background colour if
        // loading fails.
        Glide.with(holder.getView<ImageView>(R.id.imageView)).load("http://shop-images.example/" + t)
            .apply(RequestOptions().centerCrop().dontAnimate().error(R.color.background))
            .into(holder.getView<ImageView>(R.id.imageView))
    }
}
