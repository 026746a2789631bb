/*
 * Binds each Product to one row: it loads the image with rounded corners, fills a progress bar
 * from the_num against max_num, and writes the title, time range, price and count label.
 * BaseQuickAdapter calls convert for every bound row, so each view is set there.
 */
package com.selretro.lepai.pin.shequ

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.Kits
import android.widget.ImageView
import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class ProductAdapter : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.she_qu_pin_product_adapter) {
    /**
     * The date pattern used to format end_time; star_time is shown as it arrives.
     */
    private val rule = "yyyy-MM-dd HH:mm:ss"
    override fun convert(holder: BaseViewHolder, item: Product) {
        ILFactory.getLoader().loadCorner(
            "http://shop.example/" + item.img, holder.getView<ImageView>(R.id.dataView),
            15, Config.imageOp
        )
        val target = holder.getView<ProgressBar>(R.id.progressBar)
        // Max is set before progress so progress is clamped to this row's limit; for example,
        // max_num 10 and the_num 3 fill three tenths of the bar and show "3/10人".
        target.max = item.max_num
        target.progress = item.the_num
        holder
            .setText(R.id.txtTitle, "${item.title ?: ""}")
            .setText(R.id.txtTitle, "${item.title ?: ""}")
            .setText(R.id.txtStartEnd, "${item.star_time ?: ""}至${Kits.XDate.getStandardTime(item.end_time, rule)}")
            .setText(R.id.txtPrice, "${item.price ?: "0"}")
            .setText(R.id.txtProduct, "${item.the_num}/${item.max_num}人")
    }
}
