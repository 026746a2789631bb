/*
 * Binds each shop entry. The logo is loaded from shop_title_img as a circle-cropped image, and the
 * name, address and phone are written as text. The card background cycles through three drawables
 * according to the row position.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.ShopNumEntity

class ShopNumAdapter(context: Context) : MJBaseAdapter<ShopNumEntity.DataBean>(context, ArrayList(), R.layout.shop_num_adapter_view) {


    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ShopNumEntity.DataBean, position: Int) {

        // shop_title_img is used as the full URL with no host prefix. If the load fails, the
        // shape_position_white drawable is shown.
        Glide.with(mContext)
                .load(t.shop_title_img.toString())
                .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_white).dontAnimate())
                .into(holder.getView(R.id.ivCover) as ImageView)

        // Each field is passed through toString(), so a null field is displayed as the text
        // "null".
        holder.setText(R.id.tvName, t.shop_title.toString())
                .setText(R.id.tvAddress, t.address_info.toString())
                .setText(R.id.tvTel, t.tel.toString())

        // Rotate through three background colours by position
        when (position % 3) {
            // Positions 0, 3, 6 and so on get shape_3e93fd.
            0 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_3e93fd)
            // For example, position 7 gives 7 % 3 = 1, which selects shape_f99428.
            1 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_f99428)
            // For example, position 5 gives 5 % 3 = 2, which selects shape_ff556f.
            2 -> holder.setBackgroundResource(R.id.background, R.drawable.shape_ff556f)
            else -> holder.setBackgroundResource(R.id.background, R.drawable.shape_3e93fd)
        }
    }

}
