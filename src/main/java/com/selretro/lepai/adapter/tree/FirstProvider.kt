/*
 * Draws and handles FirstNode rows in a node-tree adapter. convert binds the full row, a
 * payload-only convert rotates the expand arrow, and onClick either opens the agent shop screen
 * for district rows or toggles expansion. Clicking a non-district row calls expandOrCollapse with
 * payload 110, which comes back into the payload convert so only the arrow animates. The arrow
 * sits at 90° when collapsed and turns to 0° when expanded.
 */
package com.selretro.lepai.adapter.tree

import android.content.Intent
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.other.ToastHelper
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.activity.AgentShopActivity
import com.selretro.lepai.base.Config

class FirstProvider : BaseNodeProvider() {
    /**
     * Type 1 identifies the rows this provider draws.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_node_first

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as FirstNode
        ILFactory.getLoader().loadCircle(entity.icon ?: "", helper.getView(R.id.iv_head), Config.headOp)
        // A null level or account is shown as empty text instead of "null".
        helper.setText(R.id.level, entity.level ?: "")
                .setText(R.id.tv_tell, entity.account ?: "")
                .setText(R.id.nickName, "代理：${entity.ownerName ?: ""}")
                .setText(R.id.area_id, "地区：${entity.area}")
                .setText(R.id.tsiId, "${entity.count}/${entity.childNode?.size ?: 0}")
        // The arrow is hidden for nodes that have no children.
        helper.setImageResource(R.id.iv, R.mipmap.arrow_r).setGone(R.id.iv, entity.childNode.isNullOrEmpty())
        // Full binds set the rotation instantly, so recycled views match the node's current
        // expanded state.
        setArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        for (obj in payloads) {
            // 110 is the payload sent by onClick. Any other payload is ignored, leaving the row
            // unchanged.
            if (obj == 110) {
                setArrowSpin(helper, item, true)
            }
        }
    }


    /**
     * The rotation is read from entity.isExpanded after the toggle, so an expanded node turns to
     * 0° and a collapsed one to 90°, over 200 ms when animated.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val flArrow: ImageView = helper.getView<View>(R.id.iv) as ImageView
        val entity = data as FirstNode
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(flArrow).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
            } else {
                flArrow.rotation = 0f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(flArrow).setDuration(200)
                        .setInterpolator(DecelerateInterpolator()).rotation(90f).start()
            } else {
                flArrow.rotation = 90f
            }
        }
    }


    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // District-level rows never expand. They open the shop list instead, or show a toast
        // saying there is no merchant info yet when they have no children.
        if (data is FirstNode && TextUtils.equals("区级", data.level)) {
            if (!data.childNode.isNullOrEmpty())
                // The area name and id travel as extras, and FLAG_ACTIVITY_NEW_TASK allows
                // starting from a context that is not an Activity.
                context.startActivity(
                        Intent(context, AgentShopActivity::class.java)
                                .putExtra("areaName", data.area)
                                .putExtra("areaId", data.id)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            else {
                ToastHelper.DEFAULT.show("暂无商家信息")
            }
        } else {
            // Animated toggle with notification. 110 goes to the parent row as its payload, so
            // setArrowSpin animates instead of the row being fully rebound.
            adapter?.expandOrCollapse(position, true, true, 110)
        }
    }

}
