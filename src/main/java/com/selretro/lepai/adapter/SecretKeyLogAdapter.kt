/*
 * Fills each secret-key log row with its info text, time and num. It uses CommonViewHolder as the
 * holder type for BaseQuickAdapter.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.SecretKeyLog

class SecretKeyLogAdapter : BaseQuickAdapter<SecretKeyLog, CommonViewHolder>(R.layout.secret_key_log_adapter) {
    override fun convert(holder: CommonViewHolder, item: SecretKeyLog) {
        holder.setText(R.id.tvTitle,item.info)
                .setText(R.id.time,item.add_time?:"")
                .setText(R.id.tvPrice, item.num)

    }
}
