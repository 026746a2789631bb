/*
 * Binds each LiveRoom replay row in the live_replay_adapter_view layout, showing its start_time
 * and end_time as labelled text; the adapter itself adds no click handling.
 */
package com.selretro.lepai.live

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LiveRoom

class LiveReplayAdapter :
    BaseQuickAdapter<LiveRoom, CommonViewHolder>(R.layout.live_replay_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: LiveRoom) {
        holder.setText_2(R.id.start, "开始：${item.start_time}")
            .setText_2(R.id.end, "结束：${item.end_time}")


    }
}
