/*
 * Lists followed users with a display name and a circular avatar loaded through Glide. The adapter
 * starts from its own empty ArrayList, so rows appear only once data is supplied to it.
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

class FocusAdapter(
    context: Context
) : MJBaseAdapter<FocusData>(
    context, ArrayList(), R.layout.focus_adapter_view
) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FocusData, position: Int) {
        // nickname is used unless it is null or empty. Otherwise account is used, and empty text
        // if that is null too.
        holder.setText(
            R.id.tvUserName,
            if (TextUtils.isEmpty(t.nickname)) t.account ?: "" else t.nickname ?: ""
        )
        val iv: ImageView = holder.getView(R.id.ivHead) as ImageView
        // A null headimgurl is passed as an empty string. If the load fails, the round my_head_img
        // drawable is shown, and dontAnimate skips the fade-in.
        Glide.with(iv).load(t.headimgurl ?: "")
            .apply(
                RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate()
            ).into(iv)
    }
}
