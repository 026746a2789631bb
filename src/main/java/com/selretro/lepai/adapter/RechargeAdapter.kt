/*
 * Shows recharge options as a single-choice list. convert colours the row whose position equals
 * isSelect with the theme background and white text, and gives every other row the plain
 * background with color_3 text. checkCategoryWithRefresh moves the selection, redraws all rows and
 * returns the chosen option.
 */
package com.selretro.lepai.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.RechargeEntity

class RechargeAdapter(context: Context, resources: MutableList<RechargeEntity.DataBean>, layout: Int) : MJBaseAdapter<RechargeEntity.DataBean>(context, resources, layout) {

    /**
     * This is the position of the highlighted row. It starts at 0, so the first option is shown
     * selected before any tap.
     */
    private var isSelect: Int = 0


    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RechargeEntity.DataBean, position: Int) {
        // For example, with isSelect 2, row 2 gets the colorThemeLight background with white price
        // and bonus text, while rows 0, 1 and 3 get the background colour with color_3 text.
        holder.setBackgroundColor(R.id.llParent, ContextCompat.getColor(mContext, if (position == this.isSelect) R.color.colorThemeLight else R.color.background))
                .setTextColor(R.id.tvPrice, ContextCompat.getColor(mContext, if (position == this.isSelect) R.color.white else R.color.color_3))
                .setTextColor(R.id.tvFanxian, ContextCompat.getColor(mContext, if (position == this.isSelect) R.color.white else R.color.color_3))

                .setText(R.id.tvPrice,  t.pay_price.toString() + "元")
                .setText(R.id.tvFanxian, "赠送" + t.give_price.toString() + "元")


    }

    /**
     * The position is stored before notifyDataSetChanged so that the rebind sees it. The position
     * passed in must lie inside the list for getItem to return a valid item.
     */
    fun checkCategoryWithRefresh(position: Int): RechargeEntity.DataBean {
        this.isSelect = position
        notifyDataSetChanged()
        return getItem(position)
    }


}
