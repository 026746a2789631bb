/*
 * Fills each row of this week's invite list with a circular avatar loaded by Glide, the nickname,
 * a description string, and a rank number taken from the row position.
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

class ThisWeekListAdapter(
    context: Context,
    resources: MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean>,
    layout: Int
) : MJBaseAdapter<InviteFriendsEntity.DataBean.ThisWeekListBean>(context, resources, layout) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: InviteFriendsEntity.DataBean.ThisWeekListBean,
        position: Int
    ) {
        // circleCrop crops the avatar to a circle. If the load fails, the error drawable is shown,
        // and dontAnimate skips the fade-in.
        Glide.with(mContext).load(t.headimgurl.toString())
            .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red).dontAnimate())
            .into(holder.getView(R.id.head) as ImageView)

        holder.setText(R.id.title, t.nickname.toString())
            .setText(R.id.desc, t.str.toString())
            .setText(R.id.count, (position + 1).toString())
    }
}
