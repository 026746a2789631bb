/*
 * Renders each video comment as a circular avatar, the commenter's nickname, and one styled line
 * holding the comment text followed by its time.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.VideocommentEntity

class VideoCommentListAdapter(context: Context, resources: MutableList<VideocommentEntity.DataBean>, layout: Int) :
        MJBaseAdapter<VideocommentEntity.DataBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: VideocommentEntity.DataBean, position: Int) {
        Glide.with(mContext).load(t.headimgurl.toString()).apply(RequestOptions().circleCrop().error(R.drawable.shape_position_red).dontAnimate()).into(holder.getView(R.id.head) as ImageView)
        holder.setText(R.id.title,t.nickname.toString())
       // fromHtml colours the content dark grey and add_time lighter grey, with four non-breaking
       // spaces between them. Both values are inserted unescaped, so any tags inside them are
       // rendered as markup.
       holder.getView<TextView>(R.id.desc).text = Html.fromHtml("<font color='#333333'>${t.content}</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#999999'>${t.add_time}</font>")
    }
}
