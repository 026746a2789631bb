/*
 * Binds collected products into list rows, showing an image, title, sales and price labels, plus a
 * checkbox that reads and writes each item's selected flag.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.CollectData

class CollectAdapter(context: Context) : MJBaseAdapter<CollectData>(
    context,
    ArrayList<CollectData>(),
    R.layout.collect_product_adapter_view
) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: CollectData, position: Int) {

        Glide.with(mContext)
            .load(t.img.toString())
            .apply(
                RequestOptions().error(R.drawable.shape_eee)
                    .dontAnimate()
                    .centerCrop()
            )
            .into(holder.getView<ImageView>(R.id.iv1))

        // A null title becomes empty, but a null sale_num or price is concatenated as the text
        // "null".
        holder.setText(R.id.name, t.title ?: "")
            .setText(R.id.tvNum, "月销" + t.sale_num)
            .setText(R.id.tvPrice, "￥" + t.price)

        // The listener is replaced before isChecked is set, so a recycled row cannot write into
        // the previous item's flag. Setting isChecked can then fire this listener, which turns a
        // null selected into false.
        holder.getView<CheckBox>(R.id.btnCk).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                t.selected = p1
            }
        })
        holder.getView<CheckBox>(R.id.btnCk).isChecked = t.selected == true

    }
}
