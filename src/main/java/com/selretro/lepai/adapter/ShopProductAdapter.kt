/*
 * Shows a shop's products as rows with an image, name, monthly sales and price. Taps on the row
 * body or on the image are reported to a ViewEventListener passed in at construction. Both taps
 * call onViewEvent with the clicked view's id, the product, its position and the view, so the
 * receiver tells the two apart by id.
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
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.imp.ViewEventListener

/**
 * 店铺商品
 */
class ShopProductAdapter(context: Context, callback: ViewEventListener<Product>) : MJBaseAdapter<Product>(context, ArrayList<Product>(), R.layout.shop_product_adapter_view) {
    /**
     * Assigned in init from the constructor argument. It is a public var, and the click handlers
     * read it when a click happens, so replacing it also changes where taps from already-bound
     * rows go.
     */
    var callback: ViewEventListener<Product>
    init {
        this.callback=callback
    }
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: Product, position: Int) {
        // The image URL is the fixed host plus img, center-cropped, with shape_eee shown if the
        // load fails.
        Glide.with(mContext)
                .load("http://images.example/" + t.img)
                .apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate().centerCrop())
                .into(holder.getView(R.id.img) as ImageView)
        // Only title is guarded against null. sale_num and price are joined onto strings, so a
        // null value of either shows as "null".
        holder.setText(R.id.tvName, t.title ?: "")
                .setText(R.id.tvNum, "月销" + t.sale_num)
                .setText(R.id.tvPrice, "￥" + t.price)
                .setOnClickListener(R.id.llNoingt, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // A tap on the llNoingt area passes R.id.llNoingt as the id, and a tap on
                        // the image passes R.id.img.
                        callback.onViewEvent(p0!!.id,t,position,p0)
                    }
                })
                .setOnClickListener(R.id.img, object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        callback.onViewEvent(p0!!.id,t,position,p0)
                    }
                })
    }
}
