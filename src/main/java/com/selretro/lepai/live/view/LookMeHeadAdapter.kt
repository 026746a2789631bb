/*
 * Each row is an ImageView built in code, with no layout file, and the viewer's avatar is loaded
 * into it as a circle.
 */
package com.selretro.lepai.live.view

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.base.Config
import com.selretro.lepai.live.base.ChatRoomMember

/**
 * The avatars of the viewers in the room.
 */
class LookMeHeadAdapter : XBaseAdapter<ChatRoomMember>() {

    override fun getViewHolder(parent: ViewGroup, viewType: Int): XViewHolder {
        // Converts 32 dp to pixels, so at density 3.0 it gives 96 px. toInt drops any fraction.
        val size = (32 * parent.resources.displayMetrics.density).toInt()
        val image = ImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        return XViewHolder(image)
    }

    override fun onBindMyViewHolder(viewHolder: XViewHolder, data: ChatRoomMember, position: Int) {
        // A null icon is passed to the loader as an empty string, and the view is cast back to the
        // ImageView built above.
        ILFactory.getLoader().loadCircle(data.userIcon ?: "", viewHolder.itemView as ImageView, Config.headOp)
    }
}
