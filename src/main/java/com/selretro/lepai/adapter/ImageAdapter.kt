/*
 * Shows a list of image paths, loading each one through Glide from a fixed base URL with the path
 * appended.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder

class ImageAdapter : MJBaseAdapter<String>{

    /**
     * The cast hands the caller's own list object to MJBaseAdapter, so the adapter and the caller
     * share the same list.
     */
    constructor(context: Context, resources: List<String>, layout: Int) : super(context, resources as MutableList, layout) {}

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
        // On failure error() shows zhanwei3, and dontAnimate() skips Glide's transition when the
        // image appears.
        Glide.with(mContext)
                .load("http://img.example/$t")
                .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                .into(holder.getView(R.id.image) as ImageView)
    }
}
