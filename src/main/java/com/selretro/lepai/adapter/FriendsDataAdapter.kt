/*
 * Binds friend rows: a circular avatar, nickname, add_time and tel from each FListBean.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.MyFriendsEntity

class FriendsDataAdapter(
    context: Context,
    resources: MutableList<MyFriendsEntity.DataBean.FListBean>,
    layout: Int
) : MJBaseAdapter<MyFriendsEntity.DataBean.FListBean>(
    context, resources, layout
) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: MyFriendsEntity.DataBean.FListBean,
        position: Int
    ) {

        // The avatar is cropped to a circle. If the load fails, shape_position_yellow is shown,
        // and dontAnimate skips the fade-in.
        Glide.with(mContext)
            .load(t.headimgurl.toString())
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.drawable.shape_position_yellow)
                    .dontAnimate()
            )
            .into(holder.getView(R.id.ivPic) as ImageView)

        // Each field goes through toString(), so a null value displays as the text "null" rather
        // than as empty text.
        holder.setText(R.id.tvName,t.nickname.toString())
            .setText(R.id.tvDate,t.add_time.toString())
            .setText(R.id.tvPhone,t.tel.toString())

    }

}
