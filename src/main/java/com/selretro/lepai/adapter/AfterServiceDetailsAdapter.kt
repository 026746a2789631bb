/*
 * Shows the goods in an after-sales detail. Each row loads the product image with Glide and fills
 * in the title, spec and quantity.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.AfterServiceDetailsEntity

class AfterServiceDetailsAdapter(context: Context, resources: MutableList<AfterServiceDetailsEntity.DataBean.GoodsListBean>, layout: Int) : MJBaseAdapter<AfterServiceDetailsEntity.DataBean.GoodsListBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AfterServiceDetailsEntity.DataBean.GoodsListBean, position: Int) {
        // The image path is appended to a fixed host prefix. A failed load shows the zhanwei3
        // placeholder, and dontAnimate skips Glide's fade-in.
        Glide.with(mContext)
            .load("http://app-host.example/"+ t.img)
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivHead))
        holder.setText(R.id.tvContent,t.title.toString())
            .setText(R.id.tvGoodsSpec,t.spec.toString())
            .setText(R.id.tvGoodsNum,"x"+t.num)
    }
}
