/*
 * Binds ShopVideo items onto MJBaseAdapter rows: the cover image from surface_plot goes through
 * the shared image loader, and the title and content become text.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.widget.ImageView

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.ShopVideo

class VideosAdapter(context: Context, resources: MutableList<ShopVideo>, layout: Int) :
        MJBaseAdapter<ShopVideo>(context, resources, layout) {
    override fun convert(
            mContext: Context,
            holder: MJBaseViewHolder,
            t: ShopVideo,
            position: Int
    ) {
        // A missing surface_plot is passed as an empty string rather than null, and black is given
        // for both loader options.
        ILFactory.getLoader().loadNet(
                holder.getView(R.id.head) as ImageView,
                t.surface_plot ?: "",
                ILoader.Options(
                        R.color.black, R.color.black
                )
        )
        // title and content go through toString, so null values show as the word "null".
        holder.setText(R.id.title, t.title.toString())
                .setText(R.id.desc, t.content.toString())
    }
}
