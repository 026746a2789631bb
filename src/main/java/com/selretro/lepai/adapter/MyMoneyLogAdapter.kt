/*
 * Lists invite log entries. Each row loads the friend's avatar with Glide and shows the nickname,
 * consumption and earnings, and a rank number.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.InviteFriendsEntity

class MyMoneyLogAdapter(
        context: Context,
        resources: MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean>,
        layout: Int) :
        MJBaseAdapter<InviteFriendsEntity.DataBean.MyMoneyLogBean>(context, resources, layout) {


    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: InviteFriendsEntity.DataBean.MyMoneyLogBean, position: Int) {
        // circleCrop makes the avatar round, the red shape drawable appears if loading fails, and
        // dontAnimate skips the transition.
        Glide.with(mContext).load(t.headimgurl.toString())
                .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red).dontAnimate())
                .into(holder.getView(R.id.ivHeadImg) as ImageView)
        holder.setText(R.id.tvCouponTitle, t.nickname.toString())
                .setText(R.id.tvMoneyInfo, "消费：" + t.consumption + "\n收益：" + t.earnings)
                .setText(R.id.tvAllGoodsNum,(position+1).toString())
    }
}
