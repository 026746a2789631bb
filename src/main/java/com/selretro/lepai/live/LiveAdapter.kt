/*
 * Binds each live room to one list row. Glide loads the room image, center-cropped and with black
 * for both placeholder and error, into the icon, and the title and host name fill the two text
 * views.
 */
package com.selretro.lepai.live

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.LiveRoom

class LiveAdapter(context: Context) :
    MJBaseAdapter<LiveRoom>(context, arrayListOf(), R.layout.live_video_adapter) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: LiveRoom, position: Int) {
        Glide.with(mContext).load(t.room_img ?: "").apply(
            RequestOptions().dontAnimate().centerCrop().placeholder(R.color.black)
                .error(R.color.black)
        ).into(holder.getView(R.id.imageIcon) as ImageView)
        // A null title is shown as empty text, but the host name goes into the template as it is,
        // so a null name prints as "null".
        holder.setText(R.id.tvTitle, t.room_title ?: "")
            .setText(R.id.tvAuthor, "主播【${t.user_name}】")
    }
}
