/*
 * Binds group-buy evaluations in an XBaseAdapter. getViewHolder inflates
 * group_evaluate_adapter_view for every view type. onBindMyViewHolder fills in the avatar,
 * nickname, time and content, then shows a nine-grid of images only when the entry has some.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.view.View
import android.view.ViewGroup
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo
import com.jaeger.ninegridimageview.NineGridImageView

class GroupEvaluateAdapter : XBaseAdapter<GroupBuyInfo.Evaluate>() {

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): XViewHolder {
        return XViewHolder(
            buildHolderView(
                viewGroup, R.layout.group_evaluate_adapter_view
            )
        )
    }

    override fun onBindMyViewHolder(
        viewHolder: XViewHolder, data: GroupBuyInfo.Evaluate, position: Int
    ) {
        // The avatar is loaded round with Config.headOp, and a null headimgurl is passed as an
        // empty string.
        ILFactory.getLoader().loadCircle(
            data.headimgurl ?: "",
            viewHolder.getView(R.id.headView),
            Config.headOp
        )
        viewHolder.setText(
            R.id.userAccountView, data.nickname ?: ""
        ).setText(
            R.id.tvTime, data.add_time ?: ""
        ).setText(
            R.id.tvContent, data.content ?: ""
        )

        val nineGridView: NineGridImageView<String> = viewHolder.getView(R.id.nineGridView)
        // Visibility is set on both branches because holders are reused; without the GONE branch,
        // a recycled row could keep showing an earlier entry's grid. Whatever Kits.XEmpty.check
        // treats as empty hides the grid.
        if (Kits.XEmpty.check(data.imgs)) {
            nineGridView.visibility = View.GONE
        } else {
            nineGridView.visibility = View.VISIBLE
            // A new NineImageAdapter is attached on each bind before the image list is handed
            // over.
            nineGridView.setAdapter(NineImageAdapter())
            nineGridView.setImagesData(data.imgs)
        }
    }
}
