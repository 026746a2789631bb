/*
 * Binds a ShopVideo to a row of the shop_video_adapter layout: the cover image goes into head, and
 * the title and content go into the two text views.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.bean.ShopVideo

class ShopVideoAdapter : BaseQuickAdapter<ShopVideo, BaseViewHolder>(R.layout.shop_video_adapter) {
    override fun convert(holder: BaseViewHolder, item: ShopVideo) {
        ILFactory.getLoader().loadNet(
            holder.getView<ImageView>(R.id.head),
            item.surface_plot ?: "",
            ILoader.Options(
                R.color.black, R.color.black
            )
        )
        // toString on a nullable title or content shows null as the literal text "null", whereas a
        // null cover falls back to an empty string.
        holder.setText(R.id.title, item.title.toString())
            .setText(R.id.desc, item.content.toString())
    }
}
