/*
 * Binds followed users into rows, showing each user's nickname, or fixed text when it is absent,
 * and a circular avatar.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.FocusData

class CustomerAdapter(context: Context) : MJBaseAdapter<FocusData>(
    context,
    ArrayList<FocusData>(),
    R.layout.customer_adapter_view
) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FocusData, position: Int) {

        // TextUtils.isEmpty covers both null and "", so placeholder text replaces either.
        val nickName1 = if (TextUtils.isEmpty(t.nickname)) {
            "未设置昵称"
        } else {
            (t.nickname ?: "")
        }

        holder.setText(R.id.name, nickName1)

        val headView = holder.getView<ImageView>(R.id.iv1)

        // Avatar options are built on each bind: circular crop, no animation, and the default head
        // drawable on error.
        Glide.with(headView)
            .load(t.headimgurl ?: "")
            .apply(
                RequestOptions().circleCrop()
                    .error(R.drawable.my_head_img)
                    .dontAnimate()
            )
            .into(headView)
    }
}
