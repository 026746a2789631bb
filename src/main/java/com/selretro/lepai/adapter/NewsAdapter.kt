/*
 * Binds home messages to rows with title, time, content and a read marker, showing read messages'
 * titles in a different color.
 */
package com.selretro.lepai.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.HomeMsgEntity

class NewsAdapter(context: Context, resources: MutableList<HomeMsgEntity.DataBean>, layout: Int) :
    MJBaseAdapter<HomeMsgEntity.DataBean>(context, resources, layout) {

    var context: Context = context
    //获取颜色--资源文件中获取
    private var c3: Int = ContextCompat.getColor(context, R.color.color_3)
    /**
     * c3 and c9 are resolved once when the adapter is built, not on each bind.
     */
    private var c9: Int = ContextCompat.getColor(context, R.color.color_9)

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: HomeMsgEntity.DataBean,
        position: Int
    ) {
        // hasRead() picks both the title color and the label: read messages get c9 and 已读, unread
        // ones c3 and 未读.
        holder.setText(R.id.tvTitle, t.title.toString())
            .setText(R.id.messageTime, t.add_time.toString())
            .setText(R.id.tvContent, t.content.toString())
            //设置颜色
            .setTextColor(R.id.tvTitle,(if(t.hasRead()) c9 else c3))
            .setText(R.id.tvHasRead, if (t.hasRead()) "已读" else "未读")
    }
}
