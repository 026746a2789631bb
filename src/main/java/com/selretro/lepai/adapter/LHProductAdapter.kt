/*
 * Binds Product rows. The image loads through ILFactory from a fixed base URL plus img, and the
 * title and price are shown, with the price prefixed by one fixed character.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.product.Product

class LHProductAdapter : BaseQuickAdapter<Product, CommonViewHolder>(R.layout.lh_product_adapter) {

    override fun convert(holder: CommonViewHolder, item: Product) {
        ILFactory.getLoader().loadNet(holder.getView(R.id.ivImage) as ImageView, "http://img.example/"+item.img, Config.imageOp)
        // A null title shows as empty, and a null price falls back to "0.0" after the prefix
        // character.
        holder.setText(R.id.tvContent, item.title?:"")
                .setText(R.id.tvPrice, '\uffe5'+(item.price?:"0.0"))
    }
}
