/*
 * Binds each ledger entry: info as the title, the balance after the change labelled by currency
 * kind, a signed amount colored by direction, and the time. type 1 counts as an increase (yellow,
 * plus sign). Every other type, including unknown ones, counts as a decrease (red, minus sign).
 */
package com.selretro.lepai.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.GoldCountEntity

class GoldCountAdapter(
    context: Context,
    resources: MutableList<GoldCountEntity.DataBean>,
    layout: Int
) : MJBaseAdapter<GoldCountEntity.DataBean>(
    context, resources, layout
) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: GoldCountEntity.DataBean,
        position: Int
    ) {
        holder.setText(R.id.tvTitle, t.info.toString())
            .setText(
                R.id.tvAfter,
                when (t.currency) {
                    // currency 1, 2 and 3 pick the label placed before after, and any other value
                    // leaves tvAfter empty. For example, currency 2 with after 50 shows "银豆：50".
                    1 -> {
                        "积分：" + t.after
                    }
                    2 -> {
                        "银豆：" + t.after
                    }
                    3 -> {
                        "余额：" + t.after
                    }
                    else -> {
                        ""
                    }
                }
            )
            .setTextColor(
                R.id.tvMoney, ContextCompat.getColor(
                    mContext,
                    when (t.type) {
                        // The color is set before the text. Both branch on type in the same way,
                        // so the sign and the color always agree.
                        1 -> {
                            R.color.color_yellow
                        }
                        else -> {
                            R.color.color_red1
                        }
                    }
                )
            )
            .setText(
                R.id.tvMoney,
                when (t.type) {
                    // num is printed unchanged after the sign: type 1 with num 20 gives "+20", and
                    // type 0 with num 20 gives "-20".
                    1 -> {
                        "+" + t.num
                    }
                    else -> {
                        "-" + t.num
                    }
                }
            )
            .setText(R.id.tvTime, t.add_time.toString())

    }

}
