/*
 * Shows rows of invited-friend entries: a circular Glide avatar, the nickname, a description
 * string, and a 1-based index number.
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

class BeginLastListAdapter(context: Context, resources: MutableList<InviteFriendsEntity.DataBean.BeginLastListBean>, layout: Int) : MJBaseAdapter<InviteFriendsEntity.DataBean.BeginLastListBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: InviteFriendsEntity.DataBean.BeginLastListBean, position: Int) {
        Glide.with(mContext)
            .load(t.headimgurl.toString())
            .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivHead))
        holder.setText(R.id.tvContent,t.nickname.toString())
            .setText(R.id.tvDesc,t.str.toString())
            .setText(R.id.tvOrderGoodsIc,(position+1).toString())
    }
}
