/*
 * Binds nearby-store rows with a circular store image, title, distance in kilometres and address.
 * Taps on the navigation view are forwarded with the row position to the listener set through
 * setOnItemBtnClickListener, which has to be set before such a tap.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.NearbyStoresEntity

class HomeAdapter(context: Context, resources: MutableList<NearbyStoresEntity.DataBean>, layout: Int) : MJBaseAdapter<NearbyStoresEntity.DataBean>(context, resources, layout) {

    /**
     * Holds a single listener, and each later set call replaces it.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemNavigationClick(view: View, position: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: NearbyStoresEntity.DataBean, position: Int) {
        // circleCrop crops the image to a circle, shape_position_red is shown if loading fails,
        // and dontAnimate skips the transition animation.
        Glide.with(mContext).load(t.img).apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red).dontAnimate()).into(holder.getView(R.id.imageView) as ImageView)
        holder.setText(R.id.tvTitle, t.title.toString())
                .setText(R.id.tvDistance, "距离" + t.km + "公里")
                .setText(R.id.tvAddress, t.address.toString())
                .setOnClickListener(R.id.tvNavigation, View.OnClickListener {
                    mItemClickListener!!.onItemNavigationClick(it, position)
                })
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
}
