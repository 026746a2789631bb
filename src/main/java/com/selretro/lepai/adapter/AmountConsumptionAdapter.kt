/*
 * Lists member consumption lines. Each row loads the member's head image with Glide, then shows
 * the name, amount paid and time behind fixed Chinese labels.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.AmountConsumptionEntity

class AmountConsumptionAdapter(context: Context, resources: MutableList<AmountConsumptionEntity.DataBean.LineBean>, layout: Int) : MJBaseAdapter<AmountConsumptionEntity.DataBean.LineBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AmountConsumptionEntity.DataBean.LineBean, position: Int) {

        Glide.with(mContext)
                .load(t.headimgurl.toString())
                .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_yellow).dontAnimate())
                .into(holder.getView<ImageView>(R.id.ivHead))
        // The labels read member name (会员名称), amount spent (消费金额) and time of spending (消费时间).
        holder.setText(R.id.tvName,"会员名称：" + t.nickname)
                .setText(R.id.tvMoney,"消费金额：" + t.pay_sum)
                .setText(R.id.tvTime,"消费时间：" + t.add_time)
    }
}
