/*
 * Binds Product items into RecyclerView rows: each row loads the product image with Glide, shows
 * the title, a sales-count label and the price, and forwards clicks on the image and the send
 * button to the ViewEventListener given to the constructor. The isPlayer flag is set by refresh or
 * append just before the data changes, and hides the send button when true.
 */
package com.selretro.lepai.live.view.shop

import android.content.Context
import android.majiaqi.lib.ui.recycle.adapter.MJBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.imp.ViewEventListener

class LiveProductAdapter(context: Context, var callback: ViewEventListener<Product>) :
    MJBaseAdapter<Product>(context, ArrayList(), R.layout.shop_product_adapter_view) {

    /**
     * Read on every bind, so rows bound after refresh or append use the latest flag.
     */
    private var isPlayer = false

    override fun convert(mContext: Context, holder: XViewHolder, t: Product, position: Int) {
        Glide.with(mContext).load("http://img.example/" + t.img)
            .apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate().centerCrop())
            .into(holder.getView(R.id.iv_pro_header))

        holder.setText(R.id.tv_pro_title, t.title ?: "")
            .setText(R.id.tv_post_num, "月销" + t.sale_num)
            .setText(R.id.tv_money, "￥" + t.price)
            .setOnClickListener(R.id.tv_send_msg) {
                // Both click handlers pass the clicked view's id, so one callback can tell the
                // image from the send button.
                callback.onViewEvent(it.id, t, position, it)
            }.setOnClickListener(R.id.iv_pro_header) {
                callback.onViewEvent(it.id, t, position, it)
            }.setVisibility(R.id.tv_send_msg, !isPlayer)
    }

    /**
     * 刷新数据
     * @param data
     */
    fun refresh(data: List<Product>, isPlayer: Boolean) {
        // The flag is set before updateData so the rows rebound by the update already see it;
        // append does the same before appendData.
        this.isPlayer = isPlayer
        updateData(data)
    }

    /**
     * 加载更多数据
     * @param data
     */
    fun append(data: List<Product>, isPlayer: Boolean) {
        this.isPlayer = isPlayer
        appendData(data)
    }


}
